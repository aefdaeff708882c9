/*
 * Holds one device record (name, address, category names, status, image, floor and room) along
 * with the fields used when the device is listed under a scene, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes its values in a fixed order, and CREATOR reads
 * them back through the setters in that same order, so the two lists have to change together.
 * Apart from the parcel code, the class is getter and setter pairs plus a toString that prints
 * every field.
 */
package com.smart.yijiasmarthouse.db.dto;

import SmartHouse.PSTools.PSTool;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDTO implements Parcelable {

    /**
     * Most string fields start as empty strings, but _address, floorName, RoomName, linkName and
     * scStatus start as null, and every int starts at 0.
     */
    private String _name = "";
    private String _address;
    private int _cateID;
    private String _cateName = "";
    private String _subCateName = "";
    private String _subChildCateName = "";
    private String _lastUpdateTime = "";
    /**
     * Status starts as the two-character "00" rather than empty, so a new device already has a
     * status string before one is assigned.
     */
    private String _status = "00";
    private String _imagePath = "";
    /**
     * Stamped when the object is built, from PSTool.getNowDateStr with the pattern yyyy-MM-dd;
     * objects rebuilt by CREATOR overwrite it with the sent value.
     */
    private String _createDate = PSTool.getNowDateStr("yyyy-MM-dd");
    private int _deviceID;
    private int floorID;
    private int roomID;
    private String floorName;
    private String RoomName;

    //场景设备
    private int sceneID;
    /**
     * The int sceneStatus and the string scStatus are separate fields; each has its own accessors
     * and its own slot in the parcel, and neither is derived from the other.
     */
    private int sceneStatus;
    private int scenedelayTime;
    private String linkName;
    private String scStatus;
    //学习类型
    private int studyType;


    private int _TConstant;
    private int LockFlag;

    /**
     * Sets only these six fields, including replacing the default "00" status; category, floor,
     * room and the other scene fields keep their defaults.
     */
    public DeviceDTO(String _status, int sceneID, int _deviceID, String _name, String _address, String imagePath) {
        this._status = _status;
        this.sceneID = sceneID;
        this._deviceID = _deviceID;
        this._name = _name;
        this._address = _address;
        this._imagePath = imagePath;

    }

    /**
     * Used by CREATOR, which fills each field afterwards through the setters.
     */
    public DeviceDTO() {

    }


    @Override
    public String toString() {
        // Prints the fields in declaration order, quoting the strings, so a null string shows as
        // 'null' inside the quotes.
        return "DeviceDTO{" +
                "_name='" + _name + '\'' +
                ", _address='" + _address + '\'' +
                ", _cateID=" + _cateID +
                ", _cateName='" + _cateName + '\'' +
                ", _subCateName='" + _subCateName + '\'' +
                ", _subChildCateName='" + _subChildCateName + '\'' +
                ", _lastUpdateTime='" + _lastUpdateTime + '\'' +
                ", _status='" + _status + '\'' +
                ", _imagePath='" + _imagePath + '\'' +
                ", _createDate='" + _createDate + '\'' +
                ", _deviceID=" + _deviceID +
                ", floorID=" + floorID +
                ", roomID=" + roomID +
                ", floorName='" + floorName + '\'' +
                ", RoomName='" + RoomName + '\'' +
                ", sceneID=" + sceneID +
                ", sceneStatus=" + sceneStatus +
                ", scenedelayTime=" + scenedelayTime +
                ", linkName='" + linkName + '\'' +
                ", scStatus='" + scStatus + '\'' +
                ", studyType=" + studyType +
                ", _TConstant=" + _TConstant +
                ", LockFlag=" + LockFlag +
                '}';
    }

    public String getScStatus() {
        return scStatus;
    }

    public void setScStatus(String scStatus) {
        this.scStatus = scStatus;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public int getScenedelayTime() {
        return scenedelayTime;
    }

    public void setScenedelayTime(int scenedelayTime) {
        this.scenedelayTime = scenedelayTime;
    }

    public String get_subChildCateName() {
        return _subChildCateName;
    }

    public void set_subChildCateName(String _subChildCateName) {
        this._subChildCateName = _subChildCateName;
    }

    public String get_subCateName() {
        return _subCateName;
    }

    public void set_subCateName(String _subCateName) {
        this._subCateName = _subCateName;
    }

    public int getFloorID() {
        return floorID;
    }

    public void setFloorID(int floorID) {
        this.floorID = floorID;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getRoomName() {
        return RoomName;
    }

    public void setRoomName(String roomName) {
        RoomName = roomName;
    }

    public int get_deviceID() {
        return _deviceID;
    }

    public void set_deviceID(int _deviceID) {
        this._deviceID = _deviceID;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_address() {
        return _address;
    }

    public void set_address(String _address) {
        this._address = _address;
    }

    public int get_cateID() {
        return _cateID;
    }

    public void set_cateID(int _cateID) {
        this._cateID = _cateID;
    }

    public String get_cateName() {
        return _cateName;
    }

    public void set_cateName(String _cateName) {
        this._cateName = _cateName;
    }

    public String get_lastUpdateTime() {
        return _lastUpdateTime;
    }

    public void set_lastUpdateTime(String _lastUpdateTime) {
        this._lastUpdateTime = _lastUpdateTime;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String get_imagePath() {
        return _imagePath;
    }

    public void set_imagePath(String _imagePath) {
        this._imagePath = _imagePath;
    }

    public String get_createDate() {
        return _createDate;
    }

    public void set_createDate(String _createDate) {
        this._createDate = _createDate;
    }

    public int get_TConstant() {
        return _TConstant;
    }

    public void set_TConstant(int _TConstant) {
        this._TConstant = _TConstant;
    }

    public int getLockFlag() {
        return LockFlag;
    }

    public void setLockFlag(int lockFlag) {
        LockFlag = lockFlag;
    }

    public int getStudyType() {
        return studyType;
    }

    public void setStudyType(int studyType) {
        this.studyType = studyType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: each write here is matched by the read at the same position in
        // createFromParcel. Adding, removing or reordering a line on one side only shifts every
        // later value into the wrong field, or makes an int read land on string data.
        dest.writeString(_name);
        dest.writeString(_address);
        dest.writeInt(_cateID);
        dest.writeString(_cateName);
        dest.writeString(_subCateName);
        dest.writeString(_subChildCateName);
        dest.writeString(_lastUpdateTime);
        dest.writeString(_status);
        dest.writeString(_imagePath);
        dest.writeString(_createDate);
        dest.writeInt(_deviceID);
        dest.writeInt(floorID);
        dest.writeInt(roomID);
        dest.writeString(floorName);
        dest.writeString(RoomName);


        // The scene-link values come after the location values, and studyType comes last;
        // createFromParcel reads them in that same sequence.
        dest.writeInt(sceneID);
        dest.writeInt(sceneStatus);
        dest.writeInt(scenedelayTime);
        dest.writeString(linkName);
        dest.writeString(scStatus);

        dest.writeInt(studyType);
    }

    /**
     * Android finds this public static field by name when it rebuilds DeviceDTO objects from a
     * parcel, for example from an Intent extra.
     */
    public static final Parcelable.Creator<DeviceDTO> CREATOR = new Parcelable.Creator() {
        @Override
        public DeviceDTO createFromParcel(Parcel source) {
            // Starts from an empty object and assigns each value through its setter. Reads are
            // positional and not keyed by name, so the sequence below mirrors writeToParcel
            // exactly.
            DeviceDTO aDeviceDTO = new DeviceDTO();
            aDeviceDTO.set_name(source.readString());
            aDeviceDTO.set_address(source.readString());
            aDeviceDTO.set_cateID(source.readInt());
            aDeviceDTO.set_cateName(source.readString());
            aDeviceDTO.set_subCateName(source.readString());
            aDeviceDTO.set_subChildCateName(source.readString());
            aDeviceDTO.set_lastUpdateTime(source.readString());
            aDeviceDTO.set_status(source.readString());
            aDeviceDTO.set_imagePath(source.readString());
            // Replaces the date stamped by the field initializer on this new object with the
            // sender's value, so a copy keeps its original creation date.
            aDeviceDTO.set_createDate(source.readString());
            aDeviceDTO.set_deviceID(source.readInt());
            aDeviceDTO.setFloorID(source.readInt());
            aDeviceDTO.setRoomID(source.readInt());
            aDeviceDTO.setFloorName(source.readString());
            aDeviceDTO.setRoomName(source.readString());


            aDeviceDTO.setSceneID(source.readInt());
            aDeviceDTO.setSceneStatus(source.readInt());
            aDeviceDTO.setScenedelayTime(source.readInt());
            aDeviceDTO.setLinkName(source.readString());
            aDeviceDTO.setScStatus(source.readString());


            aDeviceDTO.setStudyType(source.readInt());
            return aDeviceDTO;
        }

        @Override
        public DeviceDTO[] newArray(int size) {
            // Returns an array of the requested size with every slot null, which Parcel fills when
            // it reads a typed array.
            return new DeviceDTO[size];
        }
    };

}
