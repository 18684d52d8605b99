package com.alvator.applocker;

import android.annotation.SuppressLint;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Holds the cipher that a fingerprint unlocks: an AES key in AndroidKeyStore that can be used only
 * after the user's fingerprint is authenticated.
 */
public class FingerprintAuthenticator {
    private static final String KEY_NAME = "applocker_fingerprint";
    private static FingerprintAuthenticator instance;
    private Cipher cipher;

    public static FingerprintAuthenticator getInstance() {
        if (instance == null)
            instance = new FingerprintAuthenticator();
        return instance;
    }

    /**
     * Makes the key on first use, or loads it, and inits the cipher with it. False on any failure.
     */
    @SuppressLint("NewApi")
    public boolean cipherInit() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            }
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Cipher getCipher() {
        return cipher;
    }
}
