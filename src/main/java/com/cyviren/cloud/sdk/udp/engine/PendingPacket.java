/*
 * Holds one outgoing UDP packet: its destination, raw bytes and command. It also keeps mutable
 * retry data (last send time, send count and retry limit) and a payload that starts null.
 */
package com.cyviren.cloud.sdk.udp.engine;

public class PendingPacket {
    public final IpAndPort address;
    public final byte[] data;
    public final int command;
    public int maxRetries;
    public long lastSendTime;
    public int sendCount;
    public Object payload;

    public PendingPacket(String ipAddress, int port, byte[] data, int command, long lastSendTime, int sendCount, int maxRetries) {
        this.payload = null;
        this.address = new IpAndPort(ipAddress, port);
        this.data = data;
        this.command = command;
        this.lastSendTime = lastSendTime;
        this.sendCount = sendCount;
        this.maxRetries = maxRetries;
    }
}
