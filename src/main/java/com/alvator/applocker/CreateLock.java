/*
 * Hosts the lock setup and confirmation screens by swapping one fragment into
 * R.id.layout_contentLock. onCreate picks the fragment from the intent's DataStatic.TYPE extra and
 * the saved lock type. A confirm request shows the PIN or pattern confirm screen; otherwise an
 * unset lock type leads to the type chooser, and a set one leads to the create screen named by the
 * TYPE_LOCK extra. After the activity has been stopped, onRestart replaces whatever was shown with
 * the confirm screen, so coming back to it asks for the lock again.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class CreateLock extends AppCompatActivity {
    /**
     * Becomes true after the first onStop and is never set back to false, so every later restart
     * shows the confirm screen.
     */
    private boolean show = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_lock);

        Intent intent = getIntent();
        // A missing extra gives 0, which is not TYPE_CONFIRM (11), so the setup path is taken.
        int type = intent.getIntExtra(DataStatic.TYPE, 0);
        if(type == DataStatic.TYPE_CONFIRM){
            if(SharedPreferencesApp.getTypeLock(this) == DataStatic.TYPE_LOCK_PIN){
                setFragmentConfirmLockPin();
            } else {
                setFragmentConfirmLockPattern();
            }
        } else {
            if(SharedPreferencesApp.getTypeLock(this) == 0) {
                setFragmentSelectTypeLock();
            } else {
                // When TYPE_LOCK is absent (0) or is anything other than PIN, the pattern creator
                // is shown.
                int typeLock = intent.getIntExtra(DataStatic.TYPE_LOCK, 0);
                if(typeLock == DataStatic.TYPE_LOCK_PIN){
                    setFragmentCreateLockPin();
                } else {
                    setFragmentCreateLockPattern();
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    public void setFragmentCreateLockPin() {
        // Each setter passes this activity to the fragment's constructor, and replace drops
        // whatever fragment the container held.
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        FragmentCreateLockPin fragmentCreateLockPin = new FragmentCreateLockPin(this);
        fragmentManager.replace(R.id.layout_contentLock, fragmentCreateLockPin).commit();
    }
    @SuppressLint("ResourceType")
    public void setFragmentCreateLockPattern() {
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        FragmentCreateLockPattern fragmentCreateLockPattern = new FragmentCreateLockPattern(this);
        fragmentManager.replace(R.id.layout_contentLock, fragmentCreateLockPattern).commit();
    }
    @SuppressLint("ResourceType")
    public void setFragmentSelectTypeLock() {
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        FragmentSelectTypeLock fragmentSelectTypeLock = new FragmentSelectTypeLock(this);
        fragmentManager.replace(R.id.layout_contentLock, fragmentSelectTypeLock).commit();
    }
    @SuppressLint("ResourceType")
    public void setFragmentConfirmLockPin() {
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        FragmentConfirmLockPin fragmentConfirmLockPin = new FragmentConfirmLockPin(this);
        fragmentManager.replace(R.id.layout_contentLock, fragmentConfirmLockPin).commit();
    }
    @SuppressLint("ResourceType")
    public void setFragmentConfirmLockPattern() {
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        FragmentConfirmLockPattern fragmentConfirmLockPattern = new FragmentConfirmLockPattern(this);
        fragmentManager.replace(R.id.layout_contentLock, fragmentConfirmLockPattern).commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        show = true;
        Log.d("CreateLockOverride", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shared static flag isBack each time this activity is destroyed.
        DataStatic.isBack = true;
        Log.d("CreateLockOverride", "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("CreateLockOverride", "onRestart");
        // A PIN lock type gets the PIN confirm screen; any other value, including unset, gets the
        // pattern one.
        if(show) {
            if (SharedPreferencesApp.getTypeLock(this) == DataStatic.TYPE_LOCK_PIN) {
                setFragmentConfirmLockPin();
            } else {
                setFragmentConfirmLockPattern();
            }
            show = true;
        }
    }


}
