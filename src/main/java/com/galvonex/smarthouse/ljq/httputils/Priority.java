/*
 * Seven priority levels: three UI levels, DEFAULT, then three background levels.
 */
package com.galvonex.smarthouse.ljq.httputils;

public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW,
}
