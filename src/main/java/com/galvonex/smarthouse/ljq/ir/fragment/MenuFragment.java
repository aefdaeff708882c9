/*
 * Shows the infrared devices passed in the fragment arguments as a list of icon-and-name rows.
 * Tapping a row closes the menu and asks the host IRActivity to open the control fragment for that
 * device's category, passing the device's details in a Bundle. If that category already matches
 * what the activity reports as shown, the tap is only logged.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import SmartHouse.PSTools.PSTool;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.List;

/**
 * 描述：红外子菜单　
 * 
 */
public class MenuFragment extends Fragment {
    private List<DeviceDTO> mDevices;
    private IRActivity mActivity;
    private View mRoot;
    private ListView mLv_irdevices;
    private DevicesAdapter mDeviceAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        // The host must be an IRActivity, or this cast throws ClassCastException; the click
        // handler later calls back into it.
        mActivity = (IRActivity) getActivity();
        //从activity中获取传递过来的数据集合
        mDevices = getArguments().getParcelableArrayList("irdevices");
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // mRoot is kept so that initView can look up the list after the activity is created.
        mRoot = inflater.inflate(R.layout.ft_ir_menu_irdevice, null);
        return mRoot;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first because initData and initEvent both use mLv_irdevices, which it
        // assigns.
        initView();
        initData();
        initEvent();
        super.onActivityCreated(savedInstanceState);
    }



    private void initView() {
        mLv_irdevices = (ListView) mRoot.findViewById(R.id.lv_ft_ir_menu_irdevices);
    }

    private void initData() {
        // An adapter that already exists is reused rather than rebuilt when the view is created
        // again.
        if (mDeviceAdapter == null) {
            mDeviceAdapter = new DevicesAdapter();
        }
        mLv_irdevices.setAdapter(mDeviceAdapter);
    }

    private void initEvent() {
        mLv_irdevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map one-to-one onto mDevices, so the tapped position indexes the
                // list directly.
                DeviceDTO dto = mDevices.get(position);
                // Comparing the category id with getIsShowFragment avoids replacing the fragment
                // with one of the same category.
                if(dto.get_cateID()==mActivity.getIsShowFragment()){
                    LogUtils.sf("当前显示的就是该fragment,不需要替换!");
                }else {
                    mActivity.closeMenu();
                    // Every target fragment receives the same keys: the address, name and study
                    // type, plus controlp_key set to true.
                    Bundle b=new Bundle();
                    b.putString("address", dto.get_address());
                    b.putString("deviceName", dto.get_name());
                    b.putInt("studyType", dto.getStudyType());
                    b.putBoolean("controlp_key", true);
                    // device category ids
                    switch (dto.get_cateID()) {
                        // Category ids with no case here close the menu without opening any
                        // fragment.
                        case 110:
                            mActivity.gotoTVFragment(b);
                            break;
                        case 120:
                            mActivity.gotoAIRFragment(b);
                            break;
                        case 140:
                            mActivity.gotoFANSFragment(b);
                            break;
                        case 150:
                            mActivity.gotoDVDFragment(b);
                            break;
                        case 180:
                            mActivity.gotoPJTFragment(b);
                            break;
                        case 190:
                            mActivity.gotoSTBFragment(b);
                            break;
                        case 200:
                            mActivity.gotoIPTVFragment(b);
                            break;
                    }
                }
            }
        });
    }

    private class DevicesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows mDevices, the list read from the arguments in onCreate.
            return mDevices.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position itself rather than the DeviceDTO; the click handler reads
            // devices from mDevices instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,ViewGroup parent) {
            // A new row view is inflated on every call.
            View view = View.inflate(getActivity(), R.layout.item_imageview_textview, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item_textview);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_item_imageview);
            tv.setText(mDevices.get(position).get_name());
            DeviceDTO dto=mDevices.get(position);
            // The icon is looked up by name as a drawable in the package that PSTool.getPageName
            // returns; getIdentifier gives 0 when no resource has that name.
            int resId = getResources().getIdentifier(dto.get_imagePath(), "drawable", PSTool.getPageName());
            iv.setBackgroundResource(resId);
            return view;
        }
    }

}
