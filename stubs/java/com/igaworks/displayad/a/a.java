/*
 * Stand-in for the IGAWorks display-ad SDK's banner controller (an ad service, not rebuilt here): the owner
 * that BannerRunner reads. It holds the context, the banner container, the ad networks in rotation and the
 * SDK's own campaigns; start(bannerId) runs the rotation as the SDK's banner view does, one BannerRunner now
 * and one each refresh interval.
 */
package com.igaworks.displayad.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.igaworks.displayad.adapter.BannerAdapter;
import com.igaworks.displayad.common.BannerListener;

import java.util.List;

public class a {
    static final String OWN_NETWORK = "IGAW";
    public static final long REFRESH_INTERVAL_MS = 30000;
    static final b b_3 = new b();

    Context a;
    Context c;
    boolean v;
    ViewGroup e_3;
    List<String> m;
    int o;
    BannerAdapter f;
    List<String> u;
    BannerListener h;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a(Context context, ViewGroup container, List<String> networks, List<String> campaigns, BannerListener listener) {
        this.a = context.getApplicationContext();
        this.c = context;
        this.e_3 = container;
        this.m = networks;
        this.u = campaigns;
        this.h = listener;
    }

    public void start(String bannerId) {
        v = true;
        final BannerRunner runner = new BannerRunner(this, bannerId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (v) {
                    runner.run();
                    handler.postDelayed(this, REFRESH_INTERVAL_MS);
                }
            }
        });
    }

    String f() {
        return m.get(o);
    }

    boolean j(String networkName) {
        return OWN_NETWORK.equals(networkName);
    }

    void m() {
        o++;
    }

    static void access$1400(a owner, String networkName, boolean request, int event) {
        // The report only goes to the log, at priority 2, which is Log.VERBOSE, and nothing is
        // sent on to the SDK's servers.
        b_3.a(owner.a, "report " + e.values()[event] + " " + networkName + " request:" + request, 2, false);
    }
}
