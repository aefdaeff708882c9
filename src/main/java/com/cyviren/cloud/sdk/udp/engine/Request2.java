/*
 * Carries one outgoing request between UdpManager and UdpTransport: the encoded RequestPacket, its
 * destination, the id replies are matched on, and timeout and retry state. create and
 * createRetrying copy the same fields from an OutgoingPacket and differ only in the RequestPacket
 * constructor they call. With no equals or hashCode, instances compare by identity, so each one is
 * its own key in handlerCache and pendingQueue.
 */
package com.cyviren.cloud.sdk.udp.engine;

import com.cyviren.cloud.sdk.udp.engine.packet.Packet;

public class Request2 {
    public Packet payload;
    public String host;
    public int port;
    /**
     * From Sequence.nextShortId; ReceiveLoop pairs a reply with this request when the reply's
     * getPort() equals it.
     */
    short requestId;
    int attempts = 0;
    public int maxAttempts = -1;
    public long delayMillis = 0;
    /**
     * When true a reply is delivered without ending the request, so its handler stays registered
     * and its timer keeps running.
     */
    public boolean fresh = false;


    static Request2 create(OutgoingPacket packet){
        short requestId = Sequence.nextShortId();
        com.cyviren.cloud.sdk.udp.engine.packet.RequestPacket requestPacket;
        requestPacket = new com.cyviren.cloud.sdk.udp.engine.packet.RequestPacket( packet.command, packet.data, requestId, packet.maxRetries );

        Request2 request = new Request2();
        request.payload = requestPacket;

        request.host = packet.address.ip;
        request.port = packet.address.port;

        request.requestId = requestId;
        request.fresh = true;
        request.delayMillis = packet.lastSendTime;
        request.maxAttempts = packet.sendCount;

        if ( packet.payload != null ) {
            request.payload.setAttachment( packet.payload );
        }

        return request;
    }

    static Request2 createRetrying(OutgoingPacket packet, int retryCount, boolean retrying){
        short requestId = Sequence.nextShortId();
        com.cyviren.cloud.sdk.udp.engine.packet.RequestPacket requestPacket;
        requestPacket = new com.cyviren.cloud.sdk.udp.engine.packet.RequestPacket( packet.command, packet.data, requestId, packet.maxRetries, retryCount, retrying );

        Request2 request = new Request2();
        request.payload = requestPacket;

        request.host = packet.address.ip;
        request.port = packet.address.port;

        request.requestId = requestId;
        request.fresh = true;
        request.delayMillis = packet.lastSendTime;
        request.maxAttempts = packet.sendCount;

        if ( packet.payload != null ) {
            request.payload.setAttachment( packet.payload );
        }

        return request;
    }
}
