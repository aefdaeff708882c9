/*
 * Defines the SDK's message type codes (0x10xx) and the private opcodes (0xE0xx) they map to, and
 * converts between them. type2OPCode maps a type to its opcode, and opCode2Type maps nine opcodes
 * back to *_REV types. isShareServerRevOPCode tests for 0xE009, which opCode2Type does not
 * translate. Both conversions return 0 for any value they do not list, so 0 means no mapping.
 */
package com.cyviren.cloud.sdk.bean;

public class CloudMessageType {
    public static final int TYPE_OLD_CMD = 0x1001;
    /**
     * Maps to the same opcode as TYPE_OLD_CMD, 0xE003, and is what opCode2Type returns for that
     * opcode.
     */
    public static final int TYPE_OLD_CMD_REV = 0x1033;

    /**
     * push
     */
    public static final int TYPE_PUSH = 0x1002;
    public static final int TYPE_PUSH_REV = 0x1031;

    /**
     * get config
     */
    public static final int TYPE_GET_CONFIG = 0x1003;
    public static final int TYPE_GET_CONFIG_REV = 0x1035;

    /**
     * set config
     */
    public static final int TYPE_SET_CONFIG = 0x1004;
    public static final int TYPE_SET_CONFIG_REV = 0x1036;

    /**
     * ota
     */
    public static final int TYPE_OTA = 0x1005;
    /**
     * TYPE_OTA_REV and TYPE_OTA_SUC_REV map to different opcodes, 0xE002 and 0xE004. Because
     * 0xE004 is also TYPE_OTA's opcode, passing type2OPCode(TYPE_OTA) to opCode2Type yields
     * TYPE_OTA_SUC_REV, 0x1034.
     */
    public static final int TYPE_OTA_REV = 0X1032;
    public static final int TYPE_OTA_SUC_REV = 0X1034;

    /**
     * Share
     */
    public static final int TYPE_SHARE = 0x1006;
    public static final int TYPE_SHARE_REV = 0X1037;

    /**
     * command
     */
    public static final int TYPE_COMMAND = 0x1007;
    public static final int TYPE_CMD_REV = 0X1039;

    /**
     * dp
     */
    public static final int TYPE_DP_REV = 0X103A;

    /**
     * server push
     */
    public static final int TYPE_PUSH_SERVER_REV = 0X1038;

    /**
     * mqtt
     */
    public static final int TYPE_MQTT = 0X1050;

    /**
     * Like TYPE_PUSH_SERVER_REV, TYPE_MQTT and TYPE_SEND_TIMEOUT, this has no case in type2OPCode
     * or opCode2Type, so converting it gives 0.
     */
    public static final int TYPE_ERROR = 0X1050;

    // 发送超时
    public static final int TYPE_SEND_TIMEOUT = 0X1060;

    /**
     * Seven opcode values (0xE003, 0xE004, 0xE006, 0xE007, 0xE008, 0xE009, 0xE00C) each appear
     * under two names. A switch on opcodes can use only one name per value as a case label, since
     * duplicate labels do not compile.
     */
    private static final int OPCODE_PUSH = 0xE008;
    private static final int OPCODE_PUSH_REV = 0xE001;
    private static final int OPCODE_OLD_COMMAND = 0xE003;
    private static final int OPCODE_OLD_COMMAND_REV = 0xE003;
    private static final int OPCODE_GET_CONFIG = 0xE006;
    private static final int OPCODE_GET_CONFIG_REV = 0xE006;
    private static final int OPCODE_SET_CONFIG = 0xE007;
    private static final int OPCODE_SET_CONFIG_REV = 0xE007;
    private static final int OPCODE_OTA = 0xE004;
    private static final int OPCODE_OTA_REV = 0xE002;
    private static final int OPCODE_OTA_SUC_REV = 0xE004;
    private static final int OPCODE_SHARED = 0xE009;
    private static final int OPCODE_SHARE_REV = 0XE00A;
    private static final int OPCODE_COMMAND = 0xE00C;
    private static final int OPCODE_DP_REV = 0xE00B;
    /**
     * Shares 0xE008 with OPCODE_PUSH and appears in no switch, so opCode2Type(0xE008) returns 0.
     */
    private static final int OPCODE_PUSH_SERVER_REV = 0xE008;
    /**
     * Same value as OPCODE_SHARED; only isShareServerRevOPCode tests it.
     */
    private static final int OPCODE_SHARE_SERVER_REV = 0xE009;
    private static final int OPCODE_CMD_REV = 0xE00C;


