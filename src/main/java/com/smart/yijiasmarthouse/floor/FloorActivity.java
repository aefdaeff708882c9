/*
 * Shows one floor of the house: its rooms in a swipe list, its scenes in an expandable list and a
 * six-icon shortcut dialog, plus a dialog for switching to another floor. Room rows are reloaded
 * from DBFloorRoom into a new FloorAdapter on resume, on activity result, on broadcast command 90,
 * after a room edit and once a second while CrashApplication.loading is set. Device actions go out
 * as broadcasts carrying COMMAND and ADDRESS extras, and scene actions go through
 * ClientSender.SendPacket. The receiver is registered in onStart and unregistered in onStop. The
 * floor dialog collects values in num, and save() writes them into T_Floor.openFlag when that
 * dialog is dismissed.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the current floor's ID and address plus the room and scene lists loaded for it. Its
 * listeners are instance fields, so they already exist when onCreate wires them to the views.
 */
public class FloorActivity extends BaseActivity implements OnClickListener {
	private ImageButton mImageButton_floor_back;//楼层返回
	private ImageView imageView_floor_icon;//楼层图标
	private RelativeLayout add_dev;
	private Button mButton_floor_choice;//楼层选择
	private ImageButton mImageButton_floor_setting;//楼层设置
	private LinearLayout mLinearLayout_floor_scene_set;//情景设置
	private ImageButton imageButton_menu;//情景设置弹窗

	private Dialog floorChoiceDialog;//选择楼层弹窗

	private ExpandableListView mExpandableListView_floor_scene;//情景列表
	private ListView mListView_floor_scene_open;

	private FloorSceneAdapter mFloorSceneAdapter;//情景适配器
	private FloorDeviceOpenAdapter mFloorDeviceOpenAdapter;

	/**
	 * Starts as the "floorID" intent extra, or 1 when the extra is missing, and is replaced when a
	 * floor is picked in the floor dialog.
	 */
	private int floorID;//楼层id
	/**
	 * Written by FloorAdapter.getView for each row just before that row's icon drawable name is
	 * built from it.
	 */
	private int address;

	private SwipeMenuListView listView_floor_setting;

