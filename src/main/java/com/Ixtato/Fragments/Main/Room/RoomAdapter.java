/*
 * A RecyclerView adapter for a room grid. Each item is a square tile a third of the parent's
 * width, showing the room's icon, name and the number of devices DeviceManager lists for it. Taps
 * report the room's ID through ClickCallBack. Each VH colors itself from the current Theme. While
 * its view is attached, a VH also listens on the local broadcast "BrodcastChangeTheme" and
 * recolors when it arrives.
 */
package com.Ixtato.Fragments.Main.Room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixtato.Models.Device.DeviceManager;
import com.Ixtato.Models.Room.RoomModel;
import com.Ixtato.Models.Theme.Theme;
import com.Ixtato.Tools.DpUtils;
import com.Ixtato.Tools.ResourcesUtils;
import com.Ixtato.Tools.ToolView;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;

import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter<RoomAdapter.VH>{


    /**
     * Read at tap time, so it can be assigned after the adapter is attached.
     */
    public ClickCallBack clickCallBack;
    /**
     * Raw list of RoomModel items; getItemCount reads its size live, so changes to it must be
     * followed by a notify call to reach the grid.
     */
    public List mDatas;


    public RoomAdapter(List datas){
        mDatas = datas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_room_item, viewGroup, false);
        // The width is split into three tiles after reserving 16 dp: a 1080 px parent with 16 dp
        // at 48 px gives (1080 - 48) / 3 = 344 px, and the height copies it to make the tile
        // square.
        v.getLayoutParams().width = (viewGroup.getWidth() - DpUtils.dp2px(viewGroup.getContext(), 16)) / 3;
        v.getLayoutParams().height = v.getLayoutParams().width;

        // Rounds each tile's corners by 8 dp.
        ToolView.setClipViewCornerRadius(v, DpUtils.dp2px(viewGroup.getContext(), 8));

        return new VH(v);
    }

    @Override
    public void onBindViewHolder(final VH viewHolder, int i) {
        // A position beyond mDatas leaves the holder with its previous room.
        if (i < mDatas.size()) {
            final RoomModel room = (RoomModel)mDatas.get(i);
            viewHolder.setRoomModel(room);

            // The listener reads the holder's current roomModel when tapped, which is the room
            // just bound by setRoomModel.
            viewHolder.background_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickCallBack != null) {
                        clickCallBack.click(viewHolder.roomModel.ID);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //点击事件回调
    public interface ClickCallBack {
        /**
         * Receives the tapped room's ID string.
         */
        void click(String roomId);
    }

    //Holder-----------------------------------------------------------------
    public static class VH extends RecyclerView.ViewHolder{

        private View background_v;
        private ImageView icon_iv;
        private TextView name_tv;
        private TextView desc_tv;
        private TextView device_count_tv;

        /**
         * The room last bound to this holder; null is accepted and then leaves the views
         * untouched.
         */
        public RoomModel roomModel;

        public void setRoomModel(RoomModel room) {
            this.roomModel = room;

            if (room != null) {
                // The icon resource is looked up by the name "room" plus the room's Address, so
                // Address 3 looks up "room3".
                icon_iv.setImageResource(ResourcesUtils.getIdentifier("room" + room.Address));

                name_tv.setText(room.NAME);

                // The device count is fetched again on every bind.
                List devices = DeviceManager.getDeviceArrayByRoomID(room.ID);
                device_count_tv.setText("" + devices.size());
            }
        }

        public VH(View v) {
            super(v);

            background_v = v.findViewById(R.id.background_v);
            icon_iv = (ImageView)v.findViewById(R.id.icon_iv);
            name_tv = (TextView)v.findViewById(R.id.name_tv);
            desc_tv = (TextView)v.findViewById(R.id.desc_tv);
            device_count_tv = (TextView)v.findViewById(R.id.device_count_tv);

            // Colors the tile immediately, before its first attach.
            loadTheme();

            //收到广播后刷新主题颜色
            final IntentFilter intentFilter = new IntentFilter();
            // The filter and receiver belong to this holder and are captured by the attach
            // listener below, which registers on attach and unregisters on detach.
            intentFilter.addAction("BrodcastChangeTheme");

            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Runs on the main thread, because LocalBroadcastManager delivers receivers
                    // there, so touching the views is allowed.
                    loadTheme();
                }
            };
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // Reloading on attach applies any theme change broadcast while the tile was
                    // detached and unregistered.
                    loadTheme();
                    LocalBroadcastManager.getInstance(CrashApplication.getInstance()).registerReceiver(
                            receiver, intentFilter);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    LocalBroadcastManager.getInstance(CrashApplication.getInstance()).unregisterReceiver(receiver);
                }
            });
        }


        private void loadTheme() {
            Theme theme = Theme.get();

            // A null theme leaves the tile's current colors in place.
            if (theme != null) {
                background_v.setBackgroundColor(theme.backgroundViewColor.color);
                name_tv.setTextColor(theme.descTextColor.color);
                desc_tv.setTextColor(theme.descTextColor.color);
                device_count_tv.setTextColor(theme.valueTextColor.color);
            }
        }

    }
}
