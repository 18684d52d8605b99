/*
 * Checks SettingActivity, opened from the panel of the unlocked main screen. The tests cover
 * switching the lock from PIN to pattern, setting a gallery image as the background from a file or
 * a MediaStore content Uri, previewing, cancelling and applying a catalogue theme, and rotating on
 * each screen. Results are read from SharedPreferencesApp, from the next confirm screen launched,
 * and from the resource ids Robolectric records on drawables. Image picks are answered by
 * delivering a result against the chooser intent that the gallery button starts.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The lock type and the theme, from the settings screen. */
public class SettingsTest extends AppTestBase {

    /** Unlock, open the panel, then its settings button. */
    ActivityController<SettingActivity> openSettings() throws Exception {
        // unlocked gives a MainLock that is past its lock screen. toolbar_home opens the panel,
        // btn_settingApp starts SettingActivity, and nextController builds that activity from the
        // recorded intent.
        MainLock main = unlocked(Robolectric.buildActivity(MainLock.class));
        main.findViewById(R.id.toolbar_home).performClick();
        main.findViewById(R.id.btn_settingApp).performClick();
        return nextController(main);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int resId(android.graphics.drawable.Drawable drawable) {
        // Robolectric records which resource a drawable was created from, so backgrounds and icons
        // can be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void otherRowSwitchesTheLockType() throws Exception {
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity settings = controller.get();
        String check = settings.getString(R.string.icon_check);
        // PIN is the lock in use, so only its row shows the check icon.
        assertEquals(check, text(settings, R.id.twa_pin_check));
        assertEquals("", text(settings, R.id.twa_pattern_check));
        assertEquals(View.GONE, settings.findViewById(R.id.ll_fingerprint).getVisibility());
        // Choosing the type already in use starts no new lock setup.
        settings.findViewById(R.id.ll_pin_code).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.ll_pattern).performClick();
        CreateLock create = next(settings);
        // The pattern is drawn twice, once to enter it and once to confirm it.
        draw(create.getWindow().getDecorView(), "1357");
        draw(create.getWindow().getDecorView(), "1357");
        back(settings, create);
        // The check marks are refreshed on resume, so they are read after a pause and resume.
        controller.pause().resume();
        assertEquals(check, text(settings, R.id.twa_pattern_check));
        assertEquals("", text(settings, R.id.twa_pin_check));

        CreateLock confirm = next(launch());
        draw(confirm.getWindow().getDecorView(), "1357");
        // The confirm screen on the next launch accepts the new pattern.
        assertTrue(confirm.isFinishing());
    }

