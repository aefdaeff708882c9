/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A pan/tilt command: "left", "right", "up", "down" (move until "stop") or "stop", with the
 * horizontal and vertical speed (1..10).
 */
public class TPS_PtzInfo {

	private static final Pattern XML = Pattern.compile(
			"<PTZ\\s+cmd=\"([^\"]*)\"\\s+hSpeed=\"(-?\\d+)\"\\s+vSpeed=\"(-?\\d+)\"\\s*/>");

	private final String cmd;
	private final int hSpeed;
	private final int vSpeed;

	public TPS_PtzInfo(String cmd, int hSpeed, int vSpeed) {
		this.cmd = cmd == null ? "stop" : cmd;
		this.hSpeed = hSpeed;
		this.vSpeed = vSpeed;
	}

	public String toXMLString() {
		return "<PTZ cmd=\"" + cmd.replace("\"", "") + "\" hSpeed=\"" + hSpeed + "\" vSpeed=\"" + vSpeed + "\"/>";
	}

	/** Reads a command written by {@link #toXMLString()}; null when it is not one. */
	public static TPS_PtzInfo fromXMLString(String xml) {
		if (xml == null) {
			return null;
		}
		Matcher m = XML.matcher(xml.trim());
		if (!m.matches()) {
			return null;
		}
		return new TPS_PtzInfo(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	public String getCmd() {
		return cmd;
	}

	public int gethSpeed() {
		return hSpeed;
	}

	public int getvSpeed() {
		return vSpeed;
	}
}
