/*
 * Static helpers for the Android UI and the app package. messageBox shows a long toast, and
 * getNowDateStr formats the current time with the pattern it is given. The two CompressBitMap
 * methods decode a bitmap and scale it down according to its size in bytes. getCurVersion and
 * getLangLocal read the app's version name and the default locale's language.
 */
package SmartHouse.PSTools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PSTool {

	public static void messageBox(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	public static String getNowDateStr(String format)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(format);// 设置日期格式
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strDate = formatter.format(curDate);
		return strDate;
	}

	public static Bitmap CompressBitMapByByte(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();   
		// Inputs above 512 KB are decoded with a subsampling factor of (bytes / 1 MB) + 1. For
		// example, 2,621,440 bytes gives 2 + 1 = 3, so roughly a third of the width and height. A
		// 600 KB input gives 0 + 1 = 1, which means no reduction.
		if (data.length > 1024 * 1024 /2.0){ 
			options.inSampleSize = data.length / (1024 * 1024) + 1;   
		}   
		
		SoftReference softRdf=new SoftReference( BitmapFactory.decodeStream( new ByteArrayInputStream(data), null, options) );  
		return (Bitmap)softRdf.get();
	}

	public static Bitmap CompressBitMapByInput(InputStream inputStream) {
		Bitmap softBitmap ;
		try {
			// available() is taken as the total stream size, so the same size rule as
			// CompressBitMapByByte applies. An IOException from it makes the method return null.
			int inputLeng = inputStream.available();
			BitmapFactory.Options options = new BitmapFactory.Options();   
			if (inputLeng > 1024 * 1024 /2.0){ 
				options.inSampleSize = inputLeng / (1024 * 1024) + 1;   
			}   

			SoftReference softRdf=new SoftReference( BitmapFactory.decodeStream( inputStream, null, options));
			softBitmap = (Bitmap)softRdf.get(); 
		} catch (IOException e1) {
			softBitmap  = null;
			e1.printStackTrace();
		}  
		return softBitmap;
	}


	public static String getCurVersion(Context ctx) {
		String curversion = "";
		try {
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			curversion = pInfo.versionName;
			int curversionCode = pInfo.versionCode;
			Log.v("SocketConnection", curversion);
		} catch (PackageManager.NameNotFoundException e) {

			Log.e("update", e.getMessage());
			// If the package lookup fails, a fixed version string is returned instead of the
			// manifest's versionName.
			curversion ="1.1.1000";
		}
		return curversion;
	}

	public static String getLangLocal(Context ctx)
	{
		// Only the language code of the default locale is returned, for example "zh" and not
		// "zh_CN".
		Locale l = Locale.getDefault();
		String langStr = l.getLanguage(); 
		String curlocal = l.getCountry().toLowerCase();
		return langStr;
	}

	public static boolean getSoftwareVer(Context ctx)
	{
		boolean bRet = true;
		return bRet;
	}

	public static String getPageName() {
		return "com.smart.yijiasmarthouse";
	}

}
