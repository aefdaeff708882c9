/*
 * Plays back one recorded video file from a device through the SDK's NVMediaPlayer. The file is
 * chosen by index from a day's file list passed in the fragment arguments, and the user can step
 * to neighbouring files, pause, mute, seek and take screenshots. onActivityCreated builds the
 * portrait views, the landscape popup controls and the player, and onResume then starts playback.
 * The Handler turns player progress messages into seek bar positions and an elapsed-time label,
 * while a TimerThread counts down a shared tick field once a second. The flags mIsPlaying,
 * mIsFinish and m_bFinish are shared by the click handlers, seek bar callbacks and lifecycle
 * methods, and most state changes update the portrait and landscape controls together.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.macrovideo.sdk.custom.RecordFileInfo;
import com.macrovideo.sdk.media.LibContext;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.NVMediaPlayer;
import com.macrovideo.sdk.media.Player;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.utils.FileUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 录像回放页面
 */
@SuppressLint("NewApi")
public class PlaybackVideoFragment extends BaseVideoFragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	
	/**
	 * Device login handle read from the "login_handle" argument and handed to StartPlayBack.
	 */
	private LoginHandle deviceParam = null;

	/**
	 * Message kinds travel in Message.arg1, not Message.what, and the handler compares arg1
	 * against these constants.
	 */
	private static final int MSG_SET_SEEKBAR_VALUE = 2;

	private static final int MSG_HIDE_TOOLVIEW = 3;
	
	private static final int MSG_SCREENSHOT = 4;

	/**
	 * Audio on or off; the audio buttons toggle it, and switching files sets it back to true.
	 */
	private boolean mPlaySound = true;

	private LinearLayout layoutTopBar = null;
	private LinearLayout layoutBottomBar = null;
	private boolean mIsPlaying = false; 
	/**
	 * Set true by initData so that the first onResume calls startPlay rather than stopPlay.
	 */
	private boolean mIsToPlay = false; 
	private LinearLayout layoutCenter = null;
	/**
	 * The handler clears this just before it moves the seek bars, so onProgressChanged can tell a
	 * player-driven change from a user drag; onProgressChanged sets it back to true.
	 */
	private boolean mIsOnDropUp = true; 
	/**
	 * True once stopPlay has finished or playback reached the end; the file-switch runnables poll
	 * it before calling startPlay.
	 */
	private boolean mIsFinish = false; 
	/**
	 * Marks that SDK sessions were already stopped, so onStop skips LibContext.stopAll; onResume
	 * clears it.
	 */
	private boolean m_bFinish = false; 

	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Elapsed seconds shown in both start-time labels.
	 */
	private int nPlayerTime = 0;
	private NVMediaPlayer mvMediaPlayer = null;
	private LinearLayout container = null;
	private LinearLayout bottomButton;
	private ImageView[] img_v = new ImageView[4];
	private View mRoot;

	/**
	 * Holds 1 in portrait and 2 in landscape, the values of Configuration.ORIENTATION_PORTRAIT and
	 * ORIENTATION_LANDSCAPE.
	 */
	private int nScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

	private ImageView mBtnBack;
	private Button mBtnStopAndPlay;
	private Button mBtnSound;

	private TextView tvStartTime;
	private Button btnLastFile;
	private Button btnNextFile;
	private Button btnCatpure;
	private TextView tvStopTime;
	private Button btnRepeat = null;
	private SeekBar seekBarPlayProgress = null;// 進展的seekbar；竖屏
	private SeekBar seekBarPlayProgressHorizontal = null;// 横屏

	private TextView tvStartTimeHorizontal;
	private Button btnLastFileHorizontal;
	private Button btnNextFileHorizontal;
	private Button btnCatpureHorizontal;
	private TextView tvStopTimeHorizontal;
	private Button mBtnStopAndPlayHorizontal;// 横屏下的停止開始按钮，其他與竖屏一致
	private Button mBtnSoundHorizontal;// 全屏

	/**
	 * True in portrait and false in landscape; it decides whether bottomButton is shown and
	 * whether tapping the player opens the landscape popup.
	 */
	private boolean bAnyway = true;
	private PopupWindow mFullScreenPop;
	private View mFullScreenPopupview;
	private ScaleAnimation mFullScreenSa;
	/**
	 * Recordings from the "datas" argument; startPlay plays the entry at index check.
	 */
	private ArrayList<RecordFileInfo> theDayRecFiles = null;
	private TextView mTv_zhengzaikan;
	
	/**
	 * startPlay calls theDayRecFiles.get(check), so this must stay within 0..size-1; the file
	 * buttons only move it within that range.
	 */
	private int check = 0;// 记录每次点击的那个item；
	private String mDevid;
	
	private FileUtils fileUtils = new FileUtils(getActivity());

	/**
	 * Receives player messages after GetHandler(handler) in initView and TimerThread's hide
	 * messages; it runs on the thread that created the fragment.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.arg1==MSG_SCREENSHOT) {
				//截图handler
			}
			
			if (msg.arg1 == MSG_HIDE_TOOLVIEW) {
				if (nScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				}
			} else if (msg.arg1 == MSG_SET_SEEKBAR_VALUE) {
				// Clears the flag so the setProgress calls below are treated as player-driven;
				// only the first of the two seek bars whose callback fires sees it cleared,
				// because onProgressChanged resets it.
				mIsOnDropUp = false;
				seekBarPlayProgress.setProgress(msg.arg2);
				seekBarPlayProgressHorizontal.setProgress(msg.arg2);
				// arg2 is a percentage of the file length: a 120 s file at arg2 = 50 gives
				// mProgressTime = 60.
				mProgressTime = (int) Math
						.round((nPlayerFileTime * (msg.arg2 / 100.0)) );
				nPlayerTime++;
				LogUtils.sf("nPlayerTime ="+nPlayerTime);
				LogUtils.sf("progressTime ="+mProgressTime);
				// For files of 10 s or less the label is only ticked forward by one per message,
				// with no catch-up.
				if (nPlayerFileTime > 10) {
					if (nPlayerTime < mProgressTime) {
						// 逐步追赶显示时间到进度对应的时间
						for (int i = 1; i <= (mProgressTime - nPlayerTime);
							 i++) {
							// Schedules one runnable per missing second at 100 ms steps ("1"+"00"
							// = 100 ms, "12"+"00" = 1200 ms): with nPlayerTime 41 and target 60,
							// 19 runnables fire over 1.9 s, and each one advances only while still
							// behind.
							if (nPlayerTime < mProgressTime)
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (nPlayerTime < mProgressTime) {
											nPlayerTime++;
											updataTime();
										}
									}
								}, Integer.parseInt(i + "00"));
						}
					}
				}
				updataTime();
			}
		}
	};
	/**
	 * Starts at 8; clicks and showToolsViews reset it to 5 and hideToolsViews to 0, and
	 * TimerThread decrements it every second.
	 */
	private int nToolsViewShowTickCount = 8;// 显示工具条控制常量，但跟seekbar 的进展没多大关系
	/**
	 * Generation counter: a TimerThread keeps running only while its id equals this, so
	 * incrementing it ends the current thread.
	 */
	private int timerThreadID = 0;
	/**
	 * Target elapsed seconds derived from the last progress message; the catch-up runnables stop
	 * once nPlayerTime reaches it.
	 */
	private int mProgressTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.activity_nvplayer_playbackview, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initFullScreenPopupWindow must inflate seekBarPlayProgressHorizontal
		// before initData configures it, and initView creates the player that initEvent and
		// LibContext.SetContext use.
		initView();
		initFullScreenPopupWindow();
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		tvStartTime = (TextView) mRoot.findViewById(R.id.tvStartTime);
		tvStopTime = (TextView) mRoot.findViewById(R.id.tvStopTime);
		btnLastFile = (Button) mRoot.findViewById(R.id.btnLastFlie);
		btnLastFile.setOnClickListener(this);
		btnNextFile = (Button) mRoot.findViewById(R.id.btnNextFile);
		btnNextFile.setOnClickListener(this);
		btnCatpure = (Button) mRoot.findViewById(R.id.btnCatpure);
		btnCatpure.setOnClickListener(this);
		bottomButton = (LinearLayout) mRoot.findViewById(R.id.bottomButton);
		layoutTopBar = (LinearLayout) mRoot.findViewById(R.id.linearLayoutTopBar);
		layoutCenter = (LinearLayout) mRoot.findViewById(R.id.playbackContainer);
		layoutBottomBar = (LinearLayout) mRoot.findViewById(R.id.linearLayoutBottomBar);
		container = (LinearLayout) mRoot.findViewById(R.id.playbackContainer1);
		Player.GetProgressBars((ProgressBar) mRoot.findViewById(R.id.spinner_0), 0);
		// Player is created with the current orientation and added to the container before
		// ShowPortrailView, which calls its onOreintationChange.
		mvMediaPlayer = new NVMediaPlayer(getActivity(), nScreenOrientation, 0);
		mvMediaPlayer.setRenderMode(0);
		mvMediaPlayer.GetHandler(handler);
		container.addView(mvMediaPlayer);
		ShowPortrailView();
		Player.SelectWindow(0);
		btnRepeat = (Button) mRoot.findViewById(R.id.btnRepeat1);
		btnRepeat.setOnClickListener(this);
		btnRepeat.setVisibility(View.GONE);

		mBtnBack = (ImageView) mRoot.findViewById(R.id.btnPBBackToLogin);
		mBtnBack.setOnClickListener(this);

		mBtnStopAndPlay = (Button) mRoot.findViewById(R.id.btnPBStopAndPlay);
		mBtnStopAndPlay.setOnClickListener(this);
		mBtnSound = (Button) mRoot.findViewById(R.id.btnPBAudio);
		mBtnSound.setOnClickListener(this);
		
		seekBarPlayProgress = (SeekBar) mRoot.findViewById(R.id.seekBarPlayProgress);

		// mPlaySound is true at this point on first creation, so the "open" drawable is shown.
		if (mPlaySound) {
			mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
		} else {
			mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_2));
		}
		mTv_zhengzaikan = (TextView) mRoot.findViewById(R.id.tv_backplayvideo_zhengzaikan);
		
	}
	
	private void initData() {
		Bundle b = getArguments();
		// All four arguments are read without null checks; getArguments must be set by the caller.
		deviceParam = b.getParcelable("login_handle");
		theDayRecFiles = b.getParcelableArrayList("datas");
		check = b.getInt("check");
		mDevid = b.getString("devid");
		

		seekBarPlayProgress.setOnSeekBarChangeListener(this);
		seekBarPlayProgress.setMax(100);
		seekBarPlayProgress.setProgress(0);

		seekBarPlayProgressHorizontal.setOnSeekBarChangeListener(this);
		seekBarPlayProgressHorizontal.setMax(100);
		seekBarPlayProgressHorizontal.setProgress(0);
		// Registers the player with the SDK; onDestroy undoes this with LibContext.ClearContext.
		LibContext.SetContext(mvMediaPlayer, null, null, null);
		mIsPlaying = false;
		mIsToPlay = true;
		
	}
	
	private void initEvent() {
		mvMediaPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only in landscape does a tap on the video open the popup with the landscape
				// controls.
				if(!bAnyway){
					LogUtils.sf("呵呵哈哈  全屏模式下点击了播放器");
					showFullScreenPopupWindow(mvMediaPlayer, -300, -330);
				}
			}
		});
	}

	private int mIsScreenAutoRotation;
	@Override
	public void onPause() {
		mvMediaPlayer.onPause();
		// Restores auto-rotation to off if onResume found it off and switched it on.
		if(mIsScreenAutoRotation==0){
			Settings.System.putInt(getActivity().getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 0); 
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Auto-rotation is switched on while this page is visible so the device can turn to
		// landscape; the original value is kept for onPause.
		mIsScreenAutoRotation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		LogUtils.sf("屏幕可以旋转么="+mIsScreenAutoRotation);
		if(mIsScreenAutoRotation==0){
			Settings.System.putInt(getActivity().getContentResolver(),Settings.System.ACCELEROMETER_ROTATION, 1); 
		}
		super.onResume();
		nToolsViewShowTickCount = 8;
		// Bumping the id first ends any previous TimerThread before the new one starts.
		timerThreadID++;
		new TimerThread(timerThreadID).start();

		// mIsFinish is true after a stop, so a page that was stopped stays stopped when it
		// resumes.
		if (!mIsFinish) {
			if (mIsToPlay)
				startPlay();
			else
				stopPlay(true);
		}
		mvMediaPlayer.onResume();
		m_bFinish = false;
		
	}
	
	@Override
	public void onDestroy() {
		// Drops the player, stops every SDK session and clears the context set in initData.
		mvMediaPlayer = null;		
		LibContext.stopAll();
		LibContext.ClearContext();
		super.onDestroy();
	}
	

	@Override
	public void onStop() {
		// Ends the running TimerThread within about one second.
		timerThreadID++;
		if (!m_bFinish)
			LibContext.stopAll();	
		m_bFinish = true;
		super.onStop();
	}

	/**
	 * 横屏布局
	 */
	private void ShowLandscapeView() {
		synchronized (this) {
			
			nToolsViewShowTickCount = 5;
			bAnyway = false;
			showToolsViews();
			
			int nWidth = mScreenWidth;
			int nHeight = mScreenHeight;

			// Caps the width at a 16:9 ratio: on a 2340×1080 screen, 1080 × 1.7777777 gives 1919,
			// so the view is 1919×1080 and centred.
			double dWidth = nHeight * 1.7777777;

			if (dWidth < nWidth) {
				nWidth = (int) dWidth;
			}

			if (layoutCenter != null) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						nWidth, nHeight);
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				layoutCenter.setLayoutParams(rlp);


				layoutCenter.setPadding(0, 0, 0, 0);
			}
			// The player is told the new orientation after its container has been resized.
			nScreenOrientation = 2; // 判断横屏竖屏
			mvMediaPlayer.onOreintationChange(nScreenOrientation);
		}
	}

	/**
	 * 竖屏布局
	 */

	private void ShowPortrailView() {
		synchronized (this) {
			int padding_in_dp = 80;
			float scale = getResources().getDisplayMetrics().density;
			// 80 dp top padding converted to pixels with rounding: at density 3.0, 80 × 3 + 0.5 =
			// 240.5, truncated to 240.
			int padding_in_px = (int) (padding_in_dp * scale + 0.5f);

			bAnyway = true;
			showToolsViews();

			int nWidth = mScreenWidth;
			if (layoutCenter != null) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						nWidth, nWidth);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
				layoutCenter.setLayoutParams(rlp);


				layoutCenter.setPadding(0, padding_in_px, 0, 0);
			}
			nScreenOrientation = 1; // 判断横屏竖屏
			mvMediaPlayer.onOreintationChange(nScreenOrientation);
		}
	}

	/**
	 * 屏幕方向改變回调函数；
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		closeFullScreenPopupWindow();// 防止在横屏的時候停留在竖屏的页面上；
		// Width and height are re-read because they swap when the device rotates.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
		{
			ShowLandscapeView();
			// ShowLandscapeView shows the bars and this call hides them at once, so landscape
			// starts with the video alone until the player is tapped.
			hideToolsViews();

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)// 竖屏
		{
			ShowPortrailView();
		}
	}


	void SetCloseButtonVisible(boolean isVisible) {
		if (isVisible) {
			img_v[0].setVisibility(View.VISIBLE);
			img_v[1].setVisibility(View.VISIBLE);
			img_v[2].setVisibility(View.VISIBLE);
			img_v[3].setVisibility(View.VISIBLE);
		} else {
			img_v[0].setVisibility(View.GONE);
			img_v[1].setVisibility(View.GONE);
			img_v[2].setVisibility(View.GONE);
			img_v[3].setVisibility(View.GONE);
		}
	}

	/**
	 * 需要退出页面的时候跳用这个进行清理
	 */
	public void ReleaseGLViewPlayer() {
		// After this the player reference is null, so it must only be called when the page is
		// being left.
		if (mvMediaPlayer != null) {
			mvMediaPlayer.DisableRender();
			mvMediaPlayer = null;
		}
	}

	private void updataTime() {
		int nPlayTime = nPlayerTime;
		String strPlayer = "";
		// Minutes and seconds are not zero-padded: 125 s shows "2:5", 45 s shows "00:45" and 7 s
		// shows "00:7".
		if (nPlayTime >= 60) {
			strPlayer = (nPlayTime / 60) + ":" + (nPlayTime % 60) + "";

		} else {
			strPlayer = "00:" + nPlayTime;
		}
		
		tvStartTime.setText(strPlayer);
		tvStartTimeHorizontal.setText(strPlayer);
	}

	/**
	 * 停止播放
	 */
	private void stopPlay(boolean bFlag) {
		if (seekBarPlayProgress != null) {
			seekBarPlayProgress.setProgress(0);
			seekBarPlayProgress.setEnabled(false);			
		}
		
		if (seekBarPlayProgressHorizontal != null) {
			seekBarPlayProgressHorizontal.setProgress(0);
			seekBarPlayProgressHorizontal.setEnabled(false);
		}
		// mIsFinish is false during the stop and true only after both buttons are updated, so the
		// file-switch runnables never start a file in the middle of a stop.
		mIsFinish = false;
		mIsPlaying = false;
		mvMediaPlayer.StopPlayBack();
		mvMediaPlayer.pauseAudio();
		mBtnStopAndPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_play_btn));
		
		mBtnStopAndPlayHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_play_btn));
		mIsFinish = true;
	}

	private void startPlay() {
		mIsFinish = false;
		int nSel = 0;
		if (btnRepeat != null) {
			btnRepeat.setVisibility(View.GONE);
		}		
		
		mvMediaPlayer.pauseAudio();
		
		// Playback is started only when the SDK's selected player index is below 4; initView
		// selected index 0.
		if (Player.CurrentSelPlayer() < 4)
		{
			
			Player.setPlaying(Player.CurrentSelPlayer(), true);
			
			mvMediaPlayer.EnableRender();
			
			seekBarPlayProgress.setProgress(0);
			seekBarPlayProgressHorizontal.setProgress(0);
			
			// If the entry is null, the method returns before re-enabling the seek bars, leaving
			// them as stopPlay disabled them.
			RecordFileInfo recFile = theDayRecFiles.get(check);
			if (recFile == null) {
				return;
			}
			
			nPlayerFileTime = recFile.getuFileTimeLen();// 播放文件的时间
			nPlayerTime = 0;// 播放时间
			String strTime;
			// Same formatting as updataTime: 130 s becomes "2:10", and 9 s becomes "00:9".
			if (nPlayerFileTime >= 60) {
				strTime = nPlayerFileTime / 60 + ":" + (nPlayerFileTime % 60)+ "";
				
			} else {
				strTime = "00:" + nPlayerFileTime;
			}
				tvStopTime.setText(strTime);
			tvStopTimeHorizontal.setText(strTime);// 竖屏和横屏；播放时间显示
			
			// The button icon and mIsPlaying change only when the SDK reports that playback
			// started.
			if (mvMediaPlayer.StartPlayBack(nSel, deviceParam, recFile, true)) {
				mvMediaPlayer.playAudio();
				mBtnStopAndPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_stop_btn));
				mBtnStopAndPlayHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_stop_btn));
				mIsPlaying = true;
			}
			
			mTv_zhengzaikan.setText(getString(R.string.zhengzaichakanshebeiimg)+":"+recFile.getStrFileName());	
			
			
		}
		
		

		if (seekBarPlayProgress != null) {
			seekBarPlayProgress.setEnabled(true);
		}

		if (seekBarPlayProgressHorizontal != null) {
			seekBarPlayProgressHorizontal.setEnabled(true);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Any click restarts the 5-second countdown in nToolsViewShowTickCount.
		nToolsViewShowTickCount = 5;
		if (v == null)
			return;
		switch (v.getId()) {
		case R.id.btnRepeat1:
			stopPlay(true);
			startPlay();
			break;

		case R.id.btnPBBackToLogin:
			// When already stopped, m_bFinish is set here so the later onStop does not call
			// LibContext.stopAll a second time.
			if (!mIsPlaying) {
				stopPlay(false);
				m_bFinish = true;
				Bundle data = new Bundle();
				data.putParcelable("login_handle", deviceParam);
				data.putInt("play_index", check);
				((VideoActivity)getActivity()).backPressed("");
			}else{
				
				((VideoActivity)getActivity()).backPressed("");
			}
			
			break;

		case R.id.btnCatpure:
		case R.id.btnCatpureHorizontal:
			// Screenshot may return null; in that case only a log line is written.
			Bitmap bitmap = mvMediaPlayer.Screenshot();
			
			if (bitmap != null) {
				try {
					// File name is the current time string plus ".jpg", stored under the device
					// id.
					fileUtils.savaBitmap(StringUtils.getTime()+".jpg", mDevid, bitmap);
					Toast.makeText(getActivity(), getString(R.string.savescreenshotimagepath), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), getString(R.string.savescreenshotshibai), Toast.LENGTH_SHORT).show();
				}
				
			} else {
				LogUtils.sf("bitmap ="+bitmap);
			}
			
			break;

		case R.id.btnLastFlie:
		case R.id.btnLastFlieHorizontal: {
			
			// Moves the index up by one only while another entry exists, e.g. check 2 of 5 becomes
			// 3, and check 4 of 5 shows the toast instead.
			if (theDayRecFiles != null && check + 1 < theDayRecFiles.size()) {
				check++;
				stopPlay(true);

				final Handler han = new Handler();
				Runnable runn = new Runnable() {
					@Override
					public void run() {
						// Polls once a second until stopPlay has set mIsFinish, then starts the
						// newly selected file.
						if (mIsFinish) {
							startPlay();
						} else {
							han.postDelayed(this, 1000);
						}
					}
				};
				han.postDelayed(runn, 1000);
				// Sound is forced on in both audio buttons whenever the file changes.
				mPlaySound = true;
				mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
				mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
			} else {
				Toast.makeText(getActivity(), getString(R.string.currentfileislast), Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.btnPBStopAndPlay:
		case R.id.btnPBStopAndPlayHorizontal:
			// The flag is flipped before the call, so startPlay leaves it true even if
			// StartPlayBack fails.
			mIsPlaying = mIsPlaying ? false : true;
			if (mIsPlaying) {
				startPlay();
			} else {
				stopPlay(true);
			}
			break;

		case R.id.btnNextFile:
		case R.id.btnNextFileHorizontal: {
			// Moves the index down by one while it stays at 0 or above.
			if (check - 1 >= 0) {
				check--;
				stopPlay(false);

				final Handler han = new Handler();
				Runnable runn = new Runnable() {
					@Override
					public void run() {
						if (mIsFinish) {
							startPlay();
						} else {
							han.postDelayed(this, 1000);
						}
					}
				};
				han.postDelayed(runn, 1000);
				mPlaySound = true;
				mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
				mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
				// Audio is resumed on the current player right away, before the delayed startPlay
				// runs.
				mvMediaPlayer.playAudio();
			} else {
				Toast.makeText(getActivity(), getString(R.string.currentfileisfirst), Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.btnPBAudio:
		case R.id.btnPBAudioHorizontal:
			mPlaySound = mPlaySound ? false : true;
			if (mPlaySound) {
				mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
				mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
				mvMediaPlayer.playAudio();
			} else {
				mBtnSound.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_3));
				mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_sound_3));
				mvMediaPlayer.pauseAudio();
			}
			break;
		}
	}

	/**
	 * Length in seconds of the current file, set by startPlay from getuFileTimeLen.
	 */
	private int nPlayerFileTime;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// End of file is detected only from player-driven updates: reaching 100 while playing
		// shows the repeat button, finishes playback and sets mIsFinish.
		if (!mIsOnDropUp) {
			if (mIsPlaying && progress >= 100) {
				btnRepeat.setVisibility(View.VISIBLE);
				mIsPlaying = false;
				mIsPlaying = false;
				mvMediaPlayer.pauseAudio();
				mBtnStopAndPlay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_stop_btn));
				mBtnStopAndPlayHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_back_stop_btn));
				mvMediaPlayer.FinishPlayback();
				mIsFinish = true;
			}
		}

		// Elapsed time is recomputed from the percentage, e.g. a 200 s file at 25 shows 50 s;
		// files of 10 s or less keep their counter.
		if (nPlayerFileTime > 10) {
			nPlayerTime = (int) Math.round((nPlayerFileTime * (progress / 100.0)) );
			updataTime();
		}
		// Reset here so that later user drags are not taken as player updates.
		mIsOnDropUp = true;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking happens only when the drag ends; the 0–100 percentage is passed straight to
		// SetPlayIndex.
		int nValue = seekBar.getProgress();
		mvMediaPlayer.SetPlayIndex(nValue);
	}

	private void showToolsViews() {
		nToolsViewShowTickCount = 5;
		layoutBottomBar.setVisibility(View.VISIBLE);
		layoutTopBar.setVisibility(View.VISIBLE);
		// bottomButton is shown only in portrait, where bAnyway is true.
		if(bAnyway){
			bottomButton.setVisibility(View.VISIBLE);
		}else{
			bottomButton.setVisibility(View.GONE);
		}
	}

	private void hideToolsViews() {
		// Zero makes TimerThread send hide messages from its next tick onward.
		nToolsViewShowTickCount = 0;
		layoutBottomBar.setVisibility(View.GONE);
		layoutTopBar.setVisibility(View.GONE);
		bottomButton.setVisibility(View.GONE);
		
	}

	/**
	 * 初始化全屏popwin
	 */
	private void initFullScreenPopupWindow() {
		mFullScreenPopupview = View.inflate(getActivity(),
				R.layout.pw_video_backplay_quanping_menu, null);
		tvStartTimeHorizontal = (TextView) mFullScreenPopupview
				.findViewById(R.id.tvStartTimeHorizontal);
		tvStopTimeHorizontal = (TextView) mFullScreenPopupview
				.findViewById(R.id.tvStopTimeHorizontal);
		btnLastFileHorizontal = (Button) mFullScreenPopupview
				.findViewById(R.id.btnLastFlieHorizontal);
		btnLastFileHorizontal.setOnClickListener(this);
		btnNextFileHorizontal = (Button) mFullScreenPopupview
				.findViewById(R.id.btnNextFileHorizontal);
		btnNextFileHorizontal.setOnClickListener(this);
		btnCatpureHorizontal = (Button) mFullScreenPopupview
				.findViewById(R.id.btnCatpureHorizontal);
		btnCatpureHorizontal.setOnClickListener(this);
		mBtnStopAndPlayHorizontal = (Button) mFullScreenPopupview
				.findViewById(R.id.btnPBStopAndPlayHorizontal);
		mBtnStopAndPlayHorizontal.setOnClickListener(this);
		mBtnSoundHorizontal = (Button) mFullScreenPopupview
				.findViewById(R.id.btnPBAudioHorizontal);
		mBtnSoundHorizontal.setOnClickListener(this);
		seekBarPlayProgressHorizontal = (SeekBar) mFullScreenPopupview
				.findViewById(R.id.seekBarPlayProgressHorizontal);
		mBtnSoundHorizontal.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_monitor_open_video_selector));
		// Focusable popup with a transparent background; it carries the landscape copies of the
		// controls.
		mFullScreenPop = new PopupWindow(mFullScreenPopupview,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mFullScreenPop.setBackgroundDrawable(new ColorDrawable(0));
		// 动画
		mFullScreenSa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		// The scale above grows the popup vertically from zero to full height, pivoting on its
		// bottom edge, over 200 ms.
		mFullScreenSa.setDuration(200);
	}

	/**
	 * 展示全屏popwin
	 */
	private void showFullScreenPopupWindow(View parrent, int x, int y) {
		// Closing first prevents a second show on an already visible popup; it is always anchored
		// bottom-centre on mRoot.
		closeFullScreenPopupWindow();
		mFullScreenPop.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mFullScreenPopupview.startAnimation(mFullScreenSa);
	}

	/**
	 * 隐藏全屏popwin
	 */
	private void closeFullScreenPopupWindow() {
		LogUtils.sf("closePopupWindow");

		// Safe to call before initFullScreenPopupWindow or while hidden, because both cases are
		// checked.
		if (mFullScreenPop != null && mFullScreenPop.isShowing()) {
			mFullScreenPop.dismiss();
		}

	}

	/**
	 * Once-a-second countdown thread tied to a generation id; onResume starts one, and onResume
	 * and onStop retire it by bumping timerThreadID.
	 */
	class TimerThread extends Thread {

		int mThreadID = 0;

		public TimerThread(int nThreadID) {
			mThreadID = nThreadID;
		}

		public void run() {
			while (mThreadID == timerThreadID) {
				nToolsViewShowTickCount--;
				// After reaching zero the count is kept at 0, so a hide message is sent every
				// second until a click resets the count.
				if (nToolsViewShowTickCount <= 0) {
					Message message = new Message();
					message.arg1 = MSG_HIDE_TOOLVIEW;
					handler.sendMessage(message);
					nToolsViewShowTickCount = 0;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}
	

}
