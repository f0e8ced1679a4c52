/*
 * Stand-in for the game engine, the native library "spiderman" that this project does not hold.
 * One function for each native method the Java side declares; each logs its name and arguments
 * through System.out, so the lines show in the run's output. The sound counts agree with
 * SoundDefines (2 music, 3 effects, 1 voice: 6 sounds), and nativeCanInterrupt answers 1.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define SPIDERMAN(name) Java_com_solsatra_android_GAND_GloftSMHP_ML_Spiderman_##name
#define PLAYER(name) Java_com_solsatra_android_GAND_GloftSMHP_ML_GLMediaPlayer_##name
#define RENDERER(name) Java_com_solsatra_android_GAND_GloftSMHP_ML_GameRenderer_##name

static void log_line(JNIEnv *env, const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL SPIDERMAN(nativeAccelerator)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    log_line(env, "engine: nativeAccelerator(%.2f, %.2f, %.2f)", x, y, z);
}

JNIEXPORT jint JNICALL SPIDERMAN(nativeCanInterrupt)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeCanInterrupt() = 1");
    return 1;
}

JNIEXPORT void JNICALL SPIDERMAN(nativeGameInit)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeGameInit()");
}

JNIEXPORT void JNICALL SPIDERMAN(nativeGetInfo)(JNIEnv *env, jclass c, jstring country, jstring id,
        jstring device, jstring firmware)
{
    jstring values[4] = {country, id, device, firmware};
    const char *text[4];
    for (int i = 0; i < 4; i++)
        text[i] = values[i] ? (*env)->GetStringUTFChars(env, values[i], NULL) : "null";
    log_line(env, "engine: nativeGetInfo(%s, %s, %s, %s)", text[0], text[1], text[2], text[3]);
    for (int i = 0; i < 4; i++)
        if (values[i])
            (*env)->ReleaseStringUTFChars(env, values[i], text[i]);
}

JNIEXPORT void JNICALL SPIDERMAN(nativeKeyDown)(JNIEnv *env, jclass c, jint key)
{
    log_line(env, "engine: nativeKeyDown(%d)", key);
}

JNIEXPORT void JNICALL SPIDERMAN(nativeKeyUp)(JNIEnv *env, jclass c, jint key)
{
    log_line(env, "engine: nativeKeyUp(%d)", key);
}

JNIEXPORT void JNICALL SPIDERMAN(nativeOrientation)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    log_line(env, "engine: nativeOrientation(%.2f, %.2f, %.2f)", x, y, z);
}

JNIEXPORT void JNICALL SPIDERMAN(nativeonTrackballEvent)(JNIEnv *env, jclass c, jint direction)
{
    log_line(env, "engine: nativeonTrackballEvent(%d)", direction);
}

JNIEXPORT void JNICALL PLAYER(nativeInit)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeInit()");
}

JNIEXPORT jint JNICALL PLAYER(nativeGetTotalSounds)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeGetTotalSounds() = 6");
    return 6;
}

JNIEXPORT jint JNICALL PLAYER(nativeGetBGMCount)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeGetBGMCount() = 2");
    return 2;
}

JNIEXPORT jint JNICALL PLAYER(nativeGetSFXCount)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeGetSFXCount() = 3");
    return 3;
}

JNIEXPORT jint JNICALL PLAYER(nativeGetVFXCount)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeGetVFXCount() = 1");
    return 1;
}

JNIEXPORT void JNICALL RENDERER(nativeResize)(JNIEnv *env, jclass c, jint width, jint height)
{
    log_line(env, "engine: nativeResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass c)
{
    log_line(env, "engine: nativeRender()");
}
