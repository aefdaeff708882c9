/*
 * Stand-in for the IPC camera SDK (ipc.android.sdk, JNI FunclibAgent/PlayCtrlAgent), which no
 * registry serves. The cameras are not rebuilt: ipc.android.sdk.impl.SimulatedIpcDevice holds
 * simulated devices in memory. Plain Java, no native library.
 */
package ipc.android.sdk.com;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A device of a device list, as the SDK sends it in XML:
 * {@code <DeviceList><Device id="..." name="..." online="1"/>...</DeviceList>}.
 */
public class Device {

	private static final Pattern ELEMENT = Pattern.compile("<Device\\s([^>]*?)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private String devId = "";
	private String name = "";
	private boolean online;

	public Device() {
	}

	/**
	 * Reads the devices inside the element {@code listTag} of an XML text.
	 *
	 * @return a {@code List<Device>}, empty when the list is missing
	 */
	public Object fromXML(byte[] xml, String listTag) {
		List<Device> devices = new ArrayList<Device>();
		if (xml == null) {
			return devices;
		}
		String text = new String(xml, Charset.forName("UTF-8")).trim();
		int start = text.indexOf("<" + listTag);
		int end = text.indexOf("</" + listTag + ">");
		if (start < 0) {
			return devices;
		}
		String body = end > start ? text.substring(start, end) : text.substring(start);
		Matcher m = ELEMENT.matcher(body);
		while (m.find()) {
			Device d = new Device();
			Matcher a = ATTRIBUTE.matcher(m.group(1));
			while (a.find()) {
				if ("id".equals(a.group(1))) {
					d.devId = a.group(2);
				} else if ("name".equals(a.group(1))) {
					d.name = a.group(2);
				} else if ("online".equals(a.group(1))) {
					d.online = "1".equals(a.group(2));
				}
			}
			devices.add(d);
		}
		return devices;
	}
}
