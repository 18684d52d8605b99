/*
 * Applies the saved lock-screen background to an inflated lock view. Each public method first runs
 * mapping to find the needed views under the given root and store them in static fields. It then
 * runs setBg to shrink the logo and make the covering views transparent. Last, it sets the
 * llBgScene background from a gallery file path or from a drawable resource id read from
 * SharedPreferencesApp. The static fields are overwritten on every call, so they always refer to
 * the most recently passed view.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andrognito.patternlockview.PatternLockView;

import java.io.File;

public class ThemeLock {
    private static ImageViewCustom ivcLogo;
    private static LinearLayout llBgScene, llLuonSong;
    private static RelativeLayout rlBgLock;
    private static Activity activity;

    /**
     * Scales the logo to 80% and sets three views to a fully transparent colour (alpha 0), so the
     * background set on llBgScene shows through them.
     */
    private static void setBg(View v) {
        ivcLogo.setScaleX(0.8f);
        ivcLogo.setScaleY(0.8f);
        rlBgLock.setBackgroundColor(Color.argb(0, 255, 255, 255));
        llLuonSong.setBackgroundColor(Color.argb(0, 255, 255, 255));
        ivcLogo.setBackgroundColor(Color.argb(0, 255, 255, 255));
    }

    /**
     * Must run before setBg or any use of the fields, because they start null and otherwise hold
     * views from an earlier call.
     */
    private static void mapping(View v) {
        llLuonSong = v.findViewById(R.id.layout_luonsong);
        rlBgLock = v.findViewById(R.id.rl_bg_lock);
        ivcLogo = v.findViewById(R.id.imv_logoapplock);
        llBgScene = v.findViewById(R.id.ll_bg);
    }

    @SuppressLint("NewApi")
    public static void setThemeGallery(Context context, View v) {
        mapping(v);
        setBg(v);
        // Builds a drawable by decoding the image file at the path saved by
        // SharedPreferencesApp.setThemeGallery.
        String filePath = SharedPreferencesApp.getThemeGallery(context);
        File file = new File(filePath);
        Drawable d = Drawable.createFromPath(file.getAbsolutePath());
        llBgScene.setBackground(d);
    }

    @SuppressLint("NewApi")
    public static void setThemeGallery(Context context, View v, PatternLockView patternLockView) {
        mapping(v);
        setBg(v);
        String filePath = SharedPreferencesApp.getThemeGallery(context);
        File file = new File(filePath);
        Drawable d = Drawable.createFromPath(file.getAbsolutePath());
        llBgScene.setBackground(d);
    }

    public static void setThemeAvailable(Context context, View v) {
        // Reads the resource id saved by SharedPreferencesApp.setThemeAvailable, which is 0 if
        // none was saved.
        int res = SharedPreferencesApp.getThemeAvailable(context);
        mapping(v);
        setBg(v);
        llBgScene.setBackgroundResource(res);
    }

    public static void setThemeAvailable(Context context, View v, PatternLockView patternLockView) {
        int res = SharedPreferencesApp.getThemeAvailable(context);
        mapping(v);
        setBg(v);
        llBgScene.setBackgroundResource(res);
        // Also sets the colour of the pattern in its normal state from DataStatic.colorPass.
        patternLockView.setNormalStateColor(DataStatic.colorPass);
    }

    /**
     * Maps the views and only makes rlBgLock white; it leaves the logo scale and the other
     * backgrounds unchanged.
     */
    public static void setThemeDefault(View v) {
        mapping(v);
        rlBgLock.setBackgroundColor(Color.WHITE);
    }
}
