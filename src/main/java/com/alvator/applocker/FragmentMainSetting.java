/*
 * Lets the user switch the lock type, use a gallery image as the lock theme, or open theme
 * browsing. loadCheck writes the check icon text on the saved lock type, and the PIN and pattern
 * rows open CreateLock only when their mark is empty, that is when that type is not active. The
 * image chooser result comes back to this fragment's onActivityResult, which resolves the picked
 * Uri to a file path and saves it together with the gallery theme type. onResume reruns loadCheck
 * so the mark follows a type changed in CreateLock.
 */
package com.alvator.applocker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

/**
 * Marks the active lock type, lets the user pick a gallery image as theme, and opens theme
 * browsing. The host SettingActivity is passed to the constructor, or on a rebuild attached.
 */
@SuppressLint("ValidFragment")
public class FragmentMainSetting extends Fragment {

    private LinearLayout btnGallery, btnDicoverTheme;
    /**
     * Request code for the image chooser, matched in onActivityResult.
     */
    private static final int PICK_FILE_REQUEST = 1;

    //lock
    private LinearLayout llPinCode, llPattern, llFingerprint;
    /**
     * Each holds either the check icon string or empty text; the click handlers read that text to
     * decide whether to act.
     */
    private TextViewAws twaPinCheck, twaPatternCheck, twaFingerprintCheck;

    private String selectedFilePath = "";
    /**
     * Passed to requestPermissions on the host activity, so the storage permission result goes to
     * SettingActivity rather than to this fragment.
     */
    public static int MY_PERMISSIONS_REQUEST_CODE = 101;
    private Context context;
    private SettingActivity settingActivity;

    /**
     * Sets the host toolbar title and swaps the back button for home at construction time, so the
     * activity must be a SettingActivity.
     */
    @SuppressLint("ValidFragment")
    public FragmentMainSetting(Activity activity) {
        settingActivity = (SettingActivity) activity;
        context = activity;
        settingActivity.tv_title_toolbar.setText("Setting");
        settingActivity.llBtnBack.setVisibility(View.GONE);
        settingActivity.llBtnHome.setVisibility(View.VISIBLE);

    }

    /**
     * The system rebuilds a shown fragment through this constructor, after a rotation or a restore.
     */
    public FragmentMainSetting() {
    }

    /**
     * Fills settingActivity and context on each attach, including for an instance made by the
     * no-argument constructor.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (SettingActivity) activity;
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_setting, container, false);
        mapping(view);
        loadCheck();

        // Tapping the active type does nothing; otherwise CreateLock opens in create mode for PIN,
        // started through the host so its result goes to SettingActivity under
        // SettingActivity.REQUEST_CODE.
        llPinCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (twaPinCheck.getText().toString().trim().equals("")) {
                    Intent intent = new Intent(context, CreateLock.class);
                    intent.putExtra(DataStatic.TYPE, DataStatic.TYPE_CREATE);
                    intent.putExtra(DataStatic.TYPE_LOCK, DataStatic.TYPE_LOCK_PIN);
                    settingActivity.startActivityForResult(intent, SettingActivity.REQUEST_CODE);
                }
            }
        });
        // Same rule as the PIN row, for the pattern type.
        llPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (twaPatternCheck.getText().toString().trim().equals("")) {
                    Intent intent = new Intent(context, CreateLock.class);
                    intent.putExtra(DataStatic.TYPE, DataStatic.TYPE_CREATE);
                    intent.putExtra(DataStatic.TYPE_LOCK, DataStatic.TYPE_LOCK_PATTERN);
                    settingActivity.startActivityForResult(intent, SettingActivity.REQUEST_CODE);
                }
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser opens right after the permission request, without waiting for its
                // answer.
                addPermissionApp();
                chooseImage();
            }
        });
        btnDicoverTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingActivity.setFragmentChangeThemes();
            }
        });
        return view;
    }

    private void addPermissionApp() {
        // Asks only while storage write access is not yet granted.
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(settingActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CODE);

        }
    }

    private void mapping(View view) {
        btnGallery = view.findViewById(R.id.btn_gallery);
        btnDicoverTheme = view.findViewById(R.id.btn_dicover_themes);
        //lock
        twaPatternCheck = view.findViewById(R.id.twa_pattern_check);
        twaPinCheck = view.findViewById(R.id.twa_pin_check);
        twaFingerprintCheck = view.findViewById(R.id.twa_fingerprint_check);
        llPinCode = view.findViewById(R.id.ll_pin_code);
        llPattern = view.findViewById(R.id.ll_pattern);
        llFingerprint = view.findViewById(R.id.ll_fingerprint);
        // The fingerprint row is hidden here, and loadCheck never marks it.
        llFingerprint.setVisibility(View.GONE);
    }

    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses the fragment's own startActivityForResult, so the result arrives in
        // onActivityResult below with PICK_FILE_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set for every result, cancelled or not, before any of the checks.
        DataStatic.isBack = true;
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_FILE_REQUEST && data != null) {
            Uri selectedFileUri = data.getData();
            try {
                // The decoded bitmap is only logged; a read failure is printed and the path lookup
                // still runs.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(settingActivity.getContentResolver(), selectedFileUri);
                Log.d("Data_image", "uri: " + selectedFileUri + ", bitmap: " + bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            selectedFilePath = FilePath.getPath(context, selectedFileUri);
            Log.i("FrMainSetting", "Selected File Path:" + selectedFilePath);
            // A null or empty path leaves the saved theme unchanged and shows the failure toast.
            if (selectedFilePath != null && !selectedFilePath.equals("")) {
                SharedPreferencesApp.setTypeTheme(context, DataStatic.TYPE_THEME_GALLERY);
                SharedPreferencesApp.setThemeGallery(context, selectedFilePath);
                Toast.makeText(context, "Update theme successful.", Toast.LENGTH_SHORT).show();
                Log.d("MainSetting", "Data: " + selectedFilePath);
            } else {
                Toast.makeText(context, "Can't update theme.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadCheck() {
        // Any type other than TYPE_LOCK_PIN is shown as pattern, and the fingerprint mark is
        // always cleared.
        int typeLock = SharedPreferencesApp.getTypeLock(context);
        if (typeLock == DataStatic.TYPE_LOCK_PIN) {
            twaPinCheck.setText(R.string.icon_check);
            twaPatternCheck.setText("");
            twaFingerprintCheck.setText("");
        } else {
            twaPatternCheck.setText(R.string.icon_check);
            twaPinCheck.setText("");
            twaFingerprintCheck.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MainSetting", "onResume");
        // Rerun here so a lock type saved in CreateLock shows once this screen returns.
        loadCheck();
    }
}
