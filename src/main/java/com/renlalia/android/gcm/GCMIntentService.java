/*
 * Handles the GCM library's callbacks. A push is first handed to the optional listener in
 * GCMRegister. Its extras are then copied into JSON, and the "message" value is shown as a
 * notification and, when enabled, as a dialog. A new registration id is posted to the push server.
 */
package com.renlalia.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = GCMIntentService.class.getSimpleName();

	@Override
	protected void onError(Context context, String errorId) {
		Log.v(TAG,"onError");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

		Log.v(TAG,"onMessage");

		// The listener sees the raw intent before any parsing, so it is called even when the push
		// has no "message".
		if(GCMRegister.listener != null)
			GCMRegister.listener.onMessage(context, intent);

		Bundle b = intent.getExtras();

		Set<String> set = b.keySet();

		JSONObject json = new JSONObject();

		try {

			Iterator<String> iter = set.iterator();
			while(iter.hasNext()) {

				String key = iter.next();

				Log.v(TAG,key + ": " + b.get(key));

				// A JSONException here ends the loop, so the remaining extras are not copied.
				json.put(key, b.get(key));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// getString throws when "message" is missing; that exception is swallowed, so no
			// notification or dialog appears.
			String msg = json.getString("message");
			Resources res = context.getResources();

			// The title comes from the string resource named "app_name", looked up by name in the
			// app's package.
			GCMNotificationManager.showNotification(this, getString(res.getIdentifier("app_name", "string", context.getPackageName())), msg, msg);

			if(GCMRegister.mUseAlert) {
				GCMUtil.showAlertDialog(msg, "OK");
			}

		} catch (JSONException e) {
		}

	}

	@Override
	protected void onRegistered(Context context, String regId) {

		Log.v(TAG,"onRegistered");
		Log.v(TAG, String.format("REG_ID : %s",regId));
		// Needs GCMRegister.mActivity already set, because startHttpPost reads the device id
		// through it.
		GCMUtil.startHttpPost(regId);

	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.v(TAG,"onUnregistered");
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.v(TAG,"onDeleteMessages");
	}
}
