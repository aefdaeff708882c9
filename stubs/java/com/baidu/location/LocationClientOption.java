/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
 * The options of a LocationClient; of them the stand-in uses only the scan span (ms between
 * reports; below 1000 means one report per start): the others are taken and have no effect.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private int mScanSpan;

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setProdName(String prodName) {
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public int getScanSpan() {
        return mScanSpan;
    }
}
