/*
 * Recovers from a failed Google Play Games connection. When the failure has a resolution, it
 * starts the system's resolution screen under the caller's request code. If that screen cannot be
 * sent, it calls connect again. When there is no resolution, it shows the given message in a plain
 * alert with an OK button.
 */
package com.renlalia.gemknights.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for Google Play Games: resolving a failed connection and showing sign-in errors.
 */
public class BaseGameUtils {

    /**
     * Starts the resolution of a failed connection, if it has one; else shows the fallback message.
     * Returns true when a resolution was started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Try to connect again.
                client.connect();
                // Returns false after reconnecting, so the caller treats this the same as no
                // resolution having started, and no alert is shown on this path.
                return false;
            }
        }
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    /** Shows the error description after a sign-in activity returned an error. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        // The message comes only from the string resource id errorDescription.
        showAlert(activity, activity.getString(errorDescription));
    }

    static void showAlert(Activity activity, String message) {
        // A null click listener means OK only dismisses the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
