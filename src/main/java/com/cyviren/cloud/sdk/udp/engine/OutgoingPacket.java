/*
 * A package-private subclass that passes all seven constructor arguments to PendingPacket
 * unchanged, so it behaves exactly like a PendingPacket wherever one is expected.
 */
package com.cyviren.cloud.sdk.udp.engine;

/**
 * The name UdpManager and Request2 use for a PendingPacket; it adds nothing. The arguments keep
 * PendingPacket's order: (ip, port, data, command, lastSendTime, sendCount, maxRetries).
 * Request2 sends the packet again every lastSendTime ms up to sendCount times, and puts
 * maxRetries into the request packet's sequence field.
 */
class OutgoingPacket extends PendingPacket {

    OutgoingPacket(String ipAddress, int port, byte[] data, int command, long lastSendTime, int sendCount, int maxRetries) {
        super(ipAddress, port, data, command, lastSendTime, sendCount, maxRetries);
    }
}