    /**
     * Returns the opcode from the matching case, or 0 for a type without one. For example,
     * TYPE_GET_CONFIG (0x1003) and TYPE_GET_CONFIG_REV (0x1035) both give 0xE006, so the opcode
     * alone does not tell those two types apart.
     */
    public static int type2OPCode(int type) {
        int opCode = 0;
        switch (type) {
            case TYPE_PUSH:
                opCode = OPCODE_PUSH;
                break;
            case TYPE_PUSH_REV:
                opCode = OPCODE_PUSH_REV;
                break;
            // Both old-command types fall through to the single opcode 0xE003.
            case TYPE_OLD_CMD:
            case TYPE_OLD_CMD_REV:
                opCode = OPCODE_OLD_COMMAND;
                break;
            case TYPE_OTA:
                opCode = OPCODE_OTA;
                break;
            case TYPE_OTA_REV:
                opCode = OPCODE_OTA_REV;
                break;
            case TYPE_OTA_SUC_REV:
                opCode = OPCODE_OTA_SUC_REV;
                break;
            case TYPE_GET_CONFIG:
                opCode = OPCODE_GET_CONFIG;
                break;
            case TYPE_GET_CONFIG_REV:
                opCode = OPCODE_GET_CONFIG_REV;
                break;
            case TYPE_SET_CONFIG:
                opCode = OPCODE_SET_CONFIG;
                break;
            case TYPE_SET_CONFIG_REV:
                opCode = OPCODE_SET_CONFIG_REV;
                break;
            case TYPE_SHARE:
                opCode = OPCODE_SHARED;
                break;
            case TYPE_SHARE_REV:
                opCode = OPCODE_SHARE_REV;
                break;
            case TYPE_COMMAND:
                opCode = OPCODE_COMMAND;
                break;
            case TYPE_CMD_REV:
                opCode = OPCODE_CMD_REV;
                break;
            case TYPE_DP_REV:
                opCode = OPCODE_DP_REV;
                break;
        }
        return opCode;
    }

    /**
     * Covers nine opcodes, each mapped to a *_REV type, and returns 0 for the rest, such as 0xE008
     * and 0xE009. For example, 0xE002 gives TYPE_OTA_REV, 0x1032.
     */
    public static int opCode2Type(int opCode) {
        int type = 0;
        switch (opCode) {
            case OPCODE_PUSH_REV:
                type = TYPE_PUSH_REV;
                break;
            case OPCODE_OTA_REV:
                type = TYPE_OTA_REV;
                break;
            case OPCODE_OTA_SUC_REV:
                type = TYPE_OTA_SUC_REV;
                break;
            case OPCODE_GET_CONFIG_REV:
                type = TYPE_GET_CONFIG_REV;
                break;
            case OPCODE_SET_CONFIG_REV:
                type = TYPE_SET_CONFIG_REV;
                break;
            case OPCODE_SHARE_REV:
                type = TYPE_SHARE_REV;
                break;
            case OPCODE_CMD_REV:
                type = TYPE_CMD_REV;
                break;
            case OPCODE_OLD_COMMAND_REV:
                type = TYPE_OLD_CMD_REV;
                break;
            case OPCODE_DP_REV:
                type = TYPE_DP_REV;
                break;
        }
        return type;
    }


    /**
     * True only for 0xE009. Since OPCODE_SHARED is also 0xE009, the result is true for
     * type2OPCode(TYPE_SHARE) as well.
     */
    public static boolean isShareServerRevOPCode(int opCode) {
        boolean isShareServerRev = false;
        switch (opCode) {
            case OPCODE_SHARE_SERVER_REV:
                isShareServerRev = true;
                break;
        }
        return isShareServerRev;
    }

}
