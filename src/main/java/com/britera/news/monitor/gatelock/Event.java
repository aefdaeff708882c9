/*
 * Message posted on the bus under EVENT_SEND. The string constructor marks it as SEND so it
 * carries a command line, while the int constructor carries only a type and leaves command null.
 */
package com.britera.news.monitor.gatelock;

/**
 * 事件传递Bean
 *
 * <p>Title: Event</p>
 * <p>Description: Event</p>
 *
 */
public class Event {
    public static final int SEND = 999;
    /**
     * 发送的指令
     */
    public String command;

    /**
     * 事件类型
     */
    public int type;

    public Event(){

    }
    public Event(String command) {
        this.command = command;
        this.type = SEND;
    }

    public Event(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Event{" +
                "command='" + command + '\'' +
                ", type=" + type +
                '}';
    }
}
