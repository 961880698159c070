/*
 * Stand-in for Unity Ads (an ad service, not rebuilt here). After init one ad is ready; show plays it
 * to the current listener to the end. Before init nothing can show.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class UnityAds {
    static final String TAG = "UnityAds";
    private static IUnityAdsListener sListener;
    private static boolean sReady;

    /**
     * Debug and test mode are ignored here.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        Log.d(TAG, "init " + gameId);
        sListener = listener;
        sReady = true;
        // Called before init returns, on the caller's thread, while Unity Ads reports the fetch
        // later, once its ads have downloaded.
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static boolean canShow() {
        return sReady;
    }

    public static boolean canShowAds() {
        return sReady;
    }

    public static boolean show(HashMap<String, Object> properties) {
        if (!sReady) {
            return false;
        }
        Log.d(TAG, "show " + properties);
        sListener.onShow();
        sListener.onVideoStarted();
        sListener.onVideoCompleted("rewardedVideo", false);
        sListener.onHide();
        return true;
    }
}
