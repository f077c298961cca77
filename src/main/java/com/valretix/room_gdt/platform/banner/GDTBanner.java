/*
 * Connects the SDK's BannerView, configured with a refresh interval and a close-button setting, to
 * the valretix banner platform. load checks the third-party ids and reports lifecycle 10. Then, on
 * the main thread, it builds a new BannerView and starts loading. ADListener maps SDK callbacks to
 * report events and lifecycle values. show attaches the view only while getStatus() is 11, the
 * value set on every receive. onDestroy runs the base cleanup before releasing the view.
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
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.TimeUnit;

/**
 * 广点通广告，旧接口
 */
@IChannel(key = "GDT", type = "Banner")
public class GDTBanner extends BaseBannerPlatform {

    private static final String TAG = "ValretixAds_" + GDTBanner.class.getSimpleName();
    private BannerView mBannerView;

    @Override
    public void load(@NonNull final Activity activity) {
        // A missing app key or block id stops the load with lifecycle 12 and an error text; no
        // view is created.
        if (TextUtils.isEmpty(getThirdAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
            String error = "NullParams : [appKey=" + getThirdAppKey() + "thirdBlockId=" + getThirdBlockId() + "]";
            LogUtil.w(error);
            refreshLifeCycle(12, error);
            return;
        }
        // Event 03 and lifecycle 10 are sent before the UI task is queued, so they come before any
        // callback of the new view.
        reportEvent("03");
        refreshLifeCycle(10);
        MainThreadScheduler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new BannerView is created on the main thread for every load; the previous one
                // is destroyed first, so its refresh stops.
                if (mBannerView != null) {
                    mBannerView.destroy();
                }
                mBannerView = new BannerView(activity, ADSize.BANNER, getThirdAppKey(), getThirdBlockId());
                // The refresh value is in seconds, taken from getRealInterval.
                mBannerView.setRefresh(getRealInterval());
                mBannerView.setShowClose(isShowCloseButton());
                mBannerView.setADListener(new ADListener());
                mBannerView.loadAD();
            }
        });
    }

    @Override
    protected int getRealInterval() {
        // The extra-params interval is in milliseconds. toSeconds truncates it, then it is clamped
        // to 5 to 120. For example, 30000 ms gives 30, 4999 ms gives 4 and becomes 5, and 200000
        // ms gives 200 and becomes 120.
        int interval = (int) TimeUnit.MILLISECONDS.toSeconds(getExtraParams().getInterval());
        if(interval < 5) {
            interval = 5;
        } else if(interval > 120) {
            interval = 120;
        }
        return interval;
    }

    @Override
    public void show(@NonNull final ViewGroup container, @NonNull final Activity activity) {
        // Any status other than 11 reports lifecycle 14 and leaves the container untouched.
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
                // Earlier children are removed, and the view is added without explicit layout
                // params.
                container.removeAllViews();
                container.addView(mBannerView);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first, even when no view exists.
        super.onDestroy();
        // Guarding on the view makes a repeated call send event 07 and lifecycle 16 only once.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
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

    private class ADListener implements BannerADListener {
        @Override
        public void onNoAD(AdError adError) {
            LogUtil.w(TAG, "onNoAd : errorCode=" + adError.getErrorCode() + "," +
                    "msg=" + adError.getErrorMsg());
            refreshLifeCycle(12);
        }

        /**
         * There is no in-progress flag here, so every receive reports 04 and sets lifecycle 11
         * again.
         */
        @Override
        public void onADReceiv() {
            LogUtil.d(TAG, "onADReceiv");
            reportEvent("04");
            refreshLifeCycle(11);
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
            // Closing reports the same event and lifecycle as onDestroy, but does not destroy the
            // view.
            reportEvent("07");
            refreshLifeCycle(16);
        }

        @Override
        public void onADClicked() {
            LogUtil.d(TAG, "onADClicked");
            // A click is sent both as event 06 and through the base class's reportClick.
            reportEvent("06");
            reportClick();
        }

        /**
         * The overlay and leave-app callbacks are ignored.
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
