/*
 * Shows and edits one scene for the smart-home controller. The scene, and optionally a floor/room
 * location, arrive through the two startActivity helpers. The list of the scene's devices is
 * reloaded from DBScene on every resume, and a button opens AddSceneDeviceActivity to add more.
 * Another button opens SceneTimerActivity for timers. Delay changes are sent to the hardware as
 * pipe-separated text commands through sendCommand, using the address prefix from getAddr. Delay
 * reports that come back as EVENT_SCENE bus events of type 0x05 are turned into a label in
 * tv_delayed_value.
 */
package com.britera.news.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDeviceDTO;
import com.smart.yijiasmarthouse.scene.SceneTimerActivity;
import com.britera.centerair.RadixUtil;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AddSceneActivity extends MyBaseActivity {
    private TextView tv_info;
    private LoctionBean loctionBean;
    private SceneDTO sceneDTO;
    private ListView mListView;
    private MyAdapter myAdapter;
    private TextView tv_selectmodel;
    private TextView tv_delayed;
    private TextView tv_delayed_value;
    private TextView tv_adddevice;
    private Dialog dialog;

    /**
     * Holds the latest rows from DBScene for this scene and is refreshed in every onResume.
     */
    private List<SceneDeviceDTO> sceneDeviceList;

    /**
     * Opens the editor for a scene inside a floor/room. The location changes the address prefix
     * and which commands init sends.
     */
    public static void startActivity(Context context, SceneDTO sceneDTO, LoctionBean loctionBean) {
        Intent intent = new Intent(context, AddSceneActivity.class);
        intent.putExtra("sceneDTO", sceneDTO);
        intent.putExtra("loctionBean", loctionBean);
        context.startActivity(intent);
    }

    /**
     * Opens the editor with no location, so getAddr yields FFFF and init sends the 77 command.
     */
    public static void startActivity(Context context, SceneDTO sceneDTO) {
        Intent intent = new Intent(context, AddSceneActivity.class);
        intent.putExtra("sceneDTO", sceneDTO);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_addscene;
    }

    @Override
    public void init() {
        tv_info = (TextView) getView(R.id.tv_info);
        loctionBean = (LoctionBean) getIntent().getSerializableExtra("loctionBean");
        if (loctionBean != null) {
            tv_info.setVisibility(View.VISIBLE);
            tv_info.setText(loctionBean.name);
        }
        // The scene comes as a Parcelable and the location as a Serializable. Without a scene the
        // activity finishes, though the adapter is already attached at that point.
        sceneDTO = getIntent().getParcelableExtra("sceneDTO");
        mListView = (ListView) getView(R.id.listview);
        mListView.setAdapter(myAdapter = new MyAdapter(this));
        tv_delayed_value = (TextView) getView(R.id.tv_delayed_value);
        tv_selectmodel = (TextView) getView(R.id.tv_selectmodel);
        if (sceneDTO == null) {
            finish();
            return;
        } else {
            tv_selectmodel.setText(sceneDTO.getName());
        }
        tv_delayed = (TextView) getView(R.id.tv_delayed);
        tv_adddevice = (TextView) getView(R.id.tv_adddevice);
        tv_adddevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSceneDeviceActivity.startActivity(AddSceneActivity.this, sceneDTO, loctionBean);
            }
        });
        getView(R.id.view_delayed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelayedDialog();
            }
        });
        getView(R.id.tv_timing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(AddSceneActivity.this, SceneTimerActivity.class);
                mIntent.putExtra("objectID", sceneDTO.getID());
                mIntent.putExtra("timerType", 1);
                mIntent.putExtra("sceneAddress", sceneDTO.getAddress());

                // Without a location the timer screen gets floorID -1 and roomID 0; timerType is
                // always 1 and the request code is 0.
                mIntent.putExtra("floorID", loctionBean != null ? loctionBean.floorId : -1);
                mIntent.putExtra("roomID", loctionBean != null ? loctionBean.roomId : 0);
                Log.v("SocketConnection", "---------------------------tttttttttttttttttttttttttttttttttttt");
                /**模式 楼层 房间 */
                startActivityForResult(mIntent, 0);
            }
        });
        // On opening, a scene without a location sends one 77 command. With a location, the 26
        // command is sent twice with an empty delay field, first ending in 01 and then in 00.
        if (loctionBean == null)
            sendCommand("77|" + getAddr() + "|" + sceneDTO.getAddress_() + "|");
        else {
            sendCommand("26|" + getAddr() + "|" + sceneDTO.getAddress_() + "|||01|");

            sendCommand("26|" + getAddr() + "|" + sceneDTO.getAddress_() + "|||00|");
        }
    }

    private String getAddr() {
        // The command address prefix is FFFF without a location, otherwise the room address from
        // DBDevice with FF appended.
        return loctionBean == null ? "FFFF" : DBDevice.getRoodAddress(this, loctionBean.floorId, loctionBean.roomId) + "FF";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes devices added in AddSceneDeviceActivity appear on return; sceneDTO
        // must not be null at this point.
        sceneDeviceList = DBScene.GetSceneDeviceList(this, sceneDTO.getID());
        myAdapter.removeAndAdd(sceneDeviceList);
    }

    private List<StateBean> getData() {
        // Each delay choice pairs a label with its value in seconds. showDelay maps received
        // delays onto the same nine second values, but with its own labels.
        List<StateBean> list = new ArrayList<>();
        list.add(new StateBean("0秒", 0));
        list.add(new StateBean("15秒", 15));
        list.add(new StateBean("30秒", 30));
        list.add(new StateBean("1分钟", 60));
        list.add(new StateBean("2分钟", 120));
        list.add(new StateBean("5分钟", 300));
        list.add(new StateBean("10分钟", 600));
        list.add(new StateBean("15分钟", 900));
        list.add(new StateBean("30分钟", 1800));
        return list;
    }

    /**
     * Stores the position of the chosen delay, or -1 for none. As a field it outlives each dialog
     * and is used to index the next dialog's fresh list.
     */
    private int index = -1;

    private void showDelayedDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_delayed, null);
        dialog = new Dialog(this, R.style.MenuDialogStyle);
        dialog.setContentView(view);
        final Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        final Button concelBtn = (Button) dialog.findViewById(R.id.btn_concel);
        ListView listview = (ListView) dialog.findViewById(R.id.listview);
        // Each dialog builds a new list from getData, so no entry starts checked even when index
        // still holds an earlier choice.
        final SelectTimeAdapter selectTimeAdapter = new SelectTimeAdapter(this, getData());
        listview.setAdapter(selectTimeAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: the earlier checked entry is cleared before the tapped
                // one is checked and the list is redrawn.
                if (index != -1)
                    ((StateBean) selectTimeAdapter.getItem(index)).checked = false;
                index = position;
                ((StateBean) selectTimeAdapter.getItem(position)).checked = true;
                selectTimeAdapter.notifyDataSetChanged();
            }
        });
        concelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未选择延时时直接关闭
                if (index == -1) {
                    dialog.dismiss();
                    return;
                }
                tv_delayed_value.setText(((StateBean) selectTimeAdapter.getItem(index)).name);
                // The chosen seconds go through RadixUtil.getHexString (1分钟 passes 60), and the
                // hex text fills the delay field of the same 01 then 00 pair of 26 commands.
                String xx = RadixUtil.getHexString(((StateBean) selectTimeAdapter.getItem(index)).second);
                sendCommand("26|" + getAddr() + "|" + sceneDTO.getAddress_() + "|" + xx + "||01|");
                sendCommand("26|" + getAddr() + "|" + sceneDTO.getAddress_() + "|" + xx + "||00|");
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.setCancelable(true);
        // The dialog width is 320 dp converted to pixels and written into the window's layout
        // attributes.
        int screenW = DensityUtils.dip2px(320.0F);
        lp.width = screenW; // 设置宽度
        window.setGravity(Gravity.CENTER);

        dialog.show();
    }


    /**
     * Builds the rows of delay choices. It reuses convertView through a Holder tag and shows the
     * check mark only on entries whose checked flag is set.
     */
    class SelectTimeAdapter extends MyBaseAdapter<StateBean> {

        public SelectTimeAdapter(Context context, List<StateBean> list) {
            super(context, list);
        }

        public SelectTimeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_settiming, null);
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            } else {
                holder = (Holder) convertView.getTag();
            }
            StateBean info = list.get(position);
            holder.tv_name.setText(info.name);
            if (info.checked) {
                holder.iv_check.setVisibility(View.VISIBLE);
            } else {
                holder.iv_check.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class Holder {
            public TextView tv_name;
            public ImageView iv_check;
        }
    }

    @Subscribe(tags = {@Tag("EVENT_SCENE")})
    public void getStudyCommand(SceneEvent event) {
        // Only type 0x05 events change the delay. The third value drops its first two characters,
        // so "01003C" becomes "003C" = 60 seconds; lower-case "ffff" is read as 0, and non-hex
        // text throws NumberFormatException.
        if (event.type == 0x05) {
            event.getValue(1);
            event.getValue(2);
            String delay = event.getValue(3);
            String de = delay.substring(2, delay.length());
            if ("ffff".equals(de)) {
                de = "0";
            }
            int delayTime = Integer.parseInt(de, 16);
            System.out.println("delayTime:" + delayTime);
            showDelay(delayTime);
        }
    }

    private void showDelay(int intValue) {
        // Finds the label whose seconds match the value. An unmatched value such as 45 falls back
        // to index 0 and shows "0s".
        String[] str = new String[]{"0s", "15s", "30s", "1min", "2min", "5min", "10min", "15min", "30min"};
        int[] strValue = new int[]{0, 15, 30, 60, 120, 300, 600, 900, 1800};
        int currIndex = 0;
        for (int j = 0; j < strValue.length; j++) {
            if (strValue[j] == intValue) {
                currIndex = j;
                break;
            }
        }
        tv_delayed_value.setText("" + str[currIndex]);
    }

    /**
     * Shows the scene's device rows; onResume fills it through removeAndAdd.
     */
    class MyAdapter extends MyBaseAdapter<SceneDeviceDTO> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_scene_add_new, null);
                convertView.setTag(holder);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
                holder.tv_loc = (TextView) convertView.findViewById(R.id.tv_loc);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SceneDeviceDTO info = (SceneDeviceDTO) getItem(position);


            // A non-empty status name decides the text: the literal "null" or a first field of 关闭
            // shows closed. Otherwise there must be at least two pipe fields, e.g. "A|26" gives
            // 状态:A 26℃.
            if (!TextUtils.isEmpty(info.getStatusName())) {
                if (info.getStatusName().equals("null"))
                    holder.tv_info.setText("状态:关闭");
                else {
                    String[] str = info.getStatusName().split("\\|");
                    if (str[0].equals("关闭")) {
                        holder.tv_info.setText("状态:关闭");
                    } else
                        holder.tv_info.setText("状态:" + str[0] + " " + str[1] + "℃");
                }
            } else {
                // Without a status name, any 1 or 4 anywhere in the status string counts as open.
                if (info.getStatus().contains("1") || info.getStatus().contains("4")) {
                    holder.tv_info.setText("状态:打开");
                } else
                    holder.tv_info.setText("状态:关闭");
            }
            holder.tv_name.setText(info.getDeviceName());
            // The icon is looked up by drawable name in the package from PSTool.getPageName;
            // getIdentifier returns 0 when no such drawable exists.
            int resId1 = context.getResources().getIdentifier(info.getImageFileName(), "drawable", PSTool.getPageName());
            holder.iv_icon.setBackgroundResource(resId1);
            // The location text comes from DBDevice using the device's own address.
            holder.tv_loc.setText(DBDevice.getFloorAndRoom(AddSceneActivity.this, info.getAddress()));
            return convertView;
        }

        private class Holder {
            public ImageView iv_icon;
            public TextView tv_name;
            public TextView tv_info;
            public TextView tv_loc;
        }
    }
}
