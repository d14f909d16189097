/*
 * Edits one existing reminder row in remindertable. onCreate opens the database, reads the row id
 * from the launching intent's "dbid1" extra and wires up the form widgets and their listeners. It
 * then fills every field from that row through setDataToAllFields, which the Reset button also
 * calls. The date and time buttons open pickers whose listeners write formatted text back onto the
 * buttons, and the save handler reads all values back from the widgets. Save validates the fields,
 * checks that the reminder moment minus the chosen days-before offset is still in the future,
 * updates the row by _id, and may offer to add the phone number as a contact before finishing.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditActivity extends Activity {

	EditText grouptext;
	EditText msgtext;
	Button resetbtn;
	EditText eventtext;
	Spinner events;
	SQLiteDatabase db;
	AutoCompleteTextView nametext;
	Button datetext;
	Button timetext ;
	EditText numbertext ;
	/**
	 * Trimmed row id taken from the "dbid1" intent extra; it is the only key used both to load the
	 * row and to update it on save.
	 */
	String dbid;
	
	/**
	 * Template messages for the event chosen when the templates dialog opens; the dialog's item
	 * listener indexes into this array, so it must not be replaced while that dialog is showing.
	 */
	String[] selectedCat ;
	String name ;
	String date ;
	/**
	 * Spinner position of the "remind before" choice, used directly as a count of days: position 0
	 * is "Same Day", 1 to 6 are 1 to 6 days, and 7 is "1 Week", which is also 7 days.
	 */
	int remind ;
	String phnumber ;
	String msg;
	String group ;
	Intent reciever;
	Button save;
	Spinner groups;
	String event;
	Spinner remainb4;
	Button templates;
	Cursor contactCursor;
	Button cancel ;
	ArrayAdapter <CharSequence> aevents;
	ArrayAdapter <CharSequence>aremaindb4;
	ArrayAdapter<CharSequence> acontactslist;
	ArrayAdapter<CharSequence> acontactsnumberlist;
	ArrayAdapter<CharSequence> agroups;
    Date givenDate;
    
    AlarmSetter amSetter;
    CheckBox smsOption, facbookOption,remindyear;
    LinearLayout smsLayout,facebookLayout;
    EditText facebookmsg;
    String time;
	/**
	 * Two-digit-year date pattern for the date button label; the save handler parses the label
	 * with a combined "MM/dd/yy HH:mm" pattern, so these two formats must stay in step.
	 */
	DateFormat fmtDateAndTime = new SimpleDateFormat("MM/dd/yy");
	DateFormat timeDateFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Scratch calendar that the date picker opens on and writes into; it is reset to the current
	 * moment after each pick and after each save.
	 */
	Calendar dateAndTime=Calendar.getInstance();
	Date timeDate = new Date();
	
	/**
	 * Facebook-related id loaded from the row's fcid column; it is written back unchanged on save
	 * so editing does not clear it.
	 */
	String DBfcid = "";
    
    /**
     * Shows timeDate on the time button as 24-hour HH:mm, the same form the save handler later
     * parses.
     */
    private void updateTimeLable()	{
		
		timetext.setText(timeDateFormat.format(timeDate.getTime()));
		
	}
	
	/**
	 * Applies the picked hour and minute to timeDate, refreshes the label and then resets timeDate
	 * to now, so the next time the picker opens it starts at the current time, not at the last
	 * pick.
	 */
	OnTimeSetListener timeSetListener = new OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			timeDate.setHours(hourOfDay);
			timeDate.setMinutes(minute);
			updateTimeLable();
			timeDate = new Date();
		}
	};
    
    
	/**
	 * Writes the picked year, month and day into dateAndTime, refreshes the date label, then
	 * resets dateAndTime to today for the next opening of the picker.
	 */
	OnDateSetListener dateSetListener = new OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
			dateAndTime = Calendar.getInstance();
			
		}
	};
    
    
    
    
	private void updateLabel()	{
		
		datetext.setText(fmtDateAndTime.format(dateAndTime.getTime()));
		
	}
	
	/**
	 * The Back key finishes the activity and reports it as handled; every other key returns false
	 * whatever the superclass returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		}
		return result;
	}
	
	
	/**
	 * Views must all be looked up before the listeners and adapters that use them are attached,
	 * and setDataToAllFields runs last because it needs the event and group adapters filled in
	 * order to pick spinner positions.
	 */
	public void onCreate(Bundle savedInstanceState) {	
		
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.ediitreminder);
		// Stretches the window to full width while keeping its height to the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		amSetter=new AlarmSetter();
        amSetter.createObjects(this);
		
		
		ReminderDB reminderDB=new ReminderDB(getApplicationContext());
		db=reminderDB.getWritableDatabase();
		reciever=getIntent();
		// trim() runs on the extra directly, so launching without a "dbid1" extra fails here.
		dbid=reciever.getStringExtra("dbid1").trim();

		nametext=(AutoCompleteTextView) findViewById(R.id.editnametext);
		datetext=(Button) findViewById(R.id.editdatetext);
		timetext=(Button) findViewById(R.id.edittimetext);
		// With no input type the soft keyboard does not open; the value can only come from the
		// time picker.
		timetext.setInputType(InputType.TYPE_NULL);
		numbertext=(EditText) findViewById(R.id.editnumbertext);
		numbertext.requestFocus();
		msgtext=(EditText) findViewById(R.id.editmsgtext);
		remindyear=(CheckBox) findViewById(R.id.editreminderyear);
		events=(Spinner) findViewById(R.id.editevent);
		eventtext=(EditText) findViewById(R.id.editeventtext);
		eventtext.setVisibility(View.GONE);
		remainb4=(Spinner) findViewById(R.id.editremaindbefore);
		groups=(Spinner) findViewById(R.id.editgroups);
		grouptext=(EditText) findViewById(R.id.editgrouptext);
		grouptext.setVisibility(View.GONE);
		facebookmsg=(EditText) findViewById(R.id.editmsgtextfacebook);
		save=(Button) findViewById(R.id.editsave);
		cancel=(Button) findViewById(R.id.editcancel);
		templates=(Button) findViewById(R.id.edittemplates);
		
				datetext.setInputType(InputType.TYPE_NULL);
				datetext.setClickable(true);
				
				resetbtn = (Button) findViewById(R.id.editReset);
				smsOption = (CheckBox) findViewById(R.id.editsmsoption);
				facbookOption = (CheckBox) findViewById(R.id.editpostonfacebook);
				smsLayout = (LinearLayout) findViewById(R.id.editsmslayout);
				facebookLayout = (LinearLayout) findViewById(R.id.editfacebooklayout);
				// Shows the phone-number and message section only while the SMS option is checked.
				smsOption.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(smsOption.isChecked())
						{
							smsLayout.setVisibility(View.VISIBLE);
						} else {
							smsLayout.setVisibility(View.GONE);
						}
					}
				});
		
		//Create Events Adapter and set Adapter to Events Spinner
		aevents = new ArrayAdapter<CharSequence>(this,  R.layout.spinner_dropdownlist_color);
		aevents.add("Select Event");
		aevents.add("Birthday");
		aevents.add("Anniversary");
		aevents.add("Christmas");
		aevents.add("New Year");
		aevents.add("Sports");
		aevents.add("Movies");
		aevents.add("Parties");
		aevents.add("Fitness");
		aevents.add("Therapy");
		aevents.add("Education");
		aevents.add("Office");
		aevents.add("PetCare");
		aevents.add("Enter Your Own Event");
		events.setAdapter(aevents);
		
		// Three cases: the custom-event choice shows the free-text field, the "Select Event"
		// placeholder hides both the field and the templates button, and any named event shows the
		// templates button.
		events.setOnItemSelectedListener(new OnItemSelectedListener() {

			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(events.getSelectedItem() == "Enter Your Own Event")
				{
					templates.setVisibility(View.GONE);
					eventtext.setVisibility(View.VISIBLE);
				}
				else if(events.getSelectedItem() == "Select Event")
				{
					templates.setVisibility(View.GONE);
					eventtext.setVisibility(View.GONE);
				}
				else
				{
					eventtext.setVisibility(View.GONE);
					templates.setVisibility(View.VISIBLE);
				}
			}

			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// Only Birthday, Anniversary, Christmas and New Year have template arrays; choosing an
		// item copies that text into the message field. For any other event the builder is titled
		// but never shown, so the click has no visible effect.
		templates.setOnClickListener(new OnClickListener()	{
			
			public void onClick(View v) {
				
				AlertDialog.Builder adb = new AlertDialog.Builder(EditActivity.this);
				if(events.getSelectedItem().equals("Birthday"))
				{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat =getResources().getStringArray(R.array.birthday) ;
					adb.setSingleChoiceItems(selectedCat, selectedCat.length,
							new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								msgtext.setText(selectedCat[which]);
							}
						});
					
					adb.setPositiveButton("OK", null);
					adb.show();
				} else if(events.getSelectedItem().equals("Anniversary"))	{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.anniversary) ;
					adb.setSingleChoiceItems(selectedCat, selectedCat.length,
							new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								msgtext.setText(selectedCat[which]);
							}
						});
					adb.setPositiveButton("OK", null);
					adb.show();
				} else if(events.getSelectedItem().equals("Christmas"))	{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.Christmas) ;
					adb.setSingleChoiceItems(selectedCat, selectedCat.length,
							new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								msgtext.setText(selectedCat[which]);
							}
						});
					adb.setPositiveButton("OK", null);
					adb.show();
				} else if(events.getSelectedItem().equals("New Year"))	{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.newyear) ;
					adb.setSingleChoiceItems(selectedCat, selectedCat.length,
							new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								msgtext.setText(selectedCat[which]);
							}
						});
					adb.setPositiveButton("OK", null);
					adb.show();
				} else {
					adb.setTitle("Select The Event");
					selectedCat = new String[] {""};
				}
				
			}
		});
		
		// Item order matters: the selected position is saved as the number of days to remind
		// ahead, so inserting or reordering items changes the stored meaning.
		aremaindb4 = new ArrayAdapter<CharSequence>(this,
				R.layout.spinner_dropdownlist_color);
		aremaindb4.add("Same Day");
		aremaindb4.add("1 Day");
		aremaindb4.add("2 Days");
		aremaindb4.add("3 Days");
		aremaindb4.add("4 Days");
		aremaindb4.add("5 Days");
		aremaindb4.add("6 Days");
		aremaindb4.add("1 Week");
		remainb4.setAdapter(aremaindb4);
		
		
