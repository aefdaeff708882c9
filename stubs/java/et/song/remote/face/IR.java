/*
 * Stand-in for the ETek IR remote library (et.song, vendor native code behind JNI), which no
 * registry serves. A remote of one device type (made by ETIR.Builder). No real IR codes are
 * held: Search computes the code of a key for a brand and code group (9 bytes):
 *   type (2 bytes), brand position (2), group (1), key (2), power state (1), checksum (1)
 * where the checksum is the low byte of the sum of the bytes before. The power state is 0 except
 * for air conditioners (see AIR).
 */
package et.song.remote.face;

public class IR {

    private final int mType;

    public IR(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /** Code of {@code key} for the brand at {@code brandPos}, code group {@code group}. */
    public byte[] Search(int brandPos, int group, int key) {
        byte[] code = new byte[9];
        code[0] = (byte) (mType >> 8);
        code[1] = (byte) mType;
        code[2] = (byte) (brandPos >> 8);
        code[3] = (byte) brandPos;
        code[4] = (byte) group;
        code[5] = (byte) (key >> 8);
        code[6] = (byte) key;
        code[7] = (byte) powerAfter(key);
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += code[i] & 0xff;
        }
        code[8] = (byte) sum;
        return code;
    }

    /** The power state sent with {@code key}; plain remotes send 0. */
    protected int powerAfter(int key) {
        return 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=0x" + Integer.toHexString(mType) + "}";
    }
}
