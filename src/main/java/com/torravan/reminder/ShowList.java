/*
 * Shows every stored reminder in a searchable list sorted by date, and opens or deletes a reminder
 * when one of its rows is tapped. Each time the activity resumes, loadDbDataList reads the
 * reminder table on a background thread and turns each record into one "@#"-joined string. It
 * sorts those strings by date and passes them through the handler, which refills both lists on the
 * UI thread. objList backs the adapter and is what the screen shows, while objListDuplicate keeps
 * the full load so the search box can filter objList and later restore it. Back presses are
 * counted in shared preferences to decide when to ask for a rating.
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
import android.content.SharedPreferences.Editor;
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

public class ShowList extends Activity{

	/**
	 * The "SHAREDVALUES" preferences hold the back-press count under No_OF_USES and a value under
	 * "REQUESTID".
	 */
	SharedPreferences intentDatasSharedPreferences;
	int REQUEST_ID;
	AlarmSetter amSetter;
	// variables for looping through the different records in the db
	ReminderDB bDayDB;
	/**
	 * Taken from ReminderUI's static field in onCreate; this activity queries and deletes through
	 * it but never opens or closes it.
	 */
	SQLiteDatabase db;
	Thread tr;
	
	// Array List Used to Sort the Contents Based on the Dates
	List<String> objList;
	/**
	 * objListDuplicate holds the full result of the latest load, and objList, declared above, is
	 * the list handed to the adapter. Both hold strings of the form
	 * id@#events@#name@#date@#fcid@#picture-link.
	 */
	List<String> objListDuplicate;

	// variables for Binding loaded contents to the Listview
	ListView lv;
	Button search, pageDown, pageUp, goTop, goEnd, delete;
	TextView maintext;
	EditText searchView;
	// Progress bar Variables
	ProgressDialog progress;

	/**
	 * Dates are stored as "MM/dd/yy" and shown as "dd MMM yyyy", so "03/15/12" becomes "15 Mar
	 * 2012"; the Comparator parses the second form.
	 */
	DateFormat olddf = new SimpleDateFormat("MM/dd/yy");
	DateFormat newdf = new SimpleDateFormat("dd MMM yyyy");
	// Variable for indicating the Completetion of the database retrival and
	// initializing the listview
	boolean check = true;

	ReminderListAdapter reminderListAdapter;

	////////////////////////RATING RELATED////////////////////////////////////
	private String No_OF_USES="noofuses";
	/**
	 * Back-press count, read from preferences in onCreate and written back on each press.
	 */
	private int noOfUses; 	
	/**
	 * Handler to update UI once the Database acces is finished
	 */
	private Handler handler = new Handler() {
		// The handler is created on the thread that builds the activity, so handleMessage runs on
		// the UI thread even though the loader thread sends to it. Message 0 carries the sorted
		// rows in obj; message 1 means an empty table or a failed load.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The loader's rows replace the lists here, on the thread that the list view reads
				// them on.
				objList.clear();
				objList.addAll((List<String>) msg.obj);
				objListDuplicate.clear();
				objListDuplicate.addAll(objList);
				// Setting Adapter for the listview
				if (check == true) {
					lv.setAdapter(reminderListAdapter);
					check = false;
				} else {
					reminderListAdapter.notifyDataSetChanged();
				}
				System.out.println("called handler");

				if (progress.isShowing()) {
					progress.dismiss();
				}

				break;
				
			// The lists were already emptied when the load began, so only the heading and the
			// progress dialog change here.
			case 1:
				maintext.setText("There are no Reminders in the selected List");
				progress.dismiss();
				break;
			}
		}
	};

	

	/**
	 * Method called while initialize the ShowList Class (non-Javadoc)
	 * Initializes variables and activetes UI elements like scroll buttons etc.
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showlist);
		//PREFERENCES TO RETAIN REQUEST ID AND FOR RATING DIALOG
		intentDatasSharedPreferences = this.getSharedPreferences("SHAREDVALUES", MODE_PRIVATE);	
		REQUEST_ID =intentDatasSharedPreferences.getInt("REQUESTID", 0);
		noOfUses=intentDatasSharedPreferences.getInt(No_OF_USES, 0);
		//PREFERENCES TO RETAIN REQUEST ID AND FOR RATING DIALOG
		// Progress bar for before the listview is set
		progress = new ProgressDialog(this);
		progress.setMessage("Loading Please Wait....");

		amSetter = new AlarmSetter();
		amSetter.createObjects(this);

		maintext = (TextView) findViewById(R.id.showlistmaintext);
		maintext.setText("List Of All Reminders");
		// Must be set before onResume runs loadDbDataList, which queries it from the loader
		// thread.
		db = ReminderUI.db;
		lv = (ListView) findViewById(R.id.listview);
		objList = new ArrayList<String>();
		objList.clear();
		objListDuplicate = new ArrayList<String>();
		objListDuplicate.clear();
		// The adapter keeps objList itself, so any change to objList followed by
		// notifyDataSetChanged shows on screen without building a new adapter.
		reminderListAdapter = new ReminderListAdapter(objList);
		
		goTop = (Button) findViewById(R.id.gotop);
		goTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lv.setSelection(0);
			}
		});

		goEnd = (Button) findViewById(R.id.gobottom);
		goEnd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The adapter is attached only by the first non-empty load, so before that there
				// is nothing to scroll to.
				if (lv.getAdapter() != null) {
					lv.setSelection(lv.getAdapter().getCount() - 1);
				}

			}
		});

		pageUp = (Button) findViewById(R.id.pageup);
		pageUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back by one screenful, e.g. positions 20 to 29 visible selects 11, and
				// stops at the top.
				lv.setSelection(Math.max(0, lv.getFirstVisiblePosition()
						- (lv.getLastVisiblePosition() - lv
								.getFirstVisiblePosition())));

			}
		});

		pageDown = (Button) findViewById(R.id.pagedown);
		pageDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selects the first row below the screen; for example, with positions 20 to 29
				// visible it selects 30.
				lv.setSelection(lv.getLastVisiblePosition() + 1);

			}
		});

		searchView = (EditText) findViewById(R.id.searchviewall);
		searchView.addTextChangedListener(new TextWatcher() {

			// Text changed handler
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// The box text is read directly instead of using s, and both sides are
				// lower-cased, so matching ignores case.
				String newText = searchView.getText().toString().toLowerCase();

				// objList is rebuilt from objListDuplicate on every keystroke, so deleting
				// characters widens the match again.
				objList.clear();

				if (newText.length() > 0) {

					for (int nmCounter = 0; nmCounter < objListDuplicate.size(); nmCounter++) {

						String[] name = objListDuplicate.get(nmCounter).split(
								"@#");

						// Field 2 is the name. Only the first two space-separated words are
						// tested, plus the whole name: for "Ann Marie Lee" the queries "an", "mar"
						// and "ann m" match, but "lee" does not.
						String[] flName = name[2].toLowerCase().split(" ");
						
						String fnameL = "";
						
						String lnameL = "";

						if (flName[0] == null) {

							fnameL = "";

						} else {

							fnameL = flName[0];

						}

						// A one-word name has no second element, so the caught exception leaves
						// lnameL empty.
						try {
							if (flName[1] == null) {

								lnameL = "";

							} else {

								lnameL = flName[1];

							}
						} catch (ArrayIndexOutOfBoundsException e) {

						}
						
						System.out.println(fnameL + " " + lnameL);

						if ((fnameL.startsWith(newText)) || (lnameL.startsWith(newText)) || name[2].toLowerCase().startsWith(newText)) {

							objList.add(objListDuplicate.get(nmCounter));
						}
					}

					reminderListAdapter.notifyDataSetChanged();

				} else {

					// An empty box restores every loaded row.
					objList.addAll(objListDuplicate);
					reminderListAdapter.notifyDataSetChanged();

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});

		search = (Button) findViewById(R.id.searchall);
		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles the search box only; hiding it keeps the typed text and the current
				// filter.
				if (searchView.getVisibility() == View.VISIBLE) {

					searchView.setVisibility(View.GONE);

				} else {

					searchView.setVisibility(View.VISIBLE);

				}

			}
		});

	}
	@Override
	public void onBackPressed() {
		
		System.out.println("Back PRessed");
		
		// The count is saved before the decision so it survives the activity finishing.
		noOfUses++;
		Log.i("noofUSes", ""+noOfUses);
		Editor edit = intentDatasSharedPreferences.edit();
		edit.putInt(No_OF_USES, noOfUses);
		edit.commit();
		System.out.println((noOfUses%2==0));
		// every third back press shows the rating dialog
		if(noOfUses%3==0){
		// At counts 3, 6, 9 and so on the dialog appears instead of finishing; the activity stays
		// open until one of the dialog's buttons calls finish.
		showRatingDialog();
		Log.i("noofUSes", ""+noOfUses);
		}else {
			finish();
		}
		

	}

	
	/**
	 * Builds a dialog that cannot be cancelled, so back or an outside touch cannot dismiss it.
	 * Each of its two buttons saves the count again and finishes the activity; the positive one
	 * first opens the store page through an ACTION_VIEW intent.
	 */
	private void showRatingDialog(){
		
		//////Alert dialog box to Rate
		AlertDialog.Builder alertBoxRating = new AlertDialog.Builder(this);
		alertBoxRating.setCancelable(false);
		alertBoxRating.setTitle("Rate TapTapLights");
		alertBoxRating.setIcon(R.drawable.fivestars);
		alertBoxRating.setMessage("If you link our app, please take a moment to rate it.\nThanks for your support!");
		alertBoxRating.setPositiveButton("Rate/Comment", new DialogInterface.OnClickListener() {
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  //Stores the use count
		    	  Editor edit = intentDatasSharedPreferences.edit();
		    	  REQUEST_ID =intentDatasSharedPreferences.getInt("REQUESTID", 1);
		    	  edit.putInt(No_OF_USES, noOfUses);
		    	  edit.commit();
		    	  Intent intent = new Intent(Intent.ACTION_VIEW);
		    	  intent.setData(android.net.Uri
					        .parse("https://market.android.com/details?id=com.torravan.reminder"));
				  startActivity(intent);

		    	  dialog.dismiss();
		    	  finish();
		 		  
		      }

		});
		alertBoxRating.setNegativeButton("Not now", new DialogInterface.OnClickListener() {

			   @Override
			   public void onClick(DialogInterface dialog, int which) {
				   //Stores the use count
		    	  Editor edit = intentDatasSharedPreferences.edit();
		    	
		    	  edit.putInt(No_OF_USES, noOfUses);
		    	
		    	  edit.commit();
		    	  dialog.dismiss();
		    	  finish();
			   }

			});
		alertBoxRating.show();
		
	}
	/**
	 * Method to load the db contents into the array list while activity
	 * starts and when ever user returns from some other activity or menu
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		
		// Runs on every resume, including returns from ViewReminder, so changes made there show
		// when the user comes back.
		loadDbDataList();
		
		super.onResume();
	}


	@SuppressWarnings("unchecked")
	private void loadDbDataList() {

		// Both lists are emptied up front, and the adapter told, so a failed load leaves the
		// filter with nothing to restore.
		progress.show();
		objList.clear();
		objListDuplicate.clear();
		reminderListAdapter.notifyDataSetChanged();

		try {

			
			// The query runs off the UI thread. Looper.prepare gives this thread a message queue,
			// but the results still go to handler, which belongs to the UI thread.
			tr = new Thread() {
				@Override
				public void run() {
					try {
						
						Looper.prepare();

						String table = "remindertable";

						String columns[] = { "_id", "events", "name",
								"bdate", "fcid" };

						// Each load fills its own cursor and rows, so loads that overlap do not
						// mix; the rows reach the lists through message 0.
						Cursor c = db.query(table, columns, null, null, null, null,
								null);
						List<String> rows = new ArrayList<String>();
						// moveToFirst returns false on an empty cursor; getCount makes the
						// decision instead, and an empty table sends message 1.
						c.moveToFirst();
						if (c.getCount() == 0) {
							handler.sendEmptyMessage(1);
						} else {
							Comparator comparator = new Comparator();

							do {

								String id = c.getString(0);

								String events = c.getString(1);

								String name = c.getString(2);

								String date = c.getString(3);
								
								String fcid = c.getString(4);
								
								// fcid holds a kind and an id joined by "--", so "f--123" gives
								// fid "123". Any fcid with a second part gets a built picture
								// link, whatever its kind. A null fcid, or one without "--",
								// leaves fid empty, and the row ends in "nolink".
								String fid="";
								try{
									fid = fcid.split("--")[1];
								}catch(ArrayIndexOutOfBoundsException e){
									
								}catch(NullPointerException e){
									
								}
								// A date that fails to parse throws out of the loop to the catch
								// below, which sends message 1 and drops every row of this load.
								Date dateOld = olddf.parse(date);
								
								date = newdf.format(dateOld);
								if (fid.length()>0) {
									rows.add(id + "@#" + events + "@#"
											+ name + "@#" + date + "@#" + fcid + "@#" + "http://graph.facebook.com/"+fid+"/picture?type=square");
									
								}else{
									rows.add(id + "@#" + events + "@#"
											+ name + "@#" + date + "@#" + fcid + "@#" + "nolink");
									
								}

							} while (c.moveToNext());
							// Sorting happens here on the worker thread, so the UI thread only
							// copies; the Comparator puts the earliest date first.
							Collections.sort(rows, comparator);
				            handler.obtainMessage(0, rows).sendToTarget();
						}
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			};

			tr.start();
			

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}

	}

	
	
	/**
	 * Returns the default picture unless a photo is found. For kind "c" it reads the photo of the
	 * contact with that id through the contacts provider. For any other kind it builds a remote
	 * picture URL from id and downloads it on the calling thread. Errors are printed and leave the
	 * default.
	 */
	private Bitmap getContactImage(String FC,long id) {
		Bitmap bitmap=((BitmapDrawable)this.getResources().getDrawable(R.drawable.default1)).getBitmap();
		if(FC.equals("c")){
		try {
			Uri person =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			ContentResolver cr = getContentResolver();
			InputStream phototStream = ContactsContract.Contacts
					.openContactPhotoInputStream(cr,
							person);
			// A contact without a photo gives no stream and keeps the default.
			if (phototStream != null) {
				bitmap = BitmapFactory.decodeStream(phototStream);
				phototStream.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		}else {
			String imageURL="http://graph.facebook.com/"+id+"/picture?type=square";
			URL image_value;
			try {
				image_value = new URL(imageURL);
				bitmap=BitmapFactory.decodeStream((InputStream) image_value.getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Compares two row strings by their date field, index 3, in "dd MMM yyyy" form, earliest
	 * first. If a date fails to parse, that date and any not yet parsed stay at the time of the
	 * compare, so such a row sorts as today.
	 */
	public static class Comparator implements java.util.Comparator {
		@SuppressWarnings("unchecked")
		@Override
		public int compare(Object one, Object two) {
			String date1 = ((String) one).split("@#")[3];
			String date2 = ((String) two).split("@#")[3];

			DateFormat df = new SimpleDateFormat("dd MMM yyyy");
			Date dateone = new Date();
			Date datetwo = new Date();
			try {
				dateone = df.parse(date1);
				datetwo = df.parse(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dateone.compareTo(datetwo);

		}

	}

	/**
	 * Renders objList rows and wires each row's click targets. The fields parentLayout,
	 * parentLayout1, gotText, cd and viewReminder are shared by all rows and are overwritten on
	 * each click.
	 */
	public class ReminderListAdapter extends ArrayAdapter<String> {
		LinearLayout parentLayout ;
		RelativeLayout parentLayout1;
		Intent viewReminder;
		String gotText;
		CountDownTimer cd;
		/**
		 * One ImageLoader for the whole adapter, used for rows of kind "f".
		 */
		public   ImageLoader imageLoader=new ImageLoader(getApplicationContext());
		
		public ReminderListAdapter(List<String> objList) {
			super(ShowList.this, R.layout.dblistrow, objList);
		    
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;

			// Recycled rows are reused, but every text and listener below is set again on each
			// call, so clicks read the current row's id.
			if (row == null) {
				LayoutInflater inflator = getLayoutInflater();

				row = inflator.inflate(R.layout.dblistrow, parent, false);
			}

			TextView textId = (TextView) row.findViewById(R.id.lvaid);
			TextView textName = (TextView) row.findViewById(R.id.lvaname);
			TextView textDate = (TextView) row.findViewById(R.id.lvadate);
			TextView clicktv=(TextView)row.findViewById(R.id.clicktv);
			String str = objList.get(position);
			String[] allStrings = str.split("@#");

			// This id text is what every click handler reads back to find the reminder's _id.
			textId.setText(allStrings[0]);

			// A name "Ann" and events "Birthday" show as "Ann`s Birthday".
			textName.setText(allStrings[2] + "`s " + allStrings[1]);

			textDate.setText("on " + allStrings[3]);
			
			ImageView contactImage=(ImageView)row.findViewById(R.id.contactimage);
			try{
				// Kind "c" decodes the contact photo on the UI thread, kind "f" hands the link in
				// field 5 to the ImageLoader, and any other kind gets the default picture. If "c"
				// has no id after "--", the index exception is caught and the image is not set.
				String[] imageIFC=allStrings[4].split("--");
				if(imageIFC[0].equals("c")){
				contactImage.setImageBitmap(getContactImage(imageIFC[0],Long.parseLong(imageIFC[1])));
				}else if(imageIFC[0].equals("f")){
					 imageLoader.DisplayImage(allStrings[5], contactImage);				
					}else {
						contactImage.setImageResource(R.drawable.default1);
					}
			}catch(ArrayIndexOutOfBoundsException e){
				e.printStackTrace();
			} catch(NullPointerException e){
				e.printStackTrace();
			}
			
			// setting on click listener for the overall row
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The row root is a RelativeLayout. Its child 0 holds, at child 1, a
					// LinearLayout whose first child is the id text, so changing how dblistrow is
					// nested breaks these casts.
					parentLayout1 = (RelativeLayout) v;
					LinearLayout pl = (LinearLayout) parentLayout1
							.getChildAt(0);

					LinearLayout pl1 = (LinearLayout) pl.getChildAt(1);

					TextView tvs = (TextView) pl1.getChildAt(0);

					gotText = tvs.getText().toString();
					
					// Flashes the row: each tick paints the highlight for 500 ms, then onFinish
					// makes the background transparent.
					cd=new CountDownTimer(500, 1) {

						@Override
						public void onTick(long millisUntilFinished) {
							v.setBackgroundColor(Color.rgb(234, 193, 23));
							
						}

						@Override
						public void onFinish() {
							v.setBackgroundColor(Color.TRANSPARENT);
							
						}
					}.start();
					

					viewReminder = new Intent(getApplicationContext(),
							ViewReminder.class);
					// The reminder's _id goes in "dbid1" and "ShowList" in "classname"; onResume
					// reloads the list when the user returns.
					viewReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname","ShowList");
					startActivity(viewReminder);
				}

			});
			
			//setting on click listener for the picture view 
			contactImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The picture sits two levels below the row root.
					parentLayout1 = (RelativeLayout) v.getParent().getParent();
					LinearLayout pl = (LinearLayout) parentLayout1
							.getChildAt(0);

					LinearLayout pl1 = (LinearLayout) pl.getChildAt(1);

					TextView tvs = (TextView) pl1.getChildAt(0);

					gotText = tvs.getText().toString();
					
					cd=new CountDownTimer(500, 1) {
						 
						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
							
						}

						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
						}
					}.start();

					viewReminder = new Intent(getApplicationContext(),
							ViewReminder.class);
					viewReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname","ShowList");
					startActivity(viewReminder);
				}

			});

			textId.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The id text's parent LinearLayout has the id text as child 0; the row root
					// is two more levels up.
					parentLayout = (LinearLayout) v.getParent();

					TextView tvs = (TextView) parentLayout.getChildAt(0);

					gotText = tvs.getText().toString();
					
					parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent())
							.getParent();
					
					cd=new CountDownTimer(500, 1) {

						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1
							.setBackgroundColor(Color.rgb(234, 193, 23));
							
						}

						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							
						}
					}.start();
					

					viewReminder = new Intent(getApplicationContext(),
							ViewReminder.class);
					viewReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname","ShowList");
					startActivity(viewReminder);
				}

			});

			textName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name and date texts sit one level deeper than the id text, so two
					// getParent calls reach the LinearLayout that holds the id.
					parentLayout = (LinearLayout) v.getParent().getParent();
					TextView tvs = (TextView) parentLayout.getChildAt(0);

					gotText = tvs.getText().toString();
					parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent())
							.getParent();
					
					cd=new CountDownTimer(500, 1) {

						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1
							.setBackgroundColor(Color.rgb(234, 193, 23));
							
						}

						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							
						}
					}.start();
					

					viewReminder = new Intent(getApplicationContext(),
							ViewReminder.class);
					viewReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname","ShowList");
					startActivity(viewReminder);
				}

			});

			textDate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					parentLayout = (LinearLayout) v.getParent().getParent();
					TextView tvs = (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent())
							.getParent();
					
					cd=new CountDownTimer(500, 1) {

						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1
							.setBackgroundColor(Color.rgb(234, 193, 23));
							
						}

						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							
						}
					}.start();

					viewReminder = new Intent(getApplicationContext(),
							ViewReminder.class);
					viewReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname","ShowList");
					startActivity(viewReminder);
				}

			});

			// event click listener over the click for details text
			clicktv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The details text and the delete button are direct children of the row root.
					parentLayout1 = (RelativeLayout) v.getParent();
					LinearLayout pl = (LinearLayout) parentLayout1
							.getChildAt(0);

					LinearLayout pl1 = (LinearLayout) pl.getChildAt(1);

					TextView tvs = (TextView) pl1.getChildAt(0);

					gotText = tvs.getText().toString();
					
					cd=new CountDownTimer(500, 1) {

						@Override
						public void onTick(long millisUntilFinished) {
							parentLayout1
							.setBackgroundColor(Color.rgb(234, 193, 23));
							
						}

						@Override
						public void onFinish() {
							parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							
						}
					}.start();
					

					viewReminder = new Intent(getApplicationContext(),
							ViewReminder.class);
					viewReminder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					viewReminder.putExtra("dbid1", gotText);
					viewReminder.putExtra("classname","ShowList");
					startActivity(viewReminder);
					
				}
			});
			
			Button delete = (Button) row.findViewById(R.id.lvadelete);

			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					parentLayout1 = (RelativeLayout) v.getParent();
					LinearLayout pl = (LinearLayout) parentLayout1
							.getChildAt(0);

					LinearLayout pl1 = (LinearLayout) pl.getChildAt(1);

					TextView tvs = (TextView) pl1.getChildAt(0);

					gotText = tvs.getText().toString();

					final AlertDialog.Builder abd = new AlertDialog.Builder(
							ShowList.this);
					abd.setTitle("Reminder");
					abd
							.setMessage(Html
									.fromHtml("<b><font color=#FF8040>Warning!</font></b>\nDo you wish to delete the reminder?"));

					abd.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// gotText is read when Yes is pressed, so it holds the id from
									// the latest click that set it. After the delete,
									// amSetter.onCreate is called again with the application
									// context, and the list is reloaded from the table.
									db.delete("remindertable", "_id=?",
											new String[] { gotText });
									amSetter.onCreate(getApplicationContext());
								
									loadDbDataList();
									Toast.makeText(ShowList.this,
											"Reminder deleted:) ",
											Toast.LENGTH_LONG).show();

								}
							});
					abd.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					abd.show();
				}

			});

			return row;
		}
		
	}

}
