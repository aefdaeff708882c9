/*
 * Stand-in for the native library libLJQJNI (the native part of com.welmerio.mylib.JNI), which no
 * registry serves. Its one function gives the check code of a firmware packet before the app sends
 * it to the gateway (SystemParaActivity.organizePackage): the packet is [type, number, ~number,
 * data..., check high byte, check low byte], and the app asks for the code of the data alone with
 * getCRCCode(packet, 3, 0x80) and getCRCCode(packet, 3, 1000). So, read from those callers, the
 * second argument (iEncryptUserID) is where the data starts in the buffer and the third
 * (iMinuteTime) is how many bytes it holds.
 *
 * The code is CRC-16/XMODEM (polynomial 0x1021, initial value 0, no reflection, no final xor), the
 * check of the 128- and 1000-byte packet framing the app uses; the app writes it high byte first.
 * Returns the code (0..0xffff); a range that does not fit inside the buffer gives -1.
 */
#include <jni.h>

#include <stdint.h>

static uint16_t crc16_xmodem(const uint8_t *data, jint len) {
    uint16_t crc = 0;
    for (jint i = 0; i < len; i++) {
        crc ^= (uint16_t) data[i] << 8;
        for (int b = 0; b < 8; b++) {
            crc = (crc & 0x8000) ? (uint16_t) ((crc << 1) ^ 0x1021) : (uint16_t) (crc << 1);
        }
    }
    return crc;
}

JNIEXPORT jint JNICALL Java_com_welmerio_mylib_JNI_getCRCCode(JNIEnv *env, jobject self,
        jbyteArray buf, jint iEncryptUserID, jint iMinuteTime) {
    (void) self;
    if (buf == NULL) {
        return -1;
    }
    jint size = (*env)->GetArrayLength(env, buf);
    jint start = iEncryptUserID;
    jint count = iMinuteTime;
    if (start < 0 || count < 0 || start > size || count > size - start) {
        return -1;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    if (bytes == NULL) {
        return -1;
    }
    uint16_t crc = crc16_xmodem((const uint8_t *) bytes + start, count);
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    return (jint) crc;
}
