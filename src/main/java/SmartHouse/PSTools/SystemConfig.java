/*
 * Caches the MAC string stored under key "MAC" in PersTools preferences. An empty value is read
 * again on each call.
 */
package SmartHouse.PSTools;

import android.content.Context;

public class SystemConfig {

	private static String mac = "";
	
	public  static  String GetMac(Context context){
		if ( "".equals(mac) ){
			mac = PersTools.ReadSharedPreferences(context, "MAC") ;
		}
		return mac;
	}
}
