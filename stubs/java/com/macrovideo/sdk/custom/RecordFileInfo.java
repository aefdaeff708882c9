/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.custom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recording on a camera's storage card.
 */
public class RecordFileInfo implements Parcelable {

	/** Recording made by the continuous (automatic) schedule. */
	public static final int TYPE_AUTO = 1;
	/** Recording started by an alarm. */
	public static final int TYPE_ALARM = 3;

	private final int nFileID;
	private final String strFileName;
	private final int uFileTimeLen;
	private final int nFileType;
	private final long lStartTime;

	public RecordFileInfo(int nFileID, String strFileName, int uFileTimeLen, int nFileType, long lStartTime) {
		this.nFileID = nFileID;
		this.strFileName = strFileName;
		this.uFileTimeLen = uFileTimeLen;
		this.nFileType = nFileType;
		this.lStartTime = lStartTime;
	}

	public int getnFileID() {
		return nFileID;
	}

	public String getStrFileName() {
		return strFileName;
	}

	/** Length in seconds. */
	public int getuFileTimeLen() {
		return uFileTimeLen;
	}

	public int getnFileType() {
		return nFileType;
	}

	/** Start of the recording, in milliseconds since the epoch (camera clock). */
	public long getlStartTime() {
		return lStartTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nFileID);
		dest.writeString(strFileName);
		dest.writeInt(uFileTimeLen);
		dest.writeInt(nFileType);
		dest.writeLong(lStartTime);
	}

	public static final Parcelable.Creator<RecordFileInfo> CREATOR = new Parcelable.Creator<RecordFileInfo>() {
		@Override
		public RecordFileInfo createFromParcel(Parcel source) {
			return new RecordFileInfo(source.readInt(), source.readString(), source.readInt(), source.readInt(),
					source.readLong());
		}

		@Override
		public RecordFileInfo[] newArray(int size) {
			return new RecordFileInfo[size];
		}
	};

	@Override
	public String toString() {
		return "RecordFileInfo{id=" + nFileID + ", name=" + strFileName + ", len=" + uFileTimeLen + "s, type="
				+ nFileType + "}";
	}
}
