/*
 * Push message fields; ggamId serves as the notification id, type picks the screen.
 */
package com.britera.news.util;

public class PushBean {
    public int ggamId;
    public int type;
    public String title;
    public String content;
    public String ggwyIdentifying;
}
