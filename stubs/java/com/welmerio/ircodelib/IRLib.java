/*
 * Stand-in for the IR code library com.welmerio.ircodelib (vendor native code behind JNI), which
 * no registry serves. This class holds the encoding all the *Tool stand-ins share; no real IR
 * codes are held. Codes are computed, so that the gateway receives codes that tell device type,
 * library entry (brand and group) and key apart.
 *
 * Library: each device type has `brands` brands (the sizes of the app's arrays strs_*_brand);
 * brand b (0-based position in that array) has 2 + (b mod 3) code groups. The library index of
 * group g of brand b is b * 16 + g. getBrandIRLib(b) lists the indexes of b's groups.
 * Models: model m (0-based position in strs_*_type, `models` of them) is the library entry
 * brand (m * brands / models), group (m mod groups of that brand).
 *
 * Key code (hex, lowercase, 6 bytes): type(2 bytes) index(2) key(1) checksum(1), where the
 * checksum is the low byte of the sum of the first five bytes; e.g. TV (type 0x2000) index 0x0012
 * power key 0x01 gives "2000001201" + "33". Key numbers: power 01, volume+ 02, channel+ 03,
 * mute 04, OK 05, volume- 06, eject 07, menu 08, play 09, mode 0a.
 *
 * Code library (hex, `libBytes` bytes, the byte count the app sends with it): type(2) index(2),
 * then bytes (index * 7 + i * 13 + type high byte) & 0xff for i = 4 .. libBytes - 2, and last
 * the low byte of the sum of all the bytes before.
 *
 * An index or position outside the library gives "" (codes), an empty array or -1.
 */
package com.welmerio.ircodelib;

final class IRLib {

    static final int KEY_POWER = 0x01;
    static final int KEY_VOLUME_UP = 0x02;
    static final int KEY_CHANNEL_UP = 0x03;
    static final int KEY_MUTE = 0x04;
    static final int KEY_OK = 0x05;
    static final int KEY_VOLUME_DOWN = 0x06;
    static final int KEY_EJECT = 0x07;
    static final int KEY_MENU = 0x08;
    static final int KEY_PLAY = 0x09;
    static final int KEY_MODE = 0x0a;

    /** Library index = brand * GROUP_SLOTS + group. */
    static final int GROUP_SLOTS = 16;

    // device types as the app numbers them (ET types), brands = strs_*_brand, models = strs_*_type
    static final IRLib TV = new IRLib(0x2000, 693, 10, 55);
    static final IRLib IPTV = new IRLib(0x2100, 10, 10, 51);
    static final IRLib STB = new IRLib(0x4000, 10, 10, 51);
    static final IRLib DVD = new IRLib(0x6000, 218, 10, 43);
    static final IRLib FAN = new IRLib(0x8000, 10, 10, 49);
    static final IRLib PJT = new IRLib(0xA000, 44, 10, 49);
    static final IRLib AIR = new IRLib(0xC000, 56, 10, 32);

    final int type;
    final int brands;
    final int models;
    final int libBytes;

    private IRLib(int type, int brands, int models, int libBytes) {
        this.type = type;
        this.brands = brands;
        this.models = models;
        this.libBytes = libBytes;
    }

    int groups(int brand) {
        return brand >= 0 && brand < brands ? 2 + brand % 3 : 0;
    }

    int[] brandLib(int brand) {
        int[] lib = new int[groups(brand)];
        for (int g = 0; g < lib.length; g++) {
            lib[g] = brand * GROUP_SLOTS + g;
        }
        return lib;
    }

    int brandLibCount(int brand) {
        return groups(brand);
    }

    boolean valid(int index) {
        if (index < 0) {
            return false;
        }
        int brand = index / GROUP_SLOTS;
        return index % GROUP_SLOTS < groups(brand);
    }

    int modelIndex(int model) {
        if (model < 0 || model >= models) {
            return -1;
        }
        int brand = model * brands / models;
        return brand * GROUP_SLOTS + model % groups(brand);
    }

    String key(int index, int key) {
        if (!valid(index)) {
            return "";
        }
        byte[] code = new byte[6];
        code[0] = (byte) (type >> 8);
        code[1] = (byte) type;
        code[2] = (byte) (index >> 8);
        code[3] = (byte) index;
        code[4] = (byte) key;
        code[5] = (byte) sum(code, 5);
        return hex(code);
    }

    String codeLib(int index) {
        if (!valid(index)) {
            return "";
        }
        byte[] lib = new byte[libBytes];
        lib[0] = (byte) (type >> 8);
        lib[1] = (byte) type;
        lib[2] = (byte) (index >> 8);
        lib[3] = (byte) index;
        for (int i = 4; i < libBytes - 1; i++) {
            lib[i] = (byte) (index * 7 + i * 13 + (type >> 8));
        }
        lib[libBytes - 1] = (byte) sum(lib, libBytes - 1);
        return hex(lib);
    }

    static int sum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i] & 0xff;
        }
        return sum;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
