/*
 * Fills a grid of scene-mode tiles, each sized to a third of the parent's width and half of its
 * height. Each VH shows a scene's name, its icon and the number of devices linked to it, counted
 * by querying SceneDeviceManager with the scene ID. Tapping a tile runs the scene through
 * SceneModeCommand when it has devices; otherwise a dialog offers to open SceneSettingActivity or
 * to run the scene anyway. Every holder repaints itself from Theme when it is created, each time
 * it attaches to a window, and whenever a local "BrodcastChangeTheme" broadcast arrives while it
 * is attached.
 */
package com.Ixtato.Fragments.Main.SceneMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixtato.Models.Room.RoomManager;
import com.Ixtato.Models.SceneDevice.SceneDeviceManager;
import com.Ixtato.Models.SceneMode.SceneModeCommand;
import com.Ixtato.Models.SceneMode.SceneModeModel;
import com.Ixtato.Models.Theme.Theme;
import com.Ixtato.Tools.DialogUtils;
import com.Ixtato.Tools.ResourcesUtils;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.scene.SceneSettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneModeAdapter extends RecyclerView.Adapter<SceneModeAdapter.VH> {

    /**
     * Shared by reference with the caller; setDatas swaps it without notifying, so callers must
     * call notifyDataSetChanged themselves.
     */
    private List mDatas;

    public SceneModeAdapter(List datas) {
        mDatas = datas;
    }

    /**
     * 替换数据集
     */
    public void setDatas(List datas) {
        mDatas = datas;
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.scene_mode_item_layout, viewGroup, false);
        // Example: a 902x601 px parent gives (902-2)/3 = 300 wide and (601-1)/2 = 300 high, so
        // three columns and two rows fill the visible area.
        view.getLayoutParams().width = (viewGroup.getWidth() - 2)/3;
        view.getLayoutParams().height = (viewGroup.getHeight() - 1)/2;
        VH vh = new VH(view);
        return vh;
    }

    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(VH vh, int position) {
        // A position past the end of mDatas leaves the holder showing whatever scene it showed
        // before.
        if (position < mDatas.size()) {
            SceneModeModel scene = (SceneModeModel) mDatas.get(position);
            vh.scene = scene;
            vh.setScene(scene);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private View background;
        private ImageView icon;
        private View separate;
        private TextView title;
        private TextView desc;
        private TextView deviceCountTextView;

        /**
         * click() reads scene to decide what to run; deviceCount keeps the value from the last
         * non-null scene bound.
         */
        private SceneModeModel scene;
        private int deviceCount;

        /**
         * 广播接收器
         * 改变界面主题时会发送广播(Action:BrodcastChangeTheme)
         */
        private BroadcastReceiver setThemeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("BrodcastChangeTheme")
                        && CrashApplication.activity != null) {
                    CrashApplication.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadTheme();
                        }
                    });
                }
            }
        };

        public VH(View v) {
            super(v);

            background = v.findViewById(R.id.background_view_0);
            icon = v.findViewById(R.id.icon_image_view);
            separate = v.findViewById(R.id.separate_view);

            title = v.findViewById(R.id.name_text_view);
            desc = v.findViewById(R.id.desc_text_view_0);
            deviceCountTextView = v.findViewById(R.id.device_count_text_view);

            // Only the background view takes taps, so the tappable area is that view's area.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click();
                }
            });

            // Paints once at creation, so a newly bound tile is themed before it is attached.
            loadTheme();

            final IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("BrodcastChangeTheme");//为BroadcastReceiver指定action，使之用于接收同action的广播
            // Registering only while attached stops detached holders from receiving broadcasts;
            // calling loadTheme on attach catches theme changes broadcast while the holder was
            // unregistered.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    loadTheme();
                    LocalBroadcastManager.getInstance(CrashApplication.getInstance()).registerReceiver(setThemeReceiver, mIntentFilter);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(CrashApplication.getInstance()).unregisterReceiver(setThemeReceiver);
                }
            });
        }

        public void setScene(SceneModeModel scene) {
            this.scene = scene;

            // A null scene leaves the previous name, icon and count on screen.
            if (this.scene != null) {
                title.setText(this.scene.NAME);
                icon.setImageResource(ResourcesUtils.getIdentifier(scene.imagesrc));

                // 设置描述
                Map<String, String> map = new HashMap<>();
                map.put("SceneID", scene.ID);
                // Counts the scene-device records whose SceneID matches; click() uses this count
                // to decide between running directly and asking first.
                List list = new SceneDeviceManager().getModelArrayByMap(map);
                deviceCount = list.size();
                // Concatenating with "" makes the count text; passing the bare int would make
                // setText treat it as a string resource ID.
                deviceCountTextView.setText(""+deviceCount);
            }
        }

        /**
         * 加载主题
         */
        private void loadTheme() {
            Theme theme = Theme.get();
            background.setBackgroundColor(theme.backgroundViewColor.color);
            separate.setBackgroundColor(theme.descTextColor.color);
            title.setTextColor(theme.descTextColor.color);
            desc.setTextColor(theme.descTextColor.color);
            deviceCountTextView.setTextColor(theme.valueTextColor.color);
        }

        /**
         * 点击函数
         */
        private void click() {
            // In the dialog, index 0 opens the settings screen and index 1 runs the scene; cancel
            // only logs.
            if (scene != null) {
                if (deviceCount > 0) {
                    SceneModeCommand.control(scene);
                } else {
                    List<String> list = new ArrayList<>();
                    list.add("去关联设备");
                    list.add("继续执行");
                    DialogUtils.showIosStyleLayout2(scene.NAME, "还没有关联的设备", list, new DialogUtils.ClickCallBack2() {
                        @Override
                        public void select(int index) {
                            // An index outside the two options is ignored.
                            if (index < list.size()) {
                                Log.e("DialogUtils", "点击了:" + list.get(index));
                                if (index == 0) {
                                    toSettingActivity();
                                } else if (index == 1) {
                                    SceneModeCommand.control(scene);
                                }
                            }
                        }

                        @Override
                        public void cancel() {
                            Log.e("DialogUtils", "点击了取消");
                        }
                    });
                }
            }
        }

        /**
         * 修改情景模式
         */
        private void toSettingActivity() {
            Intent mIntent = new Intent();
            mIntent.setClass(CrashApplication.activity, SceneSettingActivity.class);
            // Any non-numeric field throws NumberFormatException, which is caught and printed, so
            // the extras after that field are left out but the activity still starts; for example,
            // a non-numeric Address drops sceneAddress and delayTime.
            try {
                // A RoomID of 0 or below keeps the overall-scene label; a positive RoomID is
                // turned into a location label by RoomManager.location.
                String location = "总情景";
                if (Integer.parseInt(scene.RoomID) > 0) {
                    location = RoomManager.location(scene.RoomID);
                }
                mIntent.putExtra("floorRoomName", location);
                mIntent.putExtra("sceneName", scene.NAME);
                mIntent.putExtra("sceneID", Integer.parseInt(scene.ID));
                mIntent.putExtra("floorID", Integer.parseInt(scene.FloorID));
                mIntent.putExtra("roomID", Integer.parseInt(scene.RoomID));
                mIntent.putExtra("sceneAddress", Integer.parseInt(scene.Address));
                mIntent.putExtra("delayTime", Integer.parseInt(scene.delayTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            CrashApplication.activity.startActivity(mIntent);
        }
    }
}
