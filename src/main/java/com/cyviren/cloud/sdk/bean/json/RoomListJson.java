/*
 * Holds the user's rooms as Room entries in one public list, which is null until filled.
 */
package com.cyviren.cloud.sdk.bean.json;

import com.cyviren.cloud.sdk.bean.Room;

import java.util.List;

/**
 * The user's rooms (/room/getroom).
 */
public class RoomListJson {
    public List<Room> roominfo;

    @Override
    public String toString() {
        return "RoomListJson{roominfo=" + roominfo + '}';
    }
}
