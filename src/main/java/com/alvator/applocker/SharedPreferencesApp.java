/*
 * Stores the lock settings: the pattern goes into a Paper book under one key, and every other
 * value goes into the private "MyData" SharedPreferences, so the two kinds of secret live in
 * different stores. The locked-app list is kept as one JSON array string under "lockApp". The add,
 * delete and find methods each decode the whole list, work on it in memory, and write it back
 * through setListAppSharedPre. Writes use commit, which saves synchronously before returning.
 */
package com.alvator.applocker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import io.paperdb.Paper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPreferencesApp {

    /**
     * Paper.init runs before each access, so callers need no separate setup step before using the
     * pattern store.
     */
    public static void setPassPattern(Context context, String pass) {
        final String save_pattern_key = "pattern_code";
        Paper.init(context);
        Paper.book().write(save_pattern_key, pass);
    }

    public static String getPassPattern(Context context) {
        final String save_pattern_key = "pattern_code";
        Paper.init(context);
        return Paper.book().read(save_pattern_key);
    }

    public static void setPassPin(Context context, String passPin) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PassPin", passPin);
        editor.commit();
    }

    /**
     * Reads the PIN from SharedPreferences rather than the Paper book used for the pattern. It
     * returns an empty string when no PIN has been saved.
     */
    public static String getPassPin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        return sp.getString("PassPin", "");
    }

    public static void setTypeLock(Context context, int typeLock) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TypeLock", typeLock);
        editor.commit();
    }

    public static int getTypeLock(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        // Returns 0 when no lock type has been saved.
        return sp.getInt("TypeLock", 0);
    }

    public static void setTypeTheme(Context context, int val) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("TypeTheme", val);
        editor.commit();
    }

    public static int getTypeTheme(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        return sp.getInt("TypeTheme", 0);
    }

    /**
     * The key "ThemeDefaut" is spelled as stored on the device, so renaming it would lose values
     * saved earlier.
     */
    public static void setThemeAvailable(Context context, int res) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ThemeDefaut", res);
        editor.commit();
    }

    public static int getThemeAvailable(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        // Returns 0 when unset, and ThemeLock.setThemeAvailable passes this value straight to
        // setBackgroundResource.
        return sp.getInt("ThemeDefaut", 0);
    }

    public static void setThemeGallery(Context context, String uri) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ThemeGallery", uri);
        editor.commit();
    }

    public static String getThemeGallery(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        // Returns an empty string when no gallery image has been chosen, and ThemeLock turns this
        // value into a File path.
        return sp.getString("ThemeGallery", "");
    }

    public static void setColorText(Context context, int color) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ColorText", color);
        editor.commit();
    }

    public static int getColorText(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        // Falls back to ColorStatic.DEFAULT_BLUE when no text colour has been saved.
        return sp.getInt("ColorText", ColorStatic.DEFAULT_BLUE);
    }

    public static void setColorBtnDel(Context context, int resDraw) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ColorBtnDel", resDraw);
        editor.commit();
    }

    public static int getColorBtnDel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        // Stores a drawable resource id rather than a colour, and defaults to the blue backspace
        // icon.
        return sp.getInt("ColorBtnDel", R.drawable.ic_backspace_blue);
    }

    public static void setEnableLockAppSharedPre(Context context, boolean isEnable) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("enablelockapp", isEnable);
        editor.commit();
    }

    public static boolean isEnableLockAppSharedPre(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        return sp.getBoolean("enablelockapp", false);
    }

    /**
     * Gets the count by decoding the full JSON list, not from a separately stored number.
     */
    public static int countListLockApp(Context context) {
        ArrayList<String> arrayList = getListAppSharedPre(context);
        return arrayList.size();
    }

    /**
     * Never returns null: a missing key gives an empty list.
     */
    public static ArrayList<String> getListAppSharedPre(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        String val = sp.getString("lockApp", null);
        ArrayList<String> arrayList = new ArrayList<String>();
        if (val != null) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(val);
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public static void setListAppSharedPre(Context context, ArrayList<String> arr) {
        // Each string becomes one array element, so the list ["com.a", "com.b"] is saved as the
        // text ["com.a","com.b"].
        JSONArray jsonArray = new JSONArray(arr);
        SharedPreferences sp = context.getSharedPreferences("MyData", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lockApp", jsonArray.toString());
        editor.commit();
    }

    /**
     * Reads, edits and rewrites the whole list, and it writes back even when nothing matched.
     */
    public static void delItemApp(Context context, String nameItem) {
        ArrayList<String> arrayList = getListAppSharedPre(context);
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(nameItem)) {
                arrayList.remove(i);
            }
        }
        setListAppSharedPre(context, arrayList);
    }

    /**
     * Scans every entry without stopping early and returns true if any entry equals packageName
     * exactly.
     */
    public static boolean findAppInListApp(Context c, String packageName) {
        ArrayList<String> arrayList = getListAppSharedPre(c);
        boolean find = false;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(packageName)) {
                find = true;
            }
        }
        return find;
    }

    /**
     * Checks for the name before adding it, so a list changed only through this method never holds
     * duplicates. The list is read twice, once in findAppInListApp and once here.
     */
    public static void addItemApp(Context c, String packageName) {
        if (!findAppInListApp(c, packageName)) {
            ArrayList<String> arrayList = getListAppSharedPre(c);
            arrayList.add(packageName);
            setListAppSharedPre(c, arrayList);
        }
    }
}
