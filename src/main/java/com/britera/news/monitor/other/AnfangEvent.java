/*
 * An Event built either from a type with start and end times or from a '|'-separated command whose
 * fields getValue returns by position, or null past the end.
 */
package com.britera.news.monitor.other;

import com.britera.news.monitor.gatelock.Event;

public class AnfangEvent extends Event {
    public static final int ADD = 1;
    public static final int UPDATE = 3;
    /**
     * QUERY has the same value as UPDATE, so type alone cannot tell the two apart.
     */
    public static final int QUERY = 3;
    public static final int BUFANG2CHEFANG = 666;
    public String[] str;
    public String startTime;
    public String endTime;


    /**
     * str stays null with this constructor, so getValue applies only to events built from a
     * command.
     */
    public AnfangEvent(int type, String startTime, String endTime) {
        super();
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public AnfangEvent(int type, String command) {

        super();
        this.type = type;
        this.command = command;
        str = command.split("\\|");
    }

    public String getValue(int pos) {
        if (str.length >= pos + 1) {
            return str[pos];
        } else {
            return null;
        }
    }
}
