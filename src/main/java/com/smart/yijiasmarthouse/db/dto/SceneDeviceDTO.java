/*
 * Holds one device entry within a scene: the entry's own ID, the scene and device it links,
 * display names, image, status, delay, address and device category. It is a plain holder except
 * for equals and hashCode, which look only at the address string, so collection lookups treat two
 * entries with the same address as one device even when their IDs or status differ.
 */
package com.smart.yijiasmarthouse.db.dto;

public class SceneDeviceDTO {
    
	private int ID;//SceneList表中对应的ID
	private int SceneID;//关联对应场景中为场景ID
	private int deviceID;
	private String NAME;//设备名字
	private String floorRoomName;//楼层名称+房间名称
	private String imageFileName;//图片名称
	private String Status;//00关 01开
	private int delayTime;
	private String address;
	private int deviceCateID  = 0;
	private String statusName;


	/**
	 * Kept separately from NAME: the two are set and read through their own accessors, and neither
	 * falls back to the other.
	 */
	private String deviceName;
	
	public SceneDeviceDTO(){}

	/**
	 * Builds an entry known only by its address, which is enough to match existing entries through
	 * equals and hashCode.
	 */
	public SceneDeviceDTO(String address){
		this.address = address;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getDeviceCateID() {
		return deviceCateID;
	}

	public void setDeviceCateID(int deviceCateID) {
		this.deviceCateID = deviceCateID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImageFileName() {
		return imageFileName;
	}
	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getFloorRoomName() {
		return floorRoomName;
	}
	public void setFloorRoomName(String floorRoomName) {
		this.floorRoomName = floorRoomName;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getSceneID() {
		return SceneID;
	}
	public void setSceneID(int sceneID) {
		SceneID = sceneID;
	}
	public int getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public int getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SceneDeviceDTO that = (SceneDeviceDTO) o;

		// A null address equals only another null address; otherwise String.equals compares the
		// exact text, so "01" and "1" differ.
		if (address != null ? !address.equals(that.address) : that.address != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// A null address hashes to 0, which matches the null case in equals.
		return address != null ? address.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "SceneDeviceDTO{" +
				"ID=" + ID +
				", SceneID=" + SceneID +
				", deviceID=" + deviceID +
				", NAME='" + NAME + '\'' +
				", floorRoomName='" + floorRoomName + '\'' +
				", imageFileName='" + imageFileName + '\'' +
				", Status='" + Status + '\'' +
				", delayTime=" + delayTime +
				", address='" + address + '\'' +
				", deviceCateID=" + deviceCateID +
				", statusName='" + statusName + '\'' +
				", deviceName='" + deviceName + '\'' +
				'}';
	}
}
