package com.alvator.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;

import io.paperdb.Paper;
import keystore.AndroidKeyStoreProvider;

/**
 * Runs the app from MainLock and plays the host's part: starting what an activity asks for and
 * handing a finished one's result back. The app's statics outlive a test, so each starts clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void cleanApp() {
        app = RuntimeEnvironment.getApplication();
        DataStatic.isBack = false;
        DataStatic.isUnlock = false;
        DataStatic.isLoadAdmob = false;
        DataStatic.colorPass = 0;
        Paper.init(app);
        Paper.book().destroy();
        // The phone's key store, empty for each test.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** Usage access and the overlay permission, both held or both missing. */
    void grantPermissions(boolean granted) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        ShadowSettings.setCanDrawOverlays(granted);
    }

    void savePin(String pin) {
        SharedPreferencesApp.setPassPin(app, pin);
        SharedPreferencesApp.setTypeLock(app, DataStatic.TYPE_LOCK_PIN);
    }

    void savePattern(String pattern) {
        SharedPreferencesApp.setPassPattern(app, pattern);
        SharedPreferencesApp.setTypeLock(app, DataStatic.TYPE_LOCK_PATTERN);
    }

    /** Launches the app with a PIN saved and unlocks it: the main screen. */
    MainLock unlocked(ActivityController<MainLock> controller) throws Exception {
        savePin("246810");
        MainLock main = controller.setup().get();
        idle();
        CreateLock create = next(main);
        type(create.getWindow().getDecorView(), "246810");
        back(main, create);
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainLock launch() {
        MainLock main = Robolectric.buildActivity(MainLock.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that `intent` names, as the host does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        ActivityController<T> started = (ActivityController<T>) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle();
        return started;
    }

    /** A rotation: the system saves the activity, then rebuilds it from what it saved. */
    static void rotate(ActivityController<?> controller) {
        controller.recreate();
        idle();
    }

    /** Starts the activity that `from` asked for last. */
    static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        return AppTestBase.<T>nextController(from).get();
    }

    /** Lays out a view that the looper has not laid out yet. */
    static void layout(View view, int width, int height) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
    }

    /** Hands the finished `child`'s result back to `parent`. */
    static void back(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the keypad's digits under `root`. */
    static void type(View root, String digits) {
        for (char c : digits.toCharArray())
            root.findViewById(root.getResources().getIdentifier("btn_number_" + c, "id",
                    root.getContext().getPackageName())).performClick();
        idle();
    }

    /** Draws the dots (ids 0 to 8, row by row) on the pattern view under `root` by touch. */
    static void draw(View root, String dots) {
        PatternLockView view = root.findViewById(R.id.pattern_lock_view);
        layout(view, 300, 300);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int id = dots.charAt(i) - '0';
            float x = (id % 3 + 0.5f) * view.getWidth() / 3, y = (id / 3 + 0.5f) * view.getHeight() / 3;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length() - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }
}
