/*
 * Receives an alarm broadcast and posts a notification titled with the name and event stored under
 * the NAMEFORNOTIFICATION and EVENTSFORNOTIFICATION keys in "SHAREDVALUES". Tapping the
 * notification opens ReminderNotification. The receiver then re-arms alarms through AlarmSetter.
 */
package com.torravan.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NotificationClass extends BroadcastReceiver {

    NotificationManager objNotificationManagr;
    SharedPreferences intentValuesSharedPreferences;
    Notification objNote;
    String name;
    String events;
    int REQUEST_ID = 0;
    AlarmSetter alarmSetter;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("Notification Class *************************");
        intentValuesSharedPreferences = context.getSharedPreferences("SHAREDVALUES", Context.MODE_PRIVATE);
        name = intentValuesSharedPreferences.getString("NAMEFORNOTIFICATION", "");
        events = intentValuesSharedPreferences.getString("EVENTSFORNOTIFICATION", "");
        // The stored request id minus one becomes the notification id, so a missing value gives 0;
        // for a stored 5 this receiver uses 4 while MainNotification uses 6, and neither writes
        // the value back.
        REQUEST_ID = intentValuesSharedPreferences.getInt("REQUESTID", 1) - 1;
        objNotificationManagr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.notification;
        CharSequence tickerText = name + "`s " + events;
        long when = System.currentTimeMillis();
        objNote = new Notification(icon, tickerText, when);
        objNote.flags = Notification.FLAG_AUTO_CANCEL;
        //for sound and vibration
        objNote.defaults |= Notification.DEFAULT_SOUND;
        objNote.defaults |= Notification.DEFAULT_VIBRATE;
        // The intent carries no extras, and it shares request code 0 and its target with
        // MainNotification's intent, so FLAG_UPDATE_CURRENT replaces that shared PendingIntent's
        // extras with none.
        Intent objIntent = new Intent(context, ReminderNotification.class);
        objIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        PendingIntent objPending = PendingIntent.getActivity(context, 0,
                objIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        objNote.setLatestEventInfo(context, name + "`s " + events, "Go Get Required Things",
                objPending);
        objNotificationManagr.notify(REQUEST_ID, objNote);
        alarmSetter = new AlarmSetter();
        alarmSetter.createObjects(context);
        // As in MainNotification, the alarms are re-armed after posting by calling createObjects
        // and then onCreate on a new AlarmSetter.
        alarmSetter.onCreate(context);
    }
}
