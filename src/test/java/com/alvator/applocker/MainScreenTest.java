/*
 * Exercises MainLock, the screen reached after unlocking. The tests cover its list of launcher
 * apps with one switch per row, the enable switch that starts or stops AppLockService or asks for
 * missing permissions, the side panel that opens the password change, and a rotation. Apps are
 * added to the package manager through a Robolectric shadow, and rows are found by their label
 * after a forced layout. State is checked in shared preferences and in the activities and services
 * the shadow records.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen's list, its switch and its panel. */
public class MainScreenTest extends AppTestBase {

    /**
     * Registers one activity for the MAIN/LAUNCHER intent, so a query for launcher apps returns
     * it. Its label comes from nonLocalizedLabel instead of a string resource.
     */
    void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    static SwitchCompat rowSwitch(ListView list, String label) {
        // The list creates row views only once it is laid out. Only the created rows are searched,
        // and null means no row carries the label.
        layout(list, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_nameAppLock)).getText().toString().equals(label))
                return row.findViewById(R.id.sw_stt_itemApp);
        }
        return null;
    }

    @Test
    public void switchesChooseTheAppsToLock() throws Exception {
        addLauncherApp("com.example.mail", "Mail");
        addLauncherApp("com.example.bank", "Bank");
        // The app's own package is registered too, and the count of two shows that the list leaves
        // it out.
        addLauncherApp(app.getPackageName(), "App Lock");
        grantPermissions(true);
        // The lock is enabled beforehand. With it off, the list stays hidden, as the service test
        // shows.
        SharedPreferencesApp.setEnableLockAppSharedPre(app, true);
        MainLock main = unlocked(Robolectric.buildActivity(MainLock.class));
        ListView list = main.findViewById(R.id.lv_listAppLock);
        assertEquals(2, list.getAdapter().getCount());
        assertNull(rowSwitch(list, "App Lock"));

        // Mail is clicked once and Bank twice, so Bank ends up off. Only Mail is stored, as a JSON
        // array under lockApp in the MyData preferences.
        rowSwitch(list, "Mail").performClick();
        rowSwitch(list, "Bank").performClick();
        rowSwitch(list, "Bank").performClick();
        assertEquals("[\"com.example.mail\"]", app.getSharedPreferences("MyData", 0).getString("lockApp", ""));

        // A fresh activity reads the stored list back into the switches.
        MainLock again = unlocked(Robolectric.buildActivity(MainLock.class));
        ListView rebuilt = again.findViewById(R.id.lv_listAppLock);
        assertTrue(rowSwitch(rebuilt, "Mail").isChecked());
        assertFalse(rowSwitch(rebuilt, "Bank").isChecked());
    }

    @Test
    public void switchWithPermissionsStartsAndStopsTheService() throws Exception {
        grantPermissions(true);
        MainLock main = unlocked(Robolectric.buildActivity(MainLock.class));
        assertEquals(View.GONE, main.findViewById(R.id.tv_mess_main_lock).getVisibility());
        SwitchCompat sw = main.findViewById(R.id.sw_enable_lock);
        sw.performClick();
        // The shadow records the services the activity starts and stops, so the switch's effect is
        // read without running AppLockService.
        assertEquals(AppLockService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_listAppLock).getVisibility());
        assertTrue(SharedPreferencesApp.isEnableLockAppSharedPre(app));

        sw.performClick();
        assertEquals(AppLockService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.lv_listAppLock).getVisibility());
        assertFalse(SharedPreferencesApp.isEnableLockAppSharedPre(app));
    }

    @Test
    public void switchWithoutPermissionsAsksForThem() throws Exception {
        grantPermissions(false);
        ActivityController<MainLock> controller = Robolectric.buildActivity(MainLock.class);
        MainLock main = unlocked(controller);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_mess_main_lock).getVisibility());
        SwitchCompat sw = main.findViewById(R.id.sw_enable_lock);
        sw.performClick();
        // Started activities come back in the order they were started: the overlay settings first,
        // then usage access.
        Intent overlay = shadowOf(main).getNextStartedActivity();
        Intent usage = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // A full stop and restart while the permission screens are open must not start the lock
        // screen again.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Usage access is refused while the permissions are still missing, which gives a toast,
        // turns the switch back off and starts no service.
        shadowOf(main).receiveResult(usage, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Required permission is not granted. Please rechange button enable/disable to Access permission", toast());
        assertFalse(sw.isChecked());
        assertNull(shadowOf(main).getNextStartedService());

        grantPermissions(true);
        // The result code is still canceled, yet with the permissions now granted the switch turns
        // on and the service starts. The outcome therefore follows the permission check, not the
        // code.
        shadowOf(main).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(sw.isChecked());
        assertEquals(AppLockService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The hint under the switch is updated on resume, hence the pause and resume before it is
        // checked.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.tv_mess_main_lock).getVisibility());
    }

    @Test
    public void panelChangesThePassword() throws Exception {
        MainLock main = unlocked(Robolectric.buildActivity(MainLock.class));
        View panel = main.findViewById(R.id.layout_setting_lock);
        main.findViewById(R.id.toolbar_home).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.toolbar_home).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Two clicks open and shut the panel, and a third leaves it open for the change button.
        main.findViewById(R.id.toolbar_home).performClick();

        main.findViewById(R.id.btn_changePassLock).performClick();
        CreateLock create = next(main);
        // The new PIN is typed twice, once to enter it and once to confirm it.
        type(create.getWindow().getDecorView(), "135790");
        type(create.getWindow().getDecorView(), "135790");
        back(main, create);
        assertEquals("135790", SharedPreferencesApp.getPassPin(app));

        CreateLock confirm = next(launch());
        // On the next launch the old PIN is refused and the new one unlocks.
        type(confirm.getWindow().getDecorView(), "246810");
        assertFalse(confirm.isFinishing());
        type(confirm.getWindow().getDecorView(), "135790");
        assertTrue(confirm.isFinishing());
    }

    /** A rotation rebuilds the main screen, and the lock is asked for again. */
    @Test
    public void mainScreenSurvivesRotation() throws Exception {
        ActivityController<MainLock> controller = Robolectric.buildActivity(MainLock.class);
        unlocked(controller);
        rotate(controller);
        assertNotNull(controller.get().findViewById(R.id.sw_enable_lock));
        // The rebuilt activity asks for the lock again, so the recorded start is CreateLock.
        assertEquals(CreateLock.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
