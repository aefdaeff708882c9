/*
 * Holds a bind-master reply: the fields inherited from HttpResult plus a LastUpgradeFlag string,
 * which toString appends after the parent's text.
 */
package com.cydara.entity;

public class DeviceBindMasterResult extends HttpResult {

    private String LastUpgradeFlag;

    public String getLastUpgradeFlag() {
        return LastUpgradeFlag;
    }

    public void setLastUpgradeFlag(String lastUpgradeFlag) {
        LastUpgradeFlag = lastUpgradeFlag;
    }

    @Override
    public String toString() {
        return "DeviceBindMasterResult{" +
            super.toString() +
            "LastUpgradeFlag='" + LastUpgradeFlag + '\'' +
            '}';
    }
}
