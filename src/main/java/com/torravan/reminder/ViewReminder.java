/*
 * Shows one reminder row, chosen by the id in the "dbid1" extra, in a window as wide as the screen
 * and as tall as its content. onCreate copies the row's columns into text views and wires three
 * buttons. Edit hands the id to EditActivity and closes this screen. Cancel closes it. Delete asks
 * for confirmation, removes the row and calls AlarmSetter's createObjects and then onCreate. The
 * database opened in onCreate stays open for the delete handler and is closed in onDestroy.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class ViewReminder extends Activity
{
	SQLiteDatabase db;
	Cursor c;
	
	TextView event,name,date,time,remindb4,everyyear,number,msg,fmsg,group;
	Button cancel,delete,edit;
	Intent reciever;
	Intent editIntent;
	String dbid;
	AlarmSetter amSetter;
	
	/**
	 * Table and column names used in the query and delete below.
	 */
	public static final String REMINDER_TABLE="remindertable";
	public static final String NAME="name";
	public static final String EVENTS="events";
	public static final String BDATE="bdate";
	public static final String TIME="time";
	public static final String REMEMBER="remember";
	public static final String REMEMBER_NEXT_YEAR="remember_next_year";
	public static final String PHNUMBER="phnumber";
	public static final String MSG="msg";
	public static final String GROUPS="groups";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// super runs first for every key, but the result returned is true only for Back, after
		// finishing; every other key returns false.
		super.onKeyDown(keyCode, event);
		boolean flag = false;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;
		}
		return flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewreminder);
		// Sets full width and content height, so the activity shows as a band rather than a full
		// screen.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		amSetter=new AlarmSetter();
		db=new ReminderDB(getApplicationContext()).getWritableDatabase();
		reciever=getIntent();
		// The extra must be present: getStringExtra gives null otherwise, and trim then throws
		// before any view is set.
		dbid=reciever.getStringExtra("dbid1").trim();
		System.out.println("View Reminder dbid"+dbid);
		
		event=(TextView)findViewById(R.id.viewevent);
		name=(TextView)findViewById(R.id.viewname);
		date=(TextView)findViewById(R.id.viewdate);
		time=(TextView)findViewById(R.id.viewtime);
		remindb4=(TextView)findViewById(R.id.viewremindbefore);
	    everyyear=(TextView)findViewById(R.id.vieweveryyear);
	    number=(TextView)findViewById(R.id.viewnumber);
	    msg=(TextView)findViewById(R.id.viewmsg);
	    group=(TextView)findViewById(R.id.viewgroup);
	    fmsg=(TextView)findViewById(R.id.viewfacebookmsg);
		edit=(Button)findViewById(R.id.viewedit);
		cancel=(Button)findViewById(R.id.viewcancel);
		delete=(Button)findViewById(R.id.viewdelete);
		
		// fetching data of the specific record from the database using its row id
		
		try
		{
			// The getString and getInt indexes below follow this column order, with "fmsg" last at
			// index 9.
			String columns1[] = {EVENTS,NAME," bdate",TIME,PHNUMBER,MSG,REMEMBER,REMEMBER_NEXT_YEAR,GROUPS,"fmsg"};
			String idStringarray[] = {dbid};
			// The id is bound through the ? placeholder rather than joined into the SQL.
			c=db.query(REMINDER_TABLE, columns1, "_id=?", idStringarray, null, null, null);
  	 		c.moveToFirst();
  	 		// When no row matches, moveToFirst returns false and the first getString throws; the
  	 		// catch then leaves every view blank.
  	 		do
  	 		{
  	 		String dbevents = c.getString(0);
  	 		String dbname1 = c.getString(1);
  	 		String dbdate = c.getString(2);
  	 		String dbtime = c.getString(3);
  	 		String dbnum = c.getString(4);
  	 		String dbmsg = c.getString(5);
  	 		// remember is read as a string so it can go straight into the text view.
  	 		String dbrem = c.getString(6);
  	 		int dbremyr = c.getInt(7);
  	 		String dbgroup = c.getString(8);
  	 		String dbfmsg = c.getString(9);
  	 		
  	 		event.setText(dbevents);
  			name.setText(dbname1);
  			date.setText(dbdate);
  			time.setText(dbtime);
  			number.setText(dbnum);
  			msg.setText(dbmsg);
  			remindb4.setText(dbrem);
  			if(dbremyr == 1)
  			{
  				everyyear.setText("Yes");
  			}
  			else
  			{
  				everyyear.setText("No");
  			}
  			group.setText(dbgroup);
  			
  			// A null fmsg throws here after all other views are filled, so only the Facebook
  			// message stays blank.
  			if(dbfmsg.length() > 0)
  			{
  				fmsg.setText(dbfmsg);
  			}
  			
  	 		}while(c.moveToNext());
		}
		catch(Exception e)
		{
			System.out.println(e);
		}
		finally
		{
			// c is still null if the query itself threw on the first opening.
			if(c!=null)	
				c.close();
		}
		// when user clicks on the edit button
		
			edit.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					editIntent=new Intent(ViewReminder.this,EditActivity.class);
					// CLEAR_TOP clears activities above an existing EditActivity in the task
					// instead of stacking a second one.
					editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					editIntent.putExtra("dbid1", dbid);
					startActivity(editIntent);
					finish();
				}
			});
			
			// when user clicks on the cancel button
			cancel.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0) 
				{
				     finish();
				}
			});
			// when user clicks on the delete button
			delete.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					AlertDialog.Builder abd=new AlertDialog.Builder(ViewReminder.this);
					abd.setTitle("Reminder");
					abd.setMessage(Html.fromHtml("<b><font color=#FF8040>Warning !</font></b>\nDo you wish to delete the reminder?"));
					abd.setPositiveButton("Yes", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							String iddeletearray[]={dbid};
							// Deletes by the same bound id that was used to read the row.
							db.delete(REMINDER_TABLE, "_id=?",iddeletearray);
							finish();
							// amSetter was created in onCreate, and it is called after the delete
							// so that it sees the table without this row.
							amSetter.createObjects(getApplicationContext());
							amSetter.onCreate(getApplicationContext());
							Toast.makeText(ViewReminder.this,"Reminder deleted:) ",Toast.LENGTH_LONG).show();
						}
					});
					abd.setNegativeButton("No", new DialogInterface.OnClickListener()
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							
						}
					});
					abd.show();                         		
				}
			});
	}
		@Override
	protected void onDestroy() 
	{
		// Closes the database that the read and the delete handler used; cursors were already
		// closed in onCreate.
		db.close();
		super.onDestroy();
	}
}
