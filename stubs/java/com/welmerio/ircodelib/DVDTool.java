/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves: codes of DVD player remotes.
 * Codes are computed from type, library entry and key as IRLib describes (no real IR codes).
 * Brand positions are those of the app's array strs_dvd_brand, model positions those of
 * strs_dvd_type; a library index comes from getBrandIRLib or getModelIndex.
 */
package com.welmerio.ircodelib;

public class DVDTool {

    /** Library indexes of the code groups of the brand at this position. */
    public static int[] getBrandIRLib(int brandPos) {
        return IRLib.DVD.brandLib(brandPos);
    }

    /** Number of code groups of the brand at this position. */
    public static int getBrandIRLibCount(int brandPos) {
        return IRLib.DVD.brandLibCount(brandPos);
    }

    /** The code library of an entry ("" outside the library). */
    public static String getCodeLib(int index) {
        return IRLib.DVD.codeLib(index);
    }

    /** Library index of the model at this position (-1 outside the list). */
    public static int getModelIndex(int modelPos) {
        return IRLib.DVD.modelIndex(modelPos);
    }

    /** Code of the power key of an entry. */
    public static String getSwitch(int index) {
        return IRLib.DVD.key(index, IRLib.KEY_POWER);
    }

    /** Code of the eject key of an entry. */
    public static String getOnOffStorehouse(int index) {
        return IRLib.DVD.key(index, IRLib.KEY_EJECT);
    }

    /** Code of the menu key of an entry. */
    public static String getMenu(int index) {
        return IRLib.DVD.key(index, IRLib.KEY_MENU);
    }

    /** Code of the mute key of an entry. */
    public static String getSilence(int index) {
        return IRLib.DVD.key(index, IRLib.KEY_MUTE);
    }

    /** Code of the play key of an entry. */
    public static String getPlay(int index) {
        return IRLib.DVD.key(index, IRLib.KEY_PLAY);
    }
}
