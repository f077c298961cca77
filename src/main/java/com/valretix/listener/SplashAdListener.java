package com.valretix.listener;

/**
 * What the app hears of a splash ad; blockId is the app's own block id.
 */
public interface SplashAdListener {
    void onAdsReady(String blockId);

    void onAdsPresent(String blockId);

    void onAdsClick(String blockId);

    /**
     * @param reason 0 for a normal close, 2 when the ad could not be shown
     */
    void onAdsDismissed(String blockId, int reason);

    void onAdsFailure(String blockId, int code, String msg);
}
