/*
 * Exercises the import screens reached from the Add tab, for phone contacts and for Facebook
 * friends. Each test seeds a source, then fills in the time, the tick boxes and the message,
 * presses sync, and checks the latest toast and the reminder table. Contacts come through
 * Fixtures. Friends are JSON in a temporary graph file whose path is passed in the
 * facebook.graph.file system property. The same file also receives what the app posts, so wall
 * posts are read back from it.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/** Jobs 16 to 18: birthdays from the contacts and from Facebook, and the wall post. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File graph;

    @Before
    public void graph() throws Exception {
        graph = folder.newFile("graph.json");
        // Runs before each test, so each test starts with its own empty graph file.
        System.setProperty("facebook.graph.file", graph.getPath());
    }

    /** Opens the import screen from the Add tab's button. */
    private static Activity importScreen(int button) {
        Activity form = StartApp.openCurrentTab(StartApp.launch());
        form.findViewById(button).performClick();
        // The button starts the import screen as a new activity, which is taken from the Add tab's
        // started intents and brought up.
        return StartApp.open(shadowOf(form).getNextStartedActivity());
    }

    private static String sync(Activity screen) {
        screen.findViewById(R.id.sync).performClick();
        // Sync work may run on the app's threads, so the toast is read only after they finish.
        StartApp.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void tick(Activity screen, int box) {
        ((CheckBox) screen.findViewById(box)).setChecked(true);
    }

    private static void network(boolean connected) {
        shadowOf((ConnectivityManager) Fixtures.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Joins all nine columns with '|' and orders by name, so the whole table compares as one
     * string, for example "[name|Birthday|date|07:05|0|1|phone contacts|c--7|]".
     */
    private static String rows() {
        return Fixtures.column("select name||'|'||events||'|'||bdate||'|'||time||'|'||remember||'|'"
                + "||remember_next_year||'|'||groups||'|'||fcid||'|'||fmsg from remindertable order by name").toString();
    }

    @Test
    public void contactBirthdaysBecomeRemindersAndAreUpdatedOnlyWhenAsked() {
        // Each contact is id, name, phone and birthday; the second has no birthday and so yields
        // no reminder.
        Fixtures.contacts(new String[]{"7", "Ann Lee", "5551234567", "1990-" + Fixtures.format("MM-dd", 10 * 86400000L)},
                new String[]{"8", "Bob Ray", "5559876543", null});
        Activity screen = importScreen(R.id.contact);
        // Syncing before a time is picked only raises this toast and stores nothing.
        assertEquals("Please set time to remind", sync(screen));
        Fixtures.pickTime(screen.findViewById(R.id.timefacebook), 7, 5);
        assertEquals("07:05", ((TextView) screen.findViewById(R.id.timefacebook)).getText().toString());
        tick(screen, R.id.everyearfacebook);
        assertEquals("Contacts synced", sync(screen));
        // The contact id becomes the fcid with a c-- prefix, and the ticked yearly box shows as
        // the 1 after remember's 0.
        String imported = "[Ann Lee|Birthday|" + Fixtures.date(10) + "|07:05|0|1|phone contacts|c--7|]";
        assertEquals(imported, rows());

        screen = importScreen(R.id.contact);
        Fixtures.pickTime(screen.findViewById(R.id.timefacebook), 9, 30);
        // Without the update box, a contact already imported is left as it was despite the new
        // time.
        sync(screen);
        assertEquals(imported, rows());

        screen = importScreen(R.id.contact);
        Fixtures.pickTime(screen.findViewById(R.id.timefacebook), 9, 30);
        tick(screen, R.id.update);
        sync(screen);
        // With update ticked, the row takes the new time, and the yearly flag drops to 0 because
        // that box was left clear.
        assertEquals(imported.replace("07:05|0|1", "09:30|0|0"), rows());
    }

    @Test
    public void contactBirthdaysWithAndWithoutAYearGetStoredDates() {
        // One birthday carries a year and falls tomorrow; the other uses the yearless --MM-dd
        // form.
        Fixtures.contacts(new String[]{"7", "Ann Lee", "5551234567", "1990-" + Fixtures.format("MM-dd", 86400000L)},
                new String[]{"14", "Dee Park", "5550001111", "--01-01"});
        Activity screen = importScreen(R.id.contact);
        Fixtures.pickTime(screen.findViewById(R.id.timefacebook), 10, 30);
        assertEquals("Contacts synced", sync(screen));
        // 1 January of this year is past, so it moves to next year.
        assertEquals("[" + Fixtures.date(1) + ", 01/01/" + (Integer.parseInt(Fixtures.format("yy", 0)) + 1) + "]",
                Fixtures.column("select bdate from remindertable order by name").toString());
    }

    private void friends() throws Exception {
        // Three friends: one birthday without a year, one with a year, and one with no birthday,
        // which the import skips.
        Files.write(graph.toPath(), ("{\"me/friends\": {\"data\": ["
                + "{\"id\": \"42\", \"name\": \"Ann Lee\", \"birthday\": \"" + Fixtures.format("MM/dd", 10 * 86400000L) + "\"},"
                + "{\"id\": \"43\", \"name\": \"Bob Ray\", \"birthday\": \"" + Fixtures.format("MM/dd", 20 * 86400000L) + "/1990\"},"
                + "{\"id\": \"44\", \"name\": \"Cat Doe\"}]}}").getBytes(StandardCharsets.UTF_8));
    }

    /** Signs in and imports the friends, as the Add tab's facebook button does. */
    private Activity facebookSync(int hour, boolean update) {
        Activity screen = importScreen(R.id.facebook);
        // The minute is always 5, so hour 9 gives 09:05.
        Fixtures.pickTime(screen.findViewById(R.id.timefacebook), hour, 5);
        tick(screen, R.id.postonfacebook);
        ((TextView) screen.findViewById(R.id.msgtextfacebook)).setText("Happy birthday!");
        if (update) {
            tick(screen, R.id.update);
        }
        sync(screen);
        return screen;
    }

    @Test
    public void facebookBirthdaysBecomeRemindersWithTheirWallMessageAndAlarms() throws Exception {
        friends();
        Activity screen = importScreen(R.id.facebook);
        Fixtures.pickTime(screen.findViewById(R.id.timefacebook), 7, 5);
        network(false);
        // The network check comes before the message check, so with no connection this is the
        // toast shown.
        assertEquals("Your internet is not active", sync(screen));
        network(true);
        tick(screen, R.id.postonfacebook);
        assertEquals("Please Enter msg to post on wall", sync(screen));
        ((TextView) screen.findViewById(R.id.msgtextfacebook)).setText("Happy birthday!");
        sync(screen);
        // Friend ids become f-- fcids, and each row carries the wall message; the friend without a
        // birthday is absent.
        assertEquals("[Ann Lee|Birthday|" + Fixtures.date(10) + "|07:05|0|0|facebook friends|f--42|Happy birthday!, "
                + "Bob Ray|Birthday|" + Fixtures.date(20) + "|07:05|0|0|facebook friends|f--43|Happy birthday!]", rows());

        // The next MainNotification alarm is set for the earliest imported reminder, ten days out
        // at 07:05.
        assertEquals(new SimpleDateFormat("MM/dd/yy HH:mm").parse(Fixtures.date(10) + " 07:05").getTime(),
                Fixtures.alarm(MainNotification.class).triggerAtTime);

        facebookSync(9, true);
        // Re-syncing with update moves both friends to the new time instead of adding rows.
        assertEquals(2, Fixtures.column("select _id from remindertable where time = '09:05'").size());
    }

    @Test
    public void wallMessageIsPostedAtItsMinuteAndSigningOutStopsIt() throws Exception {
        friends();
        network(true);
        facebookSync(7, false);
        Fixtures.awayFromMinuteEnd();
        // Stored for the current date and minute, with a wall message for friend 45.
        Fixtures.reminder("Dan Fox", "Birthday", Fixtures.format("MM/dd/yy", 0), Fixtures.format("HH:mm", 0),
                "", "", 0, false, "facebook friends", "f--45", "Have a great day");
        // Firing the notification receiver posts the due reminder's message to that friend's feed,
        // which ends up in the graph file.
        Fixtures.app().sendBroadcast(new Intent(Fixtures.app(), MainNotification.class));
        StartApp.settle();
        JSONObject wall = new JSONObject(new String(Files.readAllBytes(graph.toPath()), StandardCharsets.UTF_8));
        assertEquals("Have a great day", wall.getJSONObject("45/feed").getJSONArray("data").getJSONObject(0).getString("message"));

        new FacebookConnectorLocal(Fixtures.app()).clearCredentials();
        FacebookConnectorLocal after = new FacebookConnectorLocal(Fixtures.app());
        // After the credentials are cleared, a fresh connector's post adds nothing, so the feed
        // still holds one message.
        after.facebookAction(FacebookConnectorLocal.POSTONFRIENDSWALL, "Again", "45");
        wall = new JSONObject(new String(Files.readAllBytes(graph.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, wall.getJSONObject("45/feed").getJSONArray("data").length());
    }
}
