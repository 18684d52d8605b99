/*
 * Builds a full-screen lock overlay for one package and removes it once the right PIN or pattern
 * is entered. The constructor adds an empty FrameLayout to the WindowManager, then inflates the
 * PIN or pattern layout into it according to the stored lock type, wires the input handlers and
 * starts a banner ad. The stored secret is read while the screen is built: the PIN from
 * SharedPreferencesApp, or the pattern from the Paper store under a fixed key. closePopup removes
 * the window and clears frameLayout, which callers test to tell a closed overlay from an open one.
 */
package com.alvator.applocker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.easyandroidanimations.library.ShakeAnimation;
import com.google.android.gms.ads.AdView;

import io.paperdb.Paper;

import java.util.List;

public class ConfirmPass {
    /**
     * Digits typed so far; capped at 6 and reset after a wrong full-length entry.
     */
    private String strPinCode = "";
    /**
     * Stored PIN; its length decides when a typed entry is checked.
     */
    String passPin ="";
    int typeLock = 0;
    private Button btnNumber0, btnNumber1, btnNumber2, btnNumber3, btnNumber4, btnNumber5, btnNumber6, btnNumber7, btnNumber8, btnNumber9;
    private ButtonAws btnOk;
    private ImageView btnDel;
    private LinearLayout llDotPin;
    private TextView tvCreatePIN;
    private DotPassPin dot;
    private MyFingerprint fingerprint;
    String pass_pattern ="";

