/*
 * Parses text to a float, returning 0 for null or malformed input.
 */
package com.cyviren.cloud.sdk.util;

public class FloatParser {
	
	public static float parseFloatSafe(String data){
		float f = 0;
		try {
			f = Float.parseFloat(data);
		} catch (Exception e) {
			e.printStackTrace();
			f = 0;
		}
		return f;
	}

}
