/*
 * Drives AppLockService end to end under Robolectric: a test unlocks the main screen, adds a
 * package to the locked list, flips the switch and builds the service from the intent that the
 * switch started. It then fakes foreground apps by adding usage stats and polls the window manager
 * for a plain FrameLayout, the lock overlay, while the service's timer thread runs in real time.
 * The timer thread and the test both touch the usage stats, so a shadow serializes their reads and
 * writes.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** AppLockService lays the lock over a locked app that comes to the foreground. */
@Config(shadows = BackgroundLockTest.SharedUsageStats.class)
public class BackgroundLockTest extends AppTestBase {
    /**
     * Set by startLocking and destroyed after each test; a test may destroy it earlier to check
     * that locking stops.
     */
    ServiceController<AppLockService> service;

    /** Usage stats that the service's timer thread reads while the test adds to them, as a phone's system service allows. */
    @Implements(UsageStatsManager.class)
    public static class SharedUsageStats extends ShadowUsageStatsManager {
        @Implementation
        @Override
        protected List<UsageStats> queryUsageStats(int intervalType, long beginTime, long endTime) {
            // Locking on the class object gives every shadow instance one shared lock, so a query
            // never sees a list half-changed by addUsageStats on the other thread.
            synchronized (SharedUsageStats.class) {
                return super.queryUsageStats(intervalType, beginTime, endTime);
            }
        }

        @Override
        public void addUsageStats(int intervalType, UsageStats stats) {
            synchronized (SharedUsageStats.class) {
                super.addUsageStats(intervalType, stats);
            }
        }
    }

    /** Locks `lockedApp` and turns locking on with the main screen's switch; the host creates the service from its intent. */
    void startLocking(String lockedApp) throws Exception {
        grantPermissions(true);
        MainLock main = unlocked(Robolectric.buildActivity(MainLock.class));
        SharedPreferencesApp.addItemApp(app, lockedApp);
        main.findViewById(R.id.sw_enable_lock).performClick();
        // create runs onCreate, which schedules the timer; startCommand passes flags 0 and start
        // id 1.
        service = Robolectric.buildService(AppLockService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void stopLocking() {
        service.destroy();
    }

    void foreground(String packageName) throws InterruptedException {
        // Sleeping 2 ms makes successive calls carry different timestamps, so each later entry is
        // newer than the one before.
        Thread.sleep(2);
        long now = System.currentTimeMillis();
        // The entry spans the last second up to now and is filed under the daily interval.
        Shadow.<ShadowUsageStatsManager>extract(app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(packageName).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** The lock window over other apps once the timer has laid it, waiting up to 3 s for it to come or go. */
    View overlay(boolean expected) throws InterruptedException {
        View found = null;
        // Polls up to 30 times at 100 ms, idling the main looper each round so work posted from
        // the timer thread runs; it stops early once presence matches `expected`, else returns
        // what the last look found.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            idle();
            found = null;
            // Only an exact FrameLayout counts as the overlay, because the class is compared with
            // ==.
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
        startLocking("com.example.mail");
        savePin("112233");
        foreground("com.example.notes");
        // Two timer periods, 1000 ms, give the service time to act before checking that nothing
        // was laid over the unlocked app.
        Thread.sleep(AppLockService.PERIOD * 2);
        assertNull(overlay(false));

        foreground("com.example.mail");
        View lock = overlay(true);
        assertNotNull(lock);
        // The banner's request comes half a second later, against the ad stand-in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(lock, "112234");
        assertEquals("Enter your PIN code wrong !!!", toast());
        assertNotNull(overlay(true));
        type(lock, "112233");
        assertNull(overlay(false));
    }

    @Test
    public void patternOverlayGoesWhenAnotherAppComes() throws Exception {
        startLocking("com.example.bank");
        savePattern("2468");
        foreground("com.example.bank");
        View lock = overlay(true);
        // Three of the four saved dots fail, and the overlay stays.
        draw(lock, "246");
        assertEquals("Entered pattern does not match", ((TextView) lock.findViewById(R.id.tv_notifi_lockpattern)).getText().toString());
        assertNotNull(overlay(true));
        foreground("com.example.notes");
        // The timer leaves the closing to the main thread, which the overlay belongs to.
        Thread.sleep(AppLockService.PERIOD * 3);
        // The main looper has not run since the notes app came forward, so the overlay is still
        // attached at this point.
        assertTrue(Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(Context.WINDOW_SERVICE)).getViews().contains(lock));
        assertNull(overlay(false));

        // Destroying the service cancels its timer, so bringing the locked app back lays nothing;
        // overlay(true) waits its full 3 s and returns null.
        service.destroy();
        foreground("com.example.bank");
        assertNull(overlay(true));
    }

    @Test
    public void rightPatternRemovesTheOverlay() throws Exception {
        startLocking("com.example.bank");
        savePattern("2468");
        foreground("com.example.bank");
        draw(overlay(true), "2468");
        assertNull(overlay(false));
    }
}
