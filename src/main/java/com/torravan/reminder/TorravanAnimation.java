/*
 * A splash screen that shows its layout for 1000 ms, then opens EventReminderActivity and closes
 * itself. A delayed Handler message with what 0 carries the wait.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class TorravanAnimation extends Activity 
{
	private SplashHandler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torravan_animation);
		mhandler = new SplashHandler();
		Message msg = new Message();
		msg.what = 0;
		// The message is queued on the main thread's looper, so handleMessage runs on the UI
		// thread after one second.
		mhandler.sendMessageDelayed(msg, 1000);

	}

	// Leaving the splash early, or a rotation that builds it again, drops the pending opening.
	@Override
	protected void onDestroy()
	{
		mhandler.removeMessages(0);
		super.onDestroy();
	}

	private class SplashHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			// Only what 0 is handled; any other message is ignored.
			case 0:
				Intent intent = new Intent(TorravanAnimation.this,EventReminderActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from the next screen
				// does not return here.
				finish();
				break;
			}
		}
	}
}
