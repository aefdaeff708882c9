/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves: codes of projector remotes.
 * Codes are computed from type, library entry and key as IRLib describes (no real IR codes).
 * Brand positions are those of the app's array strs_pjt_brand; a library index comes from
 * getBrandIRLib.
 */
package com.welmerio.ircodelib;

public class PJTTool {

    /** Library indexes of the code groups of the brand at this position. */
    public static int[] getBrandIRLib(int brandPos) {
        return IRLib.PJT.brandLib(brandPos);
    }

    /** Number of code groups of the brand at this position. */
    public static int getBrandIRLibCount(int brandPos) {
        return IRLib.PJT.brandLibCount(brandPos);
    }

    /** The code library of an entry ("" outside the library). */
    public static String getCodeLib(int index) {
        return IRLib.PJT.codeLib(index);
    }

    /** Code of the power key of an entry. */
    public static String getStarting(int index) {
        return IRLib.PJT.key(index, IRLib.KEY_POWER);
    }

    /** Code of the volume+ key of an entry. */
    public static String getVolumeRise(int index) {
        return IRLib.PJT.key(index, IRLib.KEY_VOLUME_UP);
    }

    /** Code of the menu key of an entry. */
    public static String getMenu(int index) {
        return IRLib.PJT.key(index, IRLib.KEY_MENU);
    }

    /** Code of the OK key of an entry. */
    public static String getOK(int index) {
        return IRLib.PJT.key(index, IRLib.KEY_OK);
    }
}
