/*
 * Robolectric tests of the push flow. Before each test, a PushServer is started,
 * GCMRegister.mServerUrl is pointed at it, a fixed device id is set on the telephony shadow and
 * the pnn2 activity is launched, which starts a registration request. The push helper hands an
 * intent to GCMBroadcastReceive, checks that the receiver forwarded it as a started
 * GCMIntentService, and then runs that service directly. Posts are taken from the server one at a
 * time, so each test reads them in the order the code sends them.
 */
package com.renlalia.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renlalia.gemknights.pnn2;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app = RuntimeEnvironment.getApplication();
    PushServer server;

    @Before
    public void launchGameWithPushServer() throws Exception {
        server = new PushServer();
        // Pointing GCMRegister at the local server lets each test read the app's form posts back
        // through server.next.
        GCMRegister.mServerUrl = server.url();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Robolectric.buildActivity(pnn2.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Delivers a push intent to the app's receiver, then runs the service it hands it to. */
    void push(Intent intent) {
        // Cleared first, so getNextStartedService returns the start caused by this receive and not
        // an earlier one.
        shadowOf(app).clearStartedServices();
        new GCMBroadcastReceive().onReceive(app, intent);
        Intent toService = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), toService.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so its effects are visible once
        // push returns.
        Robolectric.buildIntentService(GCMIntentService.class, toService).create().handleIntent();
    }

    void registered(String regId) {
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", regId));
    }

    PushServer.Post post(String path) throws Exception {
        PushServer.Post post = server.next(10);
        assertEquals(path, post.path);
        return post;
    }

    @Test
    public void registrationAsksForAnIdThenPostsIt() throws Exception {
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The launch in the @Before method issued the REGISTER request, so it is the last started
        // service.
        Intent request = started.get(started.size() - 1);
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("YOUR_PROJECT_NUMBER", request.getStringExtra("sender"));

        registered("reg-1");
        PushServer.Post post = post("/RegistRegId.php");
        assertEquals("356938035643809", post.form.get("szPhoneId"));
        assertEquals("reg-1", post.form.get("szRegId"));
        assertEquals("13", post.form.get("nGameType"));
        assertEquals("1", post.form.get("nOsType"));

        shadowOf(app).clearStartedServices();
        // Once an id is stored, neither call starts a REGISTER service, and a post carrying the
        // stored reg-1 follows.
        GCMRegister.register("");
        assertNull(shadowOf(app).getNextStartedService());
        GCMRegister.register("1234");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("reg-1", post("/RegistRegId.php").form.get("szRegId"));
    }

    @Test
    public void messageTellsListenerAndShowsNotificationAndAlert() {
        final Intent[] told = new Intent[1];
        GCMRegister.setListener((context, intent) -> told[0] = intent);
        // mUseAlert is static, so it is switched back off right after the push to keep later tests
        // unaffected.
        GCMRegister.mUseAlert = true;
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Double gems today!"));
        GCMRegister.mUseAlert = false;
        assertEquals("Double gems today!", told[0].getStringExtra("message"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Gem Knights", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gems today!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Double gems today!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A RECEIVE intent without a message extra adds no notification, so the count stays at
        // one.
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("collapse_key", "x"));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void gameIdPostsReachTheServer() throws Exception {
        GCMUtil.loginHttpPost("game-77");
        PushServer.Post post = post("/RegistGameId.php");
        assertEquals("game-77", post.form.get("szGameId"));
        // This post's phone id is whatever getMacAddress returns, while registration sends the
        // telephony device id.
        assertEquals(GCMUtil.getMacAddress(), post.form.get("szPhoneId"));
        assertEquals("13", post.form.get("nGameType"));

        GCMUtil.loginTest("hello");
        post = post("/SendGCM.php");
        assertEquals("13", post.form.get("nGameType"));
        assertEquals("hello", post.form.get("szMsg"));
        assertEquals("0", post.form.get("nPartUser"));
    }

    @Test
    public void registrationStateIsStoredAndExpires() throws Exception {
        assertFalse(GCMRegister.isRegistered());
        registered("reg-2");
        post("/RegistRegId.php");
        assertTrue(GCMRegister.isRegistered());
        assertEquals("reg-2", GCMRegister.getRegistrationId());

        // With a positive lifespan the server flag reads back true. With a negative lifespan it
        // reads false right after being set, so it is treated as already expired.
        GCMRegister.setRegisterOnServerLifespan(60000);
        assertEquals(60000, GCMRegister.getRegisterOnServerLifespan());
        GCMRegister.setRegisteredOnServer(true);
        assertTrue(GCMRegister.isRegisteredOnServer());
        GCMRegister.setRegisterOnServerLifespan(-1);
        GCMRegister.setRegisteredOnServer(true);
        assertFalse(GCMRegister.isRegisteredOnServer());

        shadowOf(app).clearStartedServices();
        GCMRegister.unregister();
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
        // A REGISTRATION intent with an unregistered extra clears the stored id.
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "com.renlalia.gemknights"));
        assertFalse(GCMRegister.isRegistered());
    }

    @Test
    public void toastAndAlertShowOnTheGame() {
        // Both helpers show on the running game, so the latest toast and dialog can be read back
        // from the shadows.
        GCMUtil.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        GCMUtil.showAlertDialog("Server is busy", "OK");
        assertEquals("Server is busy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
