/*
 * Shows the home page's scene-mode grid, loaded from SceneModeManager.getMainSceneModeArray into a
 * three-column SceneModeAdapter. The view is inflated in onCreateView and wired in
 * onActivityCreated. update() reloads the list on the UI thread and is driven by the gateway sync
 * callbacks for start and success. The location button only forwards taps to clickCallBack, and
 * select() records the room chosen in a room picker, where null stands for all scenes.
 */
package com.Ixtato.Fragments.Main.SceneMode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Fragments.Main.Gateway.SelectGatewayFragment;
import com.Ixtato.Fragments.Main.Room.SelectRoomFragment;
import com.Ixtato.Models.Room.RoomManager;
import com.Ixtato.Models.Room.RoomModel;
import com.Ixtato.Models.SceneMode.SceneModeManager;
import com.Ixtato.Tools.ToolView;
import com.smart.yijiasmarthouse.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SceneModeFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 情景模式主页设备
 */
public class SceneModeFragment extends BaseFragment implements SelectGatewayFragment.SyncCallBack, SelectRoomFragment.SelectRoomCallBack {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * 选择的房间,没有选择为null(全部)
     */
    public RoomModel selectRoom = null;

    private TextView locationButton;

    private TextView settingButton;

    private List datas;
    private SceneModeAdapter sceneModeAdapter;

    public interface ClickCallBack {
        void clickLocation();
    }
    /**
     * Set by the host; while it is null, taps on the location button do nothing.
     */
    public ClickCallBack clickCallBack;

    public SceneModeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SceneModeFragment.
     */
    public static SceneModeFragment newInstance(String param1, String param2) {
        SceneModeFragment fragment = new SceneModeFragment();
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
        rootView = inflater.inflate(R.layout.fragment_scene_mode, container, false);
        // Rounds the whole root's corners using the theme_corner_30 dimension.
        ToolView.setClipViewCornerRadius(rootView, getResources().getDimensionPixelOffset(R.dimen.theme_corner_30));
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Skips all wiring when no view was inflated, which leaves sceneModeAdapter null.
        if (rootView != null) {
            locationButton = rootView.findViewById(R.id.location_button_text_view);
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickCallBack != null) {
                        clickCallBack.clickLocation();
                    }
                }
            });
            settingButton = rootView.findViewById(R.id.setting_button_text_view);

            // The adapter sizes each tile to a third of the width and half of the height, so this
            // three-column vertical grid shows two full rows at once.
            RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
            // 创建布局管理
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            // 设置布局管理器
            mRecyclerView.setLayoutManager(layoutManager);

            // 设置数据
            datas = new SceneModeManager().getMainSceneModeArray();
            // 创建Adapter，并指定数据集
            sceneModeAdapter = new SceneModeAdapter(datas);
            // 设置Adapter
            mRecyclerView.setAdapter(sceneModeAdapter);
        }

    }

    /**
     * Needs onActivityCreated to have run first, because sceneModeAdapter is created there; when
     * activity is null the refresh is skipped. A fresh list replaces the old one and
     * notifyDataSetChanged rebinds every tile, which also recounts linked devices.
     */
    public void update() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    datas = new SceneModeManager().getMainSceneModeArray();
                    sceneModeAdapter.setDatas(datas);
                    sceneModeAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public List<TextView> descTextViewList() {
        // Views are looked up by ID on each call; an ID missing from the layout puts null in the
        // list.
        List<TextView> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.title_text_view));
        return list;
    }

    @Override
    public List<View> headViewList() {
        List<View> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.head_view_0));
        list.add(rootView.findViewById(R.id.head_view_1));
        list.add(rootView.findViewById(R.id.head_view_2));
        return list;
    }

    @Override
    public List<TextView> buttonTextViewList() {
        List<TextView> list = new ArrayList<>();
        list.add(rootView.findViewById(R.id.location_button_text_view));
        list.add(rootView.findViewById(R.id.setting_button_text_view));
        return list;
    }

    @Override
    public void loadTheme() {
        super.loadTheme();
    }

    /**
     * 开始同步
     */
    @Override
    public void syncStart() {
        // Refreshing at sync start shows whatever scenes are stored before the sync finishes.
        update();
    }

    /**
     * 同步成功
     */
    @Override
    public void syncSucceed() {
        // Refreshing after a successful sync loads the scenes that the sync stored.
        update();
    }

    /**
     * 同步失败
     */
    @Override
    public void syncFailed() {

    }

    @Override
    public void select(String roomID) {
        // Null or "" means all scenes; an ID with no matching room also leaves selectRoom null and
        // logs the same overall-scene message. For example, select("") sets selectRoom to null and
        // logs the overall choice.
        if (roomID != null && !roomID.isEmpty()) {
            selectRoom = (RoomModel) new RoomManager().getModelByID(roomID);
            if (selectRoom != null) {
                Log.e("情景模式", "选择了房间:" + selectRoom.NAME);
            }
        } else {
            selectRoom = null;
        }

        if (selectRoom == null) {
            Log.e("情景模式", "选择了总情景");
        }
    }
}
