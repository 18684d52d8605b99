/*
 * Calls MyFingerprint directly and checks its device checks, key setup and authentication against
 * Robolectric's fingerprint, keyguard and window manager shadows, with the key store provider that
 * AppTestBase installs fresh for each test. Without hardware or without enrolled fingerprints it
 * only shows a toast and, for enrolment, opens the security settings; with both and a secure
 * keyguard it saves the fingerprint lock type, keeps one key across calls, and its handler removes
 * an overlay only on a successful scan.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.security.Key;
import java.security.KeyStore;
import java.util.Collections;

import javax.crypto.Cipher;

/** MyFingerprint, which no screen reaches, and its helpers. */
public class FingerprintTest extends AppTestBase {

    /**
     * The shadow behind the app's fingerprint service, whose hardware, enrolment and scan results
     * each test sets.
     */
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
        // Type 0 shows that neither failing case saved a lock.
        assertEquals(0, SharedPreferencesApp.getTypeLock(app));
    }

    @Test
    public void fingerprintLockTakesTheOverlayAway() throws Exception {
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setHasEnrolledFingerprints(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        new MyFingerprint(app).createFingerprint();
        assertEquals("Update lock fingerprint successful.", toast());
        assertEquals(DataStatic.TYPE_LOCK_FINGERPRINT, SharedPreferencesApp.getTypeLock(app));

        // A second time the key is found under its alias, not made again.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = Collections.list(keyStore.aliases()).get(0);
        Key key = keyStore.getKey(alias, null);
        new MyFingerprint(app).createFingerprint();
        // The second call adds one toast, for two in all, without making another key.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(Collections.singletonList(alias), Collections.list(keyStore.aliases()));
        // assertSame shows the stored entry was left in place rather than replaced.
        assertSame(key, keyStore.getKey(alias, null));

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout frameLayout = new FrameLayout(app);
        windowManager.addView(frameLayout, new WindowManager.LayoutParams());
        // The frame is attached first so that success has a view to remove.
        new MyFingerprint(app, windowManager, frameLayout).startFingerprint();
        // The shadow keeps the crypto object of the pending authenticate call in a static field,
        // read here by reflection.
        Cipher cipher = ReflectionHelpers.<FingerprintManager.CryptoObject>getStaticField(ShadowFingerprintManager.class, "pendingCryptoObject").getCipher();
        assertSame(FingerprintAuthenticator.getInstance().getCipher(), cipher);
        // A non-null IV shows the cipher was initialised for encryption in CBC mode.
        assertNotNull(cipher.getIV());

        fingerprints().authenticationFails();
        assertEquals("Fingerprint not recognized, please try again", toast());
        // A failed scan leaves the frame attached.
        assertTrue(Shadow.<ShadowWindowManagerImpl>extract(windowManager).getViews().contains(frameLayout));
        fingerprints().authenticationSucceeds();
        assertEquals("Unlock successful.", toast());
        assertFalse(Shadow.<ShadowWindowManagerImpl>extract(windowManager).getViews().contains(frameLayout));
    }
}
