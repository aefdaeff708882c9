/*
 * Queries the ActivityManager for running services and the PackageManager for installed apps.
 * CheckServiceStart searches the running services for a class name. getServiceClassName joins the
 * class names of a given list into one string. checkAppExist treats a successful application-info
 * lookup as proof that the package is present.
 */
package SmartHouse.PSTools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class ServiceTools {

	public static boolean CheckServiceStart(Context context,String strServiceName) 
	{
		boolean bstartFlag = false;

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services with no count limit.
		List<ActivityManager.RunningServiceInfo> mServiceList  = mActivityManager.getRunningServices(Integer.MAX_VALUE);

		for(int i = 0;i<mServiceList.size();i++){
			// The match needs the exact fully qualified class name; a simple class name never
			// matches.
			if(strServiceName.equals(mServiceList.get(i).service.getClassName())){
				bstartFlag=true;
				break;
			}
		}
		return bstartFlag;
	}

	public static String getServiceClassName(List<ActivityManager.RunningServiceInfo> mServiceList ){
		String strServiceName = "";
		for(int i = 0;i<mServiceList.size();i++){
			// Each name is followed by " \n"; an empty list returns "".
			strServiceName += mServiceList.get(i).service.getClassName() + " \n";
		}
		return strServiceName;
	}

	private boolean checkAppExist(Context context, String packageName) {
		// A null or empty package name returns false without asking the PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}



}
