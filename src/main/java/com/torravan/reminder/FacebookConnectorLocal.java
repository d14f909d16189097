/*
 * Wraps a FacebookConnector so that one stored Facebook action runs under a valid session. Each
 * facebookAction overload saves its arguments in fields and the action name in decider, then calls
 * ActionComplete. ActionComplete either runs postMessageInThread at once or registers an auth
 * listener and logs in, running it only after authentication succeeds. postMessageInThread
 * dispatches on decider either to a friend-list sync, which then rebuilds alarms, or to a post on
 * a friend's wall. onActivityResult hands login results to authorizeCallback.
 */
package com.torravan.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torravan.facebook.FacebookConnector;
import com.torravan.facebook.SessionEvents;

import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookConnectorLocal
{
	
	private static final String TAG = "Event_Reminder_Facebook";
	
	private Context context;
	
	/**
	 * These action names are compared against decider with equals. POSTONOWNWALL has no branch of
	 * its own in postMessageInThread and ends in the else case.
	 */
	public static String SYNCFRIENDS = "syncFriends";
	public static String POSTONFRIENDSWALL = "postOnFriendsWall";
	public static String POSTONOWNWALL = "postOnOwnWall";
	
	
	/* your application ID (configure for your own) */
	
	private String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";
	private String FACEBOOK_PERMISSION = "publish_stream,read_friendlists,friends_birthday,user_birthday";
	
	private FacebookConnector facebookConnector;
	
	private String msg;
	private String id;
	private String decider;
	
	private String remindBefore;
	private String time;
	private String fMsg;
	private String everyYear;
	private boolean update;
	
	/**
	 * Builds the connector from the application context, while the two-argument form passes the
	 * activity as well.
	 */
	FacebookConnectorLocal(Context context)
	{
		this.context = context;
		facebookConnector = new FacebookConnector(FACEBOOK_APPID,context.getApplicationContext(), new String[] {
	            FACEBOOK_PERMISSION });
	}
	
	FacebookConnectorLocal(Context context,Activity activity)
	{
		this.context = context;
		facebookConnector = new FacebookConnector(FACEBOOK_APPID,activity,context,new String[] {
	            FACEBOOK_PERMISSION });
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * Each overload sets only its own fields; the others keep values from earlier calls on this
	 * instance.
	 */
	public void facebookAction(String action,String RemindBefore,String Time,String facebookMsg,String EveryYear,boolean update)
	{
	
		remindBefore = RemindBefore;
		time = Time;
		fMsg = facebookMsg;
		everyYear = EveryYear;
		decider = action;
		this.update = update;
		ActionComplete();
	}
	
	public void facebookAction(String action,String msg,String id)
	{
		System.out.println("In Constructor");
		
	    this.msg=msg;
	    this.id=id;
		decider = action;
		ActionComplete();
	}
	
	
	
	public void ActionComplete()
	{
		System.out.println("In ActionComplete method");		
		// initial login with credentials
	    if (facebookConnector.getFacebook().isSessionValid()) 
	    {
    		postMessageInThread();
    	    }
	    else 
	    {
	    System.out.println("Login session expired re login");
		// Registered with the static SessionEvents before login starts, so it is in place when the
		// result arrives. A failed login posts nothing.
		SessionEvents.AuthListener listener = new SessionEvents.AuthListener()
	    {
			
							@Override
							public void onAuthSucceed()
							{
								postMessageInThread();
							}
							
							@Override
							public void onAuthFail(String error)
							{
								
							}
		};
		
		SessionEvents.addAuthListener(listener);
		facebookConnector.login();
		
	    }

	}
	
	private void postMessageInThread() 
	{
		try 
		{
			// Any exception from either action is caught below and logged under TAG, so the caller
			// sees no failure.
			if (decider.equals(SYNCFRIENDS)) 
			{				
				
				facebookConnector.FriendList(remindBefore,time,fMsg,everyYear,update);
				// After the sync, alarms are rebuilt with the stored context.
				AlarmSetter amSetter = new AlarmSetter();
				amSetter.createObjects(context);
				amSetter.onCreate(context);
			}
			else if (decider.equals(POSTONFRIENDSWALL))
			{
			
				facebookConnector.postMessageOnFriendsWall(msg,id);
			}
			else 
			{
				System.out.println("InElsePart nothing Happened");
			}
			System.out.println("POSETED");
		}
		
		catch (Exception ex) 
		{
			Log.e(TAG, "Error sending msg", ex);
			System.out.println("ERRorrrrrrrrrr");
		}
		
	}

	public void clearCredentials() 
	{
		try 
		{
			facebookConnector.getFacebook().logout(context);
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
        
	}
	
}
