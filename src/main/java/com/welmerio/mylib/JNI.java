/*
 * Loads the native library "LJQJNI" when the class is first used and exposes its getCRCCode
 * function to Java.
 */
package com.welmerio.mylib;

public class JNI {
    static {

        System.loadLibrary("LJQJNI");
    }


    public native int getCRCCode(byte[] buf, int iEncryptUserID, int iMinuteTime);
}
