/*
 * Serializable record of a saved purifier device whose identity is its mac alone.
 */
package com.britera.news.smartwater;

import java.io.Serializable;

public class State implements Serializable{
    public String name;
    public String code;
    public String service;
    public String mac;
    /**
     * Online flag, set to 0 or 1 by SmartWaterActivity after each info reply.
     */
    public int state;

    public State(String mac) {
        this.mac = mac;
    }

    public State(String name, String code, String service, String mac) {
        this.name = name;
        this.code = code;
        this.service = service;
        this.mac = mac;
    }

    /**
     * Entries are equal when their mac values match, both null included, so a State built from a
     * mac alone finds the full stored entry in a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        State state = (State) o;

        return mac != null ? mac.equals(state.mac) : state.mac == null;

    }

    @Override
    public int hashCode() {
        return mac != null ? mac.hashCode() : 0;
    }
}
