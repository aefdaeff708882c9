/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.defines;

public class Defines {

	/** A device the user added (reached by its id, or by its LAN address). */
	public static final int SERVER_SAVE_TYPE_ADD = 1;
	/** A demo device, reached through its relay (MR) server. */
	public static final int SERVER_SAVE_TYPE_DEMO = 2;
}
