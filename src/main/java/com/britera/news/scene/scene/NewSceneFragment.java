/*
 * Lists every room of every floor from the database, labelled with the floor name followed by the
 * room name. Tapping a room opens ListSceneActivity for that location. The list is built once in
 * initView and handed to the adapter, which only displays the names.
 */
package com.britera.news.scene.scene;

import android.content.Context;
import android.os.Bundle;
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
import com.britera.news.monitor.BaseFragment;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.view.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewSceneFragment extends BaseFragment{

    private ListView     mListView;
    private MyAdapter    myAdapter;

    /**
     * Packs the given type into the fragment arguments under the key "type".
     */
    public static NewSceneFragment newInstance(int type){
        NewSceneFragment fragment=new NewSceneFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mListView=(ListView) getView(R.id.listview);
        // The room list is read from the database at view creation, so rooms added later only
        // appear when the view is created again.
        mListView.setAdapter(myAdapter=new MyAdapter(getActivity(),getlocInfo()));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListSceneActivity.startActivity(getActivity(),(LoctionBean)myAdapter.getItem(position));
            }
        });
    }

    /**
     * Walks the floors and, for each, its rooms, producing one LoctionBean per room with floor id,
     * room id and room address; floors without rooms add nothing.
     */
    private List<LoctionBean> getlocInfo() {

        List<LoctionBean> list = new ArrayList<>();
        List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(getActivity());
        for (FloorDTO temp : openFloorList) {
            List<FloorRoomDTO> roomList = DBFloorRoom.FindRoomStatusInFloor(getActivity(), temp.getID());
            for (FloorRoomDTO floorRoomDTO : roomList) {
                list.add(new LoctionBean(temp.getNAME()+floorRoomDTO.get_roomName(), temp.getID(),floorRoomDTO.get_RoomID(), floorRoomDTO.get_Address()));
            }
        }
        return list;
    }


    class MyAdapter extends MyBaseAdapter<LoctionBean>{

        public MyAdapter(Context ctx){
            super(ctx);
        }
        public MyAdapter(Context ctx,List<LoctionBean> list){
            super(ctx,list);
        }

        /**
         * Reuses the holder stored in the view tag when a row is recycled, and inflates a new row
         * only when there is nothing to recycle.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder=null;
            if(null==convertView){

                holder=new Holder();
                convertView=LayoutInflater.from(context).inflate(R.layout.layout_item_floor,null);
                convertView.setTag(holder);
                holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            }else{

                holder=(Holder)convertView.getTag();
            }

            LoctionBean info=(LoctionBean)getItem(position);
            holder.tv_name.setText(info.name);

            return convertView;
        }

        private class Holder{

            public TextView tv_name;
        }
    }
}