//		Providing Values for the Name and Number AutoCompleteTextView
		acontactslist = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_dropdown_item_1line);
		acontactsnumberlist = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_list_item_1);
		
		// Each non-empty phone entry becomes a "Name--Number" string, and picking one splits it on
		// "--" to fill the name and number fields. If the contacts query returns no rows,
		// moveToFirst fails, getString throws CursorIndexOutOfBoundsException, and the catch
		// leaves the list empty with no click listener attached.
		try	{
			contactCursor = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,null,null,null);
			contactCursor.moveToFirst();
			do	{
				String num = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Numbers that are empty after removing dashes and trimming are skipped; the shown
				// number in the combined entry keeps its dashes.
				if(!num.replace("-", "").trim().equals(""))	{
				acontactsnumberlist.add(num.replace("-", ""));
				String temp = contactCursor.getString(contactCursor.
						getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))+"--"+
						contactCursor.getString(contactCursor.
								getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				acontactslist.add(temp);
				}
			}	while(contactCursor.moveToNext());
			contactCursor.close();

			nametext.setAdapter(acontactslist);

			nametext.setOnItemClickListener(new OnItemClickListener()	{

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					String contacttext =  arg0.getAdapter().getItem(arg2).toString();
					String[] spliter = contacttext.split("--");
					 nametext.setText(spliter[0]);
					 numbertext.setText(spliter[1]);
					 eventtext.requestFocus();
				}
				
			});


		} catch (CursorIndexOutOfBoundsException cioobe)	{   }
		
		// The date picker opens on dateAndTime, which is today unless the field was just picked.
		datetext.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			new DatePickerDialog(EditActivity.this,dateSetListener,dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
			
		}
	});
	timetext.setOnClickListener(new OnClickListener() {
	
	@Override
	public void onClick(View arg0) {
		new TimePickerDialog(EditActivity.this, timeSetListener, timeDate.getHours(),timeDate.getMinutes(), false).show();
	}
	});
		
		// Shows the Facebook message box only while the Facebook option is checked.
		facbookOption.setOnCheckedChangeListener(new OnCheckedChangeListener()	{

			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(facbookOption.isChecked()){
					facebookmsg.setVisibility(View.VISIBLE);
				} else {
					facebookmsg.setVisibility(View.GONE);
				}
			}
		});

		
		// Groups list: a blank first entry, then each distinct non-empty group already stored,
		// ordered by name, then the custom-group choice and a trailing blank. An empty table makes
		// getString throw CursorIndexOutOfBoundsException, which is caught, leaving only the fixed
		// entries.
		agroups = new ArrayAdapter<CharSequence>(this, R.layout.spinner_dropdownlist_color);
		agroups.add("");
