// Stand-in for Domob's ad SDK, which no registry serves: only what the platforms call.
package com.dm.sdk.ads.splash;

import com.dm.sdk.common.util.AdError;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();

    void onNoAd(AdError adError);

    void onAdFilled();
}
