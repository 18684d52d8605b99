/*
 * Covers the confirm screen at launch and on return from the background. Tests save a PIN or a
 * pattern, launch MainLock, and take the CreateLock it starts. They type or draw into that screen
 * and then go back to MainLock. Lifecycle round trips on the controllers stand for leaving and
 * re-entering the app. Ads are checked to load nothing and to leave the lock flow unchanged.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Unlocking at launch, locking again on return, and the ads. */
public class UnlockTest extends AppTestBase {

    @Test
    public void pinUnlocksAtLaunch() throws Exception {
        savePin("246810");
        MainLock main = launch();
        CreateLock create = next(main);
        View root = create.getWindow().getDecorView();
        type(root, "246811");
        assertEquals("Password incorrect, please try again", toast());
        // After a wrong PIN the sixth dot shows ic_color_dot_pass0, and the screen stays open.
        assertEquals(R.drawable.ic_color_dot_pass0, CreateLockTest.dotRes(root, R.id.tv_dot_6));
        assertFalse(create.isFinishing());

        type(root, "246810");
        assertEquals("Unlock successful.", toast());
        assertTrue(create.isFinishing());
        // back returns to MainLock, which then shows its own content and does not finish.
        back(main, create);
        assertNotNull(main.findViewById(R.id.sw_enable_lock));
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingWithoutUnlockClosesTheApp() throws Exception {
        savePin("246810");
        MainLock main = launch();
        CreateLock create = next(main);
        // Backing out of the lock screen without unlocking finishes MainLock too.
        create.onBackPressed();
        back(main, create);
        assertTrue(main.isFinishing());
    }

    @Test
    public void patternUnlocksAtLaunch() throws Exception {
        savePattern("4012");
        MainLock main = launch();
        CreateLock create = next(main);
        View root = create.getWindow().getDecorView();
        // Three dots are refused with a message, and the full four unlock.
        draw(root, "401");
        assertEquals("Entered pattern does not match", ((TextView) create.findViewById(R.id.tv_notifi_lockpattern)).getText().toString());
        assertFalse(create.isFinishing());

        draw(root, "4012");
        assertEquals("Unlock successful.", toast());
        back(main, create);
        assertNotNull(main.findViewById(R.id.sw_enable_lock));
    }

    @Test
    public void returnFromBackgroundLocksAgain() throws Exception {
        ActivityController<MainLock> controller = Robolectric.buildActivity(MainLock.class);
        MainLock main = unlocked(controller);

        // A full stop and restart stands for leaving the app and coming back, after which MainLock
        // starts a confirm-type CreateLock.
        controller.pause().stop().restart().start().resume();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateLock.class.getName(), again.getComponent().getClassName());
        assertEquals(DataStatic.TYPE_CONFIRM, again.getIntExtra(DataStatic.TYPE, 0));

        // So does the settings screen.
        main.findViewById(R.id.toolbar_home).performClick();
        main.findViewById(R.id.btn_settingApp).performClick();
        ActivityController<SettingActivity> settings = nextController(main);
        settings.pause().stop().restart().start().resume();
        assertEquals(DataStatic.TYPE_CONFIRM, shadowOf(settings.get()).getNextStartedActivity().getIntExtra(DataStatic.TYPE, 0));

        // CreateLock itself, restarted, asks for the lock again.
        ActivityController<CreateLock> lock = Robolectric.buildActivity(CreateLock.class, again).setup();
        idle();
        Fragment first = lock.get().getFragmentManager().findFragmentById(R.id.layout_contentLock);
        lock.pause().stop().restart().start().resume();
        idle();
        Fragment shown = lock.get().getFragmentManager().findFragmentById(R.id.layout_contentLock);
        assertTrue(shown instanceof FragmentConfirmLockPin);
        assertNotSame(first, shown);
    }

    @Test
    public void adsServeNothingAndBreakNothing() throws Exception {
        ActivityController<MainLock> controller = Robolectric.buildActivity(MainLock.class);
        MainLock main = unlocked(controller);
        // Advancing the main looper by a second lets the ad loading run, and isLoadAdmob stays
        // false.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.isLoadAdmob);
        assertFalse(main.isFinishing());

        // No interstitial was shown, so a return from the background still asks for the lock.
        controller.pause().stop().restart().start().resume();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        // Exactly one activity, the lock screen, was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** On a phone the lock screen stops the screen below it, which restarts before the result comes. */
    @Test
    public void lockScreenReturnDoesNotAskAgain() throws Exception {
        savePin("246810");
        ActivityController<MainLock> controller = start(new Intent(app, MainLock.class));
        MainLock main = controller.get();
        CreateLock create = next(main);
        // MainLock is stopped while the lock screen is up, and the PIN is typed before MainLock
        // restarts.
        controller.pause().stop();
        type(create.getWindow().getDecorView(), "246810");
        controller.restart().start();
        // That restart must not start a second lock screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        back(main, create);
        controller.resume();

        main.findViewById(R.id.toolbar_home).performClick();
        main.findViewById(R.id.btn_settingApp).performClick();
        ActivityController<SettingActivity> settings = nextController(main);
        // Settings returns from the background first, so it starts its own lock screen. The same
        // order of stop, unlock and restart is then checked there.
        settings.pause().stop().restart().start().resume();
        create = next(settings.get());
        settings.pause().stop();
        type(create.getWindow().getDecorView(), "246810");
        settings.restart().start();
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
        back(settings.get(), create);
        assertFalse(settings.get().isFinishing());
    }
}
