/*
 * Builds a 4x4 home-screen widget that lists up to five reminders from the local remindertable.
 * onUpdate reads every row and packs each one into a single "@#"-joined string. It sorts those
 * strings with ShowList.Comparator and hands the first five to loadData, which fills one row's id,
 * caption and picture. onUpdate stores the widget manager and ids in fields before that, because
 * loadData pushes its updates through them. onReceive runs the same refresh for every instance of
 * this provider whenever an intent carries extras.
 */
package com.torravan.reminderwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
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
import android.os.Bundle;
import android.os.Environment;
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

public class WidgetProvider4x4 extends AppWidgetProvider{
	ComponentName provider;
	/**
	 * Set by onUpdate before any loadData call, because loadData pushes each partial change
	 * through these. Calling loadData before onUpdate leaves them null.
	 */
	AppWidgetManager appWidgetManager;
	int[] appWidgetIds;
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);						
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Only intents with extras start the manual refresh. Looking up the ids for this class
		// covers every placed instance, not only the ones named in the intent.
		Bundle extras = intent.getExtras();
		if(extras!=null){
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider4x4.class.getName());
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
			onUpdate(context, appWidgetManager, appWidgetIds);
		}
	}
	
	
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.appWidgetManager = appWidgetManager;
		this.appWidgetIds = appWidgetIds;
		provider = new ComponentName(context,
				WidgetProvider4x4.class);
		RemoteViews widget = new RemoteViews(context.getPackageName(),
				R.layout.widget4x4);		
		ArrayList <String> objList = new ArrayList<String>();
		// Stored dates are read as month/day/two-digit year and shown as day, short month name and
		// two-digit year, in the default locale.
		DateFormat olddf = new SimpleDateFormat("MM/dd/yy");
		DateFormat newdf = new SimpleDateFormat("dd MMM yy");
		ImageLoader imageLoader = new ImageLoader(context.getApplicationContext());

		ReminderDB helper = new ReminderDB(context.getApplicationContext());
		SQLiteDatabase database = helper.getWritableDatabase();

		String table = "remindertable";
		String[] columns = { "_id", "events",
				"name", "bdate", "fcid" };
		// No selection and no order are given, so every row is read and sorting happens later in
		// memory.
		final Cursor c = database.query(table, columns, null, null, null, null,
				null);
		c.moveToFirst();	
		int i = 0;
		Date dateOld = null;
		
		ShowList.Comparator comparator =  new ShowList.Comparator();
		
		
		// moveToFirst returns false on an empty table, so this count check keeps the do-while from
		// reading a row that does not exist.
		if(c.getCount()>0)
		do {
			String id = c.getString(0);
			String events = c.getString(1);
			String name = c.getString(2);
			String date = c.getString(3);
			String fcid = c.getString(4);
			String fid="";
			
			// fcid is expected as kind--id, so "c--42" gives fid "42". A null fcid, or one without
			// "--", leaves fid empty and the entry gets "nolink".
			try{
				fid = fcid.split("--")[1];
			}catch(ArrayIndexOutOfBoundsException e){
				
			}catch(NullPointerException e){
				
			}
			
			
			try{
			// If parsing fails, the raw stored date text is kept as it is.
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
		// The packed strings are sorted whole with ShowList.Comparator, so whatever it compares
		// decides which five reminders appear.
		Collections.sort(objList,comparator);
		// Each of the first five entries is mapped to its own row of views and made visible, and
		// the break after index 4 drops the rest. Rows with no entry keep the visibility set in
		// the layout.
		while(i<objList.size()){
			System.out.println("Widget list count" +  i);
			
			if(i==0){
				widget.setViewVisibility(R.id.w4x4l1, View.VISIBLE);
				loadData(widget,context,objList,i,imageLoader,R.id.w4x4id1,R.id.w4x4name1,R.id.w4x4imv1,R.id.w4x4delete1);
			}else if(i==1){
				widget.setViewVisibility(R.id.w4x4l2, View.VISIBLE);
				loadData(widget,context,objList,i,imageLoader,R.id.w4x4id2,R.id.w4x4name2,R.id.w4x4imv2,R.id.w4x4delete2);
			}else if(i==2){
				widget.setViewVisibility(R.id.w4x4l3, View.VISIBLE);
				loadData(widget,context,objList,i,imageLoader,R.id.w4x4id3,R.id.w4x4name3,R.id.w4x4imv3,R.id.w4x4delete3);
			}else if(i==3){
				widget.setViewVisibility(R.id.w4x4l4, View.VISIBLE);
				loadData(widget,context,objList,i,imageLoader,R.id.w4x4id4,R.id.w4x4name4,R.id.w4x4imv4,R.id.w4x4delete4);
			}else if(i==4){
				widget.setViewVisibility(R.id.w4x4l5, View.VISIBLE);
				loadData(widget,context,objList,i,imageLoader,R.id.w4x4id5,R.id.w4x4name5,R.id.w4x4imv5,R.id.w4x4delete5);
				break;
			}
			i++;
		}
		
		// One final push of the fully built view to every id passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, widget);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	private void loadData(RemoteViews widget,Context context,ArrayList <String> objList,int i,ImageLoader imageLoader,int id,int name,int imv,int del){
		
		// The last field is always non-empty ("nolink" or a link), so split keeps all six parts
		// and index 5 exists. Any field that itself contains "@#" would shift these indices.
		String allValues[] = objList.get(i).split("@#");
		String id4x4 = allValues[0];
		String event4x4 = allValues[1];
		String name4x4 = allValues[2];
		String date4x4 = allValues[3];
		String fID4x4 = allValues[5];
		
		
		
		widget.setTextViewText(id,id4x4);				
		appWidgetManager.updateAppWidget(appWidgetIds, widget);
		// The caption reads NAME`s EVENT, then a new line with " on " and the formatted date.
		widget.setTextViewText(name,name4x4 + "`s " + event4x4 + "\n on " + date4x4);
		appWidgetManager.updateAppWidget(appWidgetIds, widget);
		
		
		try{			
			// Only the kind prefix picks the picture: "c" loads a contact photo by numeric id, "f"
			// points at a cached file, and anything else shows default1. A non-numeric id or a
			// short fcid is caught and leaves the image view unset.
			String []imageIFC = allValues[4].split("--");
				if(imageIFC[0].equals("c"))
					widget.setImageViewBitmap(imv,getContactImage(imageIFC[0],Long.parseLong(imageIFC[1]),context));
				else if(imageIFC[0].equals("f"))
				{
					// Image cached by the lazy list loader, named after the URL hash
					String filename=String.valueOf(new URL(fID4x4).hashCode());
					
					// The cache file is looked up in LazyList under external storage, named by the
					// decimal hash code of the picture link. The view gets its file URI without
					// checking that the file exists.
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
		// Starts from the bundled default1 bitmap, so a failure below still returns a picture.
		Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.default1)).getBitmap();
    	
		if(FC.equals("c")){
			InputStream in;
			try {
				Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);	  
				ContentResolver cr = context.getContentResolver();
				in =  ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);			
				// A contact without a photo gives no stream and keeps the default.
				if(in != null){
					// decodeStream returns null for data it cannot decode, and that null then
					// replaces the default.
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Any other kind fetches a remote square picture for this id over the network. On
			// failure the default bitmap stays.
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
