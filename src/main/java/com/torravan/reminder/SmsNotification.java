/*
 * Shows the SMS result line passed in the "msg" extra as bold orange HTML text. Tapping the text
 * or the button, or any touch no view consumes, closes the screen and stops the SmsClass service.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SmsNotification extends Activity 
{
	String msg;
	Intent reciever;
	Button reportBtn;
	TextView smsReportTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smsreport);
		reciever=getIntent();
		msg=reciever.getStringExtra("msg");
		smsReportTV=(TextView)findViewById(R.id.reporttv);
		reportBtn=(Button)findViewById(R.id.reportbtn);
		// The extra is placed inside HTML as it is, so markup in it is parsed; a missing extra
		// shows as the word null.
		smsReportTV.setText(Html.fromHtml("<b><font color=#FF8040>"+msg+"</font></b>"));
		smsReportTV.setOnClickListener(new View.OnClickListener() 
		{
		
			@Override
			public void onClick(View v) 
			{
				finish();
				// Stopping SmsClass lets its onDestroy close its database.
				Intent smsservices=new Intent(getApplicationContext(), SmsClass.class);
     		    stopService(smsservices);
			}
		});
	reportBtn.setOnClickListener(new View.OnClickListener() 
		{
		
			@Override
			public void onClick(View v) 
			{
				finish();
				Intent smsservices=new Intent(getApplicationContext(), SmsClass.class);
     		    stopService(smsservices);
			}
		});
	}
	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		finish();
		Intent smsservices=new Intent(getApplicationContext(), SmsClass.class);
		stopService(smsservices);
		return super.onTouchEvent(event);     
	}

}
