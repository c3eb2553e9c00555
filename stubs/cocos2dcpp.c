/* Stand-in for the game's native library libcocos2dcpp (cocos2d-x and the game's C++ scenes),
 * which is not part of this project: each native method of cutfruit logs its name and arguments
 * through android.util.Log, tag cocos2dcpp, so a run shows what reached the game. */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *msg)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}

static void sayString(JNIEnv *env, const char *name, jstring arg)
{
    char msg[512];
    const char *s = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : "null";
    snprintf(msg, sizeof msg, "%s %s", name, s);
    if (arg)
        (*env)->ReleaseStringUTFChars(env, arg, s);
    say(env, msg);
}

JNIEXPORT void JNICALL Java_com_zenranix_cutfruit_cutfruit_CallCMainScene(JNIEnv *env, jobject self, jstring buff)
{
    sayString(env, "CallCMainScene", buff);
}

JNIEXPORT void JNICALL Java_com_zenranix_cutfruit_cutfruit_CallCGameScene(JNIEnv *env, jobject self, jstring buff)
{
    sayString(env, "CallCGameScene", buff);
}

JNIEXPORT void JNICALL Java_com_zenranix_cutfruit_cutfruit_CallCBigLevelScene(JNIEnv *env, jobject self, jstring buff)
{
    sayString(env, "CallCBigLevelScene", buff);
}

JNIEXPORT void JNICALL Java_com_zenranix_cutfruit_cutfruit_CallC(JNIEnv *env, jobject self, jstring s)
{
    sayString(env, "CallC", s);
}

JNIEXPORT void JNICALL Java_com_zenranix_cutfruit_cutfruit_changeColor(JNIEnv *env, jobject self, jint r, jint g, jint b, jint a)
{
    char msg[64];
    snprintf(msg, sizeof msg, "changeColor %d %d %d %d", r, g, b, a);
    say(env, msg);
}
