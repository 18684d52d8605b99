/*
 * Walks CreateLock through first-launch setup and rotation, typing on its keypad and drawing on
 * its pattern view through the AppTestBase helpers. Each flow enters a code, then a mismatching
 * confirmation, checking that nothing is saved and the lock type stays 0, then the matching one,
 * checking storage and that the screen finishes back to MainLock's switch screen.
 */
package com.alvator.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import io.paperdb.Paper;

/** The first launch creates a PIN or a pattern lock. */
public class CreateLockTest extends AppTestBase {

    /**
     * Reads which drawable resource a PIN dot's background was built from, which tells the dot
     * states apart.
     */
    static int dotRes(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** First launch: MainLock opens CreateLock, where the button `type` chooses the lock. */
    static CreateLock choose(MainLock main, int type) throws Exception {
        // With no lock saved, MainLock's launch starts CreateLock, taken here from MainLock's next
        // started activity.
        CreateLock create = next(main);
        create.findViewById(type).performClick();
        idle();
        return create;
    }

    @Test
    public void firstLaunchCreatesPin() throws Exception {
        MainLock main = launch();
        CreateLock create = choose(main, R.id.btn_lockPin);
        View root = create.getWindow().getDecorView();
        type(root, "123456");
        // Six digits complete the first entry and the prompt switches to retyping.
        assertEquals("Retype your new PIN code", ((TextView) create.findViewById(R.id.tv_createPin)).getText().toString());

        type(root, "123455");
        assertEquals("Password incorrect, please try again", toast());
        // After the mismatch the first dot shows pass0 again, so the entry was cleared.
        assertEquals(R.drawable.ic_color_dot_pass0, dotRes(root, R.id.tv_dot_1));
        assertEquals(0, SharedPreferencesApp.getTypeLock(app));

        type(root, "123456");
        assertEquals("123456", SharedPreferencesApp.getPassPin(app));
        assertEquals(DataStatic.TYPE_LOCK_PIN, SharedPreferencesApp.getTypeLock(app));
        assertTrue(create.isFinishing());
        back(main, create);
        assertNotNull(main.findViewById(R.id.sw_enable_lock));
    }

    @Test
    public void deleteKeyTakesOffTheLastDigit() throws Exception {
        CreateLock create = choose(launch(), R.id.btn_lockPin);
        View root = create.getWindow().getDecorView();
        type(root, "12");
        // Deleting after 1 and 2 leaves one digit: dot 1 keeps pass1 and dot 2 returns to pass0.
        root.findViewById(R.id.iv_btn_remove).performClick();
        assertEquals(R.drawable.ic_color_dot_pass1, dotRes(root, R.id.tv_dot_1));
        assertEquals(R.drawable.ic_color_dot_pass0, dotRes(root, R.id.tv_dot_2));
        // 1 plus 34567 makes 134567 as the first entry, then the same six digits confirm it; the
        // deleted 2 never counts.
        type(root, "34567");
        type(root, "134567");
        assertEquals("134567", SharedPreferencesApp.getPassPin(app));
    }

    @Test
    public void firstLaunchCreatesPattern() throws Exception {
        MainLock main = launch();
        CreateLock create = choose(main, R.id.btn_lockPattern);
        View root = create.getWindow().getDecorView();
        TextView notifi = create.findViewById(R.id.tv_notifi_lockpattern);
        draw(root, "03678");
        assertEquals("Confirm Pattern", notifi.getText().toString());

        // 0367 is a prefix of 03678 yet still fails to match.
        draw(root, "0367");
        assertEquals("Entered pattern does not match", notifi.getText().toString());
        assertEquals(0, SharedPreferencesApp.getTypeLock(app));

        draw(root, "03678");
        // The pattern is read straight from the Paper book under its key.
        assertEquals("03678", Paper.book().read("pattern_code"));
        assertEquals(DataStatic.TYPE_LOCK_PATTERN, SharedPreferencesApp.getTypeLock(app));
        back(main, create);
        assertNotNull(main.findViewById(R.id.sw_enable_lock));
    }

    /** CreateLock asked to create or confirm (`type`), after a tap on `button` if it isn't 0, then rotated. */
    CreateLock rotated(int type, int button) throws Exception {
        ActivityController<CreateLock> create = start(new Intent(app, CreateLock.class).putExtra(DataStatic.TYPE, type));
        if (button != 0) {
            create.get().findViewById(button).performClick();
            idle();
        }
        rotate(create);
        return create.get();
    }

    /** A rotation rebuilds the lock screen that shows, before CreateLock lays its own. */
    @Test
    public void lockScreensSurviveRotation() throws Exception {
        // Whether nothing (0), the PIN button or the pattern button was tapped, the rebuilt screen
        // still has the chooser's PIN button.
        for (int button : new int[] {0, R.id.btn_lockPin, R.id.btn_lockPattern})
            assertNotNull(rotated(DataStatic.TYPE_CREATE, button).findViewById(R.id.btn_lockPin));
        savePattern("0246");
        CreateLock confirm = rotated(DataStatic.TYPE_CONFIRM, 0);
        draw(confirm.getWindow().getDecorView(), "0246");
        assertTrue(confirm.isFinishing());

        savePin("135790");
        confirm = rotated(DataStatic.TYPE_CONFIRM, 0);
        // A wrong PIN after rotation leaves the confirm screen open; only the saved one finishes
        // it.
        type(confirm.getWindow().getDecorView(), "135791");
        assertFalse(confirm.isFinishing());
        type(confirm.getWindow().getDecorView(), "135790");
        assertTrue(confirm.isFinishing());
    }
}
