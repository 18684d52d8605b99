/*
 * Hosts the settings screens in a single container, switching between the main settings, the theme
 * list and a theme confirmation with replace. onRestart reopens CreateLock in confirm mode unless
 * a lock result arrived since the last stop or this activity's own lock screen is still pending. A
 * result with the shared isUnlock flag false closes the whole task. The activity also receives the
 * storage permission result for FragmentMainSetting's request and only logs the outcome.
 */
package com.alvator.applocker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingActivity extends AppCompatActivity {

    Toolbar tb;
    TextViewAws btn_setting;
    TextView tv_title_toolbar;

    /**
     * This differs from MainLock's 16, and onActivityResult only reacts to results carrying this
     * value.
     */
    public static int REQUEST_CODE = 9;

    LinearLayout llBtnBack;
    LinearLayout llBtnHome;

    /**
     * Set while the lock screen that unLock opened is on top. Its return restarts this activity
     * before the result sets the shared flag, and must not ask again.
     */
    boolean isUnlocking = false;

    FragmentConfirmLockPin fragmentConfirmLockPin = null;
    FragmentConfirmLockPattern fragmentConfirmLockPattern = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tv_title_toolbar = findViewById(R.id.toolbar_title);
        btn_setting = findViewById(R.id.toolbar_home);
        llBtnBack = findViewById(R.id.ll_btn_back);
        llBtnHome = findViewById(R.id.ll_btn_home);

        llBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home only finishes this activity, returning to the activity below it in the
                // task.
                finish();
            }
        });

        btn_setting.setVisibility(View.GONE);
        tv_title_toolbar.setText("Setting");

        // The first screen is shown without asking for the lock; only later restarts ask.
        setFragmentMainSetting();
    }

    @SuppressLint("ResourceType")
    public void setFragmentMainSetting() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        FragmentMainSetting fragmentMainSetting = new FragmentMainSetting(SettingActivity.this);
        // replace removes the container's current fragment, and nothing is added to the back
        // stack. So switching between the screens never stacks them, and Back leaves the activity.
        fragmentTransaction.replace(R.id.layout_contentMainSetting, fragmentMainSetting).commit();

    }

    @SuppressLint("ResourceType")
    public void setFragmentChangeThemes() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        FragmentChangeThemes fragmentChangeThemes = new FragmentChangeThemes(SettingActivity.this);
        fragmentTransaction.replace(R.id.layout_contentMainSetting, fragmentChangeThemes).commit();
    }

    @SuppressLint("ResourceType")
    public void setFragmentConfirmTheme(int res) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // res is the background resource from the tapped theme cell, passed on unchanged to the
        // confirm fragment.
        FragmentConfirmThemes fragmentConfirmThemes = new FragmentConfirmThemes(SettingActivity.this, res);
        fragmentTransaction.replace(R.id.layout_contentMainSetting, fragmentConfirmThemes).commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag makes the next restart of an activity that checks it, such as
        // MainLock, ask for the lock again.
        DataStatic.isBack = false;
        Log.d("SettingActivity", "onDestroy");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop, so a lock result only suppresses the prompt until this screen
        // next leaves the foreground.
        DataStatic.isBack = false;
        Log.d("SettingActivity", "onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped right after a lock result has set the shared flag, and on the lock screen's return.
        if (!DataStatic.isBack && !isUnlocking) {
            unLock();
        }
        Log.d("SettingActivityOverride", "OnRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("SettingActivityOverride", "onResume");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        Log.d("SettingActivityOverride", "onPostResume");

    }

    public void unLock() {
        Intent intent = new Intent(SettingActivity.this, CreateLock.class);
        intent.putExtra(DataStatic.TYPE, DataStatic.TYPE_CONFIRM);
        isUnlocking = true;
        startActivityForResult(intent, REQUEST_CODE);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            // Set even when the task is about to close. While it is true, restarts here and in
            // MainLock skip the prompt.
            DataStatic.isBack = true;
            isUnlocking = false;
            // When CreateLock returns with the shared isUnlock flag false, every activity of the
            // task closes, not just this one. Otherwise the fragment shown before stays.
            if (!DataStatic.isUnlock) {
                finishAffinity();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only FragmentMainSetting's request code is handled here; other codes go only to the
        // superclass.
        if (requestCode == FragmentMainSetting.MY_PERMISSIONS_REQUEST_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("MainLock", "onRequestPermisstion0");


            } else {

                // After a denial, true means the user can still be asked again, while false means
                // the permission is denied for good. So the three log tags separate granted,
                // denied and permanently denied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d("MainLock", "onRequestPermisstion1");
                } else {
                    Log.d("MainLock", "onRequestPermisstion2");
                }

            }
            return;
        }
    }

}
