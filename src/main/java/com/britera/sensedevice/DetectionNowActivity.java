/*
 * Runs the body-sign detection screen, which moves between choosing a person, playing a short
 * loading animation, showing readings and saving them, or showing a stored detection. Returns from
 * the person chooser and the history list arrive in onActivityResult; it records the request code
 * in issignCode and rewires the start and back listeners. The start button's worker thread posts
 * progress messages to handler, and the final message calls loadFromDB. loadFromDB uses issignCode
 * to decide whether the readings come from a stored record or from fixed demo values. Those
 * readings sit in values until the save button writes them to the database.
 */
package com.britera.sensedevice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBEntryPersonal;
import com.smart.yijiasmarthouse.db.DBdetection_info;
import com.smart.yijiasmarthouse.db.dto.DBdetection_infoDTO;
import com.smart.yijiasmarthouse.db.dto.DBsavepersonalDTO;
import com.britera.global.BaseActivity;

import java.util.List;

public class DetectionNowActivity extends BaseActivity implements OnClickListener{

	private ImageView back;
	/**
	 * Holds the readings on screen; loadFromDB fills it, and the save branch of onClick reads it.
	 */
	private DetectionValues values = null; 
	private LayoutInflater mInflater;
	private LinearLayout deteciton_menu;
	
	private Button deteciton_personal;
	private Button deteciton_history_personal;
	private Button deteciton_entry_personal;
	private ImageButton img_setting;
	private List<DBsavepersonalDTO> DB_entrylist;
	private FrameLayout frameLayout;
	//UI从控件
	private TextView entry_name;		  //检测结果姓名   
	private TextView entry_sex;			 
	private TextView entry_dateforBr;	 
	private TextView entry_heigth;		 
	
	private TextView fat_text; 			// 检测结果显示-脂肪率	
	private TextView BMI_text;
	private TextView entrail_fat_text;
	private TextView weight_text;
	private TextView high_pressure_text;
	private TextView low_tension_text;
	private TextView sphygmus_text;
	private TextView blood_sphygmus;
	private TextView temperature;
	private TextView personal_n;
	private ScrollView personal_y;
	
	private TextView D_name;
	private TextView D_Sex;
	private TextView D_Date;
	private TextView D_Heigth;
	private Button start_btn;
	private TextView start_text;
	private FrameLayout layout_begin_btn;
	private FrameLayout person_layout;
	private TextView top_text;
	private TextView save_testing_results;
	
	/**
	 * Reloaded on every activity result so that D_settext can find a person entered since the
	 * screen opened.
	 */
	private List<DBsavepersonalDTO> List_select_persinalDTO;
	private DBsavepersonalDTO select_persinalDTO;
	private DBsavepersonalDTO personalDto;
	private List<DBdetection_infoDTO> dBdetection_info;
	private DBdetection_infoDTO detctionDto;
	
	private int personID;
	private int detectionID;
	/**
	 * A custom result code for a chosen history record, kept apart from RESULT_OK (-1) and
	 * RESULT_CANCELED (0), which the same switch also handles.
	 */
	private final static int History_Ok = 2;
	/**
	 * Request code 0 marks the person chooser and 1 (isHistoryCode) marks the history list;
	 * onActivityResult copies whichever produced the result into issignCode.
	 */
	private int iRequestCode = 0;
	private int isHistoryCode = 1;
	private int personalID;
	/**
	 * Decides the branch in loadFromDB: 1 loads the stored record, 0 loads demo values, and any
	 * other value leaves values unchanged.
	 */
	private int issignCode;
	
