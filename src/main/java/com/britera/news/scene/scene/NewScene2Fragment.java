/*
 * Lets the user pick a floor and room from a drop-down, then asks the room's controller which of
 * the scenes stored in the database for that room it holds, and lists the ones that answer.
 * getData sends the query and, after a fixed 3-second wait, shows whatever getStudyCommand
 * collected into newSceneList from bus replies in the meantime. Rename and delete dialogs send
 * their own commands through the same sendCommand channel, and the add button hands the scenes
 * that did not answer to NewAddScene2Activity. loctionBean, sceneList and newSceneList are shared
 * by all of these paths, so a room must be chosen before most of them make sense.
 */
package com.britera.news.scene.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.monitor.BaseFragment;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.scene.AddSceneActivity;
import com.britera.news.scene.NewAddScene2Activity;
import com.britera.news.scene.SceneEvent;
import com.britera.news.scene.SceneListReload;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewScene2Fragment extends BaseFragment {

    private ListView mListView;
    private MyAdapter myAdapter;
    private TextView tv_selectmodel;
    private UserMenu mMenu;
    /**
     * Room chosen in the menu, and null until the first selection; getAddress falls back to "FFFF"
     * while it is null.
     */
    private LoctionBean loctionBean;
    private List<LoctionBean> loctionBeanList;
    /**
     * Every scene the database holds for the chosen room, reloaded on each room selection or
     * reload event.
     */
    private List<SceneDTO> sceneList = new ArrayList<>();
    /**
     * Scenes that answered the last query; filled by getStudyCommand, cleared by getData, and
     * treated as "already on the device".
     */
    private List<SceneDTO> newSceneList = new ArrayList<>();
    private Dialog           dialog;
    /**
     * Records which command was last sent: 0 for rename, 1 for delete, 2 for the list query.
     */
    private int              type = -1;
    private TextView         tv_add;
    private SceneDTO currentSceneDTO;
    private int              currentPos;

    /**
     * Packs the given type into the fragment arguments under the key "type".
     */
    public static NewScene2Fragment newInstance(int type) {
        NewScene2Fragment fragment = new NewScene2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_;
    }

    /**
     * Menu item i is added with index i, so the idx passed to the listener maps straight back into
     * the same cached list returned by getlocInfo.
     */
    private void initMenu() {
        mMenu = new UserMenu(getActivity(), true, 1, false);
        final List<LoctionBean> list = getlocInfo();
        for (int i = 0; i < list.size(); i++) {
            mMenu.addItem(list.get(i).name, i);
        }
        mMenu.getListview().setBackgroundResource(R.color.white);
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item obj, int idx) {
                loctionBean = list.get(idx);
                tv_selectmodel.setText(obj.text);
                // Loads the database scenes for the chosen room before getData, because
                // getStudyCommand matches the replies against sceneList.
                sceneList = DBScene.GetSceneList(getActivity(), loctionBean.floorId, loctionBean.roomId);
                getData();
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initMenu();
        tv_add = (TextView) getView(R.id.tv_add);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the addresses of database scenes that did not answer the query; e.g.
                // with scenes at 1, 2, 3 and only 2 answered, 1 and 3 are passed.
                ArrayList<Integer> integers = new ArrayList<>();
                if (newSceneList.size() > 0) {
                    for (SceneDTO temp : sceneList) {
                        if (!newSceneList.contains(temp))
                            integers.add(temp.getAddress());
                    }
                } else {
                    for (SceneDTO temp : sceneList) {
                        integers.add(temp.getAddress());
                    }
                }
                NewAddScene2Activity.startActivity(getActivity(), integers, 1, loctionBean);
            }
        });
        // Assigned after initMenu on purpose only in the sense that the menu listener reads it
        // later, at selection time, not during initMenu.
        tv_selectmodel = (TextView) getView(R.id.tv_selectmodel);
        tv_selectmodel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.showAsDropDown(v);
            }
        });
        mListView = (ListView) getView(R.id.listview);
        mListView.setAdapter(myAdapter = new MyAdapter(getActivity()));
        // Only scenes marked hasAdd can be deleted; returning true consumes the long press so the
        // item click does not also fire.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SceneDTO sceneDTO = (SceneDTO) myAdapter.getItem(position);
                if (sceneDTO.hasAdd) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SceneDTO sceneDTO = (SceneDTO) myAdapter.getItem(position);
                // A scene already on the device opens its settings in AddSceneActivity; any other
                // goes to the rename dialog.
                if (sceneDTO.hasAdd) {
                    AddSceneActivity.startActivity(getActivity(), (SceneDTO) myAdapter.getItem(position), loctionBean);
                }else {
                    showEditDialog((SceneDTO) myAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Bus subscriber for reload requests; value 1 re-reads the database and re-queries the device
     * for the current room, so it expects loctionBean to be set already.
     */
    @Subscribe(tags = {
            @Tag("EVENT_YYY")
    })
    public void sendCommand(SceneListReload reload) {
        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" + reload);
        if (reload.value == 1) {
            sceneList = DBScene.GetSceneList(getActivity(), loctionBean.floorId, loctionBean.roomId);
            getData();
        }
    }

    /**
     * Builds a non-cancelable rename dialog whose confirm button sends the rename command with the
     * trimmed name UTF-8 encoded, then updates the local SceneDTO name without waiting for any
     * reply.
     */
    private void showEditDialog(final SceneDTO sceneDTO) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_scene_edit, null);
        dialog = new Dialog(getActivity(), R.style.MenuDialogStyle);
        dialog.setContentView(view);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
        et_name.setText(sceneDTO.getName());
        //将光标移到最后
        et_name.setSelection(sceneDTO.getName().length());
        Button concelBtn = (Button) dialog.findViewById(R.id.btn_concel);
        Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        concelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString().trim();
                // An empty or all-space name only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("请输入情景名称");
                } else {
                    showLoading();
                    type = 0;
                    sendCommand("8d" + "|" + getAddress() + "|" + sceneDTO.getAddress() + "|" + StringUtils.utf8Encoding(name) + "|");
                    sceneDTO.setName(name);
                    currentSceneDTO = sceneDTO;
                    dialog.dismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Back presses do not close the dialog; only the cancel and confirm buttons dismiss it.
        dialog.setCancelable(false);
        // Sets the dialog width to 320 dp converted to pixels for the current screen density.
        int dialogW = DensityUtils.dip2px(320);
        lp.width = dialogW;
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Asks for confirmation, then sends the delete command for the scene at that position and
     * removes it from both newSceneList and the adapter.
     */
    private void showDeleteDialog(final int position) {
        dialog = DialogUtil.DialogBuidler
                .init()
                .create(getActivity(), true)
                .setContent("确定删除该情景？")
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.ensure))
                .setTitleVisible(View.GONE)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        type = 1;
                        currentPos = position;
                        newSceneList.remove(position);
                        // Reads the scene address from the adapter while the row is still there,
                        // before myAdapter.remove drops it.
                        sendCommand("8f" + "|" + getAddress() + "|" + ((SceneDTO) myAdapter.getItem(position)).getAddress() + "|");
                        myAdapter.remove(position);
                    }
                }).show();
    }

    /**
     * Clears the list, sends the list query for the current room, and waits 3000 ms for replies.
     * It then shows the add button to users whose authority is 1 and fills the adapter with the
     * scenes collected in newSceneList during the wait.
     */
    private void getData() {
        myAdapter.clearAll();
        showLoading();
        newSceneList.clear();
        sendCommand("8e" + "|" + getAddress() + "|");
        type = 2;
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CrashApplication.authority == 1) {
                    tv_add.setVisibility(View.VISIBLE);
                }
                dismissLoading();
                myAdapter.clearAll();
                if (newSceneList.size() > 0) {
                    myAdapter.addAll(newSceneList);
                }
            }
        }, 3000);
    }

    /**
     * Builds the device address as the root address from the database followed by the room address
     * in hex padded to two digits; e.g. room address 10 gives "0a" and 255 gives "ff".
     */
    private String getAddress() {
        if (loctionBean == null) {
            return "FFFF";
        } else {
            return "" + DBDevice.getRoodAddress(getActivity(), loctionBean.floorId, loctionBean.roomId) + (Integer.toHexString(loctionBean.address).length() == 1 ? "0" + Integer.toHexString(loctionBean.address) : Integer.toHexString(loctionBean.address));
        }
    }

    /**
     * Builds the floor-and-room list once and caches it in loctionBeanList; later calls return the
     * same list, so menu indexes stay stable.
     */
    private List<LoctionBean> getlocInfo() {
        if (loctionBeanList != null) {
            return loctionBeanList;
        }
        loctionBeanList = new ArrayList<>();
        List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(getActivity());
        for (FloorDTO temp : openFloorList) {
            List<FloorRoomDTO> roomList = DBFloorRoom.FindRoomStatusInFloor(getActivity(), temp.getID());
            for (FloorRoomDTO floorRoomDTO : roomList) {
                // The display name is the floor name directly followed by the room name, with no
                // separator.
                loctionBeanList.add(new LoctionBean(temp.getNAME()+floorRoomDTO.get_roomName(), temp.getID(),floorRoomDTO.get_RoomID(), floorRoomDTO.get_Address()));
            }
        }
        return loctionBeanList;
    }

    @Subscribe(tags = {
            @Tag("EVENT_SCENE")
    })
    public void getStudyCommand(SceneEvent event) {
        switch (event.type) {
            case 0x58:
                if (!event.getValue(1).equalsIgnoreCase("FFFF")) {
                    String sencdAddress = event.getValue(2);
                    String secendName = StringUtils.fromEncodedUnicode(event.getValue(3));
                    System.out.println(sencdAddress + "---" + secendName);
                    for (SceneDTO temp : sceneList) {
                        if (temp.getAddress_().equals(sencdAddress) && !myAdapter.list.contains(temp)) {
                            temp.setName(secendName);
                            temp.hasAdd = true;
                            newSceneList.add(temp);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Two row kinds chosen by SceneDTO.type: 0 is a scene row with name and image, 1 is a title
     * row; every item's type must be one of these because getViewTypeCount returns 2.
     */
    class MyAdapter extends MyBaseAdapter<SceneDTO> {

        private static final int TYPE_CONTENT = 0;
        private static final int TYPE_TIP     = 1;

        public MyAdapter(Context ctx, List<SceneDTO> list) {
            super(ctx, list);
        }

        public MyAdapter(Context ctx) {
            super(ctx);
        }

        /**
         * Recycled views are reused only for the same view type, so the holder read from the tag
         * matches the layout inflated for that type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            Holder2 holder2 = null;
            int type = getItemViewType(position);

            if (null == convertView) {

                switch (type) {
                    case TYPE_CONTENT:
                        convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_scene, null);
                        holder = new Holder();
                        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                        convertView.setTag(holder);
                        break;
                    case TYPE_TIP:
                        convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_scene_, null);
                        holder2 = new Holder2();
                        holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        convertView.setTag(holder2);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_CONTENT:
                        holder = (Holder) convertView.getTag();
                        break;
                    case TYPE_TIP:
                        holder2 = (Holder2) convertView.getTag();
                        break;
                }
            }

            SceneDTO info = list.get(position);
            switch (type) {

                case TYPE_CONTENT:
                    holder.tv_name.setText(info.getName());
                    // Looks up the drawable whose name is stored in imagesrc; a name that is not
                    // found gives 0, which leaves the row with no background image.
                    int realityId = context.getResources().getIdentifier(info.getImagesrc(), "drawable", PSTool.getPageName());
                    holder.iv_img.setBackgroundResource(realityId);
                    break;
                case TYPE_TIP:
                    holder2.tv_name.setText(info.title);
                    break;
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return ((SceneDTO) getItem(position)).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Only scene rows react to clicks; title rows are disabled.
         */
        @Override
        public boolean isEnabled(int position) {
            if (getItemViewType(position) == TYPE_CONTENT) {
                return true;
            }
            return false;
        }

        private class Holder {

            public TextView  tv_name;
            public ImageView iv_img;
        }

        private class Holder2 {

            public TextView tv_name;
        }
    }
}
