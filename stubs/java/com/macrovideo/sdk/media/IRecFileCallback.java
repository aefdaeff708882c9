/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.custom.RecordFileInfo;

import java.util.ArrayList;

/** Receives the recordings a search finds, in one or more batches. */
public interface IRecFileCallback {

	/**
	 * @param nType the searched type (0 all, 1 automatic, 3 alarm)
	 * @param nFlag 1 for the last batch of the search, else 0
	 * @param files the batch; the receiver may change it
	 */
	void onReceiveFile(int nType, int nFlag, ArrayList<RecordFileInfo> files);
}
