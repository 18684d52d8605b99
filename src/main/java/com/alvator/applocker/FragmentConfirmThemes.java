/*
 * Previews a chosen lock-screen theme and, on apply, saves it to preferences. The theme drawable
 * id comes in through the constructor and is kept in the fragment arguments, so onAttach can read
 * it back whether the fragment was built by hand or rebuilt by the system. onCreateView maps that
 * id to a text colour, stored in the shared static DataStatic.colorPass, and for PIN locks to a
 * backspace icon. It then shows a disabled keypad or pattern grid over the theme background. Apply
 * writes the theme type, the id and both colours and finishes SettingActivity, while Cancel hands
 * control back to that activity.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;

@SuppressLint("ValidFragment")
public class FragmentConfirmThemes extends Fragment {
    Context context;
    SettingActivity settingActivity;
    /**
     * Drawable id of the previewed theme. When applied, theme0 is stored as the default theme
     * rather than as an available one.
     */
    private int res = 0;
    /**
     * Backspace icon chosen for the preview. It stays 0 unless the saved lock type is PIN, and
     * apply saves whatever value it holds.
     */
    private int resBtnDel = 0;

    @SuppressLint("ValidFragment")
    public FragmentConfirmThemes(Context context, int res) {
        this.context = context;
        // The cast means this fragment can only be created from a SettingActivity.
        this.settingActivity = (SettingActivity) context;
        this.res = res;
        // The arguments come back with a fragment that the system rebuilds.
        Bundle arguments = new Bundle();
        arguments.putInt("res", res);
        setArguments(arguments);
        // This runs only for this constructor, so a fragment that the system rebuilds through the
        // empty constructor skips it.
        settingActivity.tb.setVisibility(View.GONE);
    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentConfirmThemes() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.settingActivity = (SettingActivity) activity;
        // Reads the id back from the arguments on every attach, which covers both constructors.
        // getArguments() has a value here because the first constructor stored one and the system
        // keeps arguments when it restores a fragment.
        this.res = getArguments().getInt("res");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_theme_default, container, false);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvApply = view.findViewById(R.id.tv_apply);

        // get color for theme
        switch (res) {
            case R.drawable.theme1:
            case R.drawable.theme6:

                DataStatic.colorPass = ColorStatic.GREEN_APP;
                if (SharedPreferencesApp.getTypeLock(context) == DataStatic.TYPE_LOCK_PIN)
                    resBtnDel = R.drawable.ic_backspace_green;
                break;
            case R.drawable.theme2:

                DataStatic.colorPass = ColorStatic.BLUE_APP;
                if (SharedPreferencesApp.getTypeLock(context) == DataStatic.TYPE_LOCK_PIN)
                    resBtnDel = R.drawable.ic_backspace_blue;
                break;
            case R.drawable.theme3:
            case R.drawable.theme5:
            case R.drawable.theme4:
            case R.drawable.theme7:

                DataStatic.colorPass = ColorStatic.ORANGE_APP;
                if (SharedPreferencesApp.getTypeLock(context) == DataStatic.TYPE_LOCK_PIN)
                    resBtnDel = R.drawable.ic_backspace_orange;
                break;
            case R.drawable.theme8:

                DataStatic.colorPass = ColorStatic.YELLOW_APP;
                if (SharedPreferencesApp.getTypeLock(context) == DataStatic.TYPE_LOCK_PIN)
                    resBtnDel = R.drawable.ic_backspace_yellow;
                break;
            default:
                DataStatic.colorPass = ColorStatic.DEFAULT_BLUE;
                if (SharedPreferencesApp.getTypeLock(context) == DataStatic.TYPE_LOCK_PIN)
                    resBtnDel = R.drawable.ic_backspace_blue;
                break;
        }

        PatternLockView plv = view.findViewById(R.id.pattern_lock_view);
        LinearLayout llKeyNumber = view.findViewById(R.id.ll_key_number);
        LinearLayout llBg = view.findViewById(R.id.ll_bg);

        // Only the input style matching the saved lock type is shown, and it is disabled because
        // this screen is a preview.
        if (SharedPreferencesApp.getTypeLock(context) == DataStatic.TYPE_LOCK_PIN) {
            llKeyNumber.setVisibility(View.VISIBLE);
            plv.setVisibility(View.GONE);

            mappingKeyNumber(view, DataStatic.colorPass, resBtnDel);
        } else {
            plv.setEnabled(false);
            llKeyNumber.setVisibility(View.GONE);
            plv.setVisibility(View.VISIBLE);
            plv.setNormalStateColor(DataStatic.colorPass);
        }

        llBg.setBackgroundResource(res);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DataStatic.colorPass is read when the click happens, not copied when the view
                // was built. For theme0, the default theme type and DEFAULT_BLUE text are stored
                // and the id is not saved. Every other id is stored as an available theme together
                // with the id and the preview colour.
                if (res == R.drawable.theme0) {
                    SharedPreferencesApp.setTypeTheme(context, DataStatic.TYPE_THEME_DEFAULT);
                    SharedPreferencesApp.setColorText(context, ColorStatic.DEFAULT_BLUE);
                } else {
                    SharedPreferencesApp.setTypeTheme(context, DataStatic.TYPE_THEME_AVAILABLE);
                    SharedPreferencesApp.setThemeAvailable(context, res);
                    SharedPreferencesApp.setColorText(context, DataStatic.colorPass);
                }
                // Saved in both branches. FragmentCreateLockPin.setColor reads these text and icon
                // values back when the theme type is available.
                SharedPreferencesApp.setColorBtnDel(context, resBtnDel);
                Toast.makeText(context, "Update theme successful.", Toast.LENGTH_SHORT).show();

                settingActivity.finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this preview through SettingActivity.setFragmentChangeThemes without
                // saving anything.
                settingActivity.setFragmentChangeThemes();
            }
        });
        return view;
    }

    /**
     * Disables the ten digit keys, paints them with colorText and sets the backspace image. No
     * click listeners are attached, so the keypad is for display only.
     */
    private void mappingKeyNumber(View view, int colorText, int resBtn) {
        Button btnNumber0 = view.findViewById(R.id.btn_number_0);
        Button btnNumber1 = view.findViewById(R.id.btn_number_1);
        Button btnNumber2 = view.findViewById(R.id.btn_number_2);
        Button btnNumber3 = view.findViewById(R.id.btn_number_3);
        Button btnNumber4 = view.findViewById(R.id.btn_number_4);
        Button btnNumber5 = view.findViewById(R.id.btn_number_5);
        Button btnNumber6 = view.findViewById(R.id.btn_number_6);
        Button btnNumber7 = view.findViewById(R.id.btn_number_7);
        Button btnNumber8 = view.findViewById(R.id.btn_number_8);
        Button btnNumber9 = view.findViewById(R.id.btn_number_9);
        ImageView btnDel = view.findViewById(R.id.iv_btn_remove);

        btnNumber0.setEnabled(false);
        btnNumber0.setTextColor(colorText);
        btnNumber1.setEnabled(false);
        btnNumber1.setTextColor(colorText);
        btnNumber2.setEnabled(false);
        btnNumber2.setTextColor(colorText);
        btnNumber3.setEnabled(false);
        btnNumber3.setTextColor(colorText);
        btnNumber4.setEnabled(false);
        btnNumber4.setTextColor(colorText);
        btnNumber5.setEnabled(false);
        btnNumber5.setTextColor(colorText);
        btnNumber6.setEnabled(false);
        btnNumber6.setTextColor(colorText);
        btnNumber7.setEnabled(false);
        btnNumber7.setTextColor(colorText);
        btnNumber8.setEnabled(false);
        btnNumber8.setTextColor(colorText);
        btnNumber9.setEnabled(false);
        btnNumber9.setTextColor(colorText);

        btnDel.setImageResource(resBtn);
    }
}
