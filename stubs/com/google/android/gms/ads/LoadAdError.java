// Stand-in for the Google Mobile Ads SDK (not served here): the error handed to
// AdListener.onAdFailedToLoad.
package com.google.android.gms.ads;

public class LoadAdError {
}
