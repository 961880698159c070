/*
 * Stand-in for the IGAWorks display-ad SDK's logger.
 */
package com.igaworks.displayad.a;

import android.content.Context;
import android.util.Log;

class b {
    void a(Context context, String message, int level, boolean always) {
        Log.println(level, "IgawDisplayAd", message);
    }
}
