/*
 * Robolectric tests of the game's billing on top of IabHelper. Device.bindStore installs the
 * billing service these tests use, which lets a test add owned items, choose the signing key and
 * read the buy screen it produced. The store's purchases do not verify against the game's key, so
 * the game-level tests pass purchases straight to the pnn2 listeners with OK and check the lines
 * logged under cocos2dcpp. The last test builds its own IabHelper with a fresh key pair.
 */
package com.renlalia.gemknights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.PlayBillingStandIn;
import com.renlalia.gemknights.util.IabHelper;
import com.renlalia.gemknights.util.IabResult;
import com.renlalia.gemknights.util.Inventory;
import com.renlalia.gemknights.util.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A shared success result for calling listeners directly; only its code 0 matters.
     */
    static final IabResult OK = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "OK");

    /**
     * Rebuilds the i-th owned item from the store's data list with the literal signature
     * "signature", which then shows up in the logged calls.
     */
    static Purchase owned(PlayBillingStandIn store, int i) throws Exception {
        ArrayList<String> data = store.getPurchases(3, "com.renlalia.gemknights", "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        return new Purchase("inapp", data.get(i), "signature");
    }

    static void idle() {
        // Runs everything posted to the main looper, which is where IabHelper delivers setup,
        // query and consume results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreQueriesInventoryAndOwnedGiftGoesToClearGemData() throws Exception {
        PlayBillingStandIn store = Device.bindStore();
        store.addOwned("dlgift_0", "payload-0");
        pnn2 game = Device.launch();
        assertTrue(GameTest.log("pnn2").contains("Query inventory was successful."));
        assertEquals("", GameTest.log("cocos2dcpp")); // the store's purchase does not verify against the app's key

        Inventory inventory = new Inventory();
        inventory.addPurchase(owned(store, 0));
        // Calling the listener directly skips the verification that dropped the item during
        // launch.
        game.mGotInventoryListener.onQueryInventoryFinished(OK, inventory);
        assertTrue(GameTest.log("cocos2dcpp").startsWith("ClearGemData(11, signature, {"));
    }

    @Test
    public void buyingAsksTheStoreForTheSkuAndUnpaidEndsWithNothingBought() throws Exception {
        PlayBillingStandIn store = Device.bindStore();
        pnn2 game = Device.launch();
        pnn2.setPayload("user-7");
        // Asking for CSM_GEM45 leads to a buy request for sku dlgem_1 that carries the payload set
        // just before.
        pnn2.onPurchaseGem(pnn2.CSM_GEM45);
        idle();

        assertEquals("dlgem_1", store.buyScreen().getStringExtra("sku"));
        assertEquals("user-7", store.buyScreen().getStringExtra("developerPayload"));
        assertEquals(pnn2.RC_REQUEST, shadowOf(game).getLastIntentSenderRequest().requestCode);
        // Replaying the store's screen result with no payment ends as a cancel, and nothing
        // reaches cocos2dcpp.
        game.onActivityResult(pnn2.RC_REQUEST, store.screenResultCode(), store.screenResultData());
        assertTrue(GameTest.log("pnn2").contains("Purchase canceled NULL."));
        assertEquals("", GameTest.log("cocos2dcpp"));

        store.addOwned("dlgem_1", "user-7");
        game.mPurchaseFinishedListener.onIabPurchaseFinished(OK, owned(store, 0));
        assertTrue(GameTest.log("cocos2dcpp").startsWith("BuyGemData(2, signature, {"));
    }

    @Test
    public void completingConsumesTheStoredPurchaseOnlyWhenSaved() throws Exception {
        PlayBillingStandIn store = Device.bindStore();
        store.addOwned("dlgem_0", "user-7");
        pnn2 game = Device.launch();
        game.mPurchaseFinishedListener.onIabPurchaseFinished(OK, owned(store, 0));

        // Passing false leaves the purchase unconsumed, so the store still lists one owned item.
        pnn2.onCompletePurchase(false);
        idle();
        assertEquals(1, store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());

        pnn2.onCompletePurchase(true);
        idle();
        assertTrue(GameTest.log("pnn2").contains("Consumption successful. Provisioning."));
        assertEquals(0, store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size());
    }

    @Test
    public void withoutBillingServiceSetupFails() {
        final IabResult[] setup = new IabResult[1];
        new IabHelper(RuntimeEnvironment.getApplication(), "key").startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                setup[0] = result;
            }
        });
        assertTrue(setup[0].isFailure());
        assertTrue(setup[0].toString().contains("Billing Unavailable"));
    }

    @Test
    public void onlyPurchasesSignedWithTheAppsKeyAreKept() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair appKey = generator.generateKeyPair();
        PlayBillingStandIn store = Device.bindStore();
        // dlgem_0 is signed with an unrelated key and dlgem_1 with the app's key, so only dlgem_1
        // passes verifyPurchase.
        store.signWith(generator.generateKeyPair().getPrivate());
        store.addOwned("dlgem_0", "");
        store.signWith(appKey.getPrivate());
        store.addOwned("dlgem_1", "");

        // The helper gets the app's public key as X.509 bytes in Base64 without line breaks, the
        // form verifyPurchase decodes.
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(),
                Base64.encodeToString(appKey.getPublic().getEncoded(), Base64.NO_WRAP));
        // Setup finishes through the service connection on the main looper, so the test idles
        // before querying.
        helper.startSetup(result -> { });
        idle();
        final Inventory[] inventory = new Inventory[1];
        helper.queryInventoryAsync((result, inv) -> inventory[0] = inv);
        idle();
        assertNull(inventory[0].getPurchase("dlgem_0"));
        assertNotNull(inventory[0].getPurchase("dlgem_1"));

        pnn2 game = Device.launch();
        final IabResult[] bought = new IabResult[1];
        // The next purchase is signed with yet another key, so the purchase flow's verification
        // fails.
        store.signWith(generator.generateKeyPair().getPrivate());
        store.pay();
        helper.launchPurchaseFlow(game, "dlgem_2", 7, (result, purchase) -> bought[0] = result, "");
        // Request code 8 does not match the 7 used at launch, so the result is refused and the
        // listener stays pending for the real one.
        assertFalse(helper.handleActivityResult(8, store.screenResultCode(), null));
        assertTrue(helper.handleActivityResult(7, store.screenResultCode(), store.screenResultData()));
        // The listener gets the verification failure naming dlgem_2, even though the screen itself
        // reported success.
        assertTrue(bought[0].toString().contains("Signature verification failed for sku dlgem_2"));
    }
}
