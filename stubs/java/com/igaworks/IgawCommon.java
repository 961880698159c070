/*
 * Stand-in for the IGAWorks tracking SDK's common entry (a tracking service, not rebuilt here): logs each call.
 */
package com.igaworks;

import android.content.Context;
import android.util.Log;

/**
 * No call keeps state here: the user id and session are neither stored nor sent anywhere.
 */
public class IgawCommon {
    static final String TAG = "IgawCommon";

    public static void startApplication(Context context) {
        Log.d(TAG, "startApplication " + context.getPackageName());
    }

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId " + userId);
    }

    public static void startSession(Context context) {
        Log.d(TAG, "startSession " + context.getPackageName());
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }
}
