/*
 * native-lib: the ids that FireBaseInitializeApp reads at start, as "::"-separated fields.
 * Google's public sample AdMob ids where an ad id is needed, placeholders for the rest; no real ids or keys.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_quaranor_systemcleaner_bc_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    /* publisher id, app id, banner, interstitial, native, in-app merchant id, in-app public key, firebase key */
    return (*env)->NewStringUTF(env,
            "pub-3940256099942544"
            "::ca-app-pub-3940256099942544~3347511713"
            "::ca-app-pub-3940256099942544/6300978111"
            "::ca-app-pub-3940256099942544/1033173712"
            "::ca-app-pub-3940256099942544/2247696110"
            "::YOUR_MERCHANT_ID"
            "::YOUR_INAPP_PUBLIC_KEY"
            "::YOUR_FIREBASE_SERVER_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_quaranor_systemcleaner_bc_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    /* native banner, native, interstitial */
    return (*env)->NewStringUTF(env, "YOUR_FB_NATIVE_BANNER_ID::YOUR_FB_NATIVE_ID::YOUR_FB_INTERSTITIAL_ID");
}
