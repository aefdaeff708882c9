/*
 * Holds one parsed message as four mutable fields, opcode, sequence, payload text and error code;
 * CloudCore.getMessageData is declared to return this type, and each constructor sets all four
 * fields at once.
 */
package com.belvilix.cloud.core.jni;

/**
 * 登录通信包解析结果类
 */
public class MessagePacket {
    private int opcode;
    private int sequence;
    private String data;
    private int errcode;

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MessagePacket(int opcode, int sequence, String data, int errcode) {
        this.opcode = opcode;
        this.sequence = sequence;
        this.data = data;
        this.errcode = errcode;
    }

    /**
     * Decodes the payload bytes with the platform default charset, so non-ASCII text depends on
     * the device encoding; a null array throws NullPointerException here, unlike the String
     * constructor, which stores null.
     */
    public MessagePacket(int opcode, int sequence, byte[] data, int errcode) {
        this.opcode = opcode;
        this.sequence = sequence;
        this.data = new String(data);
        this.errcode = errcode;
    }
}
