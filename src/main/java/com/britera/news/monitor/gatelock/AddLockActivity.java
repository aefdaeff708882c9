/*
 * Lets the user add a lock to a room, first picking that room from a drop-down built from the
 * local floor and room tables. Picking a room looks up its address and builds the command string
 * and a name that ends in a sequence number. An "EVENT_SUO" bus event of type 1 shows the add
 * control and stores the device ID it carries. Saving needs a room and a selected add control;
 * after the user confirms, it sends the command on "EVENT_SEND", stores the device locally,
 * registers it with the server and returns to ViewpageActivity.
 */
package com.britera.news.monitor.gatelock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.AddDeviceResponse;
import com.britera.news.DeviceInfo;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.britera.news.monitor.ViewpageActivity;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddLockActivity extends MyBaseActivity{
    /**
     * Set only by getStudyCommand, so it stays null until a type-1 lock event has arrived.
     */
    private  String OldDeviceID;

    private TextView tv_selectfloor,tv_name;
    private UserMenu mMenu;
    private LoctionBean loctionBean;
    private ImageView iv_choice;
    private String address;
    private View view_add;
    private Dialog dialog;
    /**
     * Launches the screen with a plain intent and no extras.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,AddLockActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getResourcesID() {
        return R.layout.activity_add_lock;
    }

    @Override
    public void init() {

        // Builds the menu before the views are fetched; its listener only uses tv_selectfloor once
        // an item is picked, and by then init has assigned it.
        initMenu();
        tv_selectfloor = (TextView) getView(R.id.tv_selectfloor);
        tv_name=(TextView)getView(R.id.tv_name);
        iv_choice = (ImageView) getView(R.id.iv_choice);
        view_add =getView(R.id.view_add);
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This selected state is the flag save checks before it allows adding.
                iv_choice.setSelected(!iv_choice.isSelected());
            }
        });

        tv_selectfloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.showAsDropDown(v);
            }
        });
    }

    /**
     * Flattens floors into one entry per room, naming each by joining the floor name and room name
     * with no separator, so floor "1F" and room "Hall" become "1FHall". A floor with no rooms adds
     * no entries.
     */
    private List<LoctionBean> getlocInfo(){
        List<LoctionBean> list = new ArrayList<LoctionBean>();
        List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(this);
        for (FloorDTO bean : openFloorList) {
            System.out.println(bean);
            List<FloorRoomDTO> roomList= DBFloorRoom.FindRoomStatusInFloor(this,bean.getID());
            for (FloorRoomDTO fBean : roomList) {
                System.out.println(fBean);
                list.add(new LoctionBean(bean.getNAME()+fBean.get_roomName(),bean.getID(),fBean.get_RoomID()));
            }
        }
        return list;
    }

    private void initMenu() {
        final List<LoctionBean> list = getlocInfo();
        mMenu = new UserMenu(this, true, 1, false);
        mMenu.getListview().setBackgroundResource(R.color.white);
        for (int i = 0; i < list.size(); i++) {
            // The item id is the list index, so the position given to the listener indexes
            // straight back into the same list.
            mMenu.addItem(list.get(i).name, i);
        }
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                tv_selectfloor.setText(list.get(position).name);
                loctionBean = list.get(position);
                // The address, command, sequence and name all follow from the chosen room and are
                // rebuilt on every pick.
                address= DBDevice.GetDeviceAddress(AddLockActivity.this,35,loctionBean.roomId,"30");
                commond="20|"+address+"|"+OldDeviceID+"||00";
                // Must run before the name is built, because the name reads the deviceSeq this
                // call sets.
                getDeviceSeq(address);
                name="指纹锁"+deviceSeq;
                tv_name.setText(name);
            }
        });

    }
    private  String commond;
    private  String name;
    /**
     * Checks for a room first, then for the add control, and shows a different toast for each
     * missing step.
     */
    public void save(View v){
        if(loctionBean==null){
            ToastUtil.showToast("请先选择楼层信息");
            return;
        }
        if(iv_choice.isSelected()) {
            dialog = DialogUtil.DialogBuidler.init()
                    .create(this, true)
                    .setContent("是否确定添加门锁")
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.ensure))
                    .setTitleVisible(View.GONE)
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // the lock may announce itself after the room was picked
                            commond="20|"+address+"|"+OldDeviceID+"||00";
                            RxBus.get().post("EVENT_SEND", new Event(commond));
                            // Stores the device under the room ID as text, with the address and
                            // generated name from the last room pick.
                            MyDeviceDao.save(AddLockActivity.this,loctionBean.roomId+"",0x23,address,name,0,"");
                            Intent cAIntent = new Intent(AddLockActivity.this, ViewpageActivity.class);
                            // These flags clear the screens above ViewpageActivity if it is
                            // already in the task, instead of stacking a new copy.
                            cAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Starts the server registration before navigating; its result is
                            // handled in the callback inside addDeviceInfo.
                            addDeviceInfo(name,address);
                            startActivity(cAIntent);
                        }
                    }).show();

        }else{
            ToastUtil.showToast("请先选择设备");
        }

    }
    /**
     * 处理订阅消息
     *
     * @param ce 指令回调数据
     */
    @Subscribe(tags = {@Tag("EVENT_SUO")})
    public void getStudyCommand(SuoEvent ce) {
        // Events of any other type are ignored, so the add control stays hidden until a type-1
        // event arrives.
        if (ce.type == 1) {
            view_add.setVisibility(View.VISIBLE);
            tv_name.setText("指纹锁");
            OldDeviceID=ce.getValue(1);
        }
    }
    private int deviceSeq = 1;
    /**
     * Reads characters 2 and 3 of the address as hex and subtracts the hex base address stored for
     * that device type, then adds one. For example, address digits "0A" (10) with base "08" (8)
     * give sequence 3. An address shorter than four characters, or a value that isn't hex, throws.
     */
    private void getDeviceSeq(String address) {
        int addressType = DBDevice.getdevicetype(address);
        int devicefromaddress =Integer.parseInt(address.substring(2, 4), 16);
        String typestring=Integer.toHexString(addressType);
        String address1=DBDevice.getDeviceFromAddress(this,typestring);
        int intfromaddress = Integer.parseInt(address1,16);
        int i=devicefromaddress-intfromaddress;
        deviceSeq=i+1;
    }

    /**
     * Builds the request from the session token, user name and mac held in CrashApplication, with
     * a fresh random UUID as the device identifier and fixed or empty values for the other fields.
     */
    private void addDeviceInfo( String name, String address){
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("userToken", CrashApplication.userToken);
        param.put("gmbrUsername",CrashApplication.userNmae);
        param.put("ggwyIdentifying",CrashApplication.mac);
        param.put("gdveName",name);
        param.put("gdveIdentifying", UUID.randomUUID().toString());
        param.put("gdveType","");
        param.put("gdveAddress",address);
        param.put("gdveContent","");
        param.put("gdveStatus","00");
        param.put("gdveItemno","");
        param.put("gdveDescribe","");
        getResponseInfo(param, "https://www.gateway-host.example:18081/gateway/app/device/addDevice.json", new MyCallBack<AddDeviceResponse>(AddDeviceResponse.class,this,true) {
            @Override
            public void onResponse(AddDeviceResponse response) {
                System.out.println(response.toString());
                // Only code "2000" counts as success; any other code shows the server's tip
                // instead.
                if(!response.code.equals("2000")){
                    ToastUtil.showToast(response.tip);

                }else{
                    ToastUtil.showToast("设备添加成功");
                    String gdveId = response.data.gdveId;
                    // Sends the server-assigned ID with the address so that subscribers can link
                    // the new record to the device.
                    RxBus.get().post("EVENT_UPDATE_DEVICE_INFO", new DeviceInfo(gdveId,address));
                }
            }
        });
    }
}
