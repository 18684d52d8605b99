// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only
// the members App Lock calls. No ad is ever requested or served, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /** No ad is ever served. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
