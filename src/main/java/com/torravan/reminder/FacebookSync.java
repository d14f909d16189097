/*
 * Imports birthdays into the reminder table from one of two sources, chosen by the "type" extra of
 * the starting intent: "facebook" for Facebook friends or "contacts" for the phone's contacts. The
 * user picks a reminder time, how far ahead to be reminded, whether to repeat each year and
 * whether to update existing rows, and for Facebook can add a wall message. The sync button checks
 * these inputs first. The Facebook path then runs the connector's friend sync on a worker thread
 * and closes the screen through a Handler. The contacts path reads contact birthdays on the spot,
 * turns each into the next MM/dd/yy occurrence, and inserts or updates rows keyed "c--<contactId>"
 * before closing the screen.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FacebookSync extends Activity {

    private Button time;
    private Button sync;
    private Spinner remindBefore;
    private EditText facebookMsg;
    private CheckBox postOnWall;
    private ArrayAdapter<CharSequence> reminderAdapter;
    ProgressDialog progress;
    private FacebookConnectorLocal fb;
    /**
     * Starts at the current moment, so the picker first opens on the current hour and minute;
     * afterwards it holds the last picked hour and minute.
     */
    private Date timeDate = new Date();
    private DateFormat timeDateFormat = new SimpleDateFormat("HH:mm");
    private CheckBox everyYear;
    private CheckBox update;
    /**
     * Contact ids already stored with a "c" key, filled while the first contact row is read; it
     * decides whether each contact is updated or inserted.
     */
    ArrayList<String> fcidList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both later branches compare this value to "facebook" and "contacts", so it selects the
        // connector, the button look and the sync path.
        final String type = intent.getStringExtra("type");
        setContentView(R.layout.facebook);
        fcidList = new ArrayList<String>();
        time = (Button) findViewById(R.id.timefacebook);
        sync = (Button) findViewById(R.id.sync);
        remindBefore = (Spinner) findViewById(R.id.remaindbeforefacebook);
        facebookMsg = (EditText) findViewById(R.id.msgtextfacebook);
        postOnWall = (CheckBox) findViewById(R.id.postonfacebook);
        update = (CheckBox) findViewById(R.id.update);
        everyYear = (CheckBox) findViewById(R.id.everyearfacebook);
        if (type.equals("facebook")) {
            // The connector exists only for the "facebook" type; the worker thread and
            // onActivityResult both call through it.
            fb = new FacebookConnectorLocal(getApplicationContext(), this);
        }

        reminderAdapter = new ArrayAdapter<CharSequence>(this, R.layout.spinner_dropdownlist_color);
        progress = new ProgressDialog(this);
        progress.setMessage("Loading Please Wait....");

        // The spinner position, not the label, is what gets stored: "Same Day" is 0, "3 Days" is 3
        // and "1 Week" is 7.
        reminderAdapter.add("Same Day");
        reminderAdapter.add("1 Day");
        reminderAdapter.add("2 Days");
        reminderAdapter.add("3 Days");
        reminderAdapter.add("4 Days");
        reminderAdapter.add("5 Days");
        reminderAdapter.add("6 Days");
        reminderAdapter.add("1 Week");


        remindBefore.setAdapter(reminderAdapter);


        time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the hour and minute held in timeDate, and the false argument
                // asks for a 12-hour display rather than 24-hour.
                new TimePickerDialog(FacebookSync.this, timeSetListener, timeDate.getHours(), timeDate.getMinutes(), false).show();
            }
        });

        if (type.equals("contacts")) {
            // The wall checkbox is hidden and never checked for contacts, so the empty-message
            // check in the sync handler cannot stop a contacts sync.
            postOnWall.setVisibility(View.GONE);
            sync.setBackgroundDrawable(getResources().getDrawable(R.drawable.contactsync));
        }

        postOnWall.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The message box is shown only while wall posting is checked.
                if (isChecked)
                    facebookMsg.setVisibility(View.VISIBLE);
                else
                    facebookMsg.setVisibility(View.GONE);
            }
        });


        sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "Time" is the button's label until the time listener replaces it with "HH:mm",
                // so this check means no time was picked yet.
                if (time.getText().toString().equalsIgnoreCase("Time")) {
                    Toast.makeText(FacebookSync.this, "Please set time to remind", Toast.LENGTH_SHORT).show();
                } else if (!isNetworkAvailable() && type.equals("facebook")) {
                    Toast.makeText(FacebookSync.this, "Your internet is not active", Toast.LENGTH_SHORT).show();
                } else if (postOnWall.isChecked() && facebookMsg.getText().length() <= 0) {
                    Toast.makeText(FacebookSync.this, "Please Enter msg to post on wall", Toast.LENGTH_SHORT).show();
                } else {
                    progress.show();
                    if (type.equals("facebook")) {
                        progress.setMessage("Syncing with facebook \n please wait...");
                        progress.show();
                        // The Handler is created inside the click callback, which runs on the UI
                        // thread, so handleMessage also runs there, where dismissing the dialog
                        // and finishing are allowed.
                        final Handler hr = new Handler() {
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 0:
                                        // Disabling the button stops a second tap from starting
                                        // another sync before finish() takes effect.
                                        sync.setEnabled(false);
                                        Toast.makeText(FacebookSync.this, "Sync finished some of your friend`s birthdays may not be shown due to facebook privacy settings", Toast.LENGTH_LONG).show();
                                        progress.dismiss();
                                        finish();
                                }
                            }
                        };
                        // The friend sync runs off the UI thread; the Handler brings its
                        // completion back to the UI thread.
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    // The reminder offset goes as its position text, e.g. "3"; the
                                    // time goes as "HH:mm"; yearly repetition goes as "true" or
                                    // "false"; the update flag goes as a boolean.
                                    fb.facebookAction(FacebookConnectorLocal.SYNCFRIENDS, remindBefore.getSelectedItemPosition() + "", time.getText().toString(), facebookMsg.getText().toString(),
                                            everyYear.isChecked() + "", update.isChecked());
                                } finally {
                                    // The message is sent from finally, so the dialog closes and
                                    // the screen finishes even when facebookAction throws.
                                    hr.sendEmptyMessage(0);
                                }
                            }
                        };
                        t.start();
                    } else if (type.equals("contacts")) {
                        // The contacts sync runs in full inside this click, on the UI thread,
                        // before the screen finishes.
                        Cursor cur = getContactsBirthdays();
                        Date currDate = new Date();
                        // bdate is stored in this MM/dd/yy form; MainNotification later joins it
                        // with the time and parses it as "MM/dd/yy HH:mm".
                        DateFormat formatter = new SimpleDateFormat("MM/dd/yy");
                        ReminderDB reminderDB = new ReminderDB(getApplicationContext());
                        SQLiteDatabase db = reminderDB.getWritableDatabase();
                        if (cur != null) {
                            while (cur.moveToNext()) {
                                String name = cur.getString(0);
                                String contactId = cur.getString(1);

                                String bDay = cur.getString(2);
                                String bType = cur.getString(3);
                                System.out.println(cur.getString(4) + "*********");
                                String[] columns = {ReminderDB.FCID};

                                // On the first contact row only, the distinct FCID values of the
                                // reminder table are read into fcidList, so each later row can be
                                // checked against the contacts already stored.
                                if (cur.getPosition() == 0) {
                                    Cursor c = db.query(true, ReminderDB.REMINDER_TABLE, columns, null, null, null, null, null, null);
                                    c.moveToFirst();
                                    if (c.getCount() > 0) {
                                        do {
                                            String fid[] = {"", ""};

                                            try {
                                                // "c--42" splits into {"c", "42"}; a null FCID
                                                // throws NullPointerException, which is caught and
                                                // leaves fid as {"", ""}.
                                                fid = c.getString(0).split("--");
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }
                                            // Only keys marked "c" are phone contacts; keys with
                                            // any other prefix, such as Facebook's "f", are not
                                            // collected.
                                            if (fid[0].equals("c"))
                                                fcidList.add(fid[1]);

                                            if (c.isLast())
                                                c.close();
                                        } while (c.moveToNext());
                                    } else
                                        c.close();
                                }

                                // Rows without a date or without an event type are skipped.
                                if (bDay != null && bType != null) {

                                    try {
                                        Log.d("sync", "Name:" + name + " ID: " + contactId + " Birthday: " + bDay + " type" + bType);


                                        // The date is split on "/" or "-", and the last two parts
                                        // become month and day, e.g. "1990-04-15" and the
                                        // year-less "--04-15" both give "04/15".
                                        // Other shapes leave bday null, or throw
                                        // ArrayIndexOutOfBounds, which is caught below; either way
                                        // that contact is skipped.
                                        String[] bday = null;
                                        if (bDay.contains("/"))
                                            bday = bDay.split("/");
                                        else if (bDay.contains("-"))
                                            bday = bDay.split("-");

                                        if (bday != null) {
                                            System.out.println("month " + bday[bday.length - 2] + " day " + bday[bday.length - 1]);
                                            String dbDate = bday[bday.length - 2] + "/" + bday[bday.length - 1];
                                            if (!dbDate.equals("null")) {
                                                // The two-digit current year is appended, so year
                                                // 2024 turns "04/15" into "04/15/24".
                                                String currYear = Calendar.getInstance().get(Calendar.YEAR) + "";
                                                dbDate += "/" + currYear.substring(currYear.length() - 2, currYear.length());
                                                try {
                                                    // The parsed date falls at midnight and currDate
                                                    // holds the current time, so a birthday that is
                                                    // today also counts as past; a past date moves to
                                                    // next year, e.g. "04/15/24" becomes "04/15/25".
                                                    if (formatter.parse(dbDate).compareTo(currDate) < 0) {
                                                        int yr = Integer.parseInt(currYear.substring(currYear.length() - 2, currYear.length()));
                                                        dbDate = dbDate.substring(0, 5) + "/" + (yr + 1);
                                                    }
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                // A contact already stored is rewritten only when
                                                // "update" is checked, a new contact is inserted,
                                                // and a stored contact with "update" unchecked is
                                                // left alone.
                                                if (fcidList.contains(contactId) && update.isChecked()) {
                                                    ContentValues values = new ContentValues();
                                                    values.put(ReminderDB.BDATE, dbDate);
                                                    values.put(ReminderDB.TIME, time.getText().toString());
                                                    values.put(ReminderDB.REMEMBER, remindBefore.getSelectedItemPosition());
                                                    values.put(ReminderDB.REMEMBER_NEXT_YEAR, everyYear.isChecked());
                                                    // Contact reminders carry no wall message, so
                                                    // updating one also clears fmsg.
                                                    values.put(ReminderDB.FMSG, "");
                                                    String[] whereArgsWithOneValue = new String[1];
                                                    // The row is matched by the same "c--" key that
                                                    // insert writes, e.g. "c--42".
                                                    whereArgsWithOneValue[0] = "c--" + contactId;
                                                    db.update(ReminderDB.REMINDER_TABLE, values, ReminderDB.FCID + "=?", whereArgsWithOneValue);

                                                } else if (!fcidList.contains(contactId)) {
                                                    // Each new contact row gets the event "Birthday", an
                                                    // empty phone number and message, the group "phone
                                                    // contacts" and the key "c--<contactId>".
                                                    reminderDB.insert(db, "Birthday", name, dbDate, time.getText().toString(), "", "", remindBefore.getSelectedItemPosition(), everyYear.isChecked(), "phone contacts", "c--" + contactId, "");
                                                }
                                            }
                                        }
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // The cursor, the database and then the helper are closed after the loop,
                        // including when no contact had a birthday.
                        if (cur != null) {
                            cur.close();
                        }
                        if (db != null) {
                            db.close();
                        }
                        if (reminderDB != null) {
                            reminderDB.close();
                        }

                        progress.dismiss();
                        sync.setEnabled(false);
                        if (type.equals("contacts"))
                            Toast.makeText(FacebookSync.this, "Contacts synced", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Copies the picked hour and minute into timeDate and writes them on the time button as
     * "HH:mm", e.g. 7:05 PM shows as "19:05"; the sync handler reads the time from that label.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    timeDate.setHours(hourOfDay);
                    timeDate.setMinutes(minute);
                    time.setText(timeDateFormat.format(timeDate.getTime()));
                }
            };

    /**
     * Returns one row per birthday event, with columns in the order the sync loop reads them: 0
     * name, 1 contact id, 2 start date, 3 DATA2 (the event's type) and 4 DATA1 (the event's date
     * again).
     */
    private Cursor getContactsBirthdays() {

        Uri uri = ContactsContract.Data.CONTENT_URI;

        // Name, contact id, event date and event type
        String[] projection =
                {
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Event.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Event.START_DATE,
                        ContactsContract.Data.DATA2,
                        ContactsContract.Data.DATA1
                };

        // Make sure we have a birthday and that its a birthday
        String where =
                ContactsContract.Data.MIMETYPE + "= ? AND " +
                        ContactsContract.CommonDataKinds.Event.TYPE + "=" +
                        ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
        String[] selectionArgs =
                {ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                };

        // Order by birth date
        String sortOrder = ContactsContract.CommonDataKinds.Event.START_DATE;
        // managedQuery ties the cursor to this activity's lifecycle, and the result is sorted by
        // the date text.
        return managedQuery(uri, projection, where, selectionArgs, sortOrder);
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected; no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ne = connectivity.getActiveNetworkInfo();
        boolean conn = false;
        if (ne != null) {
            if (ne.isAvailable() && ne.isConnected())
                conn = true;
        }
        return conn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the activity started for Facebook login are passed to the connector, which
        // exists only when the type is "facebook".
        fb.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
