/* Stand-in for the game's native code (the engine's host is not rebuilt): the natives that Java
 * code calls, each writing one android.util.Log line. */
#include <jni.h>

static void logLine(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "NativeHost"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_HCFont_Start(JNIEnv *env, jclass cls, jboolean run_game) {
	logLine(env, run_game ? "Start(true)" : "Start(false)");
}

JNIEXPORT void JNICALL Java_HCFont_ShowMessage(JNIEnv *env, jclass cls) {
	logLine(env, "ShowMessage()");
}
