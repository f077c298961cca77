/*
 * Connects the SDK's unified banner view to the valretix banner platform under the channel key
 * GDT_New. load checks the third-party ids, raises an in-progress flag and reports lifecycle 10.
 * Then, on the main thread, it swaps in a newly built UnifiedBannerView and starts its load.
 * ADListener converts SDK callbacks into report events and lifecycle values. show adds the view to
 * a container only when getStatus() is 11, the value sent on the first receive after a load.
 * onDestroy removes the view from its parent and destroys it.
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

@IChannel(key = "GDT_New", type = "Banner")
public class GDTOldBanner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + GDT2Banner.class.getSimpleName();
    private UnifiedBannerView mUnifiedBannerView;
    /**
     * Raised in load and lowered by the first onADReceive, so that receive alone reports 04 and
     * sets lifecycle 11; volatile makes the write in load visible to the callback thread.
     */
    private volatile boolean inLoadingProcess = false;

    @Override
    public void load(@NonNull final Activity activity) {
        // Either id missing ends the load at once with lifecycle 12 and a message naming both
        // values.
        if (TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
            String error = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(error);
            refreshLifeCycle(12, error);
            return;
        }
        // The flag is raised before the UI task is queued, so it is already set when the new view
        // can first call back.
        inLoadingProcess = true;
        reportEvent("03");
        refreshLifeCycle(10);
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any earlier view is removed from its parent and destroyed before the replacement
                // is built, so the old one leaves the layout first.
                if (mUnifiedBannerView != null) {
                    if (mUnifiedBannerView.getParent() instanceof ViewGroup) {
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
        // A call at any other status sends lifecycle 14 and does not change the container.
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
                // The container is emptied and then filled by this banner with MATCH_PARENT on
                // both sides.
                container.removeAllViews();
                container.addView(mUnifiedBannerView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Without a view nothing happens, so a second call sends no extra 07 event or lifecycle
        // 16.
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
            // The in-progress flag stays raised after a no-ad result, so a later receive before
            // the next load is still treated as the first.
            refreshLifeCycle(12);
        }

        @Override
        public void onADReceive() {
            LogUtil.d(TAG, "onADReceiv");
            // For example, one load followed by two receives reports 04 and sets lifecycle 11
            // once; the second receive is only logged.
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
            // Sends the same 07 event and lifecycle 16 as onDestroy, but the view stays alive.
            reportEvent("07");
            refreshLifeCycle(16);
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            // A click is counted twice over: report event 06 and the base class's reportClick.
            reportEvent("06");
            reportClick();
        }

        /**
         * The overlay and leave-app callbacks do nothing.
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
