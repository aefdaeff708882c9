/*
 * Lists recordings stored on a camera reached through P2PHandler and opens the chosen one in
 * PlayBackActivity. onCreate registers a broadcast receiver, starts a search from a fixed start up
 * to now, and shows a loading dialog. The device answers with broadcasts. These either carry file
 * names, which are parsed into RecordFile rows for LvAdapter, or carry a result code. A condition
 * dialog, built on first use, lets the user pick a day and a start and end time and rerun the
 * search, clearing the shared theDayRecFiles list first. devID and pwd come from the launching
 * intent and are reused for every search and for playback.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.custom.RecordFileInfo;
import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.britera.global.BaseActivity;
import com.britera.news.view.LoadingDailog;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DateUtil;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.galvonex.smarthouse.ljq.view.RippleView;
import com.galvonex.smarthouse.ljq.view.time.DateSlider;
import com.galvonex.smarthouse.ljq.view.time.DefaultDateSlider;
import com.galvonex.smarthouse.ljq.view.time.TimeSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RePlayVideoActivity extends BaseActivity{
	/**
	 * Action of the broadcast whose "recordList" extra carries the found file names.
	 */
	public static final String RECORDFILES = "com.smart.yijiasmarthouse.RECORDFILES";
	/**
	 * Action of the broadcast whose "result" extra reports how the list request went; codes 9999,
	 * 9996 and 9998 are handled, and any other code only hides the progress bar and loading
	 * dialog.
	 */
	public static final String ACK_VRETGETRECORDFILELIST = "com.smart.yijiasmarthouse.ACK_VRETGETRECORDFILELIST";
	private ListView mLv;
	private TextView mTv_video_msg,mPbmsg,mTv_day,mTv_starttime,mTv_endtime;
	private RelativeLayout mRl_progressbar;
	private RelativeLayout mDay;
	private String devID;
	private String pwd;
	private Dialog loadingDialog;
	private AlertDialog mConditionDialog;
	private DefaultDateSlider mDate;
	private TimeSlider mTime;
	/**
	 * Launches the screen with the camera ID and its plain password; onCreate reads both back
	 * under the same extra keys.
	 */
	public static void startActivity(Context context,String devID,String pwd){
		Intent intent = new Intent(context,RePlayVideoActivity.class);
		intent.putExtra("devID", devID);
		intent.putExtra("pwd", pwd);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay_video);
		initView();
		devID = getIntent().getStringExtra("devID");
		pwd = getIntent().getStringExtra("pwd");
		// Registered before the first getRecordFiles call so that call's reply broadcasts are
		// caught; onDestroy undoes this.
		regFilter();
		initData();
		initEvent();
		// Starts with an empty adapter; the receiver replaces it once names arrive.
		mLv.setAdapter(mAdapter = new LvAdapter(this));
		///执行搜索
		P2PHandler.getInstance().getRecordFiles(devID, P2PHandler.getInstance().EntryPassword(pwd), DateUtil.formatStr("2017-01-01 00:00"), DateUtil.getCurrentDate());
		// The dialog stays up until a handled broadcast arrives, since onReceive dismisses it at
		// the end of every call.
		loadingDialog = LoadingDailog.getLoadingDialog(this);
		loadingDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Pairs with regFilter in onCreate; unregistering a receiver that was never registered
		// throws, so the two calls must stay matched.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(RECORDFILES);
		filter.addAction(ACK_VRETGETRECORDFILELIST);
		registerReceiver(receiver, filter);
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(RECORDFILES)){
				CharSequence[] records = intent.getCharSequenceArrayExtra("recordList");
				// Only a real String[] is used; any other array type, or a missing extra, yields
				// no names and so no rows.
				String[] names = records instanceof String[] ? (String[]) records : new String[0];
				int i  = intent.getByteExtra("option1",(byte)-1);
				if(i==82){
				}
				if (names.length > 0) {
					// i is reused here as the index, so each RecordFile's position is its index in
					// the broadcast, counting skipped names too.
					for( i = 0; i < names.length; i ++){
						System.out.println(names);
						String name = names[i];
						// 27 characters is the least length for every substring below, since the
						// type code ends at index 27; shorter names are dropped.
						if (name == null || name.length() < 27) {
							continue;
						}
						int open = name.indexOf("(");
						int close = name.indexOf(")");
						// Skips names without '(' or whose ')' is missing or too close to give a
						// valid substring range; an empty range still fails parseInt below.
						if (open < 0 || close - 1 < open + 1) {
							continue;
						}
						int len;
						try {
							// Drops the character just before ')', so a name ending in "(120s)"
							// gives len 120; a non-number there skips the name.
							len = Integer.parseInt(name.substring(open + 1, close - 1));
						} catch (NumberFormatException e) {
							continue;
						}
						// Fixed positions: 6-16 is the date, 17-25 the time of day, 25-27 the type
						// code such as "_A", and 6-25 the full start stamp that RecordFile parses
						// as yyyy-MM-dd_HH:mm:ss, so character 16 must be '_'. Example layout: six
						// leading characters, then "YYYY-MM-DD_hh:mm:ss_A(120s)".
						theDayRecFiles.add(new RecordFile(i, names[i].substring(6, 16), 
								names[i].substring(17, 25), names[i].substring(25, 27), len, names[i].substring(6,25),names[i]));
					}
					// A fresh adapter gets the whole accumulated list; theDayRecFiles is only
					// cleared when a search is confirmed in the condition dialog, so names from
					// further RECORDFILES broadcasts are added to earlier ones.
					mLv.setAdapter(mAdapter = new LvAdapter(RePlayVideoActivity.this));
					mAdapter.addAll(theDayRecFiles);
				}
			}else if(intent.getAction().equals(ACK_VRETGETRECORDFILELIST)){
				// Any ack ends the wait started by the OK button of the condition dialog.
				showProgressBar(false);
				int result = intent.getIntExtra("result", -1);
				switch (result) {
					// wrong password
					case 9999:
						// On a wrong password the user may enter a new one: it is saved for devID
						// and kept in pwd, then the condition dialog reopens so the search can be
						// rerun with it; cancelling closes the screen.
						DialogUtil.showPwdNoticeDialog(RePlayVideoActivity.this, new DialogUtil.Callback() {
							@Override
							public void success(String str) {
								DBVideoDAO.updateDevicesUserPassword(RePlayVideoActivity.this, devID, str);
								pwd = str;

								//获取录像列表
								showConditionDialog();
							}

							@Override
							public void cancel() {
								finish();
							}
						});
						break;

					// no permission
					case 9996:
						ToastUtil.showToast(RePlayVideoActivity.this.getString(R.string.insufficient_permissions));
						onBackPressed();
						break;

					// command send failed
					case 9998:
						ToastUtil.showToast("指令发送失败");
						break;

					default:
						break;
				}
			}

			// Runs for both actions, so the first reply of either kind closes the loading dialog
			// shown in onCreate.
			loadingDialog.dismiss();

		}
		 
		};
	private boolean isResume = false;
	private void initView() {
		getView(R.id.iv_fl_video_huifang_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RePlayVideoActivity.this.onBackPressed();
			}
		});
		mRl_progressbar = (RelativeLayout) getView(R.id.rl_ft_video_huifang_progressb);
		mPbmsg = (TextView) getView(R.id.tv_fl_video_huifang_progressbar_msg);
		mLv = (ListView) getView(R.id.lv_fl_video_huifang_lv);
		mDay = (RelativeLayout) getView(R.id.rl_fl_video_huifang_rl);
		mTv_video_msg = (TextView) getView(R.id.tv_fl_video_huifang_video_msg);
		// This second lookup is the one mDay keeps; it is the view that opens the condition dialog
		// and that showProgressBar hides and shows.
		mDay = (RelativeLayout) getView(R.id.rl_fl_video_huifang_videomsg);
		
		
	}
	private boolean isFResume = false;
	private String mTimeStr = "";
	private void initData() {
		if(isFResume){
			showProgressBar(false);
			if(mAdapter==null){
				mAdapter = new LvAdapter(this);
			}
			mLv.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			
		}
		// mTimeStr is empty until a search is confirmed, so the summary line starts blank.
		mTv_video_msg.setText(mTimeStr);
	}
	private void initEvent() {
		mDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConditionDialog();
			}
		});
		// Passes the tapped RecordFile and its list position, plus devID and the current pwd,
		// which may have been replaced after a wrong-password reply.
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				///跳转到播放界面
				PlayBackActivity.startActivity(RePlayVideoActivity.this, devID, pwd, 
						(RecordFile) mAdapter.getItem(position), position);
				
			}
			
		});
	}
	private ArrayList<RecordFile> theDayRecFiles = new ArrayList<RecordFile>();
	/**
	 * Insertion sort in place into descending nFileID order; the strict < keeps equal IDs in their
	 * original order. Example: IDs 3, 7, 5 become 7, 5, 3.
	 */
	public void insertSort( ArrayList<RecordFileInfo> list) {
        for (int i = 1; i < list.size(); i++) {
        	RecordFileInfo temp = list.get(i);
            int j;
            for (j = i-1; j >= 0 && list.get(j).getnFileID() < temp.getnFileID(); j--) {
                list.set(j+1,list.get(j));
            }
            list.set(j+1,temp);
        }
    }
	/**
	 * true shows only the progress bar while a search runs; false brings back the list and the day
	 * row.
	 */
	private void showProgressBar(boolean isShow){
		if(isShow){
			mRl_progressbar.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
			mDay.setVisibility(View.GONE);
		}else{
			mRl_progressbar.setVisibility(View.GONE);
			mLv.setVisibility(View.VISIBLE);
			mDay.setVisibility(View.VISIBLE);
		}
	}
	private DeviceInfo mDevice;
	private boolean isSettingStartTime = true;
	/**
	 * Built once and reused, so the day and times chosen earlier stay in its fields on later
	 * openings.
	 */
	private void showConditionDialog() {
		
		if(mConditionDialog==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View layout =  View.inflate(this, R.layout.dialog_rec_condition, null);
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			String times = sdf.format(date);
			// Splitting on '-' gives five parts, which fill the defaults: today as the day, 00:00
			// as start and the current hour and minute as end.
			String[] t = times.split("-");
			
			
			///内容初始化
			mTv_day = (TextView)layout.findViewById(R.id.tv_dialog_ft_rec_condition_day);
			mTv_day.setText(t[0]+"-"+t[1]+"-"+t[2]);
			mTv_starttime = (TextView)layout.findViewById(R.id.tv_dialog_ft_rec_condition_starttime);
			mTv_starttime.setText("00:00");
			mTv_endtime = (TextView)layout.findViewById(R.id.tv_dialog_ft_rec_condition_endtime);
			mTv_endtime.setText(t[3]+":"+t[4]);
			RippleView fanhui = (RippleView) layout.findViewById(R.id.bt_dialog_ft_rec_condition_fanhui);
			fanhui.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConditionDialog.dismiss();
				}
			});
			RippleView ok = (RippleView) layout.findViewById(R.id.bt_dialog_ft_rec_condition_ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//执行搜索
					String dateTime = mTv_day.getText().toString().trim();
					String[] split = dateTime.split("-");
					String startTimeString = mTv_starttime.getText().toString().trim();
					String[] startTime = startTimeString.split(":");
					String endTimeString = mTv_endtime.getText().toString().trim();
					String[] endTime = endTimeString.split(":");
					// The summary reads "day start~end" and is kept in mTimeStr for initData.
					mTimeStr = dateTime+" "+startTimeString+"~"+endTimeString;
					mTv_video_msg.setText(mTimeStr);
					// Old results are dropped and an empty adapter shown before the new request,
					// so only the new reply's names appear.
					if(theDayRecFiles!=null && theDayRecFiles.size()>0){
						theDayRecFiles.clear();
					}
					mLv.setAdapter(mAdapter = new LvAdapter(RePlayVideoActivity.this));
					mConditionDialog.dismiss();
					///执行搜索
					P2PHandler.getInstance().getRecordFiles(devID, P2PHandler.getInstance().EntryPassword(pwd), DateUtil.formatStr(dateTime+" "+startTimeString), DateUtil.formatStr(dateTime+" "+endTimeString));
					// The progress bar stays until an ACK_VRETGETRECORDFILELIST broadcast hides
					// it.
					showProgressBar(true);
				
				}
			});
			
			LinearLayout ll1 = (LinearLayout) layout.findViewById(R.id.ll1);
			LinearLayout ll2 = (LinearLayout) layout.findViewById(R.id.ll2);
			LinearLayout ll3 = (LinearLayout) layout.findViewById(R.id.ll3);
			
			Calendar c = Calendar.getInstance();
			// The sliders are created once, sharing the Calendar taken when the dialog is first
			// built.
			if(mDate == null){
				mDate = new DefaultDateSlider(this, mDateSetListener, c);
			}
			ll1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDate.show();
				}
			});
			
			if(mTime == null){
				mTime = new TimeSlider(this, mTimeSetListener, c,5);
			}
			ll2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The one time slider serves both fields; this flag tells mTimeSetListener
					// which text to fill.
					isSettingStartTime = true;
					mTime.show();
				}
			});
			ll3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSettingStartTime = false;
					mTime.show();
				}
			});
			
			mConditionDialog = builder.create();
			// Touches outside do not close the dialog, but the key listener below still dismisses
			// it on Back.
			mConditionDialog.setCancelable(false);
			mConditionDialog.setView(layout, 0, 0, 0, 0);
			if (mConditionDialog != null) {
				mConditionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});

			}
		}
		mConditionDialog.show();
	}
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener(){

		@Override
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			LogUtils.sf("选择了日期:" + selectedDate.get(Calendar.YEAR) + "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(Calendar.DAY_OF_MONTH));
			// Calendar.MONTH is zero-based, hence the +1; month and day are not zero-padded here,
			// unlike the default text, so the 5th of March comes out as year-3-5.
			mTv_day.setText(selectedDate.get(Calendar.YEAR)+ "-" + (selectedDate.get(Calendar.MONTH) + 1) + "-" + selectedDate.get(Calendar.DAY_OF_MONTH));
		}

    };
    private DateSlider.OnDateSetListener mTimeSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			if(isSettingStartTime){
				LogUtils.sf("选择了的开始时间:" + selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE));
				// Hour and minute are not zero-padded, so 9:05 shows as "9:5".
				mTv_starttime.setText(selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE));
			}else{
				LogUtils.sf("选择了的结束时间:" + selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + selectedDate.get(Calendar.MINUTE));
				int minute = selectedDate.get(Calendar.MINUTE);
				// An end minute of 55 becomes 59, so picking hh:55 ends the search at hh:59 and
				// covers the rest of that hour.
				if(minute == 55){
					minute+=4;
				}
				mTv_endtime.setText(selectedDate.get(Calendar.HOUR_OF_DAY) + ":" + minute);
			}
		}
    };
	private LvAdapter mAdapter = null;
	class LvAdapter extends MyBaseAdapter<RecordFile> {

		public LvAdapter(Context context) {
			super(context);
		}

		private class Holder{
			private ImageView iv_icon;
			private TextView tv_type,tv_time_area,tv_time;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates and caches the four views only for a new row; recycled rows reuse the
			// Holder stored in the tag.
			if(convertView==null){
				holder=new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_ft_listview_rec, null);
				holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_type=(TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_time_area=(TextView) convertView.findViewById(R.id.tv_time_area);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			RecordFile info = list.get(position);
			String type = info.type;
			// Only the three codes _A, _M and _S set an icon and label; a row with another code
			// keeps whatever a recycled view showed before.
			if(type.equals("_A")){
				holder.iv_icon.setBackgroundResource(R.drawable.icon_record_a);
				holder.tv_type.setText("报警录像");
			}else if(type.equals("_M")){
				holder.iv_icon.setBackgroundResource(R.drawable.icon_record_m);
				holder.tv_type.setText("手动录像");
			}else if(type.equals("_S")){
				holder.iv_icon.setBackgroundResource(R.drawable.icon_record_s);
				holder.tv_type.setText("定时录像");
			}
			// Shows the start time of day, a dash, and the end time that RecordFile computed from
			// the length.
			holder.tv_time_area.setText(info.time_area+"-"+info.endTime);
			holder.tv_time.setText(info.time);
			return convertView;
		}
		
	}

}
