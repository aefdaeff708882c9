/*
 * Lists every room of every floor stored in the local database and opens NewAddSceneActivity for a
 * room when its row is tapped. getlocInfo flattens floors and rooms into LoctionBean rows once, in
 * init. MyAdapter renders each row's name, and the click handler passes the tapped bean onward by
 * position.
 */
package com.britera.news.scene;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.view.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectFloorActivity extends MyBaseActivity{
    private ListView mListView;
    private MyAdapter myAdapter;
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SelectFloorActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getResourcesID() {
        return R.layout.activity_select_floor;
    }

    @Override
    public void init() {
        mListView = (ListView) getView(R.id.listview);

        // Keeps the adapter in a field so the click listener can look up the tapped row's bean.
        mListView.setAdapter(myAdapter = new MyAdapter(this,getlocInfo()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewAddSceneActivity.startActivity(SelectFloorActivity.this,(LoctionBean) myAdapter.getItem(position));
            }
        });
    }

    private List<LoctionBean> getlocInfo(){
        List<LoctionBean> list = new ArrayList<>();

        // Database reads happen synchronously here, on the thread running init.
        List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(this);
        for (FloorDTO mFloorDTO : openFloorList) {
            System.out.println(mFloorDTO);
            List<FloorRoomDTO> roomList = DBFloorRoom.FindRoomStatusInFloor(this,
                    mFloorDTO.getID());
            for (FloorRoomDTO mFloorRoomDTO : roomList) {
                System.out.println(mFloorRoomDTO);
                // The label joins floor and room names with no separator, so floor "1F" and room
                // "Kitchen" give "1FKitchen". The floor ID, room ID and address go along for the
                // next screen.
                list.add(new LoctionBean(mFloorDTO.getNAME()
                        + mFloorRoomDTO.get_roomName(), mFloorDTO.getID(),mFloorRoomDTO.get_RoomID(),mFloorRoomDTO.get_Address()));
            }
        }

        // The list is empty when there are no floors or no rooms, which leaves the ListView blank.
        return list;
    }
    class MyAdapter extends MyBaseAdapter<LoctionBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        public MyAdapter(Context context, List<LoctionBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a row and caches its Holder only for a new row. Recycled rows reuse the
            // Holder stored in their tag, which skips findViewById.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_floor, null);
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            } else {
                holder = (Holder) convertView.getTag();
            }
            LoctionBean info = (LoctionBean) getItem(position);
            holder.tv_name.setText(info.name);
            return convertView;
        }

        private class Holder {
            public TextView tv_name;

        }
    }
}
