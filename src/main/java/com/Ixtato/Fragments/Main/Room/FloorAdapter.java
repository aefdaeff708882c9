/*
 * A ListView adapter for a floor picker. Each row shows a floor's name and how many rooms
 * RoomManager reports for it, hides a spacer for the selected floor, and passes taps to
 * ClickCallBack. Each row's Holder colors its views from the current Theme. While the row is
 * attached to a window, the Holder also listens on the local broadcast action
 * "BrodcastChangeTheme" and recolors when it arrives. Registration follows attach and detach, so
 * only rows currently in a window hold a receiver.
 */
package com.Ixtato.Fragments.Main.Room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.Ixtato.Models.Floor.FloorModel;
import com.Ixtato.Models.Room.RoomManager;
import com.Ixtato.Models.Theme.Theme;
import com.Ixtato.Tools.DpUtils;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.view.MyBaseAdapter;

import java.util.List;

public class FloorAdapter extends MyBaseAdapter{

    /**
     * list is a raw List whose items getView casts to FloorModel, so it must contain only floors.
     */
    public FloorAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Compared with FloorModel.ID; the default "" marks no floor unless a floor's ID is empty, and
     * rows reflect a new value only when getView runs again, for example after
     * notifyDataSetChanged.
     */
    public String selectFloorID = "";
    public ClickCallBack clickCallBack;

    /**
     * Rows are recycled: the holder travels as the view's tag, so only a new row pays for
     * inflation, lookups and listener setup.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder(context);
            // Inflated with a null parent, so the XML root's layout params are dropped; the
            // explicit AbsListView params below replace them.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_floor_item, null);
            convertView.setTag(holder);

            holder.background_v = convertView.findViewById(R.id.background_view);
            holder.title_tv = (TextView)convertView.findViewById(R.id.title_text_view);
            holder.desc_tv = (TextView)convertView.findViewById(R.id.desc_text_view);
            holder.room_count_tv = (TextView)convertView.findViewById(R.id.room_count_text_view);
            holder.space_v = convertView.findViewById(R.id.space_view);

            // Colors the row at once, before any attach event, so the first frame already uses the
            // current theme.
            holder.loadTheme();

            final Holder boundHolder = holder;
            // Attach registers the receiver and reloads the theme, which catches changes broadcast
            // while the row was detached; detach unregisters, keeping register and unregister
            // paired.
            convertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    boundHolder.register();
                    boundHolder.loadTheme();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    boundHolder.unregister();
                }
            });

            // Every row is full width and a fixed 39 dp high.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dp2px(context, 39));
            convertView.setLayoutParams(params);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // A position beyond the list leaves a recycled row showing its previous floor.
        if (position < list.size()) {
            final FloorModel floorModel = (FloorModel)list.get(position);
            holder.title_tv.setText(floorModel.NAME);

            // The room count is fetched from RoomManager on every bind, so it follows room changes
            // whenever the list redraws.
            List rooms = RoomManager.getRoomArrayByFloorID(floorModel.ID);
            holder.room_count_tv.setText("" + rooms.size());

            // Both branches set visibility, because a recycled row may still carry the state of
            // the floor it showed before.
            if (floorModel.ID.equals(selectFloorID)) {
                holder.space_v.setVisibility(View.GONE);
            }else{
                holder.space_v.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind so it captures this row's floor; clickCallBack is
            // read at tap time, so it may be assigned after the rows exist.
            holder.background_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickCallBack != null) {
                        clickCallBack.click(floorModel);
                    }
                }
            });
        }
        return convertView;
    }

    public interface ClickCallBack {
        void click(FloorModel floorModel);
    }

    /**
     * Holds a row's views and its own theme receiver; one instance per inflated row.
     */
    private class Holder {
        private Context context;
        public View background_v;
        public TextView title_tv;
        public TextView desc_tv;
        public TextView room_count_tv;
        public View space_v;
        private IntentFilter intentFilter;
        private BroadcastReceiver receiver;

        public Holder(Context context) {
            this.context = context;

            //收到广播后刷新主题颜色
            intentFilter = new IntentFilter();
            // Must match the action the theme sender broadcasts, character for character.
            intentFilter.addAction("BrodcastChangeTheme");

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    loadTheme();
                }
            };
        }

        public void register() {
            // Uses the application's LocalBroadcastManager, which is the same app-wide instance
            // the theme broadcast has to go through.
            LocalBroadcastManager.getInstance(CrashApplication.getInstance()).registerReceiver(
                    receiver, intentFilter);
        }

        public void unregister() {
            LocalBroadcastManager.getInstance(CrashApplication.getInstance()).unregisterReceiver(receiver);
        }

        /**
         * Reads Theme.get() fresh on each call, so it always applies the theme current at that
         * moment.
         */
        public void loadTheme() {
            if (context != null){
                Theme theme = Theme.get();

                background_v.setBackgroundColor(theme.backgroundViewColor.color);
                title_tv.setTextColor(theme.descTextColor.color);
                desc_tv.setTextColor(theme.descTextColor.color);
                room_count_tv.setTextColor(theme.valueTextColor.color);
            }
        }
    }
}
