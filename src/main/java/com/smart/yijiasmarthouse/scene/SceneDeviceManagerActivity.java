/*
 * Lets the user choose which devices of one floor and room belong to a scene, and what each device
 * does in that scene. The launching intent supplies the scene ID, scene address, floor and room.
 * The devices are loaded into mDeviceList and shown by the inner adapter. In each row, the
 * checkbox adds the device to the scene or removes it, and the toggle sets the device's on/off
 * value. Each change is written through DBScene and also sent as a scene packet whose command code
 * depends on the scene type. Dimmers, curtains and IR/AC devices open a detail screen instead; the
 * value that screen returns is kept in mapSelectDevice and AdjustIRVALUES until the checkbox is
 * ticked.
 */
package com.smart.yijiasmarthouse.scene;

import SmartHouse.PSTools.PSTool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDeviceDTO;
import com.britera.device.AircddActivity;
import com.britera.device.DimmWindowDoorActivity;
import com.britera.device.SceneDimmingLightActivity;
import com.britera.device.StbActivity;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Explain 场景设备管理界面
 *
 */
public class SceneDeviceManagerActivity extends BaseActivity
		implements
			OnClickListener {

	private ImageView mImageView_scene_back;
	private int roomID;
	private int floorID;
	private int sceneID;
	/**
	 * sceneID keys the database rows. sceneAddress is passed to every scene packet and to each
	 * detail screen.
	 */
	private int sceneAddress;
	private DBHelper mDBHelper;
	private Cursor mSceneDeviceCursor;
	private List<DeviceDTO> mDeviceList;
	private SceneDeviceManagerAdapter mSceneDeviceManagerAdapter;
	private ListView mListView_scene_device_manager;
	/**
	 * Scene type read from the database. Values 0, 1 and 2 select packet command 32, 60 or 61; any
	 * other value sends no packet.
	 */
	private int scenetype;
	/**
	 * Devices already stored in this scene, with their status. GetSceneDimStatus reloads this list
	 * and isStatus reads it.
	 */
	private List<SceneDeviceDTO> sceneDeviceList;
	/**
	 * Request code for the dimming, curtain and AC screens. The IR screen uses
	 * CrashApplication.macSymbol instead, which keeps the two result branches apart.
	 */
	private int irequestCode = 0;
	/**
	 * Last value returned by a detail screen, shared by all rows; it stays "aa" until a result
	 * arrives. A category-120 row keeps its checkbox disabled while this is "aa" or shorter than 5
	 * characters, and ticking that row sends this value.
	 */
	String AdjustIRVALUES = "aa";
	/**
	 * Maps a device ID to the two-character value its checkbox will send. It is seeded from the
	 * stored device status and later overwritten by toggles and by detail-screen results.
	 */
	private HashMap<Integer, String> mapSelectDevice = new HashMap<Integer, String>();
	/**
	 * IDs of the devices in the scene; a row's checkbox is ticked exactly when its ID is in this
	 * list.
	 */
	private List<Integer> deviceIDlist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_device_manager);
		LinearLayout linear=(LinearLayout) findViewById(R.id.ll_root_scenedevicemanger);
		setBarTintColor(linear);
		// Any missing extra defaults to 0.
		Intent intent = getIntent();
		floorID = intent.getIntExtra("floorID", 0);
		roomID = intent.getIntExtra("roomID", 0);
		sceneID = intent.getIntExtra("sceneID", 0);
		sceneAddress = intent.getIntExtra("sceneAddress", 0);
		scenetype = DBScene.findSceneTypeBysceneID(this, sceneID);
		// The adapter reads sceneDeviceList and deviceIDlist from getView. Filling them after
		// setAdapter is enough, because the list is only laid out after onCreate returns.
		intData();
		initView();
		// Preselects every device already saved in the scene.
		sceneDeviceList = DBScene.GetSceneDeviceList(this, sceneID);
		for (int i = 0; i < sceneDeviceList.size(); i++) {
			deviceIDlist.add(sceneDeviceList.get(i).getDeviceID());
		}

	}

	/**
	 * Loads the room's devices and seeds mapSelectDevice: status "0" or "63" becomes "00", and any
	 * other status becomes "01" (e.g. status "45" seeds "01").
	 */
	private void intData() {
		mDeviceList = DBDevice.getSceneDeviceListByFloorRoom(this, floorID,
				roomID);
		for (int i = 0; i < mDeviceList.size(); i++) {
			LogUtils.sf("status=" + mDeviceList.get(i).get_status()
					+ ",cateID=" + mDeviceList.get(i).get_cateID()
					+ ",cateName=" + mDeviceList.get(i).get_cateName()
					+ ",deviceID=" + mDeviceList.get(i).get_deviceID());
			if (mDeviceList.get(i).get_status().equals("0")
					|| mDeviceList.get(i).get_status().equals("63")) {
				mapSelectDevice.put(mDeviceList.get(i).get_deviceID(), "00");
			} else {
				mapSelectDevice.put(mDeviceList.get(i).get_deviceID(), "01");
			}
		}
	}

	/**
	 * 初始化布局.
	 */
	private void initView() {
		mImageView_scene_back = (ImageView) findViewById(R.id.imageView_scene_back);
		mImageView_scene_back.setOnClickListener(this);
		mListView_scene_device_manager = (ListView) findViewById(R.id.ListView_scene_device_manager);
		mSceneDeviceManagerAdapter = new SceneDeviceManagerAdapter(this,
				mDeviceList, sceneID);
		mListView_scene_device_manager.setAdapter(mSceneDeviceManagerAdapter);
		mListView_scene_device_manager.setOnItemClickListener(listener);
	}

	/**
	 * Opens a detail screen for adjustable devices. A row tap does nothing for other categories,
	 * which are set with the toggle instead.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			DeviceDTO selectDevice = mDeviceList.get(position);
			int cateId = selectDevice.get_cateID();
			String newAddress = selectDevice.get_address();
			String floorName = selectDevice.getFloorName();
			String roomName = selectDevice.getRoomName();
			String deviceName = selectDevice.get_name();
			int deviceId = selectDevice.get_deviceID();
			// The row's checkbox; when it is ticked, each detail screen receives ischeck=1.
			CheckBox box = (CheckBox) v
					.findViewById(R.id.checkBox_scene_device_selected);
			// Prepared for StbActivity, but only started in the category-120 branch without
			// macSymbol above 1, where its target is switched to AircddActivity.
			Intent mIntent = new Intent(SceneDeviceManagerActivity.this,
					StbActivity.class);
			mIntent.putExtra("ADDRESS", newAddress);
			mIntent.putExtra("floorName", floorName);
			mIntent.putExtra("roomName", roomName);
			mIntent.putExtra("type", 1);
			mIntent.putExtra("deviceId", deviceId);
			mIntent.putExtra("scenetype", scenetype);
			mIntent.putExtra("sceneAddress", sceneAddress);
			mIntent.putExtra("sceneID", sceneID);
			if (box.isChecked()) {
				mIntent.putExtra("ischeck", 1);

			}
			// Same view as box. Each handled category enables it, so the checkbox can be ticked
			// after a value has been set.
			CheckBox check = (CheckBox) v
					.findViewById(R.id.checkBox_scene_device_selected);

			switch (cateId) {
				// Category 2 opens the scene dimming screen, seeded with the status stored for
				// this device in the scene ("0" if none).
				case 2 :
					check.setEnabled(true);
					Intent intent21 = new Intent(SceneDeviceManagerActivity.this,
							SceneDimmingLightActivity.class);
					intent21.putExtra("name", deviceName);
					intent21.putExtra("type", 1);
					intent21.putExtra("deviceId", deviceId);
					intent21.putExtra("scenetype", scenetype);
					intent21.putExtra("sceneAddress", sceneAddress);
					intent21.putExtra("ADDRESS", newAddress);
					intent21.putExtra("sceneID", sceneID);
					intent21.putExtra("status", GetSceneDimStatus(deviceId));
					if (box.isChecked()) {
						intent21.putExtra("ischeck", 1);

					}
					startActivityForResult(intent21, irequestCode);
					break;
				// Categories 4, 5 and 6 share the window/door screen and get the same extras.
				case 4 :
				case 5 :
				case 6 :
					check.setEnabled(true);
					Intent intent31 = new Intent(SceneDeviceManagerActivity.this,
							DimmWindowDoorActivity.class);
					intent31.putExtra("name", deviceName);
					intent31.putExtra("type", 1);
					intent31.putExtra("deviceId", deviceId);
					intent31.putExtra("scenetype", scenetype);
					intent31.putExtra("sceneAddress", sceneAddress);
					intent31.putExtra("ADDRESS", newAddress);
					intent31.putExtra("sceneID", sceneID);
					intent31.putExtra("status", GetSceneDimStatus(deviceId));
					Log.v("SocketConnection",
							"curtainSTATUS:" + GetSceneDimStatus(deviceId));
					if (box.isChecked()) {
						intent31.putExtra("ischeck", 1);

					}
					startActivityForResult(intent31, irequestCode);

					break;

				// Category 120 with macSymbol above 1 opens the IR screen using macSymbol as the
				// request code, so its result is taken only when resultCode is 1. Otherwise the AC
				// screen answers on irequestCode and needs RESULT_OK.
				case 120 : {
					check.setEnabled(true);
					if (CrashApplication.macSymbol > 1) {
						Intent intent8 = new Intent(SceneDeviceManagerActivity.this,
								IRActivity.class);
						intent8.putExtra("ADDRESS", newAddress);
						intent8.putExtra("floorName", floorName);
						intent8.putExtra("roomName", roomName);
						intent8.putExtra("type", 1);
						intent8.putExtra("deviceId", deviceId);
						intent8.putExtra("scenetype", scenetype);
						intent8.putExtra("sceneAddress", sceneAddress);
						intent8.putExtra("sceneID", sceneID);
						intent8.putExtra("studyType", selectDevice.getStudyType());
						if (box.isChecked()) {
							intent8.putExtra("ischeck", 1);
						}
						intent8.putExtra("isScene", true);
						intent8.putExtra("deviceName", deviceName);
						intent8.putExtra("controlp_key", 1);
						startActivityForResult(intent8, CrashApplication.macSymbol);
					}

					else {
						mIntent.setClass(SceneDeviceManagerActivity.this,
								AircddActivity.class);
						startActivityForResult(mIntent, irequestCode);
					}

				}
					break;
			}
		}

	};

	/**
	 * Binds each device to a row showing an icon, the name, the floor plus room text, either a
	 * toggle or an indicator image, and a membership checkbox. Listeners are set again on every
	 * bind, so recycled rows act on the current position.
	 */
	public class SceneDeviceManagerAdapter extends BaseAdapter {

		List<DeviceDTO> infos;
		private LayoutInflater mInflater;
		Context context;
		int sceneID;

		SceneDeviceManagerAdapter(Context con, List<DeviceDTO> infos, int sceneID) {
			this.infos = infos;
			this.mInflater = LayoutInflater.from(con);
			this.context = con;
			this.sceneID = sceneID;

		}
		@Override
		public int getCount() {
			return infos.size();
		}
		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row ID is just the position.
			return position;
		}

		@SuppressLint("LongLogTag")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A layout is inflated only for a new view, choosing the Chinese or the other-locale
			// layout. Its child views are cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				if (PSTool.getLangLocal(SceneDeviceManagerActivity.this)
						.equals("zh")) {
					convertView = mInflater
							.inflate(R.layout.scene_device_manager_item, null);

				} else {
					convertView = mInflater.inflate(
							R.layout.scene_device_manager_item_en, null);

				}
				holder = new ViewHolder();
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.ImageView_scene_device_icon);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.ImageView_scene_device_name);
				holder.item_address = (TextView) convertView
						.findViewById(R.id.ImageView_scene_address);
				holder.item_toggleButton1 = (ToggleButton) convertView
						.findViewById(R.id.toggleButton1);
				holder.item_chexkbox = (CheckBox) convertView
						.findViewById(R.id.checkBox_scene_device_selected);
				holder.imageOpen = (ImageView) convertView
						.findViewById(R.id.ImageOpen);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.item_name.setText(infos.get(position).get_name());
			String floorname = infos.get(position).getFloorName();
			String roomName = infos.get(position).getRoomName();
			// Floor and room names are joined with no separator.
			String floorRoomName = floorname + roomName;
			final int deviceRoomid = infos.get(position).getRoomID();
			String status = infos.get(position).get_status();
			infos.get(position).get_status().toString();
			Log.v("SceneDeviceManagerActivity", "position = " + position
					+ "; roomName = " + roomName + "; status4 = "+ isStatus(infos.get(position).get_deviceID()));
			holder.item_address.setText(floorRoomName);
			String img = infos.get(position).get_imagePath();
			// The image path is a drawable name looked up at runtime; getIdentifier returns 0 for
			// an unknown name.
			int resId1 = this.context.getResources().getIdentifier(img,
					"drawable", PSTool.getPageName());
			holder.item_icon.setBackgroundResource(resId1);
			// findViewById on the checkbox returns that same view, so check and checkbox below
			// both refer to the holder's checkbox.
			final CheckBox check = (CheckBox) holder.item_chexkbox
					.findViewById(R.id.checkBox_scene_device_selected);
			final ToggleButton tog = (ToggleButton) holder.item_toggleButton1
					.findViewById(R.id.toggleButton1);
			final int cateId = infos.get(position).get_cateID();
			// Categories without a detail screen get a toggle. When macSymbol is above 1,
			// categories 110 and 130 to 200 (in steps of 10) show the indicator image instead and
			// leave the toggle checked.
			if (cateId != 2 && cateId != 4 && cateId != 5 && cateId != 6
					&& cateId != 120) {
				holder.item_toggleButton1.setVisibility(View.VISIBLE);
				holder.imageOpen.setVisibility(View.GONE);
				final String deviceName = infos.get(position).get_name();
				CrashApplication application = (CrashApplication) SceneDeviceManagerActivity.this.getApplication();
				if (application.macSymbol > 1) {

					switch (cateId) {
						case 110 :
						case 130 :
						case 140 :
						case 150 :
						case 160 :
						case 170 :
						case 180 :
						case 190 :
						case 200 :
							holder.item_toggleButton1.setVisibility(View.GONE);
							holder.imageOpen.setVisibility(View.VISIBLE);
							holder.item_toggleButton1.setChecked(true);
							check.setEnabled(true);
							break;
						// Other categories mirror the stored scene status: any nonzero status
						// shows the toggle checked.
						default :
							holder.item_toggleButton1.setVisibility(View.VISIBLE);
							holder.imageOpen.setVisibility(View.GONE);

							if (status != null || status.equals("null")) {
								status = "00";
							}
							Integer.parseInt(status);
							Log.v("SceneDeviceManagerActivity", "position = "
									+ position + ";  =" + isStatus(infos.get(position).get_deviceID()));
							holder.item_toggleButton1.setChecked(isStatus(infos.get(position).get_deviceID()));
							break;
					}

				} else {
					holder.item_toggleButton1.setChecked(isStatus(infos.get(position).get_deviceID()));
				}
			} else {
				// Rows for categories 2, 4, 5, 6 and 120 show the indicator image. A category-120
				// row also has its checkbox disabled until AdjustIRVALUES holds a returned value
				// of at least 5 characters; tapping the row in onItemClick enables it again.
				if (cateId == 120 && ("aa".equals(AdjustIRVALUES) || AdjustIRVALUES.length() < 5)) {
					holder.item_toggleButton1.setVisibility(View.GONE);
					holder.imageOpen.setVisibility(View.VISIBLE);
					holder.item_toggleButton1.setChecked(false);
					check.setEnabled(false);
				}
				holder.item_toggleButton1.setVisibility(View.GONE);
				holder.imageOpen.setVisibility(View.VISIBLE);
			}

			final int deviceId = infos.get(position).get_deviceID();
			// Ticked when the device is in deviceIDlist.
			holder.item_chexkbox.setChecked(isCheck(deviceId));
			final String address = infos.get(position).get_address();
			final int deviceID = infos.get(position).get_deviceID();
			// The toggle records "01" or "00" for the device. If the device is already in the
			// scene, the change is also sent and saved at once.
			tog.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					LogUtils.sf("情景添加....设备开关按钮-->>tog.setOnClickListener");
					check.setEnabled(true);
					if (tog.isChecked()) {
						// IRVALUES is an activity field, so the last toggle tapped on any row sets
						// it.
						IRVALUES = "01";
						addSelectedDevice(deviceId, IRVALUES);
					} else {
						IRVALUES = "00";
						addSelectedDevice(deviceId, IRVALUES);
					}
					if (check.isChecked()) {
						// Scene types 0, 1 and 2 map to commands 32, 60 and 61.
						if (scenetype == 0) {
							ClientSender.SendPacketScene(
									SceneDeviceManagerActivity.this, 32, address,
									IRVALUES, sceneAddress);
						} else if (scenetype == 1) {
							ClientSender.SendPacketScene(
									SceneDeviceManagerActivity.this, 60, address,
									IRVALUES, sceneAddress);
						} else if (scenetype == 2) {
							ClientSender.SendPacketScene(
									SceneDeviceManagerActivity.this, 61, address,
									IRVALUES, sceneAddress);
						}
						LogUtils.sf("IRVALUES="+IRVALUES);
						// When macSymbol is above 1, the two-character value is stored as it is.
						// Otherwise only the digit after the leading 0 is stored, e.g. "01" is
						// stored as "1" and "00" as "0".
						if (CrashApplication.macSymbol > 1) {
							DBScene.updateSceneDevice(context, deviceID, sceneID,
									IRVALUES);

						} else {

							if (IRVALUES == "00") {
								DBScene.updateSceneDevice(context, deviceID, sceneID,
										"0");
							} else {
								Log.v("SocketConnection", IRVALUES.substring(1, 2));
								DBScene.updateSceneDevice(context, deviceID, sceneID,
										IRVALUES.substring(1, 2));
							}
						}
					}

				}
			});
			final CheckBox checkbox = (CheckBox) holder.item_chexkbox
					.findViewById(R.id.checkBox_scene_device_selected);
			// Ticking adds the device to the scene; unticking asks for confirmation before
			// removing it.
			checkbox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Read at click time from the row's current position.
					int deviceID = infos.get(position).get_deviceID();

					LogUtils.sf("情景设置 checkBox-->> deviceID=" + deviceID);
					if (checkbox.isChecked()) {
						String value = null;
						// When macSymbol is above 1, some categories send fixed values: 110 and
						// 150 send "05", 130 to 200 send "00", and 120 sends the last
						// detail-screen value. All other categories use mapSelectDevice.
						if (CrashApplication.macSymbol > 1) {
							switch (cateId) {
								case 110 :
								case 150 : {
									value = "05";

								}
									break;
								case 120 : {
									value=AdjustIRVALUES;
								}
									break;
								case 130 :
								case 140 :
								case 160 :
								case 170 :
								case 180 :
								case 190 :
								case 200 : {
									value = "00";

								}
									break;
								default : {

									// Repeats the same containsKey/get once per map entry; the
									// result is the same as a single get.
									for (int i = 0; i < mapSelectDevice.size(); i++) {

										if (mapSelectDevice.containsKey(deviceID)) {
											value = mapSelectDevice.get(deviceID);
										}
									}
									// Pads a one-character value, e.g. "5" becomes "05".
									if (value.length() == 1) {

										value = "0" + value;
									}

								}
									break;
							}
						} else {
							for (int i = 0; i < mapSelectDevice.size(); i++) {

								if (mapSelectDevice.containsKey(deviceID)) {
									value = mapSelectDevice.get(deviceID);
								}
							}
							if (value.length() == 1) {

								value = "0" + value;
							}

						}

						if (scenetype == 0) {
							ClientSender.SendPacketScene(
									SceneDeviceManagerActivity.this, 32, address,
									value, sceneAddress);
						} else if (scenetype == 1) {
							ClientSender.SendPacketScene(
									SceneDeviceManagerActivity.this, 60, address,
									value, sceneAddress);
						} else if (scenetype == 2) {
							ClientSender.SendPacketScene(
									SceneDeviceManagerActivity.this, 61, address,
									value, sceneAddress);
						}
						// The database gets "0" for "00" or "63", and otherwise the value's second
						// character: "05" is saved as "5", "01" as "1".
						if (value.equals("00") || value.equals("63")) {
							DBScene.insertSceneDevice(context, deviceID, sceneID,
									deviceRoomid, "0");
						} else {
							DBScene.insertSceneDevice(context, deviceID, sceneID,
									deviceRoomid, value.substring(1, 2));
						}
						// Records the device so that isCheck ticks this row on later binds.
						deviceIDlist.add(deviceID);
					} else if (!checkbox.isChecked()) {
						// Only the dialog's own buttons decide the outcome; touching outside it
						// does not close it.
						final Dialog dialog = new Dialog(context, R.style.dialog);
						dialog.setContentView(R.layout.dialog_delete);
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						Button ortherbtnemil = (Button) dialog
								.findViewById(R.id.choose_ok);
						ortherbtnemil.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removes every copy of the ID, and i-- rechecks the element that
								// shifts into slot i. remove(int) removes by index, not by value.
								for (int i = 0; i < deviceIDlist.size(); i++) {
									if (deviceIDlist.get(i) == deviceID) {
										deviceIDlist.remove(i);
										i--;
									}
								}
								DBScene.deleteSceneDevice(context, deviceID, sceneID);
								// Removal sends an all-f value to the scene; it is longer for
								// category 120 when macSymbol is above 1.
								String comm = "ff";

								if (CrashApplication.macSymbol > 1) {
									if (cateId == 120) {
										comm = "ffffffffffffffffff";

									}
								}
								if (scenetype == 0) {
									ClientSender.SendPacketScene(
											SceneDeviceManagerActivity.this, 32,
											address, comm, sceneAddress);
								} else if (scenetype == 1) {
									ClientSender.SendPacketScene(
											SceneDeviceManagerActivity.this, 60,
											address, comm, sceneAddress);
								} else if (scenetype == 2) {
									ClientSender.SendPacketScene(
											SceneDeviceManagerActivity.this, 61,
											address, comm, sceneAddress);
								}

								dialog.dismiss();

							}
						});
						Button ortherbtnweb = (Button) dialog
								.findViewById(R.id.choose_no);
						ortherbtnweb.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel restores the tick, since the device stays in the scene.
								checkbox.setChecked(true);
								dialog.dismiss();
							}
						});
					}

				}

			});

			return convertView;
		}

		/**
		 * Cached child views of one row.
		 */
		private class ViewHolder {
			public ImageView item_icon;
			public TextView item_name;
			public TextView item_address;
			public ToggleButton item_toggleButton1;
			public CheckBox item_chexkbox;
			public ImageView imageOpen;

		}
	}

	/**
	 * Reloads the scene's devices, which also refreshes the list that isStatus reads. Returns the
	 * stored status of the matching device, or "0" when the device is not in the scene.
	 */
	public String GetSceneDimStatus(int deviceId) {
		// 根据sceneID查找情景中的设备，返回该设备的状态
		sceneDeviceList = DBScene.GetSceneDeviceList(this, sceneID);
		int count = sceneDeviceList.size();
		String retV = "0";
		for (int i = 0; i < count; i++) {
			if (deviceId == sceneDeviceList.get(i).getDeviceID()) {
				retV = sceneDeviceList.get(i).getStatus();
				break;
			} else {
				retV = "0";
			}
		}
		return retV;
	}

	/**
	 * Linear search of deviceIDlist.
	 */
	public boolean isCheck(int deviceId) {
		int count = deviceIDlist.size();
		for (int i = 0; i < count; i++) {
			if (deviceId == deviceIDlist.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The stored status must parse as a decimal integer. A device not in the scene counts as "0",
	 * which means off.
	 */
	public boolean isStatus(int deviceId) {
		int count = sceneDeviceList.size();
		String retV = "0";
		for (int i = 0; i < count; i++) {
			if (deviceId == sceneDeviceList.get(i).getDeviceID()) {
				retV = sceneDeviceList.get(i).getStatus();
				break;
			}
		}
		int status = Integer.parseInt(retV);
		if (status == 0) {
			return false;
		} else {
			return true;
		}
	}


	// 向记录选中状态的Map中添加数据
	private void addSelectedDevice(final Integer deviceID, final String status) {
		// Replaces any earlier value for the device; the effect is the same as a single put.
		if (mapSelectDevice.containsKey(deviceID)) {
			mapSelectDevice.remove(deviceID);
			mapSelectDevice.put(deviceID, status);
		} else {
			mapSelectDevice.put(deviceID, status);
		}
	}

	/**
	 * Device ID carried by the last result from a detail screen.
	 */
	int deviceId;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("SeceneDeviceManagerActivity -->> onActivityResul11111");
		// Results on irequestCode need RESULT_OK, and results on macSymbol need resultCode 1. Both
		// branches store the returned value, which the checkbox then sends and which gates
		// category-120 rows.
		if (requestCode == irequestCode) {
			LogUtils.sf("SeceneDeviceManagerActivity -->> onActivityResul222222 resultCode="
					+ resultCode);
			if (resultCode == RESULT_OK) {
				AdjustIRVALUES = data.getStringExtra("IRVALUES");
				deviceId = data.getIntExtra("deviceId", 0);
				addSelectedDevice(deviceId, AdjustIRVALUES);
				LogUtils.sf("SeceneDeviceManagerActivity -->> onActivityResult AdjustIRVALUES="
						+ AdjustIRVALUES);
			}
		} else if (requestCode == CrashApplication.macSymbol) {
			LogUtils.sf(CrashApplication.macSymbol
					+ ",SeceneDeviceManagerActivity -->> onActivityResul resultCode="
					+ resultCode);
			if (resultCode == 1) {
				AdjustIRVALUES = data.getStringExtra("IRVALUES");
				deviceId = data.getIntExtra("deviceId", 0);
				addSelectedDevice(deviceId, AdjustIRVALUES);
				LogUtils.sf("SeceneDeviceManagerActivity -->> onActivityResult AdjustIRVALUES="
						+ AdjustIRVALUES);
			}
		}

	}
	/**
	 * Last value chosen with any row's toggle.
	 */
	String IRVALUES = "00";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back returns RESULT_OK with no extras.
			case R.id.imageView_scene_back :
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
				break;
			default :
				break;
		}
	}

}
