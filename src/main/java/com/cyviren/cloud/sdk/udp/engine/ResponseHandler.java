/*
 * Base Handler on the main looper that dispatches engine messages. Every message goes to
 * onMessage. Then, with arg1 0 and a reply command equal to the request's, it goes to onResult; a
 * nonzero arg1 goes to onError as the error code. acquire and release adjust a counter that isBusy
 * reports as above zero.
 */
package com.cyviren.cloud.sdk.udp.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyviren.cloud.sdk.udp.engine.packet.Packet;
import com.cyviren.cloud.sdk.udp.engine.packet.PacketInfo;

public abstract class ResponseHandler extends Handler {
    private int busyCount = 0;

    public ResponseHandler() {
        super(Looper.getMainLooper());
    }

    public final boolean isBusy() {
        return this.busyCount > 0;
    }

    public final void acquire() {
        ++this.busyCount;
    }

    public final void release() {
        --this.busyCount;
    }

    @Override
    public final void handleMessage(Message msg) {
        Packet p = UdpManager.payloadOf(msg);
        this.onMessage(p);
        if (msg.arg1 == 0) {
            PacketInfo req = UdpManager.requestOf(msg);
            if (p.getCommand() == req.getCommand()) {
                this.onResult(p, req);
            }
        } else {
            this.onError(msg.arg1, p);
        }

    }

    protected void onMessage(Packet p) {
    }

    public abstract void onError(int errorCode, Packet packet);

    public abstract void onResult(Packet packet, PacketInfo request);
}
