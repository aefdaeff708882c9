/*
 * Carries the new room's id as a plain int, which reads 0 when never set.
 */
package com.cyviren.cloud.sdk.bean.json;

/**
 * The id of a room just created (/room/create).
 */
public class RoomIdJson {
    public int roomId;

    @Override
    public String toString() {
        return "RoomIdJson{roomId=" + roomId + '}';
    }
}
