/*
 * Fragment that shows the fragment_device_add layout and remembers which floor and room it was
 * created for.
 */
package com.smart.yijiasmarthouse.floor;

import android.os.Bundle;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.BaseFragment;

public class DeviceAddFragment extends BaseFragment {


    private int floorId;
    private int roomId;

    public DeviceAddFragment() {
    }

    /**
     * The ids travel in the arguments Bundle so they are restored when the platform recreates the
     * fragment through the empty constructor.
     */
    public static DeviceAddFragment newInstance(int floorID,int roomID) {
        DeviceAddFragment fragment = new DeviceAddFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("floorID",floorID);
        bundle.putInt("roomID",roomID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_add;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Both ids default to 0 when the key is absent.
        floorId = bundle.getInt("floorID", 0);
        roomId = bundle.getInt("roomID", 0);
    }
}
