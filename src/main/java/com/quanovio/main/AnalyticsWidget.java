/*
 * Home-screen widget provider that schedules and triggers per-widget data refreshes in
 * AnalyticsWidgetUpdateService. onUpdate flags configured widgets as active, sets a repeating
 * alarm for each widget at its stored interval, and then pushes the widget's current size.
 * onAppWidgetOptionsChanged stores the widget's max width and height in the shared "prefs" file
 * under keys that end in the widget id, then starts the service with code 1010 so it redraws at
 * that size. onDeleted clears the active flag and cancels the alarm for each removed widget. The
 * service reads these same preference keys and codes, so renaming one side breaks the other.
 */
package com.quanovio.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.quanovio.redflyanalytics.R;

import java.util.Calendar;

public class AnalyticsWidget extends AppWidgetProvider{
	
	/**
	 * Set by onEnabled and onUpdate; refreshWidgetSize forwards it, so it is null if neither has
	 * run on this instance.
	 */
	private Context appContext;
	private SharedPreferences widgetPrefs;
	boolean updateEnabled = false;
	/**
	 * Holds the last PendingIntent built by onUpdate or onDeleted; each loop pass overwrites it.
	 */
	private PendingIntent alarmIntent = null;
	
	public AnalyticsWidget(){}
	
	/**
	 * Re-runs the options handler with the widget's current options, so the stored size and the
	 * drawing match the widget now instead of waiting for a user resize.
	 */
	public void refreshWidgetSize(AppWidgetManager appWidgetManager, int appWidgetId) {
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		onAppWidgetOptionsChanged(appContext, appWidgetManager, appWidgetId, options);
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions) {
		
		 int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		 int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		 int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		 int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		 
		 Log.d("Quanovio", "AnalyticsWidget onAppWidgetOptionsChanged() W: " + maxWidth);
		 Log.d("Quanovio", "AnalyticsWidget onAppWidgetOptionsChanged() H: " + maxHeight);
		 
		 // MODE_MULTI_PROCESS lets the service see these writes, and commit writes synchronously,
		 // so the values are stored before the service is started below.
		 widgetPrefs = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
		 SharedPreferences.Editor prefsEditor = widgetPrefs.edit();
		 // The widget id is appended to the key, e.g. widget 42 gets probableWidth42;
		 // updateWidget2 reads these with defaults 440 and 180.
		 prefsEditor.putInt("probableWidth"+appWidgetId, maxWidth);
		 prefsEditor.putInt("probableHeight"+appWidgetId, maxHeight);
		 prefsEditor.commit();
		 
		 // A bare layout is pushed at the end; the service later pushes its own views with the
		 // drawn chart.
		 RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
		 
		 Intent updateIntent = new Intent(context, AnalyticsWidgetUpdateService.class);
		 updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		 // Code 1010 makes the service redraw at the new size, or set up data first if it has no
		 // helper for this widget yet.
		 updateIntent.putExtra("UPDATE_SERVICE_CODE_KEY", 1010);
		 context.startService(updateIntent);
		 
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds){
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int i = 0;
		widgetPrefs = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
		while (i < appWidgetIds.length){
			// With widgetActive false, the service drops any later request for this id, including
			// an alarm that fires before it is cancelled.
			boolean updated = widgetPrefs.edit().putBoolean("widgetActive" +appWidgetIds[i], false).commit();
			// Built with the same request code (the widget id) and target class as in onUpdate;
			// AlarmManager.cancel matches intents by filter equality, which ignores extras, so
			// this finds and removes that widget's alarm.
			alarmIntent = PendingIntent.getService(context, appWidgetIds[i], new Intent(context, AnalyticsWidgetUpdateService.class), PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(alarmIntent);
			i++;
		}
	}
	
	@Override
	public void  onDisabled(Context context){
		
	}
	
	@Override
	public void onEnabled (Context context){
		// Keeps the context so refreshWidgetSize has one to pass on.
		appContext = context;
		Log.d("Quanovio", "widget onEnabled");
		super.onEnabled(context);
	}
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		appContext = context;
		widgetPrefs = appContext.getApplicationContext().getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
		Log.d("Quanovio", "AnalyticsWidget onUpdate");
		
		// The first trigger is the top of the current hour, e.g. 14:37:12 becomes 14:00:00; that
		// time is usually past, so the RTC alarm fires at once and then repeats at the interval.
		Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	
        for (int i=0; i<appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            // Only widgets whose configuration finished are flagged active; the others still get
            // an alarm, but the service ignores their requests.
            boolean configured = widgetPrefs.getBoolean("widgetConfigured" +appWidgetId, false);
            if (configured){
            	boolean updated = widgetPrefs.edit().putBoolean("widgetActive" +appWidgetId, true).commit();
            }
            
            // 1009 is the service's normal data refresh code.
            int updateCodeKey = 1009;
            
        	Intent updateIntent = new Intent(context, AnalyticsWidgetUpdateService.class);
        	updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        	updateIntent.putExtra("UPDATE_SERVICE_CODE_KEY", updateCodeKey);
        	// The widget id as request code gives each widget its own alarm, and
        	// FLAG_CANCEL_CURRENT replaces any earlier one so the new extras apply.
        	alarmIntent = PendingIntent.getService(context, appWidgetId, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    		
    		// Interval in minutes, default 90; multiplying by 60000 gives milliseconds, e.g. 90
    		// becomes 5,400,000.
    		int widgetUpdateInterval = widgetPrefs.getInt("updateInterval" +appWidgetId, 90);
            
            // schedule the repeating data refresh for this widget
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTime().getTime(), widgetUpdateInterval*60000, alarmIntent);
            // apply the widget's current size
            refreshWidgetSize(appWidgetManager, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
