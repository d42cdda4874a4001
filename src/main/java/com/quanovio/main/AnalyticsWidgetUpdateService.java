/*
 * Service that handles widget requests carrying a widget id and a code, and draws each widget's
 * chart. onStartCommand reads the id and code (default 1009) and handleUpdateCode dispatches them:
 * 1009 refreshes data, 1010 redraws at a new size, and 1011 is a tap, where a single tap refreshes
 * and shows a toast and a second tap on the same widget within 750 ms opens ConfigActivity.
 * Requests for widgets whose widgetActive flag is false are dropped. Per-widget AnalyticsHelper
 * objects sit in a map keyed by the id as text; when none is mapped, setupAnalytics2 starts a
 * WidgetSaveTask, otherwise refreshAnalytics2 starts a WidgetUpdateTask, and updateWidget2 renders
 * the mapped helper with DisplayMaker. Failures in these paths are sent as tracker events instead
 * of being thrown.
 */
package com.quanovio.main;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quanovio.analytics.AnalyticsHelper;
import com.quanovio.display.DisplayMaker;
import com.quanovio.redflyanalytics.R;

import java.util.HashMap;

public class AnalyticsWidgetUpdateService extends Service{
	
	Context appContext;
	SharedPreferences prefs;
	/**
	 * Keyed by the widget id as a decimal string, e.g. "42"; created in onCreate, so it lasts only
	 * as long as this service instance.
	 */
	HashMap<String, AnalyticsHelper> analyticsHelpers;
    /**
     * Time and widget id of the last tap request (code 1011); together they detect a double tap.
     */
    private long lastUpdateTime;
    private int lastWidgetId;
	/**
	 * Toast from the last single tap; openConfigActivity cancels it when a double tap follows.
	 */
	private Toast manualUpdateToast;
	/**
	 * Set on each onStartCommand and used by the catch blocks to report errors.
	 */
	private Tracker tracker;
	
	public AnalyticsWidgetUpdateService(){}
	
	private void handleUpdateCode(int appWidgetId, int updateCode) {
		// Nothing happens for widgets not flagged active by AnalyticsWidget, whatever the code.
		prefs = appContext.getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
		boolean prefsExist = prefs.getBoolean("widgetActive" +appWidgetId, false);
		if (prefsExist){
			switch(updateCode){
				case 1009: //Normal data refresh
					try{
						// A mapped helper only needs new data; without one the widget must be set
						// up first.
						if(analyticsHelpers.containsKey("" +appWidgetId)){
							refreshAnalytics2(appWidgetId);
						}else{
							setupAnalytics2(appWidgetId);
						}
					}catch(Exception e){
						tracker.send(MapBuilder.createEvent("Error", "data_update_failed", "log: " +e.getMessage(), null).build());
					}
					break;
				case 1010: //Widget Resize
					try{
						// user is resizing widget
						if(analyticsHelpers.containsKey("" +appWidgetId)){
							resizeWidget(appWidgetId);
						}else{
							setupAnalytics2(appWidgetId);
						}
					}catch(Exception e){
						tracker.send(MapBuilder.createEvent("Error", "data_update_failed", "log: " +e.getMessage(), null).build());
					}
					break;
				case 1011: //Manual Widget Update
					try{
						// Taps at 1000 ms and 1500 ms on the same widget differ by 500, under 750,
						// so the second opens config instead of refreshing; a quick second tap on
						// another widget does nothing.
						long now = System.currentTimeMillis();
						//determining if a manual refresh has been requested
						if(now - lastUpdateTime < 750){
							//Is double click on same widget
                            if(appWidgetId == lastWidgetId) {
                                openConfigActivity(appWidgetId);
                            }
                        }else{
							//user only clicked once
							if(analyticsHelpers.containsKey("" +appWidgetId)){
								refreshAnalytics2(appWidgetId);
							}else{
								setupAnalytics2(appWidgetId);
							}
                            //notify user that a manual update is occurring. Cancelled if the user clicks again
							manualUpdateToast = Toast.makeText(appContext, "Manually updating widget...", Toast.LENGTH_SHORT);
							manualUpdateToast.show();
						}
                        // Updated after every tap, double taps included, so a third quick tap on
                        // the same widget opens config again.
                        lastWidgetId = appWidgetId;
                        lastUpdateTime = now;
					}catch(Exception e){
						tracker.send(MapBuilder.createEvent("Error", "data_update_failed", "log: " +e.getMessage(), null).build());
					}
					break;
				// Any other code is ignored.
				default:

			}
		}	
	}
	
