/*
 * Wraps the platform fingerprint service for the lock. createFingerprint checks for a sensor, an
 * enrolled fingerprint and a secure keyguard, then prepares the authenticator's cipher, and only
 * then saves fingerprint as the lock type. startFingerprint wraps that authenticator's cipher in a
 * CryptoObject and hands it to a new FingerprintHandler together with the window manager and
 * layout. Both constructors resolve the services through mapping before any other call.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

public class MyFingerprint {

    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    private Context context;
    private FingerprintAuthenticator authenticator;
    private FingerprintManager.CryptoObject cryptoObject;
    private WindowManager windowManager = null;
    private FrameLayout frameLayout = null;

    public MyFingerprint(Context context) {
        this.context = context;
        mapping();
    }

    /**
     * Used when authentication runs over a window layout; the one-argument constructor passes both
     * as null to FingerprintHandler.
     */
    public MyFingerprint(Context context, WindowManager windowManager, FrameLayout frameLayout) {
        this.context = context;
        this.windowManager = windowManager;
        this.frameLayout = frameLayout;
        mapping();
    }

    private void mapping() {
        authenticator = FingerprintAuthenticator.getInstance();
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    @SuppressLint("NewApi")
    public void startFingerprint() {
        cryptoObject = new FingerprintManager.CryptoObject(authenticator.getCipher());
        FingerprintHandler fingerprintHandler = new FingerprintHandler(context, windowManager, frameLayout);
        fingerprintHandler.startAuth(fingerprintManager, cryptoObject);
    }


    public void createFingerprint() {
        // && short-circuits, so cipherInit runs only after the checks pass, and the lock type is
        // saved only if cipherInit also returns true.
        if (checkFingerprintSetting() && authenticator.cipherInit()) {
            Toast.makeText(context, "Update lock fingerprint successful.", Toast.LENGTH_SHORT).show();
            SharedPreferencesApp.setTypeLock(context, DataStatic.TYPE_LOCK_FINGERPRINT);
        }
    }

    @SuppressLint("NewApi")
    private boolean checkFingerprintSetting() {
        // Returns true only with a sensor, an enrolled fingerprint and a secure keyguard. With no
        // enrolled fingerprint it opens the security settings, and an insecure keyguard returns
        // false without any message.
        if (isSupportFingerprint()) {
            if (checkEnrollFingerprint()) {
                if (keyguardManager.isKeyguardSecure())
                    return true;
            } else {
                Toast.makeText(context, "Enroll Fingerprint !!!", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                context.startActivity(i);
            }
        } else {
            Toast.makeText(context, "Your device doesn't support fingerprint authentication", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @SuppressLint("NewApi")
    public boolean isSupportFingerprint() {
        return fingerprintManager.isHardwareDetected();
    }

    @SuppressLint("NewApi")
    public boolean checkEnrollFingerprint() {
        return fingerprintManager.hasEnrolledFingerprints();
    }


}
