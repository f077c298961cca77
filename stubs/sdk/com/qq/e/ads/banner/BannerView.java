// Stand-in for GDT's ad SDK, which no registry serves: no ad server is asked. A posId of digits
// alone is filled with a plain coloured ad at once, any other answers onNoAD; the whole view is
// the ad, and a close view sits in its corner.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final TextView mClose;
    private BannerADListener mListener;
    private boolean mFilled;
    private int mRefreshSeconds;

    private final Runnable mLoad = new Runnable() {
        @Override
        public void run() {
            if (!mPosId.matches("\\d+")) {
                mListener.onNoAD(new AdError(5004, "No ad for posId " + mPosId));
                return;
            }
            mFilled = true;
            mListener.onADReceiv();
            if (mRefreshSeconds > 0) {
                mHandler.postDelayed(this, mRefreshSeconds * 1000L);
            }
        }
    };

    /**
     * ADSize and appId are ignored here and only posId decides the fill, whereas GDT's SDK
     * requests its ad using the app id and position id.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        mPosId = posId;
        setBackgroundColor(Color.rgb(255, 193, 7));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked();
            }
        });
        mClose = new TextView(activity);
        mClose.setText("X");
        mClose.setTextColor(Color.BLACK);
        mClose.setVisibility(GONE);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                mListener.onADClosed();
            }
        });
        addView(mClose, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setRefresh(int seconds) {
        mRefreshSeconds = seconds;
    }

    public void setShowClose(boolean showClose) {
        mClose.setVisibility(showClose ? VISIBLE : GONE);
    }

    public void setADListener(BannerADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        mHandler.post(mLoad);
    }

    public void destroy() {
        mHandler.removeCallbacks(mLoad);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mFilled) {
            mListener.onADExposure();
        }
    }
}
