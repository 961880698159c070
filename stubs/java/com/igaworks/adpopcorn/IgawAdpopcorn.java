/*
 * Stand-in for the IGAWorks adpopcorn offer wall (an ad service, not rebuilt here). Its wall has no page,
 * so opening it closes it at once and tells the listener.
 */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class IgawAdpopcorn {
    static final String TAG = "IgawAdpopcorn";
    private static IAdPOPcornEventListener sListener;

    public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
        sListener = listener;
    }

    /**
     * No page is shown; with no listener set, opening the wall only logs.
     */
    public static void openOfferWall(Context context) {
        Log.d(TAG, "openOfferWall");
        if (sListener != null) {
            sListener.OnClosedOfferWallPage();
        }
    }
}