	/**
	 * Calls updateWidget2 and sends any exception to the tracker instead of letting it escape.
	 */
	void updateWidgetSafely(com.quanovio.analytics.ReportSettings report){
		try{
			updateWidget2(report);
		}catch(Exception e){
			tracker.send(MapBuilder.createEvent("Error", "widget_update_failed", "log: " +e.getMessage(), null).build());
		}
	}
	
	private void updateWidget2(com.quanovio.analytics.ReportSettings report){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

		Log.d("Quanovio", "analyticsUpdateService updateWidget() ID: " +report.index);
		// The report's index is the widget id; the invalid id is skipped.
		if(report.index != AppWidgetManager.INVALID_APPWIDGET_ID){
			RemoteViews views = new RemoteViews(appContext.getPackageName(),R.layout.widget_layout);
			// The background layout is hidden so the chart image set below shows instead.
			views.setViewVisibility(R.id.layout_bg, View.GONE);
			DisplayMaker displayMaker;
			prefs = appContext.getApplicationContext().getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
			
			float fontSizeFactor = prefs.getFloat("fontSizeFactor", 1.0f);
			float widgetDensity = 1.0f;
			// Density is fixed at 1, so the width is the stored max width unchanged, default 440.
			int width = (int) (widgetDensity * prefs.getInt("probableWidth" +report.index, 440));
			float heightAdjustment = prefs.getFloat("heightAdjustmentFactor", 12.0f);
			// Height is the stored max height times heightAdjustmentFactor over ten, e.g. 180 with
			// the default 12.0 gives (int)(180 * 12 * 0.1) = 216.
			int height = (int) (prefs.getInt("probableHeight" +report.index, 180) * heightAdjustment * 0.1f);
			String cleanedString = prefs.getString("topTitle" +report.index, "none");
			
			// E.g. the default factor 1.0 becomes 0.95.
			fontSizeFactor = fontSizeFactor*0.95f; //slightly smaller font than in launcher
			
			// With no helper for this widget nothing is pushed, and the widget keeps its previous
			// views.
			if (analyticsHelpers.get("" +report.index) == null){
				Log.e("Quanovio", "Analytics Helper is null in update method, widget ID: " +report.index);
			}else{
				displayMaker = new DisplayMaker(report.displayType);
				displayMaker.update(analyticsHelpers.get("" +report.index), report.dateRange, width, height, 
					report.columnIds, report.columnTypes, report.columnDataTypes,report.columnUiNames, cleanedString, fontSizeFactor);
				views.setImageViewBitmap(R.id.graphed_image, displayMaker.getBitmap());
				
				Intent refreshIntent = new Intent(appContext, AnalyticsWidgetUpdateService.class);
		        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, report.index);
		        refreshIntent.putExtra("UPDATE_SERVICE_CODE_KEY", 1011);
		        
				// The negated widget id keeps this tap intent apart from the alarm intent, which
				// targets the same class with the positive id, since PendingIntent matching
				// ignores extras; the invalid id 0 never gets here.
				PendingIntent mPendingIntent = PendingIntent.getService(appContext, report.index*-1, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.graphed_image, mPendingIntent);
				appWidgetManager.updateAppWidget(report.index, views);
			}
		}
	}
	
	//Given a widget id, starts the ConfigActivity with its id
	private void openConfigActivity(int appWidgetId){
		// A double tap is only detected after a single tap ran to the end of its branch, and that
		// branch creates this toast.
		manualUpdateToast.cancel();
		Intent configIntent = new Intent(getBaseContext(), ConfigActivity.class);
		// NEW_TASK is required to start an activity from a context that is not an activity.
		configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		configIntent.putExtra("activityStartedFromWidget", true);
		getApplication().startActivity(configIntent);
	}

    //sets up AnalyticsHelper for a new, empty widget
    public void setupAnalytics2(int appWidgetId){
        // Offline requests are dropped, not queued; the next alarm or tap tries again.
        if(isNetworkAvailable()){
            Log.d("Quanovio", "analyticsUpdateService setupAnalytics() ID:" +appWidgetId);
            prefs = appContext.getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
            com.quanovio.analytics.ReportSettings report = new com.quanovio.analytics.ReportSettings(prefs,appWidgetId);

            // asynchronously initialize the analytics helper
            WidgetSaveTask saveTask = new WidgetSaveTask(this, appWidgetId, report);
            saveTask.execute();
        }
    }
	
	/**
	 * True only when there is an active network reporting connected; a missing ConnectivityManager
	 * counts as offline.
	 */
	public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (connectivityManager != null){
        	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        	isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();	
        }
        return isAvailable;
  	}
	
	//refreshes an existing analyticsHelper, or creates a new one.
	public void refreshAnalytics2(int appWidgetId){
		// Does nothing when offline.
		if(isNetworkAvailable()){
			// if first time running, analyticsHelper will be null. Add another call to set it up
			if(analyticsHelpers.get("" +appWidgetId) == null){
				// No return follows, so when no helper is mapped a save task starts here and an
				// update task still starts below for the same widget.
				setupAnalytics2(appWidgetId);
			}
			SharedPreferences prefs = appContext.getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
			Log.d("Quanovio", "analyticsUpdateService refreshAnalytics() ID:" +appWidgetId);
			com.quanovio.analytics.ReportSettings report = new com.quanovio.analytics.ReportSettings(prefs,appWidgetId);
			//start task asynchronously to update the given analyticsHelper
			WidgetUpdateTask updateTask = new WidgetUpdateTask(this, appWidgetId, report);
			updateTask.execute();
		}
	}
	
	public void resizeWidget(int appWidgetId){
		Log.d("Quanovio", "analyticsUpdateService resize() ID:" +appWidgetId);
		prefs = appContext.getSharedPreferences("prefs", Context.MODE_MULTI_PROCESS);
		// Settings are re-read from prefs so the redraw uses the size just stored by
		// AnalyticsWidget; no data is fetched.
		com.quanovio.analytics.ReportSettings report = new com.quanovio.analytics.ReportSettings(prefs, appWidgetId);
		updateWidgetSafely(report);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only used through started intents.
		return null;
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// The helper map and tap state are set up before any onStartCommand uses them.
		analyticsHelpers = new HashMap<String, AnalyticsHelper>();
        lastUpdateTime = 0;
        lastWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// A restarted sticky service can be given a null intent, which is ignored here.
		if (intent != null){
			Log.d("Quanovio", "analyticsUpdateService onStartCommand()");
			appContext = this.getApplicationContext();
			tracker = GoogleAnalytics.getInstance(appContext).getTracker(getResources().getString(R.string.ga_trackingId));
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// A missing code defaults to 1009, a normal refresh.
			int updateCodeKey = intent.getIntExtra("UPDATE_SERVICE_CODE_KEY", 1009);
            
			if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
				handleUpdateCode(appWidgetId, updateCodeKey); // code key will always be one of the values we set in this class
			}
		}
		// On current target SDKs the base class returns START_STICKY, so the system may restart
		// the service after it is killed.
		return super.onStartCommand(intent, flags, startId);
	}
}
