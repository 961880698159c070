/*
 * Stand-in for the IGAWorks display-ad SDK's banner adapter: one ad network's banner, shown as a plain
 * view that names the network.
 */
package com.igaworks.displayad.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class BannerAdapter {
    private final String adapterName;
    private final String bannerId;

    BannerAdapter(String adapterName, String bannerId) {
        this.adapterName = adapterName;
        this.bannerId = bannerId;
    }

    /**
     * Gives a text view naming the adapter rather than a network's ad, and start and stop only
     * log.
     */
    public View makeBannerView(Context context) {
        TextView view = new TextView(context);
        view.setText(adapterName);
        return view;
    }

    public void startBannerAd(Context context) {
        Log.d("BannerAdapter", "start " + adapterName + " " + bannerId);
    }

    public void stopBannerAd() {
        Log.d("BannerAdapter", "stop " + adapterName);
    }
}