//		getting groups from Database and adding to Adapter for Spinner
		String table="remindertable";
		String[] columns = {"groups"};
		try	{
		Cursor groupCursor = db.query(true, table, columns, null, null, null, null,"groups", null);
		groupCursor.moveToFirst();
		do	{
		String dbgroups  = groupCursor.getString(0);
		if(!dbgroups.equals(""))
		agroups.add(dbgroups);
		}	while(groupCursor.moveToNext());
		groupCursor.close();
		
		}	catch (CursorIndexOutOfBoundsException cioobe)	{   
	}
		
		agroups.add("Enter your Own ReminderGroup");
		agroups.add("");
		groups.setAdapter(agroups);
		groups.setOnItemSelectedListener(new OnItemSelectedListener() {

			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				// Only the custom-group choice reveals the free-text group field; any other choice
				// hides it.
				if(groups.getSelectedItem().toString().trim().equals("Enter your Own ReminderGroup"))
				{
					grouptext.setVisibility(View.VISIBLE);
					grouptext.setEnabled(true);
					
				} 
				else  grouptext.setVisibility(View.GONE);
				
				}

			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			
		});
		
//		 onClick Listener for the save Button
		 save.setOnClickListener(new OnClickListener() {
		
	
		// Reads every value from the widgets at click time. A custom event or group comes from its
		// text field instead of the spinner.
		public void onClick(View v) {

			if(events.getSelectedItem().toString().trim().equals("Enter Your Own Event"))
			{	event = eventtext.getText().toString();	}
			else	{	event = events.getSelectedItem().toString();	}

			
			name =nametext.getText().toString().trim();
			
			date = datetext.getText().toString();
			
			time =  timetext.getText().toString();
			remind = remainb4.getSelectedItemPosition();
			phnumber = numbertext.getText().toString();
			msg = msgtext.getText().toString();
			if(groups.getSelectedItem().toString().trim().equals("Enter your Own ReminderGroup"))
			{	group=grouptext.getText().toString();	}
			else	{group=groups.getSelectedItem().toString();	
			}
			// Event, name, date and time must be non-empty and a real event chosen in every case;
			// when SMS is on, the phone number must also be longer than 4 characters and the
			// message non-empty.
			if (((smsOption.isChecked()) && ((event.length() == 0)
				|| (name.length() == 0) || (date.length() == 0)
				|| (time.length() == 0)|| (phnumber.length() <= 4)||(msg.length() == 0) || (events
				.getSelectedItemPosition() == 0))) || event.length() == 0 ||  name.length() == 0 || 
				date.length() == 0 || time.length() == 0 ||events.getSelectedItemPosition() == 0)
			{

				Toast.makeText(EditActivity.this,	"Please enter all the fields",	
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Pads single-digit month or day stored without zeros, e.g. "3/5/24" becomes
				// "03/05/24"; labels set by the date picker are already 8 characters and skip
				// this.
				if(date.length()<8)
				{
					String [] dateArray = date.split("/");
					date = 	(dateArray[0].length()==1?"0"+dateArray[0]:dateArray[0])+"/"+
										(dateArray[1].length()==1?"0"+dateArray[1]:dateArray[1])+"/"+dateArray[2];
				}
				String fullTime = date+" "+time;
				
				DateFormat fmtDateAndTime = new SimpleDateFormat("MM/dd/yy HH:mm");

				// If parsing fails the exception is only printed and givenDate keeps its previous
				// value, which the next check then uses.
				try {
					givenDate = fmtDateAndTime.parse(fullTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Date currDate = new Date();

				if(!givenDate.after(currDate)){
					Toast.makeText(EditActivity.this, "Enter A Valid Date And Time (Future date)", Toast.LENGTH_SHORT).show();
				}
				else{
					// Subtracts remind days at 8.64E07 milliseconds per day (86,400,000). For
					// example, a reminder at 03/10/24 09:00 with position 2 yields 03/08/24 09:00,
					// which must still lie after now.
					String objReminderString = fmtDateAndTime.format(givenDate.getTime()-(remind*8.64E07F));
					try {
						givenDate = fmtDateAndTime.parse(objReminderString);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(!givenDate.after(currDate)){
						Toast.makeText(EditActivity.this,
								"'Remind Before Days' cannot be in Past",
								Toast.LENGTH_SHORT).show();
					}
					else if(facbookOption.isChecked() && facebookmsg.getText().toString().length() <= 0)
					{	Toast.makeText(EditActivity.this,
							"'Facebook Message' cannot be in Empty",	
							Toast.LENGTH_SHORT).show();	}
					else 
					{
						// Without SMS, the number and message are blanked before saving, so stale
						// values from the loaded row are not kept.
						if(!smsOption.isChecked())	{
							phnumber = "";
							msg="";
						}

		ContentValues values = new ContentValues();
		values.put("events", event);
		values.put("name", name);
		values.put("bdate", date);
		values.put("time",time);
		values.put("remember", remind);
		// The boolean is stored as 1 or 0, which setDataToAllFields reads back with getInt and
		// compares to 1.
		values.put("remember_next_year", remindyear.isChecked());
		values.put("phnumber",phnumber);
		values.put("msg", msg);
		values.put("groups", group);
		values.put("fcid", DBfcid);
		values.put("fmsg", facebookmsg.getText().toString());
		String elements[]={dbid};
		// Updates only the row whose _id equals dbid; no new row is ever inserted here.
		db.update("remindertable", values, "_id=?", elements);

		
		// For SMS reminders whose number has no matching contact, asks whether to add it. Yes
		// opens the system insert-contact screen prefilled with the name and number; both answers
		// then show the saved message and finish.
		if(smsOption.isChecked())	{
			if(!isContactAvailable(phnumber))	{
				AlertDialog.Builder abd = new AlertDialog.Builder(EditActivity.this);
				abd.setTitle("Save Contact");
				abd.setMessage("Do you want to save this contact in your phone?");
				abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						int PICK_Contact = 100;
						Intent addcontact =  new Intent(Intent.ACTION_INSERT);
					    addcontact.setType(ContactsContract.Contacts.CONTENT_TYPE);
					    addcontact.putExtra(ContactsContract.Intents.Insert.NAME, name);
					    addcontact.putExtra(ContactsContract.Intents.Insert.PHONE, phnumber);
					    startActivityForResult(addcontact, PICK_Contact);
						Toast.makeText(EditActivity.this, "Reminder Saved", Toast.LENGTH_SHORT).show();           

					    finish();
					}
				});
				abd.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(EditActivity.this, "Reminder Saved", Toast.LENGTH_SHORT).show();           
						finish();
						
					}
				});
				
				// Pickers are reset before the dialog shows, as on the other save paths.
				timeDate = new Date();
				dateAndTime= Calendar.getInstance();
				abd.show();
				
			}
			else	{
				timeDate = new Date();
				dateAndTime= Calendar.getInstance();
				Toast.makeText(EditActivity.this, "Reminder Saved", Toast.LENGTH_SHORT).show();           
				finish();
			}
		}
		else	{
			timeDate = new Date();
			dateAndTime= Calendar.getInstance();
		Toast.makeText(EditActivity.this, "Reminder Saved", Toast.LENGTH_SHORT).show();           
		finish();
		}

					
			}
			}
			}
			// Runs on every save click, including clicks rejected by validation, and also on
			// cancel.
			amSetter.onCreate(getApplicationContext());
			}
			// Looks the number up through the phone lookup filter URI; the result is true only
			// when a match exists and its display name is non-empty. Any exception is printed,
			// result stays false, and the cursor is closed in finally.
			private boolean isContactAvailable(String number)	{
				Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				ContentResolver cr = getContentResolver();
				String[] projection = new String[] { ContactsContract.PhoneLookup._ID,
						ContactsContract.PhoneLookup.DISPLAY_NAME};
				Cursor numberLookupCursor = cr.query(phoneLookupUri,projection, null, null, null);
				boolean result = false;
				if(numberLookupCursor != null)	{
				try	{
					if(numberLookupCursor!=null && numberLookupCursor.getCount()>0)	{
						String name;
						// moveToNext from the initial position before the first row lands on the
						// first match.
						numberLookupCursor.moveToNext();
						name = numberLookupCursor.getString(numberLookupCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
						System.out.println("name : "+name);
						if(name.length() >0)	{
							result = true;
						}
						else
							result = false;
					}
					else
						result = false;
					if(numberLookupCursor.getCount() <=0)	{
						result = false;
					}
				}	catch (Exception e) {
					
					e.printStackTrace();
				
				} finally {
					if(numberLookupCursor !=null)
						numberLookupCursor.close();
				}
				}
				
				System.out.println("Contact Availablity " + result);
				
				return result;
				
			}
		 });
