/*
 * Wraps the Google Mobile Ads SDK. Each constructor initialises the SDK with the fixed app id.
 * Callers can then load a banner into a given AdView, load an interstitial that shows itself as
 * soon as it loads, or load a rewarded video whose listener only logs. The banner and interstitial
 * loads are deferred by 500 ms through a Handler built with no Looper argument, so it binds to the
 * calling thread's Looper and those methods must run on a thread that has one, such as the main
 * thread.
 */
package com.alvator.applocker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobApp {
    /**
     * App-level id passed to MobileAds.initialize by both constructors. admobRewardedVideo takes
     * its unit id as a parameter instead of reading idRewardedVideo.
     */
    public static String idApp = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    public static String idInterstitial = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String idRewardedVideo = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Used to build each interstitial and to obtain the rewarded-video instance; kept for this
     * object's lifetime.
     */
    private Context context;

    /**
     * Both constructors store the context and initialise the SDK; this overload only narrows the
     * parameter type.
     */
    public AdmobApp(Activity activity) {
        this.context = activity;
        MobileAds.initialize(context,idApp);
    }
    public AdmobApp(Context context) {
        this.context = context;
        MobileAds.initialize(context,idApp);
    }

    /**
     * Requests a banner 500 ms after the call, on the calling thread's Looper; the parameter is
     * final so the deferred Runnable can capture it.
     */
    public void admobBanner(final AdView mAdView){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }, 500);
    }
    /**
     * Runs admobInterstitial 500 ms later on the calling thread's Looper.
     */
    public void loadInterstitial(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                admobInterstitial();
            }
        }, 500);
    }
    /**
     * Builds a fresh InterstitialAd on every call, so nothing is reused between calls and each
     * call issues its own request; the listener attached just after loadAd shows the ad the moment
     * onAdLoaded fires.
     */
    public void admobInterstitial(){
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(idInterstitial);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener()
        {
            public void onAdClosed()
            {
                super.onAdClosed();
                Log.d("admob", "InterstitialAd onAdClosed");
            }

            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
                Log.d("admob", "InterstitialAd onAdFailedToLoad");
            }

            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
                Log.d("admob", "InterstitialAd onAdLeftApplication");
            }

            public void onAdOpened()
            {
                super.onAdOpened();
                Log.d("admob", "InterstitialAd onAdOpened");
            }

            public void onAdLoaded()
            {
                super.onAdLoaded();
                // Inside onAdLoaded this check normally passes; the else branch only logs.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
                Log.d("admob", "InterstitialAd onAdLoaded");
            }
        });
    }

    /**
     * Every callback below only logs: onRewarded grants nothing, and nothing here calls show on
     * the loaded video.
     */
    public void admobRewardedVideo(final String idUnit){
        RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            public void onRewardedVideoAdLoaded()
            {
                Log.d("admob", "RewardedVideoAd onRewardedVideoAdLoaded");
            }

            public void onRewardedVideoAdOpened()
            {
                Log.d("admob", "RewardedVideoAd onRewardedVideoAdOpened");
            }

            public void onRewardedVideoStarted()
            {
                Log.d("admob", "RewardedVideoAd onRewardedVideoStarted");
            }

            public void onRewardedVideoAdClosed()
            {
                Log.d("admob", "RewardedVideoAd onRewardedVideoAdClosed");
            }

            public void onRewarded(RewardItem rewardItem)
            {
                Log.d("admob", "RewardedVideoAd onRewarded");
            }

            public void onRewardedVideoAdLeftApplication()
            {
                Log.d("admob", "RewardedVideoAd onRewardedVideoAdLeftApplication");
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode)
            {
                Log.d("admob", "RewardedVideoAd onRewardedVideoAdFailedToLoad");
            }
        });
        mRewardedVideoAd.loadAd(idUnit, new AdRequest.Builder().build());
    }
}
