/*
 * Shows the reminders whose stored date falls in one chosen month and year, with buttons that step
 * the month and year, scroll the list, and filter it by name. Each step sets givenMonth and
 * givenyearInt and calls loadDbList, which reads remindertable on a worker thread and hands the
 * matching rows to handler. Handler fills objList, which ReminderListAdapter uses as its backing
 * list, and objListDuplicate, the unfiltered copy the search watcher filters from. Rows travel as
 * one string whose fields are joined by "@#". Tapping any part of a row opens ViewReminder with
 * the row id, and back presses are counted in shared preferences to decide when to show a rating
 * prompt.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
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
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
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
import java.util.Calendar;
import java.util.Date;

public class MonthEvent extends Activity{
	/**
	 * Month names in calendar order, so a name's index equals the 0-based month from
	 * Date.getMonth, for example "March" is 2; the text of value is looked up here to get
	 * givenMonth.
	 */
	ArrayList<String> monthsList;
	TextView status;
	Button plus, minus , search , goTop , goEnd ,pageUp , pageDown , plusyear , minusyear;
	EditText value , valueyear, searchView;
	SQLiteDatabase db;
	String dateSetter;
	DateFormat objDateFormater;
	ListView datelist;
	/**
	 * Month index 0 to 11 and four-digit year that loadDbList filters by; every caller sets both
	 * right before calling it.
	 */
	int givenMonth , givenyearInt;
	Date date1;
	/**
	 * Backing list of reminderListAdapter, holding the rows on screen, possibly narrowed by the
	 * search text.
	 */
	ArrayList<String> objList;
	ReminderListAdapter reminderListAdapter;
	SharedPreferences intentDatasSharedPreferences;
	int REQUEST_ID;
	DateFormat fmtDateAndTime=	DateFormat.getDateInstance(DateFormat.SHORT);
    Calendar dateAndTime=Calendar.getInstance();
    ProgressDialog progress;
    /**
     * Count of back presses kept across launches under No_OF_USES in the SHAREDVALUES preferences.
     */
    private int noOfUses;
	private String No_OF_USES = "noofuses";
    /**
     * Full result of the last load for the month, which the search watcher filters from.
     */
    ArrayList<String> objListDuplicate;
    /**
     * True until the first successful load, when handler attaches the adapter to datelist; later
     * loads only notify it.
     */
    boolean check = true;
	@Override
	public void onBackPressed() {
		System.out.println("Back PRessed");
        // Example: a stored count of 2 becomes 3 here and is saved, and 3 % 3 is 0, so the rating
        // dialog shows instead of finishing.
        noOfUses++;
        Log.i("noofUSes", noOfUses+"");
        SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
    	editor2.putInt(No_OF_USES, noOfUses);                               
    	editor2.commit(); 
     // commit will commit the updation of values if it not updated then value will not get updated
    	
    	System.out.println(noOfUses%2 ==0);
        // ask for a rating on every third exit
        if(noOfUses%3==0)
         {
         	// Both dialog buttons finish the activity, so this branch does not call finish itself.
         	showRatingDialog();
         	Log.i("noofUSes", noOfUses+"");
        
         }
         else
         {
         	finish();
         }
	}
	private void showRatingDialog()
	{
		AlertDialog.Builder alertBoxRating = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its two buttons, each of which saves
		// the count and finishes.
		alertBoxRating.setCancelable(false);
		alertBoxRating.setTitle("Rate Event Reminder");
		alertBoxRating.setIcon(R.drawable.fivestars);		
		alertBoxRating.setMessage("If you link our app, please take a moment to rate it.\n" +
				"Thanks for your support!");		
		alertBoxRating.setPositiveButton("Rate/Comment",
		        new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) { 
		            	   SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
			                REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 1);
			            	editor2.putInt(No_OF_USES, noOfUses);
			            	editor2.commit();
		            	// Opens the app's listing link through whatever handles ACTION_VIEW, then
		            	// dismisses the dialog and finishes.
		            	Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse("https://market.android.com/details?id=com.torravan.reminder"));
		                startActivity(intent);
		                dialog.dismiss();
		                finish();
		               }
		          });
		alertBoxRating.setNegativeButton("Not now",
		        new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) { 
		            	   SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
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
		setContentView(R.layout.monthlist);
		// Preferences file read here and written by the back-press counter; REQUESTID is read in
		// this class but never written.
		intentDatasSharedPreferences = getSharedPreferences("SHAREDVALUES", Context.MODE_PRIVATE );
        REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 0);
        noOfUses = intentDatasSharedPreferences.getInt(No_OF_USES, 0);
		monthsList = new ArrayList<String>();
		objList = new ArrayList<String>();
		objListDuplicate = new ArrayList<String>(); 
        // Reuses the static database handle held by ReminderUI; this class never opens or closes
        // it.
        db = ReminderUI.db;
        
		plus = (Button) findViewById(R.id.plus);
		plusyear = (Button) findViewById(R.id.plusyear);
		minus = (Button) findViewById(R.id.minus);
		minusyear = (Button) findViewById(R.id.minusyear);
		
		value = (EditText) findViewById(R.id.value);
		// TYPE_NULL keeps the soft keyboard away, so month and year change only through the
		// buttons.
		value.setInputType(InputType.TYPE_NULL);
		valueyear = (EditText) findViewById(R.id.valueyear);
		valueyear.setInputType(InputType.TYPE_NULL);
	    Date currentDate = new Date();
		 
		 // The same "yyyy" format later turns each parsed reminder date into its four-digit year
		 // in loadDbList.
		 objDateFormater = new SimpleDateFormat("yyyy");
		String newdate =  objDateFormater.format(currentDate);	
		valueyear.setText(newdate);
		
		datelist = (ListView) findViewById(R.id.datelist);
		
		status = (TextView) findViewById(R.id.monthstatus);
	    progress=new ProgressDialog(this);
        progress.setMessage("Loading Please Wait....");
        
        
		monthsList.add("January");
		monthsList.add("February");
		monthsList.add("March");
		monthsList.add("April");
		monthsList.add("May");
		monthsList.add("June");
		monthsList.add("July");
		monthsList.add("August");
		monthsList.add("September");
		monthsList.add("October");
		monthsList.add("November");
		monthsList.add("December");
		
		reminderListAdapter = new ReminderListAdapter();
		
		Date date = new Date();
		
		// Date.getMonth is 0-based, matching the order of monthsList.
		int setMonth = date.getMonth();
		
		value.setText(monthsList.get(setMonth));
		
		// Steps the month forward; from December the index 12 wraps to January, and the year field
		// is left as it is.
		plus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String currentValue = value.getText().toString();
				int index = monthsList.indexOf(currentValue);
				index = index + 1;
				if(index > 11)
				{
					value.setText(monthsList.get(0));
				}
				else
				{
					value.setText(monthsList.get(index));
				}
				
				// Both filter fields are read back from the visible text, so the list always
				// matches what the two fields show.
				givenyearInt = Integer.parseInt(valueyear.getText().toString().trim());
				
				
				givenMonth = monthsList.indexOf(value.getText().toString());
				
				loadDbList();
				
			}
		});
		plusyear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: "2024" becomes 2025 and is written back before loadDbList runs.
				Integer currentValue = new Integer(valueyear.getText().toString());
				currentValue++;
				
				valueyear.setText(currentValue.toString());
				
				givenyearInt = Integer.parseInt(valueyear.getText().toString().trim());
				
				givenMonth = monthsList.indexOf(value.getText().toString());
				loadDbList();
			}
		});
		// Steps the month back; from January the index -1 wraps to December, and again the year
		// stays.
		minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String currentValue = value.getText().toString();
				int index = monthsList.indexOf(currentValue);
				index = index - 1;
				if(index < 0)
				{
					value.setText(monthsList.get(11));
				}
				else
				{
					value.setText(monthsList.get(index));
				}
				
				givenyearInt = Integer.parseInt(valueyear.getText().toString().trim());
				
				givenMonth = monthsList.indexOf(value.getText().toString());
				
				loadDbList();
			}			
		});
		minusyear.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Integer currentValue = new Integer(valueyear.getText().toString());
				currentValue--;
				
				valueyear.setText(currentValue.toString());
				
				givenyearInt = Integer.parseInt(valueyear.getText().toString().trim());
				
				givenMonth = monthsList.indexOf(value.getText().toString());
				loadDbList();			
			}
		});
		goTop = (Button) findViewById(R.id.monthgotop);
	    goTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datelist.setSelection(0);
			}
		});
	    goEnd = (Button) findViewById(R.id.monthgobottom);
		goEnd.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Before the first successful load the list has no adapter, hence the check.
				if(datelist.getAdapter() != null)
				{
				datelist.setSelection(datelist.getAdapter().getCount() - 1);
				}
			}
		});
	    pageUp=(Button)findViewById(R.id.monthpageup);
	    pageUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves back by the number of visible rows: with rows 10 to 17 on screen the
				// selection becomes 10 - 7 = 3.
				datelist.setSelection((datelist.getFirstVisiblePosition()-(datelist.getLastVisiblePosition()-datelist.getFirstVisiblePosition())));
			}
		});
	    pageDown=(Button)findViewById(R.id.monthpagedown);
	    pageDown.setOnClickListener(new View.OnClickListener() {				
			public void onClick(View v) {
				// Selects the row just past the last visible one, for example 18 when rows 10 to
				// 17 show.
				datelist.setSelection(datelist.getLastVisiblePosition()+1);
			}
		});
		
		searchView = (EditText) findViewById(R.id.searchviewmonth);
		// Refilters on every text change, rebuilding objList from objListDuplicate and notifying
		// the adapter.
		searchView.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String newText = null; 
				String fNameL;
				
				newText = searchView.getText().toString().toLowerCase();
				
				objList.clear();
				
				if(newText.length() > 0)
				{
						for (int nmCounter = 0; nmCounter < objListDuplicate.size(); nmCounter++) 
			            {
							// Field 2 of the row string is the name; its lowercase form is split
							// on spaces into first and second word.
							String[] name = objListDuplicate.get(nmCounter).split("@#");
			                String[] flName = name[2].toLowerCase().split(" ");
			                fNameL = (flName[0] == null) ? "" : flName[0];
			                String lNameL = "";
			                try {
			                 // A one-word name has no second word, so the index throws and lNameL
			                 // stays empty.
			                 lNameL = (flName[1] == null) ? "" : flName[1];
			                }
			                catch (ArrayIndexOutOfBoundsException e) {
			                	
			                }
			                System.out.println(fNameL+ " " +lNameL);
			                // Matches a prefix of the first word, the second word or the whole
			                // name. Example: "Anna Maria Lee" matches "ma" through the second
			                // word, but "lee" matches none of the three.
			                if(fNameL.startsWith(newText) || lNameL.startsWith(newText) || name[2].toLowerCase().startsWith(newText) )
			                {   
			                	objList.add(objListDuplicate.get(nmCounter));			
			                }
			            }  
			            reminderListAdapter.notifyDataSetChanged();
					
			    }
				else
				{
					// Empty text restores the full list from the last load.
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
		search = (Button) findViewById(R.id.searchmonth);
        search.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    // Hiding the field leaves its text, and so any filter, in place.
		    if(searchView.getVisibility() == View.VISIBLE)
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
	/**
	 * Loads the list each time the activity comes to the front, after onCreate on first start and
	 * again on return from ViewReminder, using the month and year still shown.
	 */
	protected void onResume() {
		
		givenyearInt = Integer.parseInt(valueyear.getText().toString().trim());
		
		givenMonth = monthsList.indexOf(value.getText().toString());
		
		loadDbList();
		
		super.onResume();
	} 
		
	protected void onStop() {
		super.onStop();
		// The list stays hidden while stopped and is shown again in onRestart.
		datelist.setVisibility(View.GONE);
	}
	protected void onRestart() {
		super.onRestart();
		datelist.setVisibility(View.VISIBLE);
	}
	/**
	 * Returns a photo for a row: for "c" the contacts provider photo of contact id, otherwise a
	 * picture fetched over the network for id; an exception keeps the default1 bitmap. Within this
	 * class only getView calls it, and only with "c", on the UI thread.
	 */
	private Bitmap getContactImage(String FC,long id){
	   
		
		Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.default1)).getBitmap();
		
		
		if(FC.equals("c"))
		{
			try
			{
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				ContentResolver cr = this.getContentResolver();
				InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);
				// A contact without a photo gives no stream and keeps the default.
				if(is != null)
				{
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Builds the picture address from id and decodes the fetched stream on the calling
			// thread.
			String imageURL ="http://graph.facebook.com/"+id+"/picture?type=square";
		
			try {
			    bitmap = BitmapFactory.decodeStream((InputStream)new URL(imageURL).getContent());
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
	
		
	/**
	 * Worker from the latest loadDbList; each call replaces it with a new thread without waiting
	 * for the old one.
	 */
	private Thread tr;
	
	/**
	 * Created as a field of the activity, so messages are handled on the thread that built the
	 * activity. The worker in loadDbList uses it for every view update.
	 */
	private Handler handler = new Handler()
	{
			
@SuppressWarnings("unchecked")
@Override
public void handleMessage(Message msg) {
// what 0 carries the rows list in obj; what 1 carries no data.
switch(msg.what)
{
	case 0:
		// Copies the rows into both lists here on the UI thread, so the worker never touches the
		// adapter's backing list.
		objList.clear();
		objList.addAll((ArrayList<String>) msg.obj);
		objListDuplicate.clear();
		objListDuplicate.addAll(objList);
		status.setText("");		
		if(check)
		{
			// Because the adapter is attached only here, datelist has no adapter until the first
			// successful load.
			datelist.setAdapter(reminderListAdapter);
			check = false;
		}
		else
		{
			reminderListAdapter.notifyDataSetChanged();
		}
		if(progress.isShowing()){
            progress.dismiss();
        }
		
		break;
		
	case 1:
		// loadDbList already emptied objList, so the list shows empty beside this text.
		status.setText("There are no Reminders in this month");
		if(progress.isShowing()){
            progress.dismiss();
        }
		break;
	
}
}
	};
	
	/**
	 * olddf matches the stored bdate text and newdf is the display form; in an English locale
	 * "03/15/24" shows as "15 Mar 24".
	 */
	DateFormat olddf = new SimpleDateFormat("MM/dd/yy");
	DateFormat newdf = new SimpleDateFormat("dd MMM yy");
	
	/**
	 * Rebuilds objList for the month in givenMonth and the year in givenyearInt on a worker thread.
	 * Callers must set both first. The result reaches the UI only through handler: what 0 on
	 * success, what 1 if anything in the load throws.
	 */
	public void loadDbList()
	{
		// Shows the progress dialog and empties the visible list at once; handler dismisses the
		// dialog when the worker reports back.
		progress.show();
		objList.clear();
		objListDuplicate.clear();
		reminderListAdapter.notifyDataSetChanged();
		try {
		tr	 = new Thread()
			{				
			public void run()
			{
				try
				{
			String[] columns = {"_id","events","name","bdate","fcid"};
			  		// Loads every row, sorted by the bdate text. With "MM/dd/yy" strings this
			  		// orders by month, then day, then two-digit year, so the month and year filter
			  		// below runs in Java, not in SQL.
			  		// Each load has its own cursor and rows; the rows reach objList through
			  		// message 0.
			  		Cursor c = db.query("remindertable", columns, null, null, null, null,"bdate");
			  		ArrayList<String> rows = new ArrayList<String>();
				
					// With an empty table moveToFirst returns false and the first getString
					// throws, so that case ends in the catch and message 1; a non-empty table with
					// no row in the month sends message 0 with an empty list.
					c.moveToFirst();
		
						
					do{
						 String id = c.getString(0);
						 String events = c.getString(1);
						 String name =c.getString(2);
						 String date =c.getString(3);
						 String fcid =c.getString(4);
						 
						 try {
							date1 = olddf.parse(date);
							} catch (ParseException e) {
							e.printStackTrace();
							}
						// Example: "03/15/24" gives month 2 and, through the yyyy format, year
						// 2024, so the row is kept when givenMonth is 2 and givenyearInt is 2024.
						// Two-digit years resolve to a century within 80 years before and 20 after
						// the format's creation.
						int dbMonth = date1.getMonth();
						
						String dbyear = objDateFormater.format(date1);
						Integer dbyearInt = Integer.parseInt(dbyear);
					
					// equals autoboxes givenyearInt, so this compares the numbers, not references.
					if(dbMonth == givenMonth && dbyearInt.equals(givenyearInt))
					{
						
						String fid = "";
						try
						{
							// fcid holds a prefix and an id joined by "--"; a value without the
							// separator, or a null one, leaves fid empty.
							fid = fcid.split("--")[1];
						}
						catch (ArrayIndexOutOfBoundsException e) {
						} catch (NullPointerException e) {
						}
						
						// The same text is parsed again for display; a failure here throws to the
						// outer catch, so the whole load reports message 1.
						Date dateOld = olddf.parse(date);                 // use date here which comes from DB
						date = newdf.format(dateOld);     // convert to display format 	
						
						
						// Field 5 is a picture link built from the second part whenever it exists,
						// whatever the prefix; getView uses it only for the "f" prefix, and
						// "nolink" marks rows without one.
						if(fid.length() > 0)
						{
							rows.add(id+"@#"+events+"@#"+name+"@#"+date+"@#"+fcid+"@#"+"http://graph.facebook.com/"+fid+"/picture?type=square");
						}
						else
						{
							rows.add(id+"@#"+events+"@#"+name+"@#"+date+"@#"+fcid+"@#"+"nolink");
						}
					
					}		
					
							}while(c.moveToNext());
						
					// Sent only after the loop, so the search filter always works from the full
					// list for the current month.
					c.close();
					handler.obtainMessage(0, rows).sendToTarget();
					}
					catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
			}					
			};
		tr.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * Shows objList rows in dblistrow; the ArrayAdapter super call keeps objList itself as its data,
 * so changes to objList show after notifyDataSetChanged. Every clickable part of a row opens
 * ViewReminder for the id read back from the row's own id TextView, after a short highlight.
 */
public class ReminderListAdapter extends ArrayAdapter<String>{

		LinearLayout parentLayout;
		RelativeLayout parentLayout1;
		String gotText;
		Intent viewReminder;
		String elementId , elementName , elementDate , elementEvent;
		/**
		 * Shared by all rows; each click overwrites parentLayout1 and gotText, and the delete
		 * dialog reads gotText when Yes is pressed.
		 */
		AlarmSetter amSetter;
		CountDownTimer cd;
		public ImageLoader imageLoader; 
		
		public ReminderListAdapter() {
			super(MonthEvent.this.getApplicationContext(), R.layout.dblistrow, objList);
			imageLoader=new ImageLoader(getApplicationContext());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View row = convertView;
			// Inflates only when there is no recycled row; listeners are set anew on each call so
			// they follow the row's current content.
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.dblistrow, parent, false);
			}
			// A new AlarmSetter on each call; a delete confirmation uses whichever one the latest
			// getView call left here.
			amSetter = new AlarmSetter();
			TextView textId = (TextView) row.findViewById(R.id.lvaid);
			TextView textName = (TextView) row.findViewById(R.id.lvaname);
			TextView textDate = (TextView) row.findViewById(R.id.lvadate);
			TextView clicktv = (TextView) row.findViewById(R.id.clicktv);
			
			
			// Fields by index: 0 id, 1 event, 2 name, 3 display date, 4 fcid, 5 link. Example:
			// name "Anna" with event "Birthday" shows "Anna`s Birthday".
			String[] allStrings =  objList.get(position).split("@#");
			textId.setText(allStrings[0]);
			textName.setText(allStrings[2]+"`s "+allStrings[1]);
			textDate.setText("on "+allStrings[3]);
			
			
			
	        ImageView contactImage=(ImageView) row.findViewById(R.id.contactimage);
	        try
	        {
	        String[] imageIFC = allStrings[4].split("--");
            // Prefix "c" loads a contact photo right here on the UI thread, "f" hands the link to
            // ImageLoader, anything else shows default1.
            if(imageIFC[0].equals("c"))
            {
            	 contactImage.setImageBitmap(getContactImage(imageIFC[0], Long.parseLong(imageIFC[1])));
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
	        	// A fcid without a second part, or a null one, lands in these catches and the
	        	// image is not set.
	        	e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	        // The row is the RelativeLayout; its child 0 holds a LinearLayout whose child 1 begins
	        // with the id TextView, so these casts depend on the dblistrow nesting.
	        row.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					parentLayout1 = (RelativeLayout) v;
					LinearLayout allcontent = (LinearLayout) parentLayout1.getChildAt(0);
		            LinearLayout lL = (LinearLayout) allcontent.getChildAt(1);
		            TextView tvs =  (TextView) lL.getChildAt(0);
		            gotText = tvs.getText().toString();
					
					// 500 ms timer with 1 ms ticks: the highlight is set on every tick and cleared
					// at the end, giving a half-second flash while ViewReminder starts.
					cd = new CountDownTimer(500, 1) {
                        public void onTick(long millisUntilFinished) {
                        			parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
                        	}
                        	public void onFinish() {
                        			parentLayout1.setBackgroundColor(Color.TRANSPARENT);
                        	}
                        }.start();
                        
					viewReminder = new Intent(getApplicationContext(),ViewReminder.class);
			      	viewReminder.putExtra("dbid1", gotText);
			      	viewReminder.putExtra("classname", "MonthEvent");
			      	startActivity(viewReminder);
				}
			});
	        contactImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The image sits two levels below the row, so its grandparent is the row.
					parentLayout1 = (RelativeLayout) v.getParent().getParent();
					LinearLayout allcontent = (LinearLayout) parentLayout1.getChildAt(0);
		            LinearLayout lL = (LinearLayout) allcontent.getChildAt(1);
		            TextView tvs =  (TextView) lL.getChildAt(0);
		            gotText = tvs.getText().toString();
					
					cd = new CountDownTimer(500, 1) {
                        public void onTick(long millisUntilFinished) {
                        			parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
                        	}
                        	public void onFinish() {
                        			parentLayout1.setBackgroundColor(Color.TRANSPARENT);
                        	}
                        }.start();
                        
					viewReminder = new Intent(getApplicationContext(),ViewReminder.class);
			      	viewReminder.putExtra("dbid1", gotText);
			      	viewReminder.putExtra("classname", "MonthEvent");
			      	startActivity(viewReminder);
				}
			});
			textId.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For the text views, the id TextView is child 0 of the grandparent, and the
					// row is two more parents up.
					parentLayout = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
					TextView tvs =  (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					
					parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent()).getParent();
					cd = new CountDownTimer(500, 1) {
                        public void onTick(long millisUntilFinished) {
                        			parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
                        	}
                        	public void onFinish() {
                        			parentLayout1.setBackgroundColor(Color.TRANSPARENT);
                        	}
                        }.start();
                        
					viewReminder = new Intent(getApplicationContext(),ViewReminder.class);
			      	viewReminder.putExtra("dbid1", gotText);
			      	viewReminder.putExtra("classname", "MonthEvent");
			      	startActivity(viewReminder);
				}
			});	
			textName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parentLayout = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
					TextView tvs =  (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					
					parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent()).getParent();
					cd = new CountDownTimer(500, 1) {
	                        public void onTick(long millisUntilFinished) {
	                        			parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
	                        	}
	                        	public void onFinish() {
	                        			parentLayout1.setBackgroundColor(Color.TRANSPARENT);
	                        	}
	                        }.start();
	                        
						viewReminder = new Intent(getApplicationContext(),ViewReminder.class);
				      	viewReminder.putExtra("dbid1", gotText);
				      	viewReminder.putExtra("classname", "MonthEvent");
				      	startActivity(viewReminder);
				}
			});	
			
			textDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parentLayout = (LinearLayout) ((LinearLayout) v.getParent()).getParent();
					TextView tvs =  (TextView) parentLayout.getChildAt(0);
					gotText = tvs.getText().toString();
					
					parentLayout1 = (RelativeLayout) ((LinearLayout) parentLayout.getParent()).getParent();
					cd = new CountDownTimer(500, 1) {
	                        public void onTick(long millisUntilFinished) {
	                        			parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
	                        	}
	                        	public void onFinish() {
	                        			parentLayout1.setBackgroundColor(Color.TRANSPARENT);
	                        	}
	                        }.start();
	                        
						viewReminder = new Intent(getApplicationContext(),ViewReminder.class);
				      	viewReminder.putExtra("dbid1", gotText);
				      	viewReminder.putExtra("classname", "MonthEvent");
				      	startActivity(viewReminder);
				}
			});	
		
			clicktv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// clicktv sits directly in the row RelativeLayout.
					parentLayout1 = (RelativeLayout) v.getParent();
					LinearLayout allcontent = (LinearLayout) parentLayout1.getChildAt(0);
		            LinearLayout lL = (LinearLayout) allcontent.getChildAt(1);
		            TextView tvs =  (TextView) lL.getChildAt(0);
		            gotText = tvs.getText().toString();
					
					cd = new CountDownTimer(500, 1) {
                        public void onTick(long millisUntilFinished) {
                        			parentLayout1.setBackgroundColor(Color.rgb(234, 193, 23));
                        	}
                        	public void onFinish() {
                        			parentLayout1.setBackgroundColor(Color.TRANSPARENT);
                        	}
                        }.start();
                        
					viewReminder = new Intent(getApplicationContext(),ViewReminder.class);
			      	viewReminder.putExtra("dbid1", gotText);
			      	viewReminder.putExtra("classname", "MonthEvent");
			      	startActivity(viewReminder);
				}
			});
			
			Button delete= (Button) row.findViewById(R.id.lvadelete);
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finds the id the same way as the row click, starting from the button's
					// parent row.
					RelativeLayout layout = ((RelativeLayout)v.getParent());
					parentLayout = (LinearLayout) layout.getChildAt(0);
					LinearLayout allcontent = (LinearLayout) layout.getChildAt(0);
					LinearLayout lL = (LinearLayout) allcontent.getChildAt(1);
			        TextView tvs =  (TextView) lL.getChildAt(0);
					gotText = tvs.getText().toString();
					
					AlertDialog.Builder abd = new AlertDialog.Builder(MonthEvent.this);
					abd.setTitle("Reminder");
					abd.setMessage(Html.fromHtml("<b><font color=#FF8040>Warning !</font></b>\nDo you wish to delete the reminder?"));
					abd.setPositiveButton("Yes",new DialogInterface.OnClickListener() {						
					public void onClick(DialogInterface dialog, int which) {
						                          
                            
                            // sql command to delete row from database
                            db.delete("remindertable", "_id=?", new String[]{gotText});
                            // Reloads the current month so the deleted row disappears, then runs
                            // the AlarmSetter calls with the application context once the row is
                            // gone.
                            loadDbList();
                            
                            amSetter.createObjects(getApplicationContext());
                            amSetter.onCreate(getApplicationContext());
                            
                            Toast.makeText(MonthEvent.this,"Reminder deleted:) ", Toast.LENGTH_LONG ).show();
                       
						} 					
				});
				  // No only closes the dialog and leaves the row in place.
				  abd.setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {                          
                    } 					
				});
              abd.show();
				}
			});
		return row;
		}
		
		@Override
		public void clear() {
			super.clear();
		}
		}
}
