/*
 * Shows a numeric keypad that unlocks the CreateLock activity when the typed PIN equals the saved
 * one. Digit buttons append to strPinCode and fill the matching dot through DotPassPin, and the
 * delete icon removes the last digit and empties its dot. The entry is checked as soon as its
 * length reaches the saved PIN's length. A match sets DataStatic.isUnlock and finishes the
 * activity, while a miss shakes the dots and resets the entry. onResume resets the entry whenever
 * the fragment returns.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easyandroidanimations.library.ShakeAnimation;

@SuppressLint("ValidFragment")
public class FragmentConfirmLockPin extends Fragment {
    CreateLock createLock;
    Context context;
    /**
     * Saved PIN, read in onCreateView; its length decides when an entry is checked.
     */
    String passPin = "";
    /**
     * Digits typed so far, at most six; its length is also the 1-based position of the last filled
     * dot.
     */
    private String strPinCode = "";
    private Button btnNumber0;
    private Button btnNumber1;
    private Button btnNumber2;
    private Button btnNumber3;
    private Button btnNumber4;
    private Button btnNumber5;
    private Button btnNumber6;
    private Button btnNumber7;
    private Button btnNumber8;
    private Button btnNumber9;
    private ButtonAws btnOk;
    private ImageView btnDel;
    private LinearLayout llDotPin;
    private DotPassPin dot;
    private TextView tvCreatePIN;
    ImageView iv;
    TextView tv_btn_forgot_passlock;
    int res = ColorStatic.DEFAULT_BLUE;

    @SuppressLint("ValidFragment")
    public FragmentConfirmLockPin(Activity activity) {
        this.createLock = (CreateLock) activity;
        this.context = activity;
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentConfirmLockPin() {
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
        View view = inflater.inflate(R.layout.fragment_confirm_lockpin, container, false);
        // mapping must run before event, because event attaches listeners to the views that
        // mapping looks up.
        mapping(view);
        event();
        passPin = SharedPreferencesApp.getPassPin(context);
        int typeTheme = SharedPreferencesApp.getTypeTheme(context);
        Log.d("MainLock", "Type theme: " + SharedPreferencesApp.getTypeTheme(context));
        switch (typeTheme) {
            case DataStatic.TYPE_THEME_GALLERY:
                ThemeLock.setThemeGallery(context, view);
                break;
            case DataStatic.TYPE_THEME_AVAILABLE:
                // Set theme available
                ThemeLock.setThemeAvailable(context, view);
                res = SharedPreferencesApp.getColorText(context);
                // setColor gives tvCreatePIN the saved text colour, and the next line then
                // replaces it with the top colour, so this order decides the title colour.
                setColor();
                tvCreatePIN.setTextColor(ColorStatic.TEXT_TOP);
                break;
            default: // Default theme
                // Set theme default
                ThemeLock.setThemeDefault(view);
                tvCreatePIN.setTextColor(Color.WHITE);
                break;
        }
        return view;
    }

    private void mapping(View view) {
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
        tv_btn_forgot_passlock = view.findViewById(R.id.tv_btn_forgot_passlock);
        Log.d("ConfirmPIN", "Text: " + tvCreatePIN.getText().toString());

        dot = new DotPassPin(view);
    }

    private void setColor() {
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
        tv_btn_forgot_passlock.setTextColor(res);
        tvCreatePIN.setTextColor(res);
    }

    private void event() {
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

        // The keypad has no manual confirm: the OK button is blanked and disabled, and the check
        // happens in clickNumber instead.
        btnOk.setText("");
        btnOk.setEnabled(false);    // OK button is disabled

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot at the old length is emptied, so with "123" dot 3 is emptied and the
                // entry becomes "12"; on an empty entry nothing happens.
                int lenght = strPinCode.length();
                if (lenght > 0) {
                    strPinCode = strPinCode.substring(0, lenght - 1);
                    dot.removeDotColor(lenght);
                }
            }
        });

        tv_btn_forgot_passlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createLock.startActivity(new Intent(createLock, ForgotPass.class));
            }
        });
    }

    /**
     * Called after a wrong PIN and on each resume; it empties both the entry and all six dots.
     */
    public void resetPass() {
        strPinCode = "";
        dot.clearDotColor();
    }

    private void clickNumber(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits after the sixth are ignored, matching the six dots.
                if (strPinCode.length() < 6) {
                    // The appended digit is the button's own label text.
                    strPinCode = strPinCode + btn.getText().toString();
                    dot.addDotColor(strPinCode.length());
                    // The check runs only when the lengths match, so with a saved PIN of "1234"
                    // the fourth digit triggers the comparison, and a mismatch resets the entry so
                    // the user starts over.
                    if (strPinCode.length() == passPin.length()) {
                        if (strPinCode.equals(passPin)) {
                            Toast.makeText(createLock, "Unlock successful.", Toast.LENGTH_SHORT).show();
                            DataStatic.isUnlock = true;
                            createLock.finish();
                        } else {
                            Toast.makeText(createLock, "Password incorrect, please try again", Toast.LENGTH_SHORT).show();
                            ShakeAnimation anim = new ShakeAnimation(llDotPin);
                            anim.setDuration(100);
                            anim.setNumOfShakes(2);
                            anim.animate();

                            resetPass();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any digits left from before the fragment was paused, so a returning user sees
        // empty dots.
        resetPass();
    }
}
