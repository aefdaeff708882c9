/*
 * Stand-in for MediaTek's Elian smart-connection library libelianjni (the native part of
 * com.mediatek.elian.ElianNative), which no registry serves. The real library sends the Wi-Fi
 * name and password over the air to a camera that is not on any network yet. This stand-in sends
 * them as a plain UDP datagram, again every 200 ms until stopped, to the address ("host:port")
 * the Java system property "elian.target" names (the app gives no target of its own). With no
 * address set it only keeps the state (a camera that nobody placed hears nothing). The datagram
 * is text, one field a line:
 *     ELIAN <version flags>\nssid=<ssid>\npassword=<password>\nauth=<auth mode>\n
 * (version flags: "1" and/or "4" as InitSmartConnection was asked to send V1 and V4).
 * Return codes: 0 done; -1 not initialised or nothing to send; -2 the address cannot be used.
 */
#include <jni.h>

#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <time.h>
#include <unistd.h>

#define MAX_TEXT 512

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialised;
static int send_v1;
static int send_v4;

static int sending;
static pthread_t sender;
static int sock = -1;
static struct sockaddr_storage dest;
static socklen_t dest_len;
static char payload[3 * MAX_TEXT];
static size_t payload_len;

static void copy_jstring(JNIEnv *env, jstring s, char *out, size_t size) {
    out[0] = '\0';
    if (s == NULL) {
        return;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c != NULL) {
        snprintf(out, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

/* The Java system property "elian.target", or "" */
static void property_target(JNIEnv *env, char *out, size_t size) {
    out[0] = '\0';
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jstring key = (*env)->NewStringUTF(env, "elian.target");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        value = NULL;
    }
    copy_jstring(env, value, out, size);
}

/* Resolves "host:port" into dest; 0 on success. */
static int resolve(const char *target) {
    char host[MAX_TEXT];
    const char *colon = strrchr(target, ':');
    if (colon == NULL || colon == target || colon[1] == '\0') {
        return -1;
    }
    size_t n = (size_t) (colon - target);
    if (n >= sizeof(host)) {
        return -1;
    }
    memcpy(host, target, n);
    host[n] = '\0';
    if (host[0] == '[' && n > 2 && host[n - 1] == ']') {
        memmove(host, host + 1, n - 2);
        host[n - 2] = '\0';
    }
    struct addrinfo hints;
    struct addrinfo *res = NULL;
    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_DGRAM;
    if (getaddrinfo(host, colon + 1, &hints, &res) != 0 || res == NULL) {
        return -1;
    }
    memcpy(&dest, res->ai_addr, res->ai_addrlen);
    dest_len = res->ai_addrlen;
    freeaddrinfo(res);
    return 0;
}

static void *send_loop(void *unused) {
    (void) unused;
    struct timespec pause = {0, 200 * 1000 * 1000};
    for (;;) {
        pthread_mutex_lock(&lock);
        int go = sending;
        if (go) {
            sendto(sock, payload, payload_len, 0, (struct sockaddr *) &dest, dest_len);
        }
        pthread_mutex_unlock(&lock);
        if (!go) {
            return NULL;
        }
        nanosleep(&pause, NULL);
    }
}

/* Stops the sender thread; call without the lock held. */
static int stop_sending(void) {
    pthread_mutex_lock(&lock);
    int was = sending;
    sending = 0;
    pthread_mutex_unlock(&lock);
    if (was) {
        pthread_join(sender, NULL);
        pthread_mutex_lock(&lock);
        if (sock >= 0) {
            close(sock);
            sock = -1;
        }
        pthread_mutex_unlock(&lock);
    }
    return was;
}

JNIEXPORT jint JNICALL
Java_com_mediatek_elian_ElianNative_InitSmartConnection(JNIEnv *env, jobject self, jstring target, jint v1, jint v4) {
    (void) env;
    (void) self;
    (void) target;
    stop_sending();
    pthread_mutex_lock(&lock);
    send_v1 = v1 != 0;
    send_v4 = v4 != 0;
    initialised = send_v1 || send_v4;
    int r = initialised ? 0 : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL
Java_com_mediatek_elian_ElianNative_StartSmartConnection(JNIEnv *env, jobject self, jstring jssid, jstring jpassword,
                                                         jstring jtarget, jbyte auth) {
    (void) self;
    (void) jtarget;
    char ssid[MAX_TEXT];
    char password[MAX_TEXT];
    char target[MAX_TEXT];
    copy_jstring(env, jssid, ssid, sizeof(ssid));
    copy_jstring(env, jpassword, password, sizeof(password));
    property_target(env, target, sizeof(target));

    stop_sending();
    pthread_mutex_lock(&lock);
    if (!initialised || ssid[0] == '\0') {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    int n = snprintf(payload, sizeof(payload), "ELIAN %s%s\nssid=%s\npassword=%s\nauth=%d\n",
                     send_v1 ? "1" : "", send_v4 ? "4" : "", ssid, password, (int) auth);
    payload_len = n < 0 ? 0 : (size_t) n >= sizeof(payload) ? sizeof(payload) - 1 : (size_t) n;
    if (target[0] == '\0') {
        /* nobody placed to hear it: the state is kept, nothing is sent */
        pthread_mutex_unlock(&lock);
        return 0;
    }
    if (resolve(target) != 0) {
        pthread_mutex_unlock(&lock);
        return -2;
    }
    sock = socket(dest.ss_family, SOCK_DGRAM, 0);
    if (sock < 0) {
        pthread_mutex_unlock(&lock);
        return -2;
    }
    sending = 1;
    if (pthread_create(&sender, NULL, send_loop, NULL) != 0) {
        sending = 0;
        close(sock);
        sock = -1;
        pthread_mutex_unlock(&lock);
        return -2;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_mediatek_elian_ElianNative_StopSmartConnection(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
    stop_sending();
    return 0;
}
