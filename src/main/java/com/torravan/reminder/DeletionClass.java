/*
 * Runs when the deletion alarm fires: walks every reminder row, and for each whose date and time
 * have passed, deletes it, or for rows with remember_next_year 1, moves its date to the same month
 * and day of next year. Afterwards it rebuilds every alarm through a new AlarmSetter, calling
 * createObjects before onCreate so the preferences are loaded first.
 */
package com.torravan.reminder;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeletionClass extends BroadcastReceiver {

	Cursor c;
	SQLiteDatabase db;
	ReminderDB reminderDB;
	int remnextyr;
	String id;
	AlarmSetter alarmSetter;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("Deletion Class *************************");
		reminderDB = new ReminderDB(context);
		db = reminderDB.getWritableDatabase();
		try {
			String query = "select _id,events,name,phnumber,time,bdate,msg,remember,remember_next_year from remindertable";
			c = db.rawQuery(query, null);
			c.moveToFirst();
			String time, date;
			Date currDate = new Date();
			// This is the four-digit current year as text, such as "2025".
			String year = Calendar.getInstance().get(Calendar.YEAR) + "";
			for (int i = 0; i < c.getCount(); i++) {
				id = c.getString(0);
				time = c.getString(4);
				date = c.getString(5);
				remnextyr = c.getInt(8);

				String fullTime = date + " " + time;
				DateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm");
				Date objDeletionDate = formatter.parse(fullTime);

				// Formatting and re-parsing drops the current time to whole minutes, so both dates
				// compare at minute precision.
				currDate = formatter.parse(formatter.format(currDate));
				currDate.setSeconds(0);
				objDeletionDate.setSeconds(0);

				// MM/dd/yy HH:mm
				if (currDate.compareTo(objDeletionDate) > 0) {

					if (remnextyr != 1) {
						String[] content = { id };
						db.delete("remindertable", "_id=?", content);
						System.out.println("delete called on deletion class");
					} else if (remnextyr == 1) {
						ContentValues values = new ContentValues();
						// The new date keeps month and day and uses the current year's last two
						// digits plus one. For example, "03/14/25" in 2025 becomes "03/14/26".
						String[] dateSplited = date.split("/");
						date = dateSplited[0] + "/" + dateSplited[1] + "/"
								+ (Integer.parseInt(year.substring(year
										.length() - 2, year.length())) + 1);
						values.put("bdate", date);
						String[] elements = { c.getString(0) };
						db.update("remindertable", values, "_id=?", elements);
						System.out.println("UPdate called on deletion class"
								+ date + " id and name " + c.getString(0));
					}

				}
				c.moveToNext();

			}

		} catch (ParseException e) {

		}
		// A parse failure ends the loop early, leaving later rows unchanged, but the cursor still
		// closes and the alarms are still rebuilt.
		c.close();
		db.close();

		alarmSetter = new AlarmSetter();
		alarmSetter.createObjects(context);
		alarmSetter.onCreate(context);

	}
}
