/*
 * Receives an alarm broadcast and posts a reminder notification, titled with a name and event read
 * from the "SHAREDVALUES" preferences. Before posting, it scans every row of the reminder table.
 * For each Facebook row ("f--<id>" key) that has a wall message and falls due in the current
 * minute, it posts that message to the friend's wall, and it records on the notification's intent
 * whether the network was up. The intent opens ReminderNotification marked as the main
 * notification. Afterwards it hands the context to AlarmSetter, calling createObjects and then
 * onCreate.
 */
package com.torravan.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainNotification extends BroadcastReceiver {

    NotificationManager objNotificationManagr;
    Notification objNote;
    /**
     * These fields are overwritten with each table row in turn, so after the loop they hold the
     * last row's values.
     */
    String name, number, msg, events, fmsg, fcid;
    int rem, remnextyr;
    SQLiteDatabase db;
    Cursor c;
    ReminderDB reminderDB;
    AlarmSetter alarmSetter;
    SharedPreferences intentValuesSharedPreferences, intentDatasSharedPreferences;
    int REQUEST_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Notification Class *************************");
        intentDatasSharedPreferences =
                context.getSharedPreferences("SHAREDVALUES", Context.MODE_PRIVATE);
        // The stored request id plus one becomes the notification id, so a missing value gives 2;
        // this receiver only reads the value and never writes it back.
        REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 1) + 1;
        reminderDB = new ReminderDB(context.getApplicationContext());
        db = reminderDB.getWritableDatabase();
        intentValuesSharedPreferences =
                context.getSharedPreferences("SHAREDVALUES", Context.MODE_PRIVATE);
        // This local name shadows the field: the notification title uses this preference value,
        // while the loop writes each row's name into this.name.
        String name = intentValuesSharedPreferences.getString("NAMEFORMAINNOTIFICATION", "");
        events = intentValuesSharedPreferences.getString("EVENTSFORMAINNOTIFICATION", "");
        // The preference value is replaced by the first row's fmsg as soon as the loop reads a
        // row.
        fmsg = intentValuesSharedPreferences.getString("FACEBOOKMSGFORMAINNOTIFICATION", "");
        objNotificationManagr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int icon = R.drawable.notification;
        CharSequence tickerText = name + "`s " + events;
        long when = System.currentTimeMillis();
        objNote = new Notification(icon, tickerText, when);
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        objNote.flags = Notification.FLAG_AUTO_CANCEL;
        //for sound and vibration
        objNote.defaults |= Notification.DEFAULT_SOUND;
        objNote.defaults |= Notification.DEFAULT_VIBRATE;
        Intent objIntentNotification = new Intent(context, ReminderNotification.class);
        objIntentNotification.putExtra("isMainNotification", true);
        try {
            // The column order sets the indexes used in the loop, e.g. index 5 is bdate and index
            // 9 is fcid.
            String sqlquery = "select _id,events,name,phnumber,time,bdate,msg,remember,remember_next_year,fcid,fmsg from remindertable";
            c = db.rawQuery(sqlquery, null);
            c.moveToFirst();
            Date currDate = new Date();
            DateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm");
            // Formatting and parsing again drops the seconds and milliseconds, so 14:30:47 becomes
            // 14:30:00 and can equal a row's due minute exactly.
            currDate = formatter.parse(formatter.format(currDate));
            currDate.setSeconds(0);
            // The cursor moves forward at the bottom of each pass, even when a row threw, so every
            // row is visited once.
            for (int i = 0; i < c.getCount(); i++) {
                try {
                this.name = c.getString(2);
                number = c.getString(3);
                String time = c.getString(4);
                String tDate = c.getString(5);
                msg = c.getString(6);
                rem = c.getInt(7);
                remnextyr = c.getInt(8);
                fcid = c.getString(9);
                fmsg = c.getString(10);

                // bdate and time are joined, e.g. "04/15/24" and "09:30" become "04/15/24 09:30"
                // for the minute-precision formatter.
                tDate += " " + time;
                // A row whose bdate and time do not fit "MM/dd/yy HH:mm" throws ParseException,
                // and the catch below skips just that row.
                Date objSmsDate = formatter.parse(tDate);
                // For rows with remember_next_year set to 1 the stored year is replaced by the
                // current one; getYear and setYear both count from 1900, so the values match.
                if (remnextyr == 1)
                    objSmsDate.setYear(Calendar.getInstance().getTime().getYear());
                objSmsDate.setSeconds(0);
                String fid[] = {"", ""};
                String id = "";
                try {
                    // "f--12345" splits into {"f", "12345"}; a key without "--" throws at fid[1],
                    // leaving id empty and fid holding the whole key; a null fcid throws
                    // NullPointerException and the outer catch skips that row.
                    fid = fcid.split("--");
                    id = fid[1];
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                if (fid[0].equals("f") && fmsg.length() > 0) {
                    // The post happens only when the row's date and time match the current minute
                    // exactly.
                    if (currDate.compareTo(objSmsDate) == 0) {
                        FacebookConnectorLocal fbc = new FacebookConnectorLocal(context.getApplicationContext());
                        fbc.facebookAction(FacebookConnectorLocal.POSTONFRIENDSWALL, fmsg, id);
                        System.out.println("Done Posting Hurray !!!!!!!!!!!!!!!!!!!");
                    }

                    // The extra depends only on whether the network is up when the broadcast
                    // arrives, for every Facebook row with a message whether due or not; a later
                    // such row overwrites an earlier one.
                    if (isNetworkAvailable(context) && fid[0].equals("f"))
                        objIntentNotification.putExtra("facebookNotification", "Posted in Facebook Successfully");
                    else if (fid[0].equals("f"))
                        objIntentNotification.putExtra("facebookNotification", "Network Failure unable to Post in Facebook");

                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The database is closed before the notification is built, whether or not the scan threw.
        db.close();


        objIntentNotification.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, the PendingIntent for this target is reused
        // and its extras are replaced with this intent's.
        PendingIntent objPending = PendingIntent.getActivity(context, 0,
                objIntentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        objNote.setLatestEventInfo(context, name + "`s " + events, "Go Get Required Things",
                objPending);
        // A notification posted with an id that is already showing replaces the shown one.
        objNotificationManagr.notify(REQUEST_ID, objNote);
        alarmSetter = new AlarmSetter();
        alarmSetter.createObjects(context);
        // Alarms are re-armed only after the notification is posted; AlarmSetter gets the same
        // context through createObjects and then onCreate.
        alarmSetter.onCreate(context);
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ne = connectivity.getActiveNetworkInfo();
        boolean conn = false;
        if (ne != null) {
            if (ne.isAvailable() && ne.isConnected())
                conn = true;
        }
        return conn;
    }
}
