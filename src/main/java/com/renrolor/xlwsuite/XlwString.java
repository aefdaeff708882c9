/*
 * Provides a CRC-8 over a byte buffer and two string cutters. Each cutter takes one piece off the
 * front of a text and returns it, with the rest, in a StrRet. A caller can walk a list by feeding
 * left back in until it is empty. A null text or buffer gives an empty or zero result.
 */
package com.renrolor.xlwsuite;

/**
 * Small text and checksum helpers of the Wi-Fi module code: the CRC-8 that guards the smart-config
 * block (XlwSmart5, XlwSmart) and the splitters that XlwSmartResponse reads the module's
 * "head:rest" and "key=value,rest" notifications with.
 */
public class XlwString {

    /**
     * One cut: key (and value for key=value items) and the text left after the separator.
     */
    public static class StrRet {
        /**
         * Fields start empty, so a null input yields an all-empty StrRet rather than nulls.
         */
        public String key = "";
        public String value = "";
        public String left = "";
    }

    /**
     * CRC-8 over the first len bytes: polynomial x^8+x^5+x^4+1 in reflected form (0x8C), initial
     * value 0, no final xor. The stand-in gateway checks the smart-config block with the same sum.
     */
    public static byte GetCrc8(byte[] buff, int len) {
        int crc = 0;
        if (buff == null) {
            return 0;
        }
        // len is clamped to the buffer; a zero or negative len leaves the CRC at 0.
        if (len > buff.length) {
            len = buff.length;
        }
        for (int i = 0; i < len; i++) {
            // The & 0xff stops sign extension. Without it, a negative byte would set bits above
            // bit 7, and the shifts would pull them back into the result.
            crc ^= buff[i] & 0xff;
            for (int b = 0; b < 8; b++) {
                if ((crc & 0x01) != 0) {
                    // Worked example: the single byte 0x01 passes through 0x8C, 0x46, 0x23, 0x9D,
                    // 0xC2, 0x61 and 0xBC to end at 0x5E, so the CRC is 0x5E.
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        // Keeps the low 8 bits; results from 0x80 up come back as negative bytes.
        return (byte) crc;
    }

    /**
     * Cuts str at the first sep: key is the text before it, left the text after it. Without sep
     * the whole text is the key and left is empty. Example: ("xcmd_notify:smart:x", ":") gives
     * key "xcmd_notify", left "smart:x".
     */
    public static StrRet StrGetHeadAndCut(String str, String sep) {
        StrRet ret = new StrRet();
        if (str == null) {
            return ret;
        }
        // Only the first sep counts: "a:b:c" gives key "a" and left "b:c". A trailing sep leaves
        // left empty.
        int pos = str.indexOf(sep);
        if (pos < 0) {
            ret.key = str;
            ret.left = "";
        } else {
            ret.key = str.substring(0, pos);
            ret.left = str.substring(pos + sep.length());
        }
        return ret;
    }

    /**
     * Cuts one "key=value" item off the front of str, items ending at itemSep. Example:
     * ("mac=AB,ver=1", "=", ",") gives key "mac", value "AB", left "ver=1". An item without
     * kvSep gives that item as key and an empty value.
     */
    public static StrRet StrGetKeyValueAndCut(String str, String kvSep, String itemSep) {
        StrRet ret = new StrRet();
        if (str == null) {
            return ret;
        }
        String item;
        // The item ends at the first itemSep; without one, the whole text is the last item.
        int end = str.indexOf(itemSep);
        if (end < 0) {
            item = str;
            ret.left = "";
        } else {
            item = str.substring(0, end);
            ret.left = str.substring(end + itemSep.length());
        }
        // Only the first kvSep splits: "a=b=c" gives key "a" and value "b=c". Feeding left back
        // in, "ver=1" gives key "ver", value "1" and an empty left.
        int eq = item.indexOf(kvSep);
        if (eq < 0) {
            ret.key = item;
            ret.value = "";
        } else {
            ret.key = item.substring(0, eq);
            ret.value = item.substring(eq + kvSep.length());
        }
        return ret;
    }
}