//		 onClickListener for cancel Button
		 
		 cancel.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {

				amSetter.onCreate(getApplicationContext());
				 finish();						
				
			}
		 });
		 
		 // Reset discards unsaved edits by reloading every field from the stored row.
		 resetbtn.setOnClickListener(new View.OnClickListener()	{
			
			public void onClick(View v) {
				setDataToAllFields();
			}
		});
	
		setDataToAllFields();

	}
	/**
	 * Loads the row with this dbid and pushes each column into the form. Column order in columns1
	 * fixes the getString and getInt indices below, so the two must change together.
	 */
	private void setDataToAllFields()	{
		String columns1[] = {"events","name"," bdate","time","phnumber","msg","remember","remember_next_year",
				"groups","fcid","fmsg"};
		String idStringarray[] ={dbid};
		Cursor cursor = db.query("remindertable", columns1, "_id=?", idStringarray, null, null, null);
		cursor.moveToFirst();
		 // With no matching row, moveToFirst fails and the first getString throws, since the loop
		 // body runs once before any check.
		 do	{
		
		String dbevents =cursor.getString(0);
		String dbname1 = cursor.getString(1);
		String dbdate = cursor.getString(2);
		String dbtime =cursor.getString(3);
		String dbnum = cursor.getString(4);
		String dbmsg = cursor.getString(5);
		String dbrem =cursor.getString(6);
		// The remember column holds the spinner position as text; it must parse as an integer or
		// this throws NumberFormatException.
		int dbRemInt = Integer.parseInt(dbrem.trim());
		int dbremyr = cursor.getInt(7);
		String dbgroup = cursor.getString(8);
		String fcid = cursor.getString(9);
		String fmsg = cursor.getString(10);
		

		// An event name not among the built-in choices is treated as custom: the spinner moves to
		// the custom-event item and the name goes into the text field.
		if(aevents.getPosition(dbevents) != -1)
			events.setSelection(aevents.getPosition(dbevents));
		else
		{
			events.setSelection(aevents.getPosition("Enter Your Own Event"));
			eventtext.setInputType(InputType.TYPE_CLASS_TEXT);
			eventtext.setEnabled(true);
			eventtext.setText(dbevents);
		}

		nametext.setText(dbname1);
		datetext.setText(dbdate);
		timetext.setText(dbtime);
		numbertext.setText(dbnum);
		msgtext.setText(dbmsg);
		
		// SMS is treated as enabled when both the stored number and message are longer than 2
		// characters, because save blanks both when SMS is off.
		if((numbertext.length() > 2) && (msgtext.length() >2))
			smsOption.setChecked(true);
		else
			smsOption.setChecked(false);
		remainb4.setSelection(dbRemInt);
//		Check for status of interval checkbox
		if(dbremyr==1)
			remindyear.setChecked(true);
		else
			remindyear.setChecked(false);
		// A stored group that is missing from the adapter falls back to the custom text field
		// holding the stored name.
		if(agroups.getPosition(dbgroup) != -1)
					groups.setSelection(agroups.getPosition(dbgroup));
		else
		{
				groups.setSelection(agroups.getPosition("Create New Group"));
				grouptext.setInputType(InputType.TYPE_CLASS_TEXT);
				grouptext.setEnabled(true);
				grouptext.setText(dbgroup);
		}
		
		// fcid is split on "--"; a null fcid throws NullPointerException, which is caught and
		// leaves userId empty, so the Facebook section stays hidden.
		String userId;
		try	{	userId = fcid.split("--")[0];
			if(fcid != null)
				{if(fcid.length() >0)
				DBfcid = fcid;
				}
		}
		catch(ArrayIndexOutOfBoundsException e)	{	userId = "";	e.printStackTrace();	}
		catch (NullPointerException e) {	userId = "";	e.printStackTrace();	}
		
//		Enable Facebook Option Check-box
		if((userId.equals("f")))	{
			facebookLayout.setVisibility(View.VISIBLE);
			if(fmsg.length() >0) {	facbookOption.setChecked(true);	facebookmsg.setText(fmsg);
			DBfcid = fcid;
					}
				}
		}	while(cursor.moveToNext());
		cursor.close();
		 
	}

	/**
	 * Nothing beyond the superclass; db is not closed here.
	 */
	protected void onDestroy() {
		super.onDestroy();
				}
	
}
