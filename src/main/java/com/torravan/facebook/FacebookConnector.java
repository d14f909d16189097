/*
 * Wraps a Facebook client whose access token lives in a private preferences file: the constructor
 * reads the token back, login stores it once the session is valid and reports the outcome through
 * SessionEvents, and logout wipes it before the client's own logout runs. FriendList asks the
 * client for the friend list with birthdays and writes or refreshes rows in remindertable through
 * ReminderDB, keyed by an "f--" id. postMessageOnFriendsWall posts to a feed. Both requests rely
 * on the token restored or stored here, so a connector built from a context alone works only after
 * an earlier sign-in saved one.
 */
package com.torravan.facebook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.facebook.android.Facebook;
import com.torravan.reminder.ReminderDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Signs in to Facebook, imports friends' birthdays into remindertable and posts on friends'
 * walls. The session is saved after sign-in and restored when a connector is built, so a
 * connector made without an activity (at an alarm) uses the session of an earlier sign-in.
 * Logging out ends the saved session too.
 */
public class FacebookConnector {

    /**
     * Name of the preferences file that holds only the saved token, which is why logout can clear
     * the whole file.
     */
    private static final String SESSION = "FACEBOOKSESSION";
    private static final String ACCESS_TOKEN = "access_token";

    private Facebook facebook;
    private Activity activity;
    private Context context;
    private String[] permissions;

    public FacebookConnector(String appId, Context context, String[] permissions) {
        this(appId, null, context, permissions);
    }

    public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
        // The anonymous subclass hooks logout, so the saved token is cleared whoever calls it; the
        // clear is committed before the client's own logout runs.
        this.facebook = new Facebook(appId) {
            @Override
            public String logout(Context context) throws MalformedURLException, IOException {
                session().edit().clear().commit();
                return super.logout(context);
            }
        };
        this.activity = activity;
        this.context = context;
        this.permissions = permissions;
        // Restores any saved token; with none saved the key yields null, so isSessionValid stays
        // false until a sign-in succeeds.
        facebook.setAccessToken(session().getString(ACCESS_TOKEN, null));
    }

    public Facebook getFacebook() {
        return facebook;
    }

    /**
     * Signing in needs a screen to ask on, so a connector without an activity can only use a
     * saved session.
     */
    public void login() {
        // Authorization is tried only when the restored token is not valid and there is a screen
        // to show it on.
        if (!facebook.isSessionValid() && activity != null) {
            facebook.authorize(activity, permissions);
        }
        // The token is written back only for a valid session, and exactly one of the two
        // SessionEvents calls runs, which also drops every waiting listener.
        if (facebook.isSessionValid()) {
            session().edit().putString(ACCESS_TOKEN, facebook.getAccessToken()).commit();
            SessionEvents.onLoginSuccess();
        } else {
            SessionEvents.onLoginError("Not signed in to Facebook");
        }
    }

    /**
     * Inserts a "Birthday" reminder for each friend whose birthday (MM/dd or MM/dd/yyyy) is
     * shared, dated this year or next year when it is already past. A friend imported before
     * (same fcid) is updated only when update is true.
     */
    public void FriendList(String remindBefore, String time, String fMsg, String everyYear, boolean update)
            throws IOException, JSONException {
        Bundle params = new Bundle();
        params.putString("fields", "id,name,birthday");
        // optJSONArray yields null when the reply has no data array, which ends the import before
        // the database is opened.
        JSONArray friends = new JSONObject(facebook.request("me/friends", params, "GET")).optJSONArray("data");
        if (friends == null) {
            return;
        }
        ReminderDB reminderDB = new ReminderDB(context);
        SQLiteDatabase db = reminderDB.getWritableDatabase();
        // Dates are stored with two-digit years: the current year is reduced mod 100 and
        // zero-padded so the built string fits this MM/dd/yy pattern.
        DateFormat formatter = new SimpleDateFormat("MM/dd/yy");
        Date currDate = new Date();
        int year = Calendar.getInstance().get(Calendar.YEAR) % 100;
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = friends.getJSONObject(i);
            // A friend without a shared birthday gives an empty string, which splits into one part
            // and is skipped; a year part, when present, is dropped.
            String[] birthday = friend.optString("birthday").split("/");
            if (birthday.length < 2) {
                continue;
            }
            String monthDay = birthday[0] + "/" + birthday[1] + "/";
            String dbDate = monthDay + String.format("%02d", year);
            try {
                // The parsed date is midnight of that day while currDate carries the current time,
                // so a birthday falling today also counts as past and is dated next year; a
                // birthday of 01/10 read on 03/04 becomes 01/10 of the next year.
                if (formatter.parse(dbDate).compareTo(currDate) < 0) {
                    dbDate = monthDay + String.format("%02d", year + 1);
                }
            } catch (ParseException e) {
                // Parts the pattern cannot read, such as non-numeric text, skip only that friend.
                continue;
            }
            String fcid = "f--" + friend.getString("id");
            // A row already carrying this fcid means the friend was imported before; only the
            // count is needed, so the cursor is closed at once.
            Cursor c = db.query(ReminderDB.REMINDER_TABLE, new String[]{"_id"}, ReminderDB.FCID + "=?",
                    new String[]{fcid}, null, null, null);
            boolean imported = c.getCount() > 0;
            c.close();
            if (!imported) {
                // The phone number and message are stored empty and the group is fixed to
                // "facebook friends"; remindBefore must hold an integer, or a
                // NumberFormatException ends the import.
                reminderDB.insert(db, "Birthday", friend.optString("name"), dbDate, time, "", "",
                        Integer.parseInt(remindBefore), Boolean.parseBoolean(everyYear), "facebook friends", fcid, fMsg);
            } else if (update) {
                // The update keeps the stored name, event and group and rewrites only the date,
                // time, reminder settings and message.
                ContentValues values = new ContentValues();
                values.put(ReminderDB.BDATE, dbDate);
                values.put(ReminderDB.TIME, time);
                values.put(ReminderDB.REMEMBER, Integer.parseInt(remindBefore));
                values.put(ReminderDB.REMEMBER_NEXT_YEAR, Boolean.parseBoolean(everyYear));
                values.put(ReminderDB.FMSG, fMsg);
                db.update(ReminderDB.REMINDER_TABLE, values, ReminderDB.FCID + "=?", new String[]{fcid});
            }
        }
        db.close();
    }

    public void postMessageOnFriendsWall(String msg, String id) throws IOException {
        Bundle params = new Bundle();
        params.putString("message", msg);
        // The id names the target profile, so "1234" posts to "1234/feed"; the reply is not read.
        facebook.request(id + "/feed", params, "POST");
    }

    /**
     * Every read and write of the token goes through this file, opened in private mode from the
     * connector's context.
     */
    private SharedPreferences session() {
        return context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
    }
}
