/*
 * Routes the pushes this receiver gets to a fixed intent service class.
 */
package com.renlalia.android.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMBroadcastReceive extends GCMBroadcastReceiver {
	private static final String TAG = GCMBroadcastReceive.class.getSimpleName();

	/**
	 * Must equal GCMIntentService's fully qualified name, or delivery stops after a rename or
	 * move.
	 */
	private static final String SERVICE_NAME = "com.renlalia.android.gcm.GCMIntentService";

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		Log.v(TAG,"getGCMIntentServcieClassName");
		return SERVICE_NAME;
	}
}
