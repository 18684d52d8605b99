/*
 * Fixed app colours as packed ARGB ints, all fully opaque; ConfirmPass uses TEXT_TOP for
 * lock-screen text with the available theme.
 */
package com.alvator.applocker;

import android.graphics.Color;

public class ColorStatic {
    public static int GREEN_APP = Color.argb(255, 11, 148, 68);
    public static int BLUE_APP = Color.argb(255, 37, 170, 255);
    public static int ORANGE_APP = Color.argb(255, 241, 89, 42);
    public static int YELLOW_APP = Color.argb(255, 245, 238, 49);
    public static int DEFAULT_BLUE = Color.argb(255, 108, 190, 207);
    public static int TEXT_TOP = Color.rgb(34,34,34);
}
