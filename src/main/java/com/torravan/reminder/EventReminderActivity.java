/*
 * Hosts the app's main screen as six tabs, each launching its own activity, and rotates an ad area
 * between an AdMob banner and a promotional image. onCreate builds the tabs, rebuilds alarms
 * through AlarmSetter, and starts a CountDownTimer whose ticks call showAd and hideAd. It also
 * applies an optional starting tab from the launching intent and may show a dialog offering the
 * paid version. The options menu opens help, store pages or a share chooser, and onDestroy stops
 * the timer and closes the database handles.
 */
package com.torravan.reminder;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class EventReminderActivity extends TabActivity
{
	private TabHost tabHost;
	private ImageView adsImageView;
	private CountDownTimer countDownTimer;
	private String marketLink;
	private int ownAdNo = 0;

	/**
	 * Reused by onOptionsItemSelected for each menu action; onCreate shadows it with a local
	 * variable of the same name.
	 */
	Intent intent;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.help_menu:
			intent = new Intent(EventReminderActivity.this, Information.class);
			startActivity(intent);
			break;
		case R.id.about_us_menu:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("https://play.google.com/store/apps/developer?id=exampledev"));
			startActivity(intent);
			break;
		case R.id.rateit_menu:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("https://market.android.com/details?id=com.example.reminder"));
			startActivity(intent);
			break;
		case R.id.share_menu:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,
					"https://market.android.com/details?id=com.example.reminder");
			// Attaches the app icon as a resource URI stream alongside the text, and the chooser
			// lets the user pick the receiving app.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.remindericon));
			startActivity(Intent.createChooser(intent, "Event Reminder"));
			break;
		case R.id.buy:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("https://market.android.com/details?id=com.example.reminder_pro"));
			startActivity(intent);

		}
		// Every branch falls through to here, so the method returns the TabActivity result rather
		// than true.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Each tab's content intent carries FLAG_ACTIVITY_CLEAR_TOP. The order of the addTab calls
		// below fixes the tab indices, from 0 (Add) to 5 (Upcoming), that the selected_tab extra
		// refers to.
		intent = new Intent().setClass(this, ReminderUI.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		TabHost.TabSpec spec = tabHost.newTabSpec("Add");
		spec.setIndicator("Add", getResources().getDrawable(R.drawable.add))
				.setContent(intent);

		intent = new Intent().setClass(this, ShowList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("All");
		spec1.setIndicator("All", getResources().getDrawable(R.drawable.viewall))
				.setContent(intent);

		intent = new Intent().setClass(this, ShowGroups.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("Groups");
		spec2.setIndicator("Groups",
				getResources().getDrawable(R.drawable.viewgroup))
				.setContent(intent);

		intent = new Intent().setClass(this, MonthEvent.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("Month");
		spec3.setIndicator("Month",
				getResources().getDrawable(R.drawable.viewmonth))
				.setContent(intent);

		intent = new Intent().setClass(this, TodaysView.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec4 = tabHost.newTabSpec("Today`s");
		spec4.setIndicator("Today`s",
				getResources().getDrawable(R.drawable.viewtoday))
				.setContent(intent);

		intent = new Intent().setClass(this, UpComingEvents.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabHost.TabSpec spec5 = tabHost.newTabSpec("Upcoming");
		spec5.setIndicator("Upcoming",
				getResources().getDrawable(R.drawable.upcoming))
				.setContent(intent);

		tabHost.addTab(spec);
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);
		tabHost.addTab(spec5);

		// createObjects runs before onCreate on the same AlarmSetter, both with this activity as
		// context, the same sequence the friend sync in FacebookConnectorLocal uses.
		AlarmSetter amSetter = new AlarmSetter();
		amSetter.createObjects(EventReminderActivity.this);
		amSetter.onCreate(EventReminderActivity.this);

		adsImageView = (ImageView) findViewById(R.id.dobozadd);
		adsImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// marketLink is assigned only in the timer tick that swaps in the promotion image.
				intent.setData(Uri.parse(marketLink));
				startActivity(intent);
			}

		});
		showAd();

		// Every 10 seconds, cycle between the AdMob banner and the own promotion image
		countDownTimer = new CountDownTimer(1000000, 10000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
				// ownAdNo counts ticks from 0 to 9. Values 0, 1 and 3 to 9 reload the banner,
				// value 2 shows the promotion image, and after value 9 the counter wraps to 0. The
				// image therefore appears once per ten ticks, about every 100 seconds. The
				// 1,000,000 ms timer gives about 100 ticks before onFinish restores the banner.
				switch (ownAdNo)
				{
				case 2:
					hideAd();
					ownAdNo++;
					adsImageView.setImageResource(R.drawable.ad_uc);
					adsImageView.startAnimation(AnimationUtils.loadAnimation(
							EventReminderActivity.this,
							R.anim.slide_right_to_left));
					marketLink = "https://market.android.com/details?id=com.example.converter.pro";
					break;
				default:
					showAd();
					ownAdNo++;
					if (ownAdNo > 9)
					{
						ownAdNo = 0;
					}
					break;
				}
			}

			@Override
			public void onFinish()
			{
				showAd();
			}
		};
		countDownTimer.start();

		Intent callerIntent = getIntent();
		if (callerIntent != null)
		{
			System.out.println("Condition true");
			// A missing extra yields 0, the first tab, which is already current, so only nonzero
			// values switch tabs.
			int selectedTabMode = callerIntent.getIntExtra("selected_tab", 0);
			if (selectedTabMode != 0)
			{
				System.out.println(selectedTabMode);
				tabHost.setCurrentTab(selectedTabMode);
			}
		}
		final Dialog proAdd = new Dialog(this);
		proAdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		proAdd.setContentView(R.layout.proad);
		Button yes = (Button) proAdd.findViewById(R.id.yesdownload);
		Button no = (Button) proAdd.findViewById(R.id.nolater);
		yes.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("https://play.google.com/store/apps/details?id=com.example.reminder_pro"));
				startActivity(intent);
				proAdd.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				proAdd.dismiss();
			}
		});
		// The counter is only read here. A missing count gives 0, and 0 % 3 == 0, so the dialog
		// shows then and whenever the stored count is a multiple of three, such as 3 or 6.
		SharedPreferences mSettings = getSharedPreferences("SHAREDVALUES",
				MODE_PRIVATE);
		int uses = mSettings.getInt("noofuses", 0);
		if (uses % 3 == 0)
			proAdd.show();

	}

	@Override
	public void onDestroy()
	{
		// Cancelling first stops further ticks from calling showAd or hideAd on this activity's
		// views after it is destroyed.
		countDownTimer.cancel();
		// Closes the database handles held as static fields of ReminderUI.
		ReminderUI.reminderDB.close();
		ReminderUI.db.close();
		AdView adLayout = (AdView) findViewById(R.id.adView);
		adLayout.destroy();
		super.onDestroy();

	}

	/**
	 * Hides the promotion image, re-enables the banner and requests a fresh ad on every call.
	 */
	private void showAd()
	{
		AdView adLayout = (AdView) findViewById(R.id.adView);
		adsImageView.setVisibility(View.GONE);
		adLayout.setEnabled(true);
		adLayout.setVisibility(View.VISIBLE);
		adLayout.loadAd(new AdRequest());
	}

	/**
	 * The AdView is looked up on the calling thread, while the visibility changes are posted
	 * through runOnUiThread.
	 */
	private void hideAd()
	{
		final AdView adLayout = (AdView) findViewById(R.id.adView);
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				adsImageView.setVisibility(View.VISIBLE);
				adLayout.setEnabled(false);
				adLayout.setVisibility(View.GONE);
			}

		});

	}
}
