// Stand-in for the Google Mobile Ads SDK (not served here): the banner view. No ad service is
// reachable, so each request fails about a second later on the main thread, as an unreachable
// service answers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        mainThread.postDelayed(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError());
        }, 1000);
    }
}
