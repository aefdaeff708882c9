/*
 * Stand-in for the ETek IR remote library (et.song), which no registry serves: its byte helper.
 * Writes bytes as lowercase hex, two digits each ("" for null).
 */
package et.song.tool;

public class ETTool {

    public static String BytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
