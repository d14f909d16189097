/*
 * Test helpers shared by the reminder tests: rows go into remindertable through the app's own
 * ReminderDB so they are stored as the app stores them, dates use the MM/dd/yy form the app keeps,
 * and list and alarm state is read back through Robolectric shadows. PhoneContacts answers the
 * three contacts queries the app makes from a static people table, which contacts fills before a
 * screen opens.
 */
package com.torravan.reminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Application;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Data that the tests make, and the phone's parts that Robolectric lacks. */
class Fixtures {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SQLiteDatabase db() {
        // Each call opens a fresh helper and connection; callers close what they get.
        return new ReminderDB(app()).getWritableDatabase();
    }

    /** Inserts a reminder through the app's own ReminderDB. */
    static long reminder(String name, String event, String date, String time, String group, String fcid) {
        // Short form: no number or message, no remind days, not yearly and an empty fmsg.
        return reminder(name, event, date, time, "", "", 0, false, group, fcid, "");
    }

    static long reminder(String name, String event, String date, String time, String number, String msg,
                         int remind, boolean everyYear, String group, String fcid, String fmsg) {
        SQLiteDatabase db = db();
        long id = new ReminderDB(app()).insert(db, event, name, date, time, number, msg, remind, everyYear, group, fcid, fmsg);
        // Closed at once, so no test connection stays open while the app works.
        db.close();
        return id;
    }

    /** Today plus the given days, as the app stores dates. */
    static String date(int days) {
        // Adds whole 24-hour spans to now: date(-2) is two days back and date(0) is today.
        return format("MM/dd/yy", days * 24L * 60 * 60 * 1000);
    }

    static String format(String pattern, long fromNow) {
        // A new SimpleDateFormat per call, in the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + fromNow));
    }

    /** Waits into the next minute when this one is about to end, so "due now" stays true. */
    static void awayFromMinuteEnd() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // From second 55 the sleep lands one second into the next minute: at 57 it sleeps 4 s and
        // wakes at second 1.
        if (second >= 55) {
            Thread.sleep((61 - second) * 1000L);
        }
    }

    static List<String> column(String sql, String... args) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(sql, args);
        List<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            // Only the first column of each row is kept, which is why the queries join fields with
            // '|'; a null column gives null.
            values.add(c.getString(0));
        }
        c.close();
        db.close();
        return values;
    }

    /** The scheduled alarm that starts the given class, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> target) {
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Matches the receiver class named in the alarm's saved intent; the first match wins.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(target.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Taps a time button and sets the time in the picker dialog that it opens. */
    static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drained so the time listener has updated the button before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each list row as the app draws it: its name line and date line. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // An unset adapter yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(text(row(list, i), R.id.lvaname) + " " + text(row(list, i), R.id.lvadate));
        }
        return rows;
    }

    static View row(ListView list, int position) {
        // A new row view is made on each call because no view is passed in to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Registers the phone's contacts: rows of id, name, number and birthday (or null). */
    static void contacts(String[]... people) {
        // The table must be set before create, because the provider serves whatever people holds
        // when queried; it stays set for later queries.
        PhoneContacts.people = people;
        // Registering under the contacts authority routes the app's contacts queries to this
        // provider.
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
    }

    /** The phone's contacts provider, answering the queries the app makes. */
    public static class PhoneContacts extends ContentProvider {
        static String[][] people = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            MatrixCursor cursor;
            // Phone numbers: every person as number, name and contact id, which feed the name
            // completion.
            if (path.startsWith("/data/phones")) {
                cursor = new MatrixCursor(new String[]{"data1", "display_name", "contact_id"});
                for (String[] p : people) {
                    cursor.addRow(new Object[]{p[2], p[1], p[0]});
                }
            } else if (path.startsWith("/phone_lookup/")) {
                // Lookup by the number in the last path segment with dashes ignored on both sides,
                // so 5551234567 finds 555-123-4567.
                cursor = new MatrixCursor(new String[]{"_id", "display_name"});
                for (String[] p : people) {
                    if (p[2].replace("-", "").equals(uri.getLastPathSegment().replace("-", ""))) {
                        cursor.addRow(new Object[]{p[0], p[1]});
                    }
                }
            } else if (path.equals("/data")) {
                // display name, contact id, start date, event type, start date
                cursor = new MatrixCursor(projection);
                // People without a birthday are left out, and 3 is the contacts event type for a
                // birthday; the projection must name five columns or addRow rejects the row.
                for (String[] p : people) {
                    if (p[3] != null) {
                        cursor.addRow(new Object[]{p[1], p[0], p[3], "3", p[3]});
                    }
                }
            } else {
                // Any other query gets null, meaning no cursor.
                return null;
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates are ignored, so nothing written through this provider
            // is kept.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
