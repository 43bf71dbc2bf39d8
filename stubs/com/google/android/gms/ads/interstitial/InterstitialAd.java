// Stand-in for the Google Mobile Ads SDK's InterstitialAd (the SDK is not served here): every load
// fails through the callback, so no full-screen ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** The SDK's code for a request that got no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Here the callback runs at once on the caller's thread; the SDK calls back later, after a
        // network request.
        callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad for " + adUnitId));
    }

    public abstract void show(Activity activity);
}
