// Stand-in for Domob's ad SDK, which no registry serves: no ad server is asked. A blockId of
// digits alone is filled at once with a plain coloured ad that covers the container, with a skip
// view in its corner; any other answers onNoAd.
package com.dm.sdk.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dm.sdk.common.util.AdError;

public class SplashAD {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mBlockId;
    private final SplashAdListener mListener;

    /**
     * Only blockId and listener are kept; the activity, app key and fetch delay are ignored here,
     * whereas Domob's SDK requests its ad using the app key and block id.
     */
    public SplashAD(Activity activity, String appKey, String blockId, SplashAdListener listener, int fetchDelay) {
        mBlockId = blockId;
        mListener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final FrameLayout ad = new FrameLayout(container.getContext());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mBlockId.matches("\\d+")) {
                    mListener.onNoAd(new AdError(5004, "No ad for blockId " + mBlockId));
                    return;
                }
                mListener.onAdFilled();
                ad.setBackgroundColor(Color.rgb(33, 150, 243));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onAdClicked();
                    }
                });
                TextView skip = new TextView(ad.getContext());
                skip.setText("Skip");
                skip.setTextColor(Color.WHITE);
                skip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(ad);
                        mListener.onAdDismissed();
                    }
                });
                ad.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END));
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mListener.onAdPresent();
            }
        });
    }
}
