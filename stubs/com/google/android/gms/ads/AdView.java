// Stand-in for the Google Mobile Ads SDK's AdView (the SDK is not served here): an empty banner
// slot that never delivers an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Both setters accept a second call here, while the SDK's AdView throws IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** No ad arrives, and the app sets no AdListener to be told so. */
    public void loadAd(AdRequest request) {
    }
}
