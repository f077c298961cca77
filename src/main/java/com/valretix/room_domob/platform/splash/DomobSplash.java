/*
 * Connects a splash ad SDK to the valretix splash platform. preload checks its inputs and saves
 * the activity and block id. On the UI thread it then builds a SplashAD wired to a ProxyListener
 * and tells the caller the ad is ready. show asks that SplashAD to fetch and display into a
 * container. One shared field, mStatusCode, tracks progress: 0 before any preload, 1 after the
 * checks pass, 2 once the SDK object exists, 3 after dismissal and 4 after a failure. A show that
 * comes before the UI-thread task has run ends in a dismissal callback instead.
 */
package com.valretix.room_domob.platform.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dm.sdk.ads.splash.SplashAD;
import com.dm.sdk.common.util.AdError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.plugins.factory.IChannel;

import java.lang.ref.WeakReference;

@IChannel(key = "Domob", type = "Splash")
public class DomobSplash extends BaseSplashPlatform {

    private static final String TAG = "ValretixAds_DomobSplash";

    private WeakReference<Activity> mActivity;
    private SplashAdListener mSplashAdListener;
    private int mStatusCode = 0;
    private String mOurBlockId;
    private ProxyListener mProxyListener;
    private SplashAD splashAD;

    @Override
    public int getStatusCode(String blockId) {
        // The blockId argument is ignored, since one status covers this whole instance.
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, final String appKey, String bundleId,
                        final String blockId, String ourBlockId, final SplashAdListener splashAdListener) {
        LogUtil.i(TAG, "DomobSplash preload: [appKey=" + appKey + ",blockId=" + blockId + "]");
        // The listener is stored before the checks so that a failing check can still notify it.
        mSplashAdListener = splashAdListener;
        // The checks run in the order appKey, blockId, activity, ourBlockId, so only the first
        // problem is reported, each with code 10002 and status 4.
        if (TextUtils.isEmpty(appKey)) {
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "appKey is empty");
            return;
        }
        if (TextUtils.isEmpty(blockId)) {
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "blockId is empty");
            return;
        }
        if (activity == null) {
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "activity is null");
            return;
        }

        if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "The param ourBlockId is empty.");
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "The param ourBlockId is error.");
            return;
        }
        // Fields are only written after every check passes, so a rejected preload leaves the
        // earlier activity and block id in place.
        mActivity = new WeakReference<>(activity);
        mOurBlockId = ourBlockId;
        mStatusCode = 1;
        reportEvent("03");
        // Status 2 is set inside this task, so a show() that arrives before the task runs still
        // sees status 1 and is treated as not ready.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusCode = 2;
                if (mSplashAdListener != null) {
                    mProxyListener = new ProxyListener(splashAdListener);
                    splashAD = new SplashAD(activity, appKey, blockId, mProxyListener, 0);
                    // Readiness is signalled as soon as the SDK object exists, before any ad is
                    // fetched; fetching happens in show.
                    mSplashAdListener.onAdsReady(mOurBlockId);
                }
            }
        });
    }

    @Override
    public void show(ViewGroup container, String bundleId, String ourBlockId) {
        LogUtil.i(TAG, "[Status=" + mStatusCode + "] DomobSplash show: " + ourBlockId);
        // Only status 2 proceeds. A second show after dismissal (3), after failure (4) or before
        // preload (0) ends in onAdsDismissed with code 2 and sets status 4.
        if (mStatusCode == 2) {
            try {
                splashAD.fetchAndShowIn(container);
            } catch (Throwable e) {
                LogUtil.w(TAG, "Unknown error: " + e.getMessage());
                mStatusCode = 4;
                if (mSplashAdListener != null) {
                    mSplashAdListener.onAdsDismissed(mOurBlockId, 2);
                }
            }
        } else {
            LogUtil.w(TAG, "#show() method be called, but mStatusCode != STATUS_CODE_READY");
            mStatusCode = 4;
            if (mSplashAdListener != null) {
                mSplashAdListener.onAdsDismissed(mOurBlockId, 2);
            }
        }
    }

    /**
     * The lifecycle hooks do nothing; the SplashAD is not released here.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Forwards SDK callbacks to the valretix listener, reading mOurBlockId at callback time rather
     * than capturing it.
     */
    private class ProxyListener implements com.dm.sdk.ads.splash.SplashAdListener {
        SplashAdListener listener;

        ProxyListener(SplashAdListener listener) {
            this.listener = listener;
        }

        /**
         * Each callback reports its event before notifying the listener, so the report goes out
         * even when the listener is null.
         */
        @Override
        public void onAdPresent() {
            LogUtil.d(TAG, "onAdShow");
            reportEvent("05");
            if (listener != null) {
                listener.onAdsPresent(mOurBlockId);
            }
        }

        @Override
        public void onAdClicked() {
            reportEvent("06");
            if (listener != null) {
                listener.onAdsClick(mOurBlockId);
            }
        }

        @Override
        public void onAdDismissed() {
            reportEvent("07");
            // With status 3, a further show() without a new preload is rejected.
            mStatusCode = 3;
            LogUtil.d(TAG, "onAdDismissed: ");
            if (listener != null) {
                listener.onAdsDismissed(mOurBlockId, 0);
            }
        }

        @Override
        public void onNoAd(AdError adError) {
            LogUtil.d(TAG, "onNoAd errorCode=" + adError.getErrorCode() + " message=" + adError.getErrorMsg());

            if (listener != null) {
                listener.onAdsFailure(mOurBlockId, adError.getErrorCode(), adError.getErrorMsg());
            }
            // Status is set after the listener runs, so a listener that calls getStatusCode during
            // onAdsFailure still sees 2.
            mStatusCode = 4;
        }

        @Override
        public void onAdFilled() {
            LogUtil.d(TAG, "Splash ad load success.");
            reportEvent("04");
            reportEvent("14");
        }


    }

    /**
     * Reports a splash ad event.
     */
    private void reportEvent(String eventType) {
        // The block id is read when the report is built, so it carries whatever mOurBlockId holds
        // at that moment.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId("Domob")
                .setDspVersion("2.1.2")
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
    }

    /**
     * Marks the load as failed and notifies the listener.
     */
    private void callbackFailed(SplashAdListener listener, String blockId, int code, String errorMsg) {
        // Status is marked as failed even when there is no listener to tell.
        mStatusCode = 4;
        if (mSplashAdListener != null) {
            listener.onAdsFailure(blockId, code, errorMsg);
        }
    }
}