	/**
	 * A plain holder for one set of readings, in the same order as the arguments to
	 * insertDetection.
	 */
	class DetectionValues
	{
		float D_fat;
		float D_bmi;
		float D_entrail_fat;
		int D_weight;
		int D_high_P;
		int D_low_P;
		int D_sphygmus;
		float D_blood_sph;
		float D_temperature;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection);
		// Created before any init method runs, because the save click and loadFromDB both
		// dereference it.
		values = new  DetectionValues();
		initmenu();
		init();
		// init sets start_btn's listener to this, and Button_state then replaces it, so the first
		// tap opens the person chooser rather than starting the animation.
		init1();
		Button_state();
	}
	
	@Override
    //Activity跳转
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
	   
		// Refreshed before the switch so that the person lookup in D_settext works whatever the
		// result code.
		List_select_persinalDTO = DBEntryPersonal.GetEntryPersonal(this);
	    switch (resultCode) {
	    case RESULT_OK: //点击已录入跳转回来的点击确定判断码
	    	 personID = data.getIntExtra("personId", 0);
	    	 // The person chooser is launched with request code 0, so a later loadFromDB takes the
	    	 // demo-value branch.
	    	 issignCode = requestCode;
	    	 person_layout.setVisibility(View.GONE);
	    	 layout_begin_btn.setVisibility(View.VISIBLE);
	    	 D_settext();  //设置个人信息
	         top_text.setText(getString(R.string.Physical_signs_detection));
	         start_text.setText(getString(R.string.start_detecting));  //个人信息录入完成，开始按钮       
	         // From here a tap on the start button reaches onClick and runs the loading animation
	         // instead of opening the chooser.
	         start_btn.setOnClickListener(this);		//开启事件监听 点击测试开始
	         // While a person is selected, back reopens the chooser instead of finishing the
	         // activity.
	         back.setOnClickListener(new OnClickListener() {
		 		@Override
		 		public void onClick(View arg0) {
		 			Intent intent_history = new Intent(DetectionNowActivity.this,AlreadyEntryPersonalActivity.class);
		 			Button_state();
		 			startActivityForResult(intent_history,iRequestCode);//跳转至个人信息录入
		 		}
	         });	
	        break;
	    case RESULT_CANCELED://点击已录入跳转回来点击返回判断码
	    	Log.i("关闭","。。。。。。。。。。。。。");
	    	// 8 is View.GONE and 0 (two lines below) is View.VISIBLE, which returns the screen to
	    	// its start-button state.
	    	person_layout.setVisibility(8); //个人信息框
	        D_name.setText("");
	        D_Sex.setText("");
		    D_Date.setText("");
			D_Heigth.setText("");
			layout_begin_btn.setVisibility(0);
			// This restores the default back behaviour, where onClick finishes the activity.
			back.setOnClickListener(this);
			Button_state();	//判断信息录入按钮监听
	        break;
	    case History_Ok: 
	    	// The history list is launched with isHistoryCode, so this normally sets issignCode to
	    	// 1 and loadFromDB reads the stored record.
	    	issignCode = requestCode;
			detectionID = data.getIntExtra("DetectionId", 0);
			Log.i("detectionID------",""+detectionID);
			dBdetection_info = DBdetection_info.getAllDetection(this);
			// The detection is found by its record ID (IDs have gaps once a record is deleted).
			for (DBdetection_infoDTO d : dBdetection_info) {
				if (d.getInfo_ID() == detectionID) detctionDto = d;
			}
			// The person shown is taken from the detection record, not from an earlier selection.
			personID = detctionDto.getPerson_ID();
			// Hidden because this record is already stored.
			save_testing_results.setVisibility(8);
			D_settext(); 
			loadFromDB(); //检测结果数据
			back.setOnClickListener(new OnClickListener() {
		 		@Override
		 		public void onClick(View arg0) {
		 			Intent intent_history = new Intent(DetectionNowActivity.this,HistoryEntryActivity.class);
		 			startActivityForResult(intent_history,isHistoryCode);//跳转至历史记录录入
		 		}
	         });	
			break;
		}
    }
	
	/**
	 * Puts the start button back into chooser mode by setting the prompt texts and making a tap
	 * open the person list with request code 0.
	 */
	private void Button_state(){		//信息录入（开始检测判断按钮点击跳转）
		top_text.setText(getString(R.string.Personal_information_to_choose));
        start_text.setText(getString(R.string.Please_select_some_user));
        start_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_presonal = new Intent(DetectionNowActivity.this,AlreadyEntryPersonalActivity.class);
				startActivityForResult(intent_presonal,iRequestCode);//跳转至已录入个人信息界面
			}
		});		
	}
		
	
	/**
	 * Scans the whole list, so if several entries share personID, the last one wins. The height is
	 * shown with a "cm" suffix, for example 170 becomes "170cm".
	 */
	private void D_settext(){		//被测者属性信息
	       
			// The person is found by ID (IDs have gaps once a person is deleted).
			for (DBsavepersonalDTO p : List_select_persinalDTO) {
				if (p.getP_ID() == personID) select_persinalDTO = p;
			}
			D_name.setText(select_persinalDTO.getP_NAME());
			D_Sex.setText(select_persinalDTO.getP_SEX());
			D_Date.setText(select_persinalDTO.getP_DateOfBirth());
			D_Heigth.setText(select_persinalDTO.getP_HEIGHT()+"cm");
	}
	
	private void init(){			
		
		mInflater = DetectionNowActivity.this.getLayoutInflater();
		
		D_name =(TextView) findViewById(R.id.detection_name_text);
		D_Sex =(TextView) findViewById(R.id.detection_sex_text);
		D_Date =(TextView) findViewById(R.id.detection_dateforBr_text);
		D_Heigth =(TextView) findViewById(R.id.detection_heigth_text);
		
		start_btn = (Button) findViewById(R.id.bigin_detection_btn);
		start_text = (TextView) findViewById(R.id.bigin_detection_text);
		layout_begin_btn = (FrameLayout) findViewById(R.id.layout1);
		person_layout = (FrameLayout) findViewById(R.id.person_layout);
		top_text = (TextView) findViewById(R.id.top_text);
		
		// Overwritten by Button_state in onCreate; onActivityResult sets it back to this once a
		// person is chosen.
		start_btn.setOnClickListener(this);

	}
	
	private void initmenu(){
		
		deteciton_menu = (LinearLayout) findViewById(R.id.deteciton_menu);
		deteciton_personal = (Button) findViewById(R.id.Button_personal);    //体征监测功能区按钮
		deteciton_history_personal = (Button) findViewById(R.id.Button_history_personal);
		deteciton_entry_personal = (Button) findViewById(R.id.Button_entry_personal);
		img_setting = (ImageButton) findViewById(R.id.imageButton_detection_setting);
		
		deteciton_personal.setOnClickListener(this);
		deteciton_history_personal.setOnClickListener(this);
		deteciton_entry_personal.setOnClickListener(this);
		img_setting.setOnClickListener(this);
		// The menu starts hidden, and only the settings button toggles it.
		deteciton_menu.setVisibility(View.GONE);
        
        back = (ImageView) findViewById(R.id.detection_back);
        back.setOnClickListener(this);
  
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.detection_back:
			this.finish();
			break;
		case R.id.imageButton_detection_setting:
			// The tag works as a flag: "0" means the menu is shown, so a tap hides it and stores
			// "1", and the reverse. Any other tag value does nothing.
			if(img_setting.getTag().equals("0"))
			{
				deteciton_menu.setVisibility(View.GONE);
				img_setting.setTag("1");
			}	
			else if(img_setting.getTag().equals("1"))
			{
				deteciton_menu.setVisibility(View.VISIBLE);
				img_setting.setTag("0");
			}	
			break;
		case R.id.bigin_detection_btn:
			// The label is cleared so that only the changing background shows while the animation
			// runs.
			start_text.setText(null);
			//背景图片颜色变换处理
			new newthread().start();
			break;
		case R.id.save_testing_results:
			// Saves the current values under the selected person's ID and returns a Boolean
			// success flag.
			Boolean issuccess = DBdetection_info.insertDetection(DetectionNowActivity.this,select_persinalDTO.getP_ID(),values.D_fat,values.D_bmi,values.D_entrail_fat,values.D_weight,values.D_high_P,values.D_low_P,values.D_sphygmus,values.D_blood_sph,values.D_temperature);
			// Resets the start button to chooser mode, whether or not the save succeeded.
			Button_state();
			if (true == issuccess)
			{
				Toast.makeText(DetectionNowActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
				Intent intent_hisory = new Intent(DetectionNowActivity.this,HistoryEntryActivity.class);

				startActivityForResult(intent_hisory,isHistoryCode);//跳转至历史信息录入
			}else
			{
				Toast.makeText(DetectionNowActivity.this,  getString(R.string.add_fail), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.Button_personal:
			Intent i = new Intent(DetectionNowActivity.this, EntryPersonalActivity.class);
			// This uses plain startActivity, so coming back from this screen does not trigger
			// onActivityResult.
			startActivity(i);	
			deteciton_menu.setVisibility(View.GONE);
			break;
		case R.id.Button_history_personal:
			Intent intent_history = new Intent(DetectionNowActivity.this,HistoryEntryActivity.class);
			startActivityForResult(intent_history,isHistoryCode);//跳转至历史信息录入
			deteciton_menu.setVisibility(View.GONE);
			break;
		case R.id.Button_entry_personal:
			Intent intent_presonal = new Intent(DetectionNowActivity.this,AlreadyEntryPersonalActivity.class);
			startActivityForResult(intent_presonal,iRequestCode);//跳转至已录入个人信息界面
			deteciton_menu.setVisibility(View.GONE);
			break;
		default:
			Log.i("------------", "未识别单击");
		}
	}
	
	//检测结果显示
	private void init1(){
		fat_text = (TextView) findViewById(R.id.info_fat); //显示检测结果的文字信息控件
		BMI_text = (TextView) findViewById(R.id.info_BMI);
		entrail_fat_text = (TextView) findViewById(R.id.info_entrail_fat);
		weight_text = (TextView) findViewById(R.id.info_weight);
		high_pressure_text = (TextView) findViewById(R.id.info_high_pressure);
		low_tension_text = (TextView) findViewById(R.id.info_low_tension);
		sphygmus_text = (TextView) findViewById(R.id.info_sphygmus);
		blood_sphygmus = (TextView) findViewById(R.id.info_blood_sphygmus);
		temperature = (TextView) findViewById(R.id.info_temperature);
		
		entry_name =(TextView) findViewById(R.id.entry_name_text);
		entry_sex =(TextView) findViewById(R.id.entry_sex_text);
		entry_dateforBr =(TextView) findViewById(R.id.entry_dateforBr_text);
		entry_heigth =(TextView) findViewById(R.id.entry_heigth_text);
		
		personal_n = (TextView) findViewById(R.id.personal_n);
		personal_y = (ScrollView) findViewById(R.id.personal_y);
		save_testing_results = (TextView) findViewById(R.id.save_testing_results);
		save_testing_results.setOnClickListener(this);
	}
	
	/**
	 * Fills values from the source that issignCode selects, then writes every field to its
	 * TextView with its unit.
	 */
	private void loadFromDB(){
		
		//历史信息跳转过来的检测结果赋值 代码块
		if(issignCode == isHistoryCode){
			layout_begin_btn.setVisibility(View.GONE);
			person_layout.setVisibility(View.VISIBLE);
			
			Log.i("------","start");
			{
				values.D_fat = detctionDto.getInfo_Fat();
				values.D_bmi = detctionDto.getInfo_Bmi();
				values.D_entrail_fat = detctionDto.getInfo_Entrail_fat();
				values.D_weight = detctionDto.getInfo_Weight();
				values.D_high_P = detctionDto.getInfo_High_Pressure();
				values.D_low_P = detctionDto.getInfo_low_tension();
				values.D_sphygmus = detctionDto.getInfo_sphygmus();
				values.D_blood_sph = detctionDto.getInfo_blood_sphygmus();
				values.D_temperature = detctionDto.getInfo_temperature();
			}
			Log.i("------","end");
			Log.i("variable----",""+values.D_fat+values.D_bmi+values.D_entrail_fat);
			}
		// 代码块结束
		else if(issignCode == iRequestCode){
				// 检测结果赋值测试代码 演示代码
			//单独保存检测结果、数据库保存
			save_testing_results.setVisibility(View.VISIBLE);
			// Fixed sample readings, shown after the animation and saved if the user taps save.
			values.D_fat = (float) 21.0;
			values.D_bmi = (float) 31.0;
			values.D_entrail_fat = (float) 4.0;
			values.D_weight = 67;
			values.D_high_P = 120 ;
			values.D_low_P = 70;
			values.D_sphygmus = 80;
			values.D_blood_sph = (float)10.0;
			values.D_temperature = (float)37.5;

		}
			//测试代码结束
		
		fat_text.setText(values.D_fat+ "");
		BMI_text.setText(values.D_bmi + "");
				
		entrail_fat_text.setText(values.D_entrail_fat + "");
		weight_text.setText(values.D_weight+"KG");
				
		high_pressure_text.setText(values.D_high_P + "mmHG");
		low_tension_text.setText(values.D_low_P + "mmHG");
				
		sphygmus_text.setText(values.D_sphygmus + "次/m");
		blood_sphygmus.setText(values.D_blood_sph + "");
		temperature.setText(values.D_temperature + "℃");
		
}
	
/**
 * Sends 4 rounds of frame numbers 1 to 5, sleeping 100 ms before each, which gives 20 messages
 * over about two seconds, then a final 0 that ends the animation.
 */
class newthread extends Thread						//发送背景图片变化进度的线程
{
	@Override 										
	public void run() {
		super.run();
		for(int i=0;i!=4;i++){
			for(int y=1;y<6;y++){
				try {
					// An interrupt is only printed, and the loop goes on to the next frame.
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	

				// The thread only posts messages and never touches views; all view changes happen
				// in handler.
				Message message = handler.obtainMessage();
				message.arg1 = y;
				handler.sendMessage(message);
			}
			}

		// Frame 0 tells handler to finish the animation and show the results.
		Message message = handler.obtainMessage();
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	
}
	

/**
 * Created while the activity is built, so it is tied to the main thread's looper and can update
 * views safely for messages sent from newthread.
 */
@SuppressLint("HandlerLeak") Handler handler = new Handler(){			//	背景图片变换处理
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 1:
			start_text.setBackgroundResource(R.drawable.round_btn_loading);
			break;
		case 2:
			start_text.setBackgroundResource(R.drawable.round_btn_loading2);
			break;
		case 3:
			start_text.setBackgroundResource(R.drawable.round_btn_loading3);
			break;
		case 4:
			start_text.setBackgroundResource(R.drawable.round_btn_loading4);
			break;
		case 5:
			start_text.setBackgroundResource(R.drawable.round_btn_loading5);
			break;
		case 6:
			start_text.setBackgroundResource(R.drawable.round_btn_loading6);
			break;
		// Restores the start label, drops the animation background, swaps the start layout for the
		// results layout and loads the readings.
		case 0:
			start_text.setText(DetectionNowActivity.this.getString(R.string.start_detecting));
			start_text.setBackgroundDrawable(null);
			layout_begin_btn.setVisibility(View.GONE);
			person_layout.setVisibility(View.VISIBLE);
			top_text.setText(DetectionNowActivity.this.getString(R.string.sensor));
			// After a chooser result, issignCode is 0, so this shows the demo values together with
			// the save button.
			loadFromDB();
			break;
		default:
			break;
		}
	}
};

}
