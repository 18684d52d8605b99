/*
 * Shows PIN entry progress as six dot views taken from a given layout, each switching between a
 * filled and an empty drawable. Callers pass 1-based positions equal to the current PIN length, so
 * addDotColor after a digit fills the newest dot and removeDotColor before trimming empties the
 * last one.
 */
package com.alvator.applocker;

import android.view.View;
import android.widget.TextView;

public class DotPassPin {
    private TextView tvDot1, tvDot2, tvDot3, tvDot4, tvDot5, tvDot6;

    public DotPassPin(View v) {
        mapping(v);
    }

    /**
     * The layout passed in must contain all six dot ids; the dots are looked up once here and
     * reused by every later call.
     */
    private void mapping(View v) {
        tvDot1 = v.findViewById(R.id.tv_dot_1);
        tvDot2 = v.findViewById(R.id.tv_dot_2);
        tvDot3 = v.findViewById(R.id.tv_dot_3);
        tvDot4 = v.findViewById(R.id.tv_dot_4);
        tvDot5 = v.findViewById(R.id.tv_dot_5);
        tvDot6 = v.findViewById(R.id.tv_dot_6);
    }

    //Change dot black to dot color
    public void addDotColor(int position) {
        setBackgroundRes(position, R.drawable.ic_color_dot_pass1);
    }

    //Change dot color to dot black
    public void removeDotColor(int position) {
        setBackgroundRes(position, R.drawable.ic_color_dot_pass0);
    }

    //Change all color dot to dot black
    public void clearDotColor() {
        tvDot1.setBackgroundResource(R.drawable.ic_color_dot_pass0);
        tvDot2.setBackgroundResource(R.drawable.ic_color_dot_pass0);
        tvDot3.setBackgroundResource(R.drawable.ic_color_dot_pass0);
        tvDot4.setBackgroundResource(R.drawable.ic_color_dot_pass0);
        tvDot5.setBackgroundResource(R.drawable.ic_color_dot_pass0);
        tvDot6.setBackgroundResource(R.drawable.ic_color_dot_pass0);
    }

    /**
     * Positions 1 to 5 pick their own dot; any other value, such as 0 or 7, falls to the default
     * branch and changes dot 6.
     */
    private void setBackgroundRes(int position, int res) {
        switch (position) {
            case 1:
                tvDot1.setBackgroundResource(res);
                break;
            case 2:
                tvDot2.setBackgroundResource(res);
                break;
            case 3:
                tvDot3.setBackgroundResource(res);
                break;
            case 4:
                tvDot4.setBackgroundResource(res);
                break;
            case 5:
                tvDot5.setBackgroundResource(res);
                break;
            default:
                tvDot6.setBackgroundResource(res);
        }
    }
}
