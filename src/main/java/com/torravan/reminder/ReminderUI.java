/*
 * Shows a form for creating a reminder for an event, optionally tied to a phone contact and an SMS
 * message, and stores it through the shared ReminderDB. onCreate opens the database and fills the
 * event, remind-before, group and contact lists from fixed strings, the database and the phone's
 * contacts, then wires the pickers and buttons. The date and time pickers write formatted text
 * onto their buttons. Save reads that text back, parses it as "MM/dd/yy HH:mm", checks that both
 * the event and the remind-before moment lie in the future, inserts the row, calls
 * amSetter.onCreate and clears the form. A use count kept in shared preferences decides when a
 * column migration runs and when a rating prompt appears on Back.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Views, adapters and parsed values are kept as fields so the anonymous listeners created in
 * onCreate can read and write them.
 */
public class ReminderUI extends Activity
{
	Spinner events,remainb4,groups;
	EditText msgtext,numbertext,eventtext,grouptext;
	AutoCompleteTextView nametext;
	Button datetext,timetext,save,templates,facebook,contactBdaySync;
	CheckBox remindyear,smsOption;

	/**
	 * Preferences file "SHAREDVALUES", holding the use count under No_OF_USES and a request id
	 * under "REQUESTID".
	 */
	SharedPreferences intentDatasSharedPreferences;
	int REQUEST_ID;

	ArrayAdapter<CharSequence> aevents,aremaindb4,agroups;

	/**
	 * Static, so one handle is shared across the application; each onCreate replaces reminderDB
	 * and reopens db from it.
	 */
	public static SQLiteDatabase db;
	public static ReminderDB reminderDB;

	AlarmSetter amSetter;
	/**
	 * Date labels are written as two-digit month/day/year, which Save later parses back with the
	 * time.
	 */
	DateFormat fmtDateAndTime;
	DateFormat timeDateFormat;
	/**
	 * dateAndTime and timeDate only seed the pickers, and they are set back to now after each pick
	 * and each successful save.
	 */
	Calendar dateAndTime;
	Date timeDate;
	Cursor contactCursor;
	
	String date,time;
	Date givenDate;
	String name,phnumber,msg,group,event;
	/**
	 * Stored as the row's remind value and also used as the day count subtracted on save.
	 */
	int remind;
	String[] selectedCat;
	Bitmap bitmap;
	LinearLayout smsLayout;
	TextView contactID;
	ImageView contactImage;

	/**
	 * Preference key for the use count, which grows by one on every Back press.
	 */
	private String No_OF_USES = "noofuses";
	private int noOfUses;
	
	/**
	 * acontactslist holds "name--number--contactId" entries for the name field's dropdown; the
	 * item click splits them back on "--".
	 */
	ArrayAdapter<CharSequence> acontactslist;
	ArrayAdapter<CharSequence> acontactsnumberlist;

	//DISPLAYING THE TIME @ LABEL
	private void updateTimeLable() 
	{
		timetext.setText(timeDateFormat.format(timeDate.getTime()));
	}

	//DISPLAYING THE DATE @ LABEL
	private void updateLabel() 
	{
		datetext.setText(fmtDateAndTime.format(dateAndTime.getTime()));
	}

	//Creating A static object of DataBase Class [ reminderDB ],which is used in this whole application
	public static void createStaticDB(Context context)
	{
		reminderDB = new ReminderDB(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminderdetails);
		
		fmtDateAndTime = new SimpleDateFormat("MM/dd/yy");
		timeDateFormat = new SimpleDateFormat("HH:mm");
		dateAndTime = Calendar.getInstance();
		timeDate = new Date();
		intentDatasSharedPreferences = getSharedPreferences("SHAREDVALUES", MODE_PRIVATE);
		REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 0);

		// Stays zero until the first Back press is stored, so the migration below runs on every
		// launch before that.
		noOfUses = intentDatasSharedPreferences.getInt(this.No_OF_USES, 0);

		amSetter = new AlarmSetter();

		//CREATING A STATIC DATABASE OBJECT , WHICH IS GLOBAL [USED THROUGHOUT THE APPLICATION]
		createStaticDB(getApplicationContext());
		//GETTING WRITE ACCESS FOR THE DATABASE
		db = reminderDB.getWritableDatabase(); 

