/*
 * Reads a received datagram buffer as a DeviceInfo2 and returns it as the PacketInfo, or null when
 * reading fails.
 */
package com.cyviren.cloud.sdk.udp.engine;

import android.util.Log;

import com.cyviren.cloud.sdk.udp.engine.packet.DeviceInfo2;
import com.cyviren.cloud.sdk.udp.engine.packet.PacketInfo;
import com.cyviren.cloud.sdk.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class PacketParser {

    public static PacketInfo parse(byte[] buff){
        ByteArrayInputStream inputBuffer;
        DataInputStream inputStream;
        PacketInfo packet = null;
        inputBuffer = new ByteArrayInputStream(buff);
        inputStream = new DataInputStream( inputBuffer );

        try{
            DeviceInfo2 devinfo = new DeviceInfo2();
            devinfo.readFrom( inputStream );
            packet = devinfo;
        }catch (Exception exception) {
            Log.d("sc", "[PARSE] failed, got Exception: " + exception.getMessage());
        } finally {
            // Closing in finally covers both the success and the failure path.
            IoUtils.closeQuietly( inputStream );
            IoUtils.closeQuietly( inputBuffer );
        }
        return packet;
    }

}