    WindowManager windowManager;
    Context context;
    View mView;
    String packageName = "";
    public ConfirmPass(Context context, String packageName){

        this.context = context;
        this.packageName = packageName;

        // TYPE_PHONE draws over other apps and needs the overlay permission; FLAG_NOT_FOCUSABLE
        // keeps key focus with the app below, while touches on the overlay still reach the keypad
        // or pattern grid.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        params.gravity = Gravity.LEFT;

        frameLayout = new FrameLayout(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The container is added first, so the layout below is inflated straight into a window
        // that is already on screen.
        windowManager.addView(frameLayout, params);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeLock = SharedPreferencesApp.getTypeLock(context);
        // Only TYPE_LOCK_PIN gets the PIN screen; any other saved value, including 0 for an unset
        // type, gets the pattern screen.
        if(typeLock > 0) {
            if (typeLock == DataStatic.TYPE_LOCK_PIN) {
                mView = inflater.inflate(R.layout.fragment_confirm_lockpin, frameLayout);
                lockPin();
            } else {
                mView = inflater.inflate(R.layout.fragment_create_lockpattern, frameLayout);
                lockPattern();
            }

        } else {
            mView = inflater.inflate(R.layout.fragment_create_lockpattern, frameLayout);
            lockPattern();
        }
        // The inflated layout must contain R.id.adView; the banner request then runs 500 ms later
        // through AdmobApp.
        loadAdmob(mView);
    }

    private void loadAdmob(View view){
        AdView adView = view.findViewById(R.id.adView);
        AdmobApp admobApp = new AdmobApp(context);
        admobApp.admobBanner(adView);
    }

    /**
     * Shows the locked app's icon; if the package is not found, the error is printed and the logo
     * is left unchanged. The constructor does not call this.
     */
    public void loadLogoApp(View view){
        ImageView logo = view.findViewById(R.id.imv_logoapplock);
        PackageManager packageManager = context.getPackageManager();
        try {
            Drawable icon = packageManager.getApplicationIcon(packageName);
            logo.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Set to null by closePopup; a non-null value marks the overlay as still on screen.
     */
    FrameLayout frameLayout;
    /**
     * Views are looked up before DotPassPin and the theme use them; passPin is read after the
     * listeners are attached, which still works because clicks only arrive later on the same main
     * thread.
     */
    public void lockPin(){
        mappingViewLockPin(mView);
        dot = new DotPassPin(mView);
        switch (SharedPreferencesApp.getTypeTheme(context))
        {
            case DataStatic.TYPE_THEME_GALLERY:
                ThemeLock.setThemeGallery(context, mView);
                break;
            case DataStatic.TYPE_THEME_AVAILABLE:
                ThemeLock.setThemeAvailable(context, mView);
                setColorPIN();
                tvCreatePIN.setTextColor(ColorStatic.TEXT_TOP);
                break;
            default:
                ThemeLock.setThemeDefault(mView);
				tvCreatePIN.setTextColor(Color.WHITE);
                break;
        }
        eventLockPin();
        passPin = SharedPreferencesApp.getPassPin(context);
    }

    public void lockPattern(){
        // Key under which the pattern string is read from Paper.
        String PREF_PATTERN_CODE = "pattern_code";
        final TextView tv_notifi = mView.findViewById(R.id.tv_notifi_lockpattern);
        tv_notifi.setText("");
        TextView tv_btn_forgot_passlock = mView.findViewById(R.id.tv_btn_forgot_passlock);
        tv_btn_forgot_passlock.setVisibility(View.GONE);
        // Paper must be initialised with a context before book() is used.
        Paper.init(context);
        pass_pattern = Paper.book().read(PREF_PATTERN_CODE);
        final PatternLockView mPatternLockView = mView.findViewById(R.id.pattern_lock_view);
        switch (SharedPreferencesApp.getTypeTheme(context))
        {
            case DataStatic.TYPE_THEME_GALLERY:
                ThemeLock.setThemeGallery(context, mView, mPatternLockView);
                break;
            case DataStatic.TYPE_THEME_AVAILABLE:
                ThemeLock.setThemeAvailable(context, mView, mPatternLockView);
                tv_notifi.setTextColor(ColorStatic.TEXT_TOP);
                break;
            default:
                ThemeLock.setThemeDefault(mView);
				tv_notifi.setTextColor(Color.WHITE);
                break;
        }
        tv_btn_forgot_passlock.setTextColor(SharedPreferencesApp.getColorText(context));
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots become a string that is compared with the stored one; a mismatch
                // clears the grid, shakes the notice and shows the error text.
                String current_pass = PatternLockUtils.patternToString(mPatternLockView, pattern);
                if (current_pass.equals(pass_pattern)) {
                    closePopup();
                }
                else {
                    mPatternLockView.clearPattern();
                    ShakeAnimation shakeAnimation = new ShakeAnimation(tv_notifi);
                    shakeAnimation.setDuration(100);
                    shakeAnimation.setNumOfShakes(2);
                    shakeAnimation.animate();
                    tv_notifi.setText("Entered pattern does not match");
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }
    /**
     * Also hides the forgot-password link, so this overlay offers no way to reset the lock.
     */
    private void mappingViewLockPin(View view)
    {
        btnNumber0 = view.findViewById(R.id.btn_number_0);
        btnNumber1 = view.findViewById(R.id.btn_number_1);
        btnNumber2 = view.findViewById(R.id.btn_number_2);
        btnNumber3 = view.findViewById(R.id.btn_number_3);
        btnNumber4 = view.findViewById(R.id.btn_number_4);
        btnNumber5 = view.findViewById(R.id.btn_number_5);
        btnNumber6 = view.findViewById(R.id.btn_number_6);
        btnNumber7 = view.findViewById(R.id.btn_number_7);
        btnNumber8 = view.findViewById(R.id.btn_number_8);
        btnNumber9 = view.findViewById(R.id.btn_number_9);
        btnOk = view.findViewById(R.id.btn_ok);
        btnDel = view.findViewById(R.id.iv_btn_remove);
        llDotPin = view.findViewById(R.id.ll_dot_pin);
        tvCreatePIN = view.findViewById(R.id.tv_createPin);
        TextView tv_btn_forgot_passlock = view.findViewById(R.id.tv_btn_forgot_passlock);
        tv_btn_forgot_passlock.setVisibility(View.GONE);
    }
    /**
     * Called only for the available theme; it sets the digit text colour and the delete icon from
     * saved preferences.
     */
    private void setColorPIN()
    {
        int res = SharedPreferencesApp.getColorText(context);
        int resBtnRemove = SharedPreferencesApp.getColorBtnDel(context);

        btnNumber0.setTextColor(res);
        btnNumber1.setTextColor(res);
        btnNumber2.setTextColor(res);
        btnNumber3.setTextColor(res);
        btnNumber4.setTextColor(res);
        btnNumber5.setTextColor(res);
        btnNumber6.setTextColor(res);
        btnNumber7.setTextColor(res);
        btnNumber8.setTextColor(res);
        btnNumber9.setTextColor(res);

        btnDel.setImageResource(resBtnRemove);
    }
    private void eventLockPin()
    {
        clickNumber(btnNumber0);
        clickNumber(btnNumber1);
        clickNumber(btnNumber2);
        clickNumber(btnNumber3);
        clickNumber(btnNumber4);
        clickNumber(btnNumber5);
        clickNumber(btnNumber6);
        clickNumber(btnNumber7);
        clickNumber(btnNumber8);
        clickNumber(btnNumber9);

        btnOk.setText("");
        btnDel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Example: with "123", the last digit is dropped to give "12" and dot 3 is
                // uncoloured, since the length from before the cut is passed.
                int lenght = strPinCode.length();
                if(lenght > 0) {
                    strPinCode = strPinCode.substring(0, lenght - 1);
                    dot.removeDotColor(lenght);
                }
            }
        });
    }

    private void clickNumber(final Button btn)
    {
        btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Entries stop at 6 digits; further taps do nothing.
                if (strPinCode.length() < 6)
                {
                    strPinCode += btn.getText().toString();
                    dot.addDotColor(strPinCode.length());

                    // The entry is checked only when it reaches the stored PIN's length. Example:
                    // with "4821" stored, typing 4, 8 and 2 only fills dots; the fourth digit
                    // compares the whole string, then either closes the overlay or clears the
                    // entry and the dots.
                    if ((strPinCode.length() == passPin.length()))
                    {
                        if ((strPinCode.equals(passPin)))
                        {
                            closePopup();
                        }
                        else
                        {
                            Toast.makeText(context, "Enter your PIN code wrong !!!", Toast.LENGTH_SHORT).show();
                            ShakeAnimation shakeAnimation = new ShakeAnimation(llDotPin);
                            shakeAnimation.setDuration(100);
                            shakeAnimation.setNumOfShakes(2);
                            shakeAnimation.animate();
                            strPinCode = "";
                            dot.clearDotColor();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the whole window, PIN or pattern alike; AppLockTimerTask checks frameLayout for null
     * before calling this.
     */
    public void closePopup(){
        windowManager.removeView(frameLayout);
        frameLayout = null;
    }

}
