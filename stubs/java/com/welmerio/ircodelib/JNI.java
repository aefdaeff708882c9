/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves: its native entry for model lookups. The library index of the model at a
 * position of strs_tv_type / strs_dvd_type / strs_iptv_type, the same as
 * TVTool/DVDTool/IPTVTool.getModelIndex (see IRLib).
 */
package com.welmerio.ircodelib;

public class JNI {

    public int getTVModelIndex(int modelPos) {
        return TVTool.getModelIndex(modelPos);
    }

    public int getDVDModelIndex(int modelPos) {
        return DVDTool.getModelIndex(modelPos);
    }

    public int getIPTVModelIndex(int modelPos) {
        return IPTVTool.getModelIndex(modelPos);
    }
}
