/*
 * Stand-in for the IGAWorks adbrix tracking SDK (a tracking service, not rebuilt here): logs each event.
 */
package com.igaworks.adbrix;

import android.util.Log;

/**
 * Events are neither stored nor sent to any server here.
 */
public class IgawAdbrix {
    static final String TAG = "IgawAdbrix";

    public static void firstTimeExperience(String activityName) {
        Log.d(TAG, "firstTimeExperience " + activityName);
    }

    public static void retention(String activityName) {
        Log.d(TAG, "retention " + activityName);
    }

    public static void buy(String productName) {
        Log.d(TAG, "buy " + productName);
    }
}
