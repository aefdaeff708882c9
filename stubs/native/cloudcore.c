/*
 * Stand-in for the vendor's native library "cloudcore" (System.loadLibrary("cloudcore") in
 * com.belvilix.cloud.core.jni.CloudCore), which no registry serves and whose source is not had.
 * It implements the native methods that the cloud SDK calls, with a plain framing of its own in
 * place of the vendor's encrypted one (stubs/hosts/cloud/IotFrames.java reads and writes the same
 * frame on the host side). All numbers big-endian:
 *
 *   0  2  magic 0x51 0x43        2  2  version        4  2  opcode
 *   6  4  sequence               10 2  error code (signed, 0 = none)
 *   12 4  payload length n       16 n  payload        16+n 2  CRC-16/CCITT of bytes 0..16+n-1
 *
 * The SDK's callers pass the trailing ints in their own order (MQTTService):
 *   packageMessageData(bytes, bytes.length, opcode, sequence)      -> frame, version 1
 *   getMessageData(payload, payload.length)                        -> MessagePacket(opcode,
 *       sequence, payload bytes, error code); a buffer that is no whole frame gives error code
 *       -1000 ("response fail") with opcode 0 and an empty payload
 *   accessRequestGenRandom(timestamp, len)  -> frame 0x0A01 with the timestamp: the request sent
 *       to the dispatch host for the MQTT broker's address
 *   accessRequestDisgen(answer, len)        -> the "host:port" that the dispatch host's 0x0A01
 *       answer (frame 0x0A02) carries, or null when len < 0 or the bytes are no such frame
 * The other native methods of CloudCore are not called by the SDK and are not provided.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define HEADER 16
#define OP_ACCESS_REQUEST 0x0A01
#define OP_ACCESS_ANSWER 0x0A02
#define ERR_UNFRAMED (-1000)

static unsigned crc16(const unsigned char *p, size_t len) {
    unsigned crc = 0xFFFF;
    for (size_t i = 0; i < len; i++) {
        crc ^= (unsigned) p[i] << 8;
        for (int bit = 0; bit < 8; bit++) {
            crc = (crc & 0x8000) ? ((crc << 1) ^ 0x1021) : (crc << 1);
            crc &= 0xFFFF;
        }
    }
    return crc;
}

static void put16(unsigned char *p, unsigned v) {
    p[0] = (unsigned char) (v >> 8);
    p[1] = (unsigned char) v;
}

static void put32(unsigned char *p, unsigned long v) {
    p[0] = (unsigned char) (v >> 24);
    p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8);
    p[3] = (unsigned char) v;
}

static unsigned get16(const unsigned char *p) {
    return ((unsigned) p[0] << 8) | p[1];
}

static unsigned long get32(const unsigned char *p) {
    return ((unsigned long) p[0] << 24) | ((unsigned long) p[1] << 16) | ((unsigned long) p[2] << 8) | p[3];
}

/* The first len bytes of array (len clamped to the array), copied; *outLen gets the count. */
static unsigned char *copyIn(JNIEnv *env, jbyteArray array, jint len, jsize *outLen) {
    jsize n = array == NULL ? 0 : (*env)->GetArrayLength(env, array);
    if (len < 0) {
        len = 0;
    }
    if (len < n) {
        n = len;
    }
    unsigned char *buf = malloc(n > 0 ? (size_t) n : 1);
    if (buf != NULL && n > 0) {
        (*env)->GetByteArrayRegion(env, array, 0, n, (jbyte *) buf);
    }
    *outLen = n;
    return buf;
}

static jbyteArray frame(JNIEnv *env, int opcode, int sequence, jbyteArray data, jint len) {
    jsize n;
    unsigned char *payload = copyIn(env, data, len, &n);
    if (payload == NULL) {
        return NULL;
    }
    size_t total = HEADER + (size_t) n + 2;
    unsigned char *out = malloc(total);
    if (out == NULL) {
        free(payload);
        return NULL;
    }
    out[0] = 0x51;
    out[1] = 0x43;
    put16(out + 2, 1);
    put16(out + 4, (unsigned) opcode & 0xFFFF);
    put32(out + 6, (unsigned long) (unsigned) sequence);
    put16(out + 10, 0);
    put32(out + 12, (unsigned long) n);
    memcpy(out + HEADER, payload, (size_t) n);
    put16(out + HEADER + n, crc16(out, HEADER + (size_t) n));
    jbyteArray result = (*env)->NewByteArray(env, (jsize) total);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) total, (const jbyte *) out);
    }
    free(out);
    free(payload);
    return result;
}

