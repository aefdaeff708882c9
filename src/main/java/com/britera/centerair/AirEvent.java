/*
 * Message carried on the RxBus bus: a type constant plus a pipe-separated command, split once into
 * fields.
 */
package com.britera.centerair;

public class AirEvent {
    public static final int COMMAND_STUDY_FROM_GATEGAY = 1;
    public static final int COMMAND_STUDY_TO_GATEGAY = 2;
    public static final int COMMAND_QUERY_CENTER_CONTROL = 3;
    public static final int COMMAND_CONTROL = 4;

    public int type;
    public String command;
    public String[] str;

    public AirEvent(int type, String command) {
        this.type = type;
        this.command = command;
        // The pipe is escaped because split takes a regex; trailing empty fields are dropped, so
        // "20|0050|x|" gives ["20", "0050", "x"].
        str = command.split("\\|");
    }

    public String getValue(int index) {
        // An index past the last field returns null instead of throwing.
        return str.length >= index + 1 ? str[index] : null;
    }
}
