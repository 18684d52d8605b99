// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only
// the members App Lock calls. No ad is ever requested or served, and nothing is shown.
package com.google.android.gms.ads;

/** The ad's events; the stand-in never raises them. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
