/*
 * Stand-in for the game's C++ library cocos2dcpp (the game itself is not rebuilt here).
 * It implements the natives that pnn2 calls; each logs its name and arguments
 * with android.util.Log (tag "cocos2dcpp") and returns 0.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

static jint gemData(JNIEnv *env, const char *name, jint idx, jstring signature, jstring originalJson,
                    jstring developerPayload, jlong purchaseTime) {
    const char *sig = chars(env, signature), *json = chars(env, originalJson), *payload = chars(env, developerPayload);
    char line[4096];
    snprintf(line, sizeof line, "%s(%d, %s, %s, %s, %lld)", name, (int) idx, sig, json, payload, (long long) purchaseTime);
    release(env, signature, sig);
    release(env, originalJson, json);
    release(env, developerPayload, payload);
    logLine(env, line);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renlalia_gemknights_pnn2_ClearGemData(JNIEnv *env, jobject self, jint idx,
        jstring signature, jstring originalJson, jstring developerPayload, jlong purchaseTime) {
    return gemData(env, "ClearGemData", idx, signature, originalJson, developerPayload, purchaseTime);
}

JNIEXPORT jint JNICALL Java_com_renlalia_gemknights_pnn2_BuyGemData(JNIEnv *env, jobject self, jint idx,
        jstring signature, jstring originalJson, jstring developerPayload, jlong purchaseTime) {
    return gemData(env, "BuyGemData", idx, signature, originalJson, developerPayload, purchaseTime);
}

JNIEXPORT jint JNICALL Java_com_renlalia_gemknights_pnn2_StartGoogleSignIn(JNIEnv *env, jobject self, jstring googlePlusId) {
    const char *id = chars(env, googlePlusId);
    char line[1024];
    snprintf(line, sizeof line, "StartGoogleSignIn(%s)", id);
    release(env, googlePlusId, id);
    logLine(env, line);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renlalia_gemknights_pnn2_ClosedOfferWall(JNIEnv *env, jobject self) {
    logLine(env, "ClosedOfferWall()");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renlalia_gemknights_pnn2_UnityAdsComplete(JNIEnv *env, jobject self, jboolean complete) {
    logLine(env, complete ? "UnityAdsComplete(true)" : "UnityAdsComplete(false)");
    return 0;
}
