// Stand-in for the easyandroidanimations library's ShakeAnimation, which no registry here serves:
// only the members App Lock calls.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

/** Shakes a view sideways: each shake moves it right, then left, then back. */
public class ShakeAnimation {
    private final View view;
    private long duration = 300;
    private int numOfShakes = 2;

    public ShakeAnimation(View view) {
        this.view = view;
    }

    public ShakeAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ShakeAnimation setNumOfShakes(int numOfShakes) {
        this.numOfShakes = numOfShakes;
        return this;
    }

    public void animate() {
        float distance = view.getResources().getDisplayMetrics().density * 10;
        float[] values = new float[numOfShakes * 2 + 1];
        for (int i = 0; i < numOfShakes * 2; i++)
            values[i] = i % 2 == 0 ? distance : -distance;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, values);
        animator.setDuration(duration * numOfShakes);
        animator.start();
    }
}
