/*
 * Hosts the infrared remote screens and picks one of three modes from the launching Intent. In
 * scene mode only the air-conditioner fragment is shown and the side menu is disabled. In control
 * mode the side panel gets the menu fragment and the content pane gets a device fragment chosen by
 * a numeric key. In add mode the type picker is shown first. Fragments call the public goto,
 * getter and setter methods to switch the content pane and to read room, floor, address and
 * selection values. The flags isControl, mIsSecene, isSelectedIRType and isFourFragment record the
 * mode and pane, and they drive the cancel button, the bus events and the back key.
 */
package com.galvonex.smarthouse.ljq.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.britera.global.BaseActivity;
import com.britera.news.monitor.gatelock.Event;
import com.galvonex.smarthouse.ljq.ir.fragment.AIRFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.DVDFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.FANSFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.IPTVFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.MenuFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.PJTFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.STBFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.SelectedBrandOrModelFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.SelectedIRTypeFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.SmartAddIRFragment;
import com.galvonex.smarthouse.ljq.ir.fragment.TVFragment;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.view.SlideHolder;

import java.util.ArrayList;
import java.util.List;

public class IRActivity extends BaseActivity
{
	private TextView mTv_title, mTv_study;
	private ImageView mIv_cancel;
	private SlideHolder mHolder;
	/**
	 * True while the type picker is the content pane; a back action then finishes the activity.
	 */
	private boolean isSelectedIRType = false;
	private SelectedBrandOrModelFragment mSelectedBrandFragment;
	/**
	 * -1 until a fragment calls setSelectedAddIRWay.
	 */
	private int selectedAddIRWay = -1;
	private int mRoomID, mFloorID, SELECTED_TYPE = -1, mStudyDeviceType;
	/**
	 * True once a device fragment is shown; a back action then returns to the type picker instead
	 * of finishing.
	 */
	private boolean isFourFragment = false;
	private boolean isControl = false;
	/**
	 * Holds the key of the device fragment last shown, matching the switch in gotoControlIRDevice:
	 * for example, 150 after gotoDVDFragment.
	 */
	private int isShowFragment = 0;
	private boolean mIsSecene = false;
	private int mStudyIRType = 0;
	private String mAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initView sets the content view and finds mIv_cancel, which initEvent needs, so initView
		// must run first.
		initView();
		initEvent();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("IRActivity.onResume");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initView()
	{
		setContentView(R.layout.activity_ir);
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_root_iractivity);
		setBarTintColor(linearLayout);

		// Any positive "type" extra hides the video area.
		int type = getIntent().getIntExtra("type", 0);
		if (type > 0)
		{
			findViewById(R.id.rl_ay_video_rl).setVisibility(View.GONE);
		}

		mIv_cancel = (ImageView) findViewById(R.id.iv_ay_ir_cancel);
		mTv_title = (TextView) findViewById(R.id.tv_ay_ir_title);
		mTv_study = (TextView) findViewById(R.id.tv_ay_ir_studyorcontrol);

