/*
 * Shows security sensors: a list of addable sensor types taken from the device picture table, and
 * a row of sensors already added, loaded from MyDeviceDao, with a detail panel for the one tapped.
 * Adding a sensor takes three steps: pick a location from a row's menu, tap its choice button,
 * then confirm the dialog, which saves the device and posts an "EVENT_SEND" command over RxBus.
 * Deleting a device and picking a scene in the detail panel post commands the same way. Shared
 * fields tie the steps together: currentPos marks the row whose location is being set, deviceId
 * and address name the device in the detail panel, and hasData records whether a security
 * transponder exists.
 */
package com.britera.news.monitor.other;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBsaveDevice;
import com.smart.yijiasmarthouse.db.dto.BaseDeviceCatePicDTO;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.DeviceInfo;
import com.britera.news.monitor.BaseFragment;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.monitor.gatelock.MyDeviceDao;
import com.britera.news.util.ManageDeviceUtil;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends BaseFragment {
    private ListView mListView;
    /**
     * Addable sensor types; filled once in initView and handed to the adapter.
     */
    private List<BaseDeviceCatePicDTO> picList = null;
    private MyAdapter myAdapter;
    private Dialog dialog;
    /**
     * Index of the list row whose location button was tapped last; read by the location menu and
     * by the add dialog's confirm handler.
     */
    private int currentPos;
    private UserMenu mMenu;
    private LinearLayout view_container;
    private List<DeviceDTO> list;
    private View view_default, view_content, view_detail;
    private TextView tv_name, tv_detail_name, tv_loc, tv_select, tv_content;
    private ImageView iv_del, id_icon;
    /**
     * deviceId and address belong to the device last opened in the detail panel; the delete dialog
     * and the scene menu send commands for this device.
     */
    private int deviceId;
    private String address;
    private UserMenu mMenu2;
    /**
     * True when getData finds a category 23 (0x17) device, the security transponder; showDialog
     * will not add a sensor without one.
     */
    private boolean hasData;


    /**
     * Stores type in the arguments bundle under the key "type".
     */
    public static OtherFragment newInstance(int type) {
        OtherFragment f = new OtherFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other;
    }


    @Subscribe(tags = {
            @Tag("EVENT_SAFETY")
    })
    public void sendCommand(AnfangEvent event) {
        // Only type 666 is handled, and value 1 decides the toast: "01" confirms arming and "00"
        // confirms disarming. Any other value is ignored.
        if (event.type == 666) {
            if (event.getValue(1).equals("01")) {
                ToastUtil.showToast("布防成功");

            } else if (event.getValue(1).equals("00")) {
                ToastUtil.showToast("撤防成功");
            }
        }
    }

    /**
     * Keeps the cloud's id of a device added here, by its address: deleteDevice sends it.
     */
    @Subscribe(tags = {@Tag("EVENT_UPDATE_DEVICE_INFO")})
    public void setBindAlarmId(DeviceInfo deviceInfo) {
        // Only entries of type 0 are recorded; other types pass through unchanged.
        if (deviceInfo.type == 0) {
            CrashApplication.map.put(deviceInfo.id, deviceInfo.gdveId);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        getView(R.id.view_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSecurityTransponderActivity.startActivity(getActivity());
            }
        });
        // Brings back the list of addable types and hides the detail panel, which addView's click
        // handler had swapped in.
        getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.VISIBLE);
                view_detail.setVisibility(View.GONE);
                view_content.setVisibility(View.VISIBLE);
            }
        });

        //布防转发器
        getView(R.id.tv_bufang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "83|01|" arms and "83|00|" disarms; the reply arrives on the "EVENT_SAFETY"
                // subscriber above.
                sendCommand("83|01|");
            }
        });
        //撤防转发器
        getView(R.id.tv_chefang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("83|00|");
            }
        });

        view_container = (LinearLayout) getView(R.id.view_container);
        view_default = getView(R.id.view_default);
        view_content = getView(R.id.view_content);
        //详情字段
        view_detail = getView(R.id.view_detail);
        mListView = (ListView) getView(R.id.listview);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_loc = (TextView) getView(R.id.tv_loc);
        //详情字段
        tv_detail_name = (TextView) getView(R.id.tv_detail_name);
        tv_select = (TextView) getView(R.id.tv_select);
        tv_content = (TextView) getView(R.id.tv_content);
        iv_del = (ImageView) getView(R.id.iv_del);
        id_icon = (ImageView) getView(R.id.id_icon);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the delete dialog sends "21|address|", removes the row from the
                // local store, and rebuilds the container from the store. It then hides the detail
                // panel and calls deleteDevice for the same address. Both address and deviceId
                // come from the last addView click.
                dialog = DialogUtil.DialogBuidler.init().create(getActivity(), true).setContent("是否删除该设备").setCancelText(getString(R.string.cancel)).setConfirmText(getString(R.string.ensure))
                        .setTitleVisible(View.GONE).setCancelListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).setConfirmListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                RxBus.get().post("EVENT_SEND",
                                        new Event("21|" + address + "|"));
                                // 删除数据
                                MyDeviceDao.delete(getActivity(), deviceId);
                                getData();
                                //返回刷新列表
                                view_detail.setVisibility(View.GONE);
                                //删除设备
                                deleteDevice(address);
                            }
                        }).show();
            }
        });
        // With authority 0, the delete, add and add-list controls are hidden, so the user can only
        // view devices and arm or disarm.
        if (CrashApplication.authority == 0) {
            iv_del.setVisibility(View.GONE);
            getView(R.id.view_add).setVisibility(View.GONE);
            getView(R.id.tv_add).setVisibility(View.GONE);
        }
        initMenu();
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scene menu only while the selector is shown; transponder details hide
                // it.
                if (tv_select.getVisibility() != View.GONE) {
                    mMenu2.showAsDropDown(v);
                }
            }
        });
        // The adapter must exist before getData and addAll run. initMenu's listener only touches
        // myAdapter when an item is picked, so building that menu earlier is fine.
        mListView.setAdapter(myAdapter = new MyAdapter(getActivity()));
        // 默认显示
        view_default.setVisibility(View.VISIBLE);
        view_content.setVisibility(View.GONE);
        initMenu2();
        getData();
        picList = DBsaveDevice.findBaseDevicePic(getActivity(), getString(R.string.app_index_chuangan));
        myAdapter.addAll(picList);
    }


    private void initMenu2() {
        // Item ids run 1 to 6, while the listener's position runs 0 to 5.
        mMenu2 = new UserMenu(getActivity(), true, 1, false);
        mMenu2.getListview().setBackgroundResource(R.color.white);
        // 模式 1回家模式 2离家模式 3睡眠模式 4就餐模式 5会客模式 6自定义模式
        mMenu2.addItem("总情景-回家模式", 1);
        mMenu2.addItem("总情景-离家模式", 2);
        mMenu2.addItem("总情景-睡眠模式", 3);
        mMenu2.addItem("总情景-就餐模式", 4);
        mMenu2.addItem("总情景-会客模式", 5);
        mMenu2.addItem("总情景-自定义模式", 6);
        mMenu2.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, final int position) {
                tv_content.setText(item.text);
                // The command sends the scene as a two-digit number, "0" plus (position + 1). For
                // example, position 2 (sleep mode) gives "27|address|ff|03|". The database keeps
                // the 0-based position, which addView later uses as the menu index.
                RxBus.get().post("EVENT_SEND",
                        new Event("27|" + address + "|ff|0" + (position + 1) + "|"));
                DBScene.updateSceneStatus(getActivity(), position, 1, deviceId);
                getData();
            }
        });
    }

    /**
     * Rebuilds the row of added devices from the store and recomputes hasData. The default (empty)
     * view shows when the store returns null or an empty list.
     */
    private void getData() {
        hasData = false;
        // Categories 17 to 24 plus 188 are the ones listed here.
        list = MyDeviceDao.getList(getActivity(), 17, 18,
                19, 20, 21, 22,
                23, 24, 188);
        if (list != null && list.size() != 0) {
            view_default.setVisibility(View.GONE);
            view_content.setVisibility(View.VISIBLE);
        } else {
            view_default.setVisibility(View.VISIBLE);
            view_content.setVisibility(View.GONE);
        }

        // Clearing first keeps repeated calls from stacking duplicate rows.
        view_container.removeAllViews();
        if (list != null) {
            for (DeviceDTO entity : list) {
                // 23 is 0x17, the transponder category that addView also tests.
                if (entity.get_cateID() == 23) {
                    hasData = true;
                }
                addView(entity);
            }
        }
    }


    /**
     * 立即显示
     */
    public void show() {
        view_default.setVisibility(View.GONE);
        view_content.setVisibility(View.VISIBLE);
        getData();
    }


    /**
     * Adds one tile for a device to view_container. Tapping the tile fills the detail panel and
     * sets deviceId and address for later commands.
     */
    private void addView(final DeviceDTO deviceDTO) {//传感器
        View view = View.inflate(getActivity(), R.layout.item_menu_other, null);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_name);
        // The label is the device name followed by its floor and room, looked up by address.
        tv_item_name.setText(deviceDTO.get_name() + DBDevice.getFloorAndRoom(getActivity(), deviceDTO.get_address()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 15 dp right margin separates the tiles.
        params.setMargins(0, 0, DensityUtils.dip2px(getActivity(), 15.0F), 0);
        // The drawable is found by the name stored with the device, inside the package named by
        // PSTool.
        int resId1 = getResources().getIdentifier(deviceDTO.get_imagePath(), "drawable", PSTool.getPageName());
        iv_img.setBackgroundResource(resId1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setVisibility(View.GONE);
                // The device type is chosen by its category (names differ between languages). The
                // security transponder (0x17, "安防转发器") gets a detail view without scene
                // selection, so tv_select and tv_content are hidden.
                if (deviceDTO.get_cateID() == 0x17) {
                    int resId = getResources().getIdentifier(deviceDTO.get_imagePath(), "drawable", PSTool.getPageName());
                    id_icon.setBackgroundResource(resId);
                    deviceId = deviceDTO.get_deviceID();
                    address = deviceDTO.get_address();
                    view_detail.setVisibility(View.VISIBLE);
                    tv_name.setText(deviceDTO.get_name());
                    tv_detail_name.setText(deviceDTO.get_name());
                    tv_loc.setText(DBDevice.getFloorAndRoom(getActivity(), deviceDTO.get_address()));
                    tv_select.setVisibility(View.GONE);
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_select.setVisibility(View.VISIBLE);
                    tv_content.setVisibility(View.VISIBLE);
                    // A scene id of 0xff, or any negative id, shows no scene. Otherwise the id
                    // indexes mMenu2, so 2 shows "总情景-睡眠模式".
                    if (deviceDTO.getSceneID() != 0xff) {
                        if (deviceDTO.getSceneID() >= 0) {
                            tv_content.setText(mMenu2.getItem(deviceDTO.getSceneID())
                                    .text);
                        } else {
                            tv_content.setText("");
                        }
                    } else {
                        tv_content.setText("");
                    }
                    int resId = getResources().getIdentifier(deviceDTO.get_imagePath(), "drawable", PSTool.getPageName());
                    id_icon.setBackgroundResource(resId);
                    deviceId = deviceDTO.get_deviceID();
                    address = deviceDTO.get_address();
                    view_detail.setVisibility(View.VISIBLE);
                    tv_name.setText(deviceDTO.get_name());
                    tv_detail_name.setText(deviceDTO.get_name());
                    tv_loc.setText(DBDevice.getFloorAndRoom(getActivity(), deviceDTO.get_address()));
                }
            }
        });
        view_container.addView(view, params);
    }


    /**
     * Gives the device's number within its type. The two hex digits at positions 2 and 3 of the
     * address are offset from the first address of that type, and 1 is added. For example, digits
     * "C3" (195) with a first address of "C0" (192) give 195 − 192 + 1 = 4.
     */
    private int getDeviceSeq(String address) {
        int deviceType = DBDevice.getdevicetype(address);
        int deviceA = Integer.parseInt(address.substring(2, 4), 16);
        String deviceTypeString = Integer.toHexString(deviceType);
        String fromAddress = DBDevice.getDeviceFromAddress(getActivity(), deviceTypeString);
        int intfromAddress = Integer.parseInt(fromAddress, 16);
        int seq = deviceA - intfromAddress + 1;
        return seq;
    }

    /**
     * Adapter for the addable sensor types. Each row carries the chosen location (address_text,
     * roomId) on its BaseDeviceCatePicDTO item.
     */
    class MyAdapter extends MyBaseAdapter<BaseDeviceCatePicDTO> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_other_item, null);
                convertView.setTag(holder);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_choice = (ImageView) convertView.findViewById(R.id.iv_choice);
                holder.tv_selectfloor = (TextView) convertView.findViewById(R.id.tv_selectfloor);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // The listener is set again on every bind, so a recycled row captures its current
            // position rather than the one it was inflated for.
            holder.tv_selectfloor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPos = position;
                    mMenu.showAsDropDown(v, true);
                }
            });

            // Here list is the adapter's own item list, as the BaseDeviceCatePicDTO type shows,
            // not the fragment's device list.
            final BaseDeviceCatePicDTO info = list.get(position);
            String imgname = info.get_imageFileName();
            int resId = getResources().getIdentifier(imgname, "drawable", PSTool.getPageName());
            holder.iv_icon.setBackgroundResource(resId);
            holder.tv_name.setText(info.get_imageDesc());

            // Until a location is chosen, the row shows the placeholder "所在位置".
            if (TextUtils.isEmpty(info.address_text)) {
                holder.tv_selectfloor.setText("所在位置");
            } else {
                holder.tv_selectfloor.setText(info.address_text);
            }
            holder.iv_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A device can only be added once a location has been picked through mMenu.
                    if (TextUtils.isEmpty(info.address_text)) {
                        ToastUtil.showToast("请先选择位置信息");
                    } else {
                        // fromAddress stays null for any image name not listed below, and is
                        // passed on as null.
                        String fromAddress = null;
                        String name = info.get_imageDesc();
                        //地址 (by image name: the descriptions differ between the language scripts)
                        if (info.get_imageFileName().equals("security0")) {
                            fromAddress = "C0";
                        } else if (info.get_imageFileName().equals("security1")) {
                            fromAddress = "C1";
                        } else if (info.get_imageFileName().equals("security2")) {
                            fromAddress = "C4";
                        } else if (info.get_imageFileName().equals("security3")) {
                            fromAddress = "C6";
                        } else if (info.get_imageFileName().equals("security4")) {
                            fromAddress = "C8";
                        } else if (info.get_imageFileName().equals("security7")) {
                            fromAddress = "CA";
                        } else if (info.get_imageFileName().equals("security5")) {
                            fromAddress = "CC";
                        } else if (info.get_imageFileName().equals("security8")) {
                            fromAddress = "CE";
                        } else if (info.get_imageFileName().equals("security6")) {
                            fromAddress = "C3";
                        }
                        // A null address means no free address is left for this category, so a
                        // "设备过多" toast is shown instead of the dialog.
                        String address = DBDevice.GetDeviceAddress(getActivity(), info.get_deviceCatePicID(),
                                info.roomId, fromAddress);
                        if (address == null) {
                            ToastUtil.showToast("设备过多");
                        } else {
                            // The curtain sensor ("幕帘") always gets the suffix 1 and does not use getDeviceSeq.
                            if (info.get_imageFileName().equals("security6")) {
                                name = name + 1;
                            } else {
                                name = name + getDeviceSeq(address);
                            }
                            showDialog(info.roomId, address, name, info.get_deviceCatePicID(), info.get_imageFileName());
                        }
                    }
                }
            });
            return convertView;
        }

        private class Holder {
            public ImageView iv_choice;
            public ImageView iv_icon;
            public TextView tv_name;
            public TextView tv_selectfloor;
        }
    }

    /**
     * Confirms adding a sensor. The row to reset is taken from currentPos, the last row whose
     * location button was tapped.
     */
    private void showDialog(final int roomId, final String address, final String name, final int cateId, final String path) {
        dialog = DialogUtil.DialogBuidler.init().create(getActivity(), true)
                .setContent("是否添加该设备")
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
                        // Without a transponder, the user is sent to add one first and nothing is
                        // saved.
                        if (!hasData) {
                            AddSecurityTransponderActivity.startActivity(getActivity());
                        } else {
                            // Steps on confirm: record the device info, send
                            // "20|address|FFFF|00|", then store it under the room id as a string.
                            // The chosen location on the currentPos row is then cleared
                            // (address_text null, roomId -1) so it shows the placeholder again,
                            // and the added-device row is rebuilt.
                            ManageDeviceUtil.addDeviceInfo(name, address, path, null);
                            RxBus.get().post("EVENT_SEND",
                                    new Event("20|" + address + "|FFFF|00|"));
                            MyDeviceDao.save(getActivity(), roomId + "", cateId, address, name, 1, path);
                            ((BaseDeviceCatePicDTO) myAdapter.getItem(currentPos)).address_text = null;
                            ((BaseDeviceCatePicDTO) myAdapter.getItem(currentPos)).roomId = -1;
                            myAdapter.notifyDataSetChanged();
                            getData();
                        }
                    }
                }).show();

    }

    /**
     * Flattens every floor's rooms into one list, labelled floor name plus room name. The order is
     * floor by floor, then room order within each floor.
     */
    private List<LoctionBean> getlocInfo() {
        List<LoctionBean> list = new ArrayList<LoctionBean>();
        List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(getActivity());
        for (FloorDTO floorDTO : openFloorList) {
            System.out.println(floorDTO);
            List<FloorRoomDTO> roomList = DBFloorRoom.FindRoomStatusInFloor(getActivity(), floorDTO.getID());
            for (FloorRoomDTO floorRoomDTO : roomList) {
                System.out.println(floorRoomDTO);
                list.add(new LoctionBean(floorDTO.getNAME() + floorRoomDTO.get_roomName(), floorDTO.getID(),
                        floorRoomDTO.get_RoomID()));
            }
        }
        return list;

    }

    /**
     * Menu item ids equal the index into the location list, so the selected position maps straight
     * back to a LoctionBean.
     */
    private void initMenu() {
        final List<LoctionBean> list = getlocInfo();
        mMenu = new UserMenu(getActivity(), true, 1, false);
        mMenu.getListview().setBackgroundResource(R.color.white);
        for (int i = 0; i < list.size(); i++) {
            mMenu.addItem(list.get(i).name, i);
        }
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, final int position) {
                ((BaseDeviceCatePicDTO) myAdapter.getItem(currentPos)).address_text = list.get(position).name;
                ((BaseDeviceCatePicDTO) myAdapter.getItem(currentPos)).roomId = list.get(position).roomId;
                // The picked name and roomId are written onto the row at currentPos; this refresh
                // makes the row show the new location text.
                myAdapter.notifyDataSetChanged();
            }
        });
    }
}
