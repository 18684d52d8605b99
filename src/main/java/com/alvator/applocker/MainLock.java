/*
 * Puts the app's main screen behind the lock screen. onCreate opens CreateLock for a result: in
 * create mode when no lock type is stored, and in confirm mode otherwise. onActivityResult then
 * either closes the whole task or shows FragmentMainLock. When the activity comes back to the
 * foreground, onRestart asks for the lock again unless a lock result arrived since the last
 * onStop, the lock screen is still pending, or one of two skip flags is set.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class MainLock extends AppCompatActivity {

    /**
     * onActivityResult only reacts to this value, so results from other activities started here
     * are ignored.
     */
    public static int REQUEST_CODE = 16;
    Toolbar tb;
    TextViewAws btn_setting;
    TextView tv_title_toolbar;
    /**
     * When true, the next onRestart check skips the lock prompt once, and then resets it to false.
     */
    boolean isGetPermission = false;

    /**
     * Same one-time skip as isGetPermission, and it is also cleared in onStop.
     */
    boolean isLoadAdmob = false;

    /**
     * Set while the lock screen that initFragment opened is on top. Its return restarts this
     * activity before the result arrives, and must not ask again.
     */
    boolean isUnlocking = false;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        tb = findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        connectView();
        initFragment();

        // Loads the saved text color into the shared static only while it is still 0 and a
        // non-zero color is stored, so a color already set in this process is kept.
        if (DataStatic.colorPass == 0 && SharedPreferencesApp.getColorText(MainLock.this) != 0)
            DataStatic.colorPass = SharedPreferencesApp.getColorText(MainLock.this);

        tv_title_toolbar.setText("App Lock");
    }

    public void initFragment() {

        // Both branches open the same screen with REQUEST_CODE, and only the TYPE extra differs.
        Intent intent = new Intent(this, CreateLock.class);
        isUnlocking = true;

        // No lock type stored yet: create a lock, otherwise confirm the existing one
        if (SharedPreferencesApp.getTypeLock(MainLock.this) == 0) {
            intent.putExtra(DataStatic.TYPE, DataStatic.TYPE_CREATE);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.putExtra(DataStatic.TYPE, DataStatic.TYPE_CONFIRM);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @SuppressLint("ResourceType")
    public void setFragmentMainLock() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        FragmentMainLock fragmentMainLock = new FragmentMainLock(MainLock.this);
        // replace removes whatever fragment the container held, so showing the main fragment after
        // a later unlock does not stack copies.
        fragmentTransaction.replace(R.id.layout_contentMainLock, fragmentMainLock).commit();

    }

    public void connectView() {
        btn_setting = findViewById(R.id.toolbar_home);
        tv_title_toolbar = findViewById(R.id.toolbar_title);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the shared flag makes the next restart of this activity, or of SettingActivity,
        // ask for the lock again unless a new lock result arrives first.
        DataStatic.isBack  = false;
        isLoadAdmob = false;

        Log.d("MainLockOverride", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MainLockOverride", "onDestroy");
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            // Stays true until the next onStop, and while it is true onRestart here and in
            // SettingActivity skips the prompt.
            DataStatic.isBack = true;
            isUnlocking = false;
            // Example: the user leaves the create screen without saving, so the type stays 0 and
            // every activity of the task closes; with a type stored and the shared isUnlock flag
            // true, the main fragment is shown.
            if (SharedPreferencesApp.getTypeLock(MainLock.this) == 0 || !DataStatic.isUnlock) {
                finishAffinity();
            } else
                setFragmentMainLock();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("MainLockOverride", "onRestart");

        // isBack true means a lock result arrived since the last stop, so nothing is checked and
        // both skip flags are left unchanged.
        if (!DataStatic.isBack) {

            Log.d("MainLockOverride", "onRestart " + isGetPermission + " -- " + isLoadAdmob);
            // Either flag skips the prompt once; both are reset below. So does the lock screen's own
            // return, until its result.
            if (isGetPermission == false && isLoadAdmob == false && isUnlocking == false)
                initFragment();

            isGetPermission = false;
            isLoadAdmob = false;
        }
    }


    @SuppressLint("NewApi")
    private void checkSupportFingerprint() {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);

        if (!fingerprintManager.isHardwareDetected()) {
            Toast.makeText(this, "Device doesn't support fingerprint authentication", Toast.LENGTH_SHORT).show();
            Log.d("MainLock", "Device doesn't support fingerprint authentication");

        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            Toast.makeText(this, "User hasn't enrolled any fingerprints to authenticate with", Toast.LENGTH_SHORT).show();
            Log.d("MainLock", "User hasn't enrolled any fingerprints to authenticate with");

        } else {
            Toast.makeText(this, "Everything is ready for fingerprint authenticatio", Toast.LENGTH_SHORT).show();
            Log.d("MainLock", "Everything is ready for fingerprint authenticatio");

        }
    }
}
