/*
 * Scans the local network for devices through the ShakeManager singleton while a loading view is
 * shown, and collects each reported LocalDevice. When the scan completes, it stores the devices
 * not yet in the video database, posts an "EVENT_VIDEO" RxBus event and closes. A failed scan
 * closes the screen without saving anything. Destroying the screen stops a scan that is still
 * running.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;

import com.hwangjr.rxbus.RxBus;
import com.jwkj.device.entity.LocalDevice;
import com.jwkj.device.shake.ShakeListener;
import com.jwkj.device.shake.ShakeManager;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.britera.news.MyBaseActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class SearchDeviceActivity extends MyBaseActivity
{
    /**
     * Filled by the scan callback and read once in onCompleted. As a TreeSet it keeps devices that
     * compare equal only once, so a device reported twice is saved once.
     */
    private Set<LocalDevice> devices = new TreeSet<>();

    public static void startActivity(Context context)
    {
        Intent intent = new Intent(context, SearchDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID()
    {
        return R.layout.activity_search_device;
    }

    @Override
    public void init()
    {
        showLoading();
        // The scan starts as soon as the layout is set up, and the loading view stays until
        // onError or onCompleted dismisses it.
        onScan();
    }

    private void onScan()
    {
        ShakeManager.getInstance().shaking(new ShakeListener()
        {
            @Override
            public void onNext(LocalDevice localDevice)
            {
                devices.add(localDevice);
                System.out.println("拿到结果了" + localDevice.toString());
            }

            @Override
            public void onStart()
            {
                super.onStart();
                System.out.println("开始搜索了");
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                System.out.println("失败了" + e + "\n\n");
                dismissLoading();
                finish();
            }

            @Override
            public void onCompleted()
            {
                super.onCompleted();
                System.out.println("扫描完成了");
                System.out.println("接收到的个数为：\" + devices.size()");
                for (LocalDevice device : devices)
                    System.out.println(device);
                // If the table is empty, every found device is saved. Otherwise each device id is
                // checked against every stored DevID and saved only when none matches; for
                // example, stored {A} and found {A, B} saves just B.
                ArrayList<VideoDTO> list = DBVideoDAO.getVideoList(SearchDeviceActivity.this);
                if (list == null || list.size() == 0)
                {
                    for (LocalDevice device : devices)
                        DBVideoDAO.saveVideo(SearchDeviceActivity.this, new VideoDTO(device.getId(), device.getId(), device.getName(), "123"));
                }
                else
                {
                    //插入存储数据库
                    for (LocalDevice device : devices)
                    {
                        boolean isHave = false;
                        for (VideoDTO dto : list)
                        {
                            if (device.getId().equals(dto.getDevID()))
                            {
                                isHave = true;
                            }
                        }
                        if (!isHave)
                        {
                            DBVideoDAO.saveVideo(SearchDeviceActivity.this, new VideoDTO(device.getId(), device.getId(), device.getName(), "123"));
                        }
                    }
                }
                dismissLoading();
                // Posting after the inserts means the new rows already exist when the event is
                // delivered.
                RxBus.get().post("EVENT_VIDEO", new VideoEvent(888));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Checking isShaking first limits closeShake to a scan still in progress, such as when the
        // user leaves before onCompleted.
        if (ShakeManager.getInstance().isShaking())
            ShakeManager.getInstance().closeShake();
    }
}
