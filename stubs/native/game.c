/*
 * Stand-in for the C++ game's native side, library "game" (the game is not here). Every native
 * method of ChannelJNIHelpr and AudioJNIHelper reports its name and arguments through
 * android.util.Log under tag "game", as "name arg1 arg2 ..."; getAudioFolderPath answers a
 * writable folder that ends in '/'.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

typedef struct {
    char text[8192];
    size_t len;
} Report;

static void add(Report *r, const char *s) {
    size_t n = strlen(s);
    if (r->len + n + 1 >= sizeof(r->text)) {
        n = sizeof(r->text) - r->len - 1;
    }
    memcpy(r->text + r->len, s, n);
    r->len += n;
    r->text[r->len] = '\0';
}

static void addInt(Report *r, jint value) {
    char s[16];
    snprintf(s, sizeof(s), " %d", (int) value);
    add(r, s);
}

/* String.valueOf(value), so null reads "null" and a list reads "[a, b]". */
static void addObject(JNIEnv *env, Report *r, jobject value) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring) (*env)->CallStaticObjectMethod(env, string, valueOf, value);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    add(r, " ");
    add(r, chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

static void send(JNIEnv *env, Report *r) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, r->text));
}

#define BEGIN(name) Report r = { "", 0 }; add(&r, name)
#define CHANNEL(name) JNIEXPORT void JNICALL Java_mmddt_utils_ChannelJNIHelpr_##name
#define AUDIO(name) JNIEXPORT void JNICALL Java_mmddt_audio_AudioJNIHelper_##name

CHANNEL(loginResualt)(JNIEnv *env, jclass c, jint state, jstring userId, jstring userName, jobject users) {
    BEGIN("loginResualt"); addInt(&r, state); addObject(env, &r, userId); addObject(env, &r, userName);
    addObject(env, &r, users); send(env, &r);
}

CHANNEL(logoutResualt)(JNIEnv *env, jclass c, jobject state) {
    BEGIN("logoutResualt"); addObject(env, &r, state); send(env, &r);
}

CHANNEL(isLoginResualt)(JNIEnv *env, jclass c, jint state) {
    BEGIN("isLoginResualt"); addInt(&r, state); send(env, &r);
}

CHANNEL(logoInitResualt)(JNIEnv *env, jclass c, jobject state) {
    BEGIN("logoInitResualt"); addObject(env, &r, state); send(env, &r);
}

CHANNEL(deviceInfo)(JNIEnv *env, jclass c, jstring info) {
    BEGIN("deviceInfo"); addObject(env, &r, info); send(env, &r);
}

CHANNEL(networkStatus)(JNIEnv *env, jclass c, jint state) {
    BEGIN("networkStatus"); addInt(&r, state); send(env, &r);
}

CHANNEL(socialStateResponse)(JNIEnv *env, jclass c, jint state) {
    BEGIN("socialStateResponse"); addInt(&r, state); send(env, &r);
}

CHANNEL(initGame)(JNIEnv *env, jclass c) {
    BEGIN("initGame"); send(env, &r);
}

CHANNEL(onReciveShouldBack)(JNIEnv *env, jclass c) {
    BEGIN("onReciveShouldBack"); send(env, &r);
}

CHANNEL(onEnterBackground)(JNIEnv *env, jclass c) {
    BEGIN("onEnterBackground"); send(env, &r);
}

CHANNEL(onEnterForeground)(JNIEnv *env, jclass c) {
    BEGIN("onEnterForeground"); send(env, &r);
}

CHANNEL(javaToCocosInfo)(JNIEnv *env, jclass c, jint type, jstring info) {
    BEGIN("javaToCocosInfo"); addInt(&r, type); addObject(env, &r, info); send(env, &r);
}

CHANNEL(receiveNotification)(JNIEnv *env, jclass c, jint type) {
    BEGIN("receiveNotification"); addInt(&r, type); send(env, &r);
}

CHANNEL(purchaseFilish)(JNIEnv *env, jclass c, jboolean success, jstring orderId) {
    BEGIN("purchaseFilish"); add(&r, success ? " true" : " false"); addObject(env, &r, orderId); send(env, &r);
}

AUDIO(onPlayEnd)(JNIEnv *env, jclass c, jstring path) {
    BEGIN("onPlayEnd"); addObject(env, &r, path); send(env, &r);
}

AUDIO(onRecordEnd)(JNIEnv *env, jclass c, jint millisecond) {
    BEGIN("onRecordEnd"); addInt(&r, millisecond); send(env, &r);
}

AUDIO(onRecordTimeout)(JNIEnv *env, jclass c) {
    BEGIN("onRecordTimeout"); send(env, &r);
}

JNIEXPORT jstring JNICALL Java_mmddt_audio_AudioJNIHelper_getAudioFolderPath(JNIEnv *env, jclass c) {
    char path[256];
    snprintf(path, sizeof(path), "%s/mmddt-game-audio/", P_tmpdir);
    mkdir(path, 0700);
    BEGIN("getAudioFolderPath"); add(&r, " "); add(&r, path); send(env, &r);
    return (*env)->NewStringUTF(env, path);
}
