/*
 * Lets the user pick a stored scene and rename it with an "8d" command, then waits for the type 8
 * reply on EVENT_SCENE. init reads the extras, sends the room query when a bean is present and
 * fills the list from the database. The fields set by showEditDialog carry the pending scene, row
 * and old name to getStudyCommand. A "01" reply opens AddSceneActivity, drops the row and posts
 * SceneListReload(11) on EVENT_YYY, which makes AllSceneFragment reload; any other value restores
 * the old name.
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

/**
 * Offers the scenes not yet shown in AllSceneFragment. With a loctionBean it also queries that
 * room, renames the listed scenes named in the replies and appends the others.
 */
public class NewAddSceneActivity extends MyBaseActivity {
    private ListView mListView;
    private List<SceneDTO> sceneList = null;
    private List<SceneDTO> newSceneList = null;
    /**
     * Floor -1 and room 0 are used when no bean is passed; this is the same pair that
     * AllSceneFragment loads.
     */
    private int floorID = -1, roomID = 0;
    private MyAdapter myAdapter;
    private LoctionBean loctionBean;
    private int type;
    private ArrayList<Integer> addList;

    /**
     * AllSceneFragment calls this with the int addresses it already lists and type 0.
     */
    public static void startActivity(Context context, ArrayList<Integer> addList, int type) {
        Intent intent = new Intent(context, NewAddSceneActivity.class);
        intent.putExtra("addList", addList);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewAddSceneActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, LoctionBean loctionBean) {
        Intent intent = new Intent(context, NewAddSceneActivity.class);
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
        if (loctionBean != null) {
            floorID = loctionBean.floorId;
            roomID = loctionBean.roomId;
            // The query goes out only after floorID and roomID are set, because getAddress()
            // builds the room address from them.
            sendCommand("8e|" + getAddress() + "|");
        }
        mListView = (ListView) getView(R.id.listview);
        mListView.setAdapter(myAdapter = new MyAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEditDialog((SceneDTO) myAdapter.getItem(position), position);
            }
        });
        // sceneList holds every stored scene for the floor and room. The reply handler matches
        // against all of it, not only the rows that are shown.
        sceneList = DBScene.GetSceneList(NewAddSceneActivity.this, floorID, roomID);
        // Any non-null addList filters, since size() >= 0 always holds, and scenes whose int
        // address appears in it are left out. For example, addList [3, 7] with stored scenes 3, 5
        // and 7 shows only 5; an empty addList shows all of them.
        if (addList != null && addList.size() >= 0) {
            newSceneList = new ArrayList<>();
            for (SceneDTO sceneDTO : sceneList) {
                if (!addList.contains(sceneDTO.getAddress())) {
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
     * Without a bean this returns "FFFF". With one, it returns the room address plus the bean's
     * address in lowercase hex, zero-padded to two digits: 10 gives "0a" and 255 gives "ff".
     */
    private String getAddress() {
        return loctionBean == null ? "FFFF" : DBDevice.getRoodAddress(this, floorID, roomID) + (Integer.toHexString(loctionBean.address).length() == 1 ? "0" + Integer.toHexString(loctionBean.address) : Integer.toHexString(loctionBean.address));
    }

    @Subscribe(tags = {@Tag("EVENT_SCENE")})
    public void getStudyCommand(SceneEvent event) {
        // Handles room-scoped scene replies; "FFFF" replies are left to AllSceneFragment. The name
        // in the reply replaces the stored name, and a scene not listed yet is added.
        if (event.type == 88) {
            // The FFFF test ignores letter case, while the mode match below is exact.
            if (!event.getValue(1).equalsIgnoreCase("FFFF")) {
                String mode = event.getValue(2);// 情景模式
                String name = StringUtils.fromEncodedUnicode(event.getValue(3));
                System.out.println(mode + "---" + name);
                // Because the loop runs over the whole of sceneList, a scene left out by addList
                // is appended once a reply names it. A scene that is already listed only has its
                // name changed and the rows redrawn.
                for (SceneDTO sceneDTO : sceneList) {
                    if (sceneDTO.getAddress_().equals(mode)) {
                        sceneDTO.setName(name);
                        if (!isListed(sceneDTO)) {
                            myAdapter.add(sceneDTO);
                        } else {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (event.type == 8) {
            // Hides the loading indicator from the confirm click whatever the result.
            dismissLoading();
            if (event.getValue(1).equals("01")) {
                System.out.println("情景添加成功");
                AddSceneActivity.startActivity(this, sceneDTO, loctionBean);
                myAdapter.remove(currentPos);
                // AllSceneFragment acts on value 11: it clears its list, reads the database again
                // and sends a new "8e|ffff|" query.
                RxBus.get().post("EVENT_YYY", new SceneListReload(11));
            } else {
                System.out.println("情景添加失败");
                // Puts back the name saved before the update and redraws the rows.
                sceneDTO.setName(previousName);
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches on the getAddress_() string rather than on the object, scanning the adapter rows and
     * stopping at the first hit. An empty adapter gives false.
     */
    private boolean isListed(SceneDTO sceneDTO) {
        for (int i = 0; i < myAdapter.getCount(); i++) {
            if (((SceneDTO) myAdapter.getItem(i)).getAddress_().equals(sceneDTO.getAddress_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pending-rename state shared between the confirm click and the type 8 reply. A second confirm
     * before the reply replaces all of it.
     */
    private Dialog dialog;
    private SceneDTO sceneDTO;
    private int currentPos;
    private String previousName;

    /**
     * The sceneDTO parameter shadows the field, so the confirm handler writes the field through
     * NewAddSceneActivity.this for the reply handler to read.
     */
    private void showEditDialog(final SceneDTO sceneDTO, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scene_edit, null);
        dialog = new Dialog(this, R.style.MenuDialogStyle);
        dialog.setContentView(view);
        final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);

        et_name.setText(sceneDTO.getName());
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
                // A name made only of spaces trims to empty and is refused with a toast; the
                // dialog stays open.
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast("请输入情景名称");
                } else {
                    currentPos = position;
                    showLoading();
                    // Parts are 8d, the target from getAddress(), the scene's mode string and the
                    // UTF-8 encoded name, each closed by "|". For example, without a bean and with
                    // mode "03" the command is "8d|FFFF|03|<encoded>|".
                    sendCommand("8d|" + getAddress() + "|" + sceneDTO.getAddress_() + "|" + StringUtils.utf8Encoding(newName) + "|");
                    // The old name is kept before the new one appears in the row, so a failure
                    // reply can restore it.
                    previousName = sceneDTO.getName();
                    sceneDTO.setName(newName);
                    NewAddSceneActivity.this.sceneDTO = sceneDTO;
                    dialog.dismiss();
                }
            }
        });


        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The back key cannot close the dialog; its buttons dismiss it.
        dialog.setCancelable(false);

        // The width is 320 dp converted to pixels and set on the window's attribute object.
        int screenW = DensityUtils.dip2px(320.0F);
        lp.width = screenW;
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Draws each row as layout_item_scene with the scene's name and an image, reusing a Holder
     * kept in the row view's tag.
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
            // An image name that does not resolve gives 0, and setBackgroundResource(0) leaves the
            // row with no image.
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
