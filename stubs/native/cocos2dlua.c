/*
 * Stand-in for the game engine's native library (libcocos2dlua), which is not rebuilt here. It
 * implements the one native method the Java side declares, SDKHelper.nativeLoginResult, and shows
 * what it received in the app's log, through android.util.Log.
 */
#include <jni.h>
#include <stdio.h>

static void copy_string(JNIEnv *env, jstring value, char *out, size_t size)
{
    const char *chars;
    if (value == NULL) {
        snprintf(out, size, "(null)");
        return;
    }
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_SDKHelper_nativeLoginResult(JNIEnv *env, jobject thiz,
        jstring userID, jstring token, jstring ext)
{
    char user[256], tok[256], extra[256], message[1024];
    jclass log;
    jmethodID info;

    copy_string(env, userID, user, sizeof user);
    copy_string(env, token, tok, sizeof tok);
    copy_string(env, ext, extra, sizeof extra);
    snprintf(message, sizeof message, "nativeLoginResult userID=%s token=%s ext=%s", user, tok, extra);

    log = (*env)->FindClass(env, "android/util/Log");
    info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2d-x"),
            (*env)->NewStringUTF(env, message));
}
