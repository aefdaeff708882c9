/*
 * Builds the main screen by adding six panel fragments into fixed containers, plus two overlay
 * windows for gateway selection and room selection into root_view, all in one transaction of the
 * fragment manager that holds this fragment. Panel click callbacks are assigned before the commit,
 * so each BaseFragment can wire them when its activity is created; most of them only log, while
 * the smart-center and scene-mode callbacks open the overlays. The gateway window reports sync
 * progress back through this class, which forwards it to the smart-center and scene-mode panels.
 * onBackPressed lets the host close an open overlay first.
 */
package com.Ixtato.Fragments.Main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Ixtato.Fragments.Base.BaseFragment;
import com.Ixtato.Fragments.Main.Device.DeviceFragment;
import com.Ixtato.Fragments.Main.Gateway.SelectGatewayFragment;
import com.Ixtato.Fragments.Main.LocalWeather.LocalWeatherFragment;
import com.Ixtato.Fragments.Main.OtherDevice.OtherDeviceFragment;
import com.Ixtato.Fragments.Main.Room.SelectRoomFragment;
import com.Ixtato.Fragments.Main.RoomAir.RoomAirFragment;
import com.Ixtato.Fragments.Main.SceneMode.SceneModeFragment;
import com.Ixtato.Fragments.Main.SmartCenter.SmartCenterFragment;
import com.smart.yijiasmarthouse.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainFragment extends Fragment implements SelectGatewayFragment.SyncCallBack{


    /**
     * These Bundle keys are shared by newInstance, which writes them, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private FragmentManager manager;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private SmartCenterFragment smartCenterFragment; //智能中心控件
    private LocalWeatherFragment localWeatherFragment; //本地天气控件
    private RoomAirFragment roomAirFragment; //房间空气控件
    private SceneModeFragment sceneModeFragment; //情景模式控件
    private DeviceFragment deviceFragment; //全部设备控件
    private OtherDeviceFragment otherDeviceFragment; //其它设备
    private SelectGatewayFragment selectGatewayFragment; //同步网关窗口
    private SelectRoomFragment selectRoomFragment; //选择房间窗口
    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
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
        return inflater.inflate(R.layout.fragment_main, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the manager that holds MainFragment itself, so the panels become its siblings;
        // that is why the restore loop below must skip this.
        manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After a recreation the manager restores the earlier panels on its own; removing the ones
        // that sit in this screen's containers before adding fresh ones keeps each container from
        // holding two copies, and keeps the fields from pointing at instances that are not on
        // screen.
        if (savedInstanceState != null && manager.getFragments() != null) {
            for (Fragment restored : manager.getFragments()) {
                if (restored != null && restored != this && isPanelContainer(restored.getId())) {
                    transaction.remove(restored);
                }
            }
        }
        //智能中心
        smartCenterFragment = new SmartCenterFragment();
        transaction.add(R.id.smart_center_root_view, smartCenterFragment);
        // This is set before commit, so it is already in place when BaseFragment.onActivityCreated
        // checks it and attaches the listener to the panel's rootView.
        smartCenterFragment.clickCallBack = new BaseFragment.ClickCallBack() {
            @Override
            public void click() {
                Log.e("MainFragment", "点击了智能中心"); //显示选择网关界面
                // selectGatewayFragment is assigned further down in this method, but this code
                // runs only on a later click, by which time the field is set.
                showFragment(selectGatewayFragment,true);
                selectGatewayFragment.downLoadGateway();
            }
        };
        //本地天气
        localWeatherFragment = new LocalWeatherFragment();
        transaction.add(R.id.local_weather_root_view, localWeatherFragment);
        //房间空气
        roomAirFragment = new RoomAirFragment();
        transaction.add(R.id.room_air_root_view, roomAirFragment);
        roomAirFragment.clickCallBack = new BaseFragment.ClickCallBack() {
            @Override
            public void click() {
                Log.e("MainFragment", "点击了房间空气");
            }
        };
        //情景模式
        sceneModeFragment = new SceneModeFragment();
        transaction.add(R.id.scene_mode_root_view, sceneModeFragment);
        // This panel defines its own ClickCallBack with a location button, rather than the single
        // click of the base interface.
        sceneModeFragment.clickCallBack = new SceneModeFragment.ClickCallBack() {
            @Override
            public void clickLocation() {
                Log.e("MainFragment", "点击了情景模式的位置按键");
                //显示选择房间窗口
                showFragment(selectRoomFragment, true);
                // With no room chosen yet, an empty ID is passed; otherwise the chosen room's ID
                // is passed on.
                if (sceneModeFragment.selectRoom == null){
                    selectRoomFragment.show(0, "");
                }else {
                    selectRoomFragment.show(0, sceneModeFragment.selectRoom.ID);
                }
                // The scene-mode panel receives the room picked in the window; this assignment is
                // repeated on each click.
                selectRoomFragment.selectRoomCallBack = sceneModeFragment;
            }
        };
        //全部设备
        deviceFragment = new DeviceFragment();
        transaction.add(R.id.device_root_view, deviceFragment);
        // Every device and other-device callback only logs.
        deviceFragment.clickCallBack = new DeviceFragment.ClickCallBack() {
            @Override
            public void clickLocation() {
                Log.e("MainFragmnet", "点击了设备的位置按键");
            }

            @Override
            public void clickFiltrate() {
                Log.e("MainFragmnet", "点击了设备的筛选按键");
            }

            @Override
            public void clickSetting() {
                Log.e("MainFragmnet", "点击了设备的设置按键");
            }

            @Override
            public void clickAddInfraredDevice() {
                Log.e("MainFragmnet", "点击了设备的添加红外设备按键");
            }

            @Override
            public void clickAddSmartDevice() {
                Log.e("MainFragmnet", "点击了设备的添加智能设备按键");
            }
        };
        //其他设备
        otherDeviceFragment = new OtherDeviceFragment();
        transaction.add(R.id.other_device_root_view , otherDeviceFragment);
        otherDeviceFragment.clickCallBck = new OtherDeviceFragment.ClickCallBck() {
            @Override
            public void clickCenterAir() {
                Log.e("MainFragment", "点击了中央空调");
            }

            @Override
            public void clickSmartWater() {
                Log.e("MainFragment", "点击了智慧净水机");
            }

            @Override
            public void clickSuspendMonitor() {
                Log.e("MainFragment", "点击了悬浮监控");
            }

            @Override
            public void clickSecurityDevice() {
                Log.e("MainFragment", "点击了安防设备");
            }
        };
        //选择网关窗口
        selectGatewayFragment = new SelectGatewayFragment();
        // Both overlays share root_view, so they stack over the panels; their visibility is
        // switched with show and hide instead of removing them.
        transaction.add(R.id.root_view, selectGatewayFragment);
        selectGatewayFragment.hideCallBack = new SelectGatewayFragment.HideCallBack() {
            @Override
            public void hide() {
                showFragment(selectGatewayFragment,false);
            }
        };
        // Routes sync progress from the gateway window to syncStart, syncSucceed and syncFailed
        // below.
        selectGatewayFragment.syncCallBack = this;
        //选择房间窗口
        selectRoomFragment = new SelectRoomFragment();
        transaction.add(R.id.root_view, selectRoomFragment);
        selectRoomFragment.hideCallBack = new SelectRoomFragment.HideCallBack() {
            @Override
            public void hide() {
                showFragment(selectRoomFragment, false);
            }
        };
        // Only the room window is hidden here, through a separate transaction from showFragment;
        // the gateway window gets no hide call in this method.
        showFragment(selectRoomFragment, false);
        // commit is asynchronous, so the panels' lifecycle, and with it their click wiring, runs
        // after this method returns.
        transaction.commit();
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails right at attach with a
        // RuntimeException, rather than on first use.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach, so onButtonPressed does nothing while the fragment is
        // unattached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }



    @Override
    public void syncStart() {
        // Each sync event goes to both panels in the same order; both must exist, which holds once
        // onActivityCreated has run, since the gateway window is created there too.
        smartCenterFragment.syncStart();
        sceneModeFragment.syncStart();
    }

    @Override
    public void syncSucceed() {
        smartCenterFragment.syncSucceed();
        sceneModeFragment.syncSucceed();
    }

    @Override
    public void syncFailed() {
        smartCenterFragment.syncFailed();
        sceneModeFragment.syncFailed();
    }
    /**
     * Returns true when at least one overlay was open. Both overlays are checked independently, so
     * if both are visible, one press hides both and returns true; if neither is visible, it
     * returns false and nothing changes.
     */
    public boolean onBackPressed(){
        boolean intercept = false;
        if (selectGatewayFragment != null && !selectGatewayFragment.isHidden()){
            showFragment(selectGatewayFragment,false);
            intercept = true;
        }
        if (selectRoomFragment != null && !selectRoomFragment.isHidden()){
            showFragment(selectRoomFragment,false);
            intercept = true;
        }
        return intercept;
    }
    /**
     * Lists every container this screen adds fragments to; it is used to pick which restored
     * fragments to remove.
     */
    private boolean isPanelContainer(int id){
        return id == R.id.smart_center_root_view || id == R.id.local_weather_root_view
                || id == R.id.room_air_root_view || id == R.id.scene_mode_root_view
                || id == R.id.device_root_view || id == R.id.other_device_root_view
                || id == R.id.root_view;
    }

    /**
     * Each call commits its own transaction; a null fragment is ignored, and manager must already
     * be set by onActivityCreated.
     */
    private void showFragment(BaseFragment fragment,boolean show){
        if (fragment != null){
            FragmentTransaction transaction = manager.beginTransaction();
            if (show){
                transaction.show(fragment);
            }else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }

    }
}
