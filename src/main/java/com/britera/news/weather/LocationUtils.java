/*
 * Wraps a Baidu LocationClient in a lazily created singleton that reports one location result to a
 * listener the caller supplies. init must run before startLocation, stopLocation or isStarted,
 * because those methods use the client it builds. The client is set for GPS at high accuracy,
 * bd09ll coordinates, address lookup and a 15000 ms interval. When a result arrives, the callback
 * reports success or failure and then stops the client and unregisters itself.
 */
package com.britera.news.weather;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class LocationUtils {

    private static LocationUtils instance;
    private LocationClient mLocationClient = null;
    private Context context;
    private LocationListener mListener;
    private int mTryCount;

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        // Locking on the class ensures that concurrent first calls create only one instance.
        synchronized (LocationUtils.class) {
            if (instance == null)
                instance = new LocationUtils();
            return instance;
        }
    }

    public void init(Context context, LocationListener listener) {
        this.context = context;
        this.mListener = listener;
        // Calling init again replaces both the client and the listener, and the previous client is
        // not stopped here.
        mLocationClient = new LocationClient(context, getLocationClientOption(context,15000));// 声明LocationClient类
        System.out.println(mLocationClient);
        mLocationClient.registerLocationListener(mLocationListener);// 注册监听函数
    }

    public void startLocation() {
        mLocationClient.start();// 开启定位
    }

    public void stopLocation() {
        System.out.println("LocationUtils.stopLocation()"+mLocationClient);
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mLocationListener);// 注销掉监听
    }

    public boolean isStarted() {
        return mLocationClient.isStarted();
    }

    private LocationClientOption getLocationClientOption(Context context,int time) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(time); // 设置定位间隔
        option.setProdName("com.test");
        option.setIsNeedAddress(true); // 需要地址信息
        return option;
    }

    BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                mListener.failed();
                ToastUtil.showToast("定位失败");
            } else if (("" + location.getLongitude()).equals("4.9E-324")) {
                ToastUtil.showToast("定位失败，您的定位权限可能没有打开");
                mListener.failed();
            } else {
                mListener.succeed(location);
            }
            // The stop runs after every result, good or bad, and it unregisters this callback, so
            // init must run again before another startLocation can deliver anything.
            stopLocation();
        }
    };

    public interface LocationListener {
        void succeed(BDLocation location);
        void failed();
    }
}
