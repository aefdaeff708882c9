/*
 * Shows the scenes named in replies to an "8e|ffff|" query, but only those that also have a row in
 * the local database. On creation, and on an EVENT_YYY reload with value 11, the list is cleared,
 * the stored scenes for floor -1 and room 0 are read and the query is sent. Each type 88 "FFFF"
 * reply on EVENT_SCENE then adds the stored scene whose mode matches. The loading flag, cleared by
 * a 3 second timer, groups replies into batches, so a reply after a quiet spell starts a fresh
 * list. A long press deletes a scene; a tap opens AddSceneActivity.
 */
package com.britera.news.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.britera.news.monitor.BaseFragment;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AllSceneFragment extends BaseFragment {
    private ListView mListView;
    private MyAdapter myAdapter;
    private List<SceneDTO> sceneList = null;

    private View view_default, view_content;

    /**
     * Passes type through the fragment arguments under the key "type", which the framework keeps
     * when it recreates the fragment.
     */
    public static AllSceneFragment newInstance(int type) {
        AllSceneFragment fragment = new AllSceneFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_allscene;
    }


    /**
     * Holds what the builder chain's show() returns, so the button listeners can dismiss the
     * dialog they belong to.
     */
    private Dialog dialog;

    /**
     * position and mode are captured at long-press time; mode is the scene's getAddress_() string,
     * which names the scene in the delete command.
     */
    private void showDeleteDialog(final int position, final String mode) {
        dialog = DialogUtil.DialogBuidler.init().create(getActivity() , true)
                .setContent("确定删除该设备？")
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
                        // For example, mode "03" gives "8f|ffff|03|".
                        sendCommand("8f|ffff|" + mode + "|");
                        if (myAdapter.getCount() == 0) {
                            view_default.setVisibility(View.VISIBLE);
                        }
                        // The item has to be read before remove(position), which shifts later rows
                        // up. The database rows are looked up by the scene's ID, not by its mode.
                        DBDevice.deleteSceneDeviceBySceneID(getActivity(), ((SceneDTO) myAdapter.getItem(position)).getID());
                        myAdapter.remove(position);
                        // Once the last row is gone, the content view is swapped for the default
                        // view.
                        if (myAdapter.getCount() == 0) {
                            view_default.setVisibility(View.VISIBLE);
                            view_content.setVisibility(View.GONE);
                        }
                    }
                }).show();
    }

    /**
     * Only value 11 reloads; NewAddSceneActivity posts it after a successful rename. Any other
     * value, such as the 1 from NewAddScene2Activity, does nothing here.
     */
    @Subscribe(tags = {@Tag("EVENT_YYY")})
    public void sendCommand(SceneListReload command) {
        System.out.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" + command);
        if (command.value == 11) {
            myAdapter.clearAll();
            // The database list is read again before the query is sent. loading is not set to true
            // here, so if it is false, the first reply clears the already empty list and opens a
            // new 3 second window.
            sceneList = DBScene.GetSceneList(getActivity(), -1, 0);
            sendCommand("8e|ffff|");
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        view_default = getView(R.id.view_default);
        view_content = getView(R.id.view_content);
        mListView = (ListView) getView(R.id.listview);
        // Passes the int addresses of the listed scenes so that NewAddSceneActivity leaves them
        // out. view_add below opens it with no list, which shows every stored scene.
        getView(R.id.fl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> list = new ArrayList<>();
                for (SceneDTO sceneDTO : myAdapter.list) {
                    list.add(sceneDTO.getAddress());
                }
                NewAddSceneActivity.startActivity(getActivity(), list, 0);
            }
        });
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position, ((SceneDTO) myAdapter.getItem(position)).getAddress_());
                return true;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddSceneActivity.startActivity(getActivity(), (SceneDTO) myAdapter.getItem(position));
            }
        });
        // The listeners above read myAdapter only when tapped, and by then this line has set it.
        mListView.setAdapter(myAdapter = new MyAdapter(getActivity()));

        getView(R.id.view_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAddSceneActivity.startActivity(getActivity());
            }
        });
        // Same steps as the reload handler, except that the query goes out before the database
        // read. sceneList must be set before the first reply is handled, because the reply loop
        // iterates it.
        myAdapter.clearAll();
        sendCommand("8e|ffff|");
        sceneList = DBScene.GetSceneList(getActivity(), -1, 0);
        // loading starts true from its initializer, so replies in the first 3000 ms are appended
        // without clearing the list.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, 3000);
    }

    /**
     * True while one batch of scene replies is being collected. For example, a query at t=0 makes
     * it false at 3 s; a reply at 5 s clears the list and sets it true until 8 s, and replies
     * before 8 s are appended. Timers are never cancelled, so an older pending timer can end a
     * window early.
     */
    private boolean loading = true;

    @Subscribe(tags = {@Tag("EVENT_SCENE")})
    public void getStudyCommand(SceneEvent event) {
        // Only type 88 replies whose first value is FFFF, in any letter case, are handled here;
        // other replies are left to NewAddSceneActivity.
        if (event.type == 88) {
            if (event.getValue(1).equalsIgnoreCase("FFFF")) {
                if (!loading) {
                    myAdapter.clearAll();
                    loading = true;
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                        }
                    }, 3000);
                }
                String mode = event.getValue(2);// 情景模式
                // Value 2 is the mode string that is matched against getAddress_(). Value 3
                // carries the name, which fromEncodedUnicode turns into text.
                String name = StringUtils.fromEncodedUnicode(event.getValue(3));
                System.out.println(mode + "---" + name);
                // Every handled reply shows the list view, even when no stored scene matches it.
                // The second check hides the default view when the content view was already
                // visible.
                if (view_content.getVisibility() == View.GONE) {
                    view_content.setVisibility(View.VISIBLE);
                    view_default.setVisibility(View.GONE);
                }
                if (view_default.getVisibility() == View.VISIBLE) {
                    view_default.setVisibility(View.GONE);
                }
                // A reported mode with no database row is dropped. contains() keeps a repeated
                // reply in the same batch from adding the same scene object twice, and the reply's
                // name is written onto that object before it is added.
                for (SceneDTO sceneDTO : sceneList) {
                    if (sceneDTO.getAddress_().equals(mode)) {
                        if (!myAdapter.list.contains(sceneDTO)) {
                            sceneDTO.setName(name);
                            myAdapter.add(sceneDTO);
                        }
                    }
                }
            }

        }
    }


    class MyAdapter extends MyBaseAdapter<SceneDTO> {

        public MyAdapter(Context context, List<SceneDTO> list) {
            super(context, list);
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row view stores its Holder in its tag and a reused one
            // hands the Holder back, so findViewById runs once per row view.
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
            // getImagesrc() is a drawable name resolved in the package that PSTool.getPageName()
            // returns. An unknown name gives 0, and setBackgroundResource(0) removes the
            // background.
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
