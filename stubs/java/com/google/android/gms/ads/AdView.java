// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: only
// the members App Lock calls. No ad is ever requested or served, and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner's place in a layout; it stays empty. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
