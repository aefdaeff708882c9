/*
 * Shows one page of up to six device shortcuts on the main screen and lets the user toggle, open
 * or delete them. The page index, floor name and room name come from the fragment arguments. The
 * device list for that page is fetched from MainActivity and written back to it after any change.
 * Tiles are drawn into three parallel lists of views. mTempPosition records which tile was last
 * tapped or long-pressed, and the delete dialog reads it. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, updates tile icons when a status message arrives for a
 * matching device address.
 */
package com.galvonex.smarthouse.ljq.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.britera.device.AircddActivity;
import com.britera.device.AirpurifierActivity;
import com.britera.device.DVDActivity;
import com.britera.device.DimmWindowDoorActivity;
import com.britera.device.DimmingLightActivity;
import com.britera.device.FanActivity;
import com.britera.device.ProjectorActivity;
import com.britera.device.SoundActivity;
import com.britera.device.StbActivity;
import com.britera.device.WaterheaterActivity;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.galvonex.smarthouse.ljq.utils.AppUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面 设备快捷
 */
public class MainDeviceShortcutFragment extends MainShortcutFragment {

	/**
	 * Root of the inflated layout; every findViewById in initView searches under it, so
	 * onCreateView must run first.
	 */
	private View mRoot;
	private TextView mTv_name;
	private TextView mTv_temperature;
	/**
	 * mImages, mTextViews and mLayouts are parallel lists: index i is tile i in the order one to
	 * six, and each holds exactly six entries once initView has run.
	 */
	private ArrayList<ImageView> mImages;
	private ArrayList<TextView> mTextViews;
	private ArrayList<RelativeLayout> mLayouts;

	/**
	 * Page index taken from the "position" argument; it is the key used to fetch and store this
	 * page's shortcut list in MainActivity.
	 */
	private int mPosition;
	private String mFloorName;
	private String mRoomName;
	/**
	 * Devices shown on this page, in tile order; null when MainActivity returns nothing for this
	 * page, and then every tile is hidden.
	 */
	private ArrayList<DeviceDTO> mDevices;
	/**
	 * Tile index 0 to 5 set by the click and long-click listeners; the delete dialog's confirm
	 * action removes the device at this index.
	 */
	private int mTempPosition;

	/**
	 * One dialog is shared by the delete prompt and the empty-shortcut prompt; only its hint text
	 * differs, and confirming either one deletes the device at mTempPosition.
	 */
	private TextViewDialog mDeleteShortcutDialog;
	// 设备数据变化
	private DeviceDataReceiver mUpdateStateReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mImages = new ArrayList<ImageView>();
		mTextViews = new ArrayList<TextView>();
		mLayouts = new ArrayList<RelativeLayout>();
		// 初始化receiver对象和注册Filter
		mUpdateStateReceiver = new DeviceDataReceiver();
		// Listens on the same action that this fragment uses when it sends commands, but the
		// receiver only acts on COMMAND 90.
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		// From API 33 the export flag is passed, so only broadcasts from this app reach the
		// receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mUpdateStateReceiver, mfilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mUpdateStateReceiver, mfilter);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置fragment对应的布局layout
		mRoot = inflater.inflate(R.layout.ft_shortcut_main, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initData fills the lists that initView builds, initEvent needs the
		// mDevices that initData loaded, and initDialog creates the dialog before any click can be
		// dispatched on the main thread.
		initView();
		initData();
		initEvent();
		initDialog();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the activity would keep a receiver
		// that refers to a destroyed fragment.
		getActivity().unregisterReceiver(mUpdateStateReceiver);
		super.onDestroy();
	}

