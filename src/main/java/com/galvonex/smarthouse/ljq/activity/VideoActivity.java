/*
 * Hosts every video page in one container and picks the first page from the starting intent: a
 * play page for a preset device, or the camera list, optionally with one camera's alarm page on
 * top. Only alarm pages go onto the fragment back stack, so the stack count tells whether anything
 * lies above the first page.
 */
package com.galvonex.smarthouse.ljq.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.video.fragment.VideoAlarmFragment;
import com.galvonex.smarthouse.ljq.video.fragment.VideoFragment;
import com.galvonex.smarthouse.ljq.video.fragment.VideoPlayFragment;

/**
 * 视频界面的宿主: 摄像头列表、播放、回放、设置、添加和报警消息的 fragment 都显示在
 * fl_ay_video_content 里.
 * <p>
 * Extras:
 * <ul>
 * <li>none: the camera list (VideoFragment);</li>
 * <li>"presetting" = 1 with "device" (VideoDTO), "cateID", "address", "devicename": plays that
 * camera to save or look at the preset position of a device (RoomDeviceActivity);</li>
 * <li>"COMM" = 1 with "device": opened from an alarm notification, shows the alarm messages of
 * that camera over the camera list (XGPushService).</li>
 * </ul>
 */
public class VideoActivity extends Activity {

	private boolean isVideoFragment = false;//当前显示的是否是视频列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// After a restart the fragment manager brings its fragments back by itself.
		if (savedInstanceState == null) {
			showStartFragment(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is kept as the current one, so later getIntent calls see its extras. Only
		// "COMM" is acted on here; a "presetting" extra in a new intent changes nothing on screen.
		setIntent(intent);
		// A new alarm notification while the screen is open shows that camera's alarms.
		if (intent.getIntExtra("COMM", 0) == 1) {
			gotoAlarmVideo((VideoDTO) intent.getParcelableExtra("device"));
		}
	}

	private void showStartFragment(Intent intent) {
		VideoDTO device = intent.getParcelableExtra("device");
		// The play page needs the camera. With "presetting" = 1 but no "device", the camera list
		// is shown instead.
		if (intent.getIntExtra("presetting", 0) == 1 && device != null) {
			//预置位: 直接播放这个摄像头
			VideoPlayFragment play = new VideoPlayFragment();
			// The play page gets the camera's fields one by one as plain arguments, plus the
			// preset data from the intent. A missing "cateID" becomes 0 and missing strings become
			// null.
			Bundle bundle = new Bundle();
			bundle.putString("devid", device.DevID);
			bundle.putString("name", device.Name);
			bundle.putString("strip", device.strip);
			bundle.putString("user", device.User);
			bundle.putString("pwd", device.Pwd);
			bundle.putString("macid", device.macid);
			bundle.putString("imguri", device.imguri);
			bundle.putInt("contrast", device.Contrast);
			bundle.putInt("brightness", device.Brightness);
			bundle.putBoolean("presetting", true);
			bundle.putInt("cateID", intent.getIntExtra("cateID", 0));
			bundle.putString("address", intent.getStringExtra("address"));
			bundle.putString("devicename", intent.getStringExtra("devicename"));
			play.setArguments(bundle);
			showRoot(play);
		} else {
			// The two transactions run in the order they were committed, so the alarm page
			// replaces the list right after it is shown. Because the list is not on the back
			// stack, back from the alarm page returns to the list.
			showRoot(new VideoFragment());
			//报警通知: 列表上面显示这个摄像头的报警消息
			if (intent.getIntExtra("COMM", 0) == 1) {
				gotoAlarmVideo(device);
			}
		}
	}

	private void showRoot(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The page is not added to the back stack, so back never returns to a page that this one
		// replaced.
		ft.replace(R.id.fl_ay_video_content, fragment);
		ft.commit();
	}

	/**
	 * Leaves the page of the given fragment: the camera list (or a page with nothing under it)
	 * closes this screen, any other page goes back to the page under it.
	 *
	 * @param fragmentName class name of the fragment asking, or "" for the page on top
	 */
	public void backPressed(String fragmentName) {
		LogUtils.sf("backPressed fragmentName=" + fragmentName);
		FragmentManager manager = getFragmentManager();
		// The name test lets the list close the screen even with entries on the stack. Passing ""
		// never matches, so then only the count decides: with no entries, as on the start page,
		// the screen finishes; otherwise the top alarm page is popped.
		if (VideoFragment.class.getName().equals(fragmentName) || manager.getBackStackEntryCount() == 0) {
			finish();
		} else {
			manager.popBackStack();
		}
	}

	/**
	 * Shows the alarm messages of one camera over the current page.
	 */
	public void gotoAlarmVideo(VideoDTO video) {
		if (video == null) {
			LogUtils.sf("gotoAlarmVideo: no camera");
			return;
		}
		VideoAlarmFragment alarmFragment = new VideoAlarmFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("device", video);
		alarmFragment.setArguments(bundle);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The page is added to the back stack, so popping it brings back the page it replaced.
		// Opening two in a row stacks two entries, and each back removes one.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.fl_ay_video_content, alarmFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * The camera list tells when it is (true) or is no longer (false) the page shown.
	 */
	public void setIsVideoFragment(boolean isVideoFragment) {
		this.isVideoFragment = isVideoFragment;
	}

	@Override
	public void onBackPressed() {
		// The camera list is the first page: back from it closes the screen.
		if (isVideoFragment) {
			finish();
		} else {
			backPressed("");
		}
	}
}
