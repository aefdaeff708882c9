/*
 * Represents a scene record (ID, room, floor, name, address, status, delay, device flag, last
 * status time and image name) and can also act as a list entry through the public type and title
 * fields. writeToParcel and CREATOR carry the private scene fields in a fixed shared order. equals
 * and hashCode use the ID alone, and getAddress_ and getAddress2_ render the numeric address as
 * text of at least two characters.
 */
package com.smart.yijiasmarthouse.db.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class SceneDTO implements Parcelable{
	public boolean hasAdd;
	public int type;//0：代表分类  1：场景
	public String title;
	/**
	 * Builds a list entry with only its kind and heading text; every scene field keeps its
	 * default.
	 */
	public SceneDTO (int type,String title){
		this.type = type;
		this.title = title;
	}
	public SceneDTO(){}
	private int sceneType;
	private int ID;//Scene数据库表中场景ID
	private int roomID;
	private int floorID;
	private String name;
	private int address;
	private String status;//0关，1开
	private int delayTime;//延时间
	private int hasDevice;
	private String lastStatusTime = "";
	private String imagesrc;//图片名称

	public int getSceneType() {
		return sceneType;
	}
	public void setSceneType(int sceneType) {
		this.sceneType = sceneType;
	}
	public int getRoomID() {
		return roomID;
	}
	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}
	public int getFloorID() {
		return floorID;
	}
	public void setFloorID(int floorID) {
		this.floorID = floorID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getAddress() {
		return address;
	}

	/**
	 * Pads a one-digit address by checking the length of its decimal text: 7 gives "07", 12 gives
	 * "12", and 123 stays "123".
	 */
	public String getAddress_() {
		return (Integer.valueOf(address).toString().length() == 1 ? "0" +
				address : "" + address);
	}

	/**
	 * The address lowered by 20 when above 20, then padded: 25 gives "05" and 45 gives "25". The
	 * stored address stays as it is.
	 */
	public String getAddress2_() {
		int address = this.address;
		// Only addresses strictly above 20 are lowered, so 20 itself gives "20" and 21 gives "01".
		if (address>20) {
			address = address - 20;
		}
		return (Integer.valueOf(address).toString().length() == 1 ? "0" +
				address : "" + address);
	}
	public void setAddress(int address) {
		this.address = address;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	public int getHasDevice() {
		return hasDevice;
	}
	public void setHasDevice(int hasDevice) {
		this.hasDevice = hasDevice;
	}
	public String getLastStatusTime() {
		return lastStatusTime;
	}
	public void setLastStatusTime(String lastStatusTime) {
		this.lastStatusTime = lastStatusTime;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}

	public String getImagesrc() {
		return imagesrc;
	}
	public void setImagesrc(String imagesrc) {
		this.imagesrc = imagesrc;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here has a matching read at the same position in createFromParcel; keep both
		// lists in step when adding a field.
		dest.writeInt(sceneType);
		dest.writeInt(ID);
		dest.writeInt(roomID);
		dest.writeInt(floorID);
		dest.writeString(name);
		dest.writeInt(address);
		dest.writeString(status);
		dest.writeInt(delayTime);
		dest.writeInt(hasDevice);
		dest.writeString(lastStatusTime);
		dest.writeString(imagesrc);
	}


	/**
	 * Android looks up this public static field by name to rebuild SceneDTO objects from a parcel.
	 */
	public static final Parcelable.Creator<SceneDTO> CREATOR = new Creator() {

		@Override
		public SceneDTO createFromParcel(Parcel source) {
			// Assigns the private fields directly, which the nested class is allowed to do, in the
			// order writeToParcel used.
			SceneDTO aSceneDTO = new SceneDTO();
			aSceneDTO.sceneType = source.readInt();
			aSceneDTO.ID = source.readInt();
			aSceneDTO.roomID = source.readInt();
			aSceneDTO.floorID = source.readInt();
			aSceneDTO.name = source.readString();
			aSceneDTO.address = source.readInt();
			aSceneDTO.status = source.readString();
			aSceneDTO.delayTime = source.readInt();
			aSceneDTO.hasDevice = source.readInt();
			aSceneDTO.lastStatusTime = source.readString();
			aSceneDTO.imagesrc = source.readString();
			return aSceneDTO;
		}

		@Override
		public SceneDTO[] newArray(int size) {
			return new SceneDTO[size];
		}
	};

	@Override
	public String toString() {
		return "SceneDTO{" +
				"sceneType=" + sceneType +
				", ID=" + ID +
				", roomID=" + roomID +
				", floorID=" + floorID +
				", name='" + name + '\'' +
				", address=" + address +
				", status='" + status + '\'' +
				", delayTime=" + delayTime +
				", hasDevice=" + hasDevice +
				", lastStatusTime='" + lastStatusTime + '\'' +
				", imagesrc='" + imagesrc + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SceneDTO sceneDTO = (SceneDTO) o;

		// Scenes are equal whenever their IDs match, whatever their name, status or type. Objects
		// whose ID was never set all have ID 0 and therefore compare equal to each other.
		if (ID != sceneDTO.ID) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the ID as the hash, which stays consistent with equals.
		return ID;
	}
}