		//On first use, add the contact id columns and fill the contact id of reminders that have a phone number
		if(noOfUses == 0)
		{
			try
			{
				// The migration runs on its own thread while onCreate goes on, writing through the
				// same static db handle. Any failure inside run, such as ALTER TABLE on a column
				// that already exists, is caught and printed there, so the rest of that run is
				// skipped.
				Thread tr = new Thread() 
				{
					@Override
					public void run()
					{
						try
						{
							//Here just add the two new fields to store the contact id and its data
							db.execSQL("ALTER TABLE remindertable ADD COLUMN fcid TEXT;");
							db.execSQL("ALTER TABLE remindertable ADD COLUMN fmsg TEXT;");

							String[] columns = {"_id","phnumber"};
							Cursor c = db.query("remindertable", columns, null, null, null, null, null);
							c.moveToFirst();

							do{
								String id = c.getString(0);
								String phnumber = c.getString(1); 
								ContentValues values = new ContentValues(); 	
								// Only numbers longer than seven characters are looked up, in line
								// with the seven-character tail compare in getContactId. A row is
								// updated only when a contact id was found, stored as "c--" plus
								// that id.
								if (phnumber.length() > 7)
								{
									String contactid =  getContactId(phnumber);
									values.put("fcid","c--" + contactid); 
									if(contactid.length() > 0) 
										db.update("remindertable",values,"_id="+id,null);
								} 
							}while(c.moveToNext()); 
							c.close();

						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					} 
				};
				tr.start();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}


		//GETTING THE INDIVIDUAL REFERENCES
		amSetter.createObjects(this);
		nametext = (AutoCompleteTextView)findViewById(R.id.nametext);
		datetext = (Button)findViewById(R.id.datetext);
		timetext = (Button)findViewById(R.id.timetext);
		// With no input type no soft keyboard opens. The time is set only through the picker
		// dialog.
		timetext.setInputType(InputType.TYPE_NULL);

		numbertext = (EditText)findViewById(R.id.numbertext);
		msgtext = (EditText)findViewById(R.id.msgtext);

		remindyear = (CheckBox)findViewById(R.id.reminderyear); //REMIND THIS EVENT EVERY YEAR :) 
		smsOption = (CheckBox)findViewById(R.id.smsoption); //YES,SMS TO BE SENT
		events = (Spinner) findViewById(R.id.event); 
		eventtext = (EditText)findViewById(R.id.eventtext);	
		smsLayout = (LinearLayout)findViewById(R.id.smslayout);

		contactImage = (ImageView) findViewById(R.id.contactimage);

		facebook = (Button) findViewById(R.id.facebook);
		contactID = (TextView) findViewById(R.id.contactid);
		
		// Both sync buttons open FacebookSync; only the "type" extra differs, "facebook" here and
		// "contacts" below.
		facebook.setOnClickListener(new 
				View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent facebook = new Intent(ReminderUI.this, FacebookSync.class);
				facebook.putExtra("type","facebook");
				startActivity(facebook); //Start Facebook Screen		
			} 
		});
		
