/*
 * Stand-in for the MacroVideo IPC camera SDK (com.macrovideo.sdk), which no registry serves.
 * The cameras are not rebuilt: SimulatedCamera holds simulated cameras in memory and the SDK
 * classes answer from them. Plain Java, no native library.
 */
package com.macrovideo.sdk.media;

/**
 * The library's context: the players of the (up to four) play windows and the server zone the
 * app connects through.
 */
public class LibContext {

	private static final NVMediaPlayer[] PLAYERS = new NVMediaPlayer[4];

	public static synchronized void SetContext(NVMediaPlayer player0, NVMediaPlayer player1, NVMediaPlayer player2,
			NVMediaPlayer player3) {
		PLAYERS[0] = player0;
		PLAYERS[1] = player1;
		PLAYERS[2] = player2;
		PLAYERS[3] = player3;
	}

	/** Stops live play and playback on every player of the context. */
	public static void stopAll() {
		NVMediaPlayer[] players;
		synchronized (LibContext.class) {
			players = PLAYERS.clone();
		}
		for (NVMediaPlayer player : players) {
			if (player != null) {
				player.StopPlay();
				player.StopPlayBack();
			}
		}
	}

	public static synchronized void ClearContext() {
		for (int i = 0; i < PLAYERS.length; i++) {
			PLAYERS[i] = null;
		}
	}

	/** Server zone (index in the app's server list) connections go through: the simulated cameras need none. */
	public static void SetZoneIndex(int index) {
	}
}
