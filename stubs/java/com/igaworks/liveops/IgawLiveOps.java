/*
 * Stand-in for the IGAWorks LiveOps push SDK (a push and marketing service, not rebuilt here): logs each call.
 */
package com.igaworks.liveops;

import android.content.Context;
import android.util.Log;

public class IgawLiveOps {
    static final String TAG = "IgawLiveOps";

    /**
     * Nothing registers for push and no icon style is kept, so no notification ever appears.
     */
    public static void initialize(Context context) {
        Log.d(TAG, "initialize " + context.getPackageName());
    }

    public static void setNotificationIconStyle(Context context, String smallIconName, String largeIconName, int color) {
        Log.d(TAG, "setNotificationIconStyle " + smallIconName + " " + largeIconName + " " + color);
    }

    public static void resume(Context context) {
        Log.d(TAG, "resume " + context.getPackageName());
    }
}