		contactBdaySync = (Button)findViewById(R.id.contact);
		contactBdaySync.setOnClickListener(new 
				View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent facebook = new Intent(ReminderUI.this, FacebookSync.class);
				facebook.putExtra("type","contacts");
				startActivity(facebook); //Start Contact Screen		
			} 
		});
		
		// The SMS number and message fields are visible only while SMS is checked; reset unchecks
		// it, which hides them again through this listener.
		smsOption.setOnCheckedChangeListener(new 
				CompoundButton.OnCheckedChangeListener()
		{			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
			{
				if(smsOption.isChecked())
					smsLayout.setVisibility(View.VISIBLE);
				else
					smsLayout.setVisibility(View.GONE);
			} 
		});

		// The own-event and own-group text fields start hidden and appear only for their matching
		// spinner choices.
		eventtext.setVisibility(View.GONE);			
		remainb4 = (Spinner)findViewById(R.id.remaindbefore);
		groups = (Spinner)findViewById(R.id.groups);
		grouptext = (EditText)findViewById(R.id.grouptext);
		grouptext.setVisibility(View.GONE);

		save = (Button)findViewById(R.id.save);		
		templates = (Button)findViewById(R.id.templates);

		datetext.setInputType(InputType.TYPE_NULL);
		datetext.setClickable(true);
		//DATE TEXTBOX IS SENSITIVE TO CLICK :)
		
		
		//ARRAY ADAPTER'S TO FILL THE SPINNER
		aevents = new ArrayAdapter<CharSequence>(this,R.layout.spinner_dropdownlist_color);
		// Position 0, "Select Event", counts as no choice, and Save rejects it. The last entry
		// switches to the free-text event field.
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

		//Each event has list of quotes ,depending on that event we show the quote from respective selected event
		templates.setOnClickListener(new 
				View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only Birthday, Anniversary, Christmas and New Year have template arrays. Each
				// shows a single-choice list whose pick is copied straight into the message field,
				// and OK just closes it. For any other event the builder is titled but never
				// shown, so the button does nothing.
				AlertDialog.Builder adb = new AlertDialog.Builder(ReminderUI.this);
				if(events.getSelectedItem().equals("Birthday"))
				{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.birthday);				
					adb.setSingleChoiceItems(selectedCat, selectedCat.length, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							msgtext.setText(selectedCat[which]);
						}
					});
					adb.setPositiveButton("OK", null);
					adb.show();
				}
				else if(events.getSelectedItem().equals("Anniversary"))
				{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.anniversary);				
					adb.setSingleChoiceItems(selectedCat, selectedCat.length, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							msgtext.setText(selectedCat[which]);
						}
					});
					adb.setPositiveButton("OK", null);
					adb.show();
				}
				else if(events.getSelectedItem().equals("Christmas"))
				{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.Christmas);				
					adb.setSingleChoiceItems(selectedCat, selectedCat.length, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							msgtext.setText(selectedCat[which]);
						}
					});
					adb.setPositiveButton("OK", null);
					adb.show();
				}
				else if(events.getSelectedItem().equals("New Year"))
				{
					adb.setTitle((String) events.getSelectedItem());
					selectedCat = getResources().getStringArray(R.array.newyear);				
					adb.setSingleChoiceItems(selectedCat, selectedCat.length, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							msgtext.setText(selectedCat[which]);
						}
					});
					adb.setPositiveButton("OK", null);
					adb.show();
				}
				else
				{
					adb.setTitle("Select The Event");
					selectedCat = new String[] {""};					
				}
			}
		});

		events.setOnItemSelectedListener(new 
				AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
				// Templates are hidden for the placeholder and for a custom event, since neither
				// has a template list.
				if(events.getSelectedItem()=="Enter Your Own Event")
				{
					templates.setVisibility(View.GONE);
					eventtext.setVisibility(View.VISIBLE);
				}
				else if(events.getSelectedItem()=="Select Event")
				{
					templates.setVisibility(View.GONE);
					eventtext.setVisibility(View.GONE);
				}
				else
				{
					templates.setVisibility(View.VISIBLE);
					eventtext.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{			
			}
		});

		
		// Entry order matters: Save uses the selected position as the number of days before the
		// event.
		aremaindb4 = new ArrayAdapter<CharSequence>(this, R.layout.spinner_dropdownlist_color);
		aremaindb4.add("Same Day");
		aremaindb4.add("1 Day");
		aremaindb4.add("2 Days");
		aremaindb4.add("3 Days");
		aremaindb4.add("4 Days");
		aremaindb4.add("5 Days");
		aremaindb4.add("6 Days");
		aremaindb4.add("1 Week");
		remainb4.setAdapter(aremaindb4);

		//HERE WE ARE TAKING ALL THE CONTACT DETAILS [ NAME,NUMBER,AND CONTACT ID ] INTO STRING ARRAY ADAPTERS 
		//THEN WE'LL PUSH ALL THE NAMES TO AUTOCOMPLETETEXTVIEW
		try
		{
			acontactslist = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_dropdown_item_1line);
			acontactsnumberlist = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1);  
			// Reads every phone row from the contacts provider, skipping rows whose number is
			// empty once dashes are removed. With no phone rows, the first getString throws and
			// the catch skips attaching the adapter and the click listener.
			contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, null);
			contactCursor.moveToFirst();
			do
			{
				String num = contactCursor.getString((contactCursor.getColumnIndex("data1")));
				if(!((num.replace("-","")).trim()).equals(""))
				{
					acontactsnumberlist.add(num.replace("-",""));
					String displayName = contactCursor.getString((contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))) +"--"+ contactCursor.getString((contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1))) +"--"+ contactCursor.getString((contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));  
					acontactslist.add(displayName);
				}
			}while(contactCursor.moveToNext());
			contactCursor.close();
			nametext.setAdapter(acontactslist);
			//when we select a item in dropdown contact is loaded to respective fields
			nametext.setOnItemClickListener(new 
					AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) 
				{
					// Splits the entry back into name, number and contact id; the id also loads
					// the contact's photo.
					String[] contacttext = arg0.getAdapter().getItem(arg2).toString().split("--");
					nametext.setText(contacttext[0]);
					numbertext.setText(contacttext[1]);
					contactID.setText(contacttext[2]);
					setContactImage(Long.parseLong(contacttext[2]));
					numbertext.requestFocus();
				}
			});
		}
		catch (Exception e)
		{
			System.out.println(e);
		}

		datetext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The picker opens at dateAndTime, which onDateSet resets to today after each
				// pick.
				new DatePickerDialog(ReminderUI.this, dateSetListener,dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH),dateAndTime.get(Calendar.DAY_OF_MONTH )).show();
			}
		});

		timetext.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// false gives a 12-hour picker, while the label is written in 24-hour HH:mm.
				new TimePickerDialog(ReminderUI.this, timeSetListener,timeDate.getHours(),timeDate.getMinutes(),false).show();
			}
		});

		agroups = new ArrayAdapter<CharSequence>(this,R.layout.spinner_dropdownlist_color);
		String table = "remindertable";
		String[] columns = {"groups"};
		Cursor c = db.query(true, table, columns, null, null, null, null, "groups",null);
		try
		{
			// A distinct query on the groups column, sorted by group name. An empty table throws
			// on the first getString, and the catch below closes the cursor and leaves just the
			// leading blank entry.
			c.moveToFirst();
			// The leading blank entry is position 0, which reset selects.
			agroups.add("");
			do
			{
				String dbgroups = c.getString(0);
				if(!(dbgroups.equals("")))  // WE TAKE UNIQUE NON-EMPTY GROUP NAMES FROM DATABASE
					agroups.add(dbgroups);
			}while(c.moveToNext());
			c.close();
		}
		//if the reminder table has no rows yet
		catch (CursorIndexOutOfBoundsException e) 
		{
			c.close();
		}
		// The own-group entry and a trailing blank always follow the stored group names.
		agroups.add("Enter your Own ReminderGroup");
		agroups.add("");
		groups.setAdapter(agroups);

		groups.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Matched by suffix after trimming, while Save below compares with equals.
				if(groups.getSelectedItem().toString().trim().endsWith("Enter your Own ReminderGroup"))
				{
					grouptext.setVisibility(View.VISIBLE);
					grouptext.setEnabled(true);
				}
				else
				{
					grouptext.setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// A custom event is read from the text field, which may be empty and then fails
				// the check below.
				if (events.getSelectedItem().toString().trim().equals("Enter Your Own Event"))
					event = eventtext.getText().toString();
				else
					event = events.getSelectedItem().toString(); 
				name = nametext.getText().toString().trim();
				date = datetext.getText().toString();
				time = timetext.getText().toString();
				remind = remainb4.getSelectedItemPosition();
				phnumber = numbertext.getText().toString();
				msg = msgtext.getText().toString();

				if(groups.getSelectedItem().toString().trim().equals("Enter your Own ReminderGroup"))
					group = grouptext.getText().toString();
				else 
					group = groups.getSelectedItem().toString(); 				

				// Without SMS, event, name, date and time must be non-empty and the event spinner
				// must not be on Select Event. With SMS, the number must also be longer than four
				// characters and the message non-empty.
				if((smsOption.isChecked()&&(event.length()==0||name.length()==0||date.length()==0||time.length()==0||phnumber.length()<=4||msg.length()==0||events.getSelectedItemPosition()==0))||(event.length()==0||name.length()==0||date.length()==0||time.length()==0||events.getSelectedItemPosition()==0))
				{
					Toast.makeText(ReminderUI.this, "Please enter all the fields with valid data", Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						if(date.length()<8) //pad single-digit month and day with a leading zero
						{
							// Example: "3/5/24" becomes "03/05/24". A label without slashes, such
							// as "Date" after reset, makes dateArray[1] throw, which the outer
							// catch reports as an invalid date or time.
							String[] dateArray = date.split("/");
							date = (dateArray[0].length()==1?"0"+dateArray[0]:dateArray[0])+"/"+(dateArray[1].length()==1?"0"+dateArray[1]:dateArray[1])+"/"+dateArray[2];
						}
						String fullTime = date+" "+time;
						DateFormat formatter = new SimpleDateFormat("MM/dd/yy HH:mm");
						try 
						{
							givenDate = formatter.parse(fullTime);
						} catch (ParseException e2) 
						{
							givenDate = null;
							e2.printStackTrace();
						}
						Date currDate = new Date();
						// If the parse above failed, givenDate is null here, and the outer catch
						// shows "Enter valid date or time".
						if(givenDate.after(currDate))
						{ 
							// remind is the spinner position, and positions 0 to 7 equal the day
							// count, so "1 Week" at position 7 means 7 days. For example, "3 Days"
							// subtracts 3*24*60*60*1000 = 259,200,000 ms, worked out in long. The
							// result is formatted and parsed again, which drops seconds and
							// milliseconds.
							String objReminderString = formatter.format(new Date(givenDate.getTime() - remind*AlarmSetter.MILLIS_IN_DAY)); 
							try 
							{
								Date objReminderDate = formatter.parse(objReminderString);
								givenDate = objReminderDate;
							} catch (ParseException e2) 
							{
								e2.printStackTrace();
							} 
							// Checks the moment the reminder fires. For example, an event tomorrow
							// with "2 Days" selected falls on yesterday and is refused with the
							// toast below.
							if(givenDate.after(currDate))
							{

								// cID stays "" when there is no contact and otherwise is "c--"
								// plus a contact id. With SMS off, the number and message are
								// cleared and only a picked contact counts. With SMS on and no
								// pick, the typed number is looked up, and a miss still gives
								// "c--".
								String cID = "";  
								if(!smsOption.isChecked())
								{
									phnumber = "";
									msg = "";
									if(contactID.getText().toString().length() > 0)
										cID = "c--" + contactID.getText();
								}  
								else
								{
									if(contactID.getText().toString().length() > 0)
										cID = "c--"+contactID.getText();
									else
									{ 
										cID = "c--"+getContactId(phnumber);
										System.out.println("got Contact ID"+cID+" %%%%%%%%%%");
									}
								}
								// The photo goes back to the default before the row is written, so
								// the next entry starts without the previous contact's image.
								contactImage.setImageResource(R.drawable.default1);
								reminderDB.insert(db, event, name, date, time, phnumber, msg, remind, remindyear.isChecked(),group,cID,""); //INSERTION INTO REMINDERS TABLE 

								if(smsOption.isChecked()) // IF: USER SELECTS THE CHECKBOX,FOR TRANSLATING THE INFO INTO SMS TO BE SENT AT THE TIME OF EVENT 
								{
									//IF: WE DON'T HAVE THE CONTACT INFORMATION FOR THIS PARTICULAR CONTACT
									if(isContactAvailable(phnumber)==false)
									{
										AlertDialog.Builder abd = new AlertDialog.Builder(ReminderUI.this);
										abd.setTitle("Save Contact");
										abd.setMessage("Do you want to save this contact in your phone?");
										abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												// Opens the system insert-contact screen prefilled
												// with the saved name and number.
												Intent addcontact = new Intent(Intent.ACTION_INSERT);
												addcontact.setType(ContactsContract.Contacts.CONTENT_TYPE);
												addcontact.putExtra(ContactsContract.Intents.Insert.NAME, name);
												addcontact.putExtra(ContactsContract.Intents.Insert.PHONE, phnumber);

												int PICK_Contact=100;  // DUMMY INTEGER
												// reset clears only the views; name and phnumber
												// still hold the values already put into the intent.
												reset();
												startActivityForResult(addcontact,PICK_Contact);
												amSetter.onCreate(getApplicationContext());
												Toast.makeText(ReminderUI.this, "Reminder Saved", Toast.LENGTH_SHORT).show();
											}
										});
										abd.setNegativeButton("No", new DialogInterface.OnClickListener() 
										{
											@Override
											public void onClick(DialogInterface dialog, int which) 
											{
												amSetter.onCreate(getApplicationContext());
												reset();
												Toast.makeText(ReminderUI.this, "Reminder Saved", Toast.LENGTH_SHORT).show();
											}
										});
										abd.show();
										// These run as soon as the dialog is shown, before either
										// button is pressed.
										timeDate = new Date();
										dateAndTime = Calendar.getInstance();
									}
									else //IF: WE DO HAVE THE CONTACT INFORMATION FOR THIS PARTICULAR CONTACT
									{
										amSetter.onCreate(getApplicationContext());
										reset();
										timeDate = new Date();
										dateAndTime = Calendar.getInstance();
										Toast.makeText(ReminderUI.this, "Reminder Saved", Toast.LENGTH_SHORT).show();
									}
								}
								else //IF: USER DOESN'T SELECTS THE CHECKBOX,FOR TRANSLATING THE INFO INTO SMS TO BE SENT AT THE TIME OF EVENT
								{
									amSetter.onCreate(getApplicationContext());
									reset();
									timeDate = new Date();
									dateAndTime = Calendar.getInstance();
									Toast.makeText(ReminderUI.this, "Reminder Saved", Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(ReminderUI.this, "'Remind Before Days' cannot be in Past", Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(ReminderUI.this, "Enter valid date and time (Future date)", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e2) {
						Toast.makeText(ReminderUI.this, "Enter valid date or time", Toast.LENGTH_SHORT).show();
					}				
				}
			}

			// Looks the number up through PhoneLookup's filter URI. Returns true only when a match
			// exists and its first row has a non-empty display name; a null cursor or any failure
			// leaves it false.
			private boolean isContactAvailable(String phnumber) 
			{
				boolean isPresent = false;
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phnumber));
				ContentResolver contentResolver = getContentResolver();
				Cursor lookup = contentResolver.query(uri, new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
				if (lookup != null) 
				{
					try 
					{
						if(lookup != null && lookup.getCount() > 0 )
						{
							lookup.moveToNext();
							String name = lookup.getString(lookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
							System.out.println("name : "+name); 
							if(name.length() > 0)
								isPresent = true;
							else 
								isPresent = false;
						}
						else 
							isPresent = false;
						if(lookup.getCount() <= 0) 
							isPresent = false;
					} 
					catch (Exception e) {
						e.printStackTrace();
					}finally{
						if (lookup != null) 
							lookup.close();
					}
				}
				System.out.println("Contact Availablity "+isPresent);
				return isPresent;			}
		});
	}

	//DATE LISTENER :)
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		// Writes the picked date into the label, then resets dateAndTime to now, so the next
		// picker opens on today rather than on the last pick.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth)
		{
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateLabel();
			dateAndTime =  Calendar.getInstance();
		}
	};

	//TIME LISTENER :)
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() 
	{
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{	
			// Same pattern as onDateSet: the label keeps the picked time, and timeDate goes back
			// to now for the next picker.
			timeDate.setHours(hourOfDay);
			timeDate.setMinutes(minute);
			updateTimeLable();
			timeDate = new Date();
		}
	};

	/**
	 * Returns "" when no phone row matches or the query fails. Each call reads its own provider
	 * cursor, which the migration thread and a save may do at once, and closes it.
	 */
	private String getContactId(String number) 
	{
		String contactId = "" ;
		Cursor contactCursor = null;
		try
		{
			// Scans all phone rows in provider order and keeps the first whose tail matches the
			// given number.
			contactCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, null, null, null);
			contactCursor.moveToFirst();
			do
			{
				String num = contactCursor.getString((contactCursor.getColumnIndex("data1")));
				// Dashes are removed only when something is left after trimming; a number made
				// only of dashes is compared as it is.
				if(!((num.replace("-","")).trim()).equals(""))
				{
					num = num.replace("-","");
				}
				// Compares the last seven characters. For example, "5551234567" gives substring(3) =
				// "1234567". A number shorter than 7 characters makes substring throw, so the catch
				// returns "".
				if(num.length() > 7 && num.substring(num.length()-7).equals(number.substring(number.length()-7)))
				{
					contactId = contactCursor.getString((contactCursor.getColumnIndex("contact_id")));					
					break;
				}
			}while(contactCursor.moveToNext());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (contactCursor != null)
				contactCursor.close();
		}
		return contactId;
	}

	/**
	 * Decodes the photo into the bitmap field, but the view is filled from a second decode by
	 * getContactImage with "c", and it shows whatever that call returns.
	 */
	private void setContactImage(long id) 
	{
		try
		{
			Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			ContentResolver cr = getContentResolver();
			InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		contactImage.setImageBitmap(getContactImage("c",id));
		contactImage.invalidate();
	} 

	/**
	 * FC equal to "c", in any letter case, reads the contact's photo from the contacts provider;
	 * any other value downloads a square picture for the id from a remote URL. Failures are
	 * printed and leave the result null.
	 */
	private Bitmap getContactImage(String FC, long id) 
	{
		Bitmap bitmap = null;
		if (FC.equalsIgnoreCase("c")) 
		{
			try
			{
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				ContentResolver cr = getContentResolver();
				InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else 
		{
			String imageURL = "http://graph.facebook.com/"+id+"/picture?type=square";
			try 
			{
				bitmap = BitmapFactory.decodeStream((InputStream) new URL(imageURL).getContent());
			}  
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * The count is raised and committed before anything else, which also ends the onCreate
	 * migration once it is saved as nonzero. When the new count is a multiple of three, such as 3,
	 * 6 or 9, the dialog replaces finish, and its buttons finish instead.
	 */
	@Override
	public void onBackPressed() 
	{

		System.out.println("Back PRessed");

		noOfUses++;  

		Log.i("noofUSes", ""+noOfUses);

		// commit writes the new count synchronously, so it is stored before the activity can
		// finish.
		SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
		editor2.putInt(this.No_OF_USES, noOfUses);
		editor2.commit();

		System.out.println((noOfUses%2==0));

		// showing the rating dialog on every third Back
		if (noOfUses%3==0) 
		{ 
			showRatingDialog();  
			Log.i("noofUSes", ""+noOfUses);
		}
		else
			finish();
	}

	//This Method prompts the user to rate the application
	private void showRatingDialog() 
	{
		// Not cancelable, so Back or a tap outside cannot dismiss it; the activity closes only
		// through one of the two buttons.
		AlertDialog.Builder alertBoxRating = new AlertDialog.Builder(ReminderUI.this);
		alertBoxRating.setCancelable(false);
		alertBoxRating.setTitle("Rate Event Reminder");
		alertBoxRating.setIcon(R.drawable.fivestars);
		alertBoxRating.setMessage("If you link our app, please take a moment to rate it.\n"+ "Thanks for your support!");

		// Both buttons store the count again and finish; this one also opens the app's store page
		// with ACTION_VIEW.
		alertBoxRating.setPositiveButton("Rate/Comment",
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
				REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 1);
				editor2.putInt(No_OF_USES, noOfUses);
				editor2.commit();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://market.android.com/details?id=com.torravan.reminder"));
				startActivity(intent);
				dialog.dismiss();
				ReminderUI.this.finish();	
			}
		});

		alertBoxRating.setNegativeButton("Not now",
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
				editor2.putInt(No_OF_USES, noOfUses);
				editor2.commit();
				dialog.dismiss();
				ReminderUI.this.finish();
			}
		});
		alertBoxRating.show();
	} 


	/**
	 * Restores the labels, checkboxes and spinners to their starting state; member strings such as
	 * name and phnumber keep their values. Unchecking SMS hides its fields through the checkbox
	 * listener.
	 */
	private void reset()
	{
		nametext.setText("");
		datetext.setText("Date");
		timetext.setText("Time");
		numbertext.setText("");
		msgtext.setText("");
		remindyear.setChecked(false);
		smsOption.setChecked(false);
		groups.setSelection(0, true);
		events.setSelection(0, true);	
		remainb4.setSelection(0,true);
		grouptext.setText("");
		eventtext.setText("");
		contactID.setText("");
	}

	/**
	 * Only delegates to the superclass; the static db handle is not closed here.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
