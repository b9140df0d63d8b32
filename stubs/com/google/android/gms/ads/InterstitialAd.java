// Stand-in for the Google Mobile Ads SDK (not served here): the full-screen ad. No ad service is
// reachable, so each request fails about a second later on the main thread, no ad is ever
// loaded, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        mainThread.postDelayed(() -> {
            if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError());
        }, 1000);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
