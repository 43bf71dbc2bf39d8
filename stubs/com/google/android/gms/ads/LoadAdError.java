// Stand-in for the Google Mobile Ads SDK's LoadAdError (the SDK is not served here).
package com.google.android.gms.ads;

public class LoadAdError {
    final int code;
    final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
