/*
 * Wraps the Play billing service for one-time inapp items. startSetup must run first: it binds the
 * service and sets mSetupDone only when billing version 3 is supported, and every later operation
 * checks that flag and reports BILLING_UNAVAILABLE instead of touching mService. A purchase runs
 * in two halves. launchPurchaseFlow stores a request code and a listener, and handleActivityResult
 * later matches and clears them. Query and consume post their listener calls to the main looper,
 * while the setup and purchase listeners are called directly. Every signature check goes through
 * verifyPurchase with the key given at construction.
 */
package com.renlalia.gemknights.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the device's Play billing service (in-app billing version 3): setup, the owned items,
 * the purchase flow and consuming. Every purchase is kept only if its signature verifies against
 * the app's public key. Listeners run on the main thread.
 */
public class IabHelper {
    /**
     * Codes from 0 up come from the billing service, and the codes from -1001 down are produced by
     * this class, so the two sets of constants do not overlap.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    boolean mDebugLog = false;
    /**
     * True only after the bound service reported version 3 support; dispose resets it, and after
     * that every operation fails at once until startSetup runs again.
     */
    boolean mSetupDone = false;
    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    /**
     * Kept so dispose can unbind; it is null when no binding was made, which is how dispose knows
     * to skip unbindService.
     */
    ServiceConnection mServiceConn;
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The request code and listener of the buy screen in flight; handleActivityResult matches the
     * code and clears the listener, so each result is delivered once.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Holding the application context rather than the caller's activity keeps the service
        // binding from referencing a short-lived activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * When binding succeeds, the listener is called later from onServiceConnected. If no billing
     * service matches or bindService returns false, the listener is called with
     * BILLING_UNAVAILABLE before this method returns.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    // Asks whether API version 3 supports inapp items for this package; any
                    // nonzero response leaves setup unfinished and is passed on in the result.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = mSetupDone ? new IabResult(response, "Setup successful.")
                            : new IabResult(response, "Error checking for billing v3 support.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                listener.onIabSetupFinished(result);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package restricts the match to a service from com.android.vending.
        serviceIntent.setPackage("com.android.vending");
        // The && short-circuit means bindService runs only when queryIntentServices found a
        // matching service.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            return;
        }
        // Cleared so that dispose does not try to unbind a connection that was never bound.
        mServiceConn = null;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on device."));
    }

    public void dispose() {
        logDebug("Disposing.");
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mSetupDone = false;
        mServiceConn = null;
        mService = null;
        // Dropping the pending listener makes handleActivityResult return false for any buy screen
        // launched before dispose.
        mPurchaseListener = null;
    }

    /**
     * On success nothing is reported here: the result arrives only when the host activity passes
     * its onActivityResult to handleActivityResult. Every failure, including billing not set up,
     * reaches the bottom and calls the listener synchronously with a null purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        if (!mSetupDone) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        } else {
            try {
                // extraData goes to the service as the developer payload of this purchase.
                Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
                int response = getResponseCode(buyIntentBundle);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Unable to buy item");
                } else {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
                    // Recorded before the screen starts so that the later callback can be matched
                    // to this request.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (SendIntentException e) {
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            }
        }
        Log.e(TAG, "In-app billing error: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /** Hands the buy screen's result to the purchase listener; false when the result is not the purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different code, or no pending listener, means the result belongs to another screen and
        // the caller must handle it. For example, after launching with 7, a result for 8 returns
        // false and leaves the listener waiting.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a listener that starts a new purchase keeps its new
        // listener.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK; see getResponseCode.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // There are four outcomes. RESULT_OK with response 0 goes on to parsing and verification.
        // RESULT_OK with any other response reports the service's code. RESULT_CANCELED reports
        // -1005. Any other result code reports -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR,
                        "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // Parsed before verifying, so a verification failure can still name the SKU and
                // pass the unverified purchase along; listeners must check isSuccess before
                // granting it.
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The service queries run synchronously in this call, and only the listener call is deferred
     * to the main looper. On failure, the listener still gets inv with whatever was added before
     * the error.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        IabResult result;
        if (!mSetupDone) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        } else {
            try {
                result = queryPurchases(inv);
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
        }
        final IabResult finalResult = result;
        mMainHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(finalResult, inv);
            }
        });
    }

    /**
     * Pages through owned items: each getPurchases call returns one batch and an optional
     * continuation token, and the loop repeats with that token until it is null or empty. For
     * example, a first page with token t and a second with none make two service calls. A non-OK
     * page returns at once, leaving earlier pages' items in inv.
     */
    IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data and signature lists are read by the same index, so this relies on both
            // having equal length.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
                } else {
                    // A bad signature skips that item only; the query as a whole still succeeds.
                    Log.w(TAG, "Purchase signature verification **FAILED**. Not adding item.");
                }
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * A purchase with no token is rejected before any service call and reported as -1002 with its
     * SKU, or null. A successful consume removes the item from the owned list.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        IabResult result;
        if (!mSetupDone) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
        } else if (purchase == null || TextUtils.isEmpty(purchase.getToken())) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: "
                    + (purchase == null ? null : purchase.getSku()));
        } else {
            try {
                int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                result = response == BILLING_RESPONSE_RESULT_OK
                        ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(response, "Error consuming sku " + purchase.getSku());
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
            }
        }
        final IabResult finalResult = result;
        mMainHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, finalResult);
            }
        });
    }

    /** Whether the signature is the app's key's SHA1withRSA signature of the data. */
    boolean verifyPurchase(String signedData, String signature) {
        // Empty data, an empty key or an empty signature all return false instead of throwing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key string is Base64 of an X.509 public key, the form PublicKey.getEncoded
            // produces; it is decoded again on every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact JSON text as UTF-8 bytes, so it must be checked
            // against the string as received.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /**
     * A null bundle or an absent RESPONSE_CODE is taken as 0. The code may arrive as an Integer or
     * a Long, and a Long is narrowed to int.
     */
    static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Long ? (int) ((Long) o).longValue() : (Integer) o;
    }

    static String getResponseDesc(int code) {
        // Only five codes have names; others print as their number, so -1002 becomes "-1002".
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            case IABHELPER_VERIFICATION_FAILED: return "Signature verification failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            default: return String.valueOf(code);
        }
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
