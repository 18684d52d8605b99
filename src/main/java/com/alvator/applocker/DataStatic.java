/*
 * Holds shared constants and mutable static flags: the theme codes ConfirmPass switches on,
 * lock-type codes stored in preferences, intent extra keys with their request codes, and booleans
 * read and written across classes.
 */
package com.alvator.applocker;

public class DataStatic {
    public static String urlProcess = "https://203.0.113.10/~appuser/security/wp-content/themes/Security/process-data.php";
    public static String urlApp = "https://play.google.com/store/apps/details?id=com.tntech.security";
    public static int colorPass = 0;

    //Type theme
    public static final int TYPE_THEME_DEFAULT = 0;
    public static final int TYPE_THEME_GALLERY = 1;
    public static final int TYPE_THEME_AVAILABLE = 2;

    //Type
    public static int TYPE_LOCK_FINGERPRINT = 3;
    public static int TYPE_LOCK_PATTERN = 2;
    public static int TYPE_LOCK_PIN = 1;
    public static String TYPE_LOCK = "type_lock";
    public static int TYPE_CREATE = 10;
    public static int TYPE_CONFIRM = 11;
    public static String TYPE = "type";

    public static boolean isBack = false;
    public static boolean isUnlock = false;

    public static boolean isLoadAdmob = false;
}
