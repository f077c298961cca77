/*
 * Holds what every banner platform shares. init stores our block id, the network's keys and the
 * ExtraParams, which subclasses read through the protected getters, so init must come before
 * anything that reads ExtraParams. Subclasses record progress with refreshLifeCycle, which sets
 * the value getStatus returns and logs it. They send reports through reportEvent and reportClick,
 * which stamp each report with the DSP name and version and our block id.
 */
package com.valretix.platform.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * A banner ad network's platform. The SDK core hands it its keys through init, drives it with
 * load, show and onDestroy, and reads getStatus.
 */
public abstract class BaseBannerPlatform {

    private static final String TAG = "ValretixAds_BaseBannerPlatform";

    private String mBlockId;
    private String mThirdAppKey;
    private String mThirdBlockId;
    private ExtraParams mExtraParams;
    /**
     * volatile so a status set on one thread is seen by getStatus on another; the codes come from
     * subclasses, and this class only stores and logs them.
     */
    private volatile int mStatus;

    /**
     * @param blockId      our own block id, carried by every report
     * @param thirdAppKey  the ad network's app id
     * @param thirdBlockId the ad network's block id
     */
    public void init(String blockId, String thirdAppKey, String thirdBlockId, ExtraParams extraParams) {
        mBlockId = blockId;
        mThirdAppKey = thirdAppKey;
        mThirdBlockId = thirdBlockId;
        mExtraParams = extraParams;
    }

    public abstract void load(@NonNull Activity activity);

    public abstract void show(@NonNull ViewGroup container, @NonNull Activity activity);

    public abstract boolean isSDKIncluded();

    public abstract String getDspName();

    public abstract String getDspVersion();

    public void onDestroy() {
    }

    /**
     * The refresh interval in seconds.
     */
    protected int getRealInterval() {
        // Converts by truncation: 30999 ms gives 30 and 4999 ms gives 4. With no ExtraParams from
        // init this throws NullPointerException.
        return (int) TimeUnit.MILLISECONDS.toSeconds(mExtraParams.getInterval());
    }

    protected String getThirdAppKey() {
        return mThirdAppKey;
    }

    protected String getThirdBlockId() {
        return mThirdBlockId;
    }

    protected boolean isShowCloseButton() {
        return mExtraParams.mShowCloseButton;
    }

    protected ExtraParams getExtraParams() {
        return mExtraParams;
    }

    public int getStatus() {
        return mStatus;
    }

    protected void refreshLifeCycle(int status) {
        refreshLifeCycle(status, null);
    }

    protected void refreshLifeCycle(int status, String message) {
        // Every status change passes through here, so each one is logged with the DSP name and our
        // block id; the message is added only when it is not null.
        mStatus = status;
        LogUtil.d(TAG, getDspName() + " [" + mBlockId + "] status " + status + (message == null ? "" : ": " + message));
    }

    protected void reportEvent(String eventType) {
        ReportHelper.getInstance().reportBanner(newReport(eventType));
    }

    protected void reportClick() {
        // Clicks go out with kind "click" and the fixed event type "06", so the server can tell
        // them apart from the "banner" reports that reportEvent sends.
        ReportHelper.getInstance().reportClick(newReport("06"));
    }

    private ReportHelper.Builder newReport(String eventType) {
        return new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(getDspName())
                .setDspVersion(getDspVersion())
                .setBlockId(mBlockId);
    }

    /**
     * Its fields are final, so changing the interval or close button means calling init again with
     * a new ExtraParams.
     */
    public static class ExtraParams {
        private final long mInterval;
        private final boolean mShowCloseButton;

        /**
         * @param interval the refresh interval in milliseconds
         */
        public ExtraParams(long interval, boolean showCloseButton) {
            mInterval = interval;
            mShowCloseButton = showCloseButton;
        }

        public long getInterval() {
            return mInterval;
        }
    }
}
