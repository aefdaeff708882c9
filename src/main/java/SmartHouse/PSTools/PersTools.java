/*
 * Reads and writes values in the private SharedPreferences file named by SYSTEM_PARA, and shows
 * short toasts. Values are read only as strings, with "" when the key is missing. The write method
 * takes both a string and an int, and its isInt flag chooses which one is stored.
 */
package SmartHouse.PSTools;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class PersTools {
	private  static final String TAG = "SmartHouse.PSTools.NWTools";
	private static final String SYSTEM_PARA = "system_para"; 

	public static String ReadSharedPreferences(Context context,String key) 
	{
		String retStrValStr = "";
		// A key stored as an int through WriteSharedPreferences makes getString throw
		// ClassCastException here.
		SharedPreferences user = context.getSharedPreferences(SYSTEM_PARA, Context.MODE_PRIVATE); 
		retStrValStr = user.getString(key, "");

		return retStrValStr;

	}

	public void WriteSharedPreferences(Context context,String key,String values,int values1,boolean isInt) 
	{
		SharedPreferences user = context.getSharedPreferences(SYSTEM_PARA, Context.MODE_PRIVATE); 

		SharedPreferences.Editor editor = user.edit();//获取编辑器  
		if (isInt){
			editor.putInt(key, values1);
		}
		else{
			editor.putString(key, values);
		}
		// commit() writes to disk synchronously on the calling thread before returning.
		editor.commit();//提交修改 

		return;

	}
	public static void MessageBox(Context context, String strMsg)
	{
		Toast.makeText(context, strMsg,
				500).show();

		return;

	}


}
