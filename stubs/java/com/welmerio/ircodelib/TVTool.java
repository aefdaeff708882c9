/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves: codes of TV remotes.
 * Codes are computed from type, library entry and key as IRLib describes (no real IR codes).
 * Brand positions are those of the app's array strs_tv_brand, model positions those of
 * strs_tv_type; a library index comes from getBrandIRLib or getModelIndex.
 */
package com.welmerio.ircodelib;

public class TVTool {

    /** Library indexes of the code groups of the brand at this position. */
    public static int[] getBrandIRLib(int brandPos) {
        return IRLib.TV.brandLib(brandPos);
    }

    /** Number of code groups of the brand at this position. */
    public static int getBrandIRLibCount(int brandPos) {
        return IRLib.TV.brandLibCount(brandPos);
    }

    /** The code library of an entry ("" outside the library). */
    public static String getCodeLib(int index) {
        return IRLib.TV.codeLib(index);
    }

    /** Library index of the model at this position (-1 outside the list). */
    public static int getModelIndex(int modelPos) {
        return IRLib.TV.modelIndex(modelPos);
    }

    /** Code of the power key of an entry. */
    public static String getSwitch(int index) {
        return IRLib.TV.key(index, IRLib.KEY_POWER);
    }

    /** Code of the volume+ key of an entry. */
    public static String getVolumeRise(int index) {
        return IRLib.TV.key(index, IRLib.KEY_VOLUME_UP);
    }

    /** Code of the channel+ key of an entry. */
    public static String getChannelRise(int index) {
        return IRLib.TV.key(index, IRLib.KEY_CHANNEL_UP);
    }

    /** Code of the mute key of an entry. */
    public static String getSilence(int index) {
        return IRLib.TV.key(index, IRLib.KEY_MUTE);
    }

    /** Code of the OK key of an entry. */
    public static String getOK(int index) {
        return IRLib.TV.key(index, IRLib.KEY_OK);
    }
}
