/*
 * Robolectric tests that drive the pnn2 activity through its static entry points and check what
 * reaches Android. They look at the content view tree, started services and activities, web view
 * loads, the vibrator, and the log lines written under tags such as cocos2dcpp, UnityAds,
 * IgawAdbrix and IgawCommon. Each test starts the game itself, mostly through Device. The log
 * helper turns everything logged under one tag into a single text, so a test can compare it whole
 * or search it.
 */
package com.renlalia.gemknights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Joins the messages logged under the tag, each followed by a newline, so a tag logged once
     * equals that message plus "\n".
     */
    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void startShowsGameViewUnderWebLayoutAndStartsServices() {
        Device.bindStore();
        pnn2 game = Device.launch();

        ViewGroup content = game.findViewById(android.R.id.content);
        // The first content child is a container whose own first child is the Cocos2d-x GL view,
        // and the web layout follows it as the second child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(pnn2.m_webLayout, content.getChildAt(1));
        assertTrue(log("pnn2").contains("Query inventory was successful."));
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // Only the last started service is checked, so the push registration request must be the
        // final service started during launch.
        assertEquals("com.google.android.c2dm.intent.REGISTER", started.get(started.size() - 1).getAction());
    }

    @Test
    public void antiCheatLetsAPackageThatOnlyStartsLikeAListedOneStart() {
        // Installs a package whose name is close to, but not the same as, a name the game looks
        // for; the game must keep running.
        PackageInfo near = new PackageInfo();
        near.packageName = "org.aqua";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(near);

        assertFalse(Device.launch().isFinishing());
    }

    @Test
    public void barcodeIsWrittenAsCode128Png() throws Exception {
        Device.launch();
        File dir = new File("/data/data/com.renlalia.gemknights/files/");
        // The directory is created first so the game's write has a place to land.
        dir.mkdirs();
        File png = new File(dir, "4711-0815.png");

        pnn2.create_barcode("4711-0815");

        BufferedImage image = ImageIO.read(png);
        png.delete();
        assertEquals(444, image.getWidth());
        assertEquals(140, image.getHeight());
        // Reads all 444×140 pixels as ARGB ints with a row stride of 444, the layout
        // RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, 444, 140, null, 0, 444);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(444, 140, pixels)));
        // A Code 128 reader decoding the text proves both the symbology and the round trip of the
        // content.
        assertEquals("4711-0815", new Code128Reader().decode(bitmap).getText());
    }

    @Test
    public void webViewIsPlacedReloadedWhileCountLastsThenRemoved() {
        pnn2 game = Device.launch();
        pnn2.setWebViewUrlParam("http://127.0.0.1/notice");
        // The first four arguments become the WebView's left and top margins, width and height, as
        // the assertions below show.
        pnn2.displayWebView(10, 20, 300, 400, 2, false);

        WebView web = (WebView) pnn2.m_webLayout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());

        pnn2.updateURL("http://127.0.0.1/event");
        assertEquals("http://127.0.0.1/event", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        // With history available, Back goes back inside the web view, and onKeyDown reports the
        // key as handled.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // With a count of 2, the first removal reloads the first URL and gives true; the second
        // gives false and empties the layout.
        assertTrue(pnn2.removeWebView());
        assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
        assertFalse(pnn2.removeWebView());
        assertEquals(0, pnn2.m_webLayout.getChildCount());

        pnn2.displayWebView(0, 0, 100, 100, 5, true);
        // Forced removal empties the layout even with a count of 5 still left.
        pnn2.forceRemoveWebView();
        assertEquals(0, pnn2.m_webLayout.getChildCount());
    }

    @Test
    public void introVideoReplacesGameViewKeepsPositionAndTapRestoresIt() {
        // Built directly rather than through Device.launch, so the main looper is not drained
        // after setup.
        ActivityController<pnn2> controller = Robolectric.buildActivity(pnn2.class).setup();
        pnn2 game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        View gameView = content.getChildAt(0);

        pnn2.displayVideo();
        VideoView video = game.findViewById(R.id.videoPlayer);
        assertEquals(video, content.getChildAt(0));
        video.seekTo(5000);
        // A pause and resume after seeking to 5000 ms leave the video at 2000 ms, so resume does
        // not restore the position held at pause.
        controller.pause().resume();
        assertEquals(2000, video.getCurrentPosition());

        // A tap on the content view ends the video: the game view returns to the first slot, the
        // web layout to the second, and the GL view inside takes focus.
        content.performClick();
        assertEquals(gameView, content.getChildAt(0));
        assertEquals(pnn2.m_webLayout, content.getChildAt(1));
        assertTrue(((FrameLayout) gameView).getChildAt(0).hasFocus());
    }

    @Test
    public void openMarketShowsTheGamesPage() {
        Device.launch();
        pnn2.OpenMarket();
        assertEquals("market://details?id=com.renlalia.gemknights",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceInfoComesFromTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set on the shadow before launch so the game finds these values when asked.
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setLine1Number("01012345678");
        Device.launch();

        pnn2.startVivration();
        // 1000 ms is the duration the game hands to the vibrator.
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("01012345678", pnn2.getPhoneNumber());
        assertEquals("356938035643809", pnn2.getDeviceId_2());
        // The runner's default locale is English, which gives "en".
        assertEquals("en", pnn2.getLanguage());
    }

    @Test
    public void offerWallClosingReachesTheGame() {
        Device.launch();
        pnn2.ShowOfferWall();
        // Showing the offer wall is enough for the closing call to reach the cocos2dcpp log before
        // ShowOfferWall returns.
        assertTrue(log("cocos2dcpp").contains("ClosedOfferWall()"));
    }

    @Test
    public void rewardedVideoShowsWithDeviceIdAndReportsCompletion() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        pnn2 game = Device.launch();

        assertTrue(pnn2.CheckUnityAds());
        pnn2.ShowUnityAds();
        // The device id set above reaches the ad SDK as sid, and completion is reported to the
        // game exactly once, as true.
        assertTrue(log("UnityAds").contains("show {sid=356938035643809}"));
        assertEquals("UnityAdsComplete(true)\n", log("cocos2dcpp"));

        // A direct call with true as its second argument ends the log with a false report, so the
        // value passed on is the inverse of that argument.
        game.onVideoCompleted("rewardedVideo", true);
        assertTrue(log("cocos2dcpp").endsWith("UnityAdsComplete(false)\n"));
    }

    @Test
    public void trackingEventsAndSessionsReachTheSdk() {
        ActivityController<pnn2> controller = Robolectric.buildActivity(pnn2.class).setup();
        pnn2.adbrixfirst("tutorial");
        pnn2.adbrixretention("stage_1");
        pnn2.adbrixbuy("gem_27");
        assertEquals("firstTimeExperience tutorial\nretention stage_1\nbuy gem_27\n", log("IgawAdbrix"));

        // Cleared so that only the session calls below are compared.
        ShadowLog.clear();
        controller.pause();
        pnn2.startsession();
        pnn2.endsession();
        controller.resume();
        // Pause ends a session and resume starts one, so the order runs pause end, direct start,
        // direct end, resume start.
        assertEquals("endSession\nstartSession com.renlalia.gemknights\nendSession\nstartSession com.renlalia.gemknights\n",
                log("IgawCommon"));
    }
}
