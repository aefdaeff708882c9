/*
 * Stand-in for the Jwkj/Gwell device-configuration SDK's LAN device (com.jwkj.device.entity),
 * which no registry serves: a camera found on the LAN or configured by sound wave.
 */
package com.jwkj.device.entity;

public class LocalDevice implements Comparable<LocalDevice> {

    private final String id;
    private final String name;
    private final String ip;
    private final int flag;

    /** @param flag 0 = the camera has no password yet, 1 = it has one */
    public LocalDevice(String id, String name, String ip, int flag) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIP() {
        return ip;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public int compareTo(LocalDevice o) {
        return id.compareTo(o.id);
    }

    @Override
    public String toString() {
        return "LocalDevice{id=" + id + ", name=" + name + ", ip=" + ip + ", flag=" + flag + "}";
    }
}
