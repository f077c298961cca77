/*
 * Connects the SDK's unified banner view to the valretix banner platform. load checks the
 * third-party app key and block id, marks a load as in progress and reports lifecycle 10. Then, on
 * the main thread, it replaces any existing view with a fresh UnifiedBannerView and starts its
 * load. ADListener turns SDK callbacks into report events and lifecycle values. show attaches the
 * view only when getStatus() is 11, the value passed to refreshLifeCycle on the first receive
 * after a load. onDestroy detaches and releases the view.
 */
package com.valretix.room_gdt.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;
import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_gdt.platform.thirdparty.GDTAdHolder;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

@IChannel(key = "GDT_V2", type = "Banner")
public class GDT2Banner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + GDT2Banner.class.getSimpleName();
    private UnifiedBannerView mUnifiedBannerView;
    /**
     * Set by load and cleared by the first onADReceive, so only that first receive counts;
     * volatile keeps the write in load visible to the thread that delivers callbacks.
     */
    private volatile boolean inLoadingProcess = false;

    @Override
    public void load(@NonNull final Activity activity) {
        // A missing id ends the load with lifecycle 12 and an error text, before any event is
        // reported.
        if (TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
            String error = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(error);
            refreshLifeCycle(12, error);
            return;
        }
        // The flag and lifecycle 10 are set before the UI task is queued, so they are already in
        // place when the new view's callbacks can arrive.
        inLoadingProcess = true;
        reportEvent("03");
        refreshLifeCycle(10);
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An earlier view is removed from its parent and destroyed first, so it is out of
                // the layout and released before the new one starts loading.
                if(mUnifiedBannerView != null) {
                    if(mUnifiedBannerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mUnifiedBannerView.getParent()).removeView(mUnifiedBannerView);
                    }
                    mUnifiedBannerView.destroy();
                }

                mUnifiedBannerView = new UnifiedBannerView(activity, getThirdAppKey(),
                        getThirdBlockId(), new ADListener());
                mUnifiedBannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
                mUnifiedBannerView.loadAD();
            }
        });
    }


    @Override
    public void show(@NonNull final ViewGroup container, @NonNull final Activity activity) {
        // Any other status reports lifecycle 14 and returns without touching the container.
        if (getStatus() != 11) {
            LogUtil.w(TAG, "AD is no ready, but call show()");
            refreshLifeCycle(14, "AD is no ready, but call show()");
            return;
        }

        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reportEvent("14");
                container.setVisibility(View.VISIBLE);
                // Clearing the container first leaves this banner as its only child, filling it in
                // both directions.
                container.removeAllViews();
                container.addView(mUnifiedBannerView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Does nothing when no view exists, so a repeated call sends neither event 07 nor
        // lifecycle 16 again.
        if (mUnifiedBannerView != null) {
            if (mUnifiedBannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mUnifiedBannerView.getParent()).removeView(mUnifiedBannerView);
            }
            mUnifiedBannerView.destroy();
            mUnifiedBannerView = null;
            reportEvent("07");
            refreshLifeCycle(16);
        }
    }

    @Override
    public boolean isSDKIncluded() {
        return GDTAdHolder.isSDKIncluded(ClientProperties.sApplicationContext);
    }

    @Override
    public String getDspName() {
        return "GDT";
    }

    @Override
    public String getDspVersion() {
        return "4.150.1020";
    }


    private class ADListener implements UnifiedBannerADListener {
        @Override
        public void onNoAD(AdError adError) {
            LogUtil.w(TAG, "onNoAd : errorCode=" + adError.getErrorCode() + "," + "msg=" + adError.getErrorMsg());
            refreshLifeCycle(12);
        }

        @Override
        public void onADReceive() {
            LogUtil.d(TAG, "onADReceiv");
            // For example, after one load the first receive reports 04 and sets lifecycle 11, and
            // a second receive is only logged.
            if (inLoadingProcess) {
                inLoadingProcess = false;
                reportEvent("04");
                refreshLifeCycle(11);
            }
        }

        @Override
        public void onADExposure() {
            LogUtil.d(TAG, "onADExposure");
            reportEvent("05");
            refreshLifeCycle(13);
        }

        @Override
        public void onADClosed() {
            LogUtil.d(TAG, "onADClosed");
            // Closing sends the same 07 event and lifecycle 16 as onDestroy, but keeps the view.
            reportEvent("07");
            refreshLifeCycle(16);
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            // A click goes to both report event 06 and the base class's reportClick.
            reportEvent("06");
            reportClick();
        }

        /**
         * The remaining overlay and leave-app callbacks are ignored.
         */
        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }
    }
}
