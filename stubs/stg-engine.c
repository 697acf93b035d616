/*
 * Stand-in for the native engine libstg-engine, which can't be had here. It draws nothing: it
 * keeps engine handles and says what each call gets, one line each, on the JVM's System.out.
 * Its time-of-day phases follow the labels of the shipped scene config: Noon, Sunset, Night, Dawn.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static int nextHandle = 0;
static char lastFrame[128] = "";

static void say(JNIEnv *env, const char *format, ...)
{
	char line[256];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof(line), format, args);
	va_end(args);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass printStream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, out, println, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, printStream);
	(*env)->DeleteLocalRef(env, out);
	(*env)->DeleteLocalRef(env, system);
}

JNIEXPORT jint JNICALL Java_com_zalridex_engine_EngineInterface_Create(JNIEnv *env, jclass cls, jint handle)
{
	lastFrame[0] = '\0';
	say(env, "engine %d: created", ++nextHandle);
	return nextHandle;
}

JNIEXPORT jint JNICALL Java_com_zalridex_engine_EngineInterface_Destroy(JNIEnv *env, jclass cls, jint handle)
{
	if (handle != 0)
		say(env, "engine %d: destroyed", handle);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zalridex_engine_EngineInterface_Load(JNIEnv *env, jclass cls, jint handle, jobject buffer, jint length)
{
	jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
	say(env, "engine %d: scene loaded, %d bytes", handle, capacity < length ? (int) capacity : length);
	return handle;
}

JNIEXPORT jint JNICALL Java_com_zalridex_engine_EngineInterface_Update(JNIEnv *env, jclass cls, jint handle, jint width, jint height, jlong time, jfloat depth)
{
	char frame[128];
	snprintf(frame, sizeof(frame), "frame %dx%d camera %.2f", width, height, depth);
	if (strcmp(frame, lastFrame) != 0) {
		strcpy(lastFrame, frame);
		say(env, "engine %d: %s", handle, frame);
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_zalridex_engine_EngineInterface_SetMeshVisibility(JNIEnv *env, jclass cls, jint handle, jint meshId, jboolean enabled)
{
	say(env, "engine %d: mesh %d %s", handle, meshId, enabled ? "visible" : "hidden");
}

JNIEXPORT void JNICALL Java_com_zalridex_engine_EngineInterface_SetSetting(JNIEnv *env, jclass cls, jint handle, jint settingIndex, jint settingCount, jint settingValue)
{
	say(env, "engine %d: setting %d = %d of %d values", handle, settingIndex, settingValue, settingCount);
}

JNIEXPORT void JNICALL Java_com_zalridex_engine_EngineInterface_SetSettingsCount(JNIEnv *env, jclass cls, jint handle, jint settingsCount)
{
	say(env, "engine %d: %d settings", handle, settingsCount);
}

/* Noon 10-16, Sunset 17-20, Night 21-4, Dawn 5-9. */
JNIEXPORT jint JNICALL Java_com_zalridex_engine_EngineInterface_GetTimeOfDayPhase(JNIEnv *env, jclass cls, jint hourOfDay)
{
	if (hourOfDay >= 10 && hourOfDay <= 16)
		return 0;
	if (hourOfDay >= 17 && hourOfDay <= 20)
		return 1;
	if (hourOfDay >= 5 && hourOfDay <= 9)
		return 3;
	return 2;
}

JNIEXPORT void JNICALL Java_com_zalridex_engine_EngineInterface_SetTimeOfDay(JNIEnv *env, jclass cls, jint handle, jstring time)
{
	const char *text = (*env)->GetStringUTFChars(env, time, NULL);
	say(env, "engine %d: time of day %s", handle, text);
	(*env)->ReleaseStringUTFChars(env, time, text);
}

JNIEXPORT void JNICALL Java_com_zalridex_engine_EngineInterface_SetTimeOfDayPhase(JNIEnv *env, jclass cls, jint handle, jint phase)
{
	say(env, "engine %d: time of day phase %d", handle, phase);
}
