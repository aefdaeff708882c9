/*
 * Collects a person's name, sex, birth date and height and writes them as a row of the T_Personal
 * table in SmartHouse.db. When started with a NAME extra, the screen edits an existing row: init
 * copies the extras into the fields, and the save click updates the row whose ID came with the
 * intent. Otherwise the save click inserts a new row. The fields Year, Month, Day, heigthtext and
 * the two sex flags hold the current choice. The date and height dialogs change these fields and
 * redraw their buttons through setbuttontext, and the save click reads them back before closing
 * the activity.
 */
package com.britera.sensedevice;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.scene.SceneTimer;
import com.britera.global.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EntryPersonalActivity extends BaseActivity {
	
	private ImageView back;
	private Button boy_btn,gril_btn;
	private Button time_age,height;
	
	private LinearLayout save_btn;

	private PickerView pickerview;
	Bitmap bitmap;
	private EditText edit_name;
    private SceneTimer sceneTimer;
    /**
     * One flag is true and the other false at any time, because every assignment sets both
     * together; the save click looks only at boyboolean.
     */
    private Boolean boyboolean,grilboolean;
    
    /**
     * True when an existing person is being edited; passed to saveforsqlite to choose an update
     * over an insert.
     */
    private Boolean isChange=false;
    /**
     * Row ID taken from the ID extra and used as the update key; it defaults to 1 when the extra
     * is absent.
     */
    private int Intent_ID;
    
	/**
	 * Birth date that is shown and saved. Month is 1-based (1 to 12), unlike Calendar.MONTH, and
	 * these defaults apply to a new entry.
	 */
	private int Year = 1989;
	private int Month = 1;
	private int Day = 1;
	/**
	 * heigthtext holds the chosen height in centimetres as plain digits, without the unit.
	 */
	private String Intent_Name,Intent_Sex,Intent_Heigth,Intent_DateOfB,heigthtext="175";
	
	private SQLiteDatabase Database;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entryperson);
		// The flags are set before init so a new entry starts as male; init may override them from
		// the intent.
		boyboolean=true;
		grilboolean=false;	
		sceneTimer = new SceneTimer();
		boy_btn = (Button) findViewById(R.id.entry_boy_btn);
		gril_btn = (Button) findViewById(R.id.entry_girl_btn);
		if (true==boyboolean) {
			boy_btn.setBackgroundResource(R.drawable.entry_click);
			gril_btn.setBackgroundResource(R.drawable.edit_bg);
		}else {
			gril_btn.setBackgroundResource(R.drawable.edit_bg);
			boy_btn.setBackgroundResource(R.drawable.entry_click);
		}
		
		// init runs after the sex buttons are found, because in edit mode it restyles them.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		time_age = (Button) findViewById(R.id.time_age);
		height = (Button) findViewById(R.id.entry_height);
		save_btn = (LinearLayout) findViewById(R.id.entry_save);
		edit_name = (EditText) findViewById(R.id.edit_name);
		// A non-null NAME extra marks edit mode; SEX and DateOfBirth are then dereferenced
		// directly, so the caller must supply them too.
		Intent intent = getIntent();
		if (intent.getStringExtra("NAME")!=null) {
			isChange = true;
			Intent_ID = intent.getIntExtra("ID",1);
			Intent_Name = intent.getStringExtra("NAME");
			Intent_Sex = intent.getStringExtra("SEX");
			Intent_Heigth = intent.getStringExtra("HEIGHT");
			Intent_DateOfB = intent.getStringExtra("DateOfBirth");
			
			edit_name.setText(Intent_Name);	
			// Sex is compared with the localized man string, which is the same value the save
			// click stores; any other value selects female.
			if (Intent_Sex.equals(getString(R.string.man))) {
				boyboolean=true;
				grilboolean=false;
				Log.i("xxxxxxxxxxxxxxxx", Intent_Sex+"--------------------------");
				boy_btn.setBackgroundResource(R.drawable.entry_click);
				gril_btn.setBackgroundResource(R.drawable.edit_bg);
			}else {
				Log.i("sex----------------", Intent_Sex+Intent_Sex.length());
				boyboolean=false;
				grilboolean=true;
				boy_btn.setBackgroundResource(R.drawable.edit_bg);
				gril_btn.setBackgroundResource(R.drawable.entry_click);
			}
			
			heigthtext = Intent_Heigth;
			// The stored date has unpadded parts, e.g. 1989-3-7 splits into 1989, 3 and 7, leaving
			// Month 1-based. A missing part or non-digit text throws.
			String[] dateofb = Intent_DateOfB.split("[-]");
			Year = Integer.parseInt(dateofb[0]);
			Log.i("-----------Year",""+Year);
			Month = Integer.parseInt(dateofb[1]);
			Day = Integer.parseInt(dateofb[2]);
		}
		
		back.setOnClickListener(listener);
		boy_btn.setOnClickListener(listener);
		gril_btn.setOnClickListener(listener);
		time_age.setOnClickListener(listener);
		height.setOnClickListener(listener);
		save_btn.setOnClickListener(listener);
		
		// sceneTimer keeps today's date for the age computation; mMonth is 0-based, as
		// Calendar.MONTH returns it.
		Calendar cale = Calendar.getInstance();
		sceneTimer.mYear = cale.get(Calendar.YEAR);
		sceneTimer.mMonth = cale.get(Calendar.MONTH);
		sceneTimer.mDay = cale.get(Calendar.DAY_OF_MONTH);
		
		// Both buttons are drawn only after the intent values and today's date are set, since the
		// age shown depends on both.
		setbuttontext("Date", DateofBrithChange());
		setbuttontext("height", new StringBuilder().append(heigthtext+"cm"+"\n"+"身高"));
		
	}
	
	/**
	 * Shows a two-line label with its first part large (size 40) and the rest small (size 20). For
	 * Date the split falls at character 10, covering yyyy-MM-dd for a four-digit year; for height
	 * it falls at 5, e.g. 175cm. Any other DT changes nothing, and text shorter than the split
	 * point makes setSpan throw.
	 */
	private void setbuttontext(String DT ,StringBuilder informetion) {
		if (DT.equals("Date")) {
			Spannable wordtoSpan = new SpannableString(informetion.toString());
			wordtoSpan.setSpan(new AbsoluteSizeSpan(20), 10, informetion.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			wordtoSpan.setSpan(new AbsoluteSizeSpan(40), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			time_age.setText(wordtoSpan);
		}
		if (DT.equals("height")) {
			Spannable wordtoSpan1 = new SpannableString(informetion.toString());
			wordtoSpan1.setSpan(new AbsoluteSizeSpan(20), 5, informetion.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			wordtoSpan1.setSpan(new AbsoluteSizeSpan(40), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			height.setText(wordtoSpan1);
		}
	
	}
	
	/**
	 * Offers heights in a PickerView dialog. Scrolling writes heigthtext at once, and the confirm
	 * text redraws the height button and dismisses the dialog. Cancelling restores the value
	 * captured before the dialog opened.
	 */
	private void showChangeheigthDialog(Context context) {
		View heigthview = LayoutInflater.from(context).inflate(R.layout.alert_dialog_scene_heigth, null);
		pickerview= (PickerView) heigthview.findViewById(R.id.scene_heigth);
		final TextView heigth_text = (TextView) heigthview.findViewById(R.id.heigth_text_cancel_cancel);
		final Dialog dialog = new Dialog(context);
		final String previousHeigth = heigthtext;
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				heigthtext = previousHeigth;
			}
		});
		dialog.setContentView(heigthview);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Window size is given in raw pixels, not dp.
		dialog.getWindow().setLayout(700, 900);
		List<String> data = new ArrayList<String>();
		// Yields 46 entries, 145 through 190 inclusive.
		for (int i= 145;i<=190;i++) {
			data.add(i+"");
		}
		pickerview.setData(data);
		dialog.show();
		
		pickerview.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				heigthtext=text;
				
			}
		});
		
		 heigth_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   setbuttontext("height", new StringBuilder().append(heigthtext).append("cm").append("\n").append("身高"));
			   dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Shows a DatePicker dialog seeded from Year, Month and Day. Each date change is copied into
	 * those fields immediately, and the confirm text redraws the date button with the recomputed
	 * age.
	 */
	private void showChangeTimeDialog(Context context) {
		View quakeDetailsView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_scene_date, null);
		DatePicker datePicker = (DatePicker) quakeDetailsView.findViewById(R.id.datePicker1);
		TextView TextView_cancel = (TextView) quakeDetailsView.findViewById(R.id.TextView_cancel);
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(quakeDetailsView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setLayout(700, 900);
		dialog.show();	
		
		// Month is stored 1-based, the picker expects 0-based
		datePicker.init(Year, Month - 1, Day ,new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Year = year;
				// Converts the picker's 0-based month back into the 1-based Month field.
				Month = monthOfYear + 1;
				Day = dayOfMonth;
			}
		});
		
		TextView_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setbuttontext("Date", DateofBrithChange());
				dialog.dismiss();
			}
		});
		
	}
	
   /**
    * The age starts as the difference in years. One is subtracted when the birthday (Month, Day)
    * falls later in the year than today, with sceneTimer.mMonth counted from 0.
    */
   private StringBuilder DateofBrithChange(){
	   int mage=0;
	   mage =sceneTimer.mYear-Year;
	   Log.i("DateofBrithChange", Year+"-------"+mage);
	   // Example: with today in April (mMonth 3) and Month 6, 6 is greater than 4, so one year
	   // comes off. With Month 4 and Day 20 on the 15th, the second branch takes the year off
	   // instead.
	   if (Month>sceneTimer.mMonth+1) {
		   mage -=1;
	   }else if (Month==sceneTimer.mMonth+1 && Day>sceneTimer.mDay) {
		   mage -=1;
	   }
	   Log.i("Month", "-------"+Month);
		  // Month and Day are zero-padded so the date part is 10 characters for a four-digit year,
		  // matching the split that setbuttontext uses.
		  StringBuilder info = new StringBuilder().append(Year).append("-")
								.append((Month<10? ("0"+Month):(Month))).append("-")
								.append((Day<10? ("0"+Day):(Day))).append("\n")
								.append((mage+"岁"));        
      return info;
	   
   }
   
	/**
	 * Opens SmartHouse.db on every save and closes it afterwards. With boo true, the row whose ID
	 * equals Intent_ID is updated; otherwise a new row is inserted. Only the database file is
	 * created here, so the T_Personal table must already exist.
	 */
	private void saveforsqlite(String Name, String Sex, String DateOfBirth,String HEIGHT, Boolean boo) {
		Database = this.openOrCreateDatabase("SmartHouse.db", MODE_PRIVATE, null);
		ContentValues cv = new ContentValues();
		cv.put("NAME", Name);
		cv.put("SEX", Sex);
		cv.put("DateOfBirth",DateOfBirth );
		cv.put("HEIGHT", HEIGHT);
		if (boo) {
			String whereClause = "ID=?";
			String[] whereArgs = {Intent_ID+""};
			Database.update("T_Personal", cv, whereClause, whereArgs);
			boo=false;
		}
		else {
		Database.insert("T_Personal", null, cv);
		}
		Database.close();
		
	}
	
	
	
    
	/**
	 * One listener serves all six clickable views, told apart by view ID.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.entry_boy_btn:
				// Clicking the sex that is already selected changes nothing.
				if (true!=boyboolean) {
					boy_btn.setBackgroundResource(R.drawable.entry_click);
					gril_btn.setBackgroundResource(R.drawable.edit_bg);
					boyboolean=true;
					grilboolean=false;
				}
				break;
			case R.id.entry_girl_btn:
				if (true!=grilboolean) {
					gril_btn.setBackgroundResource(R.drawable.entry_click);
					boy_btn.setBackgroundResource(R.drawable.edit_bg);
					grilboolean=true;
					boyboolean=false;
				}
                break;
			case R.id.time_age:
				showChangeTimeDialog(EntryPersonalActivity.this);
				break;
			case R.id.entry_height:
				showChangeheigthDialog(EntryPersonalActivity.this);
				heigthtext="168";
				break;
			case R.id.entry_save:
				String Name = edit_name.getText().toString();
				// An empty name shows a prompt and keeps the activity open without saving.
				if (Name.equals("")||Name.equals(null)) {
					Toast.makeText(EntryPersonalActivity.this, getString(R.string.Please_select_some_user), Toast.LENGTH_SHORT).show();
					
				}
				else {
					String Sex ="";
					if (boyboolean){
						Sex = getString(R.string.man);
					}else {
						Sex = getString(R.string.girl);
					}
					// The date is saved without zero padding, e.g. 1989-3-7, which is the form
					// init splits in edit mode.
					String DateOfBirth = Year+"-"+Month+"-"+Day;
				    String HEIGHT = heigthtext;
				    if (isChange == false) {
				    	saveforsqlite(Name, Sex, DateOfBirth,HEIGHT,isChange);
					}else {
						saveforsqlite(Name, Sex, DateOfBirth,HEIGHT,isChange);
					}
					Toast.makeText(EntryPersonalActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
					// The activity closes after saving without setting a result.
					EntryPersonalActivity.this.finish();
				}
				break;
				
			default:
				break;
			}
			
		}
	};


}
