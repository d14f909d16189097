/*
 * Shows the reminders whose stored date is today. On each resume it reads every row of
 * remindertable on a background thread, keeps today's rows, packs each one into a single string
 * joined by "@#", and hands the list to the UI thread through a Handler. objList is what
 * ReminderListAdapter displays. objListDuplicate keeps the full result so the search box can
 * refilter objList by name prefix without querying again. Tapping a row opens ViewReminder with
 * the row id, the delete button removes the row and reloads, and a back-press counter kept in
 * shared preferences decides when a rating dialog appears before the activity finishes.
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
import java.util.Date;
import java.util.List;

public class TodaysView extends Activity{
	ListView lv;
	List<String> fLinks;
	/**
	 * Both lists hold strings of the form id@#events@#name@#date@#fcid@#link. objList is the
	 * adapter's backing list, and objListDuplicate is the last full load that filtering starts
	 * from.
	 */
	List<String> objList, objListDuplicate;
	String[] fLinksArray;
	/**
	 * Written by the loader thread for each row it scans.
	 */
	Date currentDate, dbDate;
	ProgressDialog progress;
	Thread tr;
	SQLiteDatabase db;
	TextView maintext;
	Button goTop, goEnd, pageUp, pageDown, search, delete;
	EditText searchView;
	AlarmSetter amSetter;
	/**
	 * Dates are stored as olddf text and shown as newdf text; in an English locale "03/15/12"
	 * becomes "15 Mar 12".
	 */
	DateFormat olddf = new SimpleDateFormat("MM/dd/yy");
	DateFormat newdf = new SimpleDateFormat("dd MMM yy");
	/**
	 * Stays true until the first successful load, which attaches the adapter to the ListView;
	 * later loads only notify it.
	 */
	boolean check = true;
	ReminderListAdapter reminderListAdapter;
	SharedPreferences intentDatasSharedPreferences;
	int REQUEST_ID;
	/**
	 * Preference key under which noOfUses is kept in the "SHAREDVALUES" file, so the count carries
	 * across launches.
	 */
	private String No_OF_USES="noofuses";
	private int noOfUses;
	/**
	 * The counter is incremented and committed before the check, so the new count is kept even
	 * when the activity simply finishes. For example, a stored 2 becomes 3 and shows the dialog,
	 * while 4 calls finish directly.
	 */
	@Override
	public void onBackPressed() {
		System.out.println("Back PRessed");
			noOfUses++;
			Log.i("noofUSes",""+noOfUses);
			SharedPreferences.Editor editor = intentDatasSharedPreferences.edit();
			editor.putInt(No_OF_USES, noOfUses);
			editor.commit();
			System.out.println(noOfUses%2==0);
			// Ask for a rating on every third back press
			if(noOfUses%3==0){
				showRatingDialog();
				Log.i("noofUSes",""+noOfUses);
			}
			else{
				finish();
			}
	}
	/**
	 * The dialog cannot be cancelled, so the user must press one of its two buttons. Both buttons
	 * commit the count again and finish the activity. The positive button first starts an
	 * ACTION_VIEW intent for the app's store listing.
	 */
	private void showRatingDialog(){
		AlertDialog.Builder alertBoxRating = new AlertDialog.Builder(TodaysView.this);
		alertBoxRating.setCancelable(false);
		alertBoxRating.setTitle("Rate Event Reminder");
		alertBoxRating.setIcon(R.drawable.fivestars);
		alertBoxRating.setMessage("If you link our app, please take a moment to rate it.\nThanks for your support!");
		alertBoxRating.setPositiveButton("Rate/Comment", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = intentDatasSharedPreferences.edit();
				REQUEST_ID =intentDatasSharedPreferences.getInt("REQUESTID", 1);
				editor.putInt(No_OF_USES, noOfUses);
				editor.commit();
				Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse("https://market.android.com/details?id=com.torravan.reminder"));
		        startActivity(i);
				dialog.dismiss();
				finish();
			}
		});
		alertBoxRating.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = intentDatasSharedPreferences.edit();
				editor.putInt(No_OF_USES, noOfUses);
				editor.commit();
				dialog.dismiss();
				finish();
			}});
		alertBoxRating.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlist);
		intentDatasSharedPreferences =getSharedPreferences("SHAREDVALUES", Activity.MODE_PRIVATE);
		REQUEST_ID =intentDatasSharedPreferences.getInt("REQUESTID", 0);
		noOfUses=intentDatasSharedPreferences.getInt(No_OF_USES,0);
		amSetter = new AlarmSetter();
		amSetter.createObjects(TodaysView.this);
		maintext = (TextView)findViewById(R.id.showlistmaintext);
		maintext.setText("Todays Reminders");
		// The shared database from ReminderUI must already be set, because both the loader and
		// delete use it directly.
		db = ReminderUI.db;
		lv = (ListView)findViewById(R.id.listview);
		objList = new ArrayList<String>();
		objListDuplicate = new ArrayList<String>();
		fLinks = new ArrayList<String>();
		// Created here over objList, but attached to the ListView only by the handler after the
		// first successful load.
		reminderListAdapter = new ReminderListAdapter();
		progress = new ProgressDialog(this);
		progress.setMessage("Loading Please Wait....");
		goTop = (Button)findViewById(R.id.gotop);
		goTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv.setSelection(0);
			}
		});
		goEnd = (Button)findViewById(R.id.gobottom);
		goEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lv.getAdapter()!=null){
					lv.setSelection(lv.getAdapter().getCount()-1);
				}
			}
		});
		pageUp = (Button)findViewById(R.id.pageup);
		pageUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back by the number of visible rows: with rows 10 to 16 visible, 10 - (16 -
				// 10) selects row 4.
				lv.setSelection((lv.getFirstVisiblePosition())-(lv.getLastVisiblePosition()-lv.getFirstVisiblePosition()));
			}
		});
		pageDown = (Button)findViewById(R.id.pagedown);
		pageDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row just below the last visible one becomes the new selection; with row 16
				// last visible it selects row 17.
				lv.setSelection(lv.getLastVisiblePosition()+1);
			}
		});
		searchView = (EditText)findViewById(R.id.searchviewall);
		searchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke rebuilds objList from objListDuplicate instead of narrowing the
				// current result, so deleting characters brings rows back. Only the first two
				// words of the name and the whole name are tested as lower-case prefixes: for
				// "Anna Maria Lee", typing "mar" matches but "lee" does not.
				String newText = searchView.getText().toString().toLowerCase();
				String fnameL, lnameL;
				objList.clear();
				if(newText.length()>0){
					for(int nmCounter = 0; nmCounter<objListDuplicate.size(); nmCounter++){
						String[] name = objListDuplicate.get(nmCounter).split("@#");
						String[] flName = name[2].toLowerCase().split(" ");
						if(flName[0]==null){
							fnameL="";
						}else{
							fnameL = flName[0];
						}
						// A one-word name has no second element, so the index error is caught and
						// the last name is treated as empty.
						try{
						if(flName[1]==null){
							lnameL="";
						}else{
							lnameL = flName[1];
						}
						}catch(ArrayIndexOutOfBoundsException e){
							lnameL="";
						}
						System.out.println(fnameL+" "+lnameL);
						if(fnameL.startsWith(newText)||lnameL.startsWith(newText)||name[2].toLowerCase().startsWith(newText)){
							objList.add(objListDuplicate.get(nmCounter));
						}
					}
					reminderListAdapter.notifyDataSetChanged();
				}else{
					// An empty query restores every loaded row.
					objList.addAll(objListDuplicate);
					reminderListAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		search = (Button)findViewById(R.id.searchall);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only shows or hides the field; hiding it leaves the current text and filter
				// in place.
				if(searchView.getVisibility()==View.VISIBLE){
					searchView.setVisibility(View.GONE);
				}else{
					searchView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so edits or deletions made in other screens show
		// up here.
		loadDbList();
		super.onResume();
	}
	private void loadDbList(){
		// Both lists are cleared and the adapter notified before the progress dialog shows, so
		// stale rows vanish while the thread runs. The result arrives as handler message 0 with
		// rows, or message 1 on empty or failure.
		objList.clear();
		objListDuplicate.clear();
		reminderListAdapter.notifyDataSetChanged();
		progress.show();
		try{
			// The query and list building run off the UI thread while the progress dialog shows.
			// The rows are gathered here and handed to objList and objListDuplicate through the
			// handler message.
			tr = new Thread(){
				public void run() {
					try{
						Looper.prepare();
						String table = "remindertable";
						String[] columns = new String[]{"_id", "events", "name", "bdate", "fcid"};
						// Rows come sorted by the bdate text, which is MM/dd/yy, so "01/05/13"
						// sorts before "02/01/12".
						Cursor c = db.query(table, columns, null, null, null, null, "bdate");
						List<String> rows = new ArrayList<String>();
						c.moveToFirst();
						if(c.getCount()==0){
							// The handler was created on the UI thread, so this message and the
							// one below are handled there and can touch views.
							handler.sendEmptyMessage(1);
						}else{
							fLinks.clear();
							do{
								String id = c.getString(0);
								String events = c.getString(1);
								String name = c.getString(2);
								String date = c.getString(3);
								String fcid = c.getString(4);
								try {
									dbDate = olddf.parse(date);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Time fields are zeroed on both dates; the match below compares
								// only day of month, month and year.
								Date currDate = new Date();
								currDate.setMinutes(0);
								currDate.setHours(0);
								currDate.setSeconds(0);
								dbDate.setMinutes(0);
								dbDate.setHours(0);
								dbDate.setSeconds(0);
								// Keep only reminders that fall on today's date
								if(((dbDate.getDate()) == (currDate.getDate()))
										&& (dbDate.getMonth() == currDate.getMonth())
										&& (dbDate.getYear()== currDate.getYear())){
									// fcid is expected to be "<prefix>--<id>". The id after "--"
									// builds the picture link, and a missing part or null fcid
									// leaves it empty, which gives "nolink".
									String fid="";
									try{
										fid = fcid.split("--")[1];
									}catch(ArrayIndexOutOfBoundsException e){
										fid = "";
									}catch(NullPointerException e){
										fid = "";
									}
									// Field 3 is stored reformatted for display, so the adapter
									// prints it as is.
									Date dateOld = olddf.parse(date);
									date =newdf.format(dateOld);
									if(fid.length()>0){
										rows.add(id+"@#"+events+"@#"+name+"@#"+date+"@#"+fcid+"@#"+"http://graph.facebook.com/"+fid+"/picture?type=square");
									}else{
										rows.add(id+"@#"+events+"@#"+name+"@#"+date+"@#"+fcid+"@#"+"nolink");
									}
								}
							}while(c.moveToNext());
							// A non-empty table with no rows for today still sends message 0 with
							// an empty list, leaving the header text unchanged.
							handler.obtainMessage(0, rows).sendToTarget();
						}
						c.close();
					}catch(Exception e){
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			};
			tr.start();
		}catch(Exception e){
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Runs on the UI thread. Message 0 copies the worker's rows into objList and then into
	 * objListDuplicate, so a later search starts from this load.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				objList.clear();
				objList.addAll((List<String>) msg.obj);
				objListDuplicate.clear();
				objListDuplicate.addAll(objList);
				if(progress.isShowing()){
					progress.dismiss();
				}
				if(check){
					// Setting the adapter only once keeps the ListView bound to the same adapter
					// and list across reloads.
					lv.setAdapter(reminderListAdapter);
					check = false;
				}else{
					reminderListAdapter.notifyDataSetChanged();
				}
				System.out.println("called handler");
				break;
			case 1:
				// Message 1 replaces the header text and dismisses the dialog but leaves the list
				// empty.
				maintext.setText("There are no Reminders in the selected List");
				if(progress.isShowing()){
					progress.dismiss();
				}
				break;
			}
		}
	};
	/**
	 * ArrayAdapter shows objList itself, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public class ReminderListAdapter extends ArrayAdapter<String>{
		public ReminderListAdapter() {
			super(TodaysView.this, R.layout.dblistrow, objList);
		}
		public ImageLoader imageLoader=new ImageLoader(getApplicationContext());
		/**
		 * These fields are shared by all rows' listeners and hold the values of the last tapped
		 * row.
		 */
		String gotText, elementId, elementEvent, elementName, elementDate;
		LinearLayout parentLayout;
		RelativeLayout parentLayout1;
		CountDownTimer cd;
		Intent viewReminder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if(row==null){
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.dblistrow, parent, false);
			}
			TextView textId = (TextView)row.findViewById(R.id.lvaid);
			TextView textName = (TextView)row.findViewById(R.id.lvaname);
			TextView textDate = (TextView)row.findViewById(R.id.lvadate);
			TextView clicktv = (TextView)row.findViewById(R.id.clicktv);
			// Fields by index: 0 id, 1 events, 2 name, 3 display date, 4 fcid, 5 picture link or
			// "nolink".
			String allStrings[] = objList.get(position).split("@#");
			textId.setText(allStrings[0]);
			textName.setText(allStrings[2]+"`s "+allStrings[1]);
			textDate.setText("on "+allStrings[3]);
			ImageView contactImage = (ImageView)row.findViewById(R.id.contactimage);
			try{
				// "c--123" loads the photo of contact 123, an "f" prefix loads field 5 through
				// ImageLoader, and any other prefix shows the default. A missing id part or a null
				// fcid is caught and leaves the image untouched.
				String[] imageIFC = allStrings[4].split("--");
				if(imageIFC[0].equals("c")){
					contactImage.setImageBitmap(getContactImage(imageIFC[0], Long.parseLong(imageIFC[1])));
				}else if(imageIFC[0].equals("f")){
					imageLoader.DisplayImage(allStrings[5],contactImage);
				}else{
					contactImage.setImageResource(R.drawable.default1);
				}
			}catch(ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row root is a RelativeLayout, and the id text sits at child 0, then
					// child 1, then child 0. Every click handler here depends on that dblistrow
					// nesting, and changing the layout breaks these casts.
					parentLayout1 = (RelativeLayout)v;
					LinearLayout gotLayout = (LinearLayout) parentLayout1.getChildAt(0);
					LinearLayout gotLayout1 = (LinearLayout) gotLayout.getChildAt(1);
					TextView tvs = (TextView) gotLayout1.getChildAt(0);
					gotText = tvs.getText().toString();
					// Highlights the row for 500 ms, then sets the background back to transparent.
					cd = new CountDownTimer(500, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
						}
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();
					viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname", "TodaysView");
					startActivity(viewReminder);
				}
			});
			contactImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The image sits two levels below the row root.
					parentLayout1 = (RelativeLayout) v.getParent().getParent();
					LinearLayout gotLayout = (LinearLayout) parentLayout1.getChildAt(0);
					LinearLayout gotLayout1 = (LinearLayout) gotLayout.getChildAt(1);
					TextView tvs = (TextView) gotLayout1.getChildAt(0);
					gotText = tvs.getText().toString();
					cd = new CountDownTimer(500, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
						}
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();
					viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname", "TodaysView");
					startActivity(viewReminder);
				}
			});
			textId.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id, name and date views share a LinearLayout whose parent's first child
					// is the id text, and the row root is two levels above that parent.
					LinearLayout gotLayout = (LinearLayout) v.getParent();
					parentLayout = (LinearLayout) gotLayout.getParent();
					TextView tvs = (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					parentLayout1 = (RelativeLayout)((LinearLayout)parentLayout.getParent()).getParent();
					cd = new CountDownTimer(500, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
						}
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();
					viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname", "TodaysView");
					startActivity(viewReminder);
				}
			});
			textName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout gotLayout = (LinearLayout) v.getParent();
					parentLayout = (LinearLayout) gotLayout.getParent();
					TextView tvs = (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					parentLayout1 = (RelativeLayout)((LinearLayout)parentLayout.getParent()).getParent();
					cd = new CountDownTimer(500, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
						}
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();
					viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname", "TodaysView");
					startActivity(viewReminder);
				}
			});
			textDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout gotLayout = (LinearLayout) v.getParent();
					parentLayout = (LinearLayout) gotLayout.getParent();
					TextView tvs = (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					parentLayout1 = (RelativeLayout)((LinearLayout)parentLayout.getParent()).getParent();
					cd = new CountDownTimer(500, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
						}
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();
					viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname", "TodaysView");
					startActivity(viewReminder);
				}
			});
			clicktv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click overlay is a direct child of the row root.
					parentLayout1 = (RelativeLayout) v.getParent();
					LinearLayout gotLayout = (LinearLayout) parentLayout1.getChildAt(0);
					LinearLayout gotLayout1 = (LinearLayout) gotLayout.getChildAt(1);
					TextView tvs = (TextView) gotLayout1.getChildAt(0);
					gotText = tvs.getText().toString();
					cd = new CountDownTimer(500, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
						}
						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();
					viewReminder = new Intent(getApplicationContext(), ViewReminder.class);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname", "TodaysView");
					startActivity(viewReminder);
				}
			});
			Button delete = (Button)row.findViewById(R.id.lvadelete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout parentLayout1 = (RelativeLayout) v.getParent();
					LinearLayout gotLayout = (LinearLayout) parentLayout1.getChildAt(0);
					LinearLayout gotLayout1 = (LinearLayout) gotLayout.getChildAt(1);
					TextView tvs = (TextView) gotLayout1.getChildAt(0);
					// gotText is read again when Yes is pressed, so it must still hold this row's
					// id then.
					gotText = tvs.getText().toString();
					AlertDialog.Builder abd = new AlertDialog.Builder(TodaysView.this);
					abd.setTitle("Reminder");
					abd.setMessage(Html.fromHtml("<b><font color=#FF8040>Warning!</font></b>\nDo you wish to delete the reminder?"));
					abd.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes by _id, then reloads and hands the application context to
							// amSetter.onCreate. loadDbList only starts its thread, so the toast
							// can appear before the list refreshes.
							db.delete("remindertable", "_id=?", new String[]{gotText});
							loadDbList();
							amSetter.onCreate(getApplicationContext());
							Toast.makeText(TodaysView.this, "Reminder deleted:) ", Toast.LENGTH_LONG).show();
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The list is hidden while stopped and shown again in onRestart; onResume then reloads its
		// rows.
		lv.setVisibility(View.GONE);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		lv.setVisibility(View.VISIBLE);
	}
	/**
	 * Starts from the bitmap of the default drawable. "c" reads the contact's photo through the
	 * contacts provider, and any other value builds a remote picture address from the id. On any
	 * exception the current bitmap is returned, which is the default unless a decode already
	 * replaced it.
	 */
	private Bitmap getContactImage(String FC, long id){
		Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.default1)).getBitmap();
		if(FC.equals("c")){
			try{
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				ContentResolver cr = getContentResolver();
				InputStream is=ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);
				// A contact without a photo gives no stream and keeps the default.
				if(is != null){
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			String imageURL = "http://graph.facebook.com/"+id+"/picture?type=square";
			try {
				bitmap = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
