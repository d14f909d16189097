/*
 * Robolectric tests that launch the reminder host activity through StartApp and check what a user
 * meets at the start: the six tabs with the add screen first, the pro-version dialog and its two
 * buttons, the timed swap between the banner and the app's own promotion, and the intents sent by
 * the options menu. Whether the pro dialog appears depends on the use count stored in shared
 * preferences, so a test that sets the count through uses must do so before it launches. Started
 * intents are read back from the host's shadow, and only StartApp.open actually starts one.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 1 and 2: the start, the tabs, the pro dialog, the ad rotation and the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Stores the use count under "noofuses" in the "SHAREDVALUES" file; commit writes it at once,
     * so the activity launched next reads this count.
     */
    private static void uses(int count) {
        Fixtures.app().getSharedPreferences("SHAREDVALUES", 0).edit().putInt("noofuses", count).commit();
    }

    @Test
    public void startOpensSixTabsOnTheAddScreenAndOffersTheProVersion() {
        EventReminderActivity host = StartApp.launch();
        List<String> labels = new ArrayList<String>();
        for (TabHost.TabSpec tab : StartApp.tabs(host)) {
            labels.add(shadowOf(tab).getIndicatorLabel());
        }
        // The indicator labels come back in tab order, so index 3 is Month; the backtick in
        // Today`s is part of the label.
        assertEquals("[Add, All, Groups, Month, Today`s, Upcoming]", labels.toString());
        // With no tab chosen, the current tab at the start shows the add screen.
        assertTrue(StartApp.openCurrentTab(host) instanceof ReminderUI);

        // With no count stored beforehand, the launch alone shows the pro dialog.
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro.isShowing());
        // The yes button must both start a view of the pro store page and dismiss the dialog, as
        // the next two assertions check.
        pro.findViewById(R.id.yesdownload).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.reminder_pro",
                shadowOf(host).getNextStartedActivity().getDataString());
        assertFalse(pro.isShowing());
    }

    @Test
    public void proDialogComesOnEveryThirdUseAndNoClosesIt() {
        // A count of 4 must not bring the dialog while 6 must, which matches the every-third-use
        // rule in the test's name.
        uses(4);
        StartApp.launch();
        // Null here means no dialog was shown at all during this launch.
        assertNull(ShadowDialog.getLatestDialog());

        uses(6);
        EventReminderActivity host = StartApp.launch();
        Dialog pro = ShadowDialog.getLatestDialog();
        // The no-later button dismisses the dialog without starting anything, so no intent is left
        // to read.
        pro.findViewById(R.id.nolater).performClick();
        assertFalse(pro.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void selectedTabExtraPicksTheTab() {
        // Index 3 in the tab order above is Month, so the screen opened for that tab must be a
        // MonthEvent.
        assertTrue(StartApp.tab(3) instanceof MonthEvent);
    }

    @Test
    public void adAndOwnPromotionTakeTurnsAndThePromotionOpensItsLink() {
        EventReminderActivity host = StartApp.launch();
        View ad = host.findViewById(R.id.adView);
        View promo = host.findViewById(R.id.dobozadd);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, promo.getVisibility());

        // The swap runs on the main looper's clock, so advancing that clock 20 seconds brings the
        // promotion up and hides the banner without any real waiting.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.VISIBLE, promo.getVisibility());
        // A click on the promotion opens the converter pro store page.
        promo.performClick();
        assertEquals("https://market.android.com/details?id=com.example.converter.pro",
                shadowOf(host).getNextStartedActivity().getDataString());

        // Ten more seconds, 30 in all, swap back to the banner.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, promo.getVisibility());
    }

    @Test
    public void menuOpensHelpTheLinksAndShare() {
        EventReminderActivity host = StartApp.launch();
        shadowOf(host).clickMenuItem(R.id.help_menu);
        // The help intent is only recorded by the shadow, so StartApp.open starts it to get the
        // Information screen.
        Activity help = StartApp.open(shadowOf(host).getNextStartedActivity());
        assertTrue(help instanceof Information);
        long now = SystemClock.uptimeMillis();
        // A single touch down anywhere, here at 160,300, is enough to close the help screen.
        help.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        assertTrue(help.isFinishing());

        shadowOf(host).clickMenuItem(R.id.about_us_menu);
        assertEquals("https://play.google.com/store/apps/developer?id=exampledev",
                shadowOf(host).getNextStartedActivity().getDataString());
        shadowOf(host).clickMenuItem(R.id.rateit_menu);
        assertEquals("https://market.android.com/details?id=com.example.reminder",
                shadowOf(host).getNextStartedActivity().getDataString());
        shadowOf(host).clickMenuItem(R.id.buy);
        assertEquals("https://market.android.com/details?id=com.example.reminder_pro",
                shadowOf(host).getNextStartedActivity().getDataString());

        // Share goes through a chooser, so the send intent and its text are read from the
        // chooser's EXTRA_INTENT.
        shadowOf(host).clickMenuItem(R.id.share_menu);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://market.android.com/details?id=com.example.reminder",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
