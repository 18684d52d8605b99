/*
 * Asks the user to draw the saved pattern to unlock, inside the CreateLock activity. onCreateView
 * inflates the layout, applies the saved theme, links the forgot-password text to ForgotPass,
 * registers the pattern listener and loads the saved pattern string. A match sets
 * DataStatic.isUnlock and finishes the activity, while a mismatch clears the drawing and shakes
 * the message view. onResume clears any partial pattern each time the fragment comes back.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
public class FragmentConfirmLockPattern extends Fragment {
    CreateLock createLock;
    Context context;
    String save_pattern_key = "pattern_code";
    String pass_pattern = "";
    PatternLockView mPatternLockView;
    TextView tv_notifi, tv_btn_forgot_passlock;
    TextView tvForgot;

    @SuppressLint("ValidFragment")
    public FragmentConfirmLockPattern(Activity activity) {
        this.createLock = (CreateLock) activity;
        this.context = activity;
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentConfirmLockPattern() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs on every attach, so the activity reference is also set after the system rebuilds
        // the fragment without the activity constructor.
        this.createLock = (CreateLock) activity;
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_lockpattern, container, false);
        tv_notifi = view.findViewById(R.id.tv_notifi_lockpattern);
        tv_notifi.setText("");
        mPatternLockView = view.findViewById(R.id.pattern_lock_view);
        tv_btn_forgot_passlock = view.findViewById(R.id.tv_btn_forgot_passlock);
        tv_btn_forgot_passlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLock.startActivity(new Intent(context, ForgotPass.class));
            }
        });

        int typeTheme = SharedPreferencesApp.getTypeTheme(context);
        Log.d("MainLock", "Type theme: " + SharedPreferencesApp.getTypeTheme(context));
        // Gallery and available themes also style the pattern view, while the default theme only
        // gets the layout view.
        switch (typeTheme) {
            case DataStatic.TYPE_THEME_GALLERY:
                ThemeLock.setThemeGallery(context, view, mPatternLockView);
                break;
            case DataStatic.TYPE_THEME_AVAILABLE:
                // Set theme available
                ThemeLock.setThemeAvailable(context, view, mPatternLockView);
                tv_btn_forgot_passlock.setTextColor(SharedPreferencesApp.getColorText(context));
                tv_notifi.setTextColor(ColorStatic.TEXT_TOP);
                break;
            default: // Default theme
                // Set theme default
                ThemeLock.setThemeDefault(view);
                tv_notifi.setTextColor(Color.WHITE);
                break;
        }
        // Runs for every theme, so the link colour always comes from the saved text colour, the
        // default theme included.
        tv_btn_forgot_passlock.setTextColor(SharedPreferencesApp.getColorText(context));

        Paper.init(context);

        confirmPattern(view);
        // Loaded here, after the listener is added, so it is already set by the time the user
        // finishes drawing a pattern.
        pass_pattern = SharedPreferencesApp.getPassPattern(context);
        Log.d("ConfirmLockPattern", "run");
        return view;
    }

    private void confirmPattern(View view) {
        mPatternLockView = view.findViewById(R.id.pattern_lock_view);
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots become a string through the library helper, and unlock needs that
                // string to equal the saved one exactly.
                String current_pass = PatternLockUtils.patternToString(mPatternLockView, pattern);
                if (current_pass.equals(pass_pattern)) {
                    Toast.makeText(createLock, "Unlock successful.", Toast.LENGTH_SHORT).show();
                    // The static flag records the unlock in DataStatic and is set before
                    // CreateLock finishes.
                    DataStatic.isUnlock = true;
                    createLock.finish();
                } else {
                    // A wrong pattern is cleared at once so the next attempt starts empty, and the
                    // message view shakes twice over a duration of 100.
                    mPatternLockView.clearPattern();
                    ShakeAnimation anim = new ShakeAnimation(tv_notifi);
                    anim.setDuration(100);
                    anim.setNumOfShakes(2);
                    anim.animate();
                    tv_notifi.setText("Entered pattern does not match");
                    Log.d("Pass", "Pattern mismatch");
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is null until onCreateView has run, hence the check.
        if (mPatternLockView != null)
            mPatternLockView.clearPattern();
    }
}
