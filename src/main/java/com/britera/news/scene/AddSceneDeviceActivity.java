/*
 * Lets the user add devices to a scene and remove devices already in it. init reads the scene and
 * an optional room location from the Intent. getData then rebuilds, from the database, both the
 * strip of current scene devices and the list of candidate devices. Passing a location switches
 * the command type from "32" to "61", uses the scene's second address as mode and filters out more
 * device categories. Each add or delete sends a pipe-separated command through sendCommand, writes
 * the change through DBScene and calls getData again, while the dialog, currentTemp and state
 * fields carry values between dialogs.
 */
package com.britera.news.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDeviceDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 场景设备添加界面
 */
public class AddSceneDeviceActivity extends MyBaseActivity {

	private View tv_add;
	private LinearLayout view_container;
	private UserMenu mMenu;
	private UserMenu ctrtaionMenu;
	private List<SceneDeviceDTO> sceneDeviceList;
	private SceneDTO sceneDTO;
	private int roomID;
	private LoctionBean loctionBean;
	/**
	 * floorID stays -1 and roomID stays 0 unless a location is passed; getData hands both to
	 * getSceneDeviceListByFloorRoom as they are.
	 */
	private int floorID = -1;
	// device categories left out when a room location is given
	private Integer[] array = { 110, 120, 130, 140, 150, 160, 170, 180, 190, 200 };
	// device categories left out for the whole house
	private Integer[] array2 = { 110 };
	private TextView tv_name;
	private TextView tv_loc;
	private TextView tv_detail_name;
	private ImageView id_icon;
	private ImageView iv_state;
	private ImageView iv_del;
	private View view_listview;
	private ListView mListView;
	private MyAdapter myAdapter;
	private List<DeviceDTO> mDeviceList;
	/**
	 * Holds the candidates not yet in the scene; getData clears and refills it each time before
	 * passing it to the adapter.
	 */
	List<DeviceDTO> list = new ArrayList<DeviceDTO>();

