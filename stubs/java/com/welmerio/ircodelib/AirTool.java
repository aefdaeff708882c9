/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves: codes of air-conditioner remotes (type 0xC000). No real IR codes are held;
 * they are computed as described here and in IRLib (brands = strs_air_brand, models =
 * strs_air_type, library index = brand * 16 + group).
 *
 * An air key code carries the whole state the remote sends (hex, lowercase, 21 bytes):
 *   header (11 bytes): c0 00, index (2 bytes), key, power, temperature, mode, wind, 00 00
 *   body    (8 bytes): 07 (body length - 1), index (2 bytes), key, power, temperature, mode, wind
 *   checksum (2 bytes): sum of all bytes before, big-endian
 * so characters 4-7 are the library index and characters 22 to length-4 the body, as the app
 * reads them. Keys: power 01, temperature 02, mode 03, wind 04, cooling 05. State defaults:
 * power on, 26 degrees (1a), mode 0 (auto), wind 0 (auto). Temperatures are held to 16..30,
 * modes run 0..4 (auto, cool, dry, fan, heat), wind 0..3, counting on modulo.
 *
 * getCodeLib(index) gives the entry's code library (32 bytes): its byte count (hex 20 = 32), c0 00,
 * index (2 bytes), bytes (index * 7 + i * 13 + 0xc0) & 0xff and a checksum byte (low byte of the
 * sum of all bytes before).
 */
package com.welmerio.ircodelib;

public class AirTool {

    private static final int KEY_POWER = 0x01;
    private static final int KEY_TEMPERATURE = 0x02;
    private static final int KEY_MODE = 0x03;
    private static final int KEY_WIND = 0x04;
    private static final int KEY_COOL = 0x05;

    private static final int DEFAULT_TEMPERATURE = 26;
    private static final int MODE_COOL = 1;

    public static int[] getBrandIRLib(int brandPos) {
        return IRLib.AIR.brandLib(brandPos);
    }

    public static int getBrandIRLibCount(int brandPos) {
        return IRLib.AIR.brandLibCount(brandPos);
    }

    /** Library index of the model at this position of strs_air_type (-1 outside it). */
    public static int getModelIndex(int modelPos) {
        return IRLib.AIR.modelIndex(modelPos);
    }

    /** The entry's code library; its first byte is its byte count. */
    public static String getCodeLib(int index) {
        if (!IRLib.AIR.valid(index)) {
            return "";
        }
        int length = IRLib.AIR.libBytes;
        byte[] bytes = new byte[length];
        bytes[0] = (byte) length;
        bytes[1] = (byte) (IRLib.AIR.type >> 8);
        bytes[2] = (byte) IRLib.AIR.type;
        bytes[3] = (byte) (index >> 8);
        bytes[4] = (byte) index;
        for (int i = 5; i < length - 1; i++) {
            bytes[i] = (byte) (index * 7 + i * 13 + (IRLib.AIR.type >> 8));
        }
        bytes[length - 1] = (byte) IRLib.sum(bytes, length - 1);
        return IRLib.hex(bytes);
    }

    /** Power on ({@code on}) or off. */
    public static String getSwitchCode(int index, boolean on) {
        return code(index, KEY_POWER, on, DEFAULT_TEMPERATURE, 0, 0);
    }

    /** Sets the temperature (held to 16..30 degrees). */
    public static String getTemRise(int index, int temperature) {
        int t = Math.max(16, Math.min(30, temperature));
        return code(index, KEY_TEMPERATURE, true, t, 0, 0);
    }

    /** Sets the mode (counted modulo 5: auto, cool, dry, fan, heat). */
    public static String getModel(int index, int mode) {
        return code(index, KEY_MODE, true, DEFAULT_TEMPERATURE, Math.floorMod(mode, 5), 0);
    }

    /** Sets the wind speed (counted modulo 4: auto, low, middle, high). */
    public static String getWind(int index, int wind) {
        return code(index, KEY_WIND, true, DEFAULT_TEMPERATURE, 0, Math.floorMod(wind, 4));
    }

    /** Cooling mode. */
    public static String getRefrigeration(int index) {
        return code(index, KEY_COOL, true, DEFAULT_TEMPERATURE, MODE_COOL, 0);
    }

    private static String code(int index, int key, boolean power, int temperature, int mode, int wind) {
        if (!IRLib.AIR.valid(index)) {
            return "";
        }
        byte[] b = new byte[21];
        b[0] = (byte) (IRLib.AIR.type >> 8);
        b[1] = (byte) IRLib.AIR.type;
        b[2] = (byte) (index >> 8);
        b[3] = (byte) index;
        b[4] = (byte) key;
        b[5] = (byte) (power ? 1 : 0);
        b[6] = (byte) temperature;
        b[7] = (byte) mode;
        b[8] = (byte) wind;
        // b[9], b[10] stay 0
        b[11] = 7;
        b[12] = (byte) (index >> 8);
        b[13] = (byte) index;
        b[14] = (byte) key;
        b[15] = (byte) (power ? 1 : 0);
        b[16] = (byte) temperature;
        b[17] = (byte) mode;
        b[18] = (byte) wind;
        int sum = IRLib.sum(b, 19);
        b[19] = (byte) (sum >> 8);
        b[20] = (byte) sum;
        return IRLib.hex(b);
    }
}
