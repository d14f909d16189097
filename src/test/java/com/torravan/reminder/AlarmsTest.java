/*
 * Checks the alarm chain end to end in Robolectric: reminders are inserted through Fixtures, a
 * boot broadcast makes the app arm its alarms, and fire sends the broadcast an alarm would,
 * straight to its receiver class. Results are read from the shadow alarm list, the shared
 * preferences the app keeps for each alarm, the posted notification and the screen it opens, and
 * the SMS the shadow manager records. StartApp.settle follows each broadcast so the app's
 * background work has finished before anything is checked.
 */
package com.torravan.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/** Jobs 11 to 15: the alarms, the SMS, the two notifications and the clean-up. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private static AlarmManager alarms() {
        return (AlarmManager) Fixtures.app().getSystemService(Context.ALARM_SERVICE);
    }

    private static SharedPreferences shared() {
        return Fixtures.app().getSharedPreferences("SHAREDVALUES", Context.MODE_PRIVATE);
    }

    /**
     * Turns a stored date and a time into the epoch millis the alarms are compared with, as in a
     * date string plus " 10:00".
     */
    private static long at(String dateTime) throws Exception {
        return new SimpleDateFormat("MM/dd/yy HH:mm").parse(dateTime).getTime();
    }

    /** Plays the alarm: its broadcast reaches the receiver that the manifest names. */
    private static void fire(Class<?> receiver) {
        // An explicit intent with no action reaches only that receiver, as an alarm's pending
        // intent would.
        Fixtures.app().sendBroadcast(new Intent(Fixtures.app(), receiver));
        StartApp.settle();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) Fixtures.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first active notification, so each test posts only one before reading it.
        return manager.getActiveNotifications()[0].getNotification();
    }

    /** Taps the notification: opens what it points at and returns that screen's rows. */
    private static List<String> tap(Notification notification) {
        Activity screen = StartApp.open(shadowOf(notification.contentIntent).getSavedIntent());
        ListView list = (ListView) screen.findViewById(R.id.notificationlistView);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's adapter view is a TextView holding the whole row.
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // The Facebook status line is added last, so the list always ends with it, empty or not.
        rows.add(((TextView) screen.findViewById(R.id.facebookstatus)).getText().toString());
        return rows;
    }

    @Test
    public void bootArmsTheEarliestOfEachAlarmWithItsPayload() throws Exception {
        long ann = Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(3), "10:00", "5551234567", "Hi Ann",
                1, false, "", "", "");
        long bob = Fixtures.reminder("Bob Ray", "Parties", Fixtures.date(2), "09:00", "", "", 0, false, "", "", "");
        Fixtures.reminder("Cat Doe", "Office", Fixtures.date(5), "08:00", "5559876543", "Hi Cat", 1, false, "", "", "");
        Fixtures.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartApp.settle();

        // SMS goes to the earliest row with a number (Ann, day 3 at 10:00, before Cat on day 5);
        // the event alarm to the earliest event (Bob, day 2 at 09:00); the remind-before alarm to
        // the earliest date minus remind days at that time (Ann: day 3 minus 1 is day 2 at 10:00;
        // Cat would be day 4).
        assertEquals(at(Fixtures.date(3) + " 10:00"), Fixtures.alarm(SmsClass.class).triggerAtTime);
        assertEquals(at(Fixtures.date(2) + " 09:00"), Fixtures.alarm(MainNotification.class).triggerAtTime);
        assertEquals(at(Fixtures.date(2) + " 10:00"), Fixtures.alarm(NotificationClass.class).triggerAtTime);
        // Clean-up runs one day after the earliest event at its time: Bob's day 2 at 09:00 gives
        // day 3 at 09:00, and Bob's id is kept for it.
        assertEquals(at(Fixtures.date(3) + " 09:00"), Fixtures.alarm(DeletionClass.class).triggerAtTime);
        // The names and events handed to the two notifications wait in SHAREDVALUES until those
        // alarms fire.
        assertEquals("Bob Ray|Parties|Ann Lee|Birthday|" + bob, shared().getString("NAMEFORMAINNOTIFICATION", "")
                + "|" + shared().getString("EVENTSFORMAINNOTIFICATION", "") + "|" + shared().getString("NAMEFORNOTIFICATION", "")
                + "|" + shared().getString("EVENTSFORNOTIFICATION", "") + "|" + shared().getString("IDFORDELETION", ""));
        assertTrue(ann > 0);
    }

    @Test
    public void remindBeforeAlarmIsSetWhenTheLastReminderIsSameDay() throws Exception {
        // Day 3 minus 2 remind days gives day 1 at 10:30, earlier than anything from Bob's day 10,
        // so that alarm and its name come from Ann.
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(3), "10:30", "5551234567", "Hi Ann", 2, false, "", "", "");
        Fixtures.reminder("Bob Stone", "Parties", Fixtures.date(10), "10:30", "", "", 0, false, "", "", "");
        Fixtures.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartApp.settle();
        assertEquals(at(Fixtures.date(1) + " 10:30"), Fixtures.alarm(NotificationClass.class).triggerAtTime);
        assertEquals("Ann Lee", shared().getString("NAMEFORNOTIFICATION", ""));
    }

    @Test
    public void deletingTheLastReminderCancelsEveryAlarm() {
        long id = Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(3), "10:00", "5551234567", "Hi Ann",
                1, false, "", "", "");
        Fixtures.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartApp.settle();
        // One reminder still arms all four: SMS, event, remind-before and clean-up.
        assertEquals(4, shadowOf(alarms()).getScheduledAlarms().size());

        // The row id is passed as a string extra under dbid1.
        Activity view = StartApp.open(new Intent(Fixtures.app(), ViewReminder.class).putExtra("dbid1", "" + id));
        view.findViewById(R.id.viewdelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        // Removing the only row leaves nothing to arm, so all four are cancelled.
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
    }

    @Test
    public void remindBeforeNotificationOpensTodaysReminders() {
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(3), "10:00", "", "", 1, false, "", "", "");
        // Bob's date is tomorrow with one remind day, so his reminder falls today; Ann's falls on
        // day 2.
        Fixtures.reminder("Bob Ray", "Parties", Fixtures.date(1), "00:00", "", "", 1, false, "", "", "");
        Fixtures.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartApp.settle();
        fire(NotificationClass.class);

        // The title names the reminder stored for the alarm, Ann, while the screen it opens lists
        // Bob, whose remind day is today, followed by an empty Facebook status.
        assertEquals("Ann Lee`s Birthday", shadowOf(notification()).getContentTitle().toString());
        assertEquals("[Bob Ray`s Parties on " + Fixtures.date(1) + ", ]", tap(notification()).toString());
    }

    @Test
    public void eventTimeNotificationNamesItsOwnEventAndShowsTodaysEvents() {
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(3), "10:00", "", "", 1, false, "", "", "");
        Fixtures.reminder("Bob Ray", "Parties", Fixtures.date(2), "09:00", "", "", 0, false, "", "", "");
        // A row kept from before the fcid column, then a yearly one stored with last year's date.
        Fixtures.reminder("Eve Poe", "Office", Fixtures.date(0), "00:00", "", "", 0, false, "", null, "");
        Fixtures.reminder("Cat Doe", "Office", Fixtures.date(0), "00:00", "", "", 0, false, "", "f--9", "Have fun");
        // Today's MM/dd/ plus the current two-digit year minus one, so a yy of 25 gives 24.
        String lastYear = Fixtures.date(0).substring(0, 6) + (Integer.parseInt(Fixtures.format("yy", 0)) - 1);
        Fixtures.reminder("Dan Roe", "Birthday", lastYear, "00:00", "", "", 0, true, "", "", "");
        // No active network, so the Facebook step reports failure in the status line instead of
        // posting.
        shadowOf((ConnectivityManager) Fixtures.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Fixtures.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StartApp.settle();
        fire(MainNotification.class);

        // Bob on day 2 at 09:00 is the earliest event, so the notification names him, while the
        // screen lists today's rows in insertion order, the null-fcid row included and the yearly
        // row under its stored date.
        assertEquals("Bob Ray`s Parties", shadowOf(notification()).getContentTitle().toString());
        assertEquals("[Eve Poe`s Office on " + Fixtures.date(0) + ", Cat Doe`s Office on " + Fixtures.date(0)
                + ", Dan Roe`s Birthday on " + lastYear + ", Network Failure unable to Post in Facebook]",
                tap(notification()).toString());
        // The event alarm is armed again after it fires.
        assertTrue(Fixtures.alarm(MainNotification.class) != null);
    }

    @Test
    public void cleanUpDeletesPastRemindersMovesYearlyOnesAndRearms() {
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.date(-2), "10:00", "", "", 0, false, "", "", "");
        Fixtures.reminder("Bob Ray", "Birthday", Fixtures.date(-2), "10:00", "", "", 0, true, "", "", "");
        long cat = Fixtures.reminder("Cat Doe", "Office", Fixtures.date(4), "08:00", "", "", 0, false, "", "", "");
        // Fired without a boot first, so every alarm checked below was armed by the clean-up
        // itself.
        fire(DeletionClass.class);

        String past = Fixtures.date(-2);
        // Expected new date: the past day's MM/dd/ with next year's two-digit year.
        String nextYear = past.substring(0, 6) + (Integer.parseInt(Fixtures.format("yy", 0)) + 1);
        // Ann, past and not yearly, is gone; Bob, past and yearly, is moved a year on; Cat, in the
        // future, is untouched.
        assertEquals("[Bob Ray|" + nextYear + ", Cat Doe|" + Fixtures.date(4) + "]",
                Fixtures.column("select name||'|'||bdate from remindertable order by name").toString());
        // Cat, now the earliest row, becomes the next clean-up target.
        assertEquals("" + cat, shared().getString("IDFORDELETION", ""));
        assertTrue(Fixtures.alarm(DeletionClass.class) != null);
    }

    @Test
    public void smsGoesToRowsDueThisMinuteAndItsResultIsShown() throws Exception {
        // The rows below use the current minute; waiting past a minute's end keeps them due while
        // the service runs.
        Fixtures.awayFromMinuteEnd();
        Fixtures.reminder("Dan Roe", "Birthday", Fixtures.format("MM/dd/yy", 0), Fixtures.format("HH:mm", 0),
                null, "Happy birthday", 0, false, "", "", "");
        Fixtures.reminder("Ann Lee", "Birthday", Fixtures.format("MM/dd/yy", 0), Fixtures.format("HH:mm", 0),
                "5551234567", "Happy birthday", 0, false, "", "", "");
        Fixtures.reminder("Bob Ray", "Birthday", Fixtures.date(1), "10:00", "5559876543", "Hi Bob", 0, false, "", "", "");
        // Started directly rather than through its alarm; the SMS goes out during startCommand.
        ServiceController<SmsClass> service = Robolectric.buildService(SmsClass.class).create().startCommand(0, 1);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Ann's is the message recorded last: Dan has no number and Bob is due tomorrow.
        assertEquals("5551234567|Happy birthday", sms.getDestinationAddress() + "|" + sms.getText());
        // The bound service already reports Bob, the next row with a number.
        assertEquals("Bob Ray", ((IMyService) service.get().onBind(new Intent())).getName());

        // The radio's result, as the phone reports it.
        Fixtures.app().sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null,
                Activity.RESULT_OK, null, null);
        StartApp.settle();
        // The successful result opens a report screen naming the receiver.
        Intent report = shadowOf(Fixtures.app()).getNextStartedActivity();
        Activity screen = StartApp.open(report);
        assertEquals("MSG SENT TO Ann Lee", ((TextView) screen.findViewById(R.id.reporttv)).getText().toString());
        screen.findViewById(R.id.reportbtn).performClick();
        // Closing the report also stops SmsClass.
        assertTrue(screen.isFinishing());
        assertEquals(SmsClass.class.getName(), shadowOf(Fixtures.app()).getNextStoppedService().getComponent().getClassName());
    }
}
