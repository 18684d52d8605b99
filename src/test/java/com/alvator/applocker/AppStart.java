package com.alvator.applocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's start, not a test: runs App Lock under Robolectric from its launcher intent, plays the
 * host's part (starts the activity that the top one asks for, hands a finished one's result back)
 * and prints what each screen shows. -Dtaps="PIN,1,2,..." taps views by their text or id name, one
 * after the other; "draw:0125" draws that pattern. -DurlProcess points ForgotPass at a server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Deque<Activity> stack = new ArrayDeque<>();
    private int toasts = 0;

    @Test
    public void start() throws Exception {
        DataStatic.urlProcess = System.getProperty("urlProcess", "http://127.0.0.1:8080/process-data.php");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        stack.push(AppTestBase.start(launch).get());
        host();
        for (String tap : System.getProperty("taps", "").split(",")) {
            tap = tap.trim();
            if (tap.isEmpty())
                continue;
            System.out.println("> " + tap);
            View root = stack.peek().getWindow().getDecorView();
            int id = root.getResources().getIdentifier(tap, "id", root.getContext().getPackageName());
            if (tap.startsWith("draw:"))
                AppTestBase.draw(root, tap.substring(5));
            else
                clickable(id != 0 && root.findViewById(id) != null ? root.findViewById(id) : find(root, tap)).performClick();
            host();
        }
    }

    /** Starts what the top activity asked for, or hands a finished one's result back, then prints. */
    private void host() throws Exception {
        while (true) {
            AppTestBase.idle();
            Activity top = stack.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.push(AppTestBase.start(next).get());
            } else if (next != null) {
                System.out.println("(the system opens " + next.getAction() + ")");
            } else if (top.isFinishing()) {
                stack.pop();
                if (stack.isEmpty()) {
                    System.out.println("(the app closed)");
                    return;
                }
                AppTestBase.back(stack.peek(), top);
            } else {
                break;
            }
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++)
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        System.out.println("== " + stack.peek().getClass().getSimpleName());
        print(stack.peek().getWindow().getDecorView());
    }

    private static void print(View v) {
        if (!v.isShown())
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText() + (v.isEnabled() ? "" : " (disabled)"));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }

    /** The shown view whose text is `tap`. */
    private static View find(View v, String tap) {
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(tap))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), tap);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View)
            v = (View) v.getParent();
        return v;
    }
}
