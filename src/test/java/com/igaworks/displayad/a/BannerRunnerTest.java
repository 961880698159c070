/*
 * Robolectric tests that build an a with given network and campaign lists, start it for "banner-1"
 * and idle the main looper, then read the container's first TextView, its visibility, the failure
 * code passed to the callback and the lines logged under IgawDisplayAd.
 */
package com.igaworks.displayad.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.displayad.common.DAErrorCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerRunnerTest {
    FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
    /**
     * A one-element array lets the constructor's lambda record the error code it receives.
     */
    DAErrorCode[] failed = new DAErrorCode[1];

    String banner() {
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    void rotate(List<String> networks, List<String> campaigns) {
        new a(RuntimeEnvironment.getApplication(), container, networks, campaigns, code -> failed[0] = code).start("banner-1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networksTakeTurnsAndOwnNetworkGoesThroughIgawAdapter() {
        rotate(Arrays.asList("X", "Y", "IGAW"), Collections.<String>emptyList());
        StringBuilder shown = new StringBuilder(banner());
        // Three refresh intervals after the first banner give four readings, so the three-entry
        // list wraps back to X.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(a.REFRESH_INTERVAL_MS, TimeUnit.MILLISECONDS);
            shown.append(' ').append(banner());
        }
        assertEquals("X Y IGAW X", shown.toString());
        assertEquals(1, container.getChildCount());
        String reports = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawDisplayAd")) {
            reports += item.msg.startsWith("report") ? item.msg + "\n" : "";
        }
        // Only X and Y log report lines; IGAW appears in the container but logs none, and the
        // second X adds the third line.
        assertEquals("report REQEUST X request:true\nreport REQEUST Y request:true\nreport REQEUST X request:true\n", reports);
    }

    @Test
    public void ownCampaignsFillInWithoutNetworksElseTheContainerHidesAndFails() {
        rotate(null, Arrays.asList("campaign-1"));
        assertEquals("IGAW", banner());

        // Emptied so that banner() in the second case cannot read the earlier view.
        container.removeAllViews();
        rotate(null, null);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(5002, failed[0].getErrorCode());
    }
}
