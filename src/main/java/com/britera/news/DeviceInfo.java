/*
 * Holds either an id pair or only a type; each constructor leaves the other fields at defaults.
 */
package com.britera.news;

public class DeviceInfo {

    public String gdveId;
    public String id;
    public int type;

    public DeviceInfo(String gdveId, String id) {
        this.gdveId = gdveId;
        this.id = id;
    }

    public DeviceInfo(int type) {
        this.type = type;
    }
}
