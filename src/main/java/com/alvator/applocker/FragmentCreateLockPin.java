/*
 * Collects a six-digit PIN from an on-screen keypad, asks for it a second time and saves it when
 * both entries match. strPinCode holds the digits typed so far, DotPassPin shows its length as
 * filled dots, and checkCreate switches the keypad from the first entry to the confirmation. The
 * first full entry is handed to a PIN object, and the confirmation is checked against it once it
 * reaches that object's length. A match stores the PIN and the PIN lock type, sets
 * DataStatic.isUnlock and finishes the hosting CreateLock activity.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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
public class FragmentCreateLockPin extends Fragment {
    private Button btnNumber0, btnNumber1, btnNumber2, btnNumber3, btnNumber4, btnNumber5, btnNumber6, btnNumber7, btnNumber8, btnNumber9;
    private ImageView btnDel;
    private TextView tvCreatePIN;
    /**
     * The digits typed in the current step, at most six, built from the button labels.
     */
    private String strPinCode = "";
    /**
     * True during the first entry. It becomes false once six digits have been taken, and this
     * class never sets it back.
     */
    private boolean checkCreate = true;
    private DotPassPin dot;
    private LinearLayout llDotPin;
    CreateLock createLock;
    Context context;
    PIN pin;

    @SuppressLint("ValidFragment")
    public FragmentCreateLockPin(Activity activity) {
        this.createLock = (CreateLock) activity;
        this.context = activity;
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentCreateLockPin() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.createLock = (CreateLock) activity;
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_lockpin, container, false);

        mapping(view);
        dot = new DotPassPin(view);
        // event() must run after mapping(), because it attaches listeners to the fields that
        // mapping fills.
        event();

        // Created after the listeners are attached but before any of them can fire, since clicks
        // arrive only after this method has returned the view.
        pin = new PIN();

        // set theme for background
        int typeTheme = SharedPreferencesApp.getTypeTheme(context);
        Log.d("MainLock", "Type theme: " + SharedPreferencesApp.getTypeTheme(context));
        switch (typeTheme) {
            case DataStatic.TYPE_THEME_GALLERY:
                ThemeLock.setThemeGallery(context, view);
                break;
            case DataStatic.TYPE_THEME_AVAILABLE:
                // Only the available theme recolours the keys and the backspace, using the values
                // FragmentConfirmThemes saved on apply. The gallery and default themes keep the
                // layout's colours.
                ThemeLock.setThemeAvailable(context, view);
                setColor();

                tvCreatePIN.setTextColor(ColorStatic.TEXT_TOP);
                break;
            default:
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
        btnDel = view.findViewById(R.id.iv_btn_remove);
        tvCreatePIN = view.findViewById(R.id.tv_createPin);
        llDotPin = view.findViewById(R.id.ll_dot_pin);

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

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length from before the cut goes to removeDotColor. With 3 digits typed, it
                // receives 3 while the string drops to 2. An empty entry changes nothing.
                int lenght = strPinCode.length();
                if (lenght > 0) {
                    strPinCode = strPinCode.substring(0, lenght - 1);
                    dot.removeDotColor(lenght);
                }
            }
        });
    }

    private void clickNumber(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses beyond six digits are ignored. The digit is taken from the button text,
                // so each key's label must be its digit.
                if (strPinCode.length() < 6) {
                    strPinCode = strPinCode + btn.getText().toString();

                    dot.addDotColor(strPinCode.length());
                    if (checkCreate) {
                        // Example: pressing 1, 2, 3, 4, 5, 6 makes the sixth press store "123456"
                        // in pin and change the prompt. It then clears both the string and the
                        // dots for the retype.
                        if (strPinCode.length() > 0 && strPinCode.length() == 6) {
                            pin.setPIN(strPinCode);
                            tvCreatePIN.setText("Retype your new PIN code");

                            checkCreate = false;
                            strPinCode = "";
                            dot.clearDotColor();
                        }
                    } else {
                        // Nothing is checked until the retyped length equals the stored PIN's
                        // length. At that point a match saves the PIN. A mismatch shakes the dot
                        // row and clears only the retyped digits, keeping the stored PIN and the
                        // confirmation step.
                        if (pin.lenghtPIN() == strPinCode.length()) {
                            if (pin.checkCodePIN(strPinCode)) {
                                Toast.makeText(context, "Create code PIN successful.", Toast.LENGTH_SHORT).show();

                                SharedPreferencesApp.setTypeLock(context, DataStatic.TYPE_LOCK_PIN);
                                SharedPreferencesApp.setPassPin(context, strPinCode);
                                DataStatic.isUnlock = true;
                                createLock.finish();
                            } else {
                                Toast.makeText(createLock, "Password incorrect, please try again", Toast.LENGTH_SHORT).show();

                                ShakeAnimation animation = new ShakeAnimation(llDotPin);
                                animation.setDuration(100);
                                animation.setNumOfShakes(2);
                                animation.animate();

                                strPinCode = "";
                                dot.clearDotColor();
                            }
                        }
                    }
                }
            }
        });
    }
}
