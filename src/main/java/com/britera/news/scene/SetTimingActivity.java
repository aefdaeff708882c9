/*
 * Lets the user edit a scene's on/off timer: the start time, the stop time and the weekdays it
 * repeats on. On init it sends a query with the scene address. The device reply arrives as an
 * EVENT_SCENE bus event, and setSaveTimer decodes its two timer strings into TimerDTO rows, saves
 * them and shows the times in the two labels. Tapping a time label opens a TimePickerDialog preset
 * from the saved times, and each chosen time is sent at once. getCommand builds that command from
 * the scene address, the weekday mask of tv_frequency and the on/off flag. The weekday text is
 * edited in a checklist dialog, and getWeekByte later turns it into a hex mask.
 */
package com.britera.news.scene;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.britera.news.MyBaseActivity;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SetTimingActivity extends MyBaseActivity {
	private TextView tv_start_value, tv_stop_value, tv_frequency;
	private Calendar calendar;// 用来装日期的
	private TimePickerDialog timePickerDialog;
	private boolean flag;//开启时间 如果开启是true 关闭是false
	/**
	 * Last saved times as "HH:mm", filled after each save in setSaveTimer and read by initTime to
	 * preset the picker; while empty the picker starts at the time held in calendar.
	 */
	private String startTime, stopTime;
	private SceneDTO sceneDTO;
	/**
	 * Read from the launching intent; it selects the timer rows in DBTimerDAO and the action
	 * branch in getCommand.
	 */
	private int timerType=0;
	/**
	 * Never reassigned here, so every timer row read or saved uses object ID 0.
	 */
	private int objectID=0;
	private Dialog dialog;
	/**
	 * Launches the screen with the parcelled scene and the timer type, under the same keys that
	 * init reads back.
	 */
	public static void  startActivity(Context context, SceneDTO sceneDTO, int timerType){
		Intent intent = new Intent(context,SetTimingActivity.class);
		intent.putExtra("sceneDTO", sceneDTO);
		intent.putExtra("timerType", timerType);
		context.startActivity(intent);
	}
	@Override
	public int getResourcesID() {
		return R.layout.activity_settiming;
	}

	@Override
	public void init() {
		sceneDTO = getIntent().getParcelableExtra("sceneDTO");
		timerType = getIntent().getIntExtra("timerType", 0);
		tv_start_value = (TextView) getView(R.id.tv_start_value);
		tv_stop_value = (TextView) getView(R.id.tv_stop_value);
		tv_frequency = (TextView) getView(R.id.tv_frequency);
		calendar = Calendar.getInstance();
		// Asks the device for this scene's current timer settings; the answer comes back through
		// getStudyCommand.
		sendCommand("76|ffff|"+sceneDTO.getAddress_()+"|");
	}
	
	/**
	 * Bus handler for scene events; only type 6 is handled, and its fields 3 and 4 are the on and
	 * off timer strings, each read by setSaveTimer as at least eight hex characters.
	 */
	@Subscribe(tags = { @Tag("EVENT_SCENE")})
	public void getStudyCommand(SceneEvent event){//设备响应
			if (event.type==6) {
			event.getValue(2);
			String ONweek = event.getValue(3);
			String OFFweek = event.getValue(4);
			setSaveTimer(ONweek, 1);//byte1设置开灯定时
			setSaveTimer(OFFweek, 2);//byte1设置关灯定时
		}	
	}
	/**
	 * Scratch flags for getWeekByte, one per weekday from Monday (Day1) to Sunday (Day7), reset on
	 * every call.
	 */
	private int Day1 = 0;
	private int Day2 = 0;
	private int Day3 = 0;
	private int Day4 = 0;
	private int Day5 = 0;
	private int Day6 = 0;
	private int Day7 = 0;
	/**
	 * Turns the weekday text into a two-digit lowercase hex mask, with Monday as bit 0 and Sunday
	 * as bit 6. For "周一周三" the bits sum to 1+4=5, giving "05"; "每天" sets all seven, 127, giving
	 * "7f"; text naming no weekday gives "00". Matching uses contains, so the order of the names
	 * does not matter.
	 */
	public String getWeekByte(String week){
		Day1 = 0;
		Day2 = 0;
		Day3 = 0;
		Day4 = 0;
		Day5 = 0;
		Day6 = 0;
		Day7 = 0;
		if (week.equals("每天")) {
			Day1 = 1;
			Day2 = 1;
			Day3 = 1;
			Day4 = 1;
			Day5 = 1;
			Day6 = 1;
			Day7 = 1;
		}
		if(week.contains("周一")){
			 Day1 = 1;
		}
		if(week.contains("周二")){
			 Day2 = 1;
		}
		if(week.contains("周三")){
			 Day3 = 1;
		}
		if(week.contains("周四")){
			 Day4 = 1;
		}
		if(week.contains("周五")){
			 Day5 = 1;
		}
		if(week.contains("周六")){
			 Day6 = 1;
		}
		if(week.contains("周日")){
			 Day7 = 1;
		}
		// The sum is at most 127, so the byte cast and the reparse keep the value unchanged and
		// toHexString never sees a negative number.
		int weekByte = (int) (Day1+Day2*Math.pow(2,1)+Day3*Math.pow(2,2)+Day4*Math.pow(2,3)+Day5*Math.pow(2,4)+Day6*Math.pow(2,5)+Day7*Math.pow(2,6));
		String weeks = String.valueOf((byte)weekByte);
		int iweek = Integer.parseInt(weeks);
		String hexweek = Integer.toHexString(iweek);
		// Pads a single hex digit so the field is always two characters, e.g. 5 becomes "05".
		if (hexweek.length()<2) {
			hexweek="0"+hexweek;
		}
		return hexweek;
	}
	/**
	 * 设置定时器
	 */
	private void setSaveTimer(String string,int n_id) {
		// Decodes one device timer string into a TimerDTO and saves it, then reloads the stored
		// timers to refresh startTime and stopTime. Characters 0-1 hold the on/off code, 2-3 the
		// weekday mask, 4-5 the hour and 6-7 the minute, all in hex. n_id is 1 for the on string
		// and 2 for the off string. Example: "0115081e" gives code "01", mask 21 (Monday,
		// Wednesday, Friday) and OpenTime "08:30".
		TimerDTO dto_timerDTO = new TimerDTO();
		// Row ID is 0 while fewer than two timers are stored for this object and type, and 1 after
		// that.
		if (DBTimerDAO.getTimerList(this, objectID, timerType).size()<2) {
			dto_timerDTO.ID = 0;
		}else {
			dto_timerDTO.ID = 1;
		}
		String kaiguan =	string.substring(0, 2);
		dto_timerDTO.ObjectID = objectID;
		dto_timerDTO.TimerType = timerType;
		//开状态
		if ("00".equals(kaiguan)) {
			dto_timerDTO.IsOpen = 1;
		}else if("01".equals(kaiguan)){//关状态
			dto_timerDTO.IsOpen = 0;//缓存状态
		}
		//周几的字节int
		int week = Integer.parseInt(string.substring(2, 4),16);
		// Code "ff" or mask 255 marks an unset timer. It is stored as 00:00 with no days, with
		// IsOpen 0 for the on string and 1 for the off string.
		if ("ff".equals(kaiguan)||(255==week)) {
			if (n_id==1) {
				dto_timerDTO.IsOpen = 0;//缓存状态
			}else {
				dto_timerDTO.IsOpen = 1;//缓存状态
			}
			dto_timerDTO.OpenTime = "00:00";
			dto_timerDTO.CloseTime = "00:00";
			dto_timerDTO.Day1 = 0;
			dto_timerDTO.Day2 = 0;
			dto_timerDTO.Day3 = 0;
			dto_timerDTO.Day4 = 0;
			dto_timerDTO.Day5 = 0;
			dto_timerDTO.Day6 = 0;
			dto_timerDTO.Day7 = 0;
		}else {
			// Each mask bit maps to one day flag; e.g. mask 21 (binary 0010101) sets Day1, Day3
			// and Day5.
			int i_day1 = 1;
			int i_day2 = (int) (1*Math.pow(2,1));//=2
			int i_day3 = (int) (1*Math.pow(2,2));//=4
			int i_day4 = (int) (1*Math.pow(2,3));//=8
			int i_day5 = (int) (1*Math.pow(2,4));//=16
			int i_day6 = (int) (1*Math.pow(2,5));//=32
			int i_day7 = (int) (1*Math.pow(2,6));//=64
			int w_day1 = week&i_day1;
			int w_day2 = week&i_day2;
			int w_day3 = week&i_day3;
			int w_day4 = week&i_day4;
			int w_day5 = week&i_day5;
			int w_day6 = week&i_day6;
			int w_day7 = week&i_day7;
			//周几
			if (w_day1 == 0) {
				dto_timerDTO.Day1 = 0;
			}else {
				dto_timerDTO.Day1 = 1;
			}
			if (w_day2 == 0) {
				dto_timerDTO.Day2 = 0;
			}else {
				dto_timerDTO.Day2 = 1;
			}
			if (w_day3 == 0) {
				dto_timerDTO.Day3 = 0;
			}else {
				dto_timerDTO.Day3 = 1;
			}
			if (w_day4 == 0) {
				dto_timerDTO.Day4 = 0;			
			}else {
				dto_timerDTO.Day4 = 1;			
			}
			if (w_day5 == 0) {
				dto_timerDTO.Day5 = 0;				
			}else {
				dto_timerDTO.Day5 = 1;				
			}
			if (w_day6 == 0) {
				dto_timerDTO.Day6 = 0;
			}else {
				dto_timerDTO.Day6 = 1;
			}
			if (w_day7 == 0) {
				dto_timerDTO.Day7 = 0;				
			}else {
				dto_timerDTO.Day7 = 1;			
			}			
			//缓存开关机时间
			String lefts = ""+Integer.parseInt(string.substring(4, 6),16);
			String left = "";
			if (lefts.length()<2) {
				left="0"+lefts;
			}else {
				left=lefts;
			}
			String rights = ""+Integer.parseInt(string.substring(6, 8),16);
			String right = "";
			if (rights.length()<2) {
				right="0"+rights;
			}else {
				right=rights;
			}
			Log.w("SceneTimerView", "kaiguan = "+kaiguan);
			//OpenTime CloseTime
			if (kaiguan.equals("00")) {
				dto_timerDTO.CloseTime = left + ":" + right;
				Log.d("SceneTimerView", "CloseTime = "+dto_timerDTO.CloseTime);
				tv_stop_value.setText(dto_timerDTO.CloseTime);
			} else if (kaiguan.equals("01")) {
				dto_timerDTO.OpenTime = left + ":" + right;
				tv_start_value.setText(dto_timerDTO.OpenTime);
				Log.d("SceneTimerView", "OpenTime = "+dto_timerDTO.OpenTime);
			}
			System.out.println("week="+week+
					",r1="+w_day1+",w2="+i_day2+",r2="+w_day2+
					",w3="+i_day3+",r3="+w_day3+",w4="+i_day4+",r4="+w_day4+
					",w5="+i_day5+",r5="+w_day5+",w6="+i_day6+",r6="+w_day6+
					",w7="+i_day7+",r7="+w_day7
					+"td.OpenTime="+dto_timerDTO.OpenTime+",td.CloseTime="+dto_timerDTO.CloseTime
					);
		}
		// After saving, each stored row with IsOpen 0 supplies startTime and every other row
		// supplies stopTime; when several rows match, the last one wins.
		DBTimerDAO.saveTimer(this, dto_timerDTO);
		List<TimerDTO> mList = DBTimerDAO.getTimerList(this, objectID, timerType);
		for (TimerDTO timerDTO : mList) {
			StringBuffer sb = new StringBuffer();
			if (timerDTO.IsOpen == 0) {
				startTime = timerDTO.OpenTime;
				if(timerDTO.Day1==1){
					sb.append("周一");
				}
				if (timerDTO.Day2==1) {
					sb.append("周二");
				}
				if (timerDTO.Day3==1) {
					sb.append("周三");
				}
				if (timerDTO.Day4==1) {
					sb.append("周四");
				}
				if (timerDTO.Day5==1) {
					sb.append("周五");
				}
				if (timerDTO.Day6==1) {
					sb.append("周六");
				}
				if (timerDTO.Day7==1) {
					sb.append("周日");
				}
			}else{
				stopTime = timerDTO.CloseTime;
				if(timerDTO.Day1==1){
					sb.append("周一");
				}
				if (timerDTO.Day2==1) {
					sb.append("周二");
				}
				if (timerDTO.Day3==1) {
					sb.append("周三");
				}
				if (timerDTO.Day4==1) {
					sb.append("周四");
				}
				if (timerDTO.Day5==1) {
					sb.append("周五");
				}
				if (timerDTO.Day6==1) {
					sb.append("周六");
				}
				if (timerDTO.Day7==1) {
					sb.append("周日");
				}
			}
			
		}
	}

	/**
	 * Click handler for the stop label; flag false makes initTime and getCommand use the stop
	 * values.
	 */
	public void stop(View view) {
		flag=false;
		showTime(tv_stop_value);
	}
	
	/**
	 * Click handler for the start label; flag true makes initTime and getCommand use the start
	 * values.
	 */
	public void start(View view) {
		flag=true;
		showTime(tv_start_value);

	}

	/**
	 * Opens a 24-hour picker preset by initTime. On confirm it writes "HH:mm" into the given label
	 * and sends the command for that time right away, with flag still choosing start or stop.
	 */
	private void showTime(final TextView textView) {
			timePickerDialog = new TimePickerDialog(this,new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view,int hourOfDay, int minute) {
							textView.setText(String.format("%02d", hourOfDay)+ ":" + String.format("%02d", minute));
							if (flag) {
								sendCommand(getCommand(hourOfDay, minute));
							}else {
								sendCommand(getCommand(hourOfDay, minute));
							}
							
						}
					}, initTime(0), initTime(1), true);
					timePickerDialog.show();
					// Keeps the soft keyboard hidden while the picker is shown.
					timePickerDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}
	/**
	 * 开关定时命令：24|ffff|地址|周几累计|时间|开关|
	 * @param hourOfDay
	 * @param minute
	 */
	private String getCommand(int hourOfDay, int minute){
		// Builds the command from the scene address, the weekday mask of the current tv_frequency
		// text and the time as HHMM. For the start time (flag true) the action is "01", or "0101"
		// when CrashApplication.macSymbol is above 1; for the stop time it is "00" or "0100".
		// Above 1, the four-character action is sent as two fields. Example: a start at 07:05,
		// Monday only, with macSymbol 1 gives "24|ffff|<address>|01|0705|01|".
		String command = "24|ffff|"
				+sceneDTO.getAddress_()+"|"+getWeekByte(tv_frequency.getText().toString())+"|"
				+String.format("%02d", hourOfDay)+String.format("%02d", minute)+"|";
		String action = null;
		int value;
		if (flag) {
			value=0;
		}else {
			value=1;
		}
		if(timerType==1){//开关定时
				if (CrashApplication.macSymbol>1) {
					if(value==1){
						action = "0100";
					}else {
						action = "0101";
					}
				}else {
					if(value==1){
						action = "00";
					}else {
						action = "01";
					}	
				}
		}
		command += action.substring(0, 2);
		if (CrashApplication.macSymbol>1) {			
			command +="|";
			command += action.substring(2, 4);
		}
		command+="|";
		return command;
	}
	
	
	//根据点击的时间，来初始化时间值
	private int initTime(int flag) {
		// The argument (0 for hour, otherwise minute) shadows the field, and the field picks start
		// or stop. A saved "08:30" is split at the colon into 8 and 30; with no saved time, the
		// hour or minute stored in calendar at init is used.
		if (this.flag) {
			if (flag == 0) {
				return TextUtils.isEmpty(startTime) ? calendar.get(Calendar.HOUR_OF_DAY) : Integer.parseInt(startTime.split(":")[0]);
			} else {
				return TextUtils.isEmpty(startTime) ? calendar.get(Calendar.MINUTE) : Integer.parseInt(startTime.split(":")[1]);
			}
		} else {
			if (flag == 0) {
				return TextUtils.isEmpty(stopTime) ? calendar.get(Calendar.HOUR_OF_DAY) : Integer.parseInt(stopTime.split(":")[0]);
			} else {
				return TextUtils.isEmpty(stopTime) ? calendar.get(Calendar.MINUTE) : Integer.parseInt(stopTime.split(":")[1]);
			}
		}

	}
	/**
	 * Opens the weekday dialog with the current frequency text preselected.
	 */
	public void frequency(View view){

		showFrequencyDialog(tv_frequency.getText().toString());
	}
	
	
	/**
	 * Builds the seven weekday rows, Monday first, each checked when the text names that day or is
	 * "每天". The labels carry a 每 prefix, which the confirm handler strips again.
	 */
	private List<StateBean> getData(String string){
		List<StateBean> list = new ArrayList<StateBean>();
		if(string.equals("每天")){
			list.add(new StateBean("每周一", true));
			list.add(new StateBean("每周二", true));
			list.add(new StateBean("每周三", true));
			list.add(new StateBean("每周四", true));
			list.add(new StateBean("每周五", true));
			list.add(new StateBean("每周六", true));
			list.add(new StateBean("每周日", true));
			
		}else{
			if(string.contains("周一")){
				list.add(new StateBean("每周一", true));
			}else {
				list.add(new StateBean("每周一"));
			}
			if(string.contains("周二")){
				list.add(new StateBean("每周二", true));
			}else {
				list.add(new StateBean("每周二"));				
			}
			if(string.contains("周三")){
				list.add(new StateBean("每周三", true));
			}else {
				list.add(new StateBean("每周三"));
			}
			if(string.contains("周四")){
				list.add(new StateBean("每周四", true));
			}else {
				list.add(new StateBean("每周四"));				
			}
			if(string.contains("周五")){
				list.add(new StateBean("每周五", true));
			}else {
				list.add(new StateBean("每周五"));
			}
			if(string.contains("周六")){
				list.add(new StateBean("每周六", true));
			}else {
				list.add(new StateBean("每周六"));				
			}
			if(string.contains("周日")){
				list.add(new StateBean("每周日", true));
			}else {
				list.add(new StateBean("每周日"));				
			}
		}

		return list;
	}
	/**
	 * Adapter for the weekday rows; it reuses row views through a Holder kept as the view tag and
	 * shows the check icon only on checked rows.
	 */
	class MyAdapter extends MyBaseAdapter<StateBean>{

		public MyAdapter(Context context, List<StateBean> list) {
			super(context, list);
		}

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate( R.layout.layout_item_settiming, null);
				convertView.setTag(holder);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			} else {
				holder = (Holder) convertView.getTag();
			}
			StateBean info = list.get(position);
			holder.tv_name.setText(info.name);
			if(info.checked){
				holder.iv_check.setVisibility(View.VISIBLE);
			}else {
				holder.iv_check.setVisibility(View.GONE);
			}
			return convertView;
		}
	private class Holder{
		public TextView tv_name;
		public ImageView iv_check;
		}
	}
	
		
	/**
	 * Shows the weekday checklist, and each tap toggles a row's checked flag in place. Cancel only
	 * closes the dialog; the rows are rebuilt from the label on every open, so toggles made before
	 * cancelling are lost.
	 */
	private void showFrequencyDialog(String week) {
		final MyAdapter myAdapter;
		View roomView = LayoutInflater.from(this).inflate(R.layout.dialog_select_delayed, null); // 直接创建一个dialog
		dialog = new Dialog(this, R.style.MenuDialogStyle);
		dialog.setContentView(roomView);
		dialog.findViewById(R.id.layout_btn).setVisibility(View.VISIBLE);
		Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
		Button btn_concel = (Button) dialog.findViewById(R.id.btn_concel);
		ListView listview = (ListView) dialog.findViewById(R.id.listview);
		myAdapter = new MyAdapter(this, getData(week));
		
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				((StateBean) myAdapter.getItem(position)).checked = !((StateBean) myAdapter.getItem(position)).checked;
				myAdapter.notifyDataSetChanged();
			}
		});
		
		btn_concel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// With all seven checked the label becomes "每天". Otherwise the checked labels are
				// joined and every 每 is removed, so Monday and Wednesday give "周一周三", and none
				// checked gives an empty label that getWeekByte turns into "00".
				boolean isAll = true;
				StringBuffer sb = new StringBuffer();
				for (StateBean model : myAdapter.list) {
					if (model.checked) {
						sb.append(model.name);
					} else {
						isAll = false;
					}
				}
				if (isAll) {
					tv_frequency.setText("每天");
				}else{
					String content = sb.toString();
					if (content.contains("每")) {
						content = content.replace("每", "");
					}
					tv_frequency.setText(content);
				}
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		dialog.setCancelable(true);		
		// The dialog width is 320 dp converted to pixels.
		float withShow = 320.0F;
		lp.width = DensityUtils.dip2px(withShow);
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	}