    Intent pickImage(SettingActivity settings) {
        settings.findViewById(R.id.btn_gallery).performClick();
        // The gallery button asks for storage write permission and opens a chooser. The chooser
        // intent is returned so a result can be delivered against it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void galleryImageBecomesTheLockBackground() throws Exception {
        File image = new File(app.getFilesDir(), "beach.png");
        // A real 4x4 PNG is written to disk, so the app has an image it can decode from the file
        // Uri.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingActivity settings = openSettings().get();
        shadowOf(settings).receiveResult(pickImage(settings), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        assertEquals("Update theme successful.", toast());
        assertEquals(DataStatic.TYPE_THEME_GALLERY, SharedPreferencesApp.getTypeTheme(app));
        // For a file Uri, the stored path is the file's own path.
        assertEquals(image.getPath(), SharedPreferencesApp.getThemeGallery(app));

        CreateLock confirm = next(launch());
        assertNotNull(confirm.findViewById(R.id.ll_bg).getBackground());
    }

    @Test
    public void contentUriIsResolvedThroughMediaStore() throws Exception {
        SettingActivity settings = openSettings().get();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "beach.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // This is a content Uri for a row that exists. The app turns it into an absolute path that
        // contains the display name.
        Uri known = settings.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(settings).receiveResult(pickImage(settings), Activity.RESULT_OK, new Intent().setData(known));
        idle();
        String path = SharedPreferencesApp.getThemeGallery(app);
        assertTrue(path, path.startsWith("/") && path.contains("beach"));

        // No row has id 99, so the Uri resolves to no path. The result is a failure toast, and the
        // earlier path stays.
        Uri unknown = Uri.parse("content://media/external/images/media/99");
        shadowOf(settings).receiveResult(pickImage(settings), Activity.RESULT_OK, new Intent().setData(unknown));
        idle();
        assertEquals("Can't update theme.", toast());
        assertEquals(path, SharedPreferencesApp.getThemeGallery(app));
    }

    static View theme(SettingActivity settings, int index) {
        GridView grid = settings.findViewById(R.id.gv_themes);
        // The grid is laid out tall enough to create views for all nine themes, up to index 8.
        layout(grid, 480, 2000);
        return grid.getChildAt(index);
    }

    @Test
    public void catalogueThemeIsPreviewedThenApplied() throws Exception {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.btn_dicover_themes).performClick();
        idle();
        assertEquals(9, ((GridView) settings.findViewById(R.id.gv_themes)).getAdapter().getCount());
        // While the default theme is in use, only the first theme carries the check mark.
        assertEquals(View.VISIBLE, theme(settings, 0).findViewById(R.id.rl_bg_check).getVisibility());
        assertEquals(View.GONE, theme(settings, 3).findViewById(R.id.rl_bg_check).getVisibility());

        // Opening theme 3 shows a preview of the lock screen in that theme. The keys are disabled
        // and orange, the pattern view is hidden because the lock is a PIN, and the background is
        // theme3.
        theme(settings, 3).performClick();
        idle();
        Button one = settings.findViewById(R.id.btn_number_1);
        assertFalse(one.isEnabled());
        assertEquals(ColorStatic.ORANGE_APP, one.getCurrentTextColor());
        assertEquals(View.GONE, settings.findViewById(R.id.pattern_lock_view).getVisibility());
        assertEquals(R.drawable.theme3, resId(settings.findViewById(R.id.ll_bg).getBackground()));
        // Cancel returns to the grid and leaves the theme type unchanged.
        settings.findViewById(R.id.tv_cancel).performClick();
        idle();
        assertNotNull(settings.findViewById(R.id.gv_themes));
        assertEquals(DataStatic.TYPE_THEME_DEFAULT, SharedPreferencesApp.getTypeTheme(app));

        theme(settings, 3).performClick();
        idle();
        // Apply stores the catalogue theme, shows a toast and closes settings.
        settings.findViewById(R.id.tv_apply).performClick();
        assertEquals("Update theme successful.", toast());
        assertTrue(settings.isFinishing());
        assertEquals(DataStatic.TYPE_THEME_AVAILABLE, SharedPreferencesApp.getTypeTheme(app));

        // The next lock screen uses the theme's background, its key colour and the orange
        // backspace icon.
        CreateLock confirm = next(launch());
        assertEquals(R.drawable.theme3, resId(confirm.findViewById(R.id.ll_bg).getBackground()));
        assertEquals(ColorStatic.ORANGE_APP, ((Button) confirm.findViewById(R.id.btn_number_1)).getCurrentTextColor());
        assertEquals(R.drawable.ic_backspace_orange, resId(((ImageView) confirm.findViewById(R.id.iv_btn_remove)).getDrawable()));
    }

    @Test
    public void patternLockPreviewIsDisabled() throws Exception {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.btn_dicover_themes).performClick();
        idle();
        // The pattern is saved after the grid is up, and the preview opened next follows it: the
        // keypad is hidden and the pattern view takes no input.
        savePattern("0123");
        theme(settings, 8).performClick();
        idle();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_key_number).getVisibility());
        assertFalse(settings.findViewById(R.id.pattern_lock_view).isEnabled());
    }

    /** A rotation rebuilds the settings screen that shows, before SettingActivity lays its own. */
    @Test
    public void settingsScreensSurviveRotation() throws Exception {
        ActivityController<SettingActivity> controller = openSettings();
        // Rotation is tried on each screen in turn: the settings list, the theme grid, then the
        // preview.
        rotate(controller);
        controller.get().findViewById(R.id.btn_dicover_themes).performClick();
        idle();
        rotate(controller);
        controller.get().findViewById(R.id.btn_dicover_themes).performClick();
        idle();
        theme(controller.get(), 3).performClick();
        idle();
        rotate(controller);
        // The rebuilt preview still shows its own theme.
        assertEquals(ColorStatic.ORANGE_APP, DataStatic.colorPass);
        assertNotNull(controller.get().findViewById(R.id.btn_dicover_themes));
    }
}