	private List<SceneDTO> sceneList = null;//情景列表
	/**
	 * Floor address with "00" appended, for example "12" becomes "1200". Scene packets are sent to
	 * this address.
	 */
	private String floorAddress;
	/**
	 * Raw floor address read once in onCreate. It is not updated when another floor is chosen.
	 */
	private String oldFloorAddress;
	private ArrayList<FloorRoomDTO> roomList = null;
	private List<FloorDTO> floorList = null;//楼层列表
	private Floor0DataReceiver floor0DataReceiver;
	private SQLiteDatabase db;
	private DBHelper mDBHelper;//数据库helper;
	private FloorAdapter floorAdapter = null;
	/**
	 * Both startActivityForResult calls use 0, so onActivityResult cannot tell the settings screen
	 * from the add-room screen, and either one triggers a room reload.
	 */
	private int iRequestCode = 0;
	/**
	 * Keyed by list position. A value of 1 means that row's all-on/all-off toggle is shown
	 * selected, and 0 means it is not.
	 */
	private HashMap<Integer, Integer> mapSelectDevice = new HashMap<Integer, Integer>();
	private Dialog menuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floor);
		LinearLayout layout = (LinearLayout) findViewById(R.id.floor_act);
		setBarTintColor(layout);
		mDBHelper = new DBHelper(FloorActivity.this);

		down = (ImageView) findViewById(R.id.down);
		down.setOnClickListener(this);

		floorID = getIntent().getIntExtra("floorID", 1);
		// The floor address is read before floorAddress is built from it, so the scene list has an
		// address to send to right after creation.
		oldFloorAddress = DBFloorRoom.GetFloorAddress(FloorActivity.this, floorID);
		floorAddress = oldFloorAddress + "00";
		LogUtils.sf("floorID=" + floorID + ",oldFloorAddress=" + oldFloorAddress + ",floorAddress=" + floorAddress);
		imageView_floor_icon = (ImageView) findViewById(R.id.imageView_floor_icon);
		imageView_floor_icon.setOnClickListener(this);
		add_dev = (RelativeLayout) findViewById(R.id.add_below);
		add_dev.setOnClickListener(this);
		mButton_floor_choice = (Button) findViewById(R.id.button_floor_choice);
		mLinearLayout_floor_scene_set = (LinearLayout) findViewById(R.id.LinearLayout_floor_scene_set);

		imageButton_menu = (ImageButton) findViewById(R.id.imageButton_menu);
		imageButton_menu.setOnClickListener(this);
		findViewById(R.id.view2).setOnClickListener(this);
		mExpandableListView_floor_scene = (ExpandableListView) findViewById(R.id.expandableListView_floor_scene);

		// Authority 0 hides the add-room entry. Long-press menus are also skipped at 0, and only
		// authority 1 gets the delete item.
		if (CrashApplication.authority == 0) {
			add_dev.setVisibility(View.GONE);
		}
		//获取情景列表
		sceneList = DBScene.GetSceneList(FloorActivity.this, floorID, 0);
		mFloorSceneAdapter = new FloorSceneAdapter(FloorActivity.this, sceneList);
		mExpandableListView_floor_scene.setAdapter(mFloorSceneAdapter);
		//展开情景列表
		mExpandableListView_floor_scene.expandGroup(0);
		//点击情景事件
		mExpandableListView_floor_scene.setOnChildClickListener(mFloorSceneOnChildClickListener);
		mListView_floor_scene_open = (ListView) findViewById(R.id.ListView_floor_scene_open);
		mButton_floor_choice.setOnClickListener(this);

		mImageButton_floor_back = (ImageButton) findViewById(R.id.imageButton_floor_back);
		mImageButton_floor_back.setOnClickListener(this);

		mImageButton_floor_setting = (ImageButton) findViewById(R.id.imageButton_floor_setting);
		mImageButton_floor_setting.setOnClickListener(this);
		roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
		mButton_floor_choice.setText(DBFloorRoom.findFloorName(FloorActivity.this, floorID));
		// floorAdapter is built over the same roomList object, which lets the floor dialog refresh
		// it by clearing and refilling that list.
		floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
		listView_floor_setting = (SwipeMenuListView) findViewById(R.id.listView_floor);//得到listview组件
		listView_floor_setting.setAdapter(floorAdapter);
		listView_floor_setting.setOnItemClickListener(listeneritem);
		listView_floor_setting.setCacheColorHint(0);
		listView_floor_setting.setOnItemLongClickListener(itemLongClickListener);
		listView_floor_setting.setMenuCreator(creator);
		listView_floor_setting.setOnMenuItemClickListener(onMenuItemClickListener);

		// Seeds positions 0 to 31 with 0. getView and the row toggle read these entries by
		// position, so entries exist only for the first 32 rows.
		for (int i = 0;i < 32;i++){
			mapSelectDevice.put(i, 0);
		}
		// Starts the one-second reload loop only when the loading flag is already set.
		loaddata();
	}

	@Override
	public void onBackPressed() {
		// Back first hides the scene settings panel if it is showing, and finishes the activity
		// only when the panel is already hidden.
		if (mLinearLayout_floor_scene_set.getVisibility() == View.VISIBLE) {
			mLinearLayout_floor_scene_set.setVisibility(View.INVISIBLE);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so the handler does not touch the list after the activity is
		// destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		LogUtils.memory("finalize() GC() 回收楼层  -->> FloorActivity");
		super.finalize();
	}

	/**
	 * Returning true consumes the long press, so the short-click listener does not also open the
	 * room.
	 */
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			if (CrashApplication.authority != 0) {
				FloorRoomDTO item = roomList.get(position);
				final String roomName = item.get_roomName();
				final int tmepid = item.get_RoomID();
				final int i = position;
				showSelectDialog(item, roomName, tmepid, i);
			}
			return true;
		}
	};

	private void showSelectDialog(FloorRoomDTO item, String roomName, int id,
								  int position) {
		// Prevents a second menu from stacking on one that is still showing.
		if (menuDialog == null || !menuDialog.isShowing()) {
			List<DialogUtil.CenterMenuBuidler_.Menu> menuList = new ArrayList<DialogUtil.CenterMenuBuidler_.Menu>();
			// Only authority 1 gets the delete item. Other non-zero authorities get an empty menu.
			if (CrashApplication.authority == 1) {
				menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The room ID is read from roomList when the menu item is tapped, so it
						// matches the list as it was at that moment.
						final int roomid = roomList.get(position).get_RoomID();
						final Dialog dialog = new Dialog(FloorActivity.this, R.style.dialog);
						dialog.setContentView(R.layout.dialog_delete);
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						int RoomId = roomList.get(position).get_RoomID();
						final String roomAddress = DBFloorRoom.RoomAddress(
								FloorActivity.this, RoomId);
						Button ortherbtnemil1 = (Button) dialog
								.findViewById(R.id.choose_ok);
						ortherbtnemil1
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Broadcasts command 26 with the room address plus "ff|"
										// before the room's database rows are removed.
										Intent intent = new Intent();
										intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
										String csTemp = roomAddress + "ff|";
										intent.putExtra("COMMAND", 26);
										intent.putExtra("ADDRESS", csTemp);
										sendBroadcast(intent);

										// Removes the room, its addresses and its scene-device
										// links. The rooms are then queried again and a new
										// adapter is installed.
										DBFloorRoom.deleteRoom(FloorActivity.this, roomid);
										DBFloorRoom.deleteAllAddress(FloorActivity.this, roomid);
										DBFloorRoom.deleteSceneRoomDevice(FloorActivity.this, roomid);

										roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
										floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
										listView_floor_setting.setAdapter(floorAdapter);
										floorAdapter.notifyDataSetChanged();
										dialog.dismiss();
									}
								});
						Button ortherbtnweb1 = (Button) dialog
								.findViewById(R.id.choose_no);
						ortherbtnweb1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						floorAdapter.notifyDataSetChanged();
						menuDialog.dismiss();
					}
				}));

			}

			menuDialog = DialogUtil.CenterMenuBuidler_.init(this)
				.create(menuList, true, true).show();
			menuDialog.show();
		}

	}
	/**
	 * Converts dp to pixels with the display density. For example, 80 dp at density 2.0 gives 160
	 * px.
	 */
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	}
	/**
	 * Adds two 80 dp items to each row's swipe menu. The edit item is index 0 and the delete item
	 * is index 1, matching the switch in onMenuItemClick.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {

			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());

			openItem.setBackground(R.drawable.editor1);

			openItem.setWidth(dp2px(80));

			menu.addMenuItem(openItem);

			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());

			deleteItem.setBackground(R.drawable.delete1);

			deleteItem.setWidth(dp2px(80));

			menu.addMenuItem(deleteItem);
		}
	};

	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new
		SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				FloorRoomDTO item = roomList.get(position);
				final String roomName = item.get_roomName();
				final int id = item.get_RoomID();
				// index is the position of the tapped swipe item, in the order creator added them.
				switch (index) {
					case 0:
						final Dialog dialog1 = new Dialog(FloorActivity.this, R.style.dialog);
						dialog1.setContentView(R.layout.customview);
						dialog1.show();
						dialog1.setCanceledOnTouchOutside(false);
						TextView orthertv1 = (TextView) dialog1.findViewById(R.id.orthertv1);
						orthertv1.setText(roomName);

						Button ortherbtnemil = (Button) dialog1.findViewById(R.id.ortherbtnemil);
						// The database opened here is used for the update and closed after it.
						// Each swipe-edit opens it again.
						db = mDBHelper.getReadableDatabase();
						ortherbtnemil.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								EditText RoomName = (EditText) dialog1.findViewById(R.id.edit_newname);

								// An empty name only shows a toast, and the rename dialog stays
								// open.
								if (RoomName.getText().toString().equals("")) {
									Toast.makeText(FloorActivity.this, "2131231463", Toast.LENGTH_SHORT).show();
								} else {

									ContentValues values = new ContentValues();

									values.put("NAME", RoomName.getText().toString());

									// Renames the row in T_Room whose ID is the swiped room's ID,
									// then reloads rooms into a new adapter.
									db.update("T_Room", values, "ID= ?", new String[]{String.valueOf(id)});
									db.close();
									roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
									floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
									floorAdapter.notifyDataSetChanged();
									listView_floor_setting.setAdapter(floorAdapter);
									dialog1.dismiss();
								}
							}
						});

						Button ortherbtnweb = (Button) dialog1.findViewById(R.id.ortherbtnweb);
						ortherbtnweb.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
						break;
					case 1:
						// Runs the same confirm, broadcast and delete sequence as the long-press
						// menu.
						final int roomid = roomList.get(position).get_RoomID();
						final Dialog dialog = new Dialog(FloorActivity.this, R.style.dialog);
						dialog.setContentView(R.layout.dialog_delete);
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						int RoomId = roomList.get(position).get_RoomID();
						final String roomAddress = DBFloorRoom.RoomAddress(FloorActivity.this, RoomId);
						Button ortherbtnemil1 = (Button) dialog.findViewById(R.id.choose_ok);
						ortherbtnemil1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intent = new Intent();
								intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
								String csTemp = roomAddress + "ff|";
								intent.putExtra("COMMAND", 26);
								intent.putExtra("ADDRESS", csTemp);
								sendBroadcast(intent);

								DBFloorRoom.deleteRoom(FloorActivity.this, roomid);
								DBFloorRoom.deleteAllAddress(FloorActivity.this, roomid);
								DBFloorRoom.deleteSceneRoomDevice(FloorActivity.this, roomid);

								roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
								floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
								listView_floor_setting.setAdapter(floorAdapter);
								floorAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
						Button ortherbtnweb1 = (Button) dialog.findViewById(R.id.choose_no);
						ortherbtnweb1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						floorAdapter.notifyDataSetChanged();
						break;
				}

				return false;
			}
		};

	/**
	 * Opens RoomDeviceActivity with the tapped room's name and ID and the current floor ID.
	 */
	AdapterView.OnItemClickListener listeneritem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			FloorRoomDTO selectRoom = roomList.get(position);
			String roomName = selectRoom.get_roomName();
			int roomId = selectRoom.get_RoomID();
			Intent intent = new Intent(FloorActivity.this, RoomDeviceActivity.class);
			intent.putExtra("roomName", roomName);
			intent.putExtra("roomId", roomId);
			intent.putExtra("floorId", floorID);
			LogUtils.sf("floorID=" + floorID + ",roomId=" + roomId + ",roomName=" + roomName);
			startActivity(intent);
		}
	};


	/**
	 * On any message it reattaches floorAdapter and refreshes it. onDestroy clears its queue.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			listView_floor_setting.setAdapter(floorAdapter);
			floorAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Values whose toString() is used as T_Floor IDs by save(). Both FloorNameAdapter and the
	 * floor dialog's click handler add to it.
	 */
	List<Object> num = new ArrayList<Object>();
	/**
	 * Floors whose open flag is set, reloaded every time the floor dialog is built.
	 * FloorNameAdapter tests rows against it with contains, which relies on FloorDTO equality.
	 */
	private List<FloorDTO> openFloorList = null;

	/**
	 * 进行楼层Flag位置修改，保存到数据库
	 */
	public void save() {
		// Clears openFlag on every floor, then sets it to 1 for each entry in num. For example,
		// num [2, 3] runs two updates, for ID 2 and ID 3. Duplicate entries just set the same flag
		// again.
		DBHelper dbHelper = new DBHelper(FloorActivity.this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		StringBuilder sqlSB = new StringBuilder();
		sqlSB.append("update T_Floor set openFlag = 0;");
		db.execSQL(sqlSB.toString());
		for (int i = 0; i < num.size(); i++) {
			String sql = "update T_Floor set openFlag = 1 where ID = " + num.get(i).toString();
			db.execSQL(sql);
		}
		db.close();
		dbHelper.close();
	}


	/**
	 * 弹出当前有多少楼层
	 */
	public void showFloorChoiceDialog() {
		// Builds a new dialog only when none is showing.
		if (floorChoiceDialog == null || !floorChoiceDialog.isShowing()) {
			floorChoiceDialog = new Dialog(FloorActivity.this, R.style.dialog);
			floorChoiceDialog.setContentView(R.layout.customview_floorlist);
			floorChoiceDialog.show();
			GridView customviewFloorList = (GridView) floorChoiceDialog.findViewById(R.id.listView_room_add);
			// Loaded before the adapter is set, because FloorNameAdapter.getView reads
			// openFloorList.
			openFloorList = DBFloorRoom.GetOpenFloor(FloorActivity.this);
			floorList = DBFloorRoom.GetAllFloor(FloorActivity.this);
			FloorNameAdapter floorNameAdapter = new FloorNameAdapter(FloorActivity.this, floorList);
			customviewFloorList.setAdapter(floorNameAdapter);
			customviewFloorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// The floor name is taken from the tapped cell's text, not from floorList.
					TextView textView = (TextView) view.findViewById(R.id.tv_name);
					String floorName = textView.getText().toString();
					mButton_floor_choice.setText(floorName);
					floorID = floorList.get(position).getID();
					Log.v("alex", "floorID = " + floorID);
					// The new floor address is its FromAddress plus "00", the same scheme onCreate
					// uses.
					floorAddress = floorList.get(position).getFromAddress() + "00";
					//获取情景列表
					sceneList = DBScene.GetSceneList(FloorActivity.this, floorID, 0);
					mFloorSceneAdapter = new FloorSceneAdapter(FloorActivity.this, sceneList);
					mExpandableListView_floor_scene.setAdapter(mFloorSceneAdapter);

					// Refills the existing roomList in place. floorAdapter holds this same list
					// object, so notifying it shows the new floor's rooms without building a new
					// adapter.
					roomList.clear();
					roomList.addAll(DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID));

					listView_floor_setting.setAdapter(floorAdapter);
					floorAdapter.notifyDataSetChanged();

					floorChoiceDialog.dismiss();
					// Records the tapped position in num, skipping duplicates. save() then uses it
					// in its ID clause.
					if (!num.contains(position)) {
						num.add(position);
					}
				}
			});
			// save() runs on every dismissal, including the one the item click performs.
			floorChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					save();
				}
			});

		}

	}

	@Override
	public void onClick(View v) {

		// The floor button and the down arrow both open the floor dialog. The floor icon closes
		// the activity.
		switch (v.getId()) {
			case R.id.imageView_floor_icon: //楼层图标
				finish();
				break;
			case R.id.button_floor_choice:
				showFloorChoiceDialog();

				break;
			case R.id.down:
				showFloorChoiceDialog();
				break;
			case R.id.imageButton_floor_setting:
				Intent mIntent = new Intent();
				mIntent.setClass(this, FloorSettingActivity.class);
				startActivityForResult(mIntent, iRequestCode);

				break;
			case R.id.imageButton_menu:
				showDialog();
				break;
			case R.id.add_below://添加房间
				Intent mIntent2 = new Intent();
				mIntent2.setClass(this, NewRoomAddActivity.class);
				mIntent2.putExtra("floorNum", floorID);
				// Passes the current floor number and room list to the add-room screen. A
				// RESULT_OK return reloads the rooms.
				mIntent2.putExtra("data", roomList);
				startActivityForResult(mIntent2, iRequestCode);
				break;
			case R.id.view2:
				// Tapping this view hides the scene settings panel, as Back does.
				mLinearLayout_floor_scene_set.setVisibility(View.INVISIBLE);
				break;

			default:
				break;
		}
	}

	/**
	 * 情景点击事件
	 */
	private OnChildClickListener mFloorSceneOnChildClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView arg0, View arg1,
									int groupPosition, int childPosition, long id) {
			// Only childPosition is used to pick the scene; groupPosition is ignored.
			SceneDTO theScene = sceneList.get(childPosition);
			int sceneAdd = theScene.getAddress();
			// Only a scene with status "0" is triggered: it sends command 33 to floorAddress with
			// the scene's address, then updates the scene in DBScene and reloads the list. Tapping
			// a status "1" scene does nothing.
			if (theScene.getStatus().equals("0")) {
				ClientSender.SendPacket(FloorActivity.this, 33, floorAddress, sceneAdd);
				DBScene.changeHeaderScene(FloorActivity.this, theScene.getID(), 1, 1);
				sceneList = DBScene.GetSceneList(FloorActivity.this, floorID, 0);
				mFloorSceneAdapter.UpdateUI(sceneList);
			}
			return false;
		}
	};

	/**
	 * 广播[楼层0]
	 */
	private class Floor0DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int intCmd = intent.getIntExtra("COMMAND", 0);
			if (roomList.size() != 0) {
				switch (intCmd) {
					case 90:
						//重新去数据库查询状态 刷新列表
						roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
						//打开新的listview适配器  更新界面
						floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
						listView_floor_setting.setAdapter(floorAdapter);
						floorAdapter.notifyDataSetChanged();

						break;

					default:
						break;
				}

			}
		}
	}

	/**
	 * 房间适配器
	 *
	 */
	class FloorAdapter extends BaseAdapter {

		private List<FloorRoomDTO> infos;
		/**
		 * Category IDs left out of each room's device count.
		 */
		Integer[] other = {17, 18, 19, 20, 21, 22, 23, 24, 35, 188};

		public FloorAdapter(Context context, List<FloorRoomDTO> infos) {
			this.infos = infos;
		}

		/**
		 * Counts the room's devices listed under the "全部设备" category name whose category ID is not
		 * in other. For example, 5 devices with two in category 17 gives 3.
		 */
		private int changeList(int Roomid) {
			int k = 0;
			List<DeviceDTO> DeviceList_ = DBDevice.getDeviceListByCateName(
					FloorActivity.this, Roomid, "全部设备");
			for (DeviceDTO deviceDTO : DeviceList_) {
				if (!Arrays.asList(other).contains(deviceDTO.get_cateID())) {
					k++;
				}
			}
			return k;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int position1 = position;
			ViewHolder holder = null;
			if (convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.floor_item, null);
				holder = new ViewHolder();
				holder.floor_item_img = (ImageView) convertView.findViewById(R.id.floor_item_img);//房间图标
				holder.floor_item_text = (TextView) convertView.findViewById(R.id.floor_item_text);//房间名称
				holder.floor_on_off = (LinearLayout) convertView.findViewById(R.id.floor_on_off);//一键开关布局
				holder.floor_on_off1 = (ImageView) convertView.findViewById(R.id.floor_on_off1);//一键开关状态
				holder.floor_item_device = (TextView) convertView.findViewById(R.id.floor_item_device);//设备个数
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A status of "0" picks drawable "room" plus address, and any other status picks the
			// same name with "off" appended. For address 3 that is room3 or room3off.
			address = infos.get(position).get_Address();
			holder.floor_item_device.setText("设备-" + changeList(infos.get(position).get_RoomID()));
			holder.floor_item_text.setText(infos.get(position).get_roomName());
		// 根据状态码，将房间图标切换为开或关
			if (infos.get(position).get_status().equals("0")){
				int resId1 = getResources().getIdentifier("room" + address, "drawable", PSTool.getPageName());
				holder.floor_item_img.setBackgroundResource(resId1);
			} else {
				int resId1 = getResources().getIdentifier("room" + address + "off", "drawable", PSTool.getPageName());
				holder.floor_item_img.setBackgroundResource(resId1);
			}

			//一键全开全关
			int RoomId = infos.get(position).get_RoomID();
			final String roomAddress = DBFloorRoom.RoomAddress(FloorActivity.this, RoomId);
			LinearLayout img = (LinearLayout) holder.floor_on_off.findViewById(R.id.floor_on_off);
			final ImageView img1 = (ImageView) holder.floor_on_off1.findViewById(R.id.floor_on_off1);
			// The toggle state comes from mapSelectDevice by row position, not by room ID, so it
			// stays with the position if the list order changes.
			if (mapSelectDevice.get(position1) == 1) {
				img1.setSelected(true);
			} else {
				img1.setSelected(false);
			}
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// State 0 broadcasts command 40 and marks the row 1. State 1 broadcasts
					// command 41 and marks it 0. Both use the room address plus "ff", without the
					// "|" the delete command adds.
					int i = mapSelectDevice.get(position1);
					if (i == 0) {
						//一键全开
						Intent intent = new Intent();
						intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
						intent.putExtra("COMMAND", 40);
						String csTemp;
						csTemp = roomAddress + "ff";
						Log.v("alex", "roomid = " + RoomId + "str = " + roomAddress);
						intent.putExtra("ADDRESS", csTemp);
						sendBroadcast(intent);
						// The stored state changes only for positions seeded in onCreate.
						if (mapSelectDevice.containsKey(position1)) {
							mapSelectDevice.remove(position1);
							mapSelectDevice.put(position1, 1);
						}
						img1.setSelected(true);
					} else if (i == 1) {
						//一键全关
						Intent intent = new Intent();
						intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
						String csTemp;
						intent.putExtra("COMMAND", 41);
						csTemp = roomAddress + "ff";
						intent.putExtra("ADDRESS", csTemp);
						sendBroadcast(intent);
						if (mapSelectDevice.containsKey(position1)){
							mapSelectDevice.remove(position1);
							mapSelectDevice.put(position1, 0);
						}
						img1.setSelected(false);
					}
				}
			});
			floorAdapter.notifyDataSetChanged();
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView floor_item_img;
		TextView floor_item_text;
		LinearLayout floor_on_off;
		ImageView floor_on_off1;
		TextView floor_item_device;
		Button mEditorBtn, mDeleteBtn;
	}


	/**
	 * Fills the floor-choice grid. getItem returns the position itself, not the FloorDTO.
	 */
	class FloorNameAdapter extends BaseAdapter{

		private List<FloorDTO> infos;
		private LayoutInflater mInflater;
		public FloorNameAdapter(Context context, List<FloorDTO> infos){
			this.infos = infos;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_add_room_item_s, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);//楼层图标
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//楼层名称
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(infos.get(position).getNAME());
			// The first floor in the list gets its own icon, and every other floor gets the same
			// shared icon.
			if (position == 0) {
				holder.iv_icon.setBackgroundResource(R.drawable.dixiashi);
			} else {
				holder.iv_icon.setBackgroundResource(R.drawable.loucen);
			}
			// Adds the floor's ID to num each time an open floor's cell is bound, so scrolling or
			// rebinding can add the same ID more than once.
			if (openFloorList.contains(infos.get(position))){
				num.add(infos.get(position).getID());
			}
			return convertView;
		}

		private class ViewHolder{
			public ImageView iv_icon;
			public TextView tv_name;
		}

	}

	@Override
	protected void onResume() {
		// Forces portrait before reloading the rooms into a new adapter.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
		//打开新的listview适配器  更新界面
		floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
		listView_floor_setting.setAdapter(floorAdapter);
		floorAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 *加载页面数据
	 * */
	public void loaddata(){
		// While CrashApplication.loading is true, reloads rooms every 1000 ms. Each run schedules
		// the next only if the flag is still set, so the loop ends on the first check after the
		// flag clears.
		if(CrashApplication.loading){
			listView_floor_setting.postDelayed(new Runnable() {
				@Override
				public void run() {
					roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
					//打开新的listview适配器  更新界面
					floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
					listView_floor_setting.setAdapter(floorAdapter);
					floorAdapter.notifyDataSetChanged();
					if(CrashApplication.loading){
						loaddata();
					}
				}
			}, 1000);
		}

	}

	@Override
	protected void onStart() {
		// A new receiver is registered on each start and unregistered in onStop, so exactly one is
		// active while the activity is visible.
		floor0DataReceiver = new Floor0DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		registerReceiver(floor0DataReceiver, filter);
		super.onStart();
	}

	private ImageView down;



	@Override
	protected void onStop() {
		unregisterReceiver(floor0DataReceiver);
		super.onStop();
	}
	/**
	 * Scans scene indices 0 to 5 and returns the last one with status "1", or -1 when the list is
	 * null or empty. It expects at least six scenes when the list is non-empty.
	 */
	private int getSelected(){
		int selected = -1;
		if (sceneList!=null&&sceneList.size()!=0){
			for (int i=0;i<6;i++){
				if (sceneList.get(i).getStatus().equals("1")){
					selected=i;
				}
			}
		}
		return selected;
	}

	/**
	 * The shortcut icon currently shown as selected. MyLinster moves the selection to the tapped
	 * icon.
	 */
	private ImageView selectedView;
	/**
	 * Binds one shortcut icon to the scene at index pos in sceneList.
	 */
	class MyLinster implements View.OnClickListener{
		private int pos;
		private ImageView currentImageView;
		public MyLinster(int i,ImageView imageView) {
			pos=i;
			currentImageView=imageView;
		}

		@Override
		public void onClick(View view) {
			SceneDTO theScene = sceneList.get(pos);
			int sceneAdd = theScene.getAddress();
			// As with list taps, only a status "0" scene is sent. The tapped icon is then selected
			// and the previously selected one is cleared.
			if (theScene.getStatus().equals("0")) {
				ClientSender.SendPacket(FloorActivity.this, 33, floorAddress, sceneAdd);
				DBScene.changeHeaderScene(FloorActivity.this, theScene.getID(), 1, 1);
				sceneList = DBScene.GetSceneList(FloorActivity.this, floorID, 0);
				mFloorSceneAdapter.UpdateUI(sceneList);
				currentImageView.setSelected(true);
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				selectedView=currentImageView;
			}
		}
	}
	/**
	 * Builds the six-icon shortcut dialog mapped to scene indices 0 to 5, preselects the icon that
	 * getSelected reports, and shows the dialog centred.
	 */
	private void showDialog() {
		View loadingView = View.inflate(this, R.layout.ft_shortcut_main, null);
		ImageView mIv_one = (ImageView) loadingView.findViewById(R.id.iv_ft_main_shortcut_one);
		mIv_one.setOnClickListener(new MyLinster(0,mIv_one));
		ImageView mIv_two = (ImageView) loadingView.findViewById(R.id.iv_ft_main_shortcut_two);
		mIv_two.setOnClickListener(new MyLinster(1,mIv_two));
		ImageView mIv_three = (ImageView) loadingView.findViewById(R.id.iv_ft_main_shortcut_three);
		mIv_three.setOnClickListener(new MyLinster(2,mIv_three));
		ImageView mIv_four = (ImageView) loadingView.findViewById(R.id.iv_ft_main_shortcut_four);
		mIv_four.setOnClickListener(new MyLinster(3,mIv_four));
		ImageView mIv_five = (ImageView) loadingView.findViewById(R.id.iv_ft_main_shortcut_five);
		mIv_five.setOnClickListener(new MyLinster(4,mIv_five));
		ImageView mIv_six = (ImageView) loadingView.findViewById(R.id.iv_ft_main_shortcut_six);
		mIv_six.setOnClickListener(new MyLinster(5,mIv_six));

		// When no scene has status "1", selectedView keeps whatever it held before.
		int i = getSelected();
		if (i == 0) {
			selectedView = mIv_one;
		}else if (i == 1){
			selectedView = mIv_two;
		}else if (i == 2){
			selectedView = mIv_three;
		}else if (i == 3){
			selectedView = mIv_four;
		}else if (i == 4){
			selectedView = mIv_five;
		}else if (i == 5){
			selectedView = mIv_six;
		}
		if (selectedView != null) {
			selectedView.setSelected(true);
		}
		loadingView.setBackgroundResource(R.drawable.pd_shape);
		loadingView.setPadding(0, DensityUtils.dip2px(20f), 0, DensityUtils.dip2px(30f));
		final Dialog loadingDialog = new Dialog(this, R.style.loadingDialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(true);
		loadingDialog.setContentView(loadingView);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog width is the screen width minus 30 dp, and its height wraps its content.
		lp.width = getScreenWidth() - DensityUtils.dip2px(30f);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		loadingDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK from either child screen reloads the rooms, because both screens share
		// request code 0.
		if (requestCode == iRequestCode && resultCode == RESULT_OK) {
			roomList = DBFloorRoom.FindRoomStatusInFloor(FloorActivity.this, floorID);
			//打开新的listview适配器  更新界面
			floorAdapter = new FloorAdapter(FloorActivity.this, roomList);
			listView_floor_setting.setAdapter(floorAdapter);
			floorAdapter.notifyDataSetChanged();
		}

	}
}
