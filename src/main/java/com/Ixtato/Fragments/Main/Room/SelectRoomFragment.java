/*
 * Shows a room picker panel: a list of floors loaded from FloorManager and a three-column grid of
 * the chosen floor's rooms loaded from RoomManager. A host calls show() with a purpose type and
 * the current room ID. show() sets the title and button visibility, picks a floor, then refreshes
 * both lists. Tapping a floor changes only selectFloor and reloads the two lists. Tapping a room
 * or the all-rooms button fires hideCallBack and then reports a room ID through
 * selectRoomCallBack, with "" meaning all rooms, while tapping the backdrop only hides. show()
 * needs onActivityCreated to have run first, because it writes to views and adapters created
 * there.
 */
package com.Ixtato.Fragments.Main.Room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Models.Floor.FloorManager;
import com.Ixtato.Models.Floor.FloorModel;
import com.Ixtato.Models.Gateway.GatewayManager;
import com.Ixtato.Models.Room.RoomManager;
import com.Ixtato.Models.Room.RoomModel;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SelectRoomFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SelectRoomFragment extends BaseFragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Purpose codes passed to show(); each one selects a different title text and all-rooms button
     * label.
     */
    public static final int SELECT_TYPE_SCENE_MODE = 0;// 选择房间用于情景模式
    public static final int SELECT_TYPE_DEVICE = 1;// 选择房间用户设备
    public static final int SELECT_TYPE_ADD_DEVICE = 2; // 添加设备

    private String mParam1;
    private String mParam2;

    /**
     * 总情景按钮
     */
    private TextView allRoomButton;
    /**
     * 添加按钮
     */
    private TextView addRoomButton;
    /**
     * 标题
     */
    private TextView titleTextView;

    /**
     * 楼层列表
     */
    private ListView floorListView;

    /**
     * Replaced on every updateFloorList call and handed to floorAdapter by reference, so the
     * adapter always shows the latest list loaded.
     */
    private List floorList;
    private FloorAdapter floorAdapter;

    /**
     * 房间列表视图
     */
    private RecyclerView roomRecyclerView;

    /**
     * Starts empty, so the grid shows nothing until show() or a floor tap loads the rooms of
     * selectFloor.
     */
    private List roomList;
    private RoomAdapter roomAdapter;


    /**
     * 选择的房间
     */
    private RoomModel selectRoom;

    /**
     * 选择的楼层
     */
    private FloorModel selectFloor;

    /**
     * 隐藏回调
     */
    public HideCallBack hideCallBack;
    /**
     * Called whenever the panel should close: on a backdrop tap, an all-rooms tap or a room tap.
     */
    public interface HideCallBack {
        void hide();
    }

    /**
     * 选择房间回调
     */
    public SelectRoomCallBack selectRoomCallBack;
    public interface SelectRoomCallBack {
        /**
         * 选择房间,房间ID,没有选择为""(全部)
         * @param roomID
         */
        void select(String roomID);
    }



    public SelectRoomFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SelectRoomFragment.
     */
    public static SelectRoomFragment newInstance(String param1, String param2) {
        // The arguments go in a Bundle so the framework can restore them when it recreates the
        // fragment through the empty constructor.
        SelectRoomFragment fragment = new SelectRoomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_select_room, container, false);
        // A tap on the root that no child consumes closes the panel without reporting any
        // selection.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideCallBack != null) {
                    hideCallBack.hide();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The null check lets a layout without content_root_view skip corner clipping instead of
        // failing.
        final View contentView = rootView.findViewById(R.id.content_root_view);
        if (contentView != null) {
            ToolView.setClipViewCornerRadius(contentView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_40));
        }

        allRoomButton = rootView.findViewById(R.id.all_room_button_text_view);
        // Hides first, then reports "", which listeners receive as the all-rooms choice.
        allRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideCallBack != null) {
                    hideCallBack.hide();
                }
                if (selectRoomCallBack != null) {
                    selectRoomCallBack.select("");
                }
            }
        });
        titleTextView = rootView.findViewById(R.id.title_text_view);
        addRoomButton = rootView.findViewById(R.id.add_button_text_view);
        /**
         * 楼层列表
         */
        floorListView = rootView.findViewById(R.id.floor_list_view);
        // This first load fills the list; updateFloorList reloads it from FloorManager on each
        // later refresh.
        floorList = new FloorManager().getAllModel();
        floorAdapter = new FloorAdapter(context, floorList);
        floorListView.setAdapter(floorAdapter);
        // Choosing a floor neither closes the panel nor reports anything; it moves the highlight
        // and swaps in that floor's rooms.
        floorAdapter.clickCallBack = new FloorAdapter.ClickCallBack() {
            @Override
            public void click(FloorModel floorModel) {
                selectFloor = floorModel;
                updateFloorList();
                updateRoomList();
            }
        };

        /**
         * 房间列表
         */
        roomRecyclerView = rootView.findViewById(R.id.room_recycler_view);
        // 创建布局管理
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        // 设置布局管理器
        roomRecyclerView.setLayoutManager(layoutManager);

        // 设置数据
        roomList = new ArrayList<>();
        // 创建Adapter，并指定数据集
        roomAdapter = new RoomAdapter(roomList);
        // 设置Adapter
        roomRecyclerView.setAdapter(roomAdapter);
        // Reports the tapped room's ID after hiding, in the same order as the all-rooms button.
        roomAdapter.clickCallBack = new RoomAdapter.ClickCallBack() {
            @Override
            public void click(String roomID) {
                if (hideCallBack != null) {
                    hideCallBack.hide();
                }
                if (selectRoomCallBack != null) {
                    selectRoomCallBack.select(roomID);
                }
            }
        };

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public List<TextView> descTextViewList() {
        List<TextView> list = new ArrayList<>();
        // Each call looks the views up by ID again, so the list reflects the current rootView; an
        // ID missing from the layout puts null in the list.
        list.add(rootView.findViewById(R.id.title_text_view));
        return list;
    }

    @Override
    public List<TextView> buttonTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.setting_button_text_view));
        list.add(rootView.findViewById(R.id.add_button_text_view));
        list.add(rootView.findViewById(R.id.all_room_button_text_view));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_view_0));
        list.add(rootView.findViewById(R.id.head_view_1));
        list.add(rootView.findViewById(R.id.head_view_2));
        list.add(rootView.findViewById(R.id.head_view_3));
        return list;
    }

    /**
     * 显示
     * @param type (SELECT_TYPE_SCENE_MODE, SELECT_TYPE_DEVICE, SELECT_TYPE_ADD_DEVICE)
     * @param roomID 选择的房间ID
     */
    public void show(int type, String roomID) {
        // When this lookup gives null, the floor is chosen by the default rule further down.
        selectRoom = (RoomModel) new RoomManager().getModelByID(roomID);

        // A type outside the three codes leaves the title and button text from the previous call.
        if (type == SELECT_TYPE_SCENE_MODE) {
            titleTextView.setText("情景模式选择房间");
            allRoomButton.setText("总情景");
            allRoomButton.setVisibility(View.VISIBLE);
        } else if (type == SELECT_TYPE_DEVICE) {
            titleTextView.setText("设备选择房间");
            allRoomButton.setText("所有房间");
            allRoomButton.setVisibility(View.VISIBLE);
        } else if (type == SELECT_TYPE_ADD_DEVICE) {
            titleTextView.setText("添加设备选择房间");
            allRoomButton.setVisibility(View.GONE);
        }

        // The authority check decides the final visibility of both buttons, overriding the GONE
        // set just above; for example, SELECT_TYPE_ADD_DEVICE with authority 1 still ends with
        // allRoomButton visible, and any other authority hides both.
        if (GatewayManager.authority(context) == 1) {
            addRoomButton.setVisibility(View.VISIBLE);
            allRoomButton.setVisibility(View.VISIBLE);
        } else {
            addRoomButton.setVisibility(View.GONE);
            allRoomButton.setVisibility(View.GONE);
        }

        // With no room, the floor at index 1 is taken, and only when there are at least two
        // floors; with zero or one floor, selectFloor keeps its earlier value, which may be null.
        if (selectRoom == null) {
            // 选择楼层
            List list = new FloorManager().getAllModel();
            if (list.size() > 1) {
                selectFloor = (FloorModel) list.get(1); // 默认第一个楼层
            }
        } else {
            // Otherwise the room's own floor is selected, so the grid shows that room's
            // neighbours.
            selectFloor = (FloorModel) new FloorManager().getModelByID(selectRoom.floorID);
        }

        updateFloorList();
        updateRoomList();
    }

    /**
     * 刷新楼层列表
     */
    private void updateFloorList() {
        // Reloading each time picks up floors changed since the last refresh; the adapter's list
        // is replaced, not merged.
        floorList = new FloorManager().getAllModel();
        floorAdapter.list = floorList;
        // With no selected floor, the adapter keeps its previous selectFloorID highlight.
        if (selectFloor != null) {
            floorAdapter.selectFloorID = selectFloor.ID;
        }
        floorAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新房间列表
     */
    private void updateRoomList() {
        // With selectFloor null, the grid keeps its previous rooms and only an error is logged.
        if (selectFloor != null) {
            // 为选择的楼层下的所有房间
            roomList = RoomManager.getRoomArrayByFloorID(selectFloor.ID);
            roomAdapter.mDatas = roomList;
            roomAdapter.notifyDataSetChanged();
        } else {
            Log.e("选择房间", "刷新房间失败，没有楼层数据");
        }
    }
}