		// 控制
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing "controlp_key" extra leaves key at -1, which means add mode.
			int key = intent.getIntExtra("controlp_key", -1);
			mAddress = intent.getStringExtra("ADDRESS");
			if (key != -1)
			{
				isControl = true;
				mIsSecene = intent.getBooleanExtra("isScene", false);

				if (mIsSecene)
				{
					// 是情景
					gotoARIScene(intent, mIsSecene);
					// The scene path returns early, so room, floor and studyirtype are never read
					// in scene mode.
					return;
				}
				else
				{
					// mHolder is only assigned in control mode; in the other modes it stays null
					// and closeMenu does nothing.
					mHolder = (SlideHolder) findViewById(R.id.slideholder_ay_ir_menulayout);

					gotoControlIRDevice(intent, key);
				}

			}
			mRoomID = intent.getIntExtra("RoomId", 0);
			mFloorID = intent.getIntExtra("floorId", 0);
			mStudyIRType = intent.getIntExtra("studyirtype", 0);
		}

		// In add mode this disables the side menu and shows the type picker.
		if (!isControl)
		{
			goneSlideHolder();
		}
	}

	// 打开IR设备控制界面
	private void gotoControlIRDevice(
		Intent intent, int key)
	{
		List<DeviceDTO> irDevices = intent.getParcelableArrayListExtra("irdevices");
		Bundle bundle = new Bundle();

		// The device list and deviceId go to the menu fragment in fl_ay_ir_menu, separate from the
		// content pane.
		bundle.putParcelableArrayList("irdevices", (ArrayList<? extends Parcelable>) irDevices);

		String address = intent.getStringExtra("ADDRESS");
		int type = intent.getIntExtra("type", 0);
		int deviceId = intent.getIntExtra("deviceId", 0);
		String floorName = intent.getStringExtra("floorName");
		String roomName = intent.getStringExtra("roomName");
		String deviceName = intent.getStringExtra("deviceName");
		int studyType = intent.getIntExtra("studyType", 1);
		String status = intent.getStringExtra("status");

		bundle.putInt("deviceId", deviceId);

		replaceMenuFragment(bundle);

		LogUtils.sf("deviceName=" + deviceName + ",address=" + address + ",floorName=" + floorName + ",roomName=" + roomName + ",type=" + type
			+ ",deviceId=" + deviceId + ",irDevices=null");

		// A second bundle is built for the device fragment; "controlp_key" is set to true in it.
		Bundle b = new Bundle();

		b.putString("address", address);
		b.putString("deviceName", deviceName);
		b.putString("floorName", floorName);
		b.putString("roomName", roomName);
		b.putString("status", status);
		b.putInt("type", type);

		b.putInt("deviceId", deviceId);
		b.putInt("studyType", studyType);
		b.putBoolean("controlp_key", true);

		// An unknown key shows no device fragment, so only the menu fragment is placed.
		switch (key)
		{
			case 110:
				gotoTVFragment(b);
				break;
			case 120:
				gotoAIRFragment(b);
				break;
			case 140:
				gotoFANSFragment(b);
				break;
			case 150:
				gotoDVDFragment(b);
				break;
			case 180:
				gotoPJTFragment(b);
				break;
			case 190:
				gotoSTBFragment(b);
				break;
			case 200:
				gotoIPTVFragment(b);
				break;

			default:
				break;
		}
	}

	// 情景使用时，St初始化IR哪种类型
	private void gotoARIScene(
		Intent intent, boolean isSecene)
	{
		// Every scene opens AIRFragment, carrying the scene type, address and ID alongside the
		// device fields.
		Bundle b = new Bundle();

		String ADDRESS = intent.getStringExtra("ADDRESS");
		String floorName = intent.getStringExtra("floorName");
		String roomName = intent.getStringExtra("roomName");
		String deviceName = intent.getStringExtra("deviceName");
		int deviceId = intent.getIntExtra("deviceId", 0);
		int scenetype = intent.getIntExtra("scenetype", 0);
		int sceneAddress = intent.getIntExtra("sceneAddress", 0);
		int sceneID = intent.getIntExtra("sceneID", 0);
		int studyType = intent.getIntExtra("studyType", 1);

		b.putBoolean("isSecene", isSecene);
		b.putString("address", ADDRESS);
		b.putString("floorName", floorName);
		b.putString("roomName", roomName);
		b.putInt("deviceId", deviceId);
		b.putInt("scenetype", scenetype);
		b.putInt("sceneAddress", sceneAddress);
		b.putInt("sceneID", sceneID);
		b.putString("deviceName", deviceName);

		b.putInt("studyType", studyType);

		gotoAIRFragment(b);
		// isControl is already true here, so goneSlideHolder only disables the holder and does not
		// swap in the type picker.
		goneSlideHolder();
	}

	private void goneSlideHolder()
	{
		// The holder is looked up here rather than taken from mHolder, because mHolder is null in
		// scene and add modes.
		SlideHolder holder = (SlideHolder) findViewById(R.id.slideholder_ay_ir_menulayout);
		holder.setEnabled(false);

		if (!isControl)
		{
			gotoSelectedIRType();
		}
	}

	/**
	 * Bus handler for the "EVENT_XXX" tag. Type 8888 runs back(), type 7777 runs back2(), and any
	 * other type is only printed.
	 */
	@Subscribe(
		tags = { @Tag("EVENT_XXX") })
	public void getStudyCommand(
		Event event)
	{
		System.out.println(event);
		if (event.type == 8888)
		{
			back();
		}
		else if (event.type == 7777)
		{
			back2();
		}
	}

	/**
	 * Unlike back(), the isControl test here is not part of the else chain. In control mode with a
	 * device fragment showing, finish() runs and the isFourFragment branch then also calls
	 * gotoSelectedIRType.
	 */
	public void back2()
	{

		// There is no return after onBackPressed, so scene mode still falls through to the checks
		// below.
		if (mIsSecene)
		{
			onBackPressed();

		}

		if (isControl)
		{
			finish();
		}

		if (isSelectedIRType)
		{
			finish();
		}
		else if (isFourFragment)
		{
			gotoSelectedIRType();
			isFourFragment = false;
		}
		else
		{
			onBackPressed();
		}
	}

	/**
	 * Follows the same order as the cancel button and the back key: control or picker finishes, a
	 * device fragment returns to the picker, otherwise the back stack is popped.
	 */
	public void back()
	{

		System.out.println("------------------");

		if (mIsSecene)
		{
			onBackPressed();

		}

		if (isControl)
		{
			finish();
		}
		else if (isSelectedIRType)
		{
			finish();
		}
		else if (isFourFragment)
		{
			gotoSelectedIRType();
			isFourFragment = false;
		}
		else
		{
			onBackPressed();
		}
	}

	private void initEvent()
	{
		mIv_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(
				View v)
			{

				if (mIsSecene)
				{
					onBackPressed();

				}

				if (isControl)
				{
					finish();
				}
				else if (isSelectedIRType)
				{
					finish();
				}
				else if (isFourFragment)
				{
					gotoSelectedIRType();
					isFourFragment = false;
				}
				else
				{
					onBackPressed();
				}

			}
		});
	}

	/**
	 * The transaction is added to the back stack, so onBackPressed restores the previous menu.
	 */
	public void replaceMenuFragment(
		Bundle bundle)
	{
		MenuFragment mf = new MenuFragment();
		if (bundle != null)
		{
			mf.setArguments(bundle);
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_ay_ir_menu, mf);
		// 事务回滚
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Hides the study hint and sets isSelectedIRType, so the next back action finishes the
	 * activity.
	 */
	public void gotoSelectedIRType()
	{
		checkHintVissble();
		isSelectedIRType = true;
		SelectedIRTypeFragment vf = new SelectedIRTypeFragment();
		replaceFragment(vf);
	}

	public void gotoSelectedBrand(
		Bundle bundle)
	{
		isSelectedIRType = false;
		// Kept in a field because newListFilter delegates to it; gotoSelectedBrand must have run
		// before newListFilter is called.
		mSelectedBrandFragment = new SelectedBrandOrModelFragment();
		if (bundle != null)
		{
			mSelectedBrandFragment.setArguments(bundle);
		}
		replaceFragment(mSelectedBrandFragment);
	}

	public void gotoSmartAddIR(
		Bundle bundle)
	{
		isSelectedIRType = false;
		SmartAddIRFragment smart = new SmartAddIRFragment();
		if (bundle != null)
		{
			smart.setArguments(bundle);
		}
		replaceFragment(smart);
	}

	private void checkHintVissble()
	{
		if (mTv_study != null)
		{
			if (mTv_study.getVisibility() == View.VISIBLE)
			{
				mTv_study.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every device goto method clears isSelectedIRType, sets isFourFragment, replaces the content
	 * pane and then records its key in isShowFragment.
	 */
	public void gotoAIRFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;

		AIRFragment af = new AIRFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 120;
	}

	public void gotoTVFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;
		TVFragment af = new TVFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 110;
	}

	public void gotoSTBFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;
		STBFragment af = new STBFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 190;
	}

	public void gotoIPTVFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;
		IPTVFragment af = new IPTVFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 200;
	}

	public void gotoPJTFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;
		PJTFragment af = new PJTFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 180;
	}

	public void gotoDVDFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;
		DVDFragment af = new DVDFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 150;
	}

	public void gotoFANSFragment(
		Bundle bundle)
	{

		isSelectedIRType = false;
		isFourFragment = true;
		FANSFragment af = new FANSFragment();
		if (bundle != null)
		{
			af.setArguments(bundle);
		}

		replaceFragment(af);
		isShowFragment = 140;
	}

	public SelectedBrandOrModelFragment.ListFilter newListFilter()
	{
		return mSelectedBrandFragment.newListFilter();
	}

	@Override
	public boolean onKeyDown(
		int keyCode, KeyEvent event)
	{

		// In scene mode all keys get the default handling.
		if (mIsSecene)
		{
			return super.onKeyDown(keyCode, event);

		}
		else
		{

			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// In control mode or with the picker showing, back finishes and returns false.
				// With a device fragment showing, back returns to the picker and consumes the key.
				// Otherwise the default handling pops the back stack.
				if (isControl)
				{
					finish();
					return false;
				}
				else if (isSelectedIRType)
				{
					finish();
					return false;
				}
				else if (isFourFragment)
				{
					gotoSelectedIRType();
					isFourFragment = false;
					return true;
				}
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Each content swap goes onto the back stack, which the onBackPressed fallbacks unwind one
	 * pane at a time.
	 */
	private void replaceFragment(
		Fragment fragment)
	{
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_ay_ir_content, fragment);
		// 事务回滚
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void sendMACIntoStudy()
	{
		Intent intent = new Intent();
		// Sends a broadcast with COMMAND 200 on this action, for whatever receiver is registered
		// for it.
		intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent.putExtra("COMMAND", 200);
		sendBroadcast(intent);
	}

	public void setSelectedIRType(
		boolean isSelectedIRType)
	{
		this.isSelectedIRType = isSelectedIRType;
	}

	public void setTitleText(
		String title)
	{
		mTv_title.setText(title);
	}

	public String getmAddress()
	{
		return mAddress;
	}

	public int getSelectedAddIRWay()
	{
		return selectedAddIRWay;
	}

	public void setSelectedAddIRWay(
		int selectedAddIRWay)
	{
		this.selectedAddIRWay = selectedAddIRWay;
	}

	public void setSELECTED_TYPE(
		int type)
	{
		SELECTED_TYPE = type;
	}

	public void closeMenu()
	{
		if (mHolder != null)
		{
			mHolder.close();
		}
	}

	public int getSELECTED_TYPE()
	{
		return SELECTED_TYPE;
	}

	public int getRoomID()
	{
		return mRoomID;
	}

	public int getFloorID()
	{
		return mFloorID;
	}

	public int getStudyDeviceType()
	{
		return mStudyDeviceType;
	}

	public int getmStudyIRType()
	{
		return mStudyIRType;
	}

	public int getIsShowFragment()
	{
		return isShowFragment;
	}

	public TextView getTv_study()
	{
		return mTv_study;
	}

	public void setOnActivityResult(
		String irValues, int deviceId)
	{
		Intent intent = new Intent();
		intent.putExtra("IRVALUES", irValues);
		intent.putExtra("deviceId", deviceId);
		// Returns the IR values and deviceId to the caller with result code 1, then finishes.
		this.setResult(1, intent);
		finish();

	}

	@Override
	public boolean onTouchEvent(
		MotionEvent event)
	{
		// Any touch the views do not consume closes the soft keyboard.
		SystemUtils.closeHintKbTwo(IRActivity.this);
		return super.onTouchEvent(event);
	}

	/**
	 * 对象被清理时回调
	 *
	 * @throws Throwable
	 */
	@Override
	protected void finalize()
		throws Throwable
	{
		// 输出一行日志
		LogUtils.memory("finalize() GC() 回收IRActivity -->>");
		// Only logs when the instance is collected, then defers to the default finalize.
		super.finalize();
	}

}
