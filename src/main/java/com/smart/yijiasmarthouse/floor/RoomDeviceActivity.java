/*
 * Shows one room's devices from the local device database as a tabbed list, opens a control screen
 * when a row is tapped, and offers long-press menus that lock, rename, delete, link or schedule a
 * device. Rows come from DeviceList_, which changeList filters into DeviceList by dropping the
 * categories in other; RefreshData, relowd and loaddata reload it for the current tab label in
 * btnName and hand it to a RoomDeviceAdapter, which keeps its own copy. Per-device status strings
 * live in DeviceStatus, keyed by address, and a broadcast receiver registered in onStart and
 * removed in onStop updates them. Device commands go out either through ClientSender.SendPacket or
 * as broadcasts carrying the SocketConnection action. The fifth tab swaps the flat list for an
 * expandable SecurityDeviceAdapter grouped by sub-category, and a shortcut dialog and scene list
 * switch room scenes on.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.PSTool;
import SmartHouse.PSTools.PersTools;
import SmartHouse.PSTools.ServiceTools;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixtato.Models.Device.DeviceManager;
import com.Ixtato.Models.Gateway.GatewayManager;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.smart.yijiasmarthouse.scene.SceneTimerActivity;
import com.britera.device.AirpurifierActivity;
import com.britera.device.DimmWindowDoorActivity;
import com.britera.device.DimmWindowDoorActivity_;
import com.britera.device.DimmingLightActivity;
import com.britera.device.FingermarkInputPwdActivity;
import com.britera.device.FingermarkPassworkActivity;
import com.britera.device.PowerInfoActivity;
import com.britera.device.ProjectorActivity;
import com.britera.device.SetRgbActivity;
import com.britera.device.SoundActivity;
import com.britera.device.StbActivity;
import com.britera.device.WaterheaterActivity;
import com.britera.global.BaseActivity;
import com.britera.news.AirInfoActivity;
import com.britera.news.BaseResponse;
import com.britera.news.DeviceInfo;
import com.britera.news.MyCallBack;
import com.britera.sender.ClientSender;
import com.britera.sensedevice.DetectionNowActivity;
import com.britera.sensedevice.LinkageSceneActivity;
import com.britera.sensedevice.SensingElementActivity;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.activity.SmartXinFengActivity;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.dao.RFDeviceDao;
import com.galvonex.smarthouse.ljq.dao.ShortcutDao;
import com.galvonex.smarthouse.ljq.service.VideoService;
import com.galvonex.smarthouse.ljq.utils.AppUtils;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class RoomDeviceActivity extends BaseActivity {
    public static final String INTENAL_ACTION_3 = "com.example.demobroadcast.BroadcastAction";

    /**
     * Flat list of the room's devices for tabs one to four. RefreshData, relowd, onRestart and the
     * fourth tab give it a brand-new adapter each time, so code that needs the current adapter
     * must read the roomDeviceAdapter field again rather than keep an old reference.
     */
    private SwipeMenuListView listView_roomdevice;
    /**
     * The five tab labels. The text of whichever tab is tapped becomes btnName, which is then
     * passed to the database as the category name, so the label text doubles as a query key.
     */
    private TextView btn_roomdevice1;
    private TextView btn_roomdevice2;
    private TextView btn_roomdevice3;
    private TextView btn_roomdevice4;
    private TextView btn_roomdevice5;
    /**
     * Separators between the tabs. Selecting a tab hides one of them: the second tab hides the
     * first separator, the third hides the second, the fourth hides the third and the fifth hides
     * the fourth, while the first tab shows all four.
     */
    private TextView tv_fenge1;
    private TextView tv_fenge2;
    private TextView tv_fenge3;
    private TextView tv_fenge4;
    private TextView tv_tv;
    private ImageView imageView_floor_icon;
    /**
     * Opens the scene shortcut dialog when clicked. It also serves as the anchor view for the
     * rename popup, whose position is in fact set by gravity rather than by this view's location.
     */
    private View image_menu;
    private Button button_room_choice;
    /**
     * dialog holds the mode menu from showSelectDialog and menuDialog the long-press menu from
     * showItemDialog. Both are checked with isShowing before a new one is built, so a second tap
     * while a menu is open does not stack another menu on top.
     */
    private Dialog dialog,menuDialog;
    /**
     * Scene settings panel. The back key and the view2 click hide it, and the back key finishes
     * the activity only once this panel is no longer visible.
     */
    private LinearLayout mLinearLayout_room_scene_set;
    private ExpandableListView mExpandableListView_room_scene;
    private ListView mListView_room_scene_open;
    private RoomSceneAdapter mRoomSceneAdapter;
    private ExpandableListView expandableListView_room_securitydevice;
    StartAddDeviceActivity startAddDeviceActivity;

    /**
     * Scenes of this floor and room. The scene list adapter, the shortcut icons (indexes 0 to 5)
     * and getSelected all index into it, and every scene toggle reloads it from DBScene so the
     * stored status values stay current.
     */
    private List<SceneDTO> sceneList = null;
    /**
     * One entry per security sub-category. SecurityDeviceAdapter turns each entry's sub-category
     * name into one expandable group.
     */
    private List<DeviceDTO> securityTypeList;// 设备类型
    /**
     * Rows currently shown and indexed by the click handlers, which take list positions straight
     * from it. The fifth tab and the security rename and delete paths overwrite it with the
     * security device list, so its content depends on which tab last loaded it.
     */
    private List<DeviceDTO> DeviceList = new ArrayList<DeviceDTO>();// 设备信息
    /**
     * Unfiltered result of the last category query. changeList is the only step that copies it
     * into DeviceList, so every reload must run changeList afterwards.
     */
    private List<DeviceDTO> DeviceList_ = new ArrayList<DeviceDTO>();// 设备信息
    private RoomDeviceAdapter roomDeviceAdapter;
    /**
     * Single request code (0) for every startActivityForResult call here. onActivityResult accepts
     * only this code, so a new screen started for a result must use it to get the refresh that
     * follows.
     */
    private int iRequestCode = 0;
    /**
     * Rename popup, built on the first call to showEditDeviceNamePopup and reused afterwards. Its
     * OK listener is therefore created only once and reads the row to rename from
     * showEditPosition.
     */
    private PopupWindow mPopupEditDeviceName;
    /**
     * Status string per device address, loaded for the whole room whatever the tab. The values
     * "0", "00" and "63" count as off in getView and in the on/off button handler, and any other
     * non-empty value counts as on.
     */
    private HashMap<String, String> DeviceStatus = new HashMap<String, String>();
    /**
     * Category filter passed to DBDevice.getDeviceList in onRestart. The first tab resets it
     * whenever it is selected.
     */
    String cateID = "";
    /**
     * Label of the selected tab, used as the category name for database queries. The first tab
     * rewrites its English and traditional-Chinese labels to "全部设备", so every language sends the
     * same value to the query.
     */
    String btnName = "";
    /**
     * Read from the "roomId" and "floorId" intent extras in onCreate, falling back to 0 when an
     * extra is missing. Every device and scene query here is scoped by these two values.
     */
    int roomID, floorID;
    /**
     * Room address looked up from the database in onCreate. Only its derived form, newRoomAddress,
     * is sent with scene packets.
     */
    String oldaddress;
    List<Integer> list;
    private int optionPosition;
    // 不在房间设备列表中显示的设备类型
    Integer[] other = {17, 18, 19, 20, 21, 22, 23, 24, 35, 188};

    /**
     * Room address with "00" appended, e.g. "0102" becomes "010200". It is sent together with a
     * scene address when a scene is switched from the scene list or the shortcut dialog.
     */
    private String newRoomAddress;
    /**
     * Text field of the reused rename popup. It is kept as a field so later calls can refill it
     * with the selected device's current name.
     */
    private EditText mEt_userid_nike;
    /**
     * Result of AppUtils.isIPC, read once in onCreate. It decides whether cameras get an edit
     * entry and whether the preset swipe item has width, and it is passed on to the add-device
     * screens.
     */
    private boolean mIsIPC;
    String roomName, floorName;
    /**
     * Scroll position recorded in getView as the first visible row and its top offset in pixels.
     * RefreshData restores it with setSelectionFromTop after installing a new adapter, which would
     * otherwise start the list at the top.
     */
    int index;
    int top;


    /**
     * 长按某个条目
     * @param position
     * @param index
     */
    public void onItemLongClick(int position,int index){

        // Runs one long-press action for DeviceList[position]. The index is 0 for lock, settings
        // or linkage, 1 for edit, 2 for delete and 3 for timer, as chosen by the menu entries
        // built in showItemDialog. The item's fields are read up front, so position must still
        // match DeviceList as it is now.
        DeviceDTO item = DeviceList.get(position);
        int deviceID = item.get_deviceID();
        String deviceName = item.get_name();
        String deviceNamexx = item.get_name();
        String cmdaddress = item.get_address();
        String deviceAddress = item.get_address();
        int cateId = item.get_cateID();
        int sceneId = item.getSceneID();
        String linkName = item.getLinkName();
        int lock = item.getLockFlag();

        // The category decides what each action index does, so the same index can lock one device
        // and open a sensor screen for another.
        switch (index) {
            case 0:
                // For categories 23 to 25, index 0 only shows the linkage-not-supported toast and
                // changes nothing.
                if (cateId == 23 || cateId == 24 || cateId == 25) {
                    Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                } else if (cateId == 22 || cateId == 17 || cateId == 18
                        || cateId == 19 || cateId == 20 || cateId == 21) {
                    // Categories 17 to 22 open the linkage scene screen for a result. When it
                    // returns RESULT_OK, onActivityResult rebuilds the security list and the flat
                    // list.
                    DeviceDTO selectDevice = DeviceList.get(position);
                    String deviceAddress1 = selectDevice.get_address();
                    Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                    {
                        int deviceID1 = DeviceList.get(position).get_deviceID();
                        String deviceName1 = DeviceList.get(position).get_name();
                        intent.putExtra("deviceName", deviceName1);
                        intent.putExtra("deviceID", deviceID1);
                        intent.putExtra("deviceAddress", deviceAddress1);
                        intent.putExtra("sceneId", sceneId);
                    }
                    startActivityForResult(intent, iRequestCode);
                } else if (cateId == 26 || cateId == 27 || cateId == 28
                        || cateId == 29||cateId == 30||cateId == 31) {
                    // Categories 26 to 31 open the sensor settings screen with the device's
                    // category, address, name, link name, id and scene id.
                    Intent intent = new Intent(RoomDeviceActivity.this, SensingElementActivity.class);
                    intent.putExtra("cateId", cateId);
                    intent.putExtra("address", cmdaddress);
                    intent.putExtra("deviceName", deviceName);
                    intent.putExtra("linkname", linkName);
                    intent.putExtra("deviceId", deviceID);
                    intent.putExtra("sceneId", sceneId);
                    startActivity(intent);
                } else if (cateId == 32 || cateId == 33 || cateId == 34) {
                    // Categories 32 to 34 open the live detection screen with no extras.
                    Intent intent = new Intent(RoomDeviceActivity.this, DetectionNowActivity.class);
                    startActivity(intent);
                } else {
                    // Lock toggle driven by the stored lock flag. A flag of 0 sends command 28 and
                    // stores 1, any other flag sends 29 and stores 0. RefreshData then rebuilds
                    // the list from the database, so the lock icon in getView follows the new
                    // flag.
                    if (lock == 0) {
                        ClientSender.SendPacket(RoomDeviceActivity.this, 28, cmdaddress);
                        DBDevice.UpdateLockFlag(RoomDeviceActivity.this, deviceID, 1);
                        RefreshData();

                    } else {
                        ClientSender.SendPacket(RoomDeviceActivity.this, 29, cmdaddress);
                        DBDevice.UpdateLockFlag(RoomDeviceActivity.this, deviceID, 0);
                        RefreshData();
                    }
                }
                break;

            case 1:
                if (cateId == 17 || cateId == 18 || cateId == 19
                        || cateId == 20 || cateId == 21) {
                    // The camera record is looked up by the gateway MAC in CrashApplication.mac
                    // and not by this device's address, so every camera row here opens the video
                    // record stored for that gateway.
                    VideoDTO videoDTO = DBVideoDAO.findVideoForMac(this, CrashApplication.mac);
                    if (videoDTO == null) {
                        //没找到对应摄像头
                        LogUtils.sf("------没找到对应摄像头-------");
                        Toast.makeText(this, getString(R.string.find_camera_failure_location), Toast.LENGTH_SHORT).show();
                    } else {
                        LogUtils.sf("------找到了-->> 打开摄像头-------");
                        // Checks by class name whether the video service is running and stops it
                        // before VideoActivity is opened with presetting set to 1.
                        if (ServiceTools.CheckServiceStart(this, "com.galvonex.smarthouse.ljq.service.VideoService")) {
                            Intent videoServiceIntent = new Intent(this, VideoService.class);
                            stopService(videoServiceIntent);
                        }
                        Intent inte = new Intent();
                        inte.setClass(this, VideoActivity.class);
                        inte.putExtra("presetting", 1);
                        inte.putExtra("device", videoDTO);
                        inte.putExtra("cateID", cateId);
                        inte.putExtra("address", deviceAddress);
                        inte.putExtra("devicename", deviceName);
                        startActivity(inte);
                    }
                } else if (cateId == 32 || cateId == 33 || cateId == 34) {
                    // For categories 32 to 34, the edit index deletes after confirmation. It sends
                    // command 26 with the address plus a pipe, deletes the row by address and
                    // reloads through RefreshData.
                    String deviceAddress1 = DeviceList.get(position).get_address();

                    final Dialog dialog = new Dialog(this, R.style.dialog);
                    dialog.setContentView(R.layout.dialog_delete);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
                    ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The address is sent with a trailing pipe, e.g. "0A01" becomes
                            // "0A01|".
                            String ss = String.format("%s|", deviceAddress1);
                            Intent intent = new Intent();
                            intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                            intent.putExtra("COMMAND", 26);
                            intent.putExtra("ADDRESS", ss);
                            sendBroadcast(intent);
                            DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, deviceAddress1);
                            RefreshData();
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
                } else {
                    // The fingerprint lock (category 35) opens its password screen for a result,
                    // passing cateId 4, the image index from RFDeviceDao, the lock status and the
                    // room id. relowd runs straight after startActivityForResult returns, before
                    // any result comes back.
                    if (cateId == 35) {
                        String status = DeviceStatus.get(cmdaddress);
                        DeviceDTO deviceDTO = DeviceList.get(position);
                        int fingerId = deviceDTO.get_deviceID();
                        String get_imagePath = RFDeviceDao.getInstance().getImgIndexByImgName(deviceDTO.get_imagePath());
                        Intent intentxx = new Intent(RoomDeviceActivity.this, FingermarkPassworkActivity.class);
                        intentxx.putExtra("ADDRESS", cmdaddress);
                        intentxx.putExtra("get_imagePath", get_imagePath);
                        intentxx.putExtra("cateId", 4);
                        intentxx.putExtra("status", status);
                        intentxx.putExtra("fingerId", fingerId);
                        intentxx.putExtra("roomId", roomID);
                        intentxx.putExtra("name", deviceNamexx);
                        startActivityForResult(intentxx, iRequestCode);
                        relowd();
                    } else {
                        // Every other category renames the device through the popup.
                        showEditDeviceNamePopup(image_menu, position);
                    }

                }
                break;

            case 2:
                // Delete path. The address is read before the dialog opens, and the confirm button
                // captures it together with the position, so the row removed is the one
                // long-pressed even if the list is reloaded while the dialog is open.
                String address = DeviceList.get(position).get_address();
                final int position1 = position;

                final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_delete);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
                ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String ss = String.format("%s|", address);
                        Intent intent = new Intent();
                        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                        intent.putExtra("COMMAND", 26);
                        intent.putExtra("ADDRESS", ss);
                        sendBroadcast(intent);
                        // The database row is removed before deleteDevice runs, and deleteDevice
                        // asks the server to delete the same device through the id found for this
                        // address in CrashApplication.map.
                        DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, address);
                        deleteDevice(address);
                        DBDevice.deleteSceneDevice(RoomDeviceActivity.this, deviceID);
                        // A shortcut pointing at this address is deleted and shortcut listeners
                        // are notified, so home-screen shortcuts do not keep a removed device.
                        if (ShortcutDao.getInstance().existsShortcut(RoomDeviceActivity.this, CrashApplication.mac, address)) {
                            ShortcutDao.getInstance().deleteAddress(RoomDeviceActivity.this, CrashApplication.mac, address);
                            ShortcutDao.getInstance().notifyChangeShortcut(RoomDeviceActivity.this);
                        }
                        // RoomDeviceAdapter holds its own copy of the rows, so the row is removed
                        // from both lists to keep adapter positions aligned with DeviceList
                        // positions.
                        DeviceList.remove(position1);
                        roomDeviceAdapter.remove(position1);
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
            case 3:
                //定时         设备定时.........
                LogUtils.sf("设备定时.........");
                // Opens the timer editor for this device. objectID carries the device id and
                // timerType is 0.
                Intent mIntent = new Intent(this, SceneTimerActivity.class);
                mIntent.putExtra("objectID", deviceID);
                mIntent.putExtra("timerType", 0);
                mIntent.putExtra("cateID", cateId);
                mIntent.putExtra("deviceAddress", deviceAddress);
                startActivity(mIntent);
                break;


        }
    }

    /**
     * 条目长按事件
     */
    AdapterView.OnItemLongClickListener itemLongClickListener =new  AdapterView.OnItemLongClickListener(){

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
            // Users with authority 0 get no menu. Everyone else gets a menu type chosen from the
            // row's category. For example, category 120 falls in the appliance group and becomes
            // type 5: lock, delete (only for authority 1) and timer. Returning true consumes the
            // press, so the short-click handler does not also fire.
            if (CrashApplication.authority != 0) {
                int cateID=roomDeviceAdapter.getItem(position).get_cateID();
                LogUtils.d(String.valueOf(cateID));
                if (cateID == 17 || cateID == 18 || cateID == 19 || cateID == 20 || cateID == 21) {
                    //摄像头   编辑  删除
                    showItemDialog(1, position);
                } else if (cateID == 22 || cateID == 23 || cateID == 24 || cateID == 25 || cateID == 28) {
                    //普通设备
                    //联动  门铃灯光   不支持联动
                    showItemDialog(2, position);
                } else if (cateID == 26 || cateID == 27 || cateID == 29||cateID == 30||cateID == 31) {
                    //传感器
                    //设置 删除
                    showItemDialog(3, position);
                } else if (cateID == 32 || cateID == 33 || cateID == 34) {
                    //危险区
                    //当前的入侵侦测     删除
                    showItemDialog(4, position);
                } else if (cateID == 110 || cateID == 120 || cateID == 130 || cateID == 140 ||
                        cateID == 150 || cateID == 160 || cateID == 170 || cateID == 180 ||
                        cateID == 190 || cateID == 200) {
                    //家电
                    //锁定 删除 定时
                    showItemDialog(5, position);
                } else if (cateID == 7 || cateID == 8 || cateID == 9) {
                    //锁定   删除
                    showItemDialog(6, position);
                } else {
                    //锁定   编辑   删除   定时
                    showItemDialog(7, position);
                }
            }
            return true;
        }
    };

    /**
     * Scene switching from the scene list. Only the child position is used, as an index into
     * sceneList. A scene whose status is "0" gets command 33 and is stored as 1; any other status
     * gets command 34 and is stored as 0. Both branches then reload sceneList and push it to the
     * adapter. Returning false leaves default click handling in place.
     */
    private ExpandableListView.OnChildClickListener mRoomSceneOnChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            SceneDTO theScene = sceneList.get(childPosition);
            int sceneAdd = theScene.getAddress();
            if (theScene.getStatus().equals("0")) {
                ClientSender.SendPacket(RoomDeviceActivity.this, 33, newRoomAddress, sceneAdd);
                DBScene.changeHeaderScene(RoomDeviceActivity.this, theScene.getID(), 1, 2);
                sceneList = DBScene.GetSceneList(RoomDeviceActivity.this, floorID, roomID);
                mRoomSceneAdapter.UpdateUI(sceneList);
            } else {
                ClientSender.SendPacket(RoomDeviceActivity.this, 34, newRoomAddress, sceneAdd);
                DBScene.changeHeaderScene(RoomDeviceActivity.this, theScene.getID(), 0, 2);
                sceneList = DBScene.GetSceneList(RoomDeviceActivity.this, floorID, roomID);
                mRoomSceneAdapter.UpdateUI(sceneList);
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below. The bar tint is applied to
        // the root layout.
        setContentView(R.layout.activity_roomdevice);

        LinearLayout layout = (LinearLayout) findViewById(R.id.roomdevice_act);
        setBarTintColor(layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 键盘遮挡问题
        // Read once, so a change in the IPC state while this screen is open does not show until it
        // is recreated.
        mIsIPC = AppUtils.isIPC(getApplication());
        startAddDeviceActivity = new StartAddDeviceActivity();
        Intent intent = getIntent();
        roomName = intent.getStringExtra("roomName");
        // roomID and floorID default to 0 when the caller leaves out the extras.
        roomID = intent.getIntExtra("roomId", 0);
        floorID = intent.getIntExtra("floorId", 0);

        expandableListView_room_securitydevice = (ExpandableListView) findViewById(R.id.expandableListView_room_securitydevice);
        // A child click in the security list only shows a toast with its group and child
        // positions. Device actions in that list go through the nested list's own listeners set in
        // SecurityDeviceAdapter.getChildView.
        expandableListView_room_securitydevice.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ToastUtil.showToast(groupPosition + "childPosition:" + childPosition);
                return false;
            }
        });

        // sceneList must be loaded before RoomSceneAdapter is built a few lines below, because the
        // adapter receives this list.
        floorName = DBDevice.find_floorName(this, floorID);
        sceneList = DBScene.GetSceneList(this, floorID, roomID);
        image_menu = findViewById(R.id.image_menu);
        // Add-device button. It is hidden for authority 0 unless the user name equals one fixed
        // value; for any other authority it stays visible. Its click opens the device-type picker
        // for this floor and room.
        View xxxxxxxxxxx=findViewById(R.id.fl_add_bt);
        if (CrashApplication.authority==0) {
            System.out.println("userName:"+CrashApplication.userNmae);
            if (!CrashApplication.userNmae.equals("10000000000")) {
                xxxxxxxxxxx.setVisibility(View.GONE);
            }
        }
        xxxxxxxxxxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加设备
                SelectTypeActivity.startActivity(RoomDeviceActivity.this,floorID,roomID,mIsIPC);
            }
        });
        image_menu.setOnClickListener(listener);

        mLinearLayout_room_scene_set = (LinearLayout) findViewById(R.id.LinearLayout_room_scene_set);
        findViewById(R.id.view2).setOnClickListener(listener);

        mExpandableListView_room_scene = (ExpandableListView) findViewById(R.id.expandableListView_room_scene);
        // The scene adapter is given sceneList once; later toggles replace it through UpdateUI.
        mRoomSceneAdapter = new RoomSceneAdapter(this, sceneList);

        mExpandableListView_room_scene.setAdapter(mRoomSceneAdapter);
        // Opens the first group of the scene list when the screen appears.
        mExpandableListView_room_scene.expandGroup(0);
        mExpandableListView_room_scene.setOnChildClickListener(mRoomSceneOnChildClickListener);
        mListView_room_scene_open = (ListView) findViewById(R.id.ListView_room_scene_open);
        mRoomSceneAdapter.FloorScene_TextView();

        imageView_floor_icon = (ImageView) findViewById(R.id.imageView_floor_icon);
        imageView_floor_icon.setOnClickListener(listener);

        btn_roomdevice1 = (TextView) findViewById(R.id.btn_roomdevice1);
        btn_roomdevice2 = (TextView) findViewById(R.id.btn_roomdevice2);
        btn_roomdevice3 = (TextView) findViewById(R.id.btn_roomdevice3);
        btn_roomdevice4 = (TextView) findViewById(R.id.btn_roomdevice4);
        btn_roomdevice5 = (TextView) findViewById(R.id.btn_roomdevice5);
        tv_fenge1 = (TextView) findViewById(R.id.tv_fenge1);
        tv_fenge2 = (TextView) findViewById(R.id.tv_fenge2);
        tv_fenge3 = (TextView) findViewById(R.id.tv_fenge3);
        tv_fenge4 = (TextView) findViewById(R.id.tv_fenge4);

        // 头部按钮点击
        btn_roomdevice1.setOnClickListener(listener);
        btn_roomdevice2.setOnClickListener(listener);
        btn_roomdevice3.setOnClickListener(listener);
        btn_roomdevice4.setOnClickListener(listener);
        btn_roomdevice5.setOnClickListener(listener);

        button_room_choice = (Button) findViewById(R.id.button_room_choice);
        // Shows the floor and room as "floor-room", e.g. "1F-Kitchen".
        button_room_choice.setText(floorName + "-" + roomName);

        // The room address loaded here is used only to build newRoomAddress.
        oldaddress = DBDevice.getRoodAddress(this, floorID, roomID);
        tv_tv = (TextView) getView(R.id.tv_tv);
        newRoomAddress = oldaddress + "00";
        Log.v("SocketConnection", "NEWROOMADDRESS:" + roomID);
        // Statuses are loaded for "全部设备" whatever the tab, so status lookups work for rows of
        // every tab.
        DeviceStatus = DBDevice.getDeviceStatusByCateName(RoomDeviceActivity.this,
                roomID, "全部设备");
        // The first load uses the all-devices name because btnName is still empty until a tab is
        // tapped.
        DeviceList_ = DBDevice.getDeviceListByCateName(RoomDeviceActivity.this, roomID, "全部设备");
        changeList();
        LogUtils.sf("DeviceList.size()=" + DeviceList.size());
       // Logging only; the loop changes no state.
       for (int i = 0; i < DeviceList.size(); i++) {
            DeviceDTO dto = DeviceList.get(i);
            int cateId = DeviceList.get(i).get_cateID();
            LogUtils.sf("name=" + dto.get_name() + ",address=" + dto.get_address() + ",lastupdatetime="
                    + dto.get_lastUpdateTime() + ",status=" + dto.get_status());
            Log.v("chen","name=" + dto.get_name() + ",address=" + dto.get_address() + ",lastupdatetime="
                    + dto.get_lastUpdateTime() + ",status=" + dto.get_status() + ",cateId = " + cateId);
        }
        listView_roomdevice = (SwipeMenuListView) findViewById(R.id.listView_roomdevice);
        // The adapter copies DeviceList in its constructor, so rows removed later must be removed
        // from both lists.
        roomDeviceAdapter = new RoomDeviceAdapter(this, DeviceList);
        listView_roomdevice.setAdapter(roomDeviceAdapter);

        //短按事件
        listView_roomdevice.setOnItemClickListener(listeneritem);

        //长按事件
        listView_roomdevice.setOnItemLongClickListener(itemLongClickListener);

        listView_roomdevice.setSelected(true);
        roomDeviceAdapter.notifyDataSetChanged();

        // The view temp opens IR learning and temp2 opens the add-device start screen.
        View add_roomdevice = findViewById(R.id.temp);
        add_roomdevice.setOnClickListener(listener1);

        View add_roomdevice2 = findViewById(R.id.temp2);
        add_roomdevice2.setOnClickListener(listener3);
        // Starts the polling that reloads the list while the application reports loading.
        loaddata();

    }

    /***
     * 加载数据
     */
    public void loaddata() {
        // Polls while CrashApplication.loading is true. Each pass waits 1000 ms on the scene list
        // view's handler, reloads the category in btnName, filters it and refills the existing
        // adapter in place through removeAndAdd, then schedules the next pass only if loading is
        // still true. For example, loading that stays true for 3.5 s gives about three reloads.
        // When the flag is false at call time, nothing is scheduled.
        if (CrashApplication.loading) {
            mExpandableListView_room_scene.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceList_ = DBDevice.getDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName);
                    changeList();
                    // removeAndAdd keeps the same adapter instance, unlike RefreshData, so the
                    // list keeps its scroll position during polling.
                    roomDeviceAdapter.removeAndAdd(DeviceList);
                    if (CrashApplication.loading) {
                        loaddata();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the scene settings panel, and only a press with the panel
        // hidden finishes the activity.
        if (mLinearLayout_room_scene_set.getVisibility() == View.VISIBLE) {
            mLinearLayout_room_scene_set.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    public void onTV(View v) {
        try {
            // Launches another app by package name. Any exception during lookup or launch shows a
            // toast asking the user to install it.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.changhong.mscreensynergy");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast("请先安装长虹电视的apk");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        LogUtils.memory("finalize() GC() 回收房间设备  -->> RoomDeviceActivity");
        super.finalize();
    }

    /**
     * 修改设备名称弹窗
     */
    public void showEditDeviceNamePopup(View v, int position) {
        // Stores the target row in showEditPosition before anything else, because the OK listener
        // is created only on the first call and must read the current row from this field.
        showEditPosition = position;
        // The popup and its listeners are built only once, on the first call; later calls only
        // refill the text and show it again.
        if (mPopupEditDeviceName == null) {
            View dialogView = View.inflate(this, R.layout.dialog_edittext_save, null);
            ((TextView) dialogView.findViewById(R.id.tv_pw_userinde_title)).setText(R.string.l_edit);
            ((TextView) dialogView.findViewById(R.id.tv_dialog_edittexterror_hint_title)).setText(R.string.RENAME);
            mEt_userid_nike = (EditText) dialogView.findViewById(R.id.et_dialog_edittext_save);
            final TextView tv_errorhint = (TextView) dialogView.findViewById(R.id.tv_dialog_edittexterror_hint);
            tv_errorhint.setVisibility(View.INVISIBLE);
            Button ok = (Button) dialogView.findViewById(R.id.bt_dialog_con_warning_wifi);
            Button cancel = (Button) dialogView.findViewById(R.id.bt_dialog_con_warning_cancel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is measured in UTF-8 bytes and accepted only from 1 to 14 bytes.
                    // For example, three Chinese characters take 9 bytes and pass, while five take
                    // 15 bytes and are ignored with the popup left open.
                    String d_name = mEt_userid_nike.getText().toString();
                    byte[] bytes = null;
                    try {
                        bytes = d_name.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if ((bytes == null || bytes.length < 15) && bytes.length >= 1) {
                        DeviceDTO deviceDTO = DeviceList.get(showEditPosition);
                        // An unchanged name just closes the popup, so no database write or device
                        // broadcast happens.
                        if (d_name.equals(deviceDTO.get_name())) {
                            mPopupEditDeviceName.dismiss();
                        } else {
                            SystemUtils.closeHintKbTwo(RoomDeviceActivity.this);
                            // The database name is updated first; shortcut listeners are notified
                            // only if a shortcut exists for this address.
                            DBDevice.updateSecuirtyName(RoomDeviceActivity.this, d_name, deviceDTO.get_deviceID());
                            if (ShortcutDao.getInstance().existsShortcut(RoomDeviceActivity.this, CrashApplication.mac,
                                    deviceDTO.get_address())) {
                                ShortcutDao.getInstance().notifyChangeShortcut(RoomDeviceActivity.this);
                            }
                            // The rename broadcast (command 5080) carries the device's image index
                            // from RFDeviceDao followed by the encoded name, so the device
                            // receives both in one name value.
                            String index = RFDeviceDao.getInstance().getImgIndexByImgName(deviceDTO.get_imagePath());
                            LogUtils.sf("发送保存别名指令RF");
                            Intent rfName = new Intent("com.fenlanix.smarthouse.service.SocketConnection");
                            rfName.putExtra("COMMAND", 5080);
                            rfName.putExtra("address", deviceDTO.get_address());
                            rfName.putExtra("name", index + StringUtils.utf8Encoding(d_name));
                            sendBroadcast(rfName);
                            // relowd rebuilds the rows from the database so the new name shows
                            // before the popup closes.
                            relowd();
                            mPopupEditDeviceName.dismiss();
                        }
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupEditDeviceName.dismiss();
                }
            });
            // Live length hint. It shows at 15 or more UTF-8 bytes and hides from 1 to 14; with an
            // empty field it stays as it was.
            mEt_userid_nike.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    byte[] bytes = null;
                    try {
                        bytes = s.toString().getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (bytes != null && bytes.length >= 15) {
                        tv_errorhint.setVisibility(View.VISIBLE);
                    } else if (bytes.length >= 1) {
                        tv_errorhint.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // Width is the screen width divided by 1.2, e.g. 1080 px gives 900 px. The last
            // argument makes the popup focusable so the EditText can take keyboard input.
            mPopupEditDeviceName = new PopupWindow(dialogView, (int) (DisplayUtils.getWidthPx(this) / 1.2),
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            // A non-null background lets the popup close on outside touches and the back key on
            // older platform versions.
            mPopupEditDeviceName.setBackgroundDrawable(new BitmapDrawable());
            mPopupEditDeviceName.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            // The second setSoftInputMode call replaces the first, so adjust-resize is the mode in
            // effect.
            mPopupEditDeviceName.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupEditDeviceName.setAnimationStyle(R.style.pwAnimationFade);
            // Closing the popup restores full window opacity, undoing the 0.6 dimming applied when
            // it is shown.
            mPopupEditDeviceName.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
        }
        // Refills the field from the row on every show, so a cancelled edit does not carry over to
        // the next row.
        mEt_userid_nike.setText(DeviceList.get(showEditPosition).get_name());
        mPopupEditDeviceName.showAtLocation(v, Gravity.CENTER, 0, DisplayUtils.dip2px(this, 15.0f));
        backgroundAlpha(0.6f);
    }

    public void relowd() {
        // Reloads rows for the current tab and installs a new adapter. Unlike RefreshData, it
        // neither reloads DeviceStatus nor restores the scroll position.
        DeviceList_ = DBDevice.getDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName);
        changeList();
        roomDeviceAdapter = new RoomDeviceAdapter(this, DeviceList);
        listView_roomdevice.setAdapter(roomDeviceAdapter);
        roomDeviceAdapter.notifyDataSetChanged();
    }

    private void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, which dims the screen behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels and truncates the result, e.g. 90 dp at
        // density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Adapter for the flat device list. It keeps a private copy of the rows given to its
     * constructor and draws each row's icon, name, version, lock mark and on/off button from that
     * copy and from DeviceStatus.
     */
    class RoomDeviceAdapter extends BaseAdapter {

        /**
         * The adapter's own rows. remove and removeAndAdd change this list, while UpdateUI
         * replaces it with the caller's list.
         */
        private List<DeviceDTO> infos = new ArrayList<DeviceDTO>();

        class ViewHolder {
            public ImageView roomdevice_item_img, Lock, btnOpen;
            public TextView roomdevice_item_text,version;
        }

        /**
         * Copies the caller's rows, so later changes to DeviceList do not show until removeAndAdd
         * or a new adapter is used.
         */
        public RoomDeviceAdapter(Context mContext, List<DeviceDTO> infosx) {
            super();
            infos.clear();
            this.infos.addAll(infosx);
        }

        public void remove(int pos){
            infos.remove(pos);
            notifyDataSetChanged();
        }
        public void UpdateUI(List<DeviceDTO> infos) {
            // Unlike the constructor, this stores the caller's list itself, so later changes to
            // that list change the adapter's rows.
            this.infos = infos;
            notifyDataSetChanged();
        }

        public void removeAndAdd(List<DeviceDTO> infosx) {
            // Refills the same list object and redraws, keeping the adapter instance and the
            // list's scroll state.
            infos.clear();
            this.infos.addAll(infosx);
            notifyDataSetChanged();
        }

        public int getCount() {
            return infos.size();
        }

        @Override
        public DeviceDTO getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift whenever a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: child views are looked up only when a row view is first
            // inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.roomdevice_item, null);
                holder = new ViewHolder();
                holder.roomdevice_item_img = (ImageView) convertView.findViewById(R.id.roomdevice_item_img);
                holder.roomdevice_item_text = (TextView) convertView.findViewById(R.id.roomdevice_item_text);
                holder.btnOpen = (ImageView) convertView.findViewById(R.id.toggleButton1);
                holder.Lock = (ImageView) convertView.findViewById(R.id.Lock);
                holder.version= (TextView) convertView.findViewById(R.id.version_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String imageFileName = infos.get(position).get_imagePath();
            int position1=position;
            String address = infos.get(position).get_address();
            int cateID = infos.get(position).get_cateID();
            // The firmware version is looked up by device address and the synced gateway MAC.
            int version = DeviceManager.getDeviceVersion(RoomDeviceActivity.this, address,
                    GatewayManager.syncGatewayMac(RoomDeviceActivity.this));
            // The stored version is in tenths. 12 becomes 1.2 and shows as "1.2"; 5 becomes 0.5
            // and shows as ".5", because the ".0" pattern sets no minimum integer digits. Versions
            // of 0 or less hide the label.
            if (version > 0) {
                holder.version.setVisibility(View.VISIBLE);
                float v = (float) version / 10.0f;
                DecimalFormat format = new DecimalFormat(".0");
                String str = format.format(v);
                holder.version.setText("版本:" + str);
            } else {
                holder.version.setVisibility(View.GONE);
            }
            // The ten appliance categories (110 to 200) always use the normal icon with the button
            // selected, whatever their status.
            if (cateID == 110 || cateID == 120 || cateID == 130 || cateID == 140 ||
                    cateID == 150 || cateID == 160 || cateID == 170 || cateID == 180 ||
                    cateID == 190 || cateID == 200) {
                // The drawable is resolved by name in the package PSTool.getPageName(); an unknown
                // name resolves to id 0.
                int Resource = getResources().getIdentifier(imageFileName, "drawable", PSTool.getPageName());
                holder.roomdevice_item_img.setBackgroundResource(Resource);
                holder.btnOpen.setSelected(true);
            } else {
                // For other categories, the icon depends on the status. "0", "00" or "63" picks
                // the name with "off" appended (e.g. "light" becomes "lightoff") and clears the
                // button selection; any other non-empty status picks the plain name and selects
                // it. Rows with an empty address or status do not set an icon here.
                if (!TextUtil.isEmpty(address) && !TextUtils.isEmpty(DeviceStatus.get(address))) {
                    if (DeviceStatus.get(address).equals("0") || DeviceStatus.get(address).equals("00")
                            || DeviceStatus.get(address).equals("63")) {
                        int Resource = getResources().getIdentifier(imageFileName + "off", "drawable", PSTool.getPageName());
                        holder.roomdevice_item_img.setBackgroundResource(Resource);
                        holder.btnOpen.setSelected(false);
                    } else {
                        int Resource = getResources().getIdentifier(imageFileName, "drawable", PSTool.getPageName());
                        holder.roomdevice_item_img.setBackgroundResource(Resource);
                        holder.btnOpen.setSelected(true);
                    }
                }
            }

            holder.roomdevice_item_text.setText(infos.get(position).get_name());
            infos.get(position).get_status();
            // A lock flag of 1 shows the lock mark and 0 hides it; other values leave the mark as
            // the recycled view had it.
            int locklog = infos.get(position).getLockFlag();

         if (locklog == 0) {
                holder.btnOpen.setVisibility(View.GONE);
            }
            if (locklog == 0) {
                holder.Lock.setVisibility(View.GONE);
            } else if (locklog == 1) {
                holder.Lock.setVisibility(View.VISIBLE);
            }

            // Decides the on/off button's visibility after the lock check above, so its result is
            // what shows. The button appears only for categories 1, 3, 25, 35, 36, 37, 223 and
            // 8888.
            if (infos.get(position).get_cateID() == 1 || cateID == 223 || cateID == 8888
                    ||cateID == 3||cateID==35||cateID==36||cateID==37
                    ||cateID==25
                    ) {
                holder.btnOpen.setVisibility(View.VISIBLE);
            } else {
                holder.btnOpen.setVisibility(View.GONE);
            }
            // The button handler reads its row from the activity's DeviceList at the captured
            // position, not from the adapter's copy, so the two lists must have the same order for
            // the right device to be switched.
            holder.btnOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    DeviceDTO selectDevice = DeviceList.get(position1);
                    int cateId = selectDevice.get_cateID();
                    String newAddress = selectDevice.get_address();
                    String name = selectDevice.get_name();
                    String status = DeviceStatus.get(newAddress);
                    Intent intent = new Intent();
                    intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                    intent.putExtra("ADDRESS", newAddress);
                    // A fingerprint lock (category 35) opens the password-entry screen instead of
                    // sending a command.
                    if (cateId == 35) {
                        Intent intent6 = new Intent(RoomDeviceActivity.this, FingermarkInputPwdActivity.class);
                        intent6.putExtra("ADDRESS", newAddress);
                        intent6.putExtra("cateId", 4);
                        intent6.putExtra("name", name);
                        intent6.putExtra("status", status);
                        startActivity(intent6);
                    }
                    // For on/off categories, an off-status device gets command 40 and any other
                    // status gets 41. The status is read with the address taken when the row was
                    // drawn.
                    if (cateId == 1 || cateId == 6 || cateId == 3||cateId==36||cateId==37||cateId==25) {
                        if ("0".equals(DeviceStatus.get(address)) || "00".equals(DeviceStatus.get(address))
                                || "63".equals(DeviceStatus.get(address))) {
                            intent.putExtra("COMMAND", 40);
                            sendBroadcast(intent);

                        } else {
                            intent.putExtra("COMMAND", 41);
                            sendBroadcast(intent);
                        }
                    } else if (cateId == 223) {
                        // Category 223 sends 8889 with IRVALUES "address|mode|" using the mode
                        // last chosen in showSelectDialog, e.g. "B2|01|", when the status is "0",
                        // and 8887 with "address|" otherwise. Category 8888 uses 1234 and 4321 in
                        // the same way.
                        if (status.equals("0")) {
                            intent.putExtra("COMMAND", 8889);
                            intent.putExtra("IRVALUES", address+"|"+music_mode+"|");
                            sendBroadcast(intent);
                        } else {
                            intent.putExtra("COMMAND", 8887);
                            intent.putExtra("IRVALUES", address+"|");
                            sendBroadcast(intent);
                        }
                    } else if (cateId == 8888) {
                        if (status.equals("0")) {
                            intent.putExtra("COMMAND", 1234);
                            intent.putExtra("IRVALUES", address+"|");
                            sendBroadcast(intent);
                        } else {
                            intent.putExtra("COMMAND", 4321);
                            intent.putExtra("IRVALUES", address+"|");
                            sendBroadcast(intent);
                        }
                    }
                }
            });

            // Records the list's first visible row and its top offset on every getView, so
            // RefreshData can return the list to this spot.
            index = listView_roomdevice.getFirstVisiblePosition();
            View v = listView_roomdevice.getChildAt(0);
            top = (v == null) ? 0 : v.getTop();

            return convertView;
        }

    }

    View.OnClickListener listener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens IR learning for this room with studyirtype 0. The room id goes under the key
            // "RoomId".
            Intent intent = new Intent(RoomDeviceActivity.this, IRActivity.class);
            intent.putExtra("RoomId", roomID);
            intent.putExtra("floorId", floorID);
            intent.putExtra("studyirtype", 0);
            startActivity(intent);
        }
    };

    View.OnClickListener listener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the device save screen for this room with studyDeviceType 0 and an empty old
            // address.
            Intent intent = new Intent(RoomDeviceActivity.this, SaveDeviceActivity.class);
            intent.putExtra("roomId", roomID);
            intent.putExtra("floorId", floorID);
            intent.putExtra("floorName", floorName);
            intent.putExtra("roomName", roomName);
            String oldAddress = "";
            intent.putExtra("studyDeviceType", 0);
            intent.putExtra("oldAddress", oldAddress);
            startActivity(intent);
        }
    };
    View.OnClickListener listener3 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the add-device start screen for this floor and room with the IPC flag. The
            // room id goes under the key "RoomId".
            Intent intent = new Intent(RoomDeviceActivity.this, StartAddDeviceActivity.class);
            intent.putExtra("RoomId", roomID);
            intent.putExtra("floorId", floorID);
            intent.putExtra("isIPC", mIsIPC);
            startActivity(intent);
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the back icon, the panel's close view, the scene menu and the
            // five tabs. The switch handles the first three, and the if-chain below handles the
            // tabs.
            switch (v.getId()) {
                case R.id.imageView_floor_icon:   //返回
                    finish();
                    break;
                case R.id.view2:
                    mLinearLayout_room_scene_set.setVisibility(View.INVISIBLE);
                    break;
                case R.id.image_menu:        //菜单
                    showDialog();
                    break;
                default:
                    break;
            }
            // Each tab sets btnName from its own label, gives itself the floor_bar text on the
            // floor_bar_20 background while the others get white text on floor_bar, hides one
            // separator and shows the flat list.
            if (v.getId() == R.id.btn_roomdevice1) {
                btnName = btn_roomdevice1.getText().toString();
                tv_fenge2.setVisibility(View.VISIBLE);
                tv_fenge1.setVisibility(View.VISIBLE);
                tv_fenge3.setVisibility(View.VISIBLE);
                tv_fenge4.setVisibility(View.VISIBLE);
                btn_roomdevice1.setTextColor(getResources().getColor(R.color.floor_bar));
                btn_roomdevice2.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice3.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice4.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice5.setTextColor(getResources().getColor(R.color.white));

                btn_roomdevice1.setBackgroundResource(R.color.floor_bar_20);
                btn_roomdevice2.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice3.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice4.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice5.setBackgroundResource(R.color.floor_bar);

                cateID = "";
                // English and traditional-Chinese labels of the first tab are changed to "全部设备",
                // so the database query gets the same category name in every language.
                if (btnName.equals("All Devices") || btnName.equals("全部設備")) {
                    btnName = "全部设备";
                }
                RefreshData();
                expandableListView_room_securitydevice.setVisibility(View.GONE);
                listView_roomdevice.setVisibility(View.VISIBLE);
            }
            if (v.getId() == R.id.btn_roomdevice2) {
                btnName = btn_roomdevice2.getText().toString();

                tv_fenge2.setVisibility(View.VISIBLE);
                tv_fenge3.setVisibility(View.VISIBLE);
                tv_fenge4.setVisibility(View.VISIBLE);
                tv_fenge1.setVisibility(View.GONE);
                btn_roomdevice1.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice2.setTextColor(getResources().getColor(R.color.floor_bar));
                btn_roomdevice3.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice4.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice5.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice1.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice2.setBackgroundResource(R.color.floor_bar_20);
                btn_roomdevice3.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice4.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice5.setBackgroundResource(R.color.floor_bar);
                expandableListView_room_securitydevice.setVisibility(View.GONE);
                listView_roomdevice.setVisibility(View.VISIBLE);
                RefreshData();
            }
            if (v.getId() == R.id.btn_roomdevice3) {
                btnName = btn_roomdevice3.getText().toString();

                tv_fenge2.setVisibility(View.GONE);
                tv_fenge1.setVisibility(View.VISIBLE);
                tv_fenge3.setVisibility(View.VISIBLE);
                tv_fenge4.setVisibility(View.VISIBLE);

                btn_roomdevice1.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice2.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice3.setTextColor(getResources().getColor(R.color.floor_bar));
                btn_roomdevice4.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice5.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice1.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice2.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice3.setBackgroundResource(R.color.floor_bar_20);
                btn_roomdevice4.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice5.setBackgroundResource(R.color.floor_bar);

                expandableListView_room_securitydevice.setVisibility(View.GONE);
                listView_roomdevice.setVisibility(View.VISIBLE);
                RefreshData();
            }
            if (v.getId() == R.id.btn_roomdevice4) {
                btnName = btn_roomdevice4.getText().toString();

                tv_fenge2.setVisibility(View.VISIBLE);
                tv_fenge1.setVisibility(View.VISIBLE);
                tv_fenge3.setVisibility(View.GONE);
                tv_fenge4.setVisibility(View.VISIBLE);

                btn_roomdevice1.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice2.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice3.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice4.setTextColor(getResources().getColor(R.color.floor_bar));
                btn_roomdevice5.setTextColor(getResources().getColor(R.color.white));

                btn_roomdevice1.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice2.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice3.setBackgroundResource(R.color.floor_bar);

                btn_roomdevice4.setBackgroundResource(R.color.floor_bar_20);

                btn_roomdevice5.setBackgroundResource(R.color.floor_bar);
                expandableListView_room_securitydevice.setVisibility(View.GONE);
                listView_roomdevice.setVisibility(View.VISIBLE);
                // The fourth tab rebuilds the list inline instead of calling RefreshData, so
                // statuses are not reloaded and the scroll position is not restored.
                DeviceList_ = DBDevice.getDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName);
                changeList();
                roomDeviceAdapter = new RoomDeviceAdapter(RoomDeviceActivity.this, DeviceList);
                listView_roomdevice.setAdapter(roomDeviceAdapter);
                roomDeviceAdapter.notifyDataSetChanged();
            }
            // 安防
            if (v.getId() == R.id.btn_roomdevice5) {
                // The fifth tab hides the flat list and shows the expandable security list
                // instead.
                tv_fenge2.setVisibility(View.VISIBLE);
                tv_fenge1.setVisibility(View.VISIBLE);
                tv_fenge3.setVisibility(View.VISIBLE);
                tv_fenge4.setVisibility(View.GONE);

                btnName = btn_roomdevice5.getText().toString();
                btn_roomdevice1.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice2.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice3.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice4.setTextColor(getResources().getColor(R.color.white));
                btn_roomdevice5.setTextColor(getResources().getColor(R.color.floor_bar));
                btn_roomdevice1.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice2.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice3.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice4.setBackgroundResource(R.color.floor_bar);
                btn_roomdevice5.setBackgroundResource(R.color.floor_bar_20);
                expandableListView_room_securitydevice.setVisibility(View.VISIBLE);
                listView_roomdevice.setVisibility(View.GONE);
                // DeviceList is replaced by the security devices (flag 0) while roomDeviceAdapter
                // still holds its earlier copy; the flat list is hidden on this tab, and the next
                // reload refills DeviceList through changeList.
                DeviceList = DBDevice.getSecDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName, 0);
                securityTypeList = DBDevice.getDeviceSubCateName(RoomDeviceActivity.this, roomID, btnName);
                SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(RoomDeviceActivity.this, DeviceList, securityTypeList, expandableListView_room_securitydevice, roomID, roomName, floorName);
                expandableListView_room_securitydevice.setAdapter(securityDeviceAdapter);
            }
        }
    };
    /**
     * Mode sent with category 223 devices: "01" to "04", set in showSelectDialog and read by open
     * and by the on/off button handler.
     */
    private String music_mode="01";
    AdapterView.OnItemClickListener listeneritem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tap handler for the flat list. The row is read from DeviceList at the tapped
            // position, and the status comes from DeviceStatus by address. The status is null when
            // the address is not in the map.
            DeviceDTO selectDevice = DeviceList.get(position);
            int cateId = selectDevice.get_cateID();
            String newAddress = selectDevice.get_address();
            String name = selectDevice.get_name();
            String status = DeviceStatus.get(newAddress);

            Intent intent = new Intent();
            intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
            intent.putExtra("ADDRESS", newAddress);
            // Extras shared by the control screens opened for appliance categories: address,
            // floor, room, device name and status.
            Intent startCtlIntent = new Intent();
            startCtlIntent.putExtra("ADDRESS", newAddress);
            startCtlIntent.putExtra("floorName", floorName);
            startCtlIntent.putExtra("roomName", roomName);
            startCtlIntent.putExtra("deviceName", name);
            startCtlIntent.putExtra("status", status);
            List<DeviceDTO> irDevices = null;
            // 固定按新版遥控设备处理
            CrashApplication.macSymbol = 2;
            //请求遥控设备列表
            if (CrashApplication.macSymbol > 1) {
                // macSymbol is set to 2 just before the check, so the condition is true and the IR
                // device list is loaded on every tap. The query uses the third tab's label with
                // flag 1.
                irDevices = DBDevice.getSecDeviceListByCateName(RoomDeviceActivity.this, roomID, btn_roomdevice3.getText().toString(), 1);

            }
            // Categories with no case here, for example 1, do nothing on a tap.
            switch (cateId) {
                case 2: // 灯光
                    Intent intent21 = new Intent(RoomDeviceActivity.this, DimmingLightActivity.class);
                    intent21.putExtra("ADDRESS", newAddress);
                    intent21.putExtra("cateId", 2);
                    intent21.putExtra("name", name);
                    intent21.putExtra("status", status);
                    Log.v("SocketConnection", String.format("dimlight: name=%s, id=%d,status=%s,address=%s", name, cateId, status, newAddress));
                    startActivity(intent21);
                    break;
                case 3:
                    Intent intent71 = new Intent(RoomDeviceActivity.this, PowerInfoActivity.class);
                    intent71.putExtra("ADDRESS", newAddress);
                    intent71.putExtra("cateId", 4);
                    intent71.putExtra("name", name);
                    intent71.putExtra("status", status);
                    startActivity(intent71);
                    break;
                case 4: // 窗帘
                    Intent intent41 = new Intent(RoomDeviceActivity.this, DimmWindowDoorActivity.class);
                    intent41.putExtra("ADDRESS", newAddress);
                    intent41.putExtra("cateId", 4);
                    intent41.putExtra("name", name);
                    intent41.putExtra("status", status);
                    startActivity(intent41);
                    break;
                case 5:
                    // Category 5 picks between the two window/door screens depending on whether
                    // the name contains "电动窗帘".
                    if (name.contains("电动窗帘")) {
                        Intent intent31 = new Intent(RoomDeviceActivity.this, DimmWindowDoorActivity.class);
                        intent31.putExtra("ADDRESS", newAddress);
                        intent31.putExtra("cateId", 5);
                        intent31.putExtra("name", name);
                        intent31.putExtra("status", status);
                        startActivity(intent31);
                    } else {
                        Intent intent31 = new Intent(RoomDeviceActivity.this, DimmWindowDoorActivity_.class);
                        intent31.putExtra("ADDRESS", newAddress);
                        intent31.putExtra("cateId", 5);
                        intent31.putExtra("name", name);
                        intent31.putExtra("status", status);
                        startActivity(intent31);
                    }
                    break;
                case 222: // RGB
                    Intent intent8 = new Intent(RoomDeviceActivity.this, SetRgbActivity.class);
                    intent8.putExtra("ADDRESS", newAddress);
                    intent8.putExtra("cateId", 4);
                    intent8.putExtra("name", name);
                    intent8.putExtra("status", status);
                    startActivity(intent8);
                    break;

                case 223:
                    // Category 223 opens the mode picker, which sends the chosen mode through
                    // open.
                    showSelectDialog(newAddress,newAddress);
                    break;
                case 6:
                    Intent intent51 = new Intent(RoomDeviceActivity.this, DimmWindowDoorActivity.class);
                    intent51.putExtra("ADDRESS", newAddress);
                    intent51.putExtra("cateId", 4);
                    intent51.putExtra("name", name);
                    intent51.putExtra("status", status);
                    startActivity(intent51);
                    break;
                case 110:
                    CrashApplication.macSymbol = 2;
                    if (CrashApplication.macSymbol > 1) {
                        // The appliance categories that go to IRActivity pass the row's study
                        // type, their own category as controlp_key and the room's IR devices.
                        int studyType = selectDevice.getStudyType();
                        startCtlIntent.putExtra("studyType",studyType);
                        startCtlIntent.putExtra("controlp_key",110);
                        startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                        startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    } else {
                        startCtlIntent.setClass(RoomDeviceActivity.this, StbActivity.class);
                    }
                    startActivity(startCtlIntent);
                    break;

                case 120:
                    CrashApplication.macSymbol = 2;
                    if (CrashApplication.macSymbol > 1) {
                        int studyType = selectDevice.getStudyType();
                        startCtlIntent.putExtra("studyType",studyType);
                        startCtlIntent.putExtra("controlp_key",120);
                        startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                        startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    }
                    startActivity(startCtlIntent);
                    break;
                case 130:
                    // Categories 130, 160 and 170 open their own screens with only the shared
                    // extras.
                    startCtlIntent.setClass(RoomDeviceActivity.this, AirpurifierActivity.class);
                    startActivity(startCtlIntent);
                    break;
                case 140:
                    CrashApplication.macSymbol = 2;
                    if (CrashApplication.macSymbol > 1) {
                        int studyType = selectDevice.getStudyType();
                        startCtlIntent.putExtra("studyType",studyType);
                        startCtlIntent.putExtra("controlp_key",140);
                        startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                        startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    }
                    startActivity(startCtlIntent);
                    break;
                case 150:
                    CrashApplication.macSymbol = 2;
                    if (CrashApplication.macSymbol > 1) {
                        int studyType = selectDevice.getStudyType();
                        startCtlIntent.putExtra("studyType",studyType);
                        startCtlIntent.putExtra("controlp_key",150);
                        startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                        startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    }
                    startActivity(startCtlIntent);
                    break;
                case 160:
                    startCtlIntent.setClass(RoomDeviceActivity.this, SoundActivity.class);
                    startActivity(startCtlIntent);
                    break;
                case 170:
                    startCtlIntent.setClass(RoomDeviceActivity.this, WaterheaterActivity.class);
                    startActivity(startCtlIntent);
                    break;
                case 180:
                    CrashApplication.macSymbol = 2;
                    if (CrashApplication.macSymbol > 1) {
                        int studyType = selectDevice.getStudyType();
                        startCtlIntent.putExtra("studyType",studyType);
                        startCtlIntent.putExtra("controlp_key",180);
                        startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                        startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    } else {
                        startCtlIntent.setClass(RoomDeviceActivity.this, ProjectorActivity.class);
                    }
                    startActivity(startCtlIntent);
                    break;
                case 190:
                    int studyType = selectDevice.getStudyType();
                    startCtlIntent.putExtra("studyType",studyType);
                    startCtlIntent.putExtra("controlp_key",190);
                    startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                    startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    startActivity(startCtlIntent);
                    break;
                case 200:
                    int studyType1 = selectDevice.getStudyType();
                    startCtlIntent.putExtra("studyType",studyType1);
                    startCtlIntent.putExtra("controlp_key",200);
                    startCtlIntent.putParcelableArrayListExtra("irdevices", (ArrayList<? extends Parcelable>) irDevices);
                    startCtlIntent.setClass(RoomDeviceActivity.this, IRActivity.class);
                    startActivity(startCtlIntent);
                    break;
                case 8888:   //新风
                    // Category 8888 and category 28 go through each target screen's own static
                    // start method, passing only the address.
                    SmartXinFengActivity.startActivity(RoomDeviceActivity.this, newAddress);
                    break;
                case 28:
                    AirInfoActivity.startActivity(RoomDeviceActivity.this, newAddress);
                    break;
                //电子锁
                case 35:
                    Intent intent61 = new Intent(RoomDeviceActivity.this, FingermarkInputPwdActivity.class);
                    intent61.putExtra("ADDRESS", newAddress);
                    intent61.putExtra("cateId", 4);
                    intent61.putExtra("name", name);
                    intent61.putExtra("status", status);
                    startActivity(intent61);
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22: {
                    // Categories 17 to 22 open the linkage scene screen for a result, as the
                    // long-press index 0 does.
                    String deviceAddress1 = selectDevice.get_address();
                    Intent linkageIntent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                    {
                        int deviceID1 = DeviceList.get(position).get_deviceID();
                        String deviceName1 = DeviceList.get(position).get_name();
                        linkageIntent.putExtra("deviceName", deviceName1);
                        linkageIntent.putExtra("deviceID", deviceID1);
                        linkageIntent.putExtra("deviceAddress", deviceAddress1);
                        linkageIntent.putExtra("sceneId", DeviceList.get(position).getSceneID());
                    }
                    startActivityForResult(linkageIntent, iRequestCode);
                    break;
                }
                case 23:
                case 24:
                case 25: {
                    // Categories 23 to 25 only show the linkage-not-supported toast.
                    Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
    private void changeList(){
        // Clears DeviceList in place and refills it from DeviceList_, skipping categories listed
        // in other. For example, rows of categories 2, 17 and 110 leave 2 and 110. Clearing in
        // place keeps the same list object, which also resets a DeviceList that the fifth tab
        // replaced.
        DeviceList.clear();
        for (DeviceDTO deviceDTO : DeviceList_) {
            // The int category is boxed, and contains compares it by value against the Integer
            // array.
            if (!Arrays.asList(other).contains(deviceDTO.get_cateID())) {
                DeviceList.add(deviceDTO);
            }
        }
    }

    /**
     * 设备分类弹窗
     * @param position
     * @param type
     */
    private void showItemDialog(int type,int position){
        // A new menu is built only when none is showing, so repeated long presses do not stack
        // menus.
        if (menuDialog == null || !menuDialog.isShowing()) {
            List<DialogUtil.CenterMenuBuidler_.Menu> menuList = new ArrayList<>();

            // Types 1 to 7 come from the flat list and call onItemLongClick; types 8 to 10 come
            // from the security list and call onMenuItemClick. Entries guarded by authority == 1
            // are left out for other authorities.
            switch (type) {
                case 1:
                    //摄像头   编辑  删除
                    CrashApplication.macSymbol = 2;
                    // macSymbol is set to 2 just before, so the camera edit entry depends only on
                    // authority 1 and the IPC flag.
                    if (CrashApplication.authority == 1 && mIsIPC && CrashApplication.macSymbol > 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 1);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }

                    break;
                case 2:
                    //删除
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                case 3:
                    //设置 删除
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "设置",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 0);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                // For categories 32 to 34, the detection entry maps to index 0 and delete maps to
                // index 1, matching the branches of onItemLongClick for those categories.
                case 4:
                    //当前的入侵侦测 删除
                    menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "当前的入侵侦测",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemLongClick(position, 0);
                                    menuDialog.dismiss();
                                }
                            }));
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 1);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                // Lock and timer are offered regardless of authority; delete only for authority 1.
                case 5:
                    //锁定 删除 定时
                    menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.suo_new, "锁定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemLongClick(position, 0);
                                    menuDialog.dismiss();
                                }
                            }));
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.dingshi_new, "定时",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemLongClick(position, 3);
                                    menuDialog.dismiss();
                                }
                            }));
                    break;

                case 6:
                    //锁定 删除
                    menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.suo_new, "锁定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemLongClick(position, 0);
                                    menuDialog.dismiss();
                                }
                            }));
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                case 7:
                    //锁定 编辑 删除 定时
                    menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.suo_new, "锁定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemLongClick(position, 0);
                                    menuDialog.dismiss();
                                }
                            }));
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 1);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onItemLongClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.dingshi_new, "定时",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onItemLongClick(position, 3);
                                    menuDialog.dismiss();
                                }
                            }));
                    break;
                // Security sensors: edit goes to index 1 (rename) and delete to index 2 in
                // onMenuItemClick.
                case 8:
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMenuItemClick(position, 1);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMenuItemClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                case 9:
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMenuItemClick(position, 1);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMenuItemClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                // For the third sub-category, the entry labelled edit goes to index 0, which is
                // the linkage branch of onMenuItemClick.
                case 10:
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.edit_new, "编辑",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMenuItemClick(position, 0);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    if (CrashApplication.authority == 1) {
                        menuList.add(new DialogUtil.CenterMenuBuidler_.Menu(R.drawable.delete_new, "删除",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onMenuItemClick(position, 2);
                                        menuDialog.dismiss();
                                    }
                                }));
                    }
                    break;
                default:
                    break;
            }

            // Nothing is shown when no entry was added. For example, a type 2 menu for authority 2
            // is empty, so the long press has no visible effect.
            if (menuList.size() > 0) {
                menuDialog = DialogUtil.CenterMenuBuidler_.init(this).create(menuList, true, true).show();
                menuDialog.show();
            }


        }
    }

    @Subscribe(tags = {@Tag("EVENT_UPDATE_DEVICE_INFO")})
    public void setBindAlarmId(DeviceInfo deviceInfo) {
        // Event subscriber. Type 0 events record the server-side device id for a device id in
        // CrashApplication.map, which deleteDevice reads later.
        if (deviceInfo.type == 0) {
            System.out.println("RoomDeviceActivity.setBindAlarmId");
            CrashApplication.map.put(deviceInfo.id, deviceInfo.gdveId);
        }
    }

    private void deleteDevice(String id) {
        // The request carries the user token, the user name and the server device id, which is
        // looked up from CrashApplication.map using the device address.
        JSONObject param = new JSONObject();
        param.put("userToken", CrashApplication.userToken);
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("gdveId", CrashApplication.map.get(id));
        // The call goes through getResponseInfo, and the callback only prints the response; the
        // local row has already been deleted by the caller.
        getResponseInfo(param, "https://gateway.example:18081/gateway/app/device/removeDevice.json", new MyCallBack<BaseResponse>(BaseResponse.class, RoomDeviceActivity.this, true) {
            @Override
            public void onResponse(BaseResponse response) {
                System.out.println(response.toString());
                if (!response.code.equals("2000")) {
                }
            }
        });
    }


    /**
     * Receives broadcasts carrying the SocketConnection action. This activity sends its own
     * commands with the same action, so those arrive here too, but only command 90 changes state.
     */
    private class DeviceDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int intCmd;
            String address;
            String csStatus;
            // A missing COMMAND extra reads as 0 and falls to the default branch.
            intCmd = intent.getIntExtra("COMMAND", 0);
            address = intent.getStringExtra("ADDRESS");
            csStatus = intent.getStringExtra("STATUS");
            intent.getStringExtra("recvStr");

            Set set = DeviceStatus.entrySet();
            set.iterator();

            switch (intCmd) {
                // 设备状态
                case 90:
                    for (int pos = 0; pos < DeviceStatus.size(); pos++) {
                        // The new status replaces the stored one only for an address already in
                        // the map; unknown addresses are not added. The list redraws so icons
                        // follow the new status.
                        if (DeviceStatus.containsKey(address)) {
                            DeviceStatus.remove(address);
                            DeviceStatus.put(address, csStatus);
                        }
                        roomDeviceAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Row index of the device being renamed, set by showEditDeviceNamePopup and read by the
     * popup's OK listener.
     */
    private int showEditPosition = 0;
    /**
     * Swipe-menu version of the flat list's actions, with the same index meanings as
     * onItemLongClick (0 lock or settings, 1 edit, 2 delete, 3 timer). Its delete path does not
     * call deleteDevice, so no server request is made.
     */
    SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Reads the row from DeviceList, so the swipe position must match DeviceList's order.
            DeviceDTO item = DeviceList.get(position);
            int deviceID = item.get_deviceID();
            String deviceName = item.get_name();
            String deviceNamexx = item.get_name();
            String cmdaddress = item.get_address();
            String deviceAddress = item.get_address();
            int cateId = item.get_cateID();
            int sceneId = item.getSceneID();
            String linkName = item.getLinkName();
            int lock = item.getLockFlag();
            switch (index) {
                case 0:
                    if (cateId == 23 || cateId == 24 || cateId == 25) {
                        Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                    } else if (cateId == 22 || cateId == 17 || cateId == 18
                            || cateId == 19 || cateId == 20 || cateId == 21) {
                        DeviceDTO selectDevice = DeviceList.get(position);
                        String deviceAddress1 = selectDevice.get_address();
                        Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                        {
                            int deviceID1 = DeviceList.get(position).get_deviceID();
                            String deviceName1 = DeviceList.get(position).get_name();
                            intent.putExtra("deviceName", deviceName1);
                            intent.putExtra("deviceID", deviceID1);
                            intent.putExtra("deviceAddress", deviceAddress1);
                            intent.putExtra("sceneId", sceneId);
                        }
                        startActivityForResult(intent, iRequestCode);
                    } else if (cateId == 26 || cateId == 27 || cateId == 28
                            || cateId == 29||cateId == 30||cateId == 31) {
                        Intent intent = new Intent(RoomDeviceActivity.this, SensingElementActivity.class);
                        intent.putExtra("cateId", cateId);
                        intent.putExtra("address", cmdaddress);
                        intent.putExtra("deviceName", deviceName);
                        intent.putExtra("linkname", linkName);
                        intent.putExtra("deviceId", deviceID);
                        intent.putExtra("sceneId", sceneId);
                        startActivity(intent);
                    } else if (cateId == 32 || cateId == 33 || cateId == 34) {
                        Intent intent = new Intent(RoomDeviceActivity.this, DetectionNowActivity.class);
                        startActivity(intent);
                    } else {
                        if (lock == 0) {
                            ClientSender.SendPacket(RoomDeviceActivity.this, 28, cmdaddress);
                            DBDevice.UpdateLockFlag(RoomDeviceActivity.this, deviceID, 1);
                            RefreshData();

                        } else {
                            ClientSender.SendPacket(RoomDeviceActivity.this, 29, cmdaddress);
                            DBDevice.UpdateLockFlag(RoomDeviceActivity.this, deviceID, 0);
                            RefreshData();
                        }
                    }
                    break;

                case 1:
                    if (cateId == 17 || cateId == 18 || cateId == 19
                            || cateId == 20 || cateId == 21) {
                        VideoDTO videoDTO = DBVideoDAO.findVideoForMac(RoomDeviceActivity.this, CrashApplication.mac);
                        if (videoDTO == null) {
                            //没找到对应摄像头
                            LogUtils.sf("------没找到对应摄像头-------");
                            Toast.makeText(RoomDeviceActivity.this, getString(R.string.find_camera_failure_location), Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtils.sf("------找到了-->> 打开摄像头-------");
                            if (ServiceTools.CheckServiceStart(RoomDeviceActivity.this, "com.galvonex.smarthouse.ljq.service.VideoService")) {
                                Intent videoServiceIntent = new Intent(RoomDeviceActivity.this, VideoService.class);
                                stopService(videoServiceIntent);
                            }
                            Intent inte = new Intent();
                            inte.setClass(RoomDeviceActivity.this, VideoActivity.class);
                            inte.putExtra("presetting", 1);
                            inte.putExtra("device", videoDTO);
                            inte.putExtra("cateID", cateId);
                            inte.putExtra("address", deviceAddress);
                            inte.putExtra("devicename", deviceName);
                            startActivity(inte);
                        }
                    } else if (cateId == 32 || cateId == 33 || cateId == 34) {
                        String deviceAddress1 = DeviceList.get(position).get_address();

                        final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                        dialog.setContentView(R.layout.dialog_delete);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
                        ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                String ss = String.format("%s|", deviceAddress1);
                                Intent intent = new Intent();
                                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                intent.putExtra("COMMAND", 26);
                                intent.putExtra("ADDRESS", ss);
                                sendBroadcast(intent);
                                DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, deviceAddress1);
                                RefreshData();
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
                    } else {
                        if (cateId == 35) {
                            String status = DeviceStatus.get(cmdaddress);
                            DeviceDTO deviceDTO = DeviceList.get(position);
                            int fingerId = deviceDTO.get_deviceID();
                            String get_imagePath = RFDeviceDao.getInstance().getImgIndexByImgName(deviceDTO.get_imagePath());
                            Intent intentxx = new Intent(RoomDeviceActivity.this, FingermarkPassworkActivity.class);
                            intentxx.putExtra("ADDRESS", cmdaddress);
                            intentxx.putExtra("get_imagePath", get_imagePath);
                            intentxx.putExtra("cateId", 4);
                            intentxx.putExtra("status", status);
                            intentxx.putExtra("fingerId", fingerId);
                            intentxx.putExtra("roomId", roomID);
                            intentxx.putExtra("name", deviceNamexx);
                            startActivityForResult(intentxx, iRequestCode);
                            relowd();
                        } else {
                            showEditDeviceNamePopup(image_menu, position);
                        }

                    }
                    break;

                case 2:
                    String address = DeviceList.get(position).get_address();
                    final int position1 = position;

                    final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                    dialog.setContentView(R.layout.dialog_delete);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    Button ortherbtnemil = (Button) dialog.findViewById(R.id.choose_ok);
                    ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String ss = String.format("%s|", address);
                            Intent intent = new Intent();
                            intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                            intent.putExtra("COMMAND", 26);
                            intent.putExtra("ADDRESS", ss);
                            sendBroadcast(intent);
                            // Removes the database row, the device's scene entries and any
                            // shortcut, then removes the row from both DeviceList and the
                            // adapter's copy.
                            DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, address);
                            DBDevice.deleteSceneDevice(RoomDeviceActivity.this, deviceID);
                            if (ShortcutDao.getInstance().existsShortcut(RoomDeviceActivity.this, CrashApplication.mac, address)) {
                                ShortcutDao.getInstance().deleteAddress(RoomDeviceActivity.this, CrashApplication.mac, address);
                                ShortcutDao.getInstance().notifyChangeShortcut(RoomDeviceActivity.this);
                            }
                            DeviceList.remove(position1);
                            roomDeviceAdapter.remove(position1);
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
                case 3:
                    //定时         设备定时.........
                    LogUtils.sf("设备定时.........");
                    Intent mIntent = new Intent(RoomDeviceActivity.this, SceneTimerActivity.class);
                    mIntent.putExtra("objectID", deviceID);
                    mIntent.putExtra("timerType", 0);
                    mIntent.putExtra("cateID", cateId);
                    mIntent.putExtra("deviceAddress", deviceAddress);
                    startActivity(mIntent);
                    break;
            }
            return false;

        }

    };


    /**
     * Four swipe items whose order fixes the index: 0 lock, 1 edit, 2 delete, 3 timer. Edit is
     * given zero width, which hides it but keeps its slot, so delete still arrives as index 2.
     */
    SwipeMenuCreator irCreator = new SwipeMenuCreator() {

        public void create(SwipeMenu menu) {
//-锁定
            SwipeMenuItem lockitem = new SwipeMenuItem(getApplicationContext());
            lockitem.setBackground(R.drawable.lock);
            // set item width
            lockitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(lockitem);
//- 编辑
            SwipeMenuItem editoritem = new SwipeMenuItem(getApplicationContext());
            //- 编辑
            editoritem.setBackground(R.drawable.editor1);
            // set item width
            editoritem.setWidth(dp2px(0));
            // add to menu
            menu.addMenuItem(editoritem);

            //- 删除
            SwipeMenuItem deleteitem = new SwipeMenuItem(getApplicationContext());
            //- 删除
            deleteitem.setBackground(R.drawable.delete1);
            // set item width
            deleteitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(deleteitem);
//- 定时
            SwipeMenuItem clockitem = new SwipeMenuItem(getApplicationContext());
            //- 定时
            clockitem.setBackground(R.drawable.clocktime);
            // set item width
            clockitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(clockitem);
        }
    };

    /**
     * 锁定/编辑/删除/定时
     */
    SwipeMenuCreator mCreatorScene = new SwipeMenuCreator() {

        // Same four slots, with edit and timer at zero width, so only lock (index 0) and delete
        // (index 2) are visible.
        @Override
        public void create(SwipeMenu menu) {
//-锁定
            SwipeMenuItem lockitem = new SwipeMenuItem(getApplicationContext());
            lockitem.setBackground(R.drawable.lock);
            // set item width
            lockitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(lockitem);
//- 编辑
            SwipeMenuItem editoritem = new SwipeMenuItem(getApplicationContext());
            //- 编辑
            editoritem.setBackground(R.drawable.editor1);
            // set item width
            editoritem.setWidth(0);
            // add to menu
            menu.addMenuItem(editoritem);

            //- 删除
            SwipeMenuItem deleteitem = new SwipeMenuItem(getApplicationContext());
            //- 删除
            deleteitem.setBackground(R.drawable.delete1);
            // set item width
            deleteitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(deleteitem);
//- 定时
            SwipeMenuItem clockitem = new SwipeMenuItem(getApplicationContext());
            //- 定时
            clockitem.setBackground(R.drawable.clocktime);
            // set item width
            clockitem.setWidth(0);
            // add to menu
            menu.addMenuItem(clockitem);
        }
    };

    /**
     * All four slots at 90 dp: lock 0, edit 1, delete 2, timer 3.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem lockitem = new SwipeMenuItem(getApplicationContext());
            //-锁定
            lockitem.setBackground(R.drawable.lock);
            // set item width
            lockitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(lockitem);
            SwipeMenuItem editoritem = new SwipeMenuItem(getApplicationContext());
            //- 编辑
            editoritem.setBackground(R.drawable.editor1);
            // set item width
            editoritem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(editoritem);

            SwipeMenuItem deleteitem = new SwipeMenuItem(getApplicationContext());
            //- 删除
            deleteitem.setBackground(R.drawable.delete1);
            // set item width
            deleteitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(deleteitem);
//- 定时
            SwipeMenuItem clockitem = new SwipeMenuItem(getApplicationContext());
            clockitem.setBackground(R.drawable.clocktime);
            // set item width
            clockitem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(clockitem);
        }
    };


    /**
     * Security-row swipe actions on DeviceList: index 0 opens the linkage scene screen for a
     * result, and index 1 opens a rename dialog that shows the old name.
     */
    SwipeMenuListView.OnMenuItemClickListener anfangonMenuItemClickListener1 = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            DeviceDTO item = DeviceList.get(position);
            int deviceID = item.get_deviceID();
            String deviceName = item.get_name();
            item.get_address();
            item.get_address();
            item.get_cateID();
            int sceneId = item.getSceneID();
            item.getLinkName();
            item.getLockFlag();
            switch (index) {

                case 0:
                    //设置
                    DeviceDTO selectDevice = DeviceList.get(position);
                    String deviceAddress1 = selectDevice.get_address();
                    Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                    {
                        int deviceID1 = DeviceList.get(position).get_deviceID();
                        String deviceName1 = DeviceList.get(position).get_name();
                        intent.putExtra("deviceName", deviceName1);
                        intent.putExtra("deviceID", deviceID1);
                        intent.putExtra("deviceAddress", deviceAddress1);
                        intent.putExtra("sceneId", sceneId);
                    }
                    startActivityForResult(intent, iRequestCode);
                    break;

                case 1:
                    final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                    dialog.setContentView(R.layout.customview);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);

                    TextView orthertv0 = (TextView) dialog.findViewById(R.id.orthertv0);
                    orthertv0.setText(R.string.Old_device_name);
                    TextView orthertv1 = (TextView) dialog.findViewById(R.id.orthertv1);
                    orthertv1.setText(deviceName);
                    TextView customviewtvTitle = (TextView) dialog.findViewById(R.id.customviewtvTitle);
                    customviewtvTitle.setText(R.string.Modify_the_device_name);

                    Button ortherbtnemil = (Button) dialog.findViewById(R.id.ortherbtnemil);
                    ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            EditText RoomName = (EditText) dialog.findViewById(R.id.edit_newname);
                            String str = RoomName.getText().toString();
                            // An empty name shows a message and keeps the dialog open.
                            if (str.equals("")) {
                                PersTools.MessageBox(RoomDeviceActivity.this, "2131231463");
                            } else {

                                DBDevice.updateSecuirtyName(RoomDeviceActivity.this, str, deviceID);
                                // After the rename, the flat list is reloaded for the current tab
                                // with a new adapter.
                                DeviceList_ = DBDevice.getDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName);
                                changeList();
                                roomDeviceAdapter = new RoomDeviceAdapter(RoomDeviceActivity.this, DeviceList);
                                listView_roomdevice.setAdapter(roomDeviceAdapter);
                                roomDeviceAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }
                    });

                    Button ortherbtnweb = (Button) dialog.findViewById(R.id.ortherbtnweb);
                    ortherbtnweb.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
            return false;
        }
    };

    /**
     * Edit at zero width and delete at 90 dp, so delete arrives as index 1.
     */
    SwipeMenuCreator bodycreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem editorItem = new SwipeMenuItem(RoomDeviceActivity.this);
            //背景图片
            editorItem.setBackground(R.drawable.editor1);
            // set item width
            editorItem.setWidth(dp2px(0));
            // add to menu
            menu.addMenuItem(editorItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(RoomDeviceActivity.this);
            deleteItem.setBackground(R.drawable.delete1);
            deleteItem.setWidth(dp2px(90));
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Settings (index 0), preset (index 1) and delete (index 2). The preset item gets 90 dp only
     * for IPC and zero width otherwise, which keeps delete at index 2 either way.
     */
    SwipeMenuCreator mPresettingBit = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu1) {
            SwipeMenuItem setItem = new SwipeMenuItem(RoomDeviceActivity.this);
            setItem.setBackground(R.drawable.set);
            setItem.setWidth(dp2px(90));
            menu1.addMenuItem(setItem);
            // 预置位只对 IPC 显示
            int dpi = 0;
            // Set to 2 just before the check, so the preset width depends only on mIsIPC.
            CrashApplication.macSymbol = 2;
            if (mIsIPC && CrashApplication.macSymbol > 1) {
                dpi = 90;
            }
            SwipeMenuItem presetting_bit = new SwipeMenuItem(RoomDeviceActivity.this);
            presetting_bit.setBackground(R.drawable.presettingbit);
            presetting_bit.setWidth(dp2px(dpi));
            menu1.addMenuItem(presetting_bit);
            SwipeMenuItem deleteItem = new SwipeMenuItem(RoomDeviceActivity.this);
            deleteItem.setBackground(R.drawable.delete1);
            deleteItem.setWidth(dp2px(90));
            menu1.addMenuItem(deleteItem);
        }
    };

    /**
     * Edit (index 0) is visible, index 1 has zero width and delete stays at index 2.
     */
    SwipeMenuCreator huanjingCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu1) {
            SwipeMenuItem editorItem = new SwipeMenuItem(RoomDeviceActivity.this);
            editorItem.setBackground(R.drawable.editortwo);
            editorItem.setWidth(dp2px(90));
            menu1.addMenuItem(editorItem);
            SwipeMenuItem openItem = new SwipeMenuItem(RoomDeviceActivity.this);
            openItem.setBackground(R.drawable.editor1);
            openItem.setWidth(dp2px(0));
            menu1.addMenuItem(openItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(RoomDeviceActivity.this);
            deleteItem.setBackground(R.drawable.delete1);
            deleteItem.setWidth(dp2px(90));
            menu1.addMenuItem(deleteItem);
        }
    };

    /**
     * Settings (index 0) is visible, index 1 has zero width and delete stays at index 2.
     */
    SwipeMenuCreator anfangcreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem setItem = new SwipeMenuItem(RoomDeviceActivity.this);
            setItem.setBackground(R.drawable.set);
            setItem.setWidth(dp2px(90));
            menu.addMenuItem(setItem);
            SwipeMenuItem openItem = new SwipeMenuItem(RoomDeviceActivity.this);
            openItem.setBackground(R.drawable.editor1);
            openItem.setWidth(dp2px(0));
            menu.addMenuItem(openItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(RoomDeviceActivity.this);
            deleteItem.setBackground(R.drawable.delete1);
            deleteItem.setWidth(dp2px(90));
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 0 are handled. Code RESULT_OK updates statuses and
        // rebuilds both lists, and code 20 just reloads the flat list.
        if (requestCode == iRequestCode) {
            if (resultCode == RESULT_OK) {
                // The returned IRVALUES replaces the stored status only when the address is
                // already known.
                String address = data.getStringExtra("address");
                String IRVALUES = data.getStringExtra("IRVALUES");
                if (DeviceStatus.containsKey(address)) {
                    DeviceStatus.remove(address);
                    DeviceStatus.put(address, IRVALUES);
                }
                // The security adapter is rebuilt from fresh queries for the current tab, so
                // changes made by the linkage screen show in the expandable list.
                securityTypeList = DBDevice.getDeviceSubCateName(RoomDeviceActivity.this, roomID, btnName);
                SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                        RoomDeviceActivity.this, DBDevice.getSecDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName, 0),
                        securityTypeList, expandableListView_room_securitydevice,
                        roomID, roomName, floorName);
                expandableListView_room_securitydevice
                        .setAdapter(securityDeviceAdapter);
                securityDeviceAdapter.notifyDataSetChanged();
                RefreshData();
                roomDeviceAdapter.notifyDataSetChanged();
            }
            if (resultCode == 20) {
                relowd();
            }

        }
    }

    @Override
    protected void onStart() {
        // A new receiver is registered on each start and unregistered in onStop, so broadcasts
        // update statuses only while the screen is started.
        deviceDataReceiver = new DeviceDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
        registerReceiver(deviceDataReceiver, filter);
        // relowd runs before super.onStart and RefreshData after it. RefreshData also reloads
        // statuses and restores the scroll position.
        relowd();
        super.onStart();
        RefreshData();
    }

    @Override
    protected void onStop() {
        // Unregistering the same instance that onStart registered, then clearing it, keeps each
        // start/stop pair balanced.
        unregisterReceiver(deviceDataReceiver);
        deviceDataReceiver = null;
        Log.d("clocktimer", "stop light----111111");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // Both reloads run here, and the platform calls onStart right after onRestart, whose
        // relowd and RefreshData rebuild the list again.
        RefreshData();
        relowd();
        // Loads by the cateID string without the other-category filter and installs it as a new
        // adapter; onStart then clears and refills DeviceList through changeList.
        DeviceList = DBDevice.getDeviceList(RoomDeviceActivity.this, roomID, cateID);
        for (int i = 0; i < DeviceList.size(); i++) {
            LogUtils.sf("onRestart = name = " + DeviceList.get(i).get_name()
                    + ",,," + "status=" + DeviceList.get(i).get_status());
        }

        roomDeviceAdapter = new RoomDeviceAdapter(this, DeviceList);
        listView_roomdevice.setAdapter(roomDeviceAdapter);
        roomDeviceAdapter.notifyDataSetChanged();
        super.onRestart();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void RefreshData() {
        // Full reload: statuses for the whole room, rows for the current tab filtered by
        // changeList, a new adapter, and the scroll position recorded in getView.
        DeviceStatus = DBDevice.getDeviceStatusByCateName(RoomDeviceActivity.this,
                roomID, "全部设备");
        DeviceList_ = DBDevice.getDeviceListByCateName(RoomDeviceActivity.this, roomID, btnName);
        changeList();
        for (int i = 0; i < DeviceList.size(); i++) {
            LogUtils.sf("RefreshData() name = " + DeviceList.get(i).get_name()
                    + ",,," + "status=" + DeviceList.get(i).get_status());
            Log.v("chen", "RefreshData() name = " + DeviceList.get(i).get_name()
                    + ",,," + "status=" + DeviceList.get(i).get_status());
        }
        roomDeviceAdapter = new RoomDeviceAdapter(this, DeviceList);
        listView_roomdevice.setAdapter(roomDeviceAdapter);
        // Restores the row and pixel offset from the last getView, so a reload triggered by a lock
        // toggle or delete keeps the user's place.
        listView_roomdevice.setSelectionFromTop(index,top);
        roomDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 安防列表长按菜单的处理
     */
    public void onMenuItemClick(int position, int index) {
        // Security-list actions. The rows come from the installed SecurityDeviceAdapter's
        // listTypeDevice, which the nested list's click handlers set to the pressed group just
        // before showItemDialog, so position indexes that group.
        List<DeviceDTO> listTypeDevice = ((SecurityDeviceAdapter) expandableListView_room_securitydevice
                .getExpandableListAdapter()).getListTypeDevice();
        switch (index) {
            case 0: {
                DeviceDTO selectDevice = listTypeDevice.get(position);
                String deviceAddress = selectDevice.get_address();
                // The fourth character of the address is read as a hex digit; values below 10
                // allow linkage. For example, "0A05" gives 5 and opens the linkage screen, while
                // "0A0C" gives 12 and shows the not-supported toast.
                if (!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(deviceAddress.substring(3, 4))) {
                    if (Integer.parseInt(deviceAddress.substring(3, 4), 16) < 10) {
                        int sceneId = selectDevice.getSceneID();
                        Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                        int deviceID = listTypeDevice.get(position).get_deviceID();
                        String deviceName = listTypeDevice.get(position).get_name();
                        intent.putExtra("deviceName", deviceName);
                        intent.putExtra("deviceID", deviceID);
                        intent.putExtra("deviceAddress", deviceAddress);
                        intent.putExtra("sceneId", sceneId);
                        Log.v("SceneActivity", "sceneId  = " + sceneId);
                        startActivityForResult(intent, iRequestCode);
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 1: {
                // The device id is final so the dialog's OK listener can use it after this method
                // returns.
                final int deviceID = listTypeDevice.get(position).get_deviceID();
                String deviceName = listTypeDevice.get(position).get_name();
                final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                dialog.setContentView(R.layout.customview);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);

                TextView orthertv0 = (TextView) dialog.findViewById(R.id.orthertv0);
                orthertv0.setText(R.string.Old_device_name);
                TextView orthertv1 = (TextView) dialog.findViewById(R.id.orthertv1);
                orthertv1.setText(deviceName);
                TextView customviewtvTitle = (TextView) dialog.findViewById(R.id.customviewtvTitle);
                customviewtvTitle.setText(R.string.Modify_the_device_name);

                Button ortherbtnemil = (Button) dialog.findViewById(R.id.ortherbtnemil);
                ortherbtnemil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText RoomName = (EditText) dialog.findViewById(R.id.edit_newname);
                        String str = RoomName.getText().toString();
                        if (str.equals("")) {
                            PersTools.MessageBox(RoomDeviceActivity.this, "2131231463");
                        } else {
                            // After the rename, DeviceList and securityTypeList are reloaded and a
                            // new SecurityDeviceAdapter replaces the old one, which regroups the
                            // rows.
                            DBDevice.updateSecuirtyName(RoomDeviceActivity.this, str, deviceID);
                            DeviceList = DBDevice.getSecDeviceListByCateName(
                                    RoomDeviceActivity.this, roomID, btnName, 0);
                            securityTypeList = DBDevice.getDeviceSubCateName(RoomDeviceActivity.this, roomID, btnName);
                            SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                    RoomDeviceActivity.this, DeviceList,
                                    securityTypeList, expandableListView_room_securitydevice,
                                    roomID, roomName, floorName);
                            expandableListView_room_securitydevice
                                    .setAdapter(securityDeviceAdapter);
                            securityDeviceAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                });
                Button ortherbtnweb = (Button) dialog.findViewById(R.id.ortherbtnweb);
                ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            case 2: {
                // Delete sends command 26 with the address plus a pipe, removes the row, then
                // rebuilds the security adapter from fresh queries.
                final String deviceAddress1 = listTypeDevice.get(position).get_address();
                final Dialog dialog1 = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                dialog1.setContentView(R.layout.dialog_delete);
                dialog1.show();
                dialog1.setCanceledOnTouchOutside(false);
                Button ortherbtnemil1 = (Button) dialog1.findViewById(R.id.choose_ok);
                ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ss = String.format("%s|", deviceAddress1);
                        Intent intent = new Intent();
                        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                        intent.putExtra("COMMAND", 26);
                        intent.putExtra("ADDRESS", ss);
                        sendBroadcast(intent);
                        DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, deviceAddress1);
                        DeviceList = DBDevice.getSecDeviceListByCateName(
                                RoomDeviceActivity.this, roomID, btnName, 0);
                        securityTypeList = DBDevice.getDeviceSubCateName(
                                RoomDeviceActivity.this, roomID, btnName);
                        SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                RoomDeviceActivity.this, DeviceList,
                                securityTypeList,
                                expandableListView_room_securitydevice,
                                roomID, roomName, floorName);
                        expandableListView_room_securitydevice
                                .setAdapter(securityDeviceAdapter);
                        securityDeviceAdapter.notifyDataSetChanged();
                        dialog1.dismiss();
                    }
                });
                Button ortherbtnweb1 = (Button) dialog1.findViewById(R.id.choose_no);
                ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                break;
            }
            default:
                break;
        }
    }


    /**
     * Groups security devices by sub-category name. Each group has exactly one child: a nested
     * swipe list holding every device of that group, with its own click and long-press handlers.
     */
    public class SecurityDeviceAdapter extends BaseExpandableListAdapter {
        /**
         * The list of the group last drawn or clicked. The activity's onMenuItemClick and the
         * swipe listeners below index into it, so the click handlers set it before opening a menu.
         */
        List<DeviceDTO> listTypeDevice = new ArrayList<DeviceDTO>();
        private LayoutInflater mInflater;
        private Context context;
        private int roomId;
        private String roomName, floorName;
        /**
         * One device list per sub-category, in the same order as listDeviceCate, so a group
         * position indexes both lists.
         */
        private List<List<DeviceDTO>> listDeviceArray;
        private List<String> listDeviceCate = new ArrayList<String>();
        ExpandableListView exp;
        private static final String TAG = "SecurityDeviceAdapter";
        private int deviceID;
        private String deviceName;

        public SecurityDeviceAdapter(Context context,
                                     List<DeviceDTO> deviceList, List<DeviceDTO> deviceTypeList,
                                     ExpandableListView expandableListView_room_securitydevice, int roomId,
                                     String roomName, String floorName) {
            mInflater = LayoutInflater.from(context);

            // For each sub-category, collects the devices whose sub-category name equals it. For
            // example, types A and B with devices tagged A, B, A give groups [d1, d3] and [d2].
            // Devices tagged with no listed type are left out.
            listDeviceArray = new ArrayList<List<DeviceDTO>>();
            for (int iType = 0; iType < deviceTypeList.size(); iType++) {
                String typeName = deviceTypeList.get(iType)
                        .get_subChildCateName();
                listDeviceCate.add(typeName);
                List<DeviceDTO> listDevice = new ArrayList<DeviceDTO>();
                for (int iDevice = 0; iDevice < deviceList.size(); iDevice++) {
                    String str = deviceList.get(iDevice).get_subChildCateName();
                    // The comparison is by exact string, so differently localized names of the
                    // same category form different groups.
                    if (str.equals(typeName)) {
                        listDevice.add(deviceList.get(iDevice));
                    }
                }
                listDeviceArray.add(listDevice);
            }
            this.context = context;
            this.exp = expandableListView_room_securitydevice;
            this.roomId = roomId;
            this.roomName = roomName;
            this.floorName = floorName;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Returns the list itself, so callers see whatever group was last assigned.
         */
        public List<DeviceDTO> getListTypeDevice() {
            return this.listTypeDevice;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return listDeviceArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            Log.d(TAG, "-getChildrenCount");
            // Each group shows a single child, the nested list, whatever its device count.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return listDeviceArray.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // One group per sub-category entry, including entries whose device list came out
            // empty.
            return listDeviceCate.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // The nested list view is created only when a child view is first inflated and reused
            // after that.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.security_item_list,
                        null);
                itemHolder = new ItemHolder();
                itemHolder.securityitemlist = (SwipeMenuListView) convertView
                        .findViewById(R.id.securityitemlist);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();

            }

            // The field is set to the group being drawn, so after a pass over several groups it
            // holds the last one; the handlers below set it to their own group again before use.
            final List<DeviceDTO> groupDevices = listDeviceArray.get(groupPosition);
            listTypeDevice = groupDevices;
            Log.d(TAG, listTypeDevice.size() + "-1");

            // A new item adapter is built each time the child is drawn, from this group's devices.
            SecurityDevictItemAdapter securityDevictItemAdapter = new SecurityDevictItemAdapter(
                    context, listTypeDevice);
            itemHolder.securityitemlist.setAdapter(securityDevictItemAdapter);
            listTypeDevice.get(childPosition).get_subChildCateName();


            itemHolder.securityitemlist
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            // Setting the field here lets code that reads it later, such as
                            // onMenuItemClick, index the same group as this click.
                            listTypeDevice = groupDevices;
                            String subCN = listTypeDevice.get(position).get_subChildCateName();
                            // Sub-categories are matched by simplified-Chinese, English and
                            // traditional-Chinese names. Security and environmental sensors open
                            // linkage under the hex-digit rule; the third group does nothing on a
                            // tap.
                            if (subCN.equals("安防传感") || subCN.equals("Security sensor") || subCN.equals("安防傳感")) {
                                DeviceDTO selectDevice = listTypeDevice.get(position);
                                String deviceAddress = selectDevice.get_address();
                                if (!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(deviceAddress.substring(3, 4))) {
                                    if (Integer.parseInt(deviceAddress.substring(3, 4), 16) < 10) {
                                        int sceneId = selectDevice.getSceneID();
                                        Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                                        {
                                            deviceID = listTypeDevice.get(position).get_deviceID();
                                            deviceName = listTypeDevice.get(position).get_name();
                                            intent.putExtra("deviceName", deviceName);
                                            intent.putExtra("deviceID", deviceID);
                                            intent.putExtra("deviceAddress", deviceAddress);
                                            intent.putExtra("sceneId", sceneId);
                                            Log.v("SceneActivity", "sceneId  = " + sceneId);
                                        }
                                        startActivityForResult(intent, iRequestCode);
                                    } else {
                                        Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (subCN.equals("环境传感") || subCN.equals("Environmental Sensors") || subCN.equals("環境傳感")) {
                                DeviceDTO selectDevice = listTypeDevice.get(position);
                                String deviceAddress = selectDevice.get_address();
                                if (!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(deviceAddress.substring(3, 4))) {
                                    if (Integer.parseInt(deviceAddress.substring(3, 4), 16) < 10) {
                                        int sceneId = selectDevice.getSceneID();
                                        Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                                        {
                                            deviceID = listTypeDevice.get(position).get_deviceID();
                                            deviceName = listTypeDevice.get(position).get_name();
                                            intent.putExtra("deviceName", deviceName);
                                            intent.putExtra("deviceID", deviceID);
                                            intent.putExtra("deviceAddress", deviceAddress);
                                            intent.putExtra("sceneId", sceneId);
                                            Log.v("SceneActivity", "sceneId  = " + sceneId);
                                        }
                                        startActivityForResult(intent, iRequestCode);
                                    } else {
                                        Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (subCN.equals("体征传感") || subCN.equals("Signs of sensing") || subCN.equals("體徵傳感")) {
                            }
                        }
                    });

            itemHolder.securityitemlist
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override

                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // A long press sets the group and opens menu type 8, 9 or 10 by
                            // sub-category name; other names show no menu, but the press is still
                            // consumed.
                            listTypeDevice = groupDevices;
                            String subCN = listTypeDevice.get(position).get_subChildCateName();
                            if (subCN.equals("安防传感") || subCN.equals("Security sensor") || subCN.equals("安防傳感")) {
                                showItemDialog(8, position);
                            } else if (subCN.equals("环境传感") || subCN.equals("Environmental Sensors") || subCN.equals("環境傳感")) {
                                showItemDialog(9, position);
                            } else if (subCN.equals("体征传感") || subCN.equals("Signs of sensing") || subCN.equals("體徵傳感")) {
                                showItemDialog(10, position);
                            }
                            return true;
                        }
                    });
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The group header is inflated fresh on each call, and its icon follows the expanded
            // state.
            View view = mInflater.inflate(R.layout.security_group, null);
            TextView tv = (TextView) view.findViewById(R.id.Textsecurity);
            tv.setText(listDeviceCate.get(groupPosition));
            if (isExpanded) {
                ImageView image = (ImageView) view
                        .findViewById(R.id.imgsecurity);
                image.setImageResource(R.drawable.floor_scene_icon);
            } else {
                ImageView image = (ImageView) view
                        .findViewById(R.id.imgsecurity);
                image.setImageResource(R.drawable.floor_scene_icon_open);
            }
            return view;

        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they are not stable across adapter rebuilds.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ItemHolder {
            public SwipeMenuListView securityitemlist;
        }

        private int dp2px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, context.getResources().getDisplayMetrics());
        }

        /**
         * Three 100 dp items: settings (index 0), edit (1) and delete (2).
         */
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem setItem = new SwipeMenuItem(context);
                setItem.setBackground(R.drawable.set);
                setItem.setWidth(dp2px(100));
                // add to menu
                menu.addMenuItem(setItem);
                SwipeMenuItem openItem = new SwipeMenuItem(context);
                openItem.setBackground(R.drawable.editor1);
                // set item width
                openItem.setWidth(dp2px(100));
                // add to menu
                menu.addMenuItem(openItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(R.drawable.delete1);
                // set item width
                deleteItem.setWidth(dp2px(100));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        /**
         * Swipe actions on the current group: 0 linkage under the hex-digit rule, 1 rename, 2
         * delete, using the same steps as the activity's onMenuItemClick.
         */
        SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        DeviceDTO selectDevice = listTypeDevice.get(position);
                        String deviceAddress = selectDevice.get_address();
                        if (!TextUtils.isEmpty(deviceAddress) && !TextUtils.isEmpty(deviceAddress.substring(3, 4))) {
                            if (Integer.parseInt(deviceAddress.substring(3, 4), 16) < 10) {
                                int sceneId = selectDevice.getSceneID();
                                Intent intent = new Intent(RoomDeviceActivity.this, LinkageSceneActivity.class);
                                {
                                    deviceID = listTypeDevice.get(position).get_deviceID();
                                    deviceName = listTypeDevice.get(position).get_name();
                                    intent.putExtra("deviceName", deviceName);
                                    intent.putExtra("deviceID", deviceID);
                                    intent.putExtra("deviceAddress", deviceAddress);
                                    intent.putExtra("sceneId", sceneId);
                                    Log.v("SceneActivity", "sceneId  = " + sceneId);
                                }
                                startActivityForResult(intent, iRequestCode);
                            } else {
                                Toast.makeText(getBaseContext(), getString(R.string.gaishebeibuzhichiliandongqingj), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 1:
                        // The id is stored in the adapter field, so the OK listener reads whatever
                        // id the field holds when it is pressed.
                        deviceID = listTypeDevice.get(position).get_deviceID();
                        deviceName = listTypeDevice.get(position).get_name();
                        final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                        dialog.setContentView(R.layout.customview);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);

                        TextView orthertv0 = (TextView) dialog.findViewById(R.id.orthertv0);
                        orthertv0.setText(R.string.Old_device_name);
                        TextView orthertv1 = (TextView) dialog.findViewById(R.id.orthertv1);
                        orthertv1.setText(deviceName);
                        TextView customviewtvTitle = (TextView) dialog.findViewById(R.id.customviewtvTitle);
                        customviewtvTitle.setText(R.string.Modify_the_device_name);

                        Button ortherbtnemil = (Button) dialog.findViewById(R.id.ortherbtnemil);
                        ortherbtnemil.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditText RoomName = (EditText) dialog.findViewById(R.id.edit_newname);
                                String str = RoomName.getText().toString();
                                if (str.equals("")) {
                                    PersTools.MessageBox(RoomDeviceActivity.this, "2131231463");
                                } else {
                                    // A successful rename rebuilds the security adapter, which
                                    // replaces this adapter and its listeners.
                                    DBDevice.updateSecuirtyName(RoomDeviceActivity.this, str, deviceID);
                                    DeviceList = DBDevice.getSecDeviceListByCateName(
                                            RoomDeviceActivity.this, roomID, btnName, 0);
                                    securityTypeList = DBDevice.getDeviceSubCateName(RoomDeviceActivity.this, roomID, btnName);
                                    SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                            RoomDeviceActivity.this, DeviceList,
                                            securityTypeList, expandableListView_room_securitydevice,
                                            roomID, roomName, floorName);
                                    expandableListView_room_securitydevice
                                            .setAdapter(securityDeviceAdapter);
                                    securityDeviceAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }
                        });
                        Button ortherbtnweb = (Button) dialog.findViewById(R.id.ortherbtnweb);
                        ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    case 2:
                        final String deviceAddress1 = listTypeDevice.get(position).get_address();
                        final Dialog dialog1 = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                        dialog1.setContentView(R.layout.dialog_delete);
                        dialog1.show();
                        dialog1.setCanceledOnTouchOutside(false);
                        Button ortherbtnemil1 = (Button) dialog1.findViewById(R.id.choose_ok);
                        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String ss = String.format("%s|", deviceAddress1);
                                Intent intent = new Intent();
                                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                intent.putExtra("COMMAND", 26);
                                intent.putExtra("ADDRESS", ss);
                                sendBroadcast(intent);
                                DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, deviceAddress1);
                                DeviceList = DBDevice.getSecDeviceListByCateName(
                                        RoomDeviceActivity.this, roomID, btnName,0);
                                securityTypeList = DBDevice.getDeviceSubCateName(
                                        RoomDeviceActivity.this, roomID, btnName);
                                SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                        RoomDeviceActivity.this, DeviceList,
                                        securityTypeList,
                                        expandableListView_room_securitydevice,
                                        roomID, roomName, floorName);
                                expandableListView_room_securitydevice
                                        .setAdapter(securityDeviceAdapter);
                                securityDeviceAdapter.notifyDataSetChanged();
                                dialog1.dismiss();
                            }
                        });
                        Button ortherbtnweb1 = (Button) dialog1.findViewById(R.id.choose_no);
                        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        break;
                }
                return false;
            }
        };

        /**
         * Three 90 dp items: edit (index 0), edit (1) and delete (2).
         */
        SwipeMenuCreator creator1 = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editorItem = new SwipeMenuItem(context);
                editorItem.setBackground(R.drawable.editortwo);
                // set item width
                editorItem.setWidth(dp2px(90));
                menu.addMenuItem(editorItem);

                SwipeMenuItem openItem = new SwipeMenuItem(context);
                openItem.setBackground(R.drawable.editor1);
                // set item width
                openItem.setWidth(dp2px(90));
                // add to menu
                menu.addMenuItem(openItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(R.drawable.delete1);
                // set item width
                deleteItem.setWidth(dp2px(90));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        /**
         * Index 0 opens the sensor settings screen through the adapter's context with the row's
         * category, address, id, name, link name and scene id; 1 renames and 2 deletes.
         */
        SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener1 = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: {
                        DeviceDTO selectDevice = listTypeDevice.get(position);
                        int cateId = selectDevice.get_cateID();
                        int deviceId = selectDevice.get_deviceID();
                        int sceneId = selectDevice.getSceneID();
                        String deviceName = selectDevice.get_name();
                        String address = selectDevice.get_address();
                        String linkname = selectDevice.getLinkName();
                        // Started from the adapter's context, which is the activity that built the
                        // adapter.
                        Intent intent1 = new Intent(context, SensingElementActivity.class);
                        intent1.putExtra("cateId", cateId);
                        intent1.putExtra(
                                "address", address);
                        intent1.putExtra("deviceId",
                                deviceId);
                        intent1.putExtra(
                                "deviceName", deviceName);
                        intent1.putExtra(
                                "linkname", linkname);
                        intent1.putExtra("sceneId", sceneId);
                        context.startActivity(intent1);
                        break;
                    }

                    case 1: {
                        deviceID = listTypeDevice.get(position).get_deviceID();
                        String deviceName = listTypeDevice.get(position).get_name();
                        final Dialog dialog = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                        dialog.setContentView(R.layout.customview);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);

                        TextView orthertv0 = (TextView) dialog.findViewById(R.id.orthertv0);
                        orthertv0.setText(R.string.Old_device_name);
                        TextView orthertv1 = (TextView) dialog.findViewById(R.id.orthertv1);
                        orthertv1.setText(deviceName);
                        TextView customviewtvTitle = (TextView) dialog.findViewById(R.id.customviewtvTitle);
                        customviewtvTitle.setText(R.string.Modify_the_device_name);

                        Button ortherbtnemil = (Button) dialog.findViewById(R.id.ortherbtnemil);
                        ortherbtnemil.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                EditText RoomName = (EditText) dialog.findViewById(R.id.edit_newname);
                                String str = RoomName.getText().toString();
                                if (str.equals("")) {
                                    PersTools.MessageBox(RoomDeviceActivity.this, "2131231463");
                                } else {
                                    DBDevice.updateSecuirtyName(RoomDeviceActivity.this, str, deviceID);
                                    DeviceList = DBDevice.getSecDeviceListByCateName(
                                            RoomDeviceActivity.this, roomID, btnName, 0);
                                    securityTypeList = DBDevice.getDeviceSubCateName(RoomDeviceActivity.this, roomID, btnName);
                                    SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                            RoomDeviceActivity.this, DeviceList,
                                            securityTypeList, expandableListView_room_securitydevice,
                                            roomID, roomName, floorName);
                                    expandableListView_room_securitydevice
                                            .setAdapter(securityDeviceAdapter);
                                    securityDeviceAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }
                        });

                        Button ortherbtnweb = (Button) dialog.findViewById(R.id.ortherbtnweb);
                        ortherbtnweb.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        break;
                    }

                    case 2:
                        final String deviceAddress1 = listTypeDevice.get(position).get_address();
                        final Dialog dialog1 = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                        dialog1.setContentView(R.layout.dialog_delete);
                        dialog1.show();
                        dialog1.setCanceledOnTouchOutside(false);
                        Button ortherbtnemil1 = (Button) dialog1.findViewById(R.id.choose_ok);
                        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String ss = String.format("%s|", deviceAddress1);
                                Intent intent = new Intent();
                                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                intent.putExtra("COMMAND", 26);
                                intent.putExtra("ADDRESS", ss);
                                sendBroadcast(intent);
                                DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, deviceAddress1);
                                DeviceList = DBDevice.getSecDeviceListByCateName(
                                        RoomDeviceActivity.this, roomID, btnName,0);
                                securityTypeList = DBDevice.getDeviceSubCateName(
                                        RoomDeviceActivity.this, roomID, btnName);
                                SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                        RoomDeviceActivity.this, DeviceList,
                                        securityTypeList,
                                        expandableListView_room_securitydevice,
                                        roomID, roomName, floorName);
                                expandableListView_room_securitydevice
                                        .setAdapter(securityDeviceAdapter);
                                securityDeviceAdapter.notifyDataSetChanged();
                                dialog1.dismiss();
                            }
                        });

                        Button ortherbtnweb1 = (Button) dialog1.findViewById(R.id.choose_no);
                        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        break;
                }
                return false;
            }
        };


        /**
         * Two 100 dp items: edit (index 0) and delete (index 1).
         */
        SwipeMenuCreator creator2 = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem editorItem = new SwipeMenuItem(context);
                editorItem.setBackground(R.drawable.editor1);
                // set item width
                editorItem.setWidth(dp2px(100));
                menu.addMenuItem(editorItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(R.drawable.delete1);
                // set item width
                deleteItem.setWidth(dp2px(100));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        /**
         * Index 0 opens the live detection screen, and index 1 deletes after confirmation and
         * rebuilds the security adapter.
         */
        SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener2 = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {

                    case 0:
                        Intent intent = new Intent(context, DetectionNowActivity.class);
                        context.startActivity(intent);
                        break;
                    case 1:
                        DeviceDTO selectDevice1 = listTypeDevice.get(position);
                        final String deviceAddress1 = selectDevice1.get_address();
                        final Dialog dialog1 = new Dialog(RoomDeviceActivity.this, R.style.dialog);
                        dialog1.setContentView(R.layout.dialog_delete);
                        dialog1.show();
                        dialog1.setCanceledOnTouchOutside(false);
                        Button ortherbtnemil1 = (Button) dialog1.findViewById(R.id.choose_ok);
                        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String ss = String.format("%s|", deviceAddress1);
                                Intent intent = new Intent();
                                intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                                intent.putExtra("COMMAND", 26);
                                intent.putExtra("ADDRESS", ss);
                                sendBroadcast(intent);
                                DBDevice.deleteDeviceByAddress(RoomDeviceActivity.this, deviceAddress1);
                                DeviceList = DBDevice.getSecDeviceListByCateName(
                                        RoomDeviceActivity.this, roomID, btnName,0);
                                securityTypeList = DBDevice.getDeviceSubCateName(
                                        RoomDeviceActivity.this, roomID, btnName);
                                SecurityDeviceAdapter securityDeviceAdapter = new SecurityDeviceAdapter(
                                        RoomDeviceActivity.this, DeviceList,
                                        securityTypeList,
                                        expandableListView_room_securitydevice,
                                        roomID, roomName, floorName);
                                expandableListView_room_securitydevice
                                        .setAdapter(securityDeviceAdapter);
                                securityDeviceAdapter.notifyDataSetChanged();
                                dialog1.dismiss();
                            }
                        });
                        Button ortherbtnweb1 = (Button) dialog1.findViewById(R.id.choose_no);
                        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        break;
                }
                return false;
            }
        };

    }

    /**
     * Set in onStart and cleared in onStop, so it is non-null only while the activity is started.
     */
    DeviceDataReceiver deviceDataReceiver;

    private void showSelectDialog(final String newAddress, final String address) {
        // Builds the four-mode picker only when no picker is showing. Each entry stores its mode
        // and sends it right away through open.
        if (dialog == null || !dialog.isShowing()) {
            List<DialogUtil.CenterMenuBuidler.Menu> menuList = new ArrayList<>();

            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("模式1", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mode is stored before open because open reads it from the field.
                    music_mode="01";
                    open(newAddress);
                   dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("模式2", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    music_mode="02";
                    open(newAddress);
                    dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("模式3", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    music_mode="03";
                    open(newAddress);
                   dialog.dismiss();
                }
            }));
            menuList.add(new DialogUtil.CenterMenuBuidler.Menu("模式4", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    music_mode="04";
                    open(newAddress);
                    dialog.dismiss();
                }
            }));


            // The field keeps the shown dialog so the entry listeners can dismiss it and the guard
            // above can detect it.
            dialog = DialogUtil.CenterMenuBuidler.init(this).create(menuList, true, true).show();
            dialog.show();
        }
    }

    private void open(String newAddress) {
        // Sends command 8889 with IRVALUES "address|mode|", e.g. address "B2" with mode "03" gives
        // "B2|03|".
        Intent intent = new Intent();
        intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
        intent.putExtra("ADDRESS", newAddress);
        intent.putExtra("COMMAND", 8889);
        intent.putExtra("IRVALUES", newAddress+"|"+music_mode+"|");
        sendBroadcast(intent);
    }

    /**
     * Click handler for one scene shortcut icon. pos is the scene index (0 to 5) and the image
     * view is the icon to highlight.
     */
    class MyLinster implements View.OnClickListener {
        private int pos;
        private ImageView currentImageView;

        /**
         * 构造函数
         *
         * @param i 点击的是第几个图标
         */
        public MyLinster(int i, ImageView mExpand_Open_ImageView) {
            pos = i;
            this.currentImageView = mExpand_Open_ImageView;
        }

        public void onClick(View v) {
            // Icons beyond the number of scenes do nothing.
            if (sceneList == null || pos >= sceneList.size()) {
                return;
            }
            SceneDTO theScene = sceneList.get(pos);
            int sceneAdd = theScene.getAddress();
            // Only a scene whose status is "0" is switched: command 33 with the room and scene
            // address, stored as 1, list reloaded and highlight moved to this icon. Tapping a
            // scene with any other status has no effect.
            if (theScene.getStatus().equals("0")) {
                ClientSender.SendPacket(RoomDeviceActivity.this,
                        33, newRoomAddress, sceneAdd);
                DBScene.changeHeaderScene(RoomDeviceActivity.this,
                        theScene.getID(), 1, 2);
                sceneList = DBScene.GetSceneList(RoomDeviceActivity.this,
                        floorID, roomID);
                mRoomSceneAdapter.UpdateUI(sceneList);
                // Selects this icon and clears the previously selected one, so a single icon is
                // marked at a time.
                currentImageView.setSelected(true);
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = currentImageView;
            }
        }
    }

    /**
     * Icon currently marked as selected, shared between showDialog and the icon click handlers.
     */
    private ImageView selectedView;

    private void showDialog() {
        // Binds six icons to scene indexes 0 to 5, marks the icon of the active scene and shows
        // the dialog near full width.
        View loadingView = View.inflate(this, R.layout.ft_shortcut_main, null);
        ImageView mIv_one = (ImageView) loadingView.findViewById(R.id
                .iv_ft_main_shortcut_one);
        mIv_one.setOnClickListener(new MyLinster(0, mIv_one));
        ImageView mIv_two = (ImageView) loadingView.findViewById(R.id
                .iv_ft_main_shortcut_two);
        mIv_two.setOnClickListener(new MyLinster(1, mIv_two));
        ImageView mIv_three = (ImageView) loadingView.findViewById(R.id
                .iv_ft_main_shortcut_three);
        mIv_three.setOnClickListener(new MyLinster(2, mIv_three));
        ImageView mIv_four = (ImageView) loadingView.findViewById(R.id
                .iv_ft_main_shortcut_four);
        mIv_four.setOnClickListener(new MyLinster(3, mIv_four));
        ImageView mIv_five = (ImageView) loadingView.findViewById(R.id
                .iv_ft_main_shortcut_five);
        mIv_five.setOnClickListener(new MyLinster(4, mIv_five));
        ImageView mIv_six = (ImageView) loadingView.findViewById(R.id
                .iv_ft_main_shortcut_six);
        mIv_six.setOnClickListener(new MyLinster(5, mIv_six));
        // When getSelected returns -1, none of the branches run and selectedView keeps its earlier
        // value.
        int i = getSelected();
        if (i == 0) {
            selectedView = mIv_one;
        } else if (i == 1) {
            selectedView = mIv_two;
        } else if (i == 2) {
            selectedView = mIv_three;
        } else if (i == 3) {
            selectedView = mIv_four;
        } else if (i == 4) {
            selectedView = mIv_five;
        } else if (i == 5) {
            selectedView = mIv_six;
        }
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
        loadingView.setBackgroundResource(R.drawable.pd_shape);
        loadingView.setPadding(0, (int) DensityUtils.dip2px(20.0f), 0, (int) DensityUtils.dip2px(30.0f));
        Dialog dialog = new Dialog(this, R.style.loadingDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(loadingView);
        //设置窗口属性
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the screen width minus 30 dp, e.g. 1080 px at density 3 gives 990 px.
        lp.width = getScreenWidth() - (int) DensityUtils.dip2px(30.0f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * 得到当前选中的
     */
    private int getSelected() {
        // Returns the highest index among the first six scenes whose status is "1", or -1 when
        // none match or the list is empty. For example, statuses "1", "0", "1" give 2.
        int i = -1;

        if (sceneList == null || sceneList.size() == 0) {
            return i;
        }
        // Stops at six because the shortcut dialog has only six icons.
        for (int ii = 0; ii < 6 && ii < sceneList.size(); ii++) {
            if (sceneList.get(ii).getStatus().equals("1")) {
                i = ii;
            }
        }
        return i;
    }

}