/* Checks buf[0..n) is one whole frame; fills the header fields and returns the payload offset, or -1. */
static int unframe(const unsigned char *buf, jsize n, int *opcode, int *sequence, int *errcode, jsize *plen) {
    if (n < HEADER + 2 || buf[0] != 0x51 || buf[1] != 0x43) {
        return -1;
    }
    unsigned long len = get32(buf + 12);
    if (len != (unsigned long) (n - HEADER - 2)) {
        return -1;
    }
    if (get16(buf + HEADER + len) != crc16(buf, HEADER + len)) {
        return -1;
    }
    *opcode = (int) get16(buf + 4);
    *sequence = (int) (long) get32(buf + 6);
    *errcode = (int) (short) get16(buf + 10);
    *plen = (jsize) len;
    return HEADER;
}

JNIEXPORT jbyteArray JNICALL
Java_com_belvilix_cloud_core_jni_CloudCore_packageMessageData(JNIEnv *env, jobject self,
        jbyteArray data, jint length, jint opcode, jint sequence) {
    return frame(env, opcode, sequence, data, length);
}

JNIEXPORT jobject JNICALL
Java_com_belvilix_cloud_core_jni_CloudCore_getMessageData(JNIEnv *env, jobject self,
        jbyteArray revdata, jint length) {
    jclass cls = (*env)->FindClass(env, "com/belvilix/cloud/core/jni/MessagePacket");
    if (cls == NULL) {
        return NULL;
    }
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(II[BI)V");
    if (ctor == NULL) {
        return NULL;
    }
    jsize n;
    unsigned char *buf = copyIn(env, revdata, length, &n);
    if (buf == NULL) {
        return NULL;
    }
    int opcode = 0, sequence = 0, errcode = ERR_UNFRAMED;
    jsize plen = 0;
    int off = unframe(buf, n, &opcode, &sequence, &errcode, &plen);
    if (off < 0) {
        opcode = 0;
        sequence = 0;
        errcode = ERR_UNFRAMED;
        plen = 0;
    }
    jbyteArray payload = (*env)->NewByteArray(env, plen);
    if (payload != NULL && plen > 0) {
        (*env)->SetByteArrayRegion(env, payload, 0, plen, (const jbyte *) (buf + off));
    }
    free(buf);
    if (payload == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, cls, ctor, opcode, sequence, payload, errcode);
}

JNIEXPORT jbyteArray JNICALL
Java_com_belvilix_cloud_core_jni_CloudCore_accessRequestGenRandom(JNIEnv *env, jobject self,
        jbyteArray data, jint length) {
    return frame(env, OP_ACCESS_REQUEST, 0, data, length);
}

JNIEXPORT jstring JNICALL
Java_com_belvilix_cloud_core_jni_CloudCore_accessRequestDisgen(JNIEnv *env, jobject self,
        jbyteArray data, jint length) {
    if (length < 0) {
        return NULL;
    }
    jsize n;
    unsigned char *buf = copyIn(env, data, length, &n);
    if (buf == NULL) {
        return NULL;
    }
    int opcode, sequence, errcode;
    jsize plen;
    jstring result = NULL;
    int off = unframe(buf, n, &opcode, &sequence, &errcode, &plen);
    if (off >= 0 && opcode == OP_ACCESS_ANSWER && errcode == 0 && plen > 0) {
        char *text = malloc((size_t) plen + 1);
        if (text != NULL) {
            int printable = 1;
            for (jsize i = 0; i < plen; i++) {
                unsigned char c = buf[off + i];
                if (c < 0x21 || c > 0x7E) {
                    printable = 0;
                }
                text[i] = (char) c;
            }
            text[plen] = '\0';
            if (printable && strchr(text, ':') != NULL) {
                result = (*env)->NewStringUTF(env, text);
            }
            free(text);
        }
    }
    free(buf);
    return result;
}