	private void initView() {
		mTv_name = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_name);
		ImageView mIv_one = (ImageView) mRoot
				.findViewById(R.id.iv_ft_main_shortcut_one);
		TextView mTv_one = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_one);
		ImageView mIv_two = (ImageView) mRoot
				.findViewById(R.id.iv_ft_main_shortcut_two);
		TextView mTv_two = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_two);
		ImageView mIv_three = (ImageView) mRoot
				.findViewById(R.id.iv_ft_main_shortcut_three);
		TextView mTv_three = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_three);
		ImageView mIv_four = (ImageView) mRoot
				.findViewById(R.id.iv_ft_main_shortcut_four);
		TextView mTv_four = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_four);
		ImageView mIv_five = (ImageView) mRoot
				.findViewById(R.id.iv_ft_main_shortcut_five);
		TextView mTv_five = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_five);
		ImageView mIv_six = (ImageView) mRoot
				.findViewById(R.id.iv_ft_main_shortcut_six);
		TextView mTv_six = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_six);
		mTv_temperature = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_temperature);

		// The lists outlive the view because they are created in onCreate, so clearing them keeps
		// exactly six entries if the view is built again.
		mImages.clear();
		mImages.add(mIv_one);
		mImages.add(mIv_two);
		mImages.add(mIv_three);
		mImages.add(mIv_four);
		mImages.add(mIv_five);
		mImages.add(mIv_six);

		mTextViews.clear();
		mTextViews.add(mTv_one);
		mTextViews.add(mTv_two);
		mTextViews.add(mTv_three);
		mTextViews.add(mTv_four);
		mTextViews.add(mTv_five);
		mTextViews.add(mTv_six);

		RelativeLayout rl_one = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ft_main_shortcut_one);
		RelativeLayout rl_two = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ft_main_shortcut_two);
		RelativeLayout rl_three = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ft_main_shortcut_three);
		RelativeLayout rl_four = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ft_main_shortcut_four);
		RelativeLayout rl_five = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ft_main_shortcut_five);
		RelativeLayout rl_six = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ft_main_shortcut_six);
		mLayouts.clear();
		mLayouts.add(rl_one);
		mLayouts.add(rl_two);
		mLayouts.add(rl_three);
		mLayouts.add(rl_four);
		mLayouts.add(rl_five);
		mLayouts.add(rl_six);

		// The temperature label is always hidden on this page.
		mTv_temperature.setVisibility(View.INVISIBLE);
	}

	// 处理获取的数据，并更新UI
	private void initData() {
		Bundle bundle = getArguments();
		// Floor and room names are also passed on to control screens in gotoControlDevice.
		mFloorName = bundle.getString("floorName");
		mRoomName = bundle.getString("roomName");
		mPosition = bundle.getInt("position");
		// The returned list is edited in place when a device is deleted or a status arrives, then
		// handed back through setShortcutData.
		mDevices = ((MainActivity) getActivity()).getShortcutData(mPosition);
		if (TextUtils.isEmpty(mRoomName)) {
			mRoomName = getString(R.string.scenemodel);
		}
		mTv_name.setText(mRoomName);
		// No data for this page: all six icons and labels are hidden, and initEvent removes their
		// listeners.
		if (mDevices == null) {
			for (int i = 0; i < mImages.size(); i++) {
				mImages.get(i).setVisibility(View.INVISIBLE);
				mTextViews.get(i).setVisibility(View.INVISIBLE);
			}
		} else {
			// Hides the tiles past the end of the list; for example, with 4 devices tiles 4 and 5
			// are hidden. With 6 or more devices the loop does not run.
			for (int i = mDevices.size(); i < mImages.size(); i++) {
				mImages.get(i).setVisibility(View.INVISIBLE);
				mTextViews.get(i).setVisibility(View.INVISIBLE);
			}
			// At most six devices are drawn; with 8 devices, entries 6 and 7 get no tile.
			for (int i = 0; i < mDevices.size() && i < 6; i++) {
				DeviceDTO dto = mDevices.get(i);
				int cateID = dto.get_cateID();
				LogUtils.sf("img=" + dto.get_imagePath() + ",status="
						+ dto.get_status());
				// The drawable is found by name. Categories 110 to 200 in steps of 10 always use
				// the plain image name. Other categories use the name with "off" appended when the
				// status is "0", "00" or "63". getIdentifier returns 0 when no drawable has that
				// name.
				int id = 0;
				// 处理设备状态
				if (cateID == 110 || cateID == 120
						|| cateID == 130
						|| cateID == 140
						|| cateID == 150 || cateID == 160
						|| cateID == 170
						|| cateID == 180
						|| cateID == 190
						|| cateID == 200) {
					id = getResources().getIdentifier(dto.get_imagePath(),
							"drawable", AppUtils.getPackageName(getActivity()));
				} else {
					// Example: image path "lamp" with status "00" looks up drawable "lampoff";
					// status "1" looks up "lamp".
					if ("0".equals(dto.get_status())
							|| "00".equals(dto.get_status())
							|| "63".equals(dto.get_status())) {
						id = getResources().getIdentifier(
								dto.get_imagePath() + "off", "drawable",
								AppUtils.getPackageName(getActivity()));
					} else {
						id = getResources().getIdentifier(dto.get_imagePath(),
								"drawable", AppUtils.getPackageName(getActivity()));
					}

				}
				mImages.get(i).setImageResource(id);
				mTextViews.get(i).setText(dto.get_name());
			}
		}
	}

	private void initEvent() {
		// Only tiles that have a device get listeners; the rest are cleared so a stale listener
		// cannot index past the end of mDevices.
		for (int i = 0; i < 6; i++) {
			if (mDevices != null && i < mDevices.size()) {
				mLayouts.get(i).setOnLongClickListener(longClickListener);
				mLayouts.get(i).setOnClickListener(clickListener);
			} else {
				mLayouts.get(i).setOnLongClickListener(null);
				mLayouts.get(i).setOnClickListener(null);
			}
		}
	}

	private void initViewEvent() {
		// Redraws the tiles after a deletion. For example, with 3 devices where tile 1 is deleted,
		// the old entry 2 is now drawn in tile 1 and tile 2 is hidden. mDevices is non-null here
		// because the method is only called after a removal from it.
		for (int i = mDevices.size(); i < mImages.size(); i++) {
			mImages.get(i).setVisibility(View.INVISIBLE);
			mTextViews.get(i).setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < mDevices.size() && i < 6; i++) {
			DeviceDTO dto = mDevices.get(i);
			int cateID = dto.get_cateID();
			LogUtils.sf("img=" + dto.get_imagePath() + ",status="
					+ dto.get_status());
			int id = 0;
			// 处理设备状态
			if (cateID == 110 || cateID == 120
					|| cateID == 130
					|| cateID == 140 || cateID == 150
					|| cateID == 160 || cateID == 170
					|| cateID == 180
					|| cateID == 190
					|| cateID == 200) {
				id = getResources().getIdentifier(dto.get_imagePath(),
						"drawable", AppUtils.getPackageName(getActivity()));
			} else {
				if ("0".equals(dto.get_status())
						|| "00".equals(dto.get_status())
						|| "63".equals(dto.get_status())) {
					id = getResources().getIdentifier(
							dto.get_imagePath() + "off", "drawable",
							AppUtils.getPackageName(getActivity()));
				} else {
					id = getResources().getIdentifier(dto.get_imagePath(),
							"drawable", AppUtils.getPackageName(getActivity()));
				}

			}
			mImages.get(i).setImageResource(id);
			mTextViews.get(i).setText(dto.get_name());
		}
		// Re-attaching listeners removes them from the tile that just became empty.
		initEvent();
	}

	private void initDialog() {
		// Built once per fragment instance; both buttons close it after their work.
		if (mDeleteShortcutDialog == null) {
			mDeleteShortcutDialog = new TextViewDialog(getActivity(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ShortcutDao shortcutDao = ShortcutDao.getInstance();
							// The stored shortcut is deleted by device address under the current
							// gateway mac before the list entry is removed, because the address is
							// read through mTempPosition.
							shortcutDao.deleteAddress(getActivity(),
									CrashApplication.mac, mDevices.get(
											mTempPosition).get_address());
							// Removing the entry shifts later devices down one tile, which
							// initViewEvent then redraws.
							mDevices.remove(mTempPosition);
							initViewEvent();
							((MainActivity) getActivity()).setShortcutData(
									mDevices, mPosition);
							// When the last shortcut on this page is gone, MainActivity is asked
							// to rebuild its shortcut pages.
							if (mDevices.size() == 0) {
								((MainActivity) getActivity())
										.initPageShortcut();
							}
							mDeleteShortcutDialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDeleteShortcutDialog.dismiss();
						}
					}, getString(R.string.delete),
					getString(R.string.deleteshortcut),
					getString(R.string.okbtn), getString(R.string.cancelbtn));
		}
	}

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Maps the pressed tile's layout id to its index; an unknown id leaves mTempPosition
			// at its previous value.
			switch (v.getId()) {
			case R.id.rl_ft_main_shortcut_one:
				mTempPosition = 0;
				break;
			case R.id.rl_ft_main_shortcut_two:
				mTempPosition = 1;
				break;
			case R.id.rl_ft_main_shortcut_three:
				mTempPosition = 2;
				break;
			case R.id.rl_ft_main_shortcut_four:
				mTempPosition = 3;
				break;
			case R.id.rl_ft_main_shortcut_five:
				mTempPosition = 4;
				break;
			case R.id.rl_ft_main_shortcut_six:
				mTempPosition = 5;
				break;
			default:
				break;
			}
			// 删除设备快捷
			mDeleteShortcutDialog.setTextHint(getString(R.string.deleteshortcut));
			// Returning true consumes the long press, so the normal click listener does not also
			// fire.
			mDeleteShortcutDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			return true;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_ft_main_shortcut_one:
				mTempPosition = 0;
				break;
			case R.id.rl_ft_main_shortcut_two:
				mTempPosition = 1;
				break;
			case R.id.rl_ft_main_shortcut_three:
				mTempPosition = 2;
				break;
			case R.id.rl_ft_main_shortcut_four:
				mTempPosition = 3;
				break;
			case R.id.rl_ft_main_shortcut_five:
				mTempPosition = 4;
				break;
			case R.id.rl_ft_main_shortcut_six:
				mTempPosition = 5;
				break;
			default:
				break;
			}

			LogUtils.sf("点击设备-->>cateId="
					+ mDevices.get(mTempPosition).get_cateID());

			// A category of -1 marks an empty shortcut; tapping it offers deletion with a
			// different hint instead of a control action.
			if (-1 == mDevices
					.get(mTempPosition).get_cateID()) {
				// 空设备快捷
				mDeleteShortcutDialog.setTextHint(getString(R.string.nullshortcut));
				mDeleteShortcutDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				DeviceDTO selectDevice = mDevices.get(mTempPosition);
				int cateId = selectDevice.get_cateID();
				String newAddress = selectDevice.get_address();
				Intent intent = new Intent();
				// setPackage limits the broadcast to this app; the ADDRESS extra selects the
				// device.
				intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
				intent.setPackage(getActivity().getPackageName());
				intent.putExtra("ADDRESS", newAddress);
				// 开关类设备直接发送开/关命令，其余设备进入控制界面
				if (cateId == 1
						|| cateId == 6
						|| cateId == 3
						|| cateId == 35
						|| cateId == 36
						|| cateId == 37
						|| cateId == 25) {
					// Category 1, 3, 6, 25, 35, 36 or 37: status "0", "00" or "63" sends COMMAND
					// 40, and any other status sends 41. The tile icon changes only when a status
					// broadcast comes back.
					if ("0".equals(selectDevice.get_status())
							|| "00".equals(selectDevice.get_status())
							|| "63".equals(selectDevice.get_status())) {
						intent.putExtra("COMMAND", 40);
						getActivity().sendBroadcast(intent);
					} else {
						intent.putExtra("COMMAND", 41);
						getActivity().sendBroadcast(intent);
					}
				} else {
					// Every other category opens a control screen.
					gotoControlDevice(selectDevice);
				}
			}
		}

		private void gotoControlDevice(DeviceDTO device) {
			int cateId = device.get_cateID();
			String newAddress = device.get_address();
			String name = device.get_name();
			String status = device.get_status();
			Intent intent = new Intent();
			intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intent.setPackage(getActivity().getPackageName());
			intent.putExtra("ADDRESS", newAddress);
			Intent startCtlIntent = new Intent();
			startCtlIntent.putExtra("ADDRESS", newAddress);
			startCtlIntent.putExtra("floorName", mFloorName);
			startCtlIntent.putExtra("roomName", mRoomName);
			startCtlIntent.putExtra("deviceName", name);
			List<DeviceDTO> irDevices = null;
			// When macSymbol is above 1, the IR devices of the same room are loaded by the IR
			// category name and passed to IRActivity in the cases below; otherwise irDevices stays
			// null.
			if (CrashApplication.macSymbol > 1) {
				LogUtils.sf("房间ID device.getRoomID()=" + device.getRoomID());
				irDevices = DBDevice.getSecDeviceListByCateName(
						getActivity(), device.getRoomID(), getString(R.string.IR), 1);
			}
			// 处理设备状态
			switch (cateId) {
			// Dimmer and window cases build their own intent with "cateId", "name" and "status"
			// extras instead of the shared startCtlIntent keys.
			case 2:
				Intent dimIntent = new Intent(getActivity(),
						DimmingLightActivity.class);
				dimIntent.putExtra("ADDRESS", newAddress);
				dimIntent.putExtra("cateId", 2);
				dimIntent.putExtra("name", name);
				dimIntent.putExtra("status", status);
				Log.v("SocketConnection", String.format(
						"dimlight: name=%s, id=%d,status=%s,address=%s", name, cateId,
						status, newAddress));
				startActivity(dimIntent);
				break;
			case 4:
				Intent dimgrainIntent = new Intent(getActivity(),
						DimmWindowDoorActivity.class);
				dimgrainIntent.putExtra("ADDRESS", newAddress);
				dimgrainIntent.putExtra("cateId", 4);
				dimgrainIntent.putExtra("name", name);
				dimgrainIntent.putExtra("status", status);
				startActivity(dimgrainIntent);
				break;
			case 5:
				Intent windowIntent = new Intent(getActivity(),
						DimmWindowDoorActivity.class);
				windowIntent.putExtra("ADDRESS", newAddress);
				windowIntent.putExtra("cateId", 5);
				windowIntent.putExtra("name", name);
				windowIntent.putExtra("status", status);
				startActivity(windowIntent);
				break;
			// Category 6 opens the same screen with cateId 4, the same extra sent for category 4.
			case 6:
				Intent windownewIntent = new Intent(getActivity(),
						DimmWindowDoorActivity.class);
				windownewIntent.putExtra("ADDRESS", newAddress);
				windownewIntent.putExtra("cateId", 4);
				windownewIntent.putExtra("name", name);
				windownewIntent.putExtra("status", status);
				startActivity(windownewIntent);
				break;
			// Categories 110, 120, 140 and 150 and 180 share one pattern: IRActivity with
			// studyType, controlp_key and the room's IR list when macSymbol is above 1, otherwise
			// a dedicated control activity.
			case 110:
				if (CrashApplication.macSymbol > 1) {
					int studyType = device.getStudyType();
					startCtlIntent.putExtra("studyType", studyType);
					startCtlIntent.putExtra("controlp_key", 110);
					startCtlIntent.putParcelableArrayListExtra("irdevices",
							(ArrayList) irDevices);
					startCtlIntent.setClass(getActivity(), IRActivity.class);
				} else {
					startCtlIntent.setClass(getActivity(), StbActivity.class);
				}
				startActivity(startCtlIntent);
				break;
			case 120:
				if (CrashApplication.macSymbol > 1) {
					int studyType = device.getStudyType();
					startCtlIntent.putExtra("studyType", studyType);
					startCtlIntent.putExtra("controlp_key", 120);
					startCtlIntent.putParcelableArrayListExtra("irdevices",
							(ArrayList) irDevices);
					startCtlIntent.setClass(getActivity(), IRActivity.class);
				} else {
					startCtlIntent.setClass(getActivity(), AircddActivity.class);
				}
				startActivity(startCtlIntent);
				break;
			case 130:
				startCtlIntent.setClass(getActivity(),
						AirpurifierActivity.class);
				startActivity(startCtlIntent);
				break;
			case 140:
				if (CrashApplication.macSymbol > 1) {
					int studyType = device.getStudyType();
					startCtlIntent.putExtra("studyType", studyType);
					startCtlIntent.putExtra("controlp_key", 140);
					startCtlIntent.putParcelableArrayListExtra("irdevices",
							(ArrayList) irDevices);
					startCtlIntent.setClass(getActivity(), IRActivity.class);
				} else {
					startCtlIntent.setClass(getActivity(), FanActivity.class);
				}
				startActivity(startCtlIntent);
				break;
			case 150:
				if (CrashApplication.macSymbol > 1) {
					int studyType = device.getStudyType();
					startCtlIntent.putExtra("studyType", studyType);
					startCtlIntent.putExtra("controlp_key", 150);
					startCtlIntent.putParcelableArrayListExtra("irdevices",
							(ArrayList) irDevices);
					startCtlIntent.setClass(getActivity(), IRActivity.class);
				} else {
					startCtlIntent.setClass(getActivity(), DVDActivity.class);
				}
				startActivity(startCtlIntent);
				break;
			case 160:
				startCtlIntent.setClass(getActivity(), SoundActivity.class);
				startActivity(startCtlIntent);
				break;
			case 170:
				startCtlIntent
						.setClass(getActivity(), WaterheaterActivity.class);
				startActivity(startCtlIntent);
				break;
			case 180:
				if (CrashApplication.macSymbol > 1) {
					int studyType = device.getStudyType();
					startCtlIntent.putExtra("studyType", studyType);
					startCtlIntent.putExtra("controlp_key", 180);
					startCtlIntent.putParcelableArrayListExtra("irdevices",
							(ArrayList) irDevices);
					startCtlIntent.setClass(getActivity(), IRActivity.class);
				} else {
					startCtlIntent.setClass(getActivity(),
							ProjectorActivity.class);
				}
				startActivity(startCtlIntent);
				break;
			// Categories 190 and 200 always open IRActivity, whatever the value of macSymbol.
			case 190:
				int studyType = device.getStudyType();
				startCtlIntent.putExtra("studyType", studyType);
				startCtlIntent.putExtra("controlp_key", 190);
				startCtlIntent.putParcelableArrayListExtra("irdevices",
						(ArrayList) irDevices);
				startCtlIntent.setClass(getActivity(), IRActivity.class);
				startActivity(startCtlIntent);
				break;
			case 200:
				int studyType1 = device.getStudyType();
				startCtlIntent.putExtra("studyType", studyType1);
				startCtlIntent.putExtra("controlp_key", 200);
				startCtlIntent.putParcelableArrayListExtra("irdevices",
						(ArrayList) irDevices);
				startCtlIntent.setClass(getActivity(), IRActivity.class);
				startActivity(startCtlIntent);
				break;
			default:
				break;
			}
		}

	};

	// 设备数据变化广播接收者
	private class DeviceDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing COMMAND extra reads as 0 and is ignored; the 40 and 41 commands this
			// fragment sends on the same action are ignored too.
			int intCmd = intent.getIntExtra("COMMAND", 0);
			String address = intent.getStringExtra("ADDRESS");
			if (intCmd == 90) {
				if (mDevices == null) {
					return;
				}
				String csStatus = intent
						.getStringExtra("STATUS");
				for (int i = 0; i < mDevices.size(); i++) {
					// Every tile whose device address matches is updated, so duplicates of one
					// address all change.
					if (mDevices.get(i).get_address().equals(address)) {
						mDevices.get(i).set_status(csStatus);
						updateDeviceState(i);
					}
				}
			}
		}
	}

	private void updateDeviceState(int position) {
		DeviceDTO dto = mDevices.get(position);
		// No category check here, unlike initData, so the "off" suffix rule applies to every
		// category when a status arrives.
		int id = 0;
		if ("0".equals(dto.get_status()) || "00".equals(dto.get_status())
				|| "63".equals(dto.get_status())) {
			id = getResources().getIdentifier(dto.get_imagePath() + "off",
					"drawable", AppUtils.getPackageName(getActivity()));
		} else {
			id = getResources().getIdentifier(dto.get_imagePath(), "drawable",
					AppUtils.getPackageName(getActivity()));
		}
		// The list with the new status is pushed back to MainActivity, so a rebuilt page shows the
		// latest state.
		mImages.get(position).setImageResource(id);

		((MainActivity) getActivity()).setShortcutData(mDevices, mPosition);
	}
}
