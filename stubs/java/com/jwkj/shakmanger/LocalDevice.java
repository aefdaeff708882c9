/*
 * Stand-in for the Jwkj/Gwell LAN search device (com.jwkj.shakmanger.LocalDevice), which no
 * registry serves: a camera that answered a LAN search. Sorted by id.
 */
package com.jwkj.shakmanger;

public class LocalDevice implements Comparable<LocalDevice> {

    private final String id;
    private final String name;
    private final String ip;

    public LocalDevice(String id, String name, String ip) {
        this.id = id;
        this.name = name;
        this.ip = ip;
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

    @Override
    public int compareTo(LocalDevice o) {
        return id.compareTo(o.id);
    }

    @Override
    public String toString() {
        return "LocalDevice{id=" + id + ", name=" + name + ", ip=" + ip + "}";
    }
}
