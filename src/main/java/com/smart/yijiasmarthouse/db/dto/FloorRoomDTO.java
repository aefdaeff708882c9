/*
 * Describes one room on a floor, with its ID, floor ID, name, address, status, last status time
 * and image file, and is Serializable so it can be stored or passed whole. Equality and hashing
 * depend only on the address, so rooms with different IDs or names but the same address count as
 * one element in a set or as one map key.
 */
package com.smart.yijiasmarthouse.db.dto;

import java.io.Serializable;

public class FloorRoomDTO implements Serializable {

    private int _RoomID;
    private int _floorID;
    private String _roomName;
    private int _Address;
    private String _status;
    /**
     * Starts as an empty string, while _roomName, _status and imageFile start null.
     */
    private String _lastStatusTime="";

    private String imageFile;

    public FloorRoomDTO() {
    }

    /**
     * Builds a room known only by its address, which is enough to serve as a lookup key under
     * equals and hashCode.
     */
    public FloorRoomDTO(int add) {
        this._Address = add;
    }

    public int get_RoomID() {
        return _RoomID;
    }

    public void set_RoomID(int _RoomID) {
        this._RoomID = _RoomID;
    }

    public int get_floorID() {
        return _floorID;
    }

    public void set_floorID(int _floorID) {
        this._floorID = _floorID;
    }

    public String get_roomName() {
        return _roomName;
    }

    public void set_roomName(String _roomName) {
        this._roomName = _roomName;
    }

    public int get_Address() {
        return _Address;
    }

    public void set_Address(int _Address) {
        this._Address = _Address;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String get_lastStatusTime() {
        return _lastStatusTime;
    }

    public void set_lastStatusTime(String _lastStatusTime) {
        this._lastStatusTime = _lastStatusTime;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FloorRoomDTO that = (FloorRoomDTO) o;

        // ID, floor, name and status are ignored here, so two rooms on different floors that share
        // an address are equal.
        if (_Address != that._Address) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Returning the address itself keeps hashCode consistent with equals, because equal
        // addresses always give equal hashes.
        return _Address;
    }
}
