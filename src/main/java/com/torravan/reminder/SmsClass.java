/*
 * Sends due reminder texts as SMS each time the service is started. processSchedule scans every
 * row of remindertable and sends a row's message to its number when the row's date and time equal
 * the current minute. Rows marked yearly are moved to the current year first. For each text it
 * sends, it registers a one-time receiver on a sent action tied to that row, which opens
 * SmsNotification with a result line, and it then calls AlarmSetter's createObjects and onCreate.
 * The database is opened in onCreate and closed in onDestroy, and the binder hands out the name
 * field.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SmsClass extends Service 
{

	ReminderDB reminderDB;
	SQLiteDatabase db;
	Cursor c;
		
	String msg,number,name;
 	int rem;
	int remnextyr;
	AlarmSetter alarmSetter;
	Intent smsReportIntent;
    
    /**
     * Bound clients get this binder, whose getName reads the shared name field.
     */
    private MyServiceBinder myServiceBinder = new MyServiceBinder();

	 
 	 @Override
 	 public void onCreate()
 	 {
 		 // Opened before super.onCreate so that db is ready when onStart runs processSchedule.
 		 reminderDB=new ReminderDB(getApplicationContext());
   	     db=reminderDB.getWritableDatabase();
 		 
 		 super.onCreate();
 	 }

 	@Override
 	 public void onStart(Intent intent,int startId) 
 	 {
 		super.onStart(intent, startId);
 		// Runs on every start request, so each start triggers a full table scan.
 		processSchedule();
 		
	 }
	 @Override
	 public void onDestroy()
	 {
		 db.close();
		 super.onDestroy();
	 }
	 @Override
	 public IBinder onBind(Intent intent) 
	 {
		 return myServiceBinder;
	 }
 	/**
 	 * Runs on the main thread from onStart and reuses the fields name, number, msg, rem and
 	 * remnextyr for each row in turn.
 	 */
 	public void processSchedule() 
	 {
 		System.out.println("SMS Class *************************");
 		 try 
 		 {
 			 String query="select _id,events,name,phnumber,time,bdate,msg,remember,remember_next_year from remindertable";
 			 c=db.rawQuery(query,null);
 		     	c.moveToFirst();
 		      // A row that throws is skipped, and the scan goes on with the next one.
 		      for(int i=0;i<c.getCount();i++)
				{
				try
				{
 		        	 name=c.getString(2);
 		        	 number=c.getString(3);
 		        	 String time=c.getString(4);
 		        	 String date=c.getString(5);
 		        	 msg=c.getString(6);
 		        	 rem=c.getInt(7);
 		        	 remnextyr=c.getInt(8);
			            	String fullTime=date+" "+time;
							Date currDate=new Date();
							DateFormat formatter=new SimpleDateFormat("MM/dd/yy HH:mm");
							// Parsing uses the same MM/dd/yy HH:mm pattern that
							// ReminderNotification uses for the same columns.
							Date objSmsDate=formatter.parse(fullTime);
							if(remnextyr==1)
					          {
					        	  objSmsDate.setYear(Calendar.getInstance().getTime().getYear());
					          }
							// compare at minute precision
							currDate=formatter.parse(formatter.format(currDate));
							// At 14:05:37 the round trip above already gives 14:05:00, so these
							// calls keep both values at second zero before the exact compare.
							currDate.setSeconds(0);
							objSmsDate.setSeconds(0);
					        // A number of 7 characters or fewer, or an empty message, sends
					        // nothing; a null in either throws and is caught below for this row
					        // only.
					        if((number.length()>7)&&(msg.length()>0))
							{
			 					// Only an exact minute match sends, so a start in any other minute
			 					// sends nothing for this row.
			 					if(currDate.compareTo(objSmsDate)==0)
								{
			 					 // The receiver below reads this field when its result arrives, so
			 					 // it fills in whichever Intent the field holds at that moment.
			 					 smsReportIntent =new Intent(getApplicationContext(), SmsNotification.class);
	 							 smsReportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			 						
			 						String sent = "android.telephony.SmsManager.STATUS_ON_ICC_SENT";
					                String delivered = "SMS_DELIVERED";
					                System.out.println("++++++++"+name+"+++++"+number+"++++++++"+msg);
					                // Both PendingIntents use request code 0; only the sent action,
					                // one per row so that each receiver hears its own text's
					                // result, has a receiver below, so delivery reports are not
					                // handled here.
					                sent += c.getString(0);
					                PendingIntent piSent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(sent), 0);
					                PendingIntent piDelivered = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(delivered), 0);
					                SmsManager sms = SmsManager.getDefault();
					                // One receiver is registered per message and removes itself
					                // after its first result. The report names this message's
					                // recipient, kept before the scan reads further rows.
					                final String smsName = name;
					                registerReceiver(new BroadcastReceiver(){
					                        @Override
					                        public void onReceive(Context context, Intent intent) 
					                        {
					                            // The result code is the one the SMS stack sets on
					                            // the piSent broadcast for this text.
					                            switch(getResultCode())
					                            {
					                                case Activity.RESULT_OK:
					                                		
											 						smsReportIntent.putExtra("msg","MSG SENT TO "+smsName);
											 						startActivity(smsReportIntent);
					                                   
					                                    break;
					                                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:                                   
					                                   	smsReportIntent.putExtra("msg","RESULT ERROR GENERIC FAILURE WHILE SENDING MSG TO "+smsName);
					                                 	startActivity(smsReportIntent);
					                                	
					                                    break;
					                                case SmsManager.RESULT_ERROR_RADIO_OFF:
					                                    smsReportIntent.putExtra("msg","RESULT ERROR RADIO OFF WHILE SENDING MSG TO "+smsName);
					                                 	startActivity(smsReportIntent);
					                                    break;
					                                case SmsManager.RESULT_ERROR_NULL_PDU:
					                                    smsReportIntent.putExtra("msg","RESULT ERROR NULL PDU WHILE SENDING MSG TO "+smsName);
					                                 	startActivity(smsReportIntent);
					                                    
					                                    break;
					                                case SmsManager.RESULT_ERROR_NO_SERVICE:
					                                    smsReportIntent.putExtra("msg","RESULT ERROR NO SERVICE WHILE SENDING MSG TO "+smsName);
					                                 	startActivity(smsReportIntent);
					                                    break;
					                                // Other result codes open no screen, but the
					                                // receiver is still removed below.
					                                default:
					                                    break;
					                            }
					                            unregisterReceiver(this);
					                        }
					                    }, new IntentFilter(sent));

					                    // A null service-centre address makes SmsManager use the
					                    // device default.
					                    sms.sendTextMessage(number, null, msg, piSent, piDelivered);
					                    // schedule next reminder
					                    alarmSetter=new AlarmSetter();
					                    alarmSetter.createObjects(getApplicationContext());
					                    // Called in the same order, createObjects and then
					                    // onCreate, as in ServiceBootStart and ViewReminder.
					                    alarmSetter.onCreate(getApplicationContext());
			 					}
							}
				}
				catch(Exception e)
				{
					System.out.println(e);
				}
							// Runs after the inner try, so a row that threw still moves the cursor
							// on, and the loop runs exactly getCount times.
							c.moveToNext();
				}
				c.close();
 		}
   catch(Exception e)
    {
 	  // Catches a failure of the query itself, in which case no row is processed.
 	  System.out.println(e);
    }
  }
 	public class MyServiceBinder extends Binder implements IMyService
    {
	   @Override
	   public String getName() 
	   {
	    // Gives the name of the last row read by processSchedule, or null before the first scan.
	    return name;
	   }
    }
}
