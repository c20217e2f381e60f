/*
 * Plays the app like a phone with nobody watching but the console. It keeps a queue of intents
 * that starts with the launcher intent. Each intent with a component is built and set up as that
 * activity, its visible views are printed, and any showing dialog and permission request are
 * answered from system properties. After the looper is idled, the activities it started are queued
 * in the order they were started. Intents with no component are only printed. A security manager
 * turns System.exit into an exception, so an exit caused by refusing the dialog ends the run
 * instead of the JVM, and the manager is removed in finally.
 */
package com.green.shuwukong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start: does the phone's part and no more. It starts the launcher, prints each screen and
 * dialog, taps per -Dagree=yes|no, answers the permission per -Dgrant=yes|no, and starts each
 * activity the app asks for. Run with: mvn test -Dtest=RunApp [-Dagree=no] [-Dgrant=no] [-Doaid=…]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // System.exit would end the test JVM: it is turned into an exception that ends the run.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so only exiting is refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            Deque<Intent> queue = new ArrayDeque<>();
            queue.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            while (!queue.isEmpty()) {
                Intent intent = queue.poll();
                // Intents meant for the system, such as a browser or the permission prompt, name
                // no component; they are logged and not started.
                if (intent.getComponent() == null) {
                    System.out.println("== asks the system: " + intent.getAction() + " " + intent.getData());
                    continue;
                }
                System.out.println("== start " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
                // The class comes from the intent's component; asSubclass makes sure it is an
                // Activity before Robolectric builds it.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                print(activity.getWindow().getDecorView(), "  ");
                Dialog dialog = ShadowDialog.getLatestDialog();
                // getLatestDialog can return a dialog from an earlier screen, so only one still
                // showing is answered.
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("== dialog");
                    print(dialog.getWindow().getDecorView(), "  ");
                    // Taps "不同意" only for -Dagree=no; any other value, or none, taps "同意".
                    String button = "no".equals(System.getProperty("agree")) ? "不同意" : "同意";
                    System.out.println("== tap " + button);
                    find(dialog.getWindow().getDecorView(), button).performClick();
                    try {
                        // Work posted by the tap runs here, and this is where an exit call
                        // surfaces as a SecurityException.
                        shadowOf(Looper.getMainLooper()).idle();
                    } catch (SecurityException e) {
                        System.out.println("== the app exits (" + e.getMessage() + ")");
                        return;
                    }
                }
                // Only the first permission of the last request is answered.
                String permission = shadowOf(activity).getLastRequestedPermission() == null
                        ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions[0];
                if (permission != null) {
                    boolean grant = !"no".equals(System.getProperty("grant"));
                    System.out.println("== permission " + permission + ": " + (grant ? "granted" : "denied"));
                    if (grant) {
                        // The grant is recorded before the result is delivered, so checks the
                        // activity makes while handling the result see it.
                        shadowOf(app).grantPermissions(permission);
                    }
                    activity.onRequestPermissionsResult(0, new String[]{permission},
                            new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                }
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println(activity.isFinishing() ? "== finished" : "== still open");
                List<Intent> started = new ArrayList<>();
                // Robolectric hands out the most recent start first; inserting each at the front
                // puts them back in the order they were started.
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started.add(0, next);
                }
                queue.addAll(started);
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // A web view is printed as the URL it last loaded.
            System.out.println(indent + "[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Children keep the same indent, so the printout is a flat list.
            print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
