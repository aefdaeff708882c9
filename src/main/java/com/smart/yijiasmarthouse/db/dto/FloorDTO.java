package com.smart.yijiasmarthouse.db.dto;

import java.io.Serializable;

/**
 * One T_Floor row: ID, the display NAME with its English and source names, the floor's first
 * address as hex text (fromAddress, e.g. "20") and whether the floor is shown (openFlag 1) or
 * hidden (0).
 */
public class FloorDTO implements Serializable {

    private int ID;
    private String NAME;
    private String enName;
    private String srcName;
    private String fromAddress;
    private int openFlag;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    @Override
    public String toString() {
        return "FloorDTO{ID=" + ID + ", NAME=" + NAME + ", fromAddress=" + fromAddress + ", openFlag=" + openFlag + "}";
    }
}
