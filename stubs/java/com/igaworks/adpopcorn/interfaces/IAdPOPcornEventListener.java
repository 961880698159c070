/*
 * Stand-in for the IGAWorks adpopcorn offer wall's event listener.
 */
package com.igaworks.adpopcorn.interfaces;

/**
 * Declares only the close callback of the SDK's listener.
 */
public interface IAdPOPcornEventListener {
    void OnClosedOfferWallPage();
}
