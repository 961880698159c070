/*
 * Sets up the simulated device for the tests. bindStore makes the billing bind intent resolve to a
 * fresh PlayBillingStandIn, so the game's bind reaches that object. launch builds the pnn2
 * activity through its full setup and then drains the main looper. Tests that check billing call
 * bindStore before launch.
 */
package com.renlalia.gemknights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device around the game: the store's billing service bound as the store app would be, then the launch. */
public class Device {
    public static PlayBillingStandIn bindStore() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        PlayBillingStandIn store = new PlayBillingStandIn(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        return store;
    }

    public static pnn2 launch() {
        pnn2 game = Robolectric.buildActivity(pnn2.class).setup().get();
        // Runs work posted during setup, such as bind callbacks, before the test looks at the
        // game.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }
}
