/*
 * Runs one fingerprint check for the lock screen: startAuth hands the crypto object to the manager
 * with this object as its callback, and the manager later reports success or failure. Success
 * removes the overlay frame from the window manager passed in, when both were given, then shows a
 * toast; failure only shows a toast, so the overlay stays for another try.
 */
package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * Asks the fingerprint manager to authenticate; on success it takes the lock overlay (the frame
 * layout in the window manager) away, when it was given one.
 */
@SuppressLint("NewApi")
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private Context context;
    private WindowManager windowManager;
    private FrameLayout frameLayout;

    public FingerprintHandler(Context context, WindowManager windowManager, FrameLayout frameLayout) {
        this.context = context;
        this.windowManager = windowManager;
        this.frameLayout = frameLayout;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // The cancellation signal is not kept, so nothing here can cancel a running request.
        manager.authenticate(cryptoObject, new CancellationSignal(), 0, this, null);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Either may be null; success then only shows the toast.
        if (windowManager != null && frameLayout != null)
            windowManager.removeView(frameLayout);
        Toast.makeText(context, "Unlock successful.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(context, "Fingerprint not recognized, please try again", Toast.LENGTH_SHORT).show();
    }
}
