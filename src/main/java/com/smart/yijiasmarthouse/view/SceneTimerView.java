/*
 * Shows and edits one scene timer record (TimerDTO): the on/off switch, its time, and seven
 * weekday toggles, all inflated from the scene_timer layout. setTimer stores the record, and
 * update() copies its fields into the widgets. The toggle and weekday listeners then write user
 * changes straight back into that same shared object. The on/off switch saves the record through
 * DBTimerDAO at once, while weekday and time edits stay in memory until the save confirmation
 * writes it. setTimer must be called before the user interacts, since the toggle, time, save and
 * delete listeners dereference theTimer without a null check.
 */
package com.smart.yijiasmarthouse.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.smart.yijiasmarthouse.scene.WeekDay;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class SceneTimerView extends LinearLayout implements View.OnClickListener {
	/**
	 * Called after a confirmed delete with the confirm button as argument, tagged with the timer;
	 * the delete case of onClick calls it with null instead.
	 */
	private OnClickListener delOkFinish = null;
	private ImageView imgDel, imgDownUp;
	// 定时器
	private TimerDTO theTimer;
	private boolean isShowWeeks = false;// 表示是否显示星期的设置
	private TextView tvDelayTime, tvTimerTime, mTextView_weeks;
	private ImageView imgSave;
	
	/**
	 * Called after a confirmed save with the confirm button tagged with the timer; the database
	 * save itself only happens when this listener is set.
	 */
	private OnClickListener saveOkListener = null;
	/**按钮是否开启*/
	private ToggleButton btnOnOff;
	/**星期七天*/
	private ToggleButton[] mToggleButtons;
	/**设置透明值*/
	private static final float NO_ALPHA_VALUE = 1.0f;
	/**
	 * Alpha for the whole view when the timer is off (IsOpen other than 0); NO_ALPHA_VALUE is used
	 * when it is on.
	 */
	private static final float ALPHA_VALUE = 0.7f;
	
	private Context mContext;
	
	private static final String TAG = "SceneTimerView";

	/**
	 * All three constructors keep the context for the dialogs opened later and inflate the same
	 * layout through intView.
	 */
	@SuppressLint("NewApi")
	public SceneTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		intView(context);
	}
	public SceneTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		intView(context);
	}
	public SceneTimerView(Context context) {
		super(context);
		this.mContext = context;
		intView(context);
	}


	public void setSaveOkListener(OnClickListener saveOkListener) {
		this.saveOkListener = saveOkListener;
	}

	public void setOkFinish(OnClickListener finishClick) {
		this.delOkFinish = finishClick;
	}

	/**
	 * The view edits this same object in place, so the caller's reference sees every later change
	 * without calling getTimer.
	 */
	public void setTimer(TimerDTO timer) {
		this.theTimer = timer;
		update();
	}

	public TimerDTO getTimer() {
		return theTimer;
	}

	/**
	 * Inflates scene_timer into this layout and wires the listeners; the delete icon gets
	 * btnDel_click, which confirms first, rather than this view's onClick.
	 */
	private void intView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.scene_timer, this);

		imgDel = (ImageView) findViewById(R.id.ImageView_scene_device_delete);
		imgDel.setOnClickListener(btnDel_click);
		imgDownUp = (ImageView) findViewById(R.id.ImageView004);
		imgDownUp.setVisibility(View.INVISIBLE);
		mTextView_weeks = (TextView) findViewById(R.id.textView_weeks);
		mTextView_weeks.setVisibility(View.INVISIBLE);
		btnOnOff = (ToggleButton)findViewById(R.id.toggleButton1);
		// When CrashApplication.macSymbol exceeds 1 the switch is disabled and gets no listener,
		// so it can neither change IsOpen nor save.
		if(CrashApplication.macSymbol>1){
			btnOnOff.setEnabled(false);
		}else{
			btnOnOff.setOnCheckedChangeListener(toggleButton1Listener);
		}
		tvTimerTime = (TextView) findViewById(R.id.textView_Time);
		tvTimerTime.setOnClickListener(tiem_click);
		tvDelayTime = (TextView) findViewById(R.id.textView_delay_time);
		tvDelayTime.setOnClickListener(this);
		tvDelayTime.setVisibility(View.GONE);
		imgSave = (ImageView) findViewById(R.id.ImageView_scene_save);
		imgSave.setOnClickListener(this);
		// Indexes 0 to 6 correspond to Day1 to Day7 of the timer in update, getWeekString and the
		// weekday listener.
		mToggleButtons = new ToggleButton[7];
		mToggleButtons[0] = (ToggleButton) findViewById(R.id.ToggleButton_week_1);
		mToggleButtons[1] = (ToggleButton) findViewById(R.id.ToggleButton_week_2);
		mToggleButtons[2] = (ToggleButton) findViewById(R.id.ToggleButton_week_3);
		mToggleButtons[3] = (ToggleButton) findViewById(R.id.ToggleButton_week_4);
		mToggleButtons[4] = (ToggleButton) findViewById(R.id.ToggleButton_week_5);
		mToggleButtons[5] = (ToggleButton) findViewById(R.id.ToggleButton_week_6);
		mToggleButtons[6] = (ToggleButton) findViewById(R.id.ToggleButton_week_7);
		for (int i = 0; i < mToggleButtons.length; i++) {
			mToggleButtons[i]
					.setOnCheckedChangeListener(weekToggleButton1Listener);
		}
		
	}

	/**
	 * Copies theTimer into the widgets. Every toggle's tag is set to "1" first, so the setChecked
	 * calls below fire listeners that return at once instead of rewriting fields or saving to the
	 * database.
	 */
	@SuppressLint("NewApi")
	private void update() {

		mToggleButtons[0].setTag("1");
		mToggleButtons[1].setTag("1");
		mToggleButtons[2].setTag("1");
		mToggleButtons[3].setTag("1");
		mToggleButtons[4].setTag("1");
		mToggleButtons[5].setTag("1");
		mToggleButtons[6].setTag("1");
		btnOnOff.setTag("1");
		// IsOpen 0 means on: the label shows OpenTime at full opacity. Any other value shows
		// CloseTime with the view dimmed to 0.7 alpha.
		if (theTimer.IsOpen == 0) {
			LogUtils.sf("状態設置.......----->>true theTimer.IsOpen="+ theTimer.IsOpen);
			Log.v(TAG, "状態設置.......----->>true theTimer.IsOpen="+ theTimer.OpenTime);
			theTimer.getWeekByte();
			tvTimerTime.setText(theTimer.OpenTime);
			btnOnOff.setChecked(true);
			setAlpha(NO_ALPHA_VALUE);
		} else {
			LogUtils.sf("状態設置.......----->>false theTimer.IsOpen="+ theTimer.IsOpen);
			Log.v(TAG, "状態設置11.......----->>true theTimer.IsOpen="+ theTimer.IsOpen);
			tvTimerTime.setText(theTimer.CloseTime);
			btnOnOff.setChecked(false);
			setAlpha(ALPHA_VALUE);
		}
		
		tvDelayTime.setText("延时  " + theTimer.DelayTime);

		// A Day field counts as selected only when it equals exactly 1; any other value unchecks
		// the button.
		if (theTimer.Day1 == 1) {
			mToggleButtons[0].setChecked(true);
		} else {
			mToggleButtons[0].setChecked(false);
		}
		if (theTimer.Day2 == 1) {
			mToggleButtons[1].setChecked(true);
		} else {
			mToggleButtons[1].setChecked(false);
		}
		if (theTimer.Day3 == 1) {
			mToggleButtons[2].setChecked(true);
		} else {
			mToggleButtons[2].setChecked(false);
		}
		if (theTimer.Day4 == 1) {
			mToggleButtons[3].setChecked(true);
		} else {
			mToggleButtons[3].setChecked(false);
		}
		if (theTimer.Day5 == 1) {
			mToggleButtons[4].setChecked(true);
		} else {
			mToggleButtons[4].setChecked(false);
		}
		if (theTimer.Day6 == 1) {
			mToggleButtons[5].setChecked(true);
		} else {
			mToggleButtons[5].setChecked(false);
		}
		if (theTimer.Day7 == 1) {
			mToggleButtons[6].setChecked(true);
		} else {
			mToggleButtons[6].setChecked(false);
		}
		
		// The guard tags are cleared only after every setChecked call. Moving this earlier would
		// let the listeners rewrite Day fields and save the record while it is merely being
		// displayed.
		mToggleButtons[0].setTag("0");
		mToggleButtons[1].setTag("0");
		mToggleButtons[2].setTag("0");
		mToggleButtons[3].setTag("0");
		mToggleButtons[4].setTag("0");
		mToggleButtons[5].setTag("0");
		mToggleButtons[6].setTag("0");
		btnOnOff.setTag("0");
	}

	/**
	 * Builds a summary from theTimer's fields, not from the buttons. If all seven days are set, it
	 * returns the R.string.all text. Otherwise each day equal to 1 adds
	 * WeekDay.values()[i].intern() plus a space, in Day1 to Day7 order. For example, Day2 and Day5
	 * give two names, each followed by a space, and no days give an empty string.
	 */
	public String getWeekString() {
		String weekStr = "";
		if (theTimer.Day1 == 1 && theTimer.Day2 == 1 && theTimer.Day3 == 1
				&& theTimer.Day4 == 1 && theTimer.Day5 == 1
				&& theTimer.Day6 == 1 && theTimer.Day7 == 1) {
			weekStr = mContext.getString(R.string.all);
		} else {
			if (theTimer.Day1 == 1) {
				weekStr += (WeekDay.values()[0]).intern() + " ";
			}
			if (theTimer.Day2 == 1) {
				weekStr += (WeekDay.values()[1]).intern() + " ";
			}
			if (theTimer.Day3 == 1) {
				weekStr += (WeekDay.values()[2]).intern() + " ";
			}
			if (theTimer.Day4 == 1) {
				weekStr += (WeekDay.values()[3]).intern() + " ";
			}
			if (theTimer.Day5 == 1) {
				weekStr += (WeekDay.values()[4]).intern() + " ";
			}
			if (theTimer.Day6 == 1) {
				weekStr += (WeekDay.values()[5]).intern() + " ";
			}
			if (theTimer.Day7 == 1) {
				weekStr += (WeekDay.values()[6]).intern() + " ";
			}
		}
		return weekStr;
	}

	/**
	 * Handles the delay label and the save icon, which register this view; the delete icon has its
	 * own listener set in intView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageView_scene_device_delete:
			if (this.delOkFinish != null) {
				this.delOkFinish.onClick(null);
			}
			break;
		// The value 1 matches no entry of the delay table, so the first row is preselected; no
		// completion callback is passed.
		case R.id.textView_delay_time:
			TimeDelayDialog.show(mContext, 1, null);
			break;
		// Save asks for confirmation in the dialog_delete layout, retitled for saving.
		case R.id.ImageView_scene_save:
			final Dialog dialog = new Dialog(mContext, R.style.dialog);
			dialog.setContentView(R.layout.dialog_delete);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);// 不可以点外区关闭对话框
			TextView title=(TextView)dialog.findViewById(R.id.customviewtvTitle);
			title.setText(R.string.save);
			TextView orthertv=(TextView)dialog.findViewById(R.id.orthertv1);
			orthertv.setText(R.string.Sure_to_save);
			Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
			ortherbtnemil.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The timer travels to the listener as the clicked button's tag.
					v.setTag(theTimer);
					// The record is written to the database only when a save listener is set;
					// otherwise confirming just closes the dialog.
					if (saveOkListener != null) {
						DBTimerDAO.saveTimer(mContext ,theTimer);
						byte aa=theTimer.getWeekByte();
						LogUtils.sf("保存--定时设置-->>"+aa);
						saveOkListener.onClick(v);
					}
					dialog.dismiss();
				}
			});
			Button ortherbtnweb = (Button) dialog.findViewById(R.id.choose_no);
			ortherbtnweb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		}

	}

    /**
     * 点击修改时间线监听事件
     */
	OnClickListener tiem_click = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			showChangeTimeDialog(mContext);
		}
	};
    /**
     * 显示修改时间线dialog
     */
	private void showChangeTimeDialog(Context context) {
		final View quakeDetailsView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_scene_time, null);

		TimePicker timePicker1 = (TimePicker) quakeDetailsView
				.findViewById(R.id.timePicker1);
		timePicker1.setIs24HourView(true);
		// Blocking descendant focus keeps the picker's child views from taking focus.
		timePicker1.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        //初始化值
		String[] time = tvTimerTime.getText().toString().split(":");
		// The label must hold "HH:mm". Text without a colon or with non-numeric parts throws here,
		// before the dialog appears. For example, "07:30" sets hour 7 and minute 30.
		timePicker1.setCurrentHour(Integer.parseInt(time[0]));
		timePicker1.setCurrentMinute(Integer.parseInt(time[1]));
		
		TextView TextView_cancel = (TextView) quakeDetailsView.findViewById(R.id.TextView_cancel);
		

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(quakeDetailsView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The window size comes from 240 and 420 passed through DisplayUtils.dip2px with this
		// view's context.
		dialog.getWindow().setLayout(DisplayUtils.dip2px(getContext(), 240), DisplayUtils.dip2px(getContext(), 420));
		dialog.show();

		timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				// Every change is written into theTimer at once, zero-padded as HH:mm, into
				// OpenTime when the timer is on and CloseTime otherwise. For example, hour 9 and
				// minute 5 become "09:05".
				if (theTimer.IsOpen == 0) {
					theTimer.OpenTime = (hourOfDay < 10 ? ("0" + hourOfDay)	: ("" + hourOfDay)) + ":"
									+ (minute < 10 ? ("0" + minute): ("" + minute));
				} else {
					theTimer.CloseTime = (hourOfDay < 10 ? ("0" + hourOfDay): ("" + hourOfDay)) + ":"
									+ (minute < 10 ? ("0" + minute)	: ("" + minute));
				}
			}
		});

		TextView_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("SocketConnection", String.format("Hour: %s....Minute:%s",
								theTimer.OpenTime, theTimer.CloseTime));
				Log.v(TAG, String.format("Hour: %s....Minute:%s",
						theTimer.OpenTime, theTimer.CloseTime));
				// The picker's edits are already in theTimer, so this button copies the stored
				// time for the current state into the label and closes; nothing is saved to the
				// database here.
				if (theTimer.IsOpen == 0) {
					tvTimerTime.setText(theTimer.OpenTime);
				} else {
					tvTimerTime.setText(theTimer.CloseTime);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Confirming does not remove the record: it sets all seven Day fields to 0, saves it, and
	 * hands it to delOkFinish as the button's tag.
	 */
	private OnClickListener btnDel_click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			final Dialog dialog = new Dialog(mContext, R.style.dialog);
			dialog.setContentView(R.layout.dialog_delete);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);// 不可以点外区关闭对话框
			Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
			ortherbtnemil.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.sf("删除定时........btnDel_click");
					theTimer.Day1 = 0;
					theTimer.Day2 = 0;
					theTimer.Day3 = 0;
					theTimer.Day4 = 0;
					theTimer.Day5 = 0;
					theTimer.Day6 = 0;
					theTimer.Day7 = 0;
					DBTimerDAO.saveTimer(mContext ,theTimer);
					v.setTag(theTimer);
					if (delOkFinish != null) {
						delOkFinish.onClick(v);
					}
					// Refreshing after the change unchecks the weekday buttons to match; update's
					// tag guard keeps their listeners from acting during the refresh.
					update();
					dialog.dismiss();
				}
			});
			Button ortherbtnweb = (Button) dialog.findViewById(R.id.choose_no);
			ortherbtnweb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
	};

	/**
	 * Returns early while update() has tagged the switch "1". Turning on sets IsOpen to 0 and
	 * copies CloseTime into OpenTime. Turning off sets IsOpen to 1 and copies OpenTime into
	 * CloseTime, so the shown time carries across the change. For example, off with CloseTime
	 * "22:00" and then switched on gives OpenTime "22:00". Each change is saved at once, unlike
	 * weekday edits.
	 */
	private CompoundButton.OnCheckedChangeListener toggleButton1Listener = new CompoundButton.OnCheckedChangeListener() {

		@SuppressLint("NewApi")
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getTag().toString().equals("1")) {
				return;
			}	
			if(isChecked){
				setAlpha(NO_ALPHA_VALUE);
				theTimer.IsOpen = 0;
				theTimer.OpenTime=theTimer.CloseTime;
				LogUtils.sf(isChecked+"=isChecked,哈哈哈哈哈哈哈-->> theTimer.IsOpen="+theTimer.IsOpen);
			}else{
				setAlpha(ALPHA_VALUE);
				theTimer.IsOpen = 1;
				LogUtils.sf(isChecked+"=isChecked,哈哈哈哈哈哈哈-->> theTimer.IsOpen="+theTimer.IsOpen);
				theTimer.CloseTime=theTimer.OpenTime;
			}
			
			DBTimerDAO.saveTimer(mContext ,theTimer);

		}
	};

	/**
	 * Maps each weekday button id to its Day field, 1 when checked and 0 when not, and skips
	 * changes made by update(). It does not save; the change reaches the database only through a
	 * later saveTimer call on the same object.
	 */
	private CompoundButton.OnCheckedChangeListener weekToggleButton1Listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			if (buttonView.getTag().toString().equals("1")) {
				return;
			}
			switch (buttonView.getId()) {
			case R.id.ToggleButton_week_1:
				if (isChecked)
					theTimer.Day1 = 1;
				else
					theTimer.Day1 = 0;
				break;
			case R.id.ToggleButton_week_2:
				if (isChecked)
					theTimer.Day2 = 1;
				else
					theTimer.Day2 = 0;
				break;
			case R.id.ToggleButton_week_3:
				if (isChecked)
					theTimer.Day3 = 1;
				else
					theTimer.Day3 = 0;
				break;
			case R.id.ToggleButton_week_4:
				if (isChecked)
					theTimer.Day4 = 1;
				else
					theTimer.Day4 = 0;
				break;
			case R.id.ToggleButton_week_5:
				if (isChecked)
					theTimer.Day5 = 1;
				else
					theTimer.Day5 = 0;
				break;
			case R.id.ToggleButton_week_6:
				if (isChecked)
					theTimer.Day6 = 1;
				else
					theTimer.Day6 = 0;
				break;
			case R.id.ToggleButton_week_7:
				if (isChecked)
					theTimer.Day7 = 1;
				else
					theTimer.Day7 = 0;
				break;
			}
		}
	};
	
}
