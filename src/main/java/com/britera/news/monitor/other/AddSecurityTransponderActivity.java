/*
 * Screen for adding a security transponder: a drop-down lists every room of every floor from the
 * database. Picking a room looks up the category-0x17 device address in that room, builds the add
 * command and gives a default name numbered by the device's sequence. A transponder announcing
 * itself arrives as an AnfangEvent on "EVENT_SECURITYTRANSPONDER", which shows the add row and
 * records its id as OldDeviceID. save needs both a chosen room and a selected add row. It then
 * rebuilds and posts the command on "EVENT_SEND", records the device through ManageDeviceUtil and
 * MyDeviceDao.save, and returns to ViewpageActivity.
 */
package com.britera.news.monitor.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.ViewpageActivity;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.monitor.gatelock.MyDeviceDao;
import com.britera.news.util.ManageDeviceUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防转发器添加
 */

public class AddSecurityTransponderActivity extends MyBaseActivity {
    private View view_add;
    private ImageView iv_choice;

    private TextView tv_selectfloor;
    private TextView tv_name;

    private UserMenu mMenu;

    private LoctionBean loctionBean;

    private String address;
    private String OldDeviceID;
    /**
     * Stays 1 until a room is chosen and getDeviceSeq recomputes it from that room's address.
     */
    private int deviceSeq = 1;
    private String name;
    private String commond;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddSecurityTransponderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_add_securitytransponder;
    }

    @Override
    public void init() {
        // The menu is built once from the database here, so floors or rooms added later appear
        // only when the screen is opened again.
        initMenu();
        tv_selectfloor = (TextView) getView(R.id.tv_selectfloor);
        tv_name = (TextView) getView(R.id.tv_name);
        iv_choice = (ImageView) getView(R.id.iv_choice);
        view_add = getView(R.id.view_add);
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the add row toggles its selection, and save goes ahead only while it is
                // selected.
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
     * Makes one entry per room, labelled with the floor name followed by the room name, in the
     * order DBFloorRoom returns floors and their rooms.
     */
    private List<LoctionBean> getlocInfo() {
        List<LoctionBean> list = new ArrayList<>();
        List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(this);
        for (FloorDTO floorDTO : openFloorList) {
            System.out.println(floorDTO);
            List<FloorRoomDTO> roomList = DBFloorRoom.FindRoomStatusInFloor(this, floorDTO.getID());

            for (FloorRoomDTO floorRoomDTO : roomList) {
                System.out.println(floorRoomDTO);
                list.add(new LoctionBean(floorDTO.getNAME() + floorRoomDTO.get_roomName(), floorDTO.getID(), floorRoomDTO.get_RoomID()));
            }
        }
        return list;
    }

    private void initMenu() {
        final List<LoctionBean> list = getlocInfo();
        mMenu = new UserMenu(this, true, 1, false);
        mMenu.getListview().setBackgroundResource(R.color.white);
        for (int i = 0; i < list.size(); i++) {
            // Each item's id is its list index, so the position passed to the listener maps
            // straight back into list.
            mMenu.addItem(list.get(i).name, i);
        }
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                tv_selectfloor.setText(list.get(position).name);
                loctionBean = list.get(position);
                // Looks up the address of the category-0x17 device in the chosen room, the same
                // category save stores.
                address = DBDevice.GetDeviceAddress(AddSecurityTransponderActivity.this, 0X17, loctionBean.roomId, "CC");
                // Fields are "20", address, the announced old id, an empty field and "00".
                commond = "20|" + address + "|" + OldDeviceID + "||00|";
                // getDeviceSeq has to run before the name is built, because the name ends with
                // deviceSeq.
                getDeviceSeq(address);
                name = "安防转发器" + deviceSeq;
                tv_name.setText(name);
            }
        });
    }

    public void save(View v) {
        if (loctionBean != null) {
            if (iv_choice.isSelected()) {
                // the transponder may announce itself after the room was picked
                commond = "20|" + address + "|" + OldDeviceID + "||00|";
                ManageDeviceUtil.addDeviceInfo(name, address, "security5",  this);
                RxBus.get().post("EVENT_SEND", new Event(commond));
                // The device is saved in the chosen room with category 0x17 and a studyType of 1,
                // not deviceSeq.
                MyDeviceDao.save(this, loctionBean.roomId + "", 0x17, address, name,1, "security5");
                Intent cAIntent = new Intent(this, ViewpageActivity.class);
                // CLEAR_TOP finishes any activities above an existing ViewpageActivity in the
                // task, this screen included.
                cAIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cAIntent);
            } else {
                ToastUtil.showToast("请先选择设备");
            }

        } else {
            ToastUtil.showToast("请先选择楼层信息");
        }
    }

    @Subscribe(
            tags = {@Tag("EVENT_SECURITYTRANSPONDER")}
    )
    public void getStudyCommand(AnfangEvent event) {
        // An ADD event shows the add row and keeps field 1 of its command as OldDeviceID, which
        // the next save puts into commond.
        if (event.type == AnfangEvent.ADD) {
            view_add.setVisibility(View.VISIBLE);
            tv_name.setText("安防转发器");
            OldDeviceID = event.getValue(1);
        }
    }

    /**
     * deviceSeq is the hex byte at characters 2-3 of address, minus the hex value
     * DBDevice.getDeviceFromAddress returns for the device type, plus one: with 0x05 and 0x03 it
     * is 5 - 3 + 1 = 3, naming the device "安防转发器3". The address must have at least four hex
     * characters.
     */
    private void getDeviceSeq(String address) {
        int deviceType = DBDevice.getdevicetype(address);
        int deviceA = Integer.parseInt(address.substring(2,4),16);
        String strType = Integer.toHexString(deviceType);
        String fromAddress = DBDevice.getDeviceFromAddress(this, strType);
        int intfromAddress = Integer.parseInt(fromAddress,16);
        deviceSeq = deviceA - intfromAddress + 1;
    }
}
