/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves: codes of fan remotes.
 * Codes are computed from type, library entry and key as IRLib describes (no real IR codes).
 * Brand positions are those of the app's array strs_fans_brand; a library index comes from
 * getBrandIRLib.
 */
package com.welmerio.ircodelib;

public class FANTool {

    /** Library indexes of the code groups of the brand at this position. */
    public static int[] getBrandIRLib(int brandPos) {
        return IRLib.FAN.brandLib(brandPos);
    }

    /** Number of code groups of the brand at this position. */
    public static int getBrandIRLibCount(int brandPos) {
        return IRLib.FAN.brandLibCount(brandPos);
    }

    /** The code library of an entry ("" outside the library). */
    public static String getCodeLib(int index) {
        return IRLib.FAN.codeLib(index);
    }

    /** Code of the power key of an entry. */
    public static String getSwitch(int index) {
        return IRLib.FAN.key(index, IRLib.KEY_POWER);
    }

    /** Code of the mode key of an entry. */
    public static String getModel(int index) {
        return IRLib.FAN.key(index, IRLib.KEY_MODE);
    }
}
