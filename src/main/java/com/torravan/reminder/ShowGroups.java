/*
 * Shows reminders sorted into groups. An upper list holds the distinct group names and a lower
 * list holds the reminders of the chosen group, both read from remindertable through the database
 * handle shared by ReminderUI. onResume starts loadDbListGroups and loadDbListGroupMembers, which
 * fill groupList and GroupMembersList and report through handler messages 0, 1, 3 and 5. The
 * handler sets each adapter on its first load and afterwards only notifies it. Each reminder
 * travels as one string of six fields joined by "@#", which the search filter and the row view
 * split apart again. Back presses are counted in shared preferences, and every third one asks for
 * a rating before the activity finishes.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ShowGroups extends Activity {

	SQLiteDatabase db;
	/**
	 * Cursor of the member query; loadDbListGroupMembers stores it here and closes it after
	 * reading the rows.
	 */
	Cursor c;
	ListView groupsListView,groupMembersListView;
	LinearLayout groupsLayout;
	GroupsAdapter groupsAdapter;
	GroupMembersAdapter groupMembersAdapter;
	TextView tv,maintext;
	/**
	 * Group chosen in the groups list, null until a row is tapped; the member query, the handler's
	 * title and the extras sent to ViewReminder all read it.
	 */
	String groupname;
	/**
	 * Backing list of GroupsAdapter; handler message 0 replaces its contents.
	 */
	List<String> groupList;
	/**
	 * GroupMembersList backs GroupMembersAdapter and is what the search filter rewrites;
	 * GroupMembersListDuplicate keeps the full sorted result of the last load so the filter can
	 * rebuild from it. Each entry is id@#events@#name@#date@#fcid@#picture, where picture is a URL
	 * or the word nolink.
	 */
	List<String> GroupMembersList,GroupMembersListDuplicate;
	Button search, goTop, goEnd, pageUp, pageDown, hideButton;
	EditText searchView;
	AlarmSetter amSetter;
	/**
	 * Holds the most recent loader; each load overwrites it.
	 */
	Thread tr;
	ProgressDialog progress;
	SharedPreferences intentDatasSharedPreferences;
	int REQUEST_ID;
	/**
	 * Preference key under which the back-press count is stored.
	 */
	private String No_OF_USES = "noofuses";
	private int noOfUses;
	/**
	 * olddf parses bdate as stored (month/day/two-digit year), and newdf reformats it for display
	 * as day, short month name and two-digit year.
	 */
	DateFormat olddf = new SimpleDateFormat("MM/dd/yy");
	DateFormat newdf = new SimpleDateFormat("dd MMM yy");
	/**
	 * True until the first successful load of each list; the handler attaches the adapter on that
	 * first message, and later messages only call notifyDataSetChanged.
	 */
	boolean checkGroups = true, checkGroupMembers = true;

	/**
	 * Counts the press and saves the count at once with commit, then either finishes or, when the
	 * new count is a multiple of three, shows the rating dialog, whose buttons finish the
	 * activity. With a stored count of 5 this press makes it 6 and the dialog appears; at 7 and 8
	 * the activity finishes directly, and 9 shows the dialog again.
	 */
	public void onBackPressed() {
		System.out.println("Back PRessed");
		noOfUses++;
		Log.i("noofUSes", "" + noOfUses);
		SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
		editor2.putInt(No_OF_USES, noOfUses);
		editor2.commit();

		System.out.println(noOfUses % 2 == 0);

		if (noOfUses % 3 == 0) {
			showRatingDialog();
			Log.i("noofUSes", "" + noOfUses);
		} else
			finish();
	}

	/**
	 * Both buttons store the count again and then finish; the positive one first opens the app's
	 * listing page with an ACTION_VIEW intent.
	 */
	private void showRatingDialog() {
		AlertDialog.Builder alertBoxRating = new AlertDialog.Builder(
				this);
		// Without this the dialog could be dismissed with back or an outside tap, and neither
		// button would run, so the activity would stay open.
		alertBoxRating.setCancelable(false);

		alertBoxRating.setTitle("Rate Event Reminder");
		alertBoxRating.setIcon(R.drawable.fivestars);
		alertBoxRating
				.setMessage("If you link our app, please take a moment to rate it.\n"
						+ "Thanks for your support!");

		alertBoxRating.setPositiveButton("Rate/Comment",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor2 = intentDatasSharedPreferences.edit();
						REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 1);
						editor2.putInt(No_OF_USES, noOfUses);
						editor2.commit();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
										.parse("https://market.android.com/details?id=com.torravan.reminder"));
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

	/**
	 * Sets up the views, preferences, adapters and button listeners but loads no data; loading
	 * happens in onResume, which the lifecycle runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupview);

		// One preferences file holds both the request id and the back-press count; each is read
		// once here.
		intentDatasSharedPreferences = getSharedPreferences("SHAREDVALUES", Context.MODE_PRIVATE);
		REQUEST_ID = intentDatasSharedPreferences.getInt("REQUESTID", 0);
		noOfUses = intentDatasSharedPreferences.getInt(No_OF_USES, 0);

		groupsListView = (ListView) findViewById(R.id.grouplist);
		groupMembersListView = (ListView) findViewById(R.id.groupitemlist);
		amSetter = new AlarmSetter();
		// The delete actions later call this setter's onCreate after they change the table.
		amSetter.createObjects(this);

		maintext = (TextView) findViewById(R.id.grouplistmaintext);// select a
																	// group
		maintext.setText("Select A Group");
		// Heading of the groups list; the handler sets it to "Groups" or "There are no Groups".
		tv = (TextView) findViewById(R.id.groupslistmaintext);
		groupList = new ArrayList<String>();
		GroupMembersList = new ArrayList<String>();
		GroupMembersListDuplicate = new ArrayList<String>();
		// One dialog serves both loaders. Each loader shows it, and handler messages 0, 1, 3 and 5
		// dismiss it after checking isShowing, because two loads can finish for what is a single
		// show.
		progress = new ProgressDialog(this);
		progress.setMessage("Loading Please Wait....");

		db = ReminderUI.db;// static database handle shared through ReminderUI
		// Both adapters wrap groupList and GroupMembersList themselves, so the views refresh by
		// changing those lists and then notifying.
		groupsAdapter = new GroupsAdapter();
		groupMembersAdapter = new GroupMembersAdapter();

		goTop = (Button) findViewById(R.id.groupgotop);
		goTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupMembersListView.setSelection(0);
			}
		});

		goEnd = (Button) findViewById(R.id.groupgobottom);
		goEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter is set only when the first member load reaches message 3; before
				// that getAdapter returns null. With 20 rows the selection moves to index 19.
				if (groupMembersListView.getAdapter() != null) {
					groupMembersListView.setSelection(groupMembersListView.getAdapter().getCount() - 1);
				}
			}
		});

		pageUp = (Button) findViewById(R.id.grouppageup);
		pageUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back by one screen. With rows 10 to 17 visible, the selection becomes 10 -
				// 7 = 3; it stops at the top.
				groupMembersListView.setSelection(Math.max(0, groupMembersListView.getFirstVisiblePosition() - (groupMembersListView.getLastVisiblePosition() - groupMembersListView.getFirstVisiblePosition())));
			}
		});

		pageDown = (Button) findViewById(R.id.grouppagedown);
		pageDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps to the first row below the visible ones: with rows 10 to 17 on screen, the
				// selection becomes 18.
				groupMembersListView.setSelection(groupMembersListView.getLastVisiblePosition() + 1);
			}
		});

		searchView = (EditText) findViewById(R.id.searchviewgroups);

		// Filters the member list as the user types. GroupMembersList is rebuilt from the
		// unfiltered copy on each change, so deleting characters widens the match again.
		searchView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the whole field rather than the changed part and lowercases it, so the
				// match ignores case.
				String newText = searchView.getText().toString().toLowerCase();
				GroupMembersList.clear();
				if (newText.length() > 0) {

					for (int nmCounter = 0; nmCounter < GroupMembersListDuplicate
							.size(); nmCounter++) {
						// Field 2 is the name, which is split at spaces into first and second
						// words.
						String[] name = GroupMembersListDuplicate.get(
								nmCounter).split("@#");
						String[] flName = name[2].toLowerCase().split(" ");
						String fnameL = "", lnameL = "";
						fnameL = flName[0] == null ? "" : flName[0];
						try {
							lnameL = flName[1] == null ? "" : flName[1];
						} catch (ArrayIndexOutOfBoundsException aie) {
							// single-word name: no last name
						}
						System.out.println(fnameL + " " + lnameL);

						// A row matches when the query is a prefix of the first word, of the
						// second word or of the whole name. For a name "aa bb cc", the query bb
						// matches through the second word, but cc matches none of the three.
						if (fnameL.startsWith(newText)
								|| lnameL.startsWith(newText)
								|| name[2].toLowerCase().startsWith(newText)) {
							GroupMembersList
									.add(GroupMembersListDuplicate
											.get(nmCounter));
						}
					}
					groupMembersAdapter.notifyDataSetChanged();
				} else {
					// An empty query restores the full list in its sorted order.
					GroupMembersList.addAll(GroupMembersListDuplicate);
					groupMembersAdapter.notifyDataSetChanged();
				}
			}
		});

		search = (Button) findViewById(R.id.searchgroups);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button toggles the search field between visible and gone.
				if (searchView.getVisibility() == View.VISIBLE)
					searchView.setVisibility(View.GONE);
				else
					searchView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hides both lists while the activity is not visible; onRestart shows them again, and the
	 * onResume that follows reloads them.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		groupsListView.setVisibility(View.GONE);
		groupMembersListView.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		groupsListView.setVisibility(View.VISIBLE);
		groupMembersListView.setVisibility(View.VISIBLE);
	}

	/* Loads the distinct group names in a background thread and refreshes the group list */
	private void loadDbListGroups() {
		// Clearing and notifying before the query starts empties the view at once, so old groups
		// are not shown while the new list loads.
		progress.show();
		groupList.clear();
		groupsAdapter.notifyDataSetChanged();
		try {

			// The query runs on a new thread, and its result reaches the UI thread through
			// handler, which is where groupList is replaced.
			tr = new Thread()
			{
				@Override
				public void run()
				{
					try {
						// The names are gathered here and reach groupList through message 0.
						List<String> names = new ArrayList<String>();
						String[] columns1 = { "groups" };
						// A distinct query on the groups column, sorted by that column, returns
						// each group once. Reminders without a group store the empty string, so
						// they appear as one more row.
						Cursor c1 = db.query(true, "remindertable", columns1, null,null, null, null, "groups", null);
						c1.moveToFirst();
						// No rows, or only the empty group, sends message 1; any named group sends
						// message 0 carrying the list. With rows "", "family" and "work", the
						// empty row is skipped and the handler receives family and work.
						if (c1.getCount() != 0) {
							do {
								String group = c1.getString(0);
								if (group.equals("")) {
									// the only row is the empty group: nothing to show
									if (c1.getCount() == 1) {
										handler.sendEmptyMessage(1);
										// After the break, the size check below also finds no
										// names and sends message 1 a second time; case 1 only
										// sets texts and dismisses the dialog if it is shown, so
										// the screen ends up the same.
										break;
									}
								} else {
									names.add(group);
								}
							} while (c1.moveToNext());
							if (names.size() > 0) {
								handler.obtainMessage(0, names).sendToTarget();
							}
							else {
								handler.sendEmptyMessage(1);
							}
						} else {
							handler.sendEmptyMessage(1);
						}
						c1.close();
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in the query is reported as having no groups.
						handler.sendEmptyMessage(1);
					}
				}
			};
			tr.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads both lists on every resume, so changes made in ViewReminder appear when the user
	 * returns. The member load uses the groupname kept from the last tap.
	 */
	@Override
	protected void onResume() {
		loadDbListGroups();
		loadDbListGroupMembers();
		super.onResume();
	}

	/**
	 * Refills GroupMembersList with the reminders of groupname, each turned into its @# joined
	 * string. The list is sorted with ShowList.Comparator and copied into
	 * GroupMembersListDuplicate for the search filter, then message 3 is sent; any exception sends
	 * message 5 instead.
	 */
	private void loadDbListGroupMembers() {
		progress.show();
		GroupMembersList.clear();
		groupMembersAdapter.notifyDataSetChanged();
		try {
			// Get the reminders of the selected group from the database
			tr = new Thread()
			{
				@Override
				public void run()
				{
					try {
						String[] groupStringarray = { groupname };
						String table = "remindertable";
						String[] columns = { "_id", "events", "name", "bdate",
								"fcid" };

						// The group name goes in as a selection argument, so it is matched exactly
						// and needs no quoting.
						c = db.query(table, columns, "groups=?",groupStringarray, null, null, null);
						c.moveToFirst();
						ShowList.Comparator comparator = new ShowList.Comparator();

						// Before a group is picked, groupname is null, so the query or this check
						// throws; the catch below sends message 5 instead of 3. An empty
						// name or a group without rows skips the rows but still reports an empty list.
						if (!groupname.equals("") && c.getCount() > 0) {
							do {
								String id = c.getString(0);
								String events = c.getString(1);
								String name = c.getString(2);
								String date = c.getString(3);
								String fcid = c.getString(4);
								String fid = "";
								try {
									// fcid holds a source tag and an id separated by "--"; fid
									// takes the id part, and a missing part leaves fid empty.
									fid = fcid.split("--")[1];
								} catch (ArrayIndexOutOfBoundsException aie) {
									// no id part in fcid
								} catch (NullPointerException npe) {
									// fcid not set
								}
								// A bdate that does not parse throws ParseException, which ends
								// the whole load through the outer catch with message 5.
								Date dateOld = olddf.parse(date);
								date = newdf.format(dateOld);
								// Any fcid with an id part gets a graph picture URL as field 5,
								// whatever its tag is; otherwise field 5 is nolink. The row view
								// uses field 5 only for the f tag.
								if (fid.length() > 0) {
									GroupMembersList.add(id + "@#" + events
											+ "@#" + name + "@#" + date + "@#"
											+ fcid + "@#"
											+ "http://graph.facebook.com/"+ fid + "/picture?type=square");
								} else {
									GroupMembersList.add(id + "@#" + events+ "@#" + name + "@#" + date + "@#"+ fcid + "@#" + "nolink");
								}
							}while (c.moveToNext());
						}
						c.close();
						// Sorting before the copy gives the filter its rows in the same order as
						// the full list.
						Collections.sort(GroupMembersList, comparator);
						GroupMembersListDuplicate.clear();
						GroupMembersListDuplicate.addAll(GroupMembersList);
						handler.sendEmptyMessage(3);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(5);
					}

				}
			};
			// runOnUiThread calls the Thread's run method directly on the UI thread; the Thread
			// itself is never started.
			runOnUiThread(tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows one reminder per row from GroupMembersList. Each tappable part of a row finds the
	 * row's id text view by walking the layout tree from the tapped view. It then flashes the row
	 * and opens ViewReminder with that id, the caller name GroupView and the current group.
	 */
	public class GroupMembersAdapter extends ArrayAdapter<String> {

		int count = 0;
		LinearLayout parentLayout;
		/**
		 * Shared by all rows. gotText holds the id of the most recently tapped row, and the delete
		 * dialog reads it when Yes is pressed.
		 */
		String elementId, elementName, elementDate, elementEvent, gotText;
		CountDownTimer cd;
		RelativeLayout parentLayout1;

		/**
		 * Loads pictures for rows tagged f from their field 5 URL.
		 */
		public ImageLoader imageLoader;

		public GroupMembersAdapter() {
			super(getApplicationContext(), R.layout.dblistrow,	GroupMembersList);
			imageLoader = new ImageLoader(getApplicationContext());
		}

		/**
		 * Inflates a new row on every call and does not reuse convertView, so the listeners set
		 * below belong to this row alone.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.dblistrow, parent, false);

			TextView textId = (TextView) row.findViewById(R.id.lvaid);
			TextView textName = (TextView) row.findViewById(R.id.lvaname);
			TextView textDate = (TextView) row.findViewById(R.id.lvadate);
			TextView clicktv = (TextView) row.findViewById(R.id.clicktv);

			if (GroupMembersList.size() > 0) {
				String[] allStrings = GroupMembersList.get(position).split(
						"@#");
				// The id goes into the text view that the click handlers read back; it is the key
				// passed to ViewReminder and to the delete. A row with name X and event Y shows
				// "X`s Y".
				textId.setText(allStrings[0]);
				textName.setText(allStrings[2] + "`s " + allStrings[1]);
				textDate.setText("on " + allStrings[3]);

				ImageView contactImage = (ImageView) row.findViewById(R.id.contactimage);
				try {
					String[] imageIFC = allStrings[4].split("--");
					// Tag c loads the contact photo for the id, tag f loads field 5 through
					// ImageLoader, and any other tag uses the default drawable.
					if (imageIFC[0].equals("c")) {
						// c--<contact id>
						contactImage.setImageBitmap(getContactImage(imageIFC[0],Long.parseLong(imageIFC[1])));
					} else if (imageIFC[0].equals("f")) {
						// f--<Facebook id>
						imageLoader.DisplayImage(allStrings[5], contactImage);
					} else {
						contactImage.setImageResource(R.drawable.default1);
					}
				} catch (ArrayIndexOutOfBoundsException aie) {
					// Reached by a c tag with no id part, which leaves the image the layout
					// already had.
					aie.printStackTrace();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}

				contactImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The image sits two levels below the row's RelativeLayout. The id text is
						// found at child 0 of the row, then that child's child 1, then the first
						// view inside it.
						parentLayout1 = (RelativeLayout) v.getParent().getParent();
						LinearLayout parentLayout2 = (LinearLayout) parentLayout1.getChildAt(0);
						TextView tvs = (TextView) ((LinearLayout) parentLayout2.getChildAt(1))
								.getChildAt(0);
						gotText = tvs.getText().toString();
						// Highlights the row for 500 ms, repainting on every 1 ms tick, then
						// resets the background to transparent.
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout1.setBackgroundColor(Color.rgb(234,
										193, 23));
							}

							public void onFinish() {
								parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						Intent intt = new Intent(getApplicationContext(),
								ViewReminder.class);
						intt.putExtra("dbid1", gotText);
						intt.putExtra("classname", "GroupView");
						intt.putExtra("groupname", groupname);
						startActivity(intt);
					}
				});

				// The row is itself the RelativeLayout, so the same path to the id starts at v.
				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						parentLayout1 = (RelativeLayout) v;
						parentLayout = (LinearLayout) parentLayout1
								.getChildAt(0);
						parentLayout = (LinearLayout) parentLayout.getChildAt(1);
						TextView tvs = (TextView) parentLayout.getChildAt(0);
					
						gotText = tvs.getText().toString();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout1.setBackgroundColor(Color.rgb(
										234, 193, 23));
							}

							public void onFinish() {
								parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						Intent intt = new Intent(getApplicationContext(),
								ViewReminder.class);
						intt.putExtra("dbid1", gotText);
						intt.putExtra("classname", "GroupView");
						intt.putExtra("groupname", groupname);
						startActivity(intt);
					}
				});

				textId.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// The id view is child 0 of its own LinearLayout, so the path runs the
						// other way: up one level to read the id, then up two more to reach the
						// row for the flash.
						parentLayout = (LinearLayout) v.getParent();
						TextView tvs = (TextView) parentLayout.getChildAt(0);
					
						gotText = tvs.getText().toString();
						parentLayout1 = (RelativeLayout) parentLayout
								.getParent().getParent();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout1.setBackgroundColor(Color.rgb(
										234, 193, 23));
							}

							public void onFinish() {
								parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						Intent intt = new Intent(getApplicationContext(),
								ViewReminder.class);
						intt.putExtra("dbid1", gotText);
						intt.putExtra("classname", "GroupView");
						intt.putExtra("groupname", groupname);
						startActivity(intt);
					}
				});

				textName.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Name and date sit one level deeper than the id. Their grandparent is the
						// LinearLayout whose first child is the id, and two levels above that is
						// the row.
						parentLayout = (LinearLayout) v.getParent().getParent();
						TextView tvs = (TextView) parentLayout.getChildAt(0);
				
						gotText = tvs.getText().toString();
						parentLayout1 = (RelativeLayout) parentLayout
								.getParent().getParent();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout1.setBackgroundColor(Color.rgb(
										234, 193, 23));
							}

							public void onFinish() {
								parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						Intent intt = new Intent(getApplicationContext(),
								ViewReminder.class);
						intt.putExtra("dbid1", gotText);
						intt.putExtra("classname", "GroupView");
						intt.putExtra("groupname", groupname);
						startActivity(intt);
					}
				});

				textDate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						parentLayout = (LinearLayout) v.getParent().getParent();
						TextView tvs = (TextView) parentLayout.getChildAt(0);
			
						gotText = tvs.getText().toString();
						parentLayout1 = (RelativeLayout) parentLayout
								.getParent().getParent();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout1.setBackgroundColor(Color.rgb(
										234, 193, 23));
							}

							public void onFinish() {
								parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						Intent intt = new Intent(getApplicationContext(),
								ViewReminder.class);
						intt.putExtra("dbid1", gotText);
						intt.putExtra("classname", "GroupView");
						intt.putExtra("groupname", groupname);
						startActivity(intt);
					}
				});

				clicktv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// clicktv is a direct child of the row, as the delete button is, so the
						// path is the same as from the image minus one level.
						parentLayout1 = (RelativeLayout) v.getParent();
						LinearLayout parentLayout2 = (LinearLayout) parentLayout1.getChildAt(0);
						TextView tvs = (TextView) ((LinearLayout) parentLayout2.getChildAt(1)).getChildAt(0);
						gotText = tvs.getText().toString();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout1.setBackgroundColor(Color.rgb(234,	193, 23));
							}

							public void onFinish() {
								parentLayout1.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						Intent intt = new Intent(getApplicationContext(),ViewReminder.class);
						intt.putExtra("dbid1", gotText);
						intt.putExtra("classname", "GroupView");
						intt.putExtra("groupname", groupname);
						startActivity(intt);
					}
				});

				// Deletes by the id read from the row at tap time. gotText is a shared field, so
				// the Yes handler uses whichever id was stored last.
				Button delete = (Button) row.findViewById(R.id.lvadelete);
				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						parentLayout1 = (RelativeLayout) v.getParent();
						LinearLayout parentLayout2 = (LinearLayout) parentLayout1
								.getChildAt(0);
						TextView tvs = (TextView) ((LinearLayout) parentLayout2.getChildAt(1))
								.getChildAt(0);
						gotText = tvs.getText().toString();
						AlertDialog.Builder abd = new AlertDialog.Builder(ShowGroups.this);

						abd.setTitle("Reminder");
						abd.setMessage(Html
								.fromHtml("<b><font color=#FF8040>Warning !</font></b>\nDo you wish to delete the reminder"));
						abd.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// After the delete the alarm setter runs and both lists
										// reload. If this was the group's last reminder, the group
										// leaves the upper list, and the lower list comes back
										// empty with its title reset.
										db.delete("remindertable", "_id=?",
												new String[] { gotText });
										amSetter.onCreate(getApplicationContext());
										loadDbListGroups();
										loadDbListGroupMembers();
										Toast.makeText(ShowGroups.this,"Reminder deleted:) ", Toast.LENGTH_LONG).show();
									}
								});
						abd.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						abd.show();

					}
				});
			} else {
				clear();
			}

			return row;
		}
	}

	/**
	 * Returns the contact's photo for tag c, or for any other tag a square picture downloaded from
	 * the graph URL built from id. If the photo is missing or an error occurs, it returns the
	 * default drawable's bitmap.
	 */
	private Bitmap getContactImage(String FC, long id) {
		// Starting from the default picture gives every failure path something to return.
		Bitmap bitmap1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.default1)).getBitmap();
		if (FC.equals("c")) {
			try {
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
				// if person selected from contact db and if he has photo,
				// reassign the bitmap to that image to display
				ContentResolver cr = getContentResolver();
				InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(cr,	photoUri);
				// A contact without a photo gives no stream and keeps the default.
				if (is != null) {
					// The stream is closed once it has been decoded; the contact photo then
					// replaces the default.
					bitmap1 = BitmapFactory.decodeStream(is);
					is.close();
				}
				return bitmap1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String imageURL = "http://graph.facebook.com/" + id +"/picture?type=square";

			try {
				URL url1 = new URL(imageURL);
				// The cast expects getContent to yield an InputStream; any exception, a failed
				// cast included, falls through to the default bitmap below.
				Bitmap bit = BitmapFactory.decodeStream((InputStream) url1.getContent());
				return bit;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap1;
		}
		return bitmap1;

	}

	/**
	 * Shows one group name per row from groupList. Tapping the row or its label stores the name in
	 * groupname, flashes the row and reloads the member list. The delete button offers to remove
	 * the group from its reminders or to delete all of them.
	 */
	public class GroupsAdapter extends ArrayAdapter<String> {

		RelativeLayout parentLayout;
		String element;
		CountDownTimer cd;

		public GroupsAdapter() {
			super(getApplicationContext(),R.layout.dblistrow, groupList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses convertView when one is given. The listeners are set again on each call and
			// read the label at tap time, so a reused row always acts on the name it now shows.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.grouprow, parent, false);

			}
			TextView label = (TextView) row.findViewById(R.id.groupname);
			Button delete = (Button) row.findViewById(R.id.groupdelete);
			if (groupList.size() > 0) {
				label.setText(groupList.get(position));

				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// The row is the RelativeLayout and the label is its child 0, so the name
						// comes from the view at tap time rather than from position.
						parentLayout = (RelativeLayout) v;
						TextView tvs = (TextView) parentLayout.getChildAt(0);
						System.out.println(tvs.getText());
						groupname = tvs.getText().toString();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout.setBackgroundColor(Color.rgb(234,193, 23));
							}

							public void onFinish() {
								parentLayout.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						loadDbListGroupMembers();
					}
				});
				label.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// The label's parent is the row, which gets the flash.
						parentLayout = (RelativeLayout) v.getParent();
						TextView tvs = (TextView) parentLayout.getChildAt(0);
						System.out.println(tvs.getText());
						groupname = tvs.getText().toString();
						cd = new CountDownTimer(500, 1) {
							public void onTick(long millisUntilFinished) {
								parentLayout.setBackgroundColor(Color.rgb(234,
										193, 23));
							}

							public void onFinish() {
								parentLayout.setBackgroundColor(Color.TRANSPARENT);
							}
						}.start();
						loadDbListGroupMembers();
					}
				});

				delete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RelativeLayout parentLayout = (RelativeLayout) v	.getParent();
						TextView tvs = (TextView) parentLayout.getChildAt(0);

						// name of the group to delete
						element = tvs.getText().toString();
						AlertDialog.Builder abd = new AlertDialog.Builder(ShowGroups.this);
						abd.setTitle("Reminder");
						abd.setMessage(Html.fromHtml("<b><font color=#FF8040>Warning!</font></b>\nClick \"Group Only\" to delete just the group. \n Click \"Group & Reminders\" to delete group & all its reminders?"));

						abd.setPositiveButton("Group Only",	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton) {
								// keep the reminders, only clear their group
								String[] columns = { "_id", "events", "name",
										" bdate", "time", "phnumber", "msg",
										"remember", "remember_next_year",
										"groups" };

								// Reads each reminder of the group, ordered by _id, and writes it
								// back with groups set to the empty string. The reminders then
								// fall under the empty group, which loadDbListGroups does not
								// list.
								String[] groupStringarray = { element };
								Cursor c = db.query(false, "remindertable", columns,
										"groups=?", groupStringarray, null,
										null, "_id", null);
								c.moveToFirst();
								do {
									String id = c.getString(0);
									String events = c.getString(1);
									String name = c.getString(2);
									String date = c.getString(3);
									String time = c.getString(4);
									String num = c.getString(5);
									String msg = c.getString(6);
									String rem = c.getString(7);
									// remember_next_year is read as an int; the other columns are
									// copied back as strings.
									int remyr = c.getInt(8);

									String[] elements = { id };
									ContentValues values = new ContentValues();
									values.put("events", events);
									values.put("name", name);
									values.put("bdate", date);
									values.put("time", time);
									values.put("remember", rem);
									values.put("remember_next_year", remyr);
									values.put("phnumber", num);
									values.put("msg", msg);
									values.put("groups", "");
									db.update("remindertable", values, "_id=?",
											elements);

								} while (c.moveToNext());
								c.close();
								// The member list reloads for whichever group is selected; if that
								// was this group, it now has no rows and the title resets.
								loadDbListGroups();
								loadDbListGroupMembers();
								amSetter.onCreate(getApplicationContext());
								Toast.makeText(ShowGroups.this, "Group deleted",Toast.LENGTH_LONG).show();

							}
						});

						abd.setNeutralButton("Group & Reminders",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int whichButton) {

										String[] elements = { element };
										// Deletes every reminder whose groups value equals the
										// name, so the group also disappears from the distinct
										// query.
										db.delete("remindertable", "groups=?",
												elements);
										loadDbListGroups();
										loadDbListGroupMembers();
										amSetter.onCreate(getApplicationContext());
										Toast.makeText(ShowGroups.this,	"Group members deleted",
												Toast.LENGTH_LONG).show();
									}
								});
						abd.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						abd.show();

					}
				});
			} else {
				clear();
			}

			return row;
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so its messages are
	 * handled there, and the loaders touch views only through it. Message 0 carries group names in
	 * obj, 1 means there are no groups, 3 means the member list is ready, 4 sets only the
	 * no-groups text, and 5 means the member load failed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (progress.isShowing())
					progress.dismiss();
				tv.setText("There are no Groups");
				maintext.setText("Select a group");
				break;
			case 0:
				if (progress.isShowing())
					progress.dismiss();
				groupList.clear();
				// Copies into groupList rather than swapping the reference, because groupsAdapter
				// holds groupList itself.
				groupList.addAll((List<String>) msg.obj);
				if (checkGroups) {
					groupsListView.setAdapter(groupsAdapter);
					checkGroups = false;
				} else {
					groupsAdapter.notifyDataSetChanged();
				}
				tv.setText("Groups");
				System.out.println("called handler");
				break;
			case 3:
				if (progress.isShowing())
					progress.dismiss();
				if (checkGroupMembers) {
					groupMembersListView.setAdapter(groupMembersAdapter);
					checkGroupMembers = false;
				} else {
					groupMembersAdapter.notifyDataSetChanged();
				}
				// Capitalizes the first letter for the title, so the group work gives "Work`s
				// Reminders". An empty member list resets the title instead.
				char[] tempGroupNameChar = groupname.toCharArray();
				if (GroupMembersList.size() > 0) {
					String tempGroupNameString = new StringBuilder().append(tempGroupNameChar[0]).toString().toUpperCase()+ groupname.substring(1,groupname.length());
					maintext.setText(tempGroupNameString + "`s Reminders");
				}
				else {
					maintext.setText("Select a group");
				}
				break;
			case 4:
				tv.setText("There are no Groups");
				break;
			case 5:
				if (progress.isShowing())
					progress.dismiss();
				// Only the title is reset; the member list stays as loadDbListGroupMembers cleared
				// it.
				maintext.setText("Select a group");
				break;
			}
		}
	};

}
