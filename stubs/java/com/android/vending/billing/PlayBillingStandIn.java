/*
 * Stand-in for the device's Play Store billing service (billing services are not rebuilt here).
 * It answers unpaid: billing is supported, nothing is owned and nothing is bought, unless a test's own
 * call adds an owned item (addOwned) or makes the next purchase go through (pay). Purchases it hands out
 * are signed with the key a test gives it (signWith), or carry no signature.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

    private final Context context;
    private final ArrayList<String> ownedSkus = new ArrayList<String>();
    private final ArrayList<String> ownedData = new ArrayList<String>();
    private final ArrayList<String> ownedSignatures = new ArrayList<String>();
    private final ArrayList<String> ownedTokens = new ArrayList<String>();
    private PrivateKey signingKey;
    private boolean paying;
    private Intent buyScreen;

    public PlayBillingStandIn(Context context) {
        this.context = context;
    }

    public void signWith(PrivateKey key) {
        signingKey = key;
    }

    public void addOwned(String sku, String developerPayload) {
        String token = sku + "." + System.nanoTime();
        String json = purchaseJson(sku, developerPayload, token);
        ownedSkus.add(sku);
        ownedTokens.add(token);
        ownedData.add(json);
        ownedSignatures.add(sign(json));
    }

    public void pay() {
        paying = true;
    }

    /** The buy screen that the last buy intent opened, or null. */
    public Intent buyScreen() {
        return buyScreen;
    }

    /** What the buy screen hands back to the app: the result code, then the data of onActivityResult. */
    public int screenResultCode() {
        return paying ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public Intent screenResultData() {
        Intent data = new Intent();
        if (!paying) {
            data.putExtra("RESPONSE_CODE", 1); // user canceled
            return data;
        }
        paying = false;
        String sku = buyScreen.getStringExtra("sku");
        addOwned(sku, buyScreen.getStringExtra("developerPayload"));
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", ownedData.get(ownedData.size() - 1));
        data.putExtra("INAPP_DATA_SIGNATURE", ownedSignatures.get(ownedSignatures.size() - 1));
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every type but inapp, subscriptions included, gets 3 here, while the Play Store answers
        // 0 for subs on devices that support them.
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (ownedSkus.contains(sku)) {
            bundle.putInt("RESPONSE_CODE", 7); // item already owned
            return bundle;
        }
        buyScreen = new Intent(ACTION_BUY).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // The type and continuation token are ignored: every owned item comes back in one answer
        // with no continuation token, where the Play Store can split long lists into pages.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedData));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(ownedSignatures));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        int i = ownedTokens.indexOf(purchaseToken);
        if (i < 0) {
            return 8; // item not owned
        }
        ownedSkus.remove(i);
        ownedTokens.remove(i);
        ownedData.remove(i);
        ownedSignatures.remove(i);
        return 0;
    }

    private String purchaseJson(String sku, String developerPayload, String token) {
        try {
            return new JSONObject().put("orderId", "GPA.stand-in." + ownedData.size())
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String json) {
        if (signingKey == null) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKey);
            signature.update(json.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
