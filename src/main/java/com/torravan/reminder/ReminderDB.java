/*
 * Opens the "REMINDER.db" SQLite database at version 2 with two tables. remindertable holds one
 * row per reminder: the event, name, MM/dd/yy date, time, phone number, message, reminder offset,
 * yearly flag, group, source key and wall message. widgettable links a widget id to a reminder id.
 * The two insert helpers write into a database the caller has already opened, and the caller also
 * closes it.
 */
package com.torravan.reminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ReminderDB extends SQLiteOpenHelper {

    public static final String REMINDER_TABLE = "remindertable";
    public static final String WIDGET_TABLE = "widgettable";
    public static final String REMINDER_ID = "reminder_id";
    public static final String NAME = "name";
    public static final String EVENTS = "events";
    public static final String BDATE = "bdate";
    public static final String TIME = "time";
    public static final String PHNUMBER = "phnumber";
    public static final String MSG = "msg";
    public static final String REMEMBER = "remember";
    public static final String REMEMBER_NEXT_YEAR = "remember_next_year";
    public static final String GROUPS = "groups";
    public static final String FCID = "fcid";
    public static final String FMSG = "fmsg";
    public static final String WIDGET_ID = "widgetid";

    public ReminderDB(Context context) {
        // Version 2 makes the helper call onUpgrade for files created at version 1 and onCreate
        // for new files.
        super(context, "REMINDER.db", null, 2);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; _FCID is the source key, such
     * as "c--42" for a phone contact.
     */
    public long insert(SQLiteDatabase _db, String _events, String _name, String _date, String _time, String _phnumber, String _msg,
                       int rememberb4, boolean _remembernextyear, String _groups, String _FCID, String _fMsg) {
        ContentValues values = new ContentValues();
        values.put(ReminderDB.EVENTS, _events);
        values.put(ReminderDB.NAME, _name);
        values.put(ReminderDB.BDATE, _date);
        values.put(ReminderDB.TIME, _time);
        values.put(ReminderDB.REMEMBER, rememberb4);
        // A boolean stored through ContentValues lands in SQLite as 1 or 0; MainNotification reads
        // it with getInt and compares it to 1.
        values.put(ReminderDB.REMEMBER_NEXT_YEAR, _remembernextyear);
        values.put(ReminderDB.PHNUMBER, _phnumber);
        values.put(ReminderDB.MSG, _msg);
        values.put(ReminderDB.GROUPS, _groups);
        values.put(ReminderDB.FCID, _FCID);
        values.put(ReminderDB.FMSG, _fMsg);
        long id = _db.insert(ReminderDB.REMINDER_TABLE, null, values);
        return id;
    }

    /**
     * Links a widget to a reminder; both ids are stored as text, and the return value is the new
     * row id or -1.
     */
    public long insert_into_widgettable(SQLiteDatabase _db, String _widget_id, String _reminder_id) {
        ContentValues values = new ContentValues();
        values.put(ReminderDB.WIDGET_ID, _widget_id);
        values.put(ReminderDB.REMINDER_ID, _reminder_id);
        long id = _db.insert(ReminderDB.WIDGET_TABLE, null, values);
        return id;
    }

    @Override
    public void onCreate(SQLiteDatabase _db) {
        // _id is filled automatically; the other columns follow this order, and PHNUMBER has
        // integer affinity although insert passes it as a String.
        String create_reminder_table = "create table IF NOT EXISTS remindertable(_id integer primary key " +
                "autoincrement" + "," + ReminderDB.EVENTS + " text," + ReminderDB.NAME + " text," +
                ReminderDB.BDATE + " text," +
                ReminderDB.TIME + " text," +
                ReminderDB.PHNUMBER + " integer," + ReminderDB.MSG + " text," +
                ReminderDB.REMEMBER + " integer," +
                ReminderDB.REMEMBER_NEXT_YEAR + " integer," + ReminderDB.GROUPS + " text,"
                + ReminderDB.FCID + " text," + ReminderDB.FMSG + " text" + ");";
        _db.execSQL(create_reminder_table);
        String create_widget_table = "create table IF NOT EXISTS widgettable(_id integer primary key " +
                "autoincrement" + "," + ReminderDB.WIDGET_ID + " text," + ReminderDB.REMINDER_ID + " text" + ");";
        _db.execSQL(create_widget_table);

    }

    /**
     * No table is dropped, whatever the log says: widgettable is created if it is absent, the
     * version is set, and onCreate's IF NOT EXISTS statements leave existing tables and rows
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " +
                _oldVersion + " to " +
                _newVersion + ", which will destroy all old data");
        String create_widget_table = "create table IF NOT EXISTS widgettable(_id integer primary key " +
                "autoincrement" + "," + ReminderDB.WIDGET_ID + " text," + ReminderDB.REMINDER_ID + " text" + ");";
        _db.execSQL(create_widget_table);
        _db.setVersion(_newVersion);
        onCreate(_db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

}
