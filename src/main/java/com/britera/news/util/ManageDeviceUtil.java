/*
 * Sends device-management requests to a remote server and starts a local device resync. Each
 * request is built as JSON from session fields held in CrashApplication. It is AES-encrypted into
 * a "params" form field next to "appid" and posted asynchronously, and a MyCallBack subclass
 * handles the reply. A successful add saves the returned device id in SPUtils under DeviceIDKey
 * through the static context, and DeleteDevice later reads that id back, so an add made with a
 * Context must succeed before DeleteDevice can find an id. downloadDevices clears the local device
 * table, then broadcasts a sync command.
 */
package com.britera.news.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.GARDANO.TMJL_Support;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.news.AddDeviceResponse;
import com.britera.news.BaseResponse;
import com.britera.news.DeviceInfo;
import com.britera.news.GatewayInfoResponse;
import com.britera.news.MyCallBack;
import com.britera.news.constant.ServerApiUrl;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ManageDeviceUtil {
	
	/**
	 * Set by addDeviceInfo(…, Context) and DeleteDevice. The add-response handler saves the new
	 * device id only when this is non-null, so the four-argument add saves nothing unless a
	 * context was stored earlier.
	 */
	public  static  Context context;

	/**
	 * The JSON is serialized and encrypted into "params". If encryption throws, the stack trace is
	 * printed and the request is still sent with only "appid". When myCallBack is null, no request
	 * is made at all.
	 */
	public static void getResponseInfo(JSONObject json,String url,MyCallBack myCallBack) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("appid","YOUR_APP_ID");
		try {
			System.out.println(url+"---------------");

			p.put("appid","YOUR_APP_ID");
			p.put("params", AESOperator.getInstance().encrypt(json.toString(), "YOUR_AES_KEY"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		for (Map.Entry<String, String> entry : p.entrySet()) {
			System.out.println(entry.getKey()+"--"+entry.getValue());
		}
		if (myCallBack!=null) {
			// Asynchronous; the result reaches the caller only through myCallBack.onResponse.
			OkHttpUtils.post().url(url).params(p).build().execute(myCallBack);
		}
	}

	

	/**
	 * Stores the context before sending so the response handler can persist the device id. It
	 * passes no Callback, and imageFileName becomes the type string.
	 */
	public static void addDeviceInfo(String name,String address,String imageFileName,Context context){
		ManageDeviceUtil.context=context;
		addDeviceInfo(name,address,null,imageFileName);
	}

	/**
	 * ggwyIdentifying is sent as gdveAddress, while the gateway identifier field comes from
	 * CrashApplication.mac. The type string str is mapped by TMJL_Support.getDeviceType and sent
	 * as a decimal string, so a returned 3 becomes "3".
	 */
	public static void addDeviceInfo(final String name, final String ggwyIdentifying, final Callback callback,String str) {
		JSONObject json = new JSONObject();
		json.put("userToken",CrashApplication.userToken);
		json.put("gmbrUsername",CrashApplication.userNmae);
		json.put("ggwyIdentifying",CrashApplication.mac);
		json.put("gdveName", name);
		// A fresh random UUID each call, so repeating an add sends a different device identifier
		// every time.
		String uuid = UUID.randomUUID().toString();
		json.put("gdveIdentifying",uuid);

		String typestring = str;
		int type = TMJL_Support.getDeviceType(typestring);

		json.put("gdveType", ""+type);
		json.put("gdveAddress", ggwyIdentifying);
		json.put("gdveContent", "");
		json.put("gdveStatus", "00");
		json.put("gdveItemno", "");
		json.put("gdveDescribe", "");
		getResponseInfo(json, "https://gateway.example:18081/gateway/app/device/addDevice.json", new MyCallBack<AddDeviceResponse>(AddDeviceResponse.class, CrashApplication.getInstance(), true) {
			@Override
			public void onResponse(AddDeviceResponse response) {
				System.out.println(response.toString());
				// Only code "2000" counts as success; any other code is ignored without notice.
				if (response.code.equals("2000")) {
					if (callback!=null){
						callback.success();
					}
					System.out.println("设备添加成功");
					String id = response.data.gdveId;
					// Subscribers on this RxBus tag receive the server-assigned id together with
					// the address that was sent.
					RxBus.get().post("EVENT_UPDATE_DEVICE_INFO",new DeviceInfo(id,ggwyIdentifying));
					if (ManageDeviceUtil.context !=null) {
						SPUtils.saveData(ManageDeviceUtil.context, ServerApiUrl.DeviceIDKey,id);
					}
				}
			}
		});
	}

	/**
	 * Deletes the device whose id was saved by a successful add. It returns early when the context
	 * is null or no id is stored, because the read defaults to "".
	 */
	public static void DeleteDevice(Context context){
		if (context==null){
            Log.e("服务器操作", "删除设备失败,上下文 = null");
            return;
        }
		ManageDeviceUtil.context =context;
		String deviceID= SPUtils.readData(context,ServerApiUrl.DeviceIDKey,"");
		if (deviceID.isEmpty()){
			Log.e("服务器操作","删除设备失败,设备ID不存在");
			return;
		}
		Log.e("服务器操作","删除设备:"+deviceID);

		JSONObject json = new JSONObject();
		json.put("userToken",CrashApplication.userToken);
		json.put("gmbrUsername",CrashApplication.userNmae);
		json.put("gdveId",deviceID);
		getResponseInfo(json, "https://gateway.example:18081/gateway/app/device/removeDevice.json", new MyCallBack<BaseResponse>(BaseResponse.class, CrashApplication.getInstance(), true) {
			@Override
			public void onResponse(BaseResponse response) {
				System.out.println(response.toString());
				if (!response.code.equals("2000")) {
					Log.e("服务器操作","删除设备回复失败:"+response.tip);
				}else {
					Log.e("服务器操作","删除设备回复成功");
				}
			}
		});
	}

	/**
	 * Resolves the server id from CrashApplication.map by device name. The response is only
	 * printed.
	 */
	protected void deleteDevice(final String name) {
		JSONObject json = new JSONObject();
		json.put("userToken",CrashApplication.userToken);
		json.put("gmbrUsername",CrashApplication.userNmae);
		json.put("gdveId", CrashApplication.map.get(name));
		getResponseInfo(json, "https://gateway.example:18081/gateway/app/device/removeDevice.json", new MyCallBack<BaseResponse>(BaseResponse.class, CrashApplication.getInstance(), true) {
			@Override
			public void onResponse(BaseResponse response) {
				System.out.println(response.toString());
				if (!response.code.equals("2000")) {
				}
			}
		});
	}


	   /**
	    * Requests the first page of gateways (index "0", size "20"). The server's tip is shown on
	    * failure, and a prompt is shown when the returned list is empty.
	    */
	   public static void downloadGateway(final String name, final String ggwyIdentifying, final Callback callback) {
		      JSONObject json = new JSONObject();
		      json.put("gmbrUsername",CrashApplication.userNmae);
		      json.put("userToken",CrashApplication.userToken);
		      json.put("pageIndex", "0");
		      
		      json.put("pageSize", "20");
		      getResponseInfo(json, "https://gateway.example:18081/gateway/app/device/queryGateway.json", new MyCallBack<GatewayInfoResponse>(GatewayInfoResponse.class, CrashApplication.getInstance(), true) {
				@Override
				public void onResponse(GatewayInfoResponse response) {
					System.out.println(response.toString());
					if (!response.code.equals("2000")) {
						ToastUtil.showToast(response.tip);
					}else {
						List<GatewayInfoResponse.Gateway> gatewayList = response.data.gatewayList;
						if (gatewayList.size()==0) {
							ToastUtil.showToast("请先添加网关");
						}
					}
				}
			});
	   }

	/**
	 * Order matters: the loading flag, mac and authority are set, and local DBDevice rows are
	 * wiped, before the broadcast. That way the socket service receiving COMMAND 30000 for ADDRESS
	 * repopulates an empty table.
	 */
	public static  void  downloadDevices(Context context,String mac,int authority){

		CrashApplication.loading = true;
		CrashApplication.mac=mac;
		DBDevice.deleteAll(context);
		CrashApplication.authority=authority;
		Intent intent1 = new Intent();
		intent1.putExtra("isAutoConn", "syndata");
		intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent1.putExtra("COMMAND", 30000);
		intent1.putExtra("ADDRESS", mac);
		context.sendBroadcast(intent1);
	}



	/**
	 * Same sequence as the Context overload, using the application instance for both the database
	 * wipe and the broadcast.
	 */
	public static  void  downloadDevices(String mac,int authority){

		CrashApplication.loading = true;
		CrashApplication.mac=mac;
		DBDevice.deleteAll(CrashApplication.getInstance());
		CrashApplication.authority=authority;
		Intent intent1 = new Intent();
		intent1.putExtra("isAutoConn", "syndata");
		intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intent1.putExtra("COMMAND", 30000);
		intent1.putExtra("ADDRESS", mac);
		CrashApplication.getInstance().sendBroadcast(intent1);
	}

	/**
	 * Invoked only when an add returns code "2000".
	 */
	public interface Callback{
		void success();
	}
}
