/*
 * Stand-in for the ETek IR remote library (et.song, vendor native code behind JNI), which no
 * registry serves. Makes the remote of a device type: an AIR for air conditioners (0xC000),
 * a plain IR for the others (see IR for the codes).
 */
package et.song.jni.ir;

import et.song.remote.face.IR;
import et.song.remote.instance.AIR;

public class ETIR {

    public static IR Builder(int type) {
        if (type == AIR.TYPE) {
            return new AIR();
        }
        return new IR(type);
    }
}
