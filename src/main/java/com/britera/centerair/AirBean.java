/*
 * Row of the central air table, with an id of 0 until stored, which makes AirDao.save insert
 * rather than update.
 */
package com.britera.centerair;

import java.io.Serializable;

public class AirBean implements Serializable {
    public int id;
    public String name;

    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * E.g. 50 gives "0050", the same form AddActivity uses as the address.
     */
    public String getFormatDeviceId() {
        return "00" + deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public AirBean(String name, int deviceId) {
        this.name = name;
        this.deviceId = deviceId;
    }

    public AirBean() {
    }
}
