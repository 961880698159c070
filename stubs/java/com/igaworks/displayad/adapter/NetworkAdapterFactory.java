/*
 * Stand-in for the IGAWorks display-ad SDK's adapter factory: makes the banner adapter of a network.
 */
package com.igaworks.displayad.adapter;

import android.view.ViewGroup;

public class NetworkAdapterFactory {
    /**
     * networkName and container are ignored; every network gets this one adapter class.
     */
    public static BannerAdapter getBannerAdapter(String adapterName, String networkName, String bannerId,
            ViewGroup container) {
        return new BannerAdapter(adapterName, bannerId);
    }
}