	/**
	 * Opens the screen for one location, so commands use type 61 and the scene's second address,
	 * and the wider category filter applies.
	 */
	public static void startActivity(Context context, SceneDTO sceneDTO,
			LoctionBean currentLoction) {
		Intent intent = new Intent(context, AddSceneDeviceActivity.class);
		intent.putExtra("sceneDTO", sceneDTO);
		intent.putExtra("loctionBean", currentLoction);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen without a location, so commands use type 32 and the scene's first address,
	 * and the device query gets floor -1 and room 0.
	 */
	public static void startActivity(Context context, SceneDTO sceneDTO) {
		Intent intent = new Intent(context, AddSceneDeviceActivity.class);
		intent.putExtra("sceneDTO", sceneDTO);
		context.startActivity(intent);
	}

	
	@Override
	public int getResourcesID() {
		return R.layout.activity_add_scenedevice;
	}

	/**
	 * Shared by every dialog here; the button listeners read this field when clicked, so they
	 * dismiss whichever dialog was built last.
	 */
	private Dialog dialog;

	/**
	 * Confirms adding a non-air device: sends its command, inserts the scene row with the item's
	 * status, then refreshes both views.
	 */
	private void showConfirmDialog(final DeviceDTO item, final int position) {
		dialog = DialogUtil.DialogBuidler.init().create(this, true)
				.setContent("确定添加该设备？")
				.setCancelText(getString(R.string.cancel))
				.setConfirmText(getString(R.string.ensure)).setTitleVisible(View.GONE)
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Categories 4 and 5 translate the list toggle: "01" becomes "04" and
						// anything else becomes "00". For example, a toggled item at address A
						// with no location sends "32|A|mode|04|". The prefix equals getType(), and
						// the database row still gets the untranslated status.
						if(item.get_cateID()==4||item.get_cateID()==5){
							int tmp = 32;
							if (loctionBean != null) {
								tmp = 61;
							}
							String status = "00";
							if(item.get_status().equals("01")){
								status="04";
							}
							sendCommand(tmp+ "|"
									+ item.get_address() + "|" + getMode() + "|"
									+ status + "|");
							DBScene.insertSceneDevice(AddSceneDeviceActivity.this,
									item.get_deviceID(), sceneDTO.getID(),
									item.getRoomID(), item.get_status());
						}else{
							sendCommand(getType() + "|"
									+ item.get_address() + "|" + getMode() + "|"
									+ item.get_status() + "|");
							DBScene.insertSceneDevice(AddSceneDeviceActivity.this,
									item.get_deviceID(), sceneDTO.getID(),
									item.getRoomID(), item.get_status());
						}
						
					// Drops the row from the list straight away; getData then rebuilds the list
					// from the database anyway.
					myAdapter.remove(position);
						getData();
					}

					

				}).show();
	}

	/**
	 * Because these are fields, the next air dialog opens with the last temperature and mode
	 * chosen.
	 */
	private int currentTemp = 25;
	private String state = "关闭";

	/**
	 * Shows the air-conditioner dialog, where the user sets the mode from mMenu and a temperature
	 * from 17 to 30, then confirm sends a code built by getCode and stores the settings.
	 */
	private void showAirDialog(final DeviceDTO item, final int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_scene_setair, null);
		dialog = new Dialog(this, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
		Button concelBtn = (Button) dialog.findViewById(R.id.btn_concel);
		final TextView tv_state = (TextView) dialog.findViewById(R.id.tv_air_state);
		final TextView tv_temp = (TextView) dialog.findViewById(R.id.tv_air_temp);
		final ImageView iv_add = (ImageView) dialog.findViewById(R.id.iv_air_add);
		final ImageView iv_plus = (ImageView) dialog.findViewById(R.id.iv_air_plus);
		tv_state.setText(state);
		tv_temp.setText(currentTemp + "℃");
		tv_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mMenu.showAsDropDown(view);
			}
		});
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// Upper bound 30. Together with the lower bound 17, this keeps the temperature at
				// two hex digits in getCode (11 to 1e).
				if(currentTemp<30){
					currentTemp++;
					tv_temp.setText(currentTemp + "℃");
				}
			}
		});
		// iv_plus lowers the temperature, down to 17.
		iv_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if(currentTemp>17){
					currentTemp--;
					tv_temp.setText(currentTemp + "℃");
				}
			}
		});
		// The shared mode menu is rebound to this dialog's label each time, so a selection updates
		// the open dialog and the state field that getCode reads.
		mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				tv_state.setText(item.text);
				state=item.text;
			}
		});

		concelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				System.out.println(currentTemp+"--"+tv_state.getText().toString());
				// Uses type 32 with or without a location. The database row stores "0" for 关闭 and
				// "1" otherwise, plus the text "mode|temp", for example "制冷|25".
				sendCommand("32|"
						+item.get_address()+ "|"
				+getMode()+"|"+getCode()+ "|");
				DBScene.insertSceneDevice(AddSceneDeviceActivity.this, item.get_deviceID(),
						sceneDTO.getID(), item.getRoomID(),tv_state.getText().toString().equals("关闭")?"0":"1",tv_state.getText().toString()+"|"+currentTemp);
				myAdapter.remove(position);
				getData();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Not cancelable, so the dialog closes only through its two buttons.
		dialog.setCancelable(false);
		int screenW = DensityUtils.dip2px(320.0F);
		lp.width = screenW;
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Concatenates seven two-character fields: hex temperature, 01, 02, 01, a switch byte and 01,
	 * then the mode. For example, 25 with 制冷 gives "19"+"01"+"02"+"01"+"01"+"01"+"02" =
	 * "19010201010102". With 关闭 the switch is "00" and the mode "01", giving "19010201000101".
	 * Integer.toHexString yields lowercase digits.
	 */
	private String getCode() {
		boolean flag=false;
		String _1Switch="01";
		String _2Wind =  "01";
		String _3ManualWind="02";
		String _4AutomaticWind="01";
		String _5Switch = "01";
		String _6ClickKey="01";
		String _7Modes="01";
		if(state.equals("制热")){
			_7Modes="05";
			flag=true;
		}else if(state.equals("制冷")){
			_7Modes="02";
			flag=true;
		}
		if(flag){
			_5Switch = "01";
			_1Switch=Integer.toHexString(currentTemp)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
		}else{
			_5Switch="00";
			_1Switch=Integer.toHexString(currentTemp)+_2Wind+_3ManualWind+_4AutomaticWind+_5Switch+_6ClickKey+_7Modes;
		}
		return _1Switch;
	}

	/**
	 * On confirm, sends the prepared command first, then deletes the scene row by id and rebuilds
	 * both views.
	 */
	private void showDeleteDialog(final int id,final String command) {
		dialog = DialogUtil.DialogBuidler.init().create(this, true)
				.setContent("确定删除该设备？")
				.setCancelText(getString(R.string.cancel))
				.setConfirmText(getString(R.string.ensure)).setTitleVisible(View.GONE)
				.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						sendCommand(command);
						DBScene.deleteSceneDeviceByID(AddSceneDeviceActivity.this, id);
						getData();
					}

				}).show();
	}

	/**
	 * Rebuilds the strip from the scene's stored devices, then fetches the devices for floorID and
	 * roomID. It filters those by category and hands the ones not already in the scene to the
	 * adapter.
	 */
	private void getData() {
		view_container.removeAllViews();
		sceneDeviceList = DBScene.GetSceneDeviceList(this, sceneDTO.getID());
		for (SceneDeviceDTO sceneDeviceDTO : sceneDeviceList) {
			addView(new DeviceDTO(sceneDeviceDTO.getStatus(), sceneDeviceDTO
					.getSceneID(), sceneDeviceDTO.getID(), sceneDeviceDTO
					.getDeviceName(), sceneDeviceDTO.getAddress(),
					sceneDeviceDTO.getImageFileName()));
		}
		List<DeviceDTO> tmp = DBDevice.getSceneDeviceListByFloorRoom(AddSceneDeviceActivity.this, floorID, roomID);
		mDeviceList = new ArrayList<DeviceDTO>();
		if (loctionBean != null) {
			for (DeviceDTO deviceDTO : tmp) {
				// Arrays.asList(...).contains uses equals on boxed Integers, so the int category
				// matches once it is autoboxed.
				if (!Arrays.asList(array).contains(deviceDTO.get_cateID())) {
					mDeviceList.add(deviceDTO);
				}
			}
		} else {
			for (DeviceDTO deviceDTO : tmp) {
				if (!Arrays.asList(array2).contains(deviceDTO.get_cateID())) {
					mDeviceList.add(deviceDTO);
				}
			}
		}
		for (DeviceDTO deviceDTO : mDeviceList) {
			System.out.println(deviceDTO);
		}
		list.clear();
		System.out.println("-----------------------------------------------");
		for (SceneDeviceDTO sceneDeviceDTO : sceneDeviceList) {
			System.out.println(sceneDeviceDTO);
		}
		// A device is offered only if no scene entry equals a SceneDeviceDTO built from its
		// address, so the match depends on SceneDeviceDTO.equals.
		for (DeviceDTO deviceDTO : mDeviceList) {
			if (!sceneDeviceList.contains(new SceneDeviceDTO(deviceDTO
					.get_address()))) {
				list.add(deviceDTO);
			}
		}
		// Replaces the adapter's whole contents with the filtered list.
		myAdapter.removeAndAdd(list);
	}

	/**
	 * Chooses the scene address that goes in the command's mode field: the first address without a
	 * location, the second with one.
	 */
	private String getMode() {
		return loctionBean == null ? sceneDTO.getAddress_() : sceneDTO
				.getAddress2_();
	}

	/**
	 * Adds one scene device to the horizontal strip, labeled with its name followed by its floor
	 * and room. Tapping it opens the delete dialog.
	 */
	private void addView(final DeviceDTO deviceDTO) {
		View view = View.inflate(this, R.layout.item_menu_other, null);
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		TextView tv_name_ = (TextView) view.findViewById(R.id.tv_name);
		tv_name_.setText(deviceDTO.get_name()+DBDevice.getFloorAndRoom(AddSceneDeviceActivity.this, deviceDTO.get_address()));
		// Looks up the drawable by the stored image name in the app package; a name that is not
		// found returns 0.
		int resId1 = getResources().getIdentifier(deviceDTO.get_imagePath(),
				"drawable", PSTool.getPageName());
		iv_img.setBackgroundResource(resId1);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The first child gets 15dp on both sides and every later one gets 15dp on the right only,
		// so items sit 15dp apart with 15dp at each end.
		if (view_container.getChildCount() == 0) {
			params.setMargins(DensityUtils.dip2px(this, 15), 0,
					DensityUtils.dip2px(this, 15), 0);
		} else {
			params.setMargins(0, 0,
					DensityUtils.dip2px(this, 15), 0);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view1) {
				// Delete command, for example "61|A|mode|ff"; unlike the add commands, it has no
				// trailing pipe.
				showDeleteDialog(deviceDTO.get_deviceID(),getType() + "|"
						+ deviceDTO.get_address() + "|" + getMode()
						+ "|ff");
			}
		});
		view_container.addView(view, params);
	}

	/**
	 * Builds the air-mode menu used by showAirDialog; its item texts are the values that getCode
	 * and the database insert compare against.
	 */
	private void initMenu() {
		mMenu = new UserMenu(this, 2);
		mMenu.getListview().setBackgroundColor(Color.parseColor("#80000000"));
		mMenu.addItem("关闭", 1);
		mMenu.addItem("制冷", 2);
		mMenu.addItem("制热", 3);

		ctrtaionMenu = new UserMenu(this, 2);
		ctrtaionMenu.getListview().setBackgroundColor(
				Color.parseColor("#80000000"));
		ctrtaionMenu.addItem("打开", 1);
		ctrtaionMenu.addItem("停止", 2);
		ctrtaionMenu.addItem("关闭", 3);
	}

	/**
	 * Command type for non-air devices: "32" without a location, "61" with one.
	 */
	private String getType() {
		return loctionBean == null ? "32" : "61";
	}

	@Override
	public void init() {
		initMenu();
		// The Intent values and views have to be set before getData runs at the end, since getData
		// reads sceneDTO, loctionBean, view_container and myAdapter.
		sceneDTO = (SceneDTO) getIntent().getParcelableExtra("sceneDTO");
		loctionBean = (LoctionBean) getIntent().getSerializableExtra(
				"loctionBean");
		if (loctionBean != null) {
			floorID = loctionBean.floorId;
			roomID = loctionBean.roomId;
		}
		view_listview = getView(R.id.view_listview);
		tv_name = (TextView) getView(R.id.tv_name);
		tv_loc = (TextView) getView(R.id.tv_loc);
		tv_detail_name = (TextView) getView(R.id.tv_detail_name);
		id_icon = (ImageView) getView(R.id.id_icon);
		iv_state = (ImageView) getView(R.id.iv_state);
		iv_del = (ImageView) getView(R.id.iv_del);
		mListView = (ListView) getView(R.id.listview);
		view_container = (LinearLayout) getView(R.id.view_container);
		// The adapter is created and stored here, so the list and getData share the same instance.
		mListView.setAdapter(myAdapter = new MyAdapter(this));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clicked, int position,
					long id) {
				// air conditioners get their own settings dialog
				if(((DeviceDTO) myAdapter.getItem(position)).get_cateID()==120){
					showAirDialog((DeviceDTO) myAdapter.getItem(position),position);
				}else{
					showConfirmDialog((DeviceDTO) myAdapter.getItem(position),position);
				}
			}
		});
		getData();
	}

	/**
	 * Binds candidate devices to list rows, with a toggle that writes status "01" or "00" onto the
	 * item before it is added.
	 */
	class MyAdapter extends MyBaseAdapter<DeviceDTO>{
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_item_scene_add,null);
					// The tag is set before the holder's views are filled in; this works because
					// the same holder object is stored and later filled.
					convertView.setTag(holder);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
					holder.tv_loc = (TextView) convertView.findViewById(R.id.tv_loc);
				} else {
					holder = (Holder) convertView.getTag();
				}
				final DeviceDTO info = (DeviceDTO) getItem(position);
				holder.tv_name.setText(info.get_name());
				int resId1 = context.getResources().getIdentifier(info.get_imagePath(),
						"drawable", PSTool.getPageName());
				holder.iv_icon.setBackgroundResource(resId1);
				holder.tv_loc.setText(DBDevice.getFloorAndRoom(AddSceneDeviceActivity.this, info.get_address()));
				// Each bind starts the toggle unselected, whatever status the item already holds.
				holder.iv_state.setSelected(false);
				final Holder clickHolder = holder;
				holder.iv_state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Writes the toggled status onto the item itself, which showConfirmDialog
						// later sends and stores.
						clickHolder.iv_state.setSelected(!clickHolder.iv_state.isSelected());
						((DeviceDTO) getItem(position)).set_status(clickHolder.iv_state.isSelected()?"01":"00");
					}
				});
				return convertView;
		}

		private class Holder{
			public  ImageView iv_icon;
			public  ImageView iv_state;
			public  TextView tv_loc;
			public  TextView tv_name;
			
		}
	}
	
	
}
