/*
 * Reads both ad unit ids from the stored context's string resources. BannerAd adds a banner view
 * to the given layout before requesting its ad, so the slot exists even if no ad arrives.
 * FullscreenAd shows an interstitial on the given activity only after one has loaded.
 */
package com.example.ClapClapToFindPhone.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.example.ClapClapToFindPhone.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Puts AdMob's banner into a layout and shows a full-screen ad once one has loaded.
 */
public class AdAdmob {
    Context context;

    public AdAdmob(Context context) {
        this.context = context;
    }

    public void BannerAd(RelativeLayout layout, Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.bnr_admob));
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void FullscreenAd(Activity activity) {
        // A failed load is not handled here, so nothing is shown and the request is not retried.
        InterstitialAd.load(context, context.getString(R.string.int_admob), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }
                });
    }
}
