/*
 * Shows the reminders that fall due today in a list, with a status text taken from the launching
 * intent placed above the list. onCreate reads every row of remindertable and parses each row's
 * date and time as MM/dd/yy HH:mm. It moves yearly rows to the current year and subtracts the
 * row's "remember" days unless the activity was opened as the main notification. It keeps the rows
 * whose result is not later than now and falls on today's date. The cursor and database opened
 * here stay open until onDestroy closes them, and any touch the views do not consume closes the
 * screen.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderNotification extends Activity 
{
    ReminderDB reminderDB;
    SQLiteDatabase db;
    Cursor c;
    List<String>reminderList;
    String events,name,date,time,msg,number,id;
    TextView facebookTV;
    ListView notificationLV;
    Spinner snoozeTime;
    Button ok,snooze;
    DateFormat formatter;
    Date objReminderDate,dbDate,currDate;
    /**
     * 1000*60*60*24 = 86,400,000 ms, so a "remember" value of 2 shifts the trigger back by
     * 172,800,000 ms.
     */
    int MILLIS_IN_DAY=1000*60*60*24;
    int rem,remnextyr;
    boolean isMainNotification=false;
    String facebookNotification="";

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remindernotification);
        // Defaults to false when the extra is absent, which selects the "remember days early"
        // branch below.
        isMainNotification=getIntent().getBooleanExtra("isMainNotification",false);

        facebookNotification=getIntent().getStringExtra("facebookNotification");
        reminderDB=new ReminderDB(this);
        db=reminderDB.getWritableDatabase();
       
       notificationLV=(ListView) findViewById(R.id.notificationlistView);
       facebookTV=(TextView)findViewById(R.id.facebookstatus);
       facebookTV.setText(facebookNotification);
       reminderList=new ArrayList<String>();
  
       String query="select _id,events,name,phnumber,time,bdate,msg,remember,remember_next_year from remindertable";
       // Columns come back in the order of this select, which the getString and getInt indexes
       // below rely on.
       c= db.rawQuery(query,null);
       c.moveToFirst();
       // The placeholder is added only when the table has no rows at all; when rows exist but none
       // match, the list stays empty.
       if(c.getCount()!=0)
       {
    	   do
    	   {
    		   id=c.getString(0);
    		   events=c.getString(1);
    		   name=c.getString(2);
    		   number=c.getString(3);
    		   time=c.getString(4);
    		   date=c.getString(5);
    		   msg=c.getString(6);
    		   rem=c.getInt(7);
    		   remnextyr=c.getInt(8);
    		  // A row whose date or time fails to parse, or that throws for any other reason, is
    		  // skipped with no trace.
    		  try
    		  {
    			  String fullTime=date+" "+time;
    			  formatter=new SimpleDateFormat("MM/dd/yy HH:mm");
    			  dbDate=formatter.parse(fullTime);
                  if(remnextyr==1)
                  {
                	  // setYear and getYear both count from 1900, so a row stored as 12/25/10
                	  // 09:00 becomes 25 December 09:00 of the current year.
                	  dbDate.setYear(Calendar.getInstance().getTime().getYear());
                  }
    			  String objReminderString;
    			  if(isMainNotification)
    			  {
    				  objReminderString=formatter.format(dbDate.getTime());
    			  }
    			  else
    			  {
    				  // With rem=2 and an event at 03/10 09:00, the trigger becomes 03/08 09:00.
    				  objReminderString=formatter.format(dbDate.getTime()-(rem*MILLIS_IN_DAY));
    			  }
    			 
    			  // Formatting and then parsing again drops the seconds and milliseconds, leaving
    			  // the trigger at whole-minute precision.
    			  objReminderDate=formatter.parse(objReminderString);
    			  currDate=new Date();
    			  
                  // only reminders that are due today and not in the future
                  if(objReminderDate.compareTo(currDate)<=0)
                  {
                   if(currDate.getYear()==(objReminderDate.getYear()))
                   {
                	   // getDate is the day of the month, so with the check above this requires
                	   // the same year, month and day.
                	   if(((currDate.getDate())==(objReminderDate.getDate()))&&((currDate.getMonth())==(objReminderDate.getMonth())))

                	   {
                		   // The shown text keeps the raw stored date, not the shifted trigger
                		   // date.
                		   reminderList.add(name+"`s "+events+" on "+date);
                	   }
                   }           	  
                  }
    		  }
    		  catch(Exception e)
    		  {}
    	   }
    	   while(c.moveToNext());
    	   
       }
       else
       {
    	   reminderList.add("There are No Reminders for Today");
       }
       // The adapter wraps reminderList itself, so the list must be filled before this line.
       notificationLV.setAdapter(new ReminderAdapter());
    }
    /**
     * Renders each string of reminderList in a notificationrow layout.
     */
    public class ReminderAdapter extends ArrayAdapter<String>
	 {
    	    public ReminderAdapter() 
        	{
    	    	
    	        super(getApplicationContext(), R.layout.notificationrow, reminderList);
    	            
            }
    	  
            @Override
            public View getView(int position, View convertView, ViewGroup parent) 
            {
            	// A fresh row is inflated on every call; convertView is not reused.
            	View notificationRowView=getLayoutInflater().inflate(R.layout.notificationrow, parent, false);
            	TextView reminderTV=(TextView)notificationRowView.findViewById(R.id.remindernotificationtv);
            	reminderTV.setText(reminderList.get(position));
            	return notificationRowView;
    	    }
     }
    @Override
    protected void onDestroy() 
    {
     // Both c and db were opened in onCreate, and the rows were already copied into reminderList.
     c.close();
     db.close();
    	super.onDestroy();
    }
 @Override
 public boolean onTouchEvent(MotionEvent event) 
 {
	// Any touch that no child view consumes closes the screen.
	finish();
    return super.onTouchEvent(event); 
 }
}
