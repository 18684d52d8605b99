// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only
// the members App Lock calls. No ad is ever requested or served, and nothing is shown.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
    }
}
