// Stand-in for GDT's ad SDK, which no registry serves: the stand-in BannerView, always with its
// close view, whose callbacks go to a UnifiedBannerADListener.
package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends BannerView {
    public UnifiedBannerView(Activity activity, String appId, String posId, final UnifiedBannerADListener listener) {
        super(activity, ADSize.BANNER, appId, posId);
        setShowClose(true);
        setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                listener.onNoAD(adError);
            }

            @Override
            public void onADReceiv() {
                listener.onADReceive();
            }

            @Override
            public void onADExposure() {
                listener.onADExposure();
            }

            @Override
            public void onADClosed() {
                listener.onADClosed();
            }

            @Override
            public void onADClicked() {
                listener.onADClicked();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
        // The stand-in's ads start no downloads, so there is nothing to confirm.
    }
}
