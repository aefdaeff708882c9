/*
 * Lists stored scenes and lets the user rename one with an "8d" command, then waits for the type 8
 * reply on EVENT_SCENE. With an addList extra, only scenes whose addresses appear in it are shown.
 * Otherwise every stored scene for the floor and room is shown, taken from loctionBean or
 * defaulting to -1 and 0. showEditDialog records the scene, its row and its old name in fields
 * before sending, and getStudyCommand reads them to either open AddSceneActivity and drop the row,
 * or restore the old name. A successful rename also posts SceneListReload(1) on EVENT_YYY.
 */
package com.britera.news.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewAddScene2Activity extends MyBaseActivity {
    private ListView mListView;
    private List<SceneDTO> sceneList = null;
    private List<SceneDTO> newSceneList = null;
    /**
     * Defaults used when no loctionBean is passed; they are the same floor and room that
     * AllSceneFragment reads.
     */
    private int floorID = -1, roomID = 0;
    private MyAdapter myAdapter;
    private LoctionBean loctionBean;
    private int type;
    private ArrayList<Integer> addList;

    /**
     * addList travels as an Integer list extra and is read back with getIntegerArrayListExtra.
     * loctionBean is read back with getSerializableExtra, so it has to be Serializable.
     */
    public static void startActivity(Context context, ArrayList<Integer> addList, int type, LoctionBean loctionBean) {
        Intent intent = new Intent(context, NewAddScene2Activity.class);
        intent.putExtra("addList", addList);
        intent.putExtra("type", type);
        intent.putExtra("loctionBean", loctionBean);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewAddScene2Activity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, LoctionBean loctionBean) {
        Intent intent = new Intent(context, NewAddScene2Activity.class);
        intent.putExtra("loctionBean", loctionBean);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_addscene_new;
    }

    @Override
    public void init() {
        addList = getIntent().getIntegerArrayListExtra("addList");
        type = getIntent().getIntExtra("type", 0);
        loctionBean = (LoctionBean) getIntent().getSerializableExtra("loctionBean");
        // Floor and room come from the bean only when one was passed; getAddress() depends on the
        // bean as well.
        if (loctionBean != null) {
            floorID = loctionBean.floorId;
            roomID = loctionBean.roomId;
        }
        mListView = (ListView) getView(R.id.listview);
        mListView.setAdapter(myAdapter = new MyAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog((SceneDTO) myAdapter.getItem(position), position);
            }
        });
        sceneList = DBScene.GetSceneList(NewAddScene2Activity.this, floorID, roomID);
        // size() >= 0 holds for every list, so any non-null addList filters, and an empty one
        // shows no scenes. A scene is kept when its int address is in addList: for example, [3, 7]
        // keeps scenes 3 and 7 and hides scene 5.
        if (addList != null && addList.size() >= 0) {
            newSceneList = new ArrayList<>();
            for (SceneDTO sceneDTO : sceneList) {
                if (addList.contains(sceneDTO.getAddress())) {
                    newSceneList.add(sceneDTO);
                }
            }
            myAdapter.addAll(newSceneList);
        } else {
            myAdapter.addAll(sceneList);
        }
    }

    public void add(View v) {
    }


    /**
     * Builds the target of each command. Without a bean it is "FFFF"; otherwise it is the room
     * address from the database followed by the bean's address in lowercase hex, padded only when
     * one digit long. For example, 5 gives "05", 26 gives "1a" and 300 gives "12c".
     */
    private String getAddress() {
        return loctionBean == null ? "FFFF" : DBDevice.getRoodAddress(this, floorID, roomID) + (Integer.toHexString(loctionBean.address).length() == 1 ? "0" + Integer.toHexString(loctionBean.address) : Integer.toHexString(loctionBean.address));
    }

    /**
     * A type 8 reply answers the command sent from the edit dialog. "01" means success; any other
     * value puts the scene's old name back.
     */
    @Subscribe(tags = {@Tag("EVENT_SCENE")})
    public void getStudyCommand(SceneEvent event) {
        // The loading indicator shown on confirm is hidden for either outcome.
        if (event.type == 8) {
            dismissLoading();
            if (event.getValue(1).equals("01")) {
                System.out.println("情景添加成功");
                // Opens AddSceneActivity with the renamed scene and the same bean, then drops that
                // scene's row at the position saved on confirm.
                AddSceneActivity.startActivity(this, sceneDTO, loctionBean);
                myAdapter.remove(currentPos);
                RxBus.get().post("EVENT_YYY", new SceneListReload(1));
            } else {
                System.out.println("情景添加失败");
                sceneDTO.setName(previousName);
                // The row shows the restored name only after this refresh.
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * State for the pending rename: written on confirm, read by the type 8 handler. Only one
     * rename is tracked, so a second confirm before the reply overwrites these fields and the
     * reply acts on the later scene and row.
     */
    private Dialog dialog;
    private SceneDTO sceneDTO;
    private int currentPos;
    private String previousName;

    /**
     * The sceneDTO parameter shadows the field of the same name, which is why the confirm handler
     * sets the field through NewAddScene2Activity.this.
     */
    private void showEditDialog(final SceneDTO sceneDTO, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scene_edit, null);
        dialog = new Dialog(this, R.style.MenuDialogStyle);
        dialog.setContentView(view);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);

        et_name.setText(sceneDTO.getName());
        // Puts the cursor after the existing name.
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
                String newName = et_name.getText().toString().trim();
                // A name that is empty after trim is refused with a toast, and the dialog stays
                // open.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast("请输入情景名称");
                } else {
                    currentPos = position;
                    showLoading();
                    // Parts are 8d, the target from getAddress(), the scene's int address and the
                    // UTF-8 encoded name, each followed by "|". For example, without a bean and
                    // with address 3 the command is "8d|FFFF|3|<encoded>|".
                    sendCommand("8d|" + getAddress() + "|" + sceneDTO.getAddress() + "|" + StringUtils.utf8Encoding(newName) + "|");
                    // The old name is saved and the new one is shown at once, so the failure
                    // branch can roll it back.
                    previousName = sceneDTO.getName();
                    sceneDTO.setName(newName);
                    NewAddScene2Activity.this.sceneDTO = sceneDTO;
                    dialog.dismiss();
                }
            }
        });


        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The back key cannot close the dialog; the two buttons dismiss it.
        dialog.setCancelable(false);

        // Sets the window width to 320 dp converted to pixels on the window's attribute object,
        // and centres the dialog.
        int screenW = DensityUtils.dip2px(320.0F);
        lp.width = screenW;
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Draws each row as layout_item_scene with the scene's name and a drawable looked up by name,
     * reusing a Holder kept in the row's tag.
     */
    class MyAdapter extends MyBaseAdapter<SceneDTO> {

        public MyAdapter(Context context, List<SceneDTO> list) {
            super(context, list);
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_scene, null);
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            } else {
                holder = (Holder) convertView.getTag();
            }
            SceneDTO info = list.get(position);
            holder.tv_name.setText(info.getName());
            int resId = context.getResources().getIdentifier(info.getImagesrc(), "drawable", PSTool.getPageName());
            holder.iv_img.setBackgroundResource(resId);
            return convertView;
        }

        private class Holder {
            public TextView tv_name;
            public ImageView iv_img;
        }
    }

}
