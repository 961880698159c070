/*
 * Replaces whatever banner the owner's container e_3 shows with a freshly built network adapter
 * each time it runs, and does nothing when e_3 is null or the owner's flag v is false. Entries in
 * list m take priority, then entries in list u. When both are empty, the container is hidden and
 * error 5002 is sent to h.
 */
package com.igaworks.displayad.a;

import android.view.View;

import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.common.DAErrorCode;

class BannerRunner implements Runnable {
	final a owner;
	private final String bannerId;
	BannerRunner(a owner, String bannerId) {
		this.owner = owner;
		this.bannerId = bannerId;
	}
	@Override
	public void run() {

		a.b_3.a(owner.a,
				"runBanner()/isBannerRunning : " + owner.v,
				2, false);
		if (owner.e_3 == null || !owner.v) {
			return;
		}

		if (owner.m != null && owner.m.size() > 0) {
			// Wraps the index once it reaches the list size before f() is asked for a name, e.g. o
			// = 3 with three entries in m becomes 0.
			if (owner.o >= owner.m.size()) {
				owner.o = 0;
			}
			String networkName = owner.f();
			
			 // The old adapter is stopped and all child views removed first, so the container
			 // never holds two banners at once.
			 if (owner.f != null) { owner.f.stopBannerAd(); }
			 
			owner.e_3.removeAllViews();
			owner.e_3.removeAllViewsInLayout();
			
			a.b_3.a(owner.a,
					"runBanner()/networkName : " + networkName,
					2, false);
			
			// When j(networkName) is true the factory gets "IGAW" first and the name second;
			// otherwise the name goes first and access$1400 is told of the request before the view
			// is added.
			if (owner.j(networkName)) {
				owner.f = NetworkAdapterFactory.getBannerAdapter("IGAW",				
						networkName, bannerId, owner.e_3);
				if(owner.f != null){				
					owner.e_3.addView(owner.f.makeBannerView(owner.c));
					owner.f.startBannerAd(owner.c);
				}
			} else {
				owner.f = NetworkAdapterFactory.getBannerAdapter(networkName, "",
						bannerId, owner.e_3);
				
				if(owner.f != null){					
					a.access$1400(owner, networkName, true,
							e.REQEUST.ordinal());
					owner.e_3.addView(owner.f.makeBannerView(owner.c));
					
					owner.f.startBannerAd(owner.c);
				}
			}
			// Runs even when the factory returned null and no view was added.
			owner.m();
			
		}else if(owner.u != null && owner.u.size() > 0){

			if (owner.f != null) { owner.f.stopBannerAd(); }

			owner.e_3.removeAllViews();
			owner.e_3.removeAllViewsInLayout();
			
			owner.f = NetworkAdapterFactory.getBannerAdapter("IGAW",
					"IGAW", bannerId, owner.e_3);

			if (owner.f != null) {
				owner.e_3.addView(owner.f.makeBannerView(owner.c));		
				owner.f.startBannerAd(owner.c);				
			}

		} else {

			if (owner.e_3 != null) {
				owner.e_3.setVisibility(View.GONE);
			}

			if (owner.h != null) {
				owner.h.OnBannerAdReceiveFailed(new DAErrorCode(5002));
			}

		}
	
		
	
	}
}
