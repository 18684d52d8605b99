package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 15: MyFingerprint, which no screen reaches, and its helpers. */
public class FingerprintTest extends AppTestBase {

    ShadowFingerprintManager fingerprints() {
        return Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    @Test
    public void createFingerprintChecksTheDevice() {
        fingerprints().setIsHardwareDetected(false);
        new MyFingerprint(app).createFingerprint();
        assertEquals("Your device doesn't support fingerprint authentication", toast());

        fingerprints().setIsHardwareDetected(true);
        fingerprints().setHasEnrolledFingerprints(false);
        new MyFingerprint(app).createFingerprint();
        assertEquals("Enroll Fingerprint !!!", toast());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Robolectric has no AndroidKeyStore, so the cipher can't be made and the lock type stays.
        fingerprints().setHasEnrolledFingerprints(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        new MyFingerprint(app).createFingerprint();
        assertFalse(FingerprintAuthenticator.getInstance().cipherInit());
        assertEquals(0, SharedPreferencesApp.getTypeLock(app));
    }

    @Test
    public void fingerprintTakesTheOverlayAway() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout frameLayout = new FrameLayout(app);
        windowManager.addView(frameLayout, new WindowManager.LayoutParams());
        new MyFingerprint(app, windowManager, frameLayout).startFingerprint();

        fingerprints().authenticationFails();
        assertEquals("Fingerprint not recognized, please try again", toast());
        assertTrue(Shadow.<ShadowWindowManagerImpl>extract(windowManager).getViews().contains(frameLayout));
        fingerprints().authenticationSucceeds();
        assertEquals("Unlock successful.", toast());
        assertFalse(Shadow.<ShadowWindowManagerImpl>extract(windowManager).getViews().contains(frameLayout));
    }
}
