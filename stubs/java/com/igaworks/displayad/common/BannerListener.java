/*
 * Stand-in for the IGAWorks display-ad SDK's banner listener.
 */
package com.igaworks.displayad.common;

public interface BannerListener {
    void OnBannerAdReceiveFailed(DAErrorCode errorCode);
}
