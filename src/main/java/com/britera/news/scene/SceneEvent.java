/*
 * Bus event whose command is split on literal '|' characters so its fields can be read by index.
 */
package com.britera.news.scene;

import com.britera.news.monitor.gatelock.Event;

public class SceneEvent extends Event {
    public static final int ADD = 1;
    public static final int ADD_SCENE_RESULT = 8;
    public static final int UPDATE = 3;
    public static final int GET_DELAYED_TIME = 5;
    public static final int GET_TIMING = 6;
    public static final int QUERY_SCENE_RESULT = 88;
    public String[] str;
    public SceneEvent(int _type, String _command) {
        this.type = _type;
        this.command = _command;
        str = _command.split("\\|");
    }
    public String getValue(int pos) {
        // Returns null past the end. For "a|b|c", getValue(2) is "c" and getValue(3) is null.
        return str.length >= (pos + 1) ? str[pos] : null;
    }

}
