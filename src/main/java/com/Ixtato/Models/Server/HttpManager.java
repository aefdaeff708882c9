/*
 * Sends gateway list, unbind and rename requests for the logged-in user and reports the outcome
 * through a caller-supplied callback. Each public method builds a JSON body holding the username
 * and token kept on CrashApplication, then hands it to request. request encrypts the body with
 * AESOperator and posts it as a form field next to an app id through OkHttpUtils. Replies are
 * parsed into GatewayInfoResponse by MyCallBack; code "2000" means success, and any other code
 * shows the server's tip as a toast.
 */
package com.Ixtato.Models.Server;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.scott.crash.CrashApplication;
import com.britera.news.GatewayInfoResponse;
import com.britera.news.MyCallBack;
import com.britera.news.util.AESOperator;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {

    /**
     * Receives results on success; deleteGateway and updateGateway are called with null arguments
     * when the server rejects the request, so implementations must read null as failure.
     */
    public interface HttpCallBack{
        void gatewayList(List<GatewayInfoResponse.Gateway> gatewayList);
        void deleteGateway(String ggwyIdentifying);
        void updateGateway(String ggwyIdentifying ,String ggwyName);

    }
    /**
     * Requests the first page (pageIndex "0") of up to 200 gateways; on a non-2000 code only the
     * toast appears and gatewayList is never called.
     */
    public static void  downLoadGateway(Context mContext,HttpCallBack httpCallBack){
        JSONObject json = new JSONObject();
        json.put("gmbrUsername",CrashApplication.userNmae);
        json.put("userToken",CrashApplication.userToken);
        json.put("pageIndex", "0");
        json.put("pageSize","200");
        request(json, "https://api.smarthome.example:18081/gateway/app/device/queryGateway.json", new MyCallBack<GatewayInfoResponse>(GatewayInfoResponse.class, mContext,true){

            @Override
            public void onResponse(GatewayInfoResponse gatewayInfoResponse) {
                Log.e("HttpManager",gatewayInfoResponse.toString());
                if(!gatewayInfoResponse.code.equals("2000")){
                    ToastUtil.showToast(gatewayInfoResponse.tip);
                }else {
                    // A null callback still sends the request and shows toasts, but the result is
                    // dropped.
                    if (httpCallBack != null) {
                        List<GatewayInfoResponse.Gateway> ls = gatewayInfoResponse.data.gatewayList;
                        httpCallBack.gatewayList(ls);
                    }
                }
            }
        });

    }

    /**
     * Unbinds the gateway identified by gatewayMac; echoing the mac back on success lets the
     * caller know which entry to remove.
     */
    public static void  deleteGateway(Context mContext,String gatewayMac, HttpCallBack httpCallBack){

        JSONObject json = new JSONObject();
        json.put("gmbrUsername",CrashApplication.userNmae);
        json.put("userToken",CrashApplication.userToken);
        json.put("ggwyIdentifying",gatewayMac);
        request(json, "https://api.smarthome.example:18081/gateway/app/device/begUnbIndGateway.json", new MyCallBack<GatewayInfoResponse>(GatewayInfoResponse.class, mContext,true){

            @Override
            public void onResponse(GatewayInfoResponse gatewayInfoResponse) {

                if(!gatewayInfoResponse.code.equals("2000")){
                    ToastUtil.showToast(gatewayInfoResponse.tip);

                    if (httpCallBack != null) {
                        httpCallBack.deleteGateway(null);
                    }
                }else {
                    if (httpCallBack != null) {
                        httpCallBack.deleteGateway(gatewayMac);
                    }
                }
            }
        });

    }

    /**
     * Renames a gateway; on success both the mac and the new name are echoed back, on failure both
     * arguments are null.
     */
    public static void  modifyGatewayName(Context mContext,String gatewayName,String gatewayMac, HttpCallBack httpCallBack){

        JSONObject json = new JSONObject();
        json.put("gmbrUsername",CrashApplication.userNmae);
        json.put("userToken",CrashApplication.userToken);
        json.put("ggwyIdentifying",gatewayMac);
        json.put("ggwyName",gatewayName);
        request(json, "https://api.smarthome.example:18081/gateway/app/device/begUpdateGatewayInfo.json", new MyCallBack<GatewayInfoResponse>(GatewayInfoResponse.class, mContext,true){

            @Override
            public void onResponse(GatewayInfoResponse gatewayInfoResponse) {

                if(!gatewayInfoResponse.code.equals("2000")){
                    ToastUtil.showToast(gatewayInfoResponse.tip);

                    if (httpCallBack != null) {
                        httpCallBack.updateGateway(null,null);
                    }
                }else {
                    if (httpCallBack != null) {
                        httpCallBack.updateGateway(gatewayMac,gatewayName);
                    }
                }
            }
        });

    }

    /**
     *  封装发送网络请求
     */
    private static void request(JSONObject json,String url,MyCallBack myCallBack){

        // The server gets two form fields: appid and params, the latter being the encrypted JSON
        // text.
        Map<String, String> map = new HashMap<String, String>();
        try {
            // The parameters carry the user token, so only the URL is logged
            Log.e("HttpManager",url);
            map.put("appid","YOUR_APP_ID");
            map.put("params",AESOperator.getInstance().encrypt(json.toString(),"AES_KEY_16_CHARS"));
            // Without a callback nothing is posted at all.
            if(myCallBack != null) {
                OkHttpUtils.post().url(url).params(map).build().execute(myCallBack);
            }
        }catch (Exception e){
            // Encryption or request-building failures are only printed, so no callback fires and
            // the caller gets no result.
            e.printStackTrace();
        }
    }
}
