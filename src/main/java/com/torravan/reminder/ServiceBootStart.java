/*
 * Receives broadcasts, and on boot completion or media mount creates an AlarmSetter and calls its
 * createObjects and then onCreate with the receiving context; any other action only logs a line.
 */
package com.torravan.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceBootStart extends BroadcastReceiver
{ 
    AlarmSetter amSetter;
    Intent serviceIntent;
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	amSetter=new AlarmSetter();
         if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())||Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) 
         {
        	  amSetter.createObjects(context);
        	  amSetter.onCreate(context);
         }
         else
         {
        	 System.out.println("Service Not Raised");
         }
    }
}
