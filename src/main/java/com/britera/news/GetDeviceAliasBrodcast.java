/*
 * The receiver's onReceive hands work to a new thread that calls TMJL_Support.downloadDeviceInfo
 * with the received context. The other methods are private or standalone helpers that post form
 * data to the device-info endpoint. They read or send device-type lists with type "1" or "2".
 * downloadDevice fetches the cloud device list and keeps devices whose type is empty or the text
 * "null". It matches them by address against the local database and looks up each type from the
 * local image path with TMJL_Support.getDeviceType. It posts the matches as a JSON array only when
 * there is at least one.
 */
package com.britera.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.GARDANO.TMJL_Support;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.britera.news.util.ManageDeviceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 接收设备列表同步完成  之后下载出本地设备的别名
 */
public class GetDeviceAliasBrodcast extends BroadcastReceiver {

    /**
     * Read by downloadDevice for the local database query. It is separate from the onReceive
     * parameter of the same name, which the thread below captures.
     */
    public Context context;

    /**
     * onReceive runs on the main thread, so the download goes to a new thread and onReceive
     * returns right after starting it.
     */
    @Override
    public void onReceive(Context context, Intent inten) {
        System.out.println("获取设备别名完成！！！");
        Thread th = new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                new TMJL_Support().downloadDeviceInfo( context );
            }
        };
        th.start();
    }

    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
        }
    }

    /**
     * Sends a blocking form POST and returns the UTF-8 body only for HTTP 200, or an empty string
     * for any other status. I/O errors are thrown to the caller, so it has to run off the Android
     * main thread.
     */
    public String getReultForHttpPost() throws ClientProtocolException, IOException {
        String path = "http://203.0.113.10/oa2/deviceinfo.php"; //上传服务器的路径
        HttpPost post = new HttpPost(path); // 创建HttpPost对象
        List <NameValuePair> params = new ArrayList <NameValuePair>(); // 存放参数
//      参数名称及传递的参数
        params.add(new BasicNameValuePair("userName", "10000000000"));
        params.add(new BasicNameValuePair("type", "1"));

        // Encodes the name/value pairs as a UTF-8 form body.
        post.setEntity(new
                UrlEncodedFormEntity(params, "UTF-8"));
// 发送请求
        HttpClient httpClient = new DefaultHttpClient();
// 得到httpResponse的实例化
        HttpResponse httpResponse = httpClient.execute(post);
// 判断是够请求成功 						
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            // 获取返回的数据					
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            return result;
        }
        return "";
    }

    /**
     * Requests the type "1" list. It is parsed on OkHttpUtils' background path in
     * parseNetworkResponse, and the result then goes to onResponse.
     */
    private void getNeedTypeDevices()
    {
        System.out.println("从天猫精灵下载需要更新类型的设备");
        Map <String, String> p = new HashMap <String, String>();
        p.put("userName", "10000000000");
        p.put("type", "1");

        OkHttpUtils.post().url("http://203.0.113.10/oa2/deviceinfo.php").params(p).build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response, int arg1) throws Exception {
                System.out.println("请求1返回:" + response.message());
                // The body can be read only once, so the next line prints the body object, not its
                // text again.
                String json = response.body().string();
                System.out.println("请求1回复body:" + response.body());
                System.out.println("请求1回复:" + json);

                List <Map <String, String>> list = new ArrayList <Map <String, String>>();
                try
                {
                    Gson gson = new Gson();
                    // With raw ArrayList, Gson fills the list with generic map objects. A parse
                    // error is caught, and the already empty list is returned.
                    list = gson.fromJson( json, ArrayList.class );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                return list;
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                System.out.println("请求失败:" + arg1);

            }

            @Override
            public void onResponse(Object result, int arg1) {
                // Expects the list returned by parseNetworkResponse above and only logs it.
                Log.e("天猫精灵", ((ArrayList) result).toString() );

            }
        });
    }

    /**
     * Posts a type "2" update built from a fixed one-element deviceList string and the current
     * CrashApplication user name.
     */
    private void uploadDeviceType()
    {
        Map <String, String> p = new HashMap <>();
        p.put("userName", CrashApplication.userNmae);
        p.put("type", "2");
        String deviceList = "[{\"deviceType\": \"88\", \"dbId\": \"4445\", \"deviceId\": \"2072\"}]";
        p.put("deviceList", deviceList);

        OkHttpUtils.post().url("https://devices.smarthome.example/oa2/deviceinfo.php").params(p).build().execute(new Callback() {

            @Override
            public void onResponse(Object result, int arg1) {
                System.out.println("更新1成功:" + result);
            }

            @Override
            public Object parseNetworkResponse(Response response, int arg1) throws Exception {
                System.out.println("更新1返回:" + response.message());
                String json = response.body().string();
                System.out.println(json);
                // This constant, not the server text, is the result that onResponse receives.
                return "更新1字符串";
            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                System.out.println("更新1失败:" + arg1);
            }
        });
    }

    /**
     * Works in three steps: it queries the cloud devices, filters those with no type, and matches
     * them with local devices. Matches that have a positive type are then posted back.
     */
    private void downloadDevice() {

        JSONObject param = new JSONObject();
        param.put("userToken", CrashApplication.userToken);
        param.put("gmbrUsername", CrashApplication.userNmae);
        param.put("ggwyIdentifying", CrashApplication.mac);
        // Only page 0 is requested, with up to 200 devices.
        param.put("pageIndex", "0");
        param.put("pageSize", "200");

        ManageDeviceUtil.getResponseInfo(param, "https://api.smarthome.example:18081/gateway/app/device/queryDevice.json", new MyCallBack<DeviceInfoResponse>(DeviceInfoResponse.class, CrashApplication.getInstance(), true) {
            @Override
            public void onResponse(DeviceInfoResponse response) {
                System.out.println(response.toString());
                if (response.code.equals("2000")) {
                    List <DeviceInfoResponse.Device> list = response.data.deviceList;
                    System.out.println("下载设备数量:" + list.size());
                    List<DeviceInfoResponse.Device> uploadList = new ArrayList<DeviceInfoResponse.Device>();
                    for (int i = 0; i < list.size(); i++) {
                        DeviceInfoResponse.Device device = list.get( i );
                        // A device needs a type when gdveType is empty or holds the literal text
                        // "null".
                        if (device.gdveType.isEmpty() || device.gdveType.equals( "null" ))
                        {
                            System.out.println( "需要更新类型:" + device.gdveId + ":" +device.gdveAddress  );
                            uploadList.add( device ); //需要更新云服务器
                        }
                        else
                            System.out.println( device.gdveId + ":" +device.gdveAddress + ":" + device.gdveType );
                    }
                    System.out.println("需要更新类型设备数量：" + uploadList.size());

                    //匹配本地已登记过的设备
                    List<DeviceDTO> devices = DBDevice.getAllDeviceList(context);
                    System.out.println("本地设备数量："+devices.size());

                    List<Map <String, String>> uD = new ArrayList<Map <String, String>>();
                    JSONArray jsonList = new JSONArray();
                    for (int i = 0; i < uploadList.size(); i++) {

                        DeviceInfoResponse.Device device = uploadList.get(i);
                        // Addresses are compared in lower case, so a cloud "AB12" matches a local
                        // "ab12".
                        String s1 = device.gdveAddress.toLowerCase();
                        for (int j = 0; j < devices.size(); j++) {
                            DeviceDTO deviceItem = devices.get(j);
                            String s2 = deviceItem.get_address().toLowerCase();
                            if (s1.equals( s2 ))
                            {
                                String img = deviceItem.get_imagePath();
                                int type = TMJL_Support.getDeviceType( img );
                                // A type of zero or less is skipped. The loop still breaks, so
                                // later local rows with the same address are not tried.
                                if (type > 0)
                                {
                                    System.out.println(s2 + " : " + img + " : " + type);
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put( "dbId", device.gdveId );
                                    map.put( "deviceId", device.gdveAddress );
                                    // This is string concatenation, not addition: a type of 7
                                    // becomes "7100".
                                    map.put( "deviceType", type + "100" );
                                    uD.add( map );

                                    jsonList.add( map );

                                }
                                break;
                            }
                        }
                    }

                    System.out.println("jsonList:" + jsonList.toJSONString());

                    // 如果没有数据 就不用去更新了。
                    if (jsonList.size() > 0)
                    {
                        Map <String, String> p = new HashMap <>();
                        p.put("userName", CrashApplication.userNmae);
                        p.put("type", "2");
                        //发送类似这样的参数   deviceList=jsonList
                        p.put("deviceList", jsonList.toJSONString() );
                        System.out.println("p:" + p.toString());

                        OkHttpUtils.post().url( "https://devices.smarthome.example/oa2/deviceinfo.php" ).params( p ).build().execute( new Callback() {

                            @Override
                            public void onResponse(Object result, int arg1) {
                                System.out.println("更新成功:" + result);
                            }

                            @Override
                            public Object parseNetworkResponse(Response response, int arg1) throws Exception {
                                System.out.println("更新返回:" + response.message());
                                String json = response.body().string();
                                System.out.println(json);
                                // This constant becomes the result logged in onResponse above.
                                return "更新字符串";
                            }

                            @Override
                            public void onError(Call arg0, Exception arg1, int arg2) {
                                System.out.println("更新失败:" + arg1);
                            }
                        } );
                    }
                }
            }
        });
    }
}
