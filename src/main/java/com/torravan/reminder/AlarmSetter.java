/*
 * Scans every reminder row on a background thread and keeps, across rows, the earliest future date
 * for four kinds of alarm: an SMS send at the event time, a main notification at the event time,
 * an advance reminder a set number of days earlier, and a deletion one day after the event. Only
 * when the loop reaches the last row does it write the chosen rows' details into the
 * "SHAREDVALUES" preferences and schedule one RTC_WAKEUP alarm per kind. Request codes come from a
 * counter stored in those preferences, plus an offset of 0, 100000, 200000 or 300000 for each
 * kind. createObjects must run before onCreate, because onCreate's thread uses the preferences
 * object that createObjects assigns. When the table is empty, cancelAlaram clears the alarms
 * instead.
 */
package com.torravan.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmSetter {

	Cursor c;
	Context context;
	String id, events, name, number, msg;
	SQLiteDatabase db;
	ReminderDB bDayDB;
	PendingIntent smsPI, notificationPI, deletionPI, mainNotificationPI;
	AlarmManager amSMS, amNotification, amDeletion, amMainNotification;
	/**
	 * The objTemp* dates hold the earliest candidate found so far for each alarm kind. They are
	 * fields that onCreate never resets, so on a reused instance they carry over into the next
	 * run.
	 */
	Date objReminderDate, objTempReminderDate, objSmsDate, objTempSmsDate,
			objDeleteReminder, objTempDeleteReminder,
			objTempMainNotificationDate;
	SharedPreferences intentDatasSharedPreferences;
	/**
	 * rem is the number of days before the event for the advance reminder. A remnextyr of 1 makes
	 * the event date take the current year.
	 */
	int rem, remnextyr, REQUEST_ID;
	String nameDuplicateReminder, eventsDuplicateReminder,
			nameDuplicateSms, msgDuplicateSms, numberDuplicateSms,
			idDuplicateDeletion, nameDuplicateNotification,
			eventsDuplicateNotication, fcid, fcidDuplicateNotication, fmsg,
			msgDuplicateNotication;
	int remnextyrDuplicateSms, remnextyrDuplicateDeletion, remDuplicateSms;
	/**
	 * Equals 86,400,000 ms, used to shift a date by whole days.
	 */
	static final long MILLIS_IN_DAY = 24L * 60L * 60L * 1000L;

	public void createObjects(Context context) {

		intentDatasSharedPreferences = context.getSharedPreferences(
				"SHAREDVALUES", Context.MODE_PRIVATE);
		// The counter defaults to 0 here but to 1 in onCreate's thread.
		REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 0);
		bDayDB = new ReminderDB(context);
		db = bDayDB.getWritableDatabase();
		String query = "select _id,events,name,phnumber,time,bdate,msg,remember,remember_next_year from remindertable";
		c = db.rawQuery(query, null);
		c.moveToFirst();
		c.close();
		db.close();

		// These PendingIntents use request code 0 and no flags. onCreate and cancelAlaram replace
		// them with ones built from REQUEST_ID.
		smsPI = PendingIntent.getService(
				context.getApplicationContext(),
				0,
				new Intent(context, SmsClass.class), 0);
		notificationPI = PendingIntent.getBroadcast(context, 0, new Intent(
				context, NotificationClass.class), 0);
		deletionPI = PendingIntent.getBroadcast(context, 0, new Intent(context,
				DeletionClass.class), 0);

	}

	public void onCreate(Context ctx) {

		context = ctx;
		// Database reads and alarm setup run on a new thread, so onCreate returns before any alarm
		// is set.
		Thread tr = new Thread() {

			public void run() {

				bDayDB = new ReminderDB(context);
				db = bDayDB.getWritableDatabase();

				SharedPreferences.Editor shareEditor = intentDatasSharedPreferences.edit();

				// The counter is stored back incremented before any alarm is built. For example, a
				// stored 5 makes this run cancel SMS code 5 and set code 6, cancel
				// main-notification code 300005 and set 300006, and leave 6 for the next run.
				REQUEST_ID = intentDatasSharedPreferences
						.getInt("REQUESTID", 1);

				int tempRequestID = REQUEST_ID + 1;
				shareEditor.putInt("REQUESTID", tempRequestID);
				shareEditor.commit();
				System.out.println(REQUEST_ID + "  AlaramSetter RequestID");

				try {
					String query = "select _id,events,name,phnumber,time,bdate,msg,remember,remember_next_year,fcid,fmsg from remindertable";

					c = db.rawQuery(query, null);
					c.moveToFirst();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each pass handles one row, and the cursor advances at the end of the pass. The
				// candidate dates are updated on every pass, but alarms are written only when
				// countObj equals the last index.
				for (int countObj = 0; countObj < c.getCount(); countObj++) {

					String date = null, time = null;
					try {
						id = c.getString(0);
						events = c.getString(1);
						name = c.getString(2);
						number = c.getString(3);
						time = c.getString(4);
						date = c.getString(5);
						msg = c.getString(6);
						rem = c.getInt(7);
						remnextyr = c.getInt(8);
						fcid = c.getString(9);
						fmsg = c.getString(10);
					} catch (Exception e) {
						e.printStackTrace();
					}

					DateFormat formatter = null;
					Date currDate = new Date();

					try {
						String fullTime = date + " " + time;
						// For example, bdate "03/14/25" with time "09:30" parses to March 14, 2025
						// at 09:30.
						formatter = new SimpleDateFormat("MM/dd/yy HH:mm");
						objSmsDate = formatter.parse(fullTime);
						// Date.getYear counts years since 1900. Yearly rows take the current year,
						// and so does any date whose year is not after the current one. For
						// example, 03/14/20 becomes March 14 of this year.
						if (remnextyr == 1) {
							objSmsDate.setYear(Calendar.getInstance().getTime()
									.getYear());
						}
						if (objSmsDate.getYear() <= currDate.getYear()) {
							objSmsDate.setYear(Calendar.getInstance()
									.getTime().getYear());
						}

					} catch (ParseException e) {

					}

					try {

						// Only dates still in the future become SMS candidates, and rows with both
						// msg and number empty are skipped.
						if (currDate.compareTo(objSmsDate) < 0) {
							if (msg.equals("") && number.equals("")) {
							} else {
								if (objTempSmsDate == null) {
									objTempSmsDate = objSmsDate;
									nameDuplicateSms = name;
									msgDuplicateSms = msg;
									numberDuplicateSms = number;
								}
								// A later or equal date keeps the current candidate, so among
								// equal dates the first row read wins.
								if (objTempSmsDate.compareTo(objSmsDate) < 0
										|| objTempSmsDate.compareTo(objSmsDate) == 0) {

								} else {
									objTempSmsDate = objSmsDate;
									nameDuplicateSms = name;
									msgDuplicateSms = msg;
									numberDuplicateSms = number;
								}

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {

						// If no SMS candidate has been found by the last row, these fields are
						// null; the resulting exception is caught and printed, and no SMS alarm is
						// set.
						if (msgDuplicateSms.equals("")
								&& numberDuplicateSms.equals("")) {
						} else {
							if (countObj == c.getCount() - 1) {
								Intent smsIntent = new Intent(context,
										SmsClass.class);

								amSMS = (AlarmManager) context
										.getSystemService(Context.ALARM_SERVICE);

								// The cancel uses REQUEST_ID, which equals the previous run's
								// REQUEST_ID + 1, the code that run set. The new alarm then takes
								// REQUEST_ID + 1.
								smsPI = PendingIntent.getService(context,
										REQUEST_ID, smsIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
								amSMS.cancel(smsPI);

								smsPI = PendingIntent.getService(context,
										REQUEST_ID + 1, smsIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);

								amSMS.set(AlarmManager.RTC_WAKEUP,
										objTempSmsDate.getTime(), smsPI);

								System.out
										.println("SMS for " + nameDuplicateSms);

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// The main notification considers every future row, whether or not msg or
						// number is empty.
						if (currDate.compareTo(objSmsDate) < 0) {
							
							if (objTempMainNotificationDate == null) {
								objTempMainNotificationDate = objSmsDate;
								nameDuplicateNotification = name;
								eventsDuplicateNotication = events;
								fcidDuplicateNotication = fcid;
								msgDuplicateNotication = fmsg;
							}
							if (objTempMainNotificationDate.compareTo(objSmsDate) < 0
									|| objTempMainNotificationDate
											.compareTo(objSmsDate) == 0) {

							} else {
								objTempMainNotificationDate = objSmsDate;
								nameDuplicateNotification = name;
								eventsDuplicateNotication = events;
								fcidDuplicateNotication = fcid;
								msgDuplicateNotication = fmsg;
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {

						if (countObj == c.getCount() - 1) {
							Intent mainNotificationIntent = new Intent(context, MainNotification.class);
							
							shareEditor.putString("NAMEFORMAINNOTIFICATION", nameDuplicateNotification);
							shareEditor.putString("EVENTSFORMAINNOTIFICATION", eventsDuplicateNotication);
							
							// fcid is split on "--". For "f--12345", fids is ["f","12345"] and the
							// id "12345" is stored. Without "--", fids has one element, the index
							// error is caught, and fid stays "", so an empty id is stored. A null
							// fcid throws before this point and is caught by the outer handler.
							String[] fids = {"",""};
							String fid = "";
							try
							{
							fids = fcidDuplicateNotication.split("--");
							fid = fids[1];
							}catch(ArrayIndexOutOfBoundsException e)
							{}
							
							if(fids[0].equals("f")){
								shareEditor.putString("FACEBOOKIDFORMAINNOTIFICATION", fid);
								shareEditor.putString("FACEBOOKMSGFORMAINNOTIFICATION", msgDuplicateNotication);
								}else
								{
									shareEditor.putString("FACEBOOKIDFORMAINNOTIFICATION", "");
									shareEditor.putString("FACEBOOKMSGFORMAINNOTIFICATION", msgDuplicateNotication);	
								}
							shareEditor.commit();
							amMainNotification = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);

							// The 300000 offset keeps main-notification codes apart from the SMS
							// codes, which use no offset.
							mainNotificationPI = PendingIntent
									.getBroadcast(context, 300000
											+ REQUEST_ID,
											mainNotificationIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							amMainNotification.cancel(mainNotificationPI);

							mainNotificationPI = PendingIntent
									.getBroadcast(context, 300000
											+ REQUEST_ID + 1,
											mainNotificationIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);

							if (countObj == c.getCount() - 1) {

								amMainNotification.set(
										AlarmManager.RTC_WAKEUP,
										objTempMainNotificationDate.getTime(),
										mainNotificationPI);
							}
							System.out.println("Main Notification for "
									+ nameDuplicateNotification);

						}

					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A row's remind date is only considered when its remember value is positive; the
					// alarm for the earliest one is set at the last row whatever that row's value.
					if (rem > 0 || countObj == c.getCount() - 1) {

						try {
							// The reminder date is the event date minus rem days. For example,
							// 03/14/25 09:30 with rem 2 gives 03/12/25 09:30, which the format
							// round trip keeps at minute precision.
							String objReminderString = formatter.format(
									objSmsDate.getTime() - rem
											* MILLIS_IN_DAY);
							objReminderDate = formatter
									.parse(objReminderString);
							// When the last row has rem 0, the block is still entered but this
							// test skips it, so the alarm uses the earliest reminder found in
							// earlier rows.
							if (rem > 0 && currDate.compareTo(objReminderDate) < 0) {

								if (objTempReminderDate == null) {
									objTempReminderDate = objReminderDate;
									nameDuplicateReminder = name;
									eventsDuplicateReminder = events;
								}
								if (objTempReminderDate.compareTo(objReminderDate) < 0
										|| objTempReminderDate
												.compareTo(objReminderDate) == 0) {

								} else {
									objTempReminderDate = objReminderDate;
									nameDuplicateReminder = name;
									eventsDuplicateReminder = events;
								}

							}

							if (countObj == c.getCount() - 1) {
								Intent notificationIntent = new Intent(context,
										NotificationClass.class);

								shareEditor.putString("NAMEFORNOTIFICATION",
										nameDuplicateReminder);
								shareEditor.putString("EVENTSFORNOTIFICATION",
										eventsDuplicateReminder);
								shareEditor.commit();
								amNotification = (AlarmManager) context
										.getSystemService(Context.ALARM_SERVICE);

								// Offset 100000 separates reminder-notification codes from the
								// other kinds.
								notificationPI = PendingIntent
										.getBroadcast(context, 100000
												+ REQUEST_ID,
												notificationIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);
								amNotification.cancel(notificationPI);

								notificationPI = PendingIntent
										.getBroadcast(context, 100000
												+ REQUEST_ID + 1,
												notificationIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);

								if (countObj == c.getCount() - 1) {

									amNotification.set(
											AlarmManager.RTC_WAKEUP,
											objTempReminderDate.getTime(),
											notificationPI);
								}
								System.out.println("Notification for "
										+ nameDuplicateReminder);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					try {
						// The deletion date is one day after the event. For example, 03/14/25
						// 09:30 gives 03/15/25 09:30, when DeletionClass can then find the event
						// past.
						String objDeleteReminderString = formatter.format(
								objSmsDate.getTime() + MILLIS_IN_DAY);
						objDeleteReminder = formatter
								.parse(objDeleteReminderString);

						if (currDate.compareTo(objDeleteReminder) < 0) {
							if (objTempDeleteReminder == null) {
								objTempDeleteReminder = objDeleteReminder;
								idDuplicateDeletion = id;
								remnextyrDuplicateDeletion = remnextyr;
							}
							if (objTempDeleteReminder.compareTo(objDeleteReminder) < 0
									|| objTempDeleteReminder
											.compareTo(objDeleteReminder) == 0) {

							} else {
								objTempDeleteReminder = objDeleteReminder;
								idDuplicateDeletion = id;
								remnextyrDuplicateDeletion = remnextyr;
							}

						}

						if (countObj == c.getCount() - 1) {
							Intent deletionIntent = new Intent(context,
									DeletionClass.class);

							// DeletionClass re-reads the whole table itself, so these values only
							// record which row the earliest deletion belongs to.
							shareEditor.putString("IDFORDELETION",
									idDuplicateDeletion);
							shareEditor.putInt("REMNEXTYRFORDELETION",
									remnextyrDuplicateDeletion);
							shareEditor.commit();
							amDeletion = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);

							// Offset 200000 separates deletion codes from the other kinds.
							deletionPI = PendingIntent
									.getBroadcast(context, 200000
											+ REQUEST_ID, deletionIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							amDeletion.cancel(deletionPI);

							deletionPI = PendingIntent
									.getBroadcast(context, 200000
											+ REQUEST_ID + 1, deletionIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);

							if (countObj == c.getCount() - 1) {

								amDeletion
										.set(AlarmManager.RTC_WAKEUP,
												objTempDeleteReminder
														.getTime(), deletionPI);
							}
							System.out.println("Deletion for "
									+ idDuplicateDeletion + " Date "
									+ objTempDeleteReminder.getDate() + " H "
									+ objTempDeleteReminder.getHours()
									+ " min "
									+ objTempDeleteReminder.getMinutes());

						}

					} catch (Exception e) {
						// Failures in the deletion step are printed, and the loop continues with
						// the next row.
						System.out.println(("Error in Deletion")+e.toString());

					}

					c.moveToNext();

				}

				
				// With no rows the loop never runs, so the previous run's alarms are cancelled
				// through the current REQUEST_ID codes instead.
				if(c.getCount()==0)
				{
					cancelAlaram(context);	
				}
				
				c.close();
				db.close();
			}

		};
		
		tr.start();
	}

	/**
	 * This rebuilds PendingIntents with the same target classes and REQUEST_ID-based codes,
	 * without the +1. Called from onCreate's thread, these codes equal the ones the previous run
	 * set, so cancel finds those alarms.
	 */
	public void cancelAlaram(Context context) {
		amSMS = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent smsIntent = new Intent(context, SmsClass.class);
		smsPI = PendingIntent.getService(context, REQUEST_ID, smsIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		amSMS.cancel(smsPI);
		
		amNotification = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent notificationIntent = new Intent(context,
				NotificationClass.class);
		notificationPI = PendingIntent.getBroadcast(context, 100000
				+ REQUEST_ID, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		amNotification.cancel(notificationPI);
		
		amMainNotification = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent mainNotificationIntent = new Intent(context, MainNotification.class);
		mainNotificationPI = PendingIntent.getBroadcast(context, 300000
				+ REQUEST_ID, mainNotificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		amMainNotification.cancel(mainNotificationPI);
		
		amDeletion = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent deletionIntent = new Intent(context, DeletionClass.class);
		deletionPI = PendingIntent.getBroadcast(context, 200000
				+ REQUEST_ID, deletionIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		amDeletion.cancel(deletionPI);
		System.out.println("Canceld all alarms");
		
	}
	
	/**
	 * For each cursor row, this cancels the SMS, reminder and deletion alarms under the same
	 * REQUEST_ID codes, then runs onCreate again. The AlarmManager fields must already be set by
	 * an earlier run; if one is null, the exception ends the loop in the catch.
	 */
	public void onDestroy(Context context) {
		try {
			if (c != null) {
				for (int countObj = 0; countObj <= c.getCount() - 1; countObj++) {
					Intent smsIntent = new Intent(context, SmsClass.class);
					smsPI = PendingIntent.getService(context, REQUEST_ID,
							smsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					amSMS.cancel(smsPI);

					Intent notificationIntent = new Intent(context,
							NotificationClass.class);
					notificationPI = PendingIntent.getBroadcast(context, 100000
							+ REQUEST_ID, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					amNotification.cancel(notificationPI);

					Intent deletionIntent = new Intent(context,
							DeletionClass.class);
					deletionPI = PendingIntent.getBroadcast(context, 200000
							+ REQUEST_ID, deletionIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					amDeletion.cancel(deletionPI);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onCreate(context);
	}
}
