/*
 * Helpers that open the app's activities under Robolectric the way the phone would and wait for
 * the app's own threads; the other tests share them. launch walks from the launcher activity to
 * the tab host, and tab opens the host on a chosen tab. openCurrentTab then starts that tab's
 * screen, since the shadow tab host builds none. open, and most test steps, end in settle, which
 * polls thread stacks and the main looper until the app is quiet. The start test prints the tabs,
 * the open screen and any dialog as text.
 */
package com.torravan.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app under Robolectric, which stands in for the phone, and prints what is on
 * screen. Run it with: mvn -q test -Dtest=StartApp
 * The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches the manifest's launcher activity and lets the splash open the tab host. */
    static EventReminderActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the splash activity, and its next started intent is the tab
        // host.
        Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Advances the main looper by one second so that work posted with a delay up to that long
        // runs, which lets the splash start the tab host.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (EventReminderActivity) open(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the activity that an intent names and brings it to the screen, as the phone does. */
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, resume and visible, like a real
            // launch.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class named by the intent that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /** The app's tab host (Robolectric's TabActivity.getTabHost gives another one). */
    static TabHost tabHost(EventReminderActivity host) {
        return (TabHost) host.findViewById(android.R.id.tabhost);
    }

    static List<TabHost.TabSpec> tabs(EventReminderActivity host) {
        // The shadow keeps its tab specs in a private field named tabSpecs, which is read by
        // reflection.
        return ReflectionHelpers.getField(shadowOf(tabHost(host)), "tabSpecs");
    }

    /**
     * The tab host's part, which Robolectric's TabHost leaves out: starts the Add tab first, since
     * it opens the database that the other tabs share, then the current tab.
     */
    static Activity openCurrentTab(EventReminderActivity host) {
        List<TabHost.TabSpec> tabs = tabs(host);
        // Tab 0's intent is always started, even when another tab is current.
        Activity tab = open(shadowOf(tabs.get(0)).getContentAsIntent());
        int current = tabHost(host).getCurrentTab();
        // When tab 0 is current, its activity is returned instead of being started twice.
        return current == 0 ? tab : open(shadowOf(tabs.get(current)).getContentAsIntent());
    }

    /** Opens the tab host on the given tab, as the "selected_tab" extra asks, and that tab's screen. */
    static Activity tab(int index) {
        return openCurrentTab((EventReminderActivity) open(new Intent(RuntimeEnvironment.getApplication(),
                EventReminderActivity.class).putExtra("selected_tab", index)));
    }

    /**
     * Lets the app's own threads finish and runs what they posted to the main thread. A thread
     * just started shows no frames yet, so the app counts as done only after three quiet looks.
     */
    static void settle() {
        // At most 1000 rounds with a 10 ms sleep each, so a stuck thread fails the test after
        // roughly ten seconds plus the looper work.
        for (int i = 0, quiet = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any running app thread resets the count, so the three quiet rounds must come in a
            // row.
            quiet = appThreadRunning() ? 0 : quiet + 1;
            if (quiet == 3) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the app's threads did not finish");
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped, because the test itself has app code on its stack.
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    // A thread counts while any frame anywhere on its stack belongs to a class
                    // under com.torravan.
                    if (frame.getClassName().startsWith("com.torravan.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The texts a person sees on a screen, one line each. */
    static String screen(View view) {
        StringBuilder text = new StringBuilder();
        describe(view, text);
        return text.toString();
    }

    private static void describe(View view, StringBuilder text) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each view gives at most one line: a text view with text, or a spinner with a selection;
        // only other view groups are searched into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            text.append("  [Spinner] ").append(((Spinner) view).getSelectedItem()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void start() {
        EventReminderActivity host = launch();
        StringBuilder out = new StringBuilder("Tabs:");
        for (TabHost.TabSpec tab : tabs(host)) {
            // Tab labels print in the order the tabs were added.
            out.append(' ').append(shadowOf(tab).getIndicatorLabel());
        }
        Activity tab = openCurrentTab(host);
        out.append("\nOpen tab: ").append(tabHost(host).getCurrentTabTag())
                .append(" (").append(tab.getClass().getSimpleName()).append(")\n")
                .append(screen(tab.getWindow().getDecorView()));
        // A dialog left by opening the first tab is printed too, but only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog:\n").append(screen(dialog.getWindow().getDecorView()));
        }
        System.out.println(out);
    }
}
