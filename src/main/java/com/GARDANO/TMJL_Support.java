/*
 * Syncs device types with a remote HTTP endpoint. downloadDeviceInfo posts a type-1 request and
 * parses the reply as a list of device maps. judgeUploadDeviceInfo matches each entry by address
 * against the local device database and works out the local type from the device's image name.
 * Entries whose types differ are posted back by uploadDeviceInfo as a type-2 request. The context
 * field is set by downloadDeviceInfo and read by judgeUploadDeviceInfo, so the download must run
 * first. All HTTP calls block the calling thread, and failures are only logged.
 */
package com.GARDANO;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TMJL_Support {
	
	/**
	 * Holds the context passed to downloadDeviceInfo; judgeUploadDeviceInfo uses it to reach the
	 * device database.
	 */
	Context context;
	
	/**
	 * 从服务器下载设备信息，检查设备类型是否需要更新
	 */
	public void downloadDeviceInfo(Context ctx){ 
		context = ctx;
		Log.e("TMJL","天猫精灵下载设备");
		HttpPost httpRequest = new HttpPost("https://smarthome.example/oa2/deviceinfo.php"); 
    	JSONObject obj = new JSONObject();
		try {
			obj.put("userName", CrashApplication.userNmae);  
			obj.put("type", "1");           
    		StringEntity se= new StringEntity(obj.toString(),"UTF-8");
			httpRequest.setEntity(se);  
			
			MyHttpClient mhc = new MyHttpClient();
	    	// Connect and read timeouts are both 2000 ms.
	    	DefaultHttpClient client = mhc.getHttpClient(2000, 2000); 
			HttpResponse response = client.execute(httpRequest);
    		String ret = EntityUtils.toString(response.getEntity());  
    		Log.e("TMJL",ret);
    		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	    	try {
	    		// The reply must be a JSON array of objects carrying deviceId, deviceType and
	    		// dbId. A parse failure is caught below, so nothing is uploaded.
	    		list = new Gson().fromJson(ret,ArrayList.class);
	    		Log.e("TMJL",list.toString());
	    		if(list.size()>0){
					Log.e("TMJL","下载需要更新的设备数量:"+list.size());
					Thread.sleep(500);
					judgeUploadDeviceInfo(list);
				}else{
					Log.e("TMJL","没有下载需要更新的设备");
				}
	    	} catch (Exception e2) {
	    		e2.printStackTrace();
	    	}
		} catch (Exception e1) {
			Log.e("TMJL","异常");
			e1.printStackTrace();
		} 
	}
	
	/**
	 * 判断上传服务器的设备类型是否需要修改
	 */
	private void judgeUploadDeviceInfo(List<Map<String,String>> list) {
		// Remote entries are compared with every local device, taking O(remote × local) steps.
		List<DeviceDTO> localList = DBDevice.getAllDeviceList(context);
		System.out.println("本地设备数量："+localList.size());
		Map<String,String> uploadDevice = null;
        DeviceDTO localDevice = null;
        JSONArray jsonList = new JSONArray();
        Map<String,String> map = null;
        
        for(int i=0;i<list.size();i++){
        	uploadDevice = list.get(i);
        	String uploadAddress = uploadDevice.get("deviceId");
        	String  typeStr =  uploadDevice.get("deviceType"); 
        	// Stays -1 when deviceType is missing or not an integer. Because the check below needs
        	// type >= 0, such entries always queue a correction once their address matches.
        	int type = -1;
        	try{
        		type = Integer.parseInt(typeStr); 
        	}catch(Exception e){}
        	
        	for(int j=0;j<localList.size();j++){ 
        		localDevice = localList.get(j);  
        		// Only the local address is lower-cased. A remote deviceId of "00ab" matches a
        		// local "00AB", but a remote "00AB" matches nothing.
        		String localAddress = localDevice.get_address().toLowerCase();  
            	if(uploadAddress.equals(localAddress)){
            		String imageFileName = localDevice.get_imagePath();  
            		int localType = getDeviceType(imageFileName);
            		// An empty branch means the types agree. For example, remote type "3" with
            		// local image "light2" (type 3) queues nothing, while local "dimmlight" queues
            		// deviceType "9" for that dbId.
            		if(type>=0 && type == localType){ 
            		}else{
            			System.out.println(localAddress+" : "+imageFileName+" : "+localType);
            			map = new HashMap<String, String>();        			
            			map.put("dbId", uploadDevice.get("dbId"));
            			map.put("deviceId", uploadDevice.get("deviceId")); 
            			map.put("deviceType", localType+""); 
            			jsonList.add(map);
            		}
            		// The search stops at the first local device with the same address.
            		break; 
            	}
            }
        } 
        
        System.out.println("jsonList:"+jsonList.toJSONString());
        if(jsonList.size()>0){
        	Log.e("TMJL","天猫精灵更新设备类型数量:"+jsonList.size()); 
        	uploadDeviceInfo(jsonList);
        	
        }else{
        	Log.e("TMJL","天猫精灵不需要更新设备类型"); 
        }	
	}


	private void uploadDeviceInfo(JSONArray deviceList) {
		HttpPost httpRequest = new HttpPost("https://smarthome.example/oa2/deviceinfo.php"); 
    	JSONObject obj = new JSONObject();
		try {
			obj.put("userName", CrashApplication.userNmae);  
			obj.put("type", "2");           
			obj.put("deviceList", deviceList.toString()); 
			   
    		Log.e("TMJL","obj:"+obj);   
    		// deviceList was put in as a string, so the serialized object holds it as a quoted,
    		// escaped string. The replacements drop the quotes around the brackets and remove
    		// every backslash in the body. This turns {"deviceList":"[{\"dbId\":\"5\"}]"} into
    		// {"deviceList":[{"dbId":"5"}]}.
    		String jsonStr = obj.toString().replace("\"[", "[").replace("]\"", "]").replace("\\", "");
    		Log.e("TMJL","jsonStr:"+jsonStr);
    		
    		StringEntity se= new StringEntity(jsonStr,"UTF-8");
			httpRequest.setEntity(se);  
			  
	    	MyHttpClient mhc = new MyHttpClient();	
	    	DefaultHttpClient client = mhc.getHttpClient(2000, 2000); 
			HttpResponse response = client.execute(httpRequest);
    		String ret = EntityUtils.toString(response.getEntity());   
    		Log.e("TMJL","天猫精灵更新设备类型返回:"+ret);
    	} catch (Exception e) {
    		Log.e("TMJL","天猫精灵更新设备类型异常"); 
    		e.printStackTrace(); 
    	}
	}
		
	/**
	 * Used only as a factory: each call builds a new DefaultHttpClient with connect and read
	 * timeouts in ms that routes through the JVM's proxy settings.
	 */
	private class MyHttpClient extends DefaultHttpClient{
    	public DefaultHttpClient getHttpClient(int rTimeOut ,int sTimeOut){
    		HttpParams httpParams = new BasicHttpParams();  
  	        HttpConnectionParams.setConnectionTimeout(httpParams, rTimeOut);  //连接超时时间
  	        HttpConnectionParams.setSoTimeout(httpParams, sTimeOut);	//读取超时时间
  	        DefaultHttpClient client = new DefaultHttpClient(httpParams);
  	        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    		return client;
    	}
    }

	/**
	 * Maps an image file name to a numeric device type, and any name not listed gives 0. A null
	 * name throws NullPointerException at the first equals call.
	 */
	public static int getDeviceType(String imageFileName) {
		int type = 0;
		if(imageFileName.equals("light0")){//单灯
			type = 1;
		}else if(imageFileName.equals("light1")){//双灯
			type = 2;
		}else if(imageFileName.equals("light2")){//三联
			type = 3;
		}else if(imageFileName.equals("light4")){//四联
			type = 4;
		}else if(imageFileName.equals("light5")){//五联
			type = 5;
		}else if(imageFileName.equals("led")){//七彩灯 双路
			type = 6;
		}else if(imageFileName.equals("led")){//七彩灯 三路
			type = 7;
		}else if(imageFileName.equals("light3")){
			type = 8;
		}else if(imageFileName.equals("dimmlight")){//调光灯
			type = 9;
		}else if(imageFileName.equals("led")){//七彩灯
			type = 10;
		}else if(imageFileName.equals("infrared10")){//空调
			type = 11;
		}else if(imageFileName.equals("infrared4")){//空调
			type = 12;
		}else if(imageFileName.equals("infrared2")){//电视
			type = 13;
		}else if(imageFileName.equals("infrared5")){//机顶盒
			type = 14;
		}else if(imageFileName.equals("appliances_window")){//窗帘（原门磁）
			type = 15; 
		}else if(imageFileName.equals("appliances_curtain1")){//百叶窗（原红外人体）
			type = 16;
		}else if(imageFileName.equals("appliances_curtain2")){//移动推拉窗（原紧急按钮）
			type = 17;
		}else if(imageFileName.contains("appliances_outlet")){//插座
			type = 18;
		}else if(imageFileName.equals("appliances_watervalve")){//气阀水阀
			type = 20;
		}else{
			type = 0;
		}	
		
		return type;
	}
 
}
