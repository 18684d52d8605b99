package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 7: AppLockService lays the lock over a locked app that comes to the foreground. */
public class BackgroundLockTest extends AppTestBase {

    /** The switch on the main screen starts the service; the host creates it from that intent. */
    ServiceController<AppLockService> startLocking() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        MainLock main = unlocked(Robolectric.buildActivity(MainLock.class));
        main.findViewById(R.id.sw_enable_lock).performClick();
        Intent intent = shadowOf(main).getNextStartedService();
        return Robolectric.buildService(AppLockService.class, intent).create().startCommand(0, 1);
    }

    static void foreground(String packageName) {
        long now = System.currentTimeMillis();
        Shadow.<ShadowUsageStatsManager>extract(org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** The lock window over other apps, once the timer has laid it (null when it is gone). */
    View overlay(boolean expected) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
            found = null;
            for (View v : Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews())
                if (v.getClass() == FrameLayout.class)
                    found = v;
            if ((found != null) == expected)
                break;
        }
        return found;
    }

    @Test
    public void pinOverlayLocksTheApp() throws Exception {
        ServiceController<AppLockService> service = startLocking();
        savePin("112233");
        SharedPreferencesApp.addItemApp(app, "com.example.mail");
        foreground("com.example.mail");
        View lock = overlay(true);
        assertNotNull(lock);
        type(lock, "112234");
        assertEquals("Enter your PIN code wrong !!!", toast());
        assertNotNull(overlay(true));
        type(lock, "112233");
        assertNull(overlay(false));
        service.destroy();
    }

    @Test
    public void patternOverlayGoesWhenAnotherAppComes() throws Exception {
        ServiceController<AppLockService> service = startLocking();
        savePattern("2468");
        SharedPreferencesApp.addItemApp(app, "com.example.bank");
        foreground("com.example.bank");
        View lock = overlay(true);
        draw(lock, "246");
        assertEquals("Entered pattern does not match", ((TextView) lock.findViewById(R.id.tv_notifi_lockpattern)).getText().toString());
        assertNotNull(overlay(true));
        Thread.sleep(5);
        foreground("com.example.notes");
        assertNull(overlay(false));

        service.destroy();
        foreground("com.example.bank");
        Thread.sleep(1000);
        assertNull(overlay(true));
    }

    @Test
    public void rightPatternRemovesTheOverlay() throws Exception {
        ServiceController<AppLockService> service = startLocking();
        savePattern("2468");
        SharedPreferencesApp.addItemApp(app, "com.example.bank");
        foreground("com.example.bank");
        draw(overlay(true), "2468");
        assertNull(overlay(false));
        service.destroy();
    }
}
