/*
 * Shows and edits one scene: its name, the devices linked to it, its delay and its first timer.
 * onCreate reads the scene's identity from the launching intent and loads the device list from
 * DBScene. It then builds the views and sends command 77 to an address chosen from floorID and
 * roomID. That address is kept in mIAddress, so SceneDelayedBR can match the controller's delay
 * reply and update the delay label. Changing the delay stores it in the database and sends command
 * 25 to the same kind of address. Deleting a device removes its database row, sends a command
 * chosen by the scene type, and rebuilds the adapter from the database, as onResume and
 * onActivityResult also do.
 */
package com.smart.yijiasmarthouse.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.dto.SceneDeviceDTO;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.smart.yijiasmarthouse.view.TimeDelayDialog;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

public class SceneSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private String sceneName;// 情景名称
	private List<SceneDeviceDTO> sceneDeviceList;// 情景关联设备列表
	private String floorRoomName;
	/**
	 * Key for every database lookup here (devices, scene type, timers), and passed on to both
	 * launched screens.
	 */
	private int sceneID;
	/**
	 * Scene number sent in every packet; SceneDelayedBR compares its two-digit decimal form with
	 * the reply's scene field.
	 */
	private int sceneAddress;
	/**
	 * Delay in seconds, first from the intent, later overwritten by replies parsed in
	 * SceneDelayedBR.
	 */
	private int delayTime;
	private int floorID;
	private int roomID;
	/**
	 * Read once in onCreate; when a device is removed it picks the command sent (types 0, 1 and
	 * 2), and any other value sends none.
	 */
	private int scenetype;
	private String roomAddress;
	private String floorAddress;
	/**
	 * Both request codes are 0, so onActivityResult cannot tell the device-manager result from the
	 * timer result and handles both the same way.
	 */
	private int iRequestCode = 0;
	private int irequestCode = 0;
	private ImageView mImageView_scene_back;
	private SceneDeviceAdapter mSceneDeviceAdapter;
	private ListView mListView_scene_device;
	private Button mButton_scene_device_add;
	private TextView textView_scene_name;
	private TextView textView_scene_delay_infor;
	private TextView textView_scene_timer_infor;
	private TextView textView_scene_address_name;
	private View mTableRow_scene_timer;
	private Button Button_Save;
	private SceneDelayedBR mSceneDelayedBR;

	/**
	 * Address that command 77 was sent to in onCreate, kept so SceneDelayedBR accepts only replies
	 * from it.
	 */
	private String mIAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_setting);
		LinearLayout linear=(LinearLayout)findViewById(R.id.scene_setting);
		setBarTintColor(linear);

		Intent intent = getIntent();
		floorRoomName = intent.getStringExtra("floorRoomName");
		sceneID = intent.getIntExtra("sceneID", 0);
		sceneName = intent.getStringExtra("sceneName");
		floorID = intent.getIntExtra("floorID", 0);
		roomID = intent.getIntExtra("roomID", 0);
		sceneAddress = intent.getIntExtra("sceneAddress", 0);
		delayTime = intent.getIntExtra("delayTime", 0);
		scenetype = DBScene.findSceneTypeBysceneID(this, sceneID);
		// Registered before the request below is sent, so the reply broadcast can reach it;
		// unregistered in onDestroy.
		mSceneDelayedBR = new SceneDelayedBR();
		IntentFilter ifr = new IntentFilter();
		ifr.addAction("com.smart.smarthouse.scene.SceneSettingActivity.SceneDelayedBR");
		registerReceiver(mSceneDelayedBR, ifr);
		// intData must run before initView, which hands sceneDeviceList to the adapter, and
		// initView before showDelay and sumTimer, which write into the views it looks up.
		intData();
		initView();
		showDelay(delayTime);
		sumTimer();
		// Branch order matters: the whole-house address is used only when roomID is 0 and floorID
		// is -1; any floorID other than -1 uses the floor address whatever roomID holds; the room
		// branch is reached only with floorID -1 and a nonzero roomID. Floor and room addresses
		// get "ff" appended.
		if (roomID == 0 && floorID == -1) {//点击全局情景设置群控请求
			mIAddress = "ffff";
			ClientSender.SendPacketScene(SceneSettingActivity.this, 77, "FFFF",
					sceneAddress, "", "");
		} else if (floorID != -1) {//点击楼层情景设置群控请求
			floorAddress = DBFloorRoom.GetFloorAddress(SceneSettingActivity.this, floorID) + "ff";
			mIAddress = floorAddress;
			ClientSender.SendPacketScene(SceneSettingActivity.this, 77,
					floorAddress, sceneAddress, "", "");
		} else {//点击房间情景设置群控请求
			roomAddress = DBDevice.getRoodAddress(SceneSettingActivity.this, floorID,
					roomID)+ "ff";
			mIAddress = roomAddress;
			ClientSender.SendPacketScene(SceneSettingActivity.this, 77,
					roomAddress, sceneAddress, "", "");
		}
		
	}

	private void intData() {
		sceneDeviceList = DBScene.GetSceneDeviceList(this, sceneID);
	}

	/**
	 * Maps a delay in seconds to its label by finding it in strValue; 300 matches index 5 and
	 * shows "5min". A value not in the table, such as 45, leaves currIndex at 0 and shows "0s",
	 * while the tag still keeps 45.
	 */
	private void showDelay(int intValue) {
		String[] delayTimeArray = new String[] { "0s", "15s", "30s", "1min",
				"2min", "5min", "10min", "30min" };
		int[] strValue = new int[] { 0, 15, 30, 60, 120, 300, 600, 1800 };
		int currIndex = 0;
		for (int j = 0; j < strValue.length; j++) {
			if (strValue[j] == intValue) {
				currIndex = j;
				break;
			}
		}
		textView_scene_delay_infor.setText(delayTimeArray[currIndex] + "");
		// delay_click reads this tag as the dialog's starting value, so the tag, not the text,
		// holds the delay in seconds.
		textView_scene_delay_infor.setTag(intValue);
	}

	private void initView() {
		mImageView_scene_back = (ImageView) findViewById(R.id.imageView_scene_back);
		mImageView_scene_back.setOnClickListener(this);
		mSceneDeviceAdapter = new SceneDeviceAdapter(this, sceneDeviceList);
		mListView_scene_device = (ListView) findViewById(R.id.ListView_scene_device);
		mListView_scene_device.setAdapter(mSceneDeviceAdapter);
		mButton_scene_device_add = (Button) findViewById(R.id.Button_scene_device_add);
		mButton_scene_device_add.setOnClickListener(this);
		textView_scene_delay_infor = (TextView) findViewById(R.id.textView_scene_delay_infor);
		textView_scene_delay_infor.setOnClickListener(delay_click);

		// Temporary text; showDelay replaces it right after initView returns.
		textView_scene_delay_infor.setText(delayTime + "");
		textView_scene_timer_infor = (TextView) findViewById(R.id.textView_scene_timer_infor);
		// Needs the layout to give this view a tag, or toString throws; sumTimer overwrites the
		// text afterwards.
		textView_scene_timer_infor.setText(textView_scene_timer_infor.getTag()
				.toString());

		textView_scene_name = (TextView) findViewById(R.id.textView_scene_name);
		textView_scene_name.setText(sceneName);
		textView_scene_name.setOnClickListener(this);
		textView_scene_address_name = (TextView) findViewById(R.id.textView_scene_address_name);
		textView_scene_address_name.setText(floorRoomName);
		mTableRow_scene_timer = findViewById(R.id.tableRow_scene_timer);
		mTableRow_scene_timer.setOnClickListener(this);
		Button_Save = (Button) findViewById(R.id.Button_Save);
		Button_Save.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Nulled after unregistering, so a second pass here does not unregister again.
		if (mSceneDelayedBR != null) {
			unregisterReceiver(mSceneDelayedBR);
			mSceneDelayedBR = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_scene_back:
			this.finish();
			break;
		case R.id.textView_scene_name:
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.scene_customview);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false); // 点击不可取消

			final TextView orthertv1;
			orthertv1 = (TextView) dialog.findViewById(R.id.orthertv1);

			TextView customviewtvTitle;
			TextView orthertv0;
			customviewtvTitle = (TextView) dialog
					.findViewById(R.id.customviewtvTitle);
			orthertv0 = (TextView) dialog.findViewById(R.id.orthertv0);

			customviewtvTitle.setText("修改情景模式名");
			orthertv0.setText("原模式名:");
			orthertv1.setText(sceneName);

			Button ortherbtnemil;
			ortherbtnemil = (Button) dialog.findViewById(R.id.ortherbtnemil);
			ortherbtnemil.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText RoomName;
					RoomName = (EditText) dialog.findViewById(R.id.edit_newname);
					String newSceneName = RoomName.getText().toString();
					// Only an exactly empty string is refused; a name made of spaces is saved.
					if (newSceneName.equals("")) {
						Toast.makeText(SceneSettingActivity.this,
								getString(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT)
								.show();
					} else {
						DBScene.saveScene(SceneSettingActivity.this,
								newSceneName, sceneID);
						

						Intent i = new Intent();
						// Tells the launching screen that the scene name changed.
						setResult(RESULT_OK, i);
						
						textView_scene_name.setText(newSceneName);
						dialog.dismiss();
					}
				}
			});

			Button ortherbtnweb;
			ortherbtnweb = (Button) dialog.findViewById(R.id.ortherbtnweb);

			ortherbtnweb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.tableRow_scene_timer:
			Intent mIntent = new Intent();
			mIntent.setClass(this, SceneTimerActivity.class);
			mIntent.putExtra("objectID", sceneID);
			// Timer type 1 matches the type sumTimer reads back when this screen returns.
			mIntent.putExtra("timerType", 1);
			mIntent.putExtra("sceneAddress", sceneAddress);
			mIntent.putExtra("floorID", floorID);
			mIntent.putExtra("roomID", roomID);
			Log.v("SocketConnection", "---------------------------tttttttttttttttttttttttttttttttttttt");
			startActivityForResult(mIntent, irequestCode);
			break;
		case R.id.Button_scene_device_add:
			mIntent = new Intent();
			mIntent.setClass(this, SceneDeviceManagerActivity.class);
			mIntent.putExtra("roomID", roomID);
			mIntent.putExtra("floorID", floorID);
			mIntent.putExtra("sceneID", sceneID);
			mIntent.putExtra("sceneAddress", sceneAddress);
			startActivityForResult(mIntent, iRequestCode);
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also runs after onActivityResult when either launched screen returns, so the list is
		// rebuilt from the database every time the screen shows.
		sceneDeviceList = DBScene.GetSceneDeviceList(this, sceneID);
		mSceneDeviceAdapter = new SceneDeviceAdapter(this, sceneDeviceList);
		mListView_scene_device.setAdapter(mSceneDeviceAdapter);
		mSceneDeviceAdapter.notifyDataSetChanged();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches refresh the timer label; only RESULT_OK also reloads the devices here, and
		// onResume reloads them again afterwards.
		if (requestCode == iRequestCode) {
			if (resultCode == RESULT_OK) {
				sceneDeviceList = DBScene
						.GetSceneDeviceList(this, sceneID);
				mSceneDeviceAdapter = new SceneDeviceAdapter(this,
						sceneDeviceList);
				mListView_scene_device.setAdapter(mSceneDeviceAdapter);
				mSceneDeviceAdapter.notifyDataSetChanged();
				
				sumTimer();
			} else {
				sumTimer();
			}

		}
	}

	private void sumTimer() {
		// Only the first type-1 timer for this scene is shown; with none, the label reads Not_Set.
		// IsOpen 0 shows OpenTime, and any other value shows CloseTime.
		List<TimerDTO> timerList = DBTimerDAO.getTimerList(this, sceneID, 1);
		// 当前时间的时，月(从0开始，0-11)
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.HOUR);
		calendar.get(Calendar.MONTH);
		if (timerList.size() == 0) {
			textView_scene_timer_infor.setText(R.string.Not_Set);
		} else {
			TimerDTO itemTimer = timerList.get(0);
			String TimerStr;
			if (itemTimer.IsOpen == 0)
				TimerStr = itemTimer.OpenTime;
			else
				TimerStr = itemTimer.CloseTime;
			
			LogUtils.sf("情景设置:" + itemTimer.IsOpen + "," + TimerStr);
			textView_scene_timer_infor.setText(TimerStr);
		}
	}


	/**
	 * Holds the list it was given; every change builds a new adapter instead of updating this one.
	 */
	public class SceneDeviceAdapter extends BaseAdapter {
		Context context;
		List<SceneDeviceDTO> infos;

		SceneDeviceAdapter(Context con, List<SceneDeviceDTO> infos) {
			this.infos = infos;
			mInflater = LayoutInflater.from(con);
			context = con;
		}

		private LayoutInflater mInflater;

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
			return position;
		}

		private class ViewHolder {
			public ImageView item_icon;
			public TextView item_name;
			public TextView item_address;
			public ToggleButton item_status;
			public ImageView item_delete_icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured for the delete listener, which is reattached on each call, so a reused row
			// deletes its current position.
			final int finalPosition=position;
			ViewHolder holder;
			if (convertView == null) {
				// Layout chosen by language: "zh" gets scene_device_item, and any other value gets
				// the _en variant.
				if(PSTool.getLangLocal(SceneSettingActivity.this).equals("zh")){
					convertView = mInflater.inflate(R.layout.scene_device_item, null);
				}else{
					convertView = mInflater.inflate(R.layout.scene_device_item_en, null);
				}
				

				holder = new ViewHolder();
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.ImageView_scene_device_icon);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.ImageView_scene_device_name);
				holder.item_address = (TextView) convertView
						.findViewById(R.id.ImageView_scene_address);
				holder.item_status = (ToggleButton) convertView
						.findViewById(R.id.ImageView_scene_device_status);
				holder.item_delete_icon = (ImageView) convertView
						.findViewById(R.id.ImageView_scene_device_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.item_name.setText(infos.get(position).getDeviceName());
			holder.item_address
					.setText(infos.get(position).getFloorRoomName());

			String img = infos.get(position).getImageFileName();
			// No image name gives a black background; otherwise the name is looked up as a
			// drawable in this package.
			if (img == null)
			{
				holder.item_icon.setBackgroundDrawable(new ColorDrawable(
						Color.BLACK));
			}
			else
			{
				int resId = context.getResources().getIdentifier(img,
						"drawable", getPackageName());
				holder.item_icon.setBackgroundResource(resId);
			}
			
			
			String status = infos.get(position).getStatus().toString();
			final int cateID = infos.get(position).getDeviceCateID();
			// When macSymbol is above 1, categories 110 through 200 in steps of 10 show a fixed
			// deviceopen background and ignore status. Every other case parses status as an int,
			// so a non-numeric status throws NumberFormatException; 0 means unchecked and anything
			// else checked.
			if (CrashApplication.macSymbol > 1) {
				switch (cateID) {
				case 110:
				case 120:
				case 130:
				case 140:
				case 150:
				case 160:
				case 170:
				case 180:
				case 190:
				case 200:
					LogUtils.sf("二代中7个红外设备不需要区分红外状态..................."
							+ "cateID="
							+ infos.get(position).getDeviceCateID());

					holder.item_status.setBackgroundResource(R.drawable.deviceopen);

					break;

				default:
					holder.item_status
							.setBackgroundResource(R.drawable.toggle_selector);
					int statusValue = Integer.parseInt(status);
					if (statusValue == 0) {
						holder.item_status.setChecked(false);
					} else {
						holder.item_status.setChecked(true);
					}
					break;
				}

			} else {
				int statusValue = Integer.parseInt(status);
				if (statusValue == 0) {
					holder.item_status.setChecked(false);
				} else {
					holder.item_status.setChecked(true);
				}
			}
			
			holder.item_delete_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(SceneSettingActivity.this, R.style.dialog);
					dialog.setContentView(R.layout.dialog_delete);
					dialog.show();
					dialog.setCanceledOnTouchOutside(false); //点击不可取消

					Button ortherbtnemil;
					ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
					ortherbtnemil.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    // The database row is deleted before the packet is sent and the list
						    // is reloaded, so the rebuilt adapter no longer holds this device.
						    int Id = infos.get(finalPosition).getID();
						    infos.get(finalPosition).getStatus();
						    String address = infos.get(finalPosition).getAddress();
						    DBScene.deleteSceneDeviceByID(context,Id);
						    String comm = "ff";
							
							// Category 120 with macSymbol above 1 sends fourteen f characters
							// instead of two.
							if(CrashApplication.macSymbol > 1 && cateID == 120)
							{
								comm = "ffffffffffffff";
							}
							// Scene types 0, 1 and 2 send commands 32, 60 and 61; any other type
							// deletes locally without sending.
							if(scenetype == 0)
							{
								ClientSender.SendPacketScene(SceneSettingActivity.this, 32, address, comm, sceneAddress);
							}
							else if(scenetype == 1)
							{
								ClientSender.SendPacketScene(SceneSettingActivity.this, 60, address, comm, sceneAddress);
							}
							else if(scenetype == 2)
							{
								ClientSender.SendPacketScene(SceneSettingActivity.this, 61, address, comm, sceneAddress);
							}
							sceneDeviceList = DBScene.GetSceneDeviceList(SceneSettingActivity.this, sceneID);
							mSceneDeviceAdapter = new SceneDeviceAdapter(SceneSettingActivity.this,
									sceneDeviceList);
							mListView_scene_device.setAdapter(mSceneDeviceAdapter);
							dialog.dismiss();
						}
					});

					Button ortherbtnweb;
					ortherbtnweb = (Button) dialog.findViewById(R.id.choose_no);
					ortherbtnweb.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					
				}
			});

			return convertView;
		}
	}

	private View.OnClickListener delay_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the seconds stored in the tag by showDelay.
			int value=Integer.valueOf(textView_scene_delay_infor.getTag().toString());
			TimeDelayDialog.show(SceneSettingActivity.this, value, delay_finish);
		}
	};
	private View.OnClickListener delay_finish = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The chosen seconds arrive as the clicked view's tag and are sent as four hex digits:
			// 300 gives "012c", and 1800 gives "0708".
			int value = Integer.valueOf(v.getTag().toString());
			String delaytime = String.format("%04x", value).toString();
			showDelay(value);
			DBScene.updateDelayTime(SceneSettingActivity.this, sceneID, value);

			// Same address choice as in onCreate; the last argument is "00" when the delay is 0
			// and "01" otherwise.
			if (roomID == 0 && floorID == -1) {
				if (value == 0)
					ClientSender.SendPacketScene(SceneSettingActivity.this, 25,
							"FFFF", sceneAddress, delaytime, "00");
				else
					ClientSender.SendPacketScene(SceneSettingActivity.this, 25,
							"FFFF", sceneAddress, delaytime, "01");
			} else if (floorID != -1) {
				floorAddress = DBFloorRoom.GetFloorAddress(SceneSettingActivity.this,
						floorID) + "FF";
				if (value == 0)
					ClientSender.SendPacketScene(SceneSettingActivity.this, 25,
							floorAddress, sceneAddress, delaytime, "00");
				else
					ClientSender.SendPacketScene(SceneSettingActivity.this, 25,
							floorAddress, sceneAddress, delaytime, "01");
			} else {

				roomAddress = DBDevice.getRoodAddress(SceneSettingActivity.this,
						floorID, roomID)
						+ "ff";

				if (value == 0)
					ClientSender.SendPacketScene(SceneSettingActivity.this, 25,
							roomAddress, sceneAddress, delaytime, "00");
				else
					ClientSender.SendPacketScene(SceneSettingActivity.this, 25,
							roomAddress, sceneAddress, delaytime, "01");

			}
		}
	};

	/**
	 * Accepts a delay reply only when its address equals mIAddress in lower case and its scene
	 * field equals sceneAddress written with at least two decimal digits.
	 */
	private class SceneDelayedBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String csAddress = intent.getStringExtra("address");
			String csStep = intent.getStringExtra("scene");
			String delay = intent.getStringExtra("delay");
			LogUtils.sf("CONNECT_SCENEDELAYED_BROADCASTRECEIVER"
				+" csAddress="+csAddress
				+",csStep="+csStep
				+",delay="+delay
				);
			// Pads single digits: sceneAddress 5 becomes "05", while 12 stays "12".
			String strValue = String.valueOf(sceneAddress);
			if (strValue.length() < 2) {
				strValue = "0" + strValue;
			}

			if (mIAddress.toLowerCase().equals(csAddress) && strValue.equals(csStep)) {
				// Drops the first two characters and reads the rest as hex, with "ffff" treated as
				// 0. For a delay of "00012c" this gives "012c", which is 300 and shows as "5min".
				String de = delay.substring(2, delay.length());
				if("ffff".equals(de)){
					de="0";
				}
				delayTime = Integer.parseInt(de, 16);
				// Skips the label update if initView has not looked the view up yet.
				if (null != textView_scene_delay_infor) {
					showDelay(delayTime);
				}
			}
		}
	}

}
