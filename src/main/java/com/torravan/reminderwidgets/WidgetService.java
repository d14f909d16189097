/*
 * Runs as a started service that rebuilds the same 4x4 reminder widget once per start request and
 * then stops. onStart reads every remindertable row, packs each into an "@#"-joined string and
 * sorts them with ShowList.Comparator. It then fills up to five rows through loadData, which
 * pushes each change to every WidgetProvider4x4 instance by component. The provider and manager
 * fields are set at the top of onStart because loadData reads them.
 */
package com.torravan.reminderwidgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.RemoteViews;

import com.torravan.lazylist.ImageLoader;
import com.torravan.reminder.R;
import com.torravan.reminder.ReminderDB;
import com.torravan.reminder.ShowList;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class WidgetService extends Service{
	ComponentName provider;
	AppWidgetManager manager;
	@Override
	public void onStart(Intent intent, int startId) {
		
		// Updates address the provider component, so every placed instance changes at once without
		// needing its id.
		provider = new ComponentName(this,
				WidgetProvider4x4.class);
		manager = AppWidgetManager.getInstance(this);
		RemoteViews widget = new RemoteViews(getPackageName(),
				R.layout.widget4x4);
		
		
		ArrayList <String> objList = new ArrayList<String>();
		DateFormat olddf = new SimpleDateFormat("MM/dd/yy");
		DateFormat newdf = new SimpleDateFormat("dd MMM yy");
		ImageLoader imageLoader = new ImageLoader(this.getApplicationContext());

		ReminderDB helper = new ReminderDB(this.getApplicationContext());
		SQLiteDatabase database = helper.getWritableDatabase();

		String table = "remindertable";
		String[] columns = { "_id", "events",
				"name", "bdate" ,"fcid"};
		// Every row is read with no filter and no order, and sorting happens afterwards in memory.
		final Cursor c = database.query(table, columns, null, null, null, null,
				null);
		c.moveToFirst();	
		int i = 0;
		Date dateOld = null;		
		ShowList.Comparator comparator =  new ShowList.Comparator();		
		// On an empty table moveToFirst fails and the count check skips the loop, so objList stays
		// empty and no row is filled.
		if(c.getCount()>0)
		do {
			String id = c.getString(0);
			String events = c.getString(1);
			String name = c.getString(2);
			String date = c.getString(3);
			String fcid = c.getString(4);
			String fid="";
			
			// A null fcid, or one without "--", leaves fid empty, so the entry ends in "nolink"
			// rather than a picture link.
			try{
				fid = fcid.split("--")[1];
			}catch(ArrayIndexOutOfBoundsException e){
				
			}catch(NullPointerException e){
				
			}
			
			
			try{
				// On a parse failure the stored date text is shown unchanged.
				dateOld = olddf.parse(date);
				date = newdf.format(dateOld);
			}catch(ParseException e){
				e.printStackTrace();
			}
			// Entry format: id@#event@#name@#date@#fcid@#image link
			if(fid.length()>0)
			objList.add(id+"@#"+events+"@#"+name+"@#"+date+"@#"+fcid+"@#"+"http://graph.facebook.com/"+fid+"/picture?type=square");
			else
				objList.add(id+"@#"+events+"@#"+name+"@#"+date+"@#"+fcid+"@#"+"nolink");
		} while (c.moveToNext());	
		c.close();
		database.close();
		Collections.sort(objList,comparator);
		// Only indexes 0 to 4 get a row, and the break after the fifth ends the loop even when
		// more reminders exist.
		while(i<objList.size()){
			System.out.println("Widget list count" +  i);
			
			if(i==0){
				widget.setViewVisibility(R.id.w4x4l1, View.VISIBLE);
				loadData(widget,this,objList,i,imageLoader,R.id.w4x4id1,R.id.w4x4name1,R.id.w4x4imv1,R.id.w4x4delete1);
			}else if(i==1){
				widget.setViewVisibility(R.id.w4x4l2, View.VISIBLE);
				loadData(widget,this,objList,i,imageLoader,R.id.w4x4id2,R.id.w4x4name2,R.id.w4x4imv2,R.id.w4x4delete2);
			}else if(i==2){
				widget.setViewVisibility(R.id.w4x4l3, View.VISIBLE);
				loadData(widget,this,objList,i,imageLoader,R.id.w4x4id3,R.id.w4x4name3,R.id.w4x4imv3,R.id.w4x4delete3);
			}else if(i==3){
				widget.setViewVisibility(R.id.w4x4l4, View.VISIBLE);
				loadData(widget,this,objList,i,imageLoader,R.id.w4x4id4,R.id.w4x4name4,R.id.w4x4imv4,R.id.w4x4delete4);
			}else if(i==4){
				widget.setViewVisibility(R.id.w4x4l5, View.VISIBLE);
				loadData(widget,this,objList,i,imageLoader,R.id.w4x4id5,R.id.w4x4name5,R.id.w4x4imv5,R.id.w4x4delete5);
				break;
			}
			i++;
		}		
		manager.updateAppWidget(provider, widget);
		// stopSelf with this startId ends the service only if no later start request has arrived,
		// so an overlapping refresh is not cut short.
		stopSelf(startId);
		}
	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is only started.
		return null;
	}
	private void loadData(RemoteViews widget,Context context,ArrayList <String> objList,int i,ImageLoader imageLoader,int id,int name,int imv,int del){
		
		// split keeps all six fields because the last one is never empty, while a field that
		// contains "@#" would shift them.
		String allValues[] = objList.get(i).split("@#");
		String id4x4 = allValues[0];
		String event4x4 = allValues[1];
		String name4x4 = allValues[2];
		String date4x4 = allValues[3];
		String fID4x4 = allValues[5];
		
		
		
		widget.setTextViewText(id,id4x4);				
		manager.updateAppWidget(provider, widget);
		widget.setTextViewText(name,name4x4 + "`s " + event4x4 + "\n on " + date4x4);
		manager.updateAppWidget(provider, widget);
		
		
		try{			
			// The prefix before "--" chooses between the contact photo, the cached file and
			// default1. Parse or index errors are caught and leave the image view as it was.
			String []imageIFC = allValues[4].split("--");
				if(imageIFC[0].equals("c"))
					widget.setImageViewBitmap(imv,getContactImage(imageIFC[0],Long.parseLong(imageIFC[1]),context));
				else if(imageIFC[0].equals("f"))
				{
					// Image cached by the lazy list loader, named after the URL hash
					String filename=String.valueOf(new URL(fID4x4).hashCode());
					
					// The file name is the decimal hash code of the picture link inside LazyList
					// on external storage. "nolink" fails URL parsing and is caught.
					File cacheDir=new File(Environment.getExternalStorageDirectory(),"LazyList");
					Uri uri= Uri.fromFile(new File(cacheDir, filename));
					widget.setImageViewUri(imv,uri);
					
					
				}
			else
				widget.setImageViewResource(imv, R.drawable.default1);
		}catch(ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private Bitmap getContactImage(String FC,long id,Context context){
		// The default1 bitmap is the result whenever no photo stream opens or the fetch fails.
		Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.default1)).getBitmap();
    	
		if(FC.equals("c")){
			InputStream in;
			try {
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);	  
				ContentResolver cr = context.getContentResolver();
				in =  ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);			
				// A contact without a photo gives no stream and keeps the default.
				if(in != null){
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// This branch builds the remote square-picture link from the numeric id and decodes
			// whatever content the URL returns.
			String imageURL = "http://graph.facebook.com/" +id+"/picture?type=square";
			InputStream in;
			try {
				in = (InputStream) new URL(imageURL).getContent();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return bitmap;
	}

}
