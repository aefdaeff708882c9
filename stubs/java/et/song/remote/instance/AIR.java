/*
 * Stand-in for the ETek IR remote library (et.song, vendor native code behind JNI), which no
 * registry serves. An air-conditioner remote: it keeps the power state, which starts off (0) and
 * flips with every Search for the power key (KEY_POWER, 0xC001); each code carries the state.
 */
package et.song.remote.instance;

import et.song.remote.face.IR;

public class AIR extends IR {

    public static final int TYPE = 0xC000;
    public static final int KEY_POWER = 0xC001;

    private int mPower;

    public AIR() {
        super(TYPE);
    }

    /** 1 while the air conditioner is on, 0 while off. */
    public int GetPower() {
        return mPower;
    }

    @Override
    protected int powerAfter(int key) {
        if (key == KEY_POWER) {
            mPower = mPower == 0 ? 1 : 0;
        }
        return mPower;
    }
}
