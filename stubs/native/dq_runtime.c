/*
 * Stand-in for the DQ SDK's native libraries megjb and dqcrt, which the app loads at its start:
 * both are built from this file and hold nothing that the Java side calls.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
