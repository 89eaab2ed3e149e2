/*
 * Stand-in for the DQ pay SDK's native core, libqs (a billing service, not rebuilt). It implements
 * the natives that com.dq.sdk.QSFace calls: every billing call is answered unpaid by a broadcast
 * on the action given to native_init, carrying the extras "order" and "result" ("unpaid"); the
 * operator is the pay SDK stand-in's SdkHelper.getNetOperator; there is no update server.
 */
#include <jni.h>
#include <stdio.h>

static jobject kept_context;
static jstring kept_action;

static void release(JNIEnv *env)
{
	if (kept_context != NULL)
		(*env)->DeleteGlobalRef(env, kept_context);
	if (kept_action != NULL)
		(*env)->DeleteGlobalRef(env, kept_action);
	kept_context = NULL;
	kept_action = NULL;
}

static void answer_unpaid(JNIEnv *env, jstring order)
{
	jclass intent_class = (*env)->FindClass(env, "android/content/Intent");
	jmethodID init = (*env)->GetMethodID(env, intent_class, "<init>", "(Ljava/lang/String;)V");
	jmethodID put = (*env)->GetMethodID(env, intent_class, "putExtra",
			"(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
	jobject intent = (*env)->NewObject(env, intent_class, init, kept_action);
	(*env)->CallObjectMethod(env, intent, put, (*env)->NewStringUTF(env, "order"), order);
	(*env)->CallObjectMethod(env, intent, put, (*env)->NewStringUTF(env, "result"),
			(*env)->NewStringUTF(env, "unpaid"));
	jclass context_class = (*env)->FindClass(env, "android/content/Context");
	jmethodID send = (*env)->GetMethodID(env, context_class, "sendBroadcast", "(Landroid/content/Intent;)V");
	(*env)->CallVoidMethod(env, kept_context, send, intent);
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1init(JNIEnv *env, jclass cls, jobject context,
		jstring appid, jint pjid, jstring action)
{
	release(env);
	kept_context = (*env)->NewGlobalRef(env, context);
	kept_action = (*env)->NewGlobalRef(env, action);
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1bdialog(JNIEnv *env, jclass cls, jint agent,
		jstring order, jstring agentid)
{
	answer_unpaid(env, order);
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1btext(JNIEnv *env, jclass cls, jint agent,
		jstring order, jstring agentid)
{
	answer_unpaid(env, order);
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1bwork(JNIEnv *env, jclass cls, jint agent, jstring order)
{
	answer_unpaid(env, order);
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1pay(JNIEnv *env, jclass cls, jint agent, jstring order)
{
	answer_unpaid(env, order);
}

JNIEXPORT jstring JNICALL Java_com_dq_sdk_QSFace_native_1version(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, "V2.3.6");
}

JNIEXPORT jint JNICALL Java_com_dq_sdk_QSFace_native_1operators(JNIEnv *env, jclass cls)
{
	jclass helper = (*env)->FindClass(env, "com/lanbetia/sdk/utils/SdkHelper");
	jmethodID get = (*env)->GetStaticMethodID(env, helper, "getNetOperator", "(Landroid/content/Context;)I");
	return (*env)->CallStaticIntMethod(env, helper, get, kept_context);
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1appUpdate(JNIEnv *env, jclass cls, jstring version)
{
	char msg[256];
	const char *ver = (*env)->GetStringUTFChars(env, version, NULL);
	snprintf(msg, sizeof msg, "no update to be had for version %s", ver);
	(*env)->ReleaseStringUTFChars(env, version, ver);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "qs"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_com_dq_sdk_QSFace_native_1destroy(JNIEnv *env, jclass cls)
{
	release(env);
}
