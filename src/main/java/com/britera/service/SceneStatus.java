/*
 * Parses a colon-separated scene command into six slots that start at 0xFF. A token longer than
 * two characters uses its first two digits as a 1-based decimal slot number and sets that slot to
 * 0x01, so "03xx" sets slot 2. A shorter token is read as hex into the slot at its own position.
 */
package com.britera.service;

import android.util.Log;

public class SceneStatus {
	private static final String TAG = "SceneStatus";
	public int iSceneType;
	public int[] sceneArray = new int[6];

	public SceneStatus(String cmdStr, int senceType) {
		try{
			
			for(int i=0; i < sceneArray.length; i++){
				sceneArray[i] = 0xFF;
			}
			
			String [] cmds = cmdStr.split(":");
			
			for(int i=0; i < cmds.length; i++){
				String co = cmds[i];
				if(co.length() > 2){
					co = co.substring(0,2);
					sceneArray[Integer.parseInt(co) - 1] = 0x01;
				}else{
					sceneArray[i] = Integer.parseInt(co,16);
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
			Log.d(TAG,"异常数据SceneStatus:" + cmdStr + senceType);
		}
	}
}
