/*
 * Lists reminders whose date falls after today and within the next week. The rows are read from
 * the shared reminder table on a worker thread and handed to the UI thread through a Handler. Each
 * row is packed into one "@#"-joined string and kept in objList for the adapter, with a copy in
 * objListDuplicate so the search box can filter objList and later restore it. onResume reloads the
 * list, and a row tap opens the reminder view with the row's database id. The delete button
 * removes the row, reloads the list and then calls the alarm setter. Back presses are counted in
 * shared preferences, and every third one asks for a rating before finishing.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torravan.lazylist.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UpComingEvents extends Activity {
	Button search,delete,pageDown,pageUp,goTop,goEnd;
	int REQUEST_ID;
	AlarmSetter amSetter;
	ListView lv;
	TextView maintext;
	SQLiteDatabase db;
	/**
	 * The list the adapter displays, since the adapter's constructor hands it to the ArrayAdapter;
	 * any clear or fill must be followed by notifyDataSetChanged.
	 */
	List<String> objList;
	/**
	 * The full result of the last load; the search watcher rebuilds objList from it, so it must
	 * not be filtered itself.
	 */
	List<String> objListDuplicate;
	EditText searchView;
	private int noOfUses;
	ReminderListAdapter reminderListAdapter;
	ProgressDialog progress;
	SharedPreferences intentDatasSharedPreferences;
	/**
	 * 86,400,000 ms; times seven gives 604,800,000, which still fits in an int.
	 */
	int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
	private String No_OF_USES = "noofuses";
	Date dbDate,currentDate;
	Thread thread;
	/**
	 * olddf reads and writes the stored bdate text as month/day/two-digit year; newdf gives the
	 * display form of day, short month name and two-digit year.
	 */
	DateFormat olddf=new SimpleDateFormat("MM/dd/yy");
	DateFormat newdf=new SimpleDateFormat("dd MMM yy");
	/**
	 * Stays true until the first rows arrive, so setAdapter runs once and later loads only notify
	 * the adapter.
	 */
	boolean check=true;
	@Override
	public void onBackPressed() {
		System.out.println("Back PRessed");
		noOfUses = noOfUses + 1;
		Log.i("noofUSes", "" + noOfUses);
		SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
		editor2.putInt(No_OF_USES, noOfUses);
		editor2.commit();
		System.out.println(noOfUses % 2 == 0);
		// ask for a rating on every third exit
		if (noOfUses % 3 == 0) {
			showRatingDialog();
			Log.i("noofUSes", "" + noOfUses);
		} else {
			finish();
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it, and each one finishes the
	 * activity. Each also writes noOfUses, the value onBackPressed has already saved.
	 */
	private void showRatingDialog() {
		AlertDialog.Builder alertBoxRating = new AlertDialog.Builder(this);
		alertBoxRating.setCancelable(false);
		alertBoxRating.setTitle("Rate Event Reminder");
		alertBoxRating.setIcon(R.drawable.fivestars);
		alertBoxRating.setMessage("If you link our app, please take a moment to rate it.\n"
				+"Thanks for your support!");
		alertBoxRating.setPositiveButton("Rate/Comment",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
						REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 1);
						editor2.putInt(No_OF_USES, noOfUses);
						editor2.commit();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("https://market.android.com/details?id=com.torravan.reminder"));
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
				});
		alertBoxRating.setNegativeButton("Not now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor2 = intentDatasSharedPreferences
								.edit();
						editor2.putInt(No_OF_USES, noOfUses);
						editor2.commit();
						dialog.dismiss();
						finish();
					}
				});
		alertBoxRating.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlist);
		intentDatasSharedPreferences=getSharedPreferences("SHAREDVALUES",MODE_PRIVATE);
		REQUEST_ID=intentDatasSharedPreferences.getInt("REQUESTID", 0);
		noOfUses=intentDatasSharedPreferences.getInt(No_OF_USES, 0);
		amSetter=new AlarmSetter();
		amSetter.createObjects(this);
		objList=new ArrayList<String>();
		objListDuplicate=new ArrayList<String>();
		maintext=(TextView) findViewById(R.id.showlistmaintext);
		maintext.setText("Upcoming Reminders");
		db=ReminderUI.db;
		lv=(ListView) findViewById(R.id.listview);
		progress=new ProgressDialog(this);
		progress.setMessage("Loading Please Wait....");
		// Must follow the creation of objList, because the adapter's constructor binds that list.
		reminderListAdapter=new ReminderListAdapter();
		goTop=(Button) findViewById(R.id.gotop);
		goTop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv.setSelection(0);
			}
		});
		goEnd=(Button) findViewById(R.id.gobottom);
		goEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lv.getAdapter()!=null)
				{
					// The adapter is only attached after the first load, so it can still be null
					// here.
					lv.setSelection(lv.getAdapter().getCount() - 1);
				}
			}
		});
		pageUp=(Button) findViewById(R.id.pageup);
		pageUp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Steps back by one visible span: with rows 10 to 17 visible, 17 minus 10 is 7,
				// and the selection moves to row 3.
				lv.setSelection(lv.getFirstVisiblePosition()-(lv.getLastVisiblePosition()-lv.getFirstVisiblePosition()));
			}
		});
		pageDown=(Button) findViewById(R.id.pagedown);
		pageDown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row just past the last visible one becomes the top, so with rows 10 to 17
				// visible, row 18 is selected.
				lv.setSelection(lv.getLastVisiblePosition()+1);
			}
		});
		searchView=(EditText) findViewById(R.id.searchviewall);
		searchView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both the typed text and the names are lowercased, so matching ignores case.
				String newText =searchView.getText().toString().toLowerCase();
				 objList.clear();
				 if (newText.length() > 0) 
				 {
					 // match the typed prefix against first name, last name or the full name
					 for(int nmCounter=0;nmCounter<objListDuplicate.size();nmCounter++)
					 {
						 // Field 2 of the row format is the name; it is split on single spaces
						 // into a first and a last word.
						 String[] name=objListDuplicate.get(nmCounter).split("@#");
						 String[] flName=name[2].toLowerCase().split(" ");
						 String fnameL;
						 String lnameL;
						 if(flName[0]==null)
						 {
							 fnameL="";
						 }
						 else
						 {
							 fnameL=flName[0];
						 }
						 // For a one-word name, flName[1] throws and lnameL stays empty. With the
						 // name "ann lee", typing "le" matches on the last word and typing "ann l"
						 // matches on the full-name prefix.
						 lnameL="";
						 try
						 {
						 if(flName[1]==null)
						 {
							 lnameL="";
						 }
						 else
						 {
							 lnameL=flName[1];
						 }
						 }
						 catch (ArrayIndexOutOfBoundsException e) {
						}
						 System.out.println(""+fnameL+" "+lnameL);
						 if(fnameL.startsWith(newText) || lnameL.startsWith(newText) ||(name[2].toLowerCase().startsWith(newText)))
						 {
							 objList.add(objListDuplicate.get(nmCounter));
						 }
					 }
					 reminderListAdapter.notifyDataSetChanged();
				 } else 
				 {
					 // Empty text restores every loaded row.
					 objList.addAll(objListDuplicate);
					 reminderListAdapter.notifyDataSetChanged();
					 }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		search=(Button) findViewById(R.id.searchall);
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This toggles the search field.
				if(searchView.getVisibility()==View.VISIBLE)
				{
				searchView.setVisibility(View.GONE);
				}
				else
				{
				searchView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, including coming back from the reminder view, so
		// edits and deletes made there show up.
		loadDbList();
		super.onResume();
	}
	/**
	 * Clears the lists on the UI thread, then reads the table on a worker thread and reports
	 * through handler with 0, which carries the rows, or 1.
	 */
	private void loadDbList() {
		// Both lists are emptied and the adapter notified first, so old rows are not shown while
		// the progress dialog is up.
		objList.clear();
		objListDuplicate.clear();
		reminderListAdapter.notifyDataSetChanged();
		progress.show();
		try
		{
		thread=new Thread() {
            public void run() {
            	try
            	{
                
                Looper.prepare();
				String[] columns={"_id","events","name","bdate","fcid"};
				// Rows come back ordered by the bdate text, not by real date.
				Cursor cursor=db.query("remindertable", columns, null, null, null, null, "bdate");
				List<String> rows=new ArrayList<String>();
				cursor.moveToFirst();
				// On an empty table, message 1 is sent and the loop is skipped.
				if(cursor.getCount()==0)
				{
					handler.sendEmptyMessage(1);
				}
				else
				{
				do{
					String id=cursor.getString(0);
					String events=cursor.getString(1);
					String name=cursor.getString(2);
					String date=cursor.getString(3);
					String fullTime=date;
					try {
						dbDate = olddf.parse(fullTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					String fcid=cursor.getString(4);
					Date currDate = new Date();
					// Hours, minutes and seconds are zeroed but the milliseconds are kept, so a
					// reminder dated today, parsed at exact midnight, compares lower and is left
					// out.
					currDate.setMinutes(0);
					currDate.setHours(0);
					currDate.setSeconds(0);
					// reminders falling within the next seven days
					Date upcomingDate=olddf.parse(olddf.format((currDate.getTime()+(MILLIS_IN_DAY*7))));
					dbDate.setMinutes(0);
					dbDate.setHours(0);
					dbDate.setSeconds(0);
					if (dbDate.compareTo(currDate) > 0 && dbDate.compareTo(upcomingDate) < 0) 
					{
						// fid is the text after "--" in fcid; with no separator it stays empty.
						String fid = "";
						try{
						 fid=fcid.split("--")[1];
						}
						catch (ArrayIndexOutOfBoundsException e) {
						}
						catch (NullPointerException e) {
							e.printStackTrace();
						}
						// The date is changed to display form only after the window test, which
						// needs the stored form.
						Date dateOld = olddf.parse(date);
						date = newdf.format(dateOld);
						// row format: id@#events@#name@#date@#fcid@#imageLink
							if (fid.length() > 0) {
								rows.add("" + id + "@#"+ events + "@#" + name
										+ "@#" + date + "@#" + fcid + "@#"
										+"http://graph.facebook.com/" + fid
										+"/picture?type=square");
							}
				 			else
				 			{
									rows.add("" + id + "@#"+ events + "@#" + name
									+ "@#" + date + "@#" + fcid + "@#"
									+"nolink");
							}
				}
				}
				while(cursor.moveToNext());
				// The query orders the MM/dd/yy text, so a week that runs into January is put in
				// date order here.
				Collections.sort(rows, new ShowList.Comparator());
				// Message 0 carries the sorted rows as its object.
				handler.obtainMessage(0, rows).sendToTarget();
				}
				cursor.close();
			}
            	
              catch (Exception e) {
            	  e.printStackTrace();
            	  handler.sendEmptyMessage(1);
			}
            	
            	}
		};
		thread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Built during instance construction on the UI thread, so it is bound to that thread's looper
	 * and both cases can touch views. The worker's own prepared looper plays no part in delivery.
	 */
	private Handler handler=new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				// Both lists are replaced, so a search typed before the load is dropped until the
				// text changes again.
				objList.clear();
				objList.addAll((List<String>) msg.obj);
				objListDuplicate.clear();
				objListDuplicate.addAll(objList);
				if(progress.isShowing())
				{
					progress.dismiss();
				}
				if(check)
				{
					lv.setAdapter(reminderListAdapter);
					check=false;
				}
				else
				{
				reminderListAdapter.notifyDataSetChanged();
				}
				System.out.println("called handler");
			break;
			case 1:
				// Only the header and the progress dialog change; the lists stay as loadDbList
				// left them, which is empty.
				maintext.setText("There are no Reminders in the selected List");
				if(progress.isShowing())
				{
					progress.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * Splits each row on "@#" into id, event, name, display date, fcid and image link (or
	 * "nolink"), and wires every part of the row to open or delete that reminder.
	 */
	public class ReminderListAdapter extends ArrayAdapter<String>
	{
		/**
		 * These fields are shared by every row; each click handler overwrites gotText and
		 * parentLayout1 before it uses them.
		 */
		String elementId,elementEvent,elementName,elementDate;
		Intent viewReminder;
		LinearLayout parentLayout;
		RelativeLayout parentLayout1;
		String gotText;
		CountDownTimer countDownTimer;
		public ReminderListAdapter()
		{
		super(UpComingEvents.this, R.layout.dblistrow,objList);
		}
		public ImageLoader imageLoader=new ImageLoader(getApplicationContext());
		public View getView(final int position,View convertView,final ViewGroup parent)
		{
			View row=convertView;
			if(row==null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.dblistrow, parent, false);
			}
			final TextView textId=(TextView) row.findViewById(R.id.lvaid);
			final TextView textName=(TextView) row.findViewById(R.id.lvaname);
			final TextView textDate=(TextView) row.findViewById(R.id.lvadate);
			final TextView clicktv=(TextView) row.findViewById(R.id.clicktv);
			// Reads from objList by position, the same list given to super, so filtered results
			// display directly.
			String[] allStrings=objList.get(position).split("@#");
				textId.setText(allStrings[0]);
				textName.setText(allStrings[2]+"`s "+allStrings[1]);
				textDate.setText("on "+allStrings[3]);
			ImageView contactImage=(ImageView) row.findViewById(R.id.contactimage);
			try
			{
			// fcid splits on "--". A "c" prefix loads the phone contact's photo by numeric id on
			// the calling thread; an "f" prefix hands field 5 to ImageLoader; anything else gets
			// the default image. When the id part is missing, the exception is caught and the
			// ImageView keeps whatever image it already had.
			String[] imageIFC=allStrings[4].split("--");
			if(imageIFC[0].equals("c"))
			{
				contactImage.setImageBitmap(getContactImage(imageIFC[0],Long.parseLong(imageIFC[1])));
			}
			else if(imageIFC[0].equals("f"))
			{
				imageLoader.DisplayImage(allStrings[5], contactImage);
			}
			else
			{
				contactImage.setImageResource(R.drawable.default1);
			}
			}
			catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
			// The id is found by walking the row layout: child 0 of the root RelativeLayout, then
			// that view's child 1, then its child 0. A change to the dblistrow layout breaks this
			// lookup and its casts.
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					parentLayout1 = (RelativeLayout) v;
	                LinearLayout lv1 = (LinearLayout) parentLayout1.getChildAt(0);
	                LinearLayout lv2 = (LinearLayout) lv1.getChildAt(1);
	                TextView tvs = (TextView) lv2.getChildAt(0);
	                gotText = tvs.getText().toString();
	                // Paints the highlight on every 1 ms tick and clears it when the 500 ms are
	                // up, giving a half-second flash while the reminder view starts.
	                countDownTimer = new CountDownTimer(500, 1) {
	                    @Override
	                    public void onTick(long l) {
	                        parentLayout1.setBackgroundColor(Color.rgb(234, 193,23));
	                    }

	                    @Override
	                    public void onFinish() {
	                        parentLayout1.setBackgroundColor(Color.TRANSPARENT);
	                    }
	                };
	                countDownTimer.start();
	                viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
	                // The viewer receives the id text as "dbid1" and the fixed caller label
	                // "TodaysView".
	                viewReminder.putExtra("dbid1", gotText);
	                viewReminder.putExtra("classname", "TodaysView");
	                startActivity(viewReminder);
				}
			});
			contactImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The image sits two levels below the row root, so the same child walk then
					// works from the root.
					parentLayout1 = (RelativeLayout) v.getParent().getParent();
	                LinearLayout lv1 = (LinearLayout) parentLayout1.getChildAt(0);
	                LinearLayout lv2 = (LinearLayout) lv1.getChildAt(1);
	                TextView tvs = (TextView) lv2.getChildAt(0);
	                gotText = tvs.getText().toString();
	                countDownTimer = new CountDownTimer(500, 1) {
	                    @Override
	                    public void onTick(long l) {
	                        parentLayout1.setBackgroundColor(Color.rgb(234, 193,23));
	                    }

	                    @Override
	                    public void onFinish() {
	                        parentLayout1.setBackgroundColor(Color.TRANSPARENT);
	                    }
	                };
	                countDownTimer.start();
	                viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
	                viewReminder.putExtra("dbid1", gotText);
	                viewReminder.putExtra("classname", "TodaysView");
	                startActivity(viewReminder);
				}
			});
			textId.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// From a text view, two levels up is the LinearLayout whose child 0 is the id
					// view, and the root is two further levels up.
					parentLayout = (LinearLayout) v.getParent();
					parentLayout = (LinearLayout) parentLayout.getParent();
	                TextView tvs = (TextView) parentLayout.getChildAt(0);
	                gotText = tvs.getText().toString();
	                parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent()).getParent();
	                countDownTimer=new CountDownTimer(500, 1) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193,23));
						}
						
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					};
					countDownTimer.start();
					viewReminder=new Intent(getApplicationContext(),ViewReminder.class);
				 	viewReminder.putExtra("dbid1", gotText);
				 	viewReminder.putExtra("classname", "TodaysView");
				 	startActivity(viewReminder);
				}
			});
			textName.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					parentLayout = (LinearLayout) v.getParent();
					parentLayout = (LinearLayout) parentLayout.getParent();
	                TextView tvs = (TextView) parentLayout.getChildAt(0);
	                gotText = tvs.getText().toString();
	                parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent()).getParent();
	                countDownTimer=new CountDownTimer(500, 1) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193,23));
						}
						
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					};
					countDownTimer.start();
					viewReminder=new Intent(getApplicationContext(),ViewReminder.class);
				 	viewReminder.putExtra("dbid1", gotText);
				 	viewReminder.putExtra("classname", "TodaysView");
				 	startActivity(viewReminder);
				}
			});
			textDate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					parentLayout = (LinearLayout) v.getParent();
					parentLayout = (LinearLayout) parentLayout.getParent();
	                TextView tvs = (TextView) parentLayout.getChildAt(0);
	                gotText = tvs.getText().toString();
	                parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent()).getParent();
	                countDownTimer=new CountDownTimer(500, 1) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193,23));
						}
						
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					};
					countDownTimer.start();
					viewReminder=new Intent(getApplicationContext(),ViewReminder.class);
				 	viewReminder.putExtra("dbid1", gotText);
				 	viewReminder.putExtra("classname", "TodaysView");
				 	startActivity(viewReminder);
				}
			});
			clicktv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This view is a direct child of the root, so one getParent reaches it.
					parentLayout1 = (RelativeLayout) v.getParent();
	                LinearLayout lv1 = (LinearLayout) parentLayout1.getChildAt(0);
	                LinearLayout lv2 = (LinearLayout) lv1.getChildAt(1);
	                TextView tvs = (TextView) lv2.getChildAt(0);
	                gotText = tvs.getText().toString();
	                countDownTimer = new CountDownTimer(500, 1) {
	                    @Override
	                    public void onTick(long l) {
	                        parentLayout1.setBackgroundColor(Color.rgb(234, 193,23));
	                    }

	                    @Override
	                    public void onFinish() {
	                        parentLayout1.setBackgroundColor(Color.TRANSPARENT);
	                    }
	                };
	                countDownTimer.start();
	                viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
	                viewReminder.putExtra("dbid1", gotText);
	                viewReminder.putExtra("classname", "TodaysView");
	                startActivity(viewReminder);
				}
			});
			Button delete=(Button) row.findViewById(R.id.lvadelete);
			delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A local parentLayout1 shadows the shared field; only gotText is shared, and
					// the Yes handler reads it back when the dialog is confirmed.
					RelativeLayout parentLayout1 = (RelativeLayout) v.getParent();
	                LinearLayout lv1 = (LinearLayout) parentLayout1.getChildAt(0);
	                LinearLayout lv2 = (LinearLayout) lv1.getChildAt(1);
	                TextView tvs = (TextView) lv2.getChildAt(0);
	                gotText = tvs.getText().toString();
	                AlertDialog.Builder abd=new AlertDialog.Builder(UpComingEvents.this);
					abd.setTitle("Reminder");
					abd.setMessage(Html.fromHtml("<b><font color=#FF8040>Warning!</font></b>\nDo you wish to delete the reminder?"));
					abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The where clause is built from the id text, which came from the _id
							// column.
							db.delete("remindertable", "_id="+gotText,null);
			                // The list is reloaded and the alarm setter called only after the row
			                // is gone, so both work on the updated table.
			                loadDbList();
			                amSetter.onCreate(getApplicationContext());
			                // Duration 1 is the value of Toast.LENGTH_LONG.
			                Toast.makeText(UpComingEvents.this, "Reminder deleted:) ", 1).show();
						}
					});
					abd.setNegativeButton("No", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					abd.show();
				}
			});
			return row;
		}
	}
	/**
	 * Starts from the default drawable's bitmap, which is returned whenever loading fails. For "c"
	 * the id is a contact id whose photo stream is decoded. Any other prefix builds a
	 * profile-picture address from the id and downloads it on the calling thread.
	 */
	private Bitmap getContactImage(String FC,long id) {
		Bitmap bitmap=((BitmapDrawable)getResources().getDrawable(R.drawable.default1)).getBitmap();
		if(FC.equals("c"))
		{
		InputStream is = null;
		try
		{
		Uri person = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, id); 
		ContentResolver cr = getContentResolver();
		is = ContactsContract.Contacts.openContactPhotoInputStream(cr, person);
		// A contact without a photo gives no stream and keeps the default.
		if (is != null) {
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		}
		else
		{
			String imageUrl="http://graph.facebook.com/" + id+"/picture?type=square";
			try {
				bitmap = BitmapFactory.decodeStream((InputStream) new URL(imageUrl).getContent());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			}
		return bitmap;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The list is hidden while the activity is stopped and shown again in onRestart.
		lv.setVisibility(View.GONE);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		lv.setVisibility(View.VISIBLE);
	}
	
}
