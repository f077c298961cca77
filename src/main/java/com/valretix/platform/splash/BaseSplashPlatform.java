/*
 * Declares, with no shared code, what the core calls on a splash network. preload takes the
 * network's keys plus ourBlockId and a SplashAdListener for the outcome, show takes a container
 * and our block id, and getStatusCode answers by block id.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

/**
 * A splash ad network's platform, driven by the SDK core.
 */
public abstract class BaseSplashPlatform {

    public abstract int getStatusCode(String blockId);

    public abstract void preload(Activity activity, String appKey, String bundleId, String blockId,
                                 String ourBlockId, SplashAdListener splashAdListener);

    public abstract void show(ViewGroup container, String bundleId, String ourBlockId);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract boolean isSDKIncluded();

    public abstract boolean isSupported();
}
