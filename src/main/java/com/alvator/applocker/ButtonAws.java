package com.alvator.applocker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that draws its text in the Font Awesome icon font.
 */
public class ButtonAws extends Button {

    public ButtonAws(Context context) {
        super(context);
        init(context);
    }

    public ButtonAws(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), TextViewAws.FONT_AWESOME));
    }
}
