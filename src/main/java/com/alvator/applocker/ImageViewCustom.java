package com.alvator.applocker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The logo on the lock screens; ThemeLock scales it and clears its background.
 */
public class ImageViewCustom extends ImageView {

    public ImageViewCustom(Context context) {
        super(context);
    }

    public ImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
