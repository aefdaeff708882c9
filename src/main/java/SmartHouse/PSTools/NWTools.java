/*
 * Reports connectivity from the platform ConnectivityManager, using network type 0 (mobile) and
 * type 1 (wifi). CheckNetConnect returns true when either network is connected. CheckWifi turns
 * the same two states into a code: 1 for wifi, 2 for mobile, 0 for neither. GetWifiSSid only asks
 * WifiManager for the network name when CheckWifi reports wifi, and otherwise returns an empty
 * string.
 */
package SmartHouse.PSTools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NWTools {
	private  static final String TAG = "SmartHouse.PSTools.NWTools";

	public static boolean CheckNetConnect(Context context) 
	{// 判断是否存在网络连接，这理强调的是，wifi连接是否存在
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo.State mobile = null;
		try {
			 // Reading the mobile state throws when no mobile network info is available. In that
			 // case the wifi state is used in its place, so only wifi can make the result true.
			 mobile = conMan.getNetworkInfo(0).getState();
		} catch (Exception e) {
			mobile = conMan.getNetworkInfo(1).getState();
		}
		
		// 获取wifi网络连接状态
		NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();

		if (mobile.toString().equalsIgnoreCase("CONNECTED")
				|| wifi.toString().equalsIgnoreCase("CONNECTED")){
			return true;
		}
		return false;
	}

	public static int CheckWifi(Context context) 
	{// 判断WIFI状态
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null;
		try {
			 mobile = conMan.getNetworkInfo(0).getState();
		} catch (Exception e) {
			mobile = conMan.getNetworkInfo(1).getState();
		}
		// 获取wifi网络连接状态
		NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();
		
		// Wifi is tested first, so a device with both networks connected returns 1, not 2.
		if (wifi.toString().equalsIgnoreCase("CONNECTED")){
			return 1;
		}
		else if (mobile.toString().equalsIgnoreCase("CONNECTED")){
			return 2;
		}
		return 0;
	}

	public static String GetWifiSSid(Context context) 
	{
		String wifiSSid = "";
		
		if ( CheckWifi(context) == 1){
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();

			// If connection info is missing, the SSID is treated as empty and the method returns
			// "".
			String SSID = wifiInfo == null ? "" : wifiInfo.getSSID().toString();
			wifiSSid = SSID;
			// 去掉SSID两端的引号
			int iSSid = SSID.indexOf("\"");
			if ( iSSid != -1){
				wifiSSid = SSID.substring(iSSid + 1);
				iSSid = wifiSSid.indexOf("\"");
				if ( iSSid != -1){
					wifiSSid = wifiSSid.substring(0,iSSid);
				}
			}
		}
		return wifiSSid;
	}
}
