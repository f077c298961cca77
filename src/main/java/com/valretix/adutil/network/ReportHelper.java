/*
 * Turns ad events into fire-and-forget HTTP GET requests. The three public report methods differ
 * only in the kind they pass to send, which builds the URL on the caller's thread from sReportUrl
 * and the Builder's four fields, then queues the request on one background thread. Because the
 * executor has a single thread, reports go out one at a time in the order they were queued, so a
 * slow server delays every later report.
 */
package com.valretix.adutil.network;

import com.valretix.common.utils.LogUtil;
import com.valretix.core.ClientProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each ad event report as one HTTP GET to ClientProperties.sReportUrl, off the main thread.
 * A failed or stalled send is logged, never thrown, so the reports after it still go.
 */
public class ReportHelper {

    private static final String TAG = "ValretixAds_ReportHelper";
    private static final ReportHelper sInstance = new ReportHelper();
    /**
     * Used for both the connect and the read timeout, so a server that never answers can hold the
     * queue for up to about 20 seconds before the next report starts.
     */
    private static final int TIMEOUT_MS = 10000;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static ReportHelper getInstance() {
        return sInstance;
    }

    public void reportSplash(Builder builder) {
        send("splash", builder);
    }

    public void reportBanner(Builder builder) {
        send("banner", builder);
    }

    public void reportClick(Builder builder) {
        send("click", builder);
    }

    private void send(String kind, Builder builder) {
        // The URL is fixed here, so later changes to sReportUrl do not affect a queued report.
        // kind is added as is, while each Builder field is encoded. With sReportUrl null the
        // string starts with "null?kind=", which new URL rejects with a MalformedURLException;
        // that is an IOException, so it ends in the warning below.
        final String url = ClientProperties.sReportUrl + "?kind=" + kind
                + "&eventType=" + encode(builder.mEventType) + "&dspId=" + encode(builder.mDspId)
                + "&dspVersion=" + encode(builder.mDspVersion) + "&blockId=" + encode(builder.mBlockId);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // getResponseCode is what actually sends the request and waits for the status
                    // line; the response body is never read.
                    LogUtil.d(TAG, url + " -> HTTP " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    LogUtil.w(TAG, "Report failed: " + url + ": " + e);
                }
            }
        });
    }

    private static String encode(String value) {
        // String.valueOf turns an unset field into the text "null", so each parameter is always
        // present; a blockId of "our 1" is sent as "our+1".
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    /**
     * Each setter returns the same Builder so calls chain; a field whose setter is never called is
     * sent as "null".
     */
    public static class Builder {
        private String mEventType;
        private String mDspId;
        private String mDspVersion;
        private String mBlockId;

        public Builder setEventType(String eventType) {
            mEventType = eventType;
            return this;
        }

        public Builder setDspId(String dspId) {
            mDspId = dspId;
            return this;
        }

        public Builder setDspVersion(String dspVersion) {
            mDspVersion = dspVersion;
            return this;
        }

        public Builder setBlockId(String blockId) {
            mBlockId = blockId;
            return this;
        }
    }
}
