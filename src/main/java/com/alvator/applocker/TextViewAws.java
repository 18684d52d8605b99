package com.alvator.applocker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text in the Font Awesome icon font, so that a glyph such as
 * R.string.icon_check shows as its icon.
 */
public class TextViewAws extends TextView {
    public static String FONT_AWESOME = "fonts/fontawesome-webfont.ttf";

    public TextViewAws(Context context) {
        super(context);
        init(context);
    }

    public TextViewAws(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_AWESOME));
    }
}
