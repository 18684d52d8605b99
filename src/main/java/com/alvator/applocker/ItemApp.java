/*
 * One row of the app list: label, icon, package name and whether the app is locked. It is filled
 * either through the four-argument constructor or through setters, as FragmentMainLock does.
 * Defaults are empty strings, a null icon and unlocked.
 */
package com.alvator.applocker;

import android.graphics.drawable.Drawable;

public class ItemApp {
    private String name = "";
    private Drawable iconApp = null;
    private boolean islock = false;
    private String packageName = "";

    public ItemApp() {
    }

    public ItemApp(String name, Drawable iconApp, String packageName, boolean islock) {
        this.name = name;
        this.iconApp = iconApp;
        this.packageName = packageName;
        this.islock = islock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIconApp() {
        return iconApp;
    }

    public void setIconApp(Drawable iconApp) {
        this.iconApp = iconApp;
    }

    /**
     * Getter for the lock flag; the name keeps the "is" prefix of the field.
     */
    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
