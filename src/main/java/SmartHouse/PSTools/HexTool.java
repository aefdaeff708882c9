/*
 * Converts between hex text and int, for example "1A" to 26, and 10 back to "0A" with intToHexStr
 * padding to two digits.
 */
package SmartHouse.PSTools;

/** Hex text to int and back, for the gateway's addresses and commands. */
public class HexTool {

	public static int hexToInt(String hex) {
		return Integer.parseInt(hex.trim(), 16);
	}

	/** Two hex digits at least, upper case. */
	public static String intToHexStr(int value) {
		String s = Integer.toHexString(value).toUpperCase();
		return s.length() < 2 ? "0" + s : s;
	}
}
