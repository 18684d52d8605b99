/*
 * Lets the user draw a new unlock pattern twice and saves it once both drawings match. The
 * listener from setPattern keeps a two-step state in isCreatePattern and pass_pattern: the first
 * completed drawing is stored as a string, and the second is compared with it. On a match, the
 * pattern and the pattern lock type go to preferences, DataStatic.isUnlock is set and the hosting
 * CreateLock activity finishes. onCreateView wires the views first, then the listener, then
 * applies the saved theme.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.easyandroidanimations.library.ShakeAnimation;

import io.paperdb.Paper;

import java.util.List;

@SuppressLint("ValidFragment")
public class FragmentCreateLockPattern extends Fragment {
    /**
     * The first drawing as produced by PatternLockUtils.patternToString. It stays empty until the
     * first onComplete.
     */
    String pass_pattern = "";
    /**
     * True while waiting for the first drawing and false for the confirming one. This class never
     * sets it back to true, so after a mismatch the user retries only the confirmation.
     */
    boolean isCreatePattern = true;
    TextView tv_notifi;
    TextView tv_btn_forgot_passlock;
    TextView tvForgot;
    PatternLockView mPatternLockView;
    private int typeTheme = 0;
    CreateLock createLock;
    Context context;

    @SuppressLint("ValidFragment")
    public FragmentCreateLockPattern(Activity activity) {
        // The cast means the host must be a CreateLock activity.
        this.createLock = (CreateLock) activity;
        this.context = activity;

    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentCreateLockPattern() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.createLock = (CreateLock) activity;
        this.context = activity;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_lockpattern, container, false);

        mapping(view);

        // Paper needs a context to be initialised before its storage calls can be used.
        Paper.init(context);
        setPattern();

        // set theme for background
        switch (SharedPreferencesApp.getTypeTheme(context)) {
            case DataStatic.TYPE_THEME_GALLERY:
                ThemeLock.setThemeGallery(context, view, mPatternLockView);
                break;
            case DataStatic.TYPE_THEME_AVAILABLE:
                ThemeLock.setThemeAvailable(context, view, mPatternLockView);
                tv_notifi.setTextColor(ColorStatic.TEXT_TOP);
                break;
            default:
                ThemeLock.setThemeDefault(view);
                tv_notifi.setTextColor(Color.WHITE);
                break;
        }


        // The colour is set even though mapping has already hidden this view.
        tv_btn_forgot_passlock.setTextColor(SharedPreferencesApp.getColorText(context));
        return view;
    }

    private void mapping(View v) {
        // tvForgot and tv_btn_forgot_passlock look up the same id, so both fields refer to one
        // view.
        tvForgot = v.findViewById(R.id.tv_btn_forgot_passlock);
        tv_notifi = v.findViewById(R.id.tv_notifi_lockpattern);
        tv_btn_forgot_passlock = v.findViewById(R.id.tv_btn_forgot_passlock);
        mPatternLockView = v.findViewById(R.id.pattern_lock_view);

        tv_btn_forgot_passlock.setVisibility(View.GONE);
    }

    private void setPattern() {
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                if (isCreatePattern) {
                    pass_pattern = PatternLockUtils.patternToString(mPatternLockView, pattern);
                    mPatternLockView.clearPattern();
                    isCreatePattern = false;
                    tv_notifi.setText("Confirm Pattern");
                } else {
                    String current_pass = PatternLockUtils.patternToString(mPatternLockView, pattern);
                    // The string forms are compared, so two drawings match only when they pass
                    // through the same dots in the same order.
                    if (current_pass.equals(pass_pattern)) {
                        SharedPreferencesApp.setPassPattern(context, current_pass);
                        SharedPreferencesApp.setTypeLock(context, DataStatic.TYPE_LOCK_PATTERN);
                        DataStatic.isUnlock = true;
                        Toast.makeText(context, "Create pass Pattern successful", Toast.LENGTH_SHORT).show();
                        createLock.finish();
                    } else {
                        // On a mismatch pass_pattern is kept, so the next drawing is compared
                        // against the same first drawing.
                        mPatternLockView.clearPattern();
                        Toast.makeText(createLock, "Wrong re-password", Toast.LENGTH_SHORT).show();
                        ShakeAnimation animation = new ShakeAnimation(tv_notifi);
                        animation.setDuration(100);
                        animation.setNumOfShakes(2);
                        animation.animate();
                        tv_notifi.setText("Entered pattern does not match");
                    }
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }
}
