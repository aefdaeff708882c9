/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.macrovideo.sdk.custom.SimulatedCamera;

/**
 * The answer of a sign-in: the result code and, on success, the session the player and the
 * record search use, with what the account may do.
 */
public class LoginHandle implements Parcelable {

	private final int nResult;
	private final int nDevID;
	private final String strUsername;
	private final String strPassword;
	private final boolean bPTZ;
	private final boolean bReversePRI;

	public LoginHandle(int nResult, int nDevID, String strUsername, String strPassword, boolean bPTZ,
			boolean bReversePRI) {
		this.nResult = nResult;
		this.nDevID = nDevID;
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.bPTZ = bPTZ;
		this.bReversePRI = bReversePRI;
	}

	/** 256 on success, else a RESULT_FAIL code of {@link SimulatedCamera}. */
	public int getnResult() {
		return nResult;
	}

	public int getnDevID() {
		return nDevID;
	}

	/** Whether the camera has a pan/tilt head the account may move. */
	public boolean isbPTZ() {
		return bPTZ;
	}

	/** Whether the camera turns the picture itself. */
	public boolean isbReversePRI() {
		return bReversePRI;
	}

	/** The camera of a valid session, or null when the session no longer holds. */
	SimulatedCamera camera() {
		if (nResult != SimulatedCamera.RESULT_SUCCESS) {
			return null;
		}
		SimulatedCamera camera = SimulatedCamera.find(nDevID);
		if (camera == null || camera.checkLogin(strUsername, strPassword) != SimulatedCamera.RESULT_SUCCESS) {
			return null;
		}
		return camera;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(nResult);
		dest.writeInt(nDevID);
		dest.writeString(strUsername);
		dest.writeString(strPassword);
		dest.writeInt(bPTZ ? 1 : 0);
		dest.writeInt(bReversePRI ? 1 : 0);
	}

	public static final Parcelable.Creator<LoginHandle> CREATOR = new Parcelable.Creator<LoginHandle>() {
		@Override
		public LoginHandle createFromParcel(Parcel source) {
			return new LoginHandle(source.readInt(), source.readInt(), source.readString(), source.readString(),
					source.readInt() == 1, source.readInt() == 1);
		}

		@Override
		public LoginHandle[] newArray(int size) {
			return new LoginHandle[size];
		}
	};

	@Override
	public String toString() {
		return "LoginHandle{nResult=" + nResult + ", nDevID=" + nDevID + ", bPTZ=" + bPTZ + "}";
	}
}
