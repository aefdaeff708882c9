package com.belvilix.cloud.core.jni;

/**
 * Http通信加解密（native 方法，不要改方法名）
 */
public class CloudCore {
    private static CloudCore instance;
    /**
     * 登录通信包加密
     *
     * @param data
     * @param length
     * @param sequence
     * @param mode
     * @return
     */
    public byte[] packageMessageDataOld(byte[] data, int length, int sequence, int mode){
        // Fixes the version argument at 257; every other argument passes through unchanged to the
        // native call.
        return packageMessageDataAndVersion(257, data, length, sequence, mode);
    }

    /**
     * Creates the single instance on first use. The class lock guards only that creation; later
     * calls return the stored instance without locking.
     */
    public static CloudCore getInstance() {
        if (instance == null) {
            synchronized (CloudCore.class) {
                if (instance == null) {
                    instance = new CloudCore();
                }
            }
        }
        return instance;
    }
    private CloudCore() {}

    /**
     * 加载cloudcore库
     */
    static {
        // Runs once, when the class is first loaded. Every native method here needs the cloudcore
        // library, and a failed load makes class initialization fail.
        System.loadLibrary("cloudcore");
    }
    /**
     * @param revdata
     * @param mode
     * @return MessagePacket
     */
    public native MessagePacket getMessageData(byte[] revdata, int mode);

    /**
     * @param data
     * @param length
     * @param sequence
     * @param mode
     * @return byte[]
     */

    public native byte[] packageMessageData(byte[] data, int length, int sequence, int mode);

    /**
     * 控制APP，APP与VTO通信的密钥协商
     * @return byte[]
     */
    public native byte[] accessRequestGen();

    /**
     * 对送控包进行环境检测和密钥协商
     * @param data byte[] reserved
     * @param length int len
     * @return String [sha1(sha1(key)+seed),seed]
     */
    public native String accessRequestDisgen(byte[] data, int length);

    /**
     * Native call example
     */
    public native void byteArrayFromJNI();

    /**
     * Native call example
     * @param text
     * @return
     */
    public native String stringFromJNI(String text);

    /**
     * 控制APP，APP与VTO通信的密钥协商
     * @param data
     * @param length
     * @return String[] sha1(random+macKey) macKey
     */
    public native byte[] accessRequestGenRandom(byte[] data, int length);

    /**
     * 通过第三方账号获取到的openid来生成对应的密码
     * @param openId
     * @return
     */
    public native String genPassword(String openId);

    /**
     * 登录通信包加密
     * @param version
     * @param data
     * @param length
     * @param sequence
     * @param mode
     * @return
     */
    public native byte[] packageMessageDataAndVersion(int version, byte[] data, int length, int sequence, int mode);

    /**
     * 登录通信包加密
     * @param appid
     * @return
     */
    public native String packageAppIdAndToken(String appid);

}
