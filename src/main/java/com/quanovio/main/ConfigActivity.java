/*
 * Lets the user configure one home-screen analytics widget and saves the choices. onCreate calls
 * initPlusClient, which builds and connects the Google sign-in client, then sets the layout and
 * calls initWidgetState, which reads the widget id, binds the views and seeds or loads the
 * preferences. onConnected stores the account name and starts LoadAccountsTask.
 * restoreSavedSelection then marks the data loaded, restores a reconfigured widget's columns and
 * account, property and view, and refreshes the screen. Taps open dialogs whose listener classes
 * call back into the start*Load methods. Okay checks the required columns, then runs
 * ValidateQueryTask. Per-widget settings share the "prefs" file, each key suffixed with widgetId.
 */
package com.quanovio.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.quanovio.analytics.AccountCache;
import com.quanovio.analytics.AnalyticsHelper;
import com.quanovio.analytics.MetadataUtils;
import com.quanovio.display.ChartSeries;
import com.quanovio.redflyanalytics.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigActivity extends Activity implements View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    
	/**
	 * titleDefaulted records that the title field already got the account name; dataLoaded gates
	 * the account, property and view dialogs; startedFromWidget marks a reconfiguration that loads
	 * saved values instead of seeding defaults; awaitingResult keeps onStop from finishing while a
	 * resolution or sign-in screen is open.
	 */
	private boolean titleDefaulted, dataLoaded, startedFromWidget, awaitingResult;

	/**
	 * Not assigned in this class; restoreSavedSelection treats a null tree or an empty profileList
	 * as a failed load.
	 */
	AccountCache accountTree;
    /**
     * Holds the selected account, webProperty, profile and a columns array, each slot null until
     * chosen; refreshDisplay checks the helper itself for null before reading it.
     */
    AnalyticsHelper queryManager;
    /**
     * Per-widget keys are a base name plus the id, so for widget 42 the date range lives under
     * "dateRange42"; accountName, heightAdjustmentFactor and fontSizeFactor are shared by all
     * widgets.
     */
    SharedPreferences prefs;
    /**
     * refreshDialog is built in initPlusClient and validateDialog in initWidgetState; neither can
     * be cancelled by the user, and onStop dismisses both.
     */
    ProgressDialog refreshDialog, validateDialog;
	PlusClient plusClient;
	/**
	 * Stays 0 when the intent has no extras, and 0 equals AppWidgetManager.INVALID_APPWIDGET_ID,
	 * so such a launch finishes in initWidgetState.
	 */
	int widgetId;
	
	/**
	 * Fallbacks for every preference lookup below; they are null until initWidgetState assigns
	 * them.
	 */
	String defaultDateRange, defaultMetric, defaultDisplayType;
	static final int PROFILE_LEVEL = 1;
	
	// Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE = 9000;
    
	/**
	 * Assigned in initWidgetState; setupAnalytics, the tracking, the saving and the dialog toasts
	 * all need it, so they depend on that method having run.
	 */
	Context appContext;
	CheckBox hideTitleCheck;
	/**
	 * Filled by initWidgetState with the 20 strings "1" through "20".
	 */
	List<String> intervalOptions;
	/**
	 * Hidden by refreshDisplay once a loaded account name is shown.
	 */
	ProgressBar accountSpinner;
	EditText titleEdit;

	TextView propertyChoice, dateRangeChoice, accountChoice, viewChoice, updateIntervalChoice, displayTypeChoice;
	/**
	 * Parallel arrays of three, indexed by column slot; each slot has a title label and a choice
	 * label, and both open the same chooser.
	 */
	TextView[] choiceArgs, titleArgs;
	/**
	 * iconExtra1s[i] is the clear button for slot i, handled in onClick with clearColumn(i);
	 * refreshArgumentViews shows or hides these icons per display type.
	 */
	ImageView[] iconExtra0s, iconExtra1s;
	ImageView displayIcon;

	@Override
	public void onConfigurationChanged(Configuration config) {
		
	}
	
    /**
     * setOnShowListener exists only from API level 8, so on older devices the dialog opens without
     * the extra highlight.
     */
    @SuppressLint("NewApi")
	private void selectOnShow(AlertDialog alertDialog, int listViewResourceId, int selectedItem) {
		if (Build.VERSION.SDK_INT >= 8) {
			alertDialog.setOnShowListener(new HighlightOnShowListener(this, listViewResourceId, selectedItem));	
		}
    }

    /**
     * dismiss can throw, for example when the dialog is not attached to a window, or the dialog
     * may be null; either way the exception is printed and dropped so callers such as onStop carry
     * on.
     */
    @SuppressLint("NewApi")
	void dismissQuietly(ProgressDialog progress) {
		try {
			progress.dismiss();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
    }

	
	@Override
	public void onDisconnected() {
		Log.i("Quanovio", "ConfigActivity onDisconnected");
		
	}

	/**
	 * Shows a short toast with the signed-in account name, then starts loading analytics accounts;
	 * any failure is only printed.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onConnected(Bundle connectionHint) {
		try {
			Log.i("Quanovio", "ConfigActivity onConnected");
			Log.i("Quanovio", "onConnected");
			String accountName = plusClient.getAccountName();
			String isConnectedMsg = accountName + " " + getResources().getString(R.string.is_connected);
			Toast.makeText(this, isConnectedMsg, Toast.LENGTH_SHORT).show();	
			setupAnalytics();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("Quanovio", "ConfigActivity onConnectionFailed");
		
	    Log.i("Quanovio", "ConnectionResult: " + result);
	    if(result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
	    	showPlayServicesError();
	    }
	    else if (result.hasResolution()) {
	        try {
	            result.startResolutionForResult(this, REQUEST_RESOLVE);
	            // Set only after the launch succeeds, so onStop does not finish the activity while
	            // the resolution screen covers it.
	            awaitingResult = true;
	        } catch (IntentSender.SendIntentException e) {
	            // There was an error with the resolution intent. Try again.
	        	plusClient.connect();
	        }
	    } 
	}
	
	/**
	 * The flag is raised before posting, so the prompt's screen does not make onStop finish the
	 * activity; the prompt runs on the UI thread whichever thread calls this.
	 */
	public void showPlayServicesError() {
		Context appContext = getApplicationContext();
		awaitingResult = true;
		runOnUiThread(new AuthRequestRunnable(this, appContext));
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		Log.i("Quanovio", "ConfigActivity onActivityResult");
		awaitingResult = false;
		switch (requestCode) {
		case REQUEST_RESOLVE:
			plusClient.connect();
			break;
		case 1008:
			initWidgetState();
			plusClient.connect();
			break;
		default:
			break;
		}
	}         

	/**
	 * Picks the list for a slot from the saved display type: Metric and Timeline offer metrics in
	 * every slot, Pie offers dimensions in slot 0 and metrics in slot 1, and Bar and Table offer
	 * dimensions in slot 0 and metrics in later slots. Geomap, an unknown type and Pie slot 2 open
	 * no dialog. Any error is swallowed.
	 */
	private void showArgChooser(int inputIndex) {
		try {
			String displayType = prefs.getString("displayType" + widgetId, defaultDisplayType);
			if (displayType.equals("Metric")) {
				try {
					List<String> choiceData = queryManager.getMetrics();
					showChoiceDialog(choiceData, "Group", "Metric", inputIndex);
				} 
				catch (IOException error) {
					error.printStackTrace();
				}
			}
			else if (displayType.equals("Timeline")) {
				try {
					List<String> choiceData = queryManager.getMetrics();
					showChoiceDialog(choiceData, "Group", "Metric", inputIndex);
				} 
				catch (IOException error) {
					error.printStackTrace();
				}
			}
			else if (displayType.equals("Pie")) {
				// For Pie and Bar, slot 0 lists the dimension groups with the message "Dimension"
				// and later slots list the metric groups with "Metric".
				if (inputIndex == 0) {
					try {
						List<String> choiceData = queryManager.getDimensions();
						showChoiceDialog(choiceData, "Group", "Dimension", inputIndex);
					} 
					catch (IOException error) {
						error.printStackTrace();
					}
				}
				else if (inputIndex == 1) {
					try {
						List<String> choiceData = queryManager.getMetrics();
						showChoiceDialog(choiceData, "Group", "Metric", inputIndex);
					} 
					catch (IOException error) {
						error.printStackTrace();
					}
				}
			}
			else if (displayType.equals("Bar")) {
				if (inputIndex == 0) {
					try {
						List<String> choiceData = queryManager.getDimensions();
						showChoiceDialog(choiceData, "Group", "Dimension", inputIndex);
					} 
					catch (IOException error) {
						error.printStackTrace();
					}
				}
				else if (inputIndex > 0) {
					try {
						List<String> choiceData = queryManager.getMetrics();
						showChoiceDialog(choiceData, "Group", "Metric", inputIndex);
					} 
					catch (IOException error) {
						error.printStackTrace();
					}
				}
			}
			else if (displayType.equals("Table")) {
				if (inputIndex == 0) {
					try {
						List<String> choiceData = queryManager.getDimensions();
						showChoiceDialog(choiceData, "Group", "Dimension", inputIndex);
					} 
					catch (IOException error) {
						error.printStackTrace();
					}
				}
				else if (inputIndex > 0) {
					try {
						List<String> choiceData = queryManager.getMetrics();
						showChoiceDialog(choiceData, "Group", "Metric", inputIndex);
					} 
					catch (IOException error) {
						error.printStackTrace();
					}
				}
			}
		}
		catch(Exception error) {
			return;
		}
	}

	@Override
	public void onClick(View clickedView) {
		try {
			if (clickedView.getId() == R.id.choice_daterange || clickedView.getId() == R.id.title_daterange) {
				showDateRangeDialog();
			}
			else if (clickedView.getId() == R.id.choice_update_interval|| clickedView.getId() == R.id.title_update_interval) {
				showIntervalDialog();
			}
			else if (clickedView.getId() == R.id.choice_account || clickedView.getId() == R.id.title_account) {
				try {
					showAccountDialog();
				} catch (IOException error) {
					error.printStackTrace();
				}
			}
			else if (clickedView.getId() == R.id.choice_property || clickedView.getId() == R.id.title_property) {
				try {
					showPropertyDialog();
				} catch (IOException error) {
					error.printStackTrace();
				}
			}
			else if (clickedView.getId() == R.id.choice_view || clickedView.getId() == R.id.title_view) {
				try {
					showViewDialog();
				} catch (IOException error) {
					error.printStackTrace();
				}
			}
			else if (clickedView.getId() == R.id.choice_display_type || clickedView.getId() == R.id.title_display_type
					|| clickedView.getId() == R.id.choice_display_icon) {
				showDisplayTypeDialog();
			}
			else if (clickedView.getId() == R.id.choice_arg_0 || clickedView.getId() == R.id.title_arg_0) {
				showArgChooser(0);
			}
			else if (clickedView.getId() == R.id.choice_arg_1 || clickedView.getId() == R.id.title_arg_1) {
				showArgChooser(1);
			}
			else if (clickedView.getId() == R.id.choice_arg_2 || clickedView.getId() == R.id.title_arg_2) {
				showArgChooser(2);
			}
			else if (clickedView.getId() == R.id.icon_arg_0_extra_1) {
				// Redrawing after the clear resets the slot to "Touch to choose" and hides its
				// clear icon; in a Table, clearing slot 1 also hides slot 2.
				queryManager.clearColumn(0);
				refreshDisplay();
			}
			else if (clickedView.getId() == R.id.icon_arg_1_extra_1) {
				queryManager.clearColumn(1);
				refreshDisplay();
			}
			else if (clickedView.getId() == R.id.icon_arg_2_extra_1) {
				queryManager.clearColumn(2);
				refreshDisplay();
			}
			else if (clickedView.getId() == R.id.dev_button) {
				// Lists sort orders in a dialog titled "Dev" that writes to slot 2.
				try {
					List<String> choiceData = queryManager.getSortOrders();
					showChoiceDialog(choiceData, "Dev", "none", 2);
				} 
				catch (IOException error) {
					error.printStackTrace();
				}
			}
			else if (clickedView.getId() == R.id.adjust_button) {
				showHeightDialog();
			}
			else if (clickedView.getId() == R.id.font_size_button) {
				showFontSizeDialog();
			}	
			else if (clickedView.getId() == R.id.okay_button) {
				// Saving only proceeds through validateQuery, which first checks the required
				// columns.
				validateQuery();
			}	
		}
		catch(Exception error) {
			return;
		}
	}

	/**
	 * Must run after setContentView, since bindViews looks the views up in the layout; any
	 * exception ends setup silently, leaving later fields unset.
	 */
	private void initWidgetState() {
		try {
			Log.i("Quanovio", "ConfigActivity onCreate");
	        
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	// Without extras the id keeps its earlier value, which is 0 on first launch.
	        	widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	        }

	        // An invalid id finishes the activity and skips the setup below.
	        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	        	Log.i("Quanovio", "ConfigActivity INVALID_APPWIDGET_ID");
	        	finish();
	        	return;
	        }
	        
	        if (extras != null) {
	        	// Only this line sets the flag true; initPlusClient cleared it just before, so a
	        	// launch without the extra counts as a new widget.
	        	boolean configBool = extras.getBoolean("activityStartedFromWidget", false);
	        	if (configBool) {
	        		startedFromWidget = true;
	        	}
	        }

	        bindViews();
	        appContext = getApplicationContext();
	        // MODE_MULTI_PROCESS makes the file reload from disk, so values written by other
	        // processes are seen.
	        prefs = appContext.getSharedPreferences("prefs", MODE_MULTI_PROCESS);
	    	defaultDateRange = "Last Week";
	    	defaultMetric = "Visits";
	    	defaultDisplayType = "Timeline";
	    	validateDialog = new ProgressDialog(this);
	    	validateDialog.setMessage("Validating analytics query...");
	    	validateDialog.setCancelable(false);
	    	validateDialog.setCanceledOnTouchOutside(false);
	        // Under the app widget contract a host removes a widget whose configuration ends
	        // without RESULT_OK; saveWidgetConfig replaces this result on success.
	        setResult(RESULT_CANCELED, new Intent());
	        
	        // A new widget gets the default date range, metric and display type written over any
	        // values left under its id; a reconfigured widget shows its saved title instead.
	        if (!startedFromWidget) {
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putString("dateRange" + widgetId, defaultDateRange);
		        editor.putString("metric" + widgetId, defaultMetric);
		        editor.putString("displayType" + widgetId, defaultDisplayType);
		        
		        editor.commit();
	        }
	        else {
	        	String topTextSetting = prefs.getString("topTitle" + widgetId, "");
	        	titleEdit.setText(topTextSetting);
	        }

	        intervalOptions = new ArrayList<String>();
	        for (int i = 1; i < 21; i++) {
	        	String iString = "" + i;
	        	intervalOptions.add(iString);
	        }
	        
	        // At this point dataLoaded is false, so refreshDisplay fills only the date range,
	        // interval and display type rows.
	        titleDefaulted = false;
	        refreshDisplay();
		}
		catch(Exception error) {
			return;
		}
	}
	
	@SuppressLint("NewApi")
	private void initPlusClient() {
		if (!isNetworkConnected()) {
			String noInternet = getResources().getString(R.string.no_internet);
			Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();	
			finish();
		}

		// Stays false until restoreSavedSelection finds at least one profile.
		dataLoaded = false;
		// Initialize the PlusClient connection.
        plusClient = new PlusClient.Builder(this, this, this)
            .setActions("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
            .setScopes("https://www.googleapis.com/auth/analytics.readonly", "https://www.googleapis.com/auth/plus.login")
            .build();
                       

        refreshDialog = new ProgressDialog(this);
    	refreshDialog.setMessage("Refreshing data...");
    	refreshDialog.setCancelable(false);
    	refreshDialog.setCanceledOnTouchOutside(false);
    	// This reset must come before initWidgetState reads the launch extra; with the calls in
    	// the other order it would wipe a reconfiguration flag.
    	startedFromWidget = false;
        if (!plusClient.isConnected()) {
            // Connecting is asynchronous; the outcome arrives in onConnected or
            // onConnectionFailed.
            plusClient.connect();
        }
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The client is built before the layout is set; initWidgetState must follow setContentView
		// because it looks up views.
		initPlusClient();      
	    setContentView(R.layout.activity_config);  
	    initWidgetState();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("Quanovio", "ConfigActivity onStop");
		// Ends the sign-in connection opened in initPlusClient.
		plusClient.disconnect();   
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("Quanovio", "ConfigActivity onStart");
		// Paired with activityStop in onStop so analytics tracks the visible period of the screen.
		EasyTracker.getInstance(this).activityStart(this); 
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onStop() {    
		super.onStop();
		Log.i("Quanovio", "ConfigActivity onStop");
		EasyTracker.getInstance(this).activityStop(this); 
		// Both progress dialogs are closed before the possible finish below; dismissQuietly
		// tolerates one that is not showing or was never built.
		dismissQuietly(refreshDialog);
		dismissQuietly(validateDialog);
		// The activity finishes when it stops, unless it waits for the resolution or account
		// screen that it opened, so leaving the screen discards unsaved configuration.
		if (!awaitingResult) {
			finish();
		}
	}
	
	/**
	 * Returns false when the connectivity service is absent, when there is no active network, or
	 * when the active one is not connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean isConnected = false;
	    if (connManager != null) {
	    	NetworkInfo active = connManager.getActiveNetworkInfo();
	    	isConnected = active != null && active.isConnected();
        }
        return isConnected;
	} 
	
	private void setupAnalytics() {
		try {
			Log.i("Quanovio", "ConfigActivity setupAnalytics");
			// The account name is stored under a key shared by all widgets, committed before the
			// account load starts.
			SharedPreferences.Editor editor = appContext.getSharedPreferences("prefs", MODE_MULTI_PROCESS).edit();
			editor.putString("accountName", plusClient.getAccountName());
			editor.commit();
			
			new LoadAccountsTask(this).execute();
		}
		catch(Exception error) {
			error.printStackTrace();
		}
	}
	
	/**
	 * Clearing titleDefaulted lets the next refreshDisplay put the newly chosen account name into
	 * the title field.
	 */
	final void startAccountLoad(int index) {
		titleDefaulted = false;
		ConfigureAccountTask accountTask = new ConfigureAccountTask(this, index);
		accountTask.execute();
	}
	
	/**
	 * Each string becomes a ChartSeries with icon 0, nothing is preselected (-1), and the listener
	 * gets the title, message, original list and column slot to act on the pick.
	 */
	final void showChoiceDialog(final List<String> choiceStrings, String title, String messageText, int inputIndex) {
		final int columnIndex = inputIndex;
		final String categoryMessage = messageText;
		final String dialogTitle = title;
		
        ChartSeries[] choiceTitles = new ChartSeries[choiceStrings.size()];
        int index = 0;
        for (String choiceTitle : choiceStrings) {
        	choiceTitles[index] = new ChartSeries(choiceTitle, 0);
        	index++;
        }
        
        final IconListAdapter choiceAdapter = new IconListAdapter(this, this, R.layout.dialog_list_item, R.id.dialog_list_item_id, choiceTitles, choiceTitles);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(dialogTitle);
    	builder.setSingleChoiceItems(choiceAdapter, -1, new ConfigItemClickListener(this, dialogTitle, categoryMessage, choiceStrings, columnIndex));
    	AlertDialog alert = builder.create();
    	alert.show();
    }

	/**
	 * A null or profile-less account tree shows the failure toast and leaves dataLoaded false, so
	 * the account, property and view dialogs stay blocked.
	 */
	final void restoreSavedSelection() {
		
		try {
			if (accountTree == null) {
				showLoadFailure();
			}
			else if (accountTree.profileList.size() < 1) {
				showLoadFailure();
			}
			else {
				dataLoaded = true;
				
				if (startedFromWidget) {
					try {
						
						// Restoration stops at the first empty slot: saved uiNames "Visits",
						// "none", "Pageviews" restore only slot 0.
						for (int i = 0; i < 3; i++) {
							String item = prefs.getString("column_uiName_" + i + "_" + widgetId, "none");
							
							if (item.equals("") || item.equals("none")) {
								break;
							}
							else {
								queryManager.setColumn(MetadataUtils.getColumnByUiName(item), i);
							}
						}
						
						// A missing id comes back as "none" and is passed on to the tree lookups
						// as is.
						String viewPrefValue = prefs.getString("profileId" + widgetId, "none");
						String accountPrefValue = prefs.getString("accountId" + widgetId, "none");
						String propertyPrefValue = prefs.getString("propertyId" + widgetId, "none");
						
						// Lookups are keyed by the static AnalyticsHelper.accountName together
						// with the saved ids.
						queryManager.setAccount(accountTree.getAccount(AnalyticsHelper.accountName, accountPrefValue));
						queryManager.setWebProperty(accountTree.getProperty(AnalyticsHelper.accountName, accountPrefValue, propertyPrefValue));
						queryManager.setProfile(accountTree.getProfile(AnalyticsHelper.accountName, accountPrefValue, propertyPrefValue, viewPrefValue));
					} catch (Exception error) {
						// A failed restore is printed and the screen still refreshes, showing
						// whatever was set before the failure.
						error.printStackTrace();
					}
				}
				
				// The screen is drawn from the restored state before RefreshAccountsTask starts.
				refreshDisplay();
				fetchAccountData();
			}
		}
		catch (Exception error) {
			return;
		}
	}

	/**
	 * Posted with runOnUiThread so the toast appears on the UI thread whichever thread calls this.
	 */
	private void showLoadFailure() {
		Context appContext = getApplicationContext();
		runOnUiThread(new NoAccountsToastRunnable(this, appContext));
	}
	
	private void fetchAccountData() {
		RefreshAccountsTask refreshTask = new RefreshAccountsTask(this);
		refreshTask.execute();
	}

	/**
	 * As with accounts, the title is re-defaulted after a new view is picked.
	 */
	final void startProfileLoad(int index) {

		titleDefaulted = false;
    	ProfileSelectTask profileTask = new ProfileSelectTask(this, index);
    	profileTask.execute();
	}
	
	final void startPropertyLoad(int index) {

		titleDefaulted = false;
		PropertySelectTask selectTask = new PropertySelectTask(this, index);
		selectTask.execute();
	}
	
	/**
	 * Account, property and view names appear only once data is loaded and the account has a name;
	 * each sits in its own try, so a missing property or profile blanks only its row. The title
	 * takes the account name once per selection and never on reconfiguration. The date range,
	 * interval and display type rows come from preferences even before loading.
	 */
	final void refreshDisplay() {
		
		try {
			if (!(queryManager == null)) {
				if (dataLoaded) {
					if (queryManager.account.getName() != null) {
						
						try {
							accountChoice.setText(queryManager.account.getName());
						} catch (Exception e) {
							accountChoice.setText("");
						}
						try {
							propertyChoice.setText(queryManager.webProperty.getName());
						} catch (Exception e) {
							propertyChoice.setText("");
						}
						try {
							viewChoice.setText(queryManager.profile.getName());
						} catch (Exception e) {
							viewChoice.setText("");
						}

						if (!titleDefaulted && !startedFromWidget) {
							try {
								titleEdit.setText(queryManager.account.getName());
							} catch (Exception e) {
								titleEdit.setText("");
							}
							
							titleDefaulted = true;
						}
						
						accountSpinner.setVisibility(View.GONE);
					}
				}
				
				refreshArgumentViews();
			}
			
			dateRangeChoice.setText(prefs.getString("dateRange" + widgetId, defaultDateRange));
			// The update interval in minutes, 90 when unset, shown as "90 minutes".
			int author = prefs.getInt("updateInterval" + widgetId, 90);
			updateIntervalChoice.setText(author + " minutes      ");
			
			String displayString = prefs.getString("displayType" + widgetId, defaultDisplayType);
			displayTypeChoice.setText(displayString);
			// Independent checks; an unknown type string leaves whatever icon was shown before.
			if (displayString.equals("Metric")) {
				displayIcon.setImageResource(R.drawable.type_icon_metric);
			}
			if (displayString.equals("Timeline")) {
				displayIcon.setImageResource(R.drawable.type_icon_timeline);
			}
			if (displayString.equals("Geomap")) {
				displayIcon.setImageResource(R.drawable.type_icon_geomap);
			}
			if (displayString.equals("Table")) {
				displayIcon.setImageResource(R.drawable.type_icon_table);
			}
			if (displayString.equals("Pie")) {
				displayIcon.setImageResource(R.drawable.type_icon_pie);
			}
			if (displayString.equals("Bar")) {
				displayIcon.setImageResource(R.drawable.type_icon_bar);
			}
		}
		catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Sets each slot's label, visibility and clear icon for the saved display type; Geomap changes
	 * nothing, so earlier state stays.
	 */
	private void refreshArgumentViews() {
		try {
			String displayType = prefs.getString("displayType" + widgetId, defaultDisplayType);
			
			// Assumes columnCount is at most 3, the length of the view arrays; a larger count
			// throws into the catch and leaves the rest unchanged.
			for (int i = 0; i < queryManager.columnCount; i++) {
				
				if (!(queryManager.columns[i] == null)) {
					choiceArgs[i].setText(queryManager.columns[i].getAttributes().get("uiName"));
				}

				if (displayType.equals("Metric")) {
					
					if (i < 1) {
						choiceArgs[i].setVisibility(View.VISIBLE);
						titleArgs[i].setVisibility(View.VISIBLE);
						titleArgs[i].setText("Show the following metric:");
					}
					else {
						choiceArgs[i].setVisibility(View.GONE);
						titleArgs[i].setVisibility(View.GONE);
					}
					
					if (queryManager.columns[i] == null) {
						choiceArgs[i].setText("Touch to choose ");
					}
					iconExtra0s[i].setVisibility(View.GONE);
					iconExtra1s[i].setVisibility(View.GONE);
				}
				else if (displayType.equals("Timeline")) {
					
					if (i < 2) {
						choiceArgs[i].setVisibility(View.VISIBLE);
						titleArgs[i].setVisibility(View.VISIBLE);

						if (i == 0) {
							titleArgs[i].setText("Graph the following metric over time:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
						else if (i == 1) {
							
							// The comparison slot appears only after slot 0 is chosen: columns
							// [Visits, null] show it without a clear icon, while [null, null] hide
							// it.
							if (!(queryManager.columns[i - 1] == null)) {
								
								titleArgs[i].setText("Compare with (optional):");
								iconExtra0s[i].setVisibility(View.GONE);
								
								if (!(queryManager.columns[i] == null)) {
									iconExtra1s[i].setVisibility(View.VISIBLE);
								}
								else {
									iconExtra1s[i].setVisibility(View.GONE);
								}
							}
							else {
								choiceArgs[i].setVisibility(View.GONE);
								titleArgs[i].setVisibility(View.GONE);
								iconExtra0s[i].setVisibility(View.GONE);
								iconExtra1s[i].setVisibility(View.GONE);
							}
						}
					}
					else {
						choiceArgs[i].setVisibility(View.GONE);
						titleArgs[i].setVisibility(View.GONE);
						iconExtra0s[i].setVisibility(View.GONE);
						iconExtra1s[i].setVisibility(View.GONE);
					}
					
					// An empty slot shows the prompt text in place of a column name.
					if (queryManager.columns[i] == null) {
						choiceArgs[i].setText("Touch to choose");
					}
				}
				else if (displayType.equals("Geomap")) {
					
				}
				else if (displayType.equals("Pie")) {
					
					if (i < 2) {
						choiceArgs[i].setVisibility(View.VISIBLE);
						titleArgs[i].setVisibility(View.VISIBLE);
	
						if (i == 0) {
							titleArgs[i].setText("Create a pie chart showing dimension:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
						else if (i == 1) {
							titleArgs[i].setText("Grouped by metric:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
					}
					else {
						choiceArgs[i].setVisibility(View.GONE);
						titleArgs[i].setVisibility(View.GONE);
						iconExtra0s[i].setVisibility(View.GONE);
						iconExtra1s[i].setVisibility(View.GONE);
					}
					
					if (queryManager.columns[i] == null) {
						choiceArgs[i].setText("Touch to choose");
					}
				}
				else if (displayType.equals("Bar")) {
					
					if (i < 2) {
						choiceArgs[i].setVisibility(View.VISIBLE);
						titleArgs[i].setVisibility(View.VISIBLE);
	
						if (i == 0) {
							titleArgs[i].setText("Create a bar chart showing dimension:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
						else if (i == 1) {
							titleArgs[i].setText("Grouped by metric:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
					}
					else {
						choiceArgs[i].setVisibility(View.GONE);
						titleArgs[i].setVisibility(View.GONE);
						iconExtra0s[i].setVisibility(View.GONE);
						iconExtra1s[i].setVisibility(View.GONE);
					}
					
					if (queryManager.columns[i] == null) {
						choiceArgs[i].setText("Touch to choose");
					}
				}
				else if (displayType.equals("Table")) {
					
					if (i < 2) {
						choiceArgs[i].setVisibility(View.VISIBLE);
						titleArgs[i].setVisibility(View.VISIBLE);

						if (i == 0) {
							titleArgs[i].setText("Pick a dimension column:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
						else if (i == 1) {
							titleArgs[i].setText("Pick a metric column:");
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
					}
					else {
						// Slot 2 of a Table appears only once slot 1 holds a metric, and gets a
						// clear icon when it is itself filled.
						if (!(queryManager.columns[i - 1] == null)) {
							choiceArgs[i].setVisibility(View.VISIBLE);
							titleArgs[i].setVisibility(View.VISIBLE);
	
							titleArgs[i].setText("Pick another metric column (optional):");
							iconExtra0s[i].setVisibility(View.GONE);
							
							if (!(queryManager.columns[i] == null)) {
								iconExtra1s[i].setVisibility(View.VISIBLE);
							}
							else {
								iconExtra1s[i].setVisibility(View.GONE);
							}
						}
						else {
							choiceArgs[i].setVisibility(View.GONE);
							titleArgs[i].setVisibility(View.GONE);
							iconExtra0s[i].setVisibility(View.GONE);
							iconExtra1s[i].setVisibility(View.GONE);
						}
					}
					if (queryManager.columns[i] == null) {
						choiceArgs[i].setText("Touch to choose");
					}
				}
			}
		}
		catch(Exception error) {
			return;
		}
	}
	
	/**
	 * When a required column is missing, hasRequiredColumns has already shown a toast and nothing
	 * else happens.
	 */
	private void validateQuery() {	
		boolean hasRequiredColumns = hasRequiredColumns();
		if (hasRequiredColumns) {
			validateDialog.show();
			ValidateQueryTask validateTask = new ValidateQueryTask(this);
			validateTask.execute();
		}
	}
	
	/* Runs the configured query and reports whether it returned usable rows */
	final boolean isQueryValid() {
		boolean isValid = false;		
		
		try {
			String dateRange = prefs.getString("dateRange" + widgetId, defaultDateRange);
			String displayType = prefs.getString("displayType" + widgetId, defaultDisplayType);
			
			// Holds column ids despite its name; each empty slot becomes "none", so columns [A,
			// null, null] give [A's id, "none", "none"], and the two arrays below follow the same
			// rule.
			String[] uiNames = new String[3];	
			for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					uiNames[i] = queryManager.columns[i].getId();
				}
			    else {
				    uiNames[i] = "none";
			    }
			}
			
			String[] columnTypes = new String[3];
			for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					columnTypes[i] = queryManager.columns[i].getAttributes().get("type");
				}
			    else {
			    	columnTypes[i] = "none";
			    }
			}
			
			String[] dataTypes = new String[3];
			for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					dataTypes[i] = queryManager.columns[i].getAttributes().get("dataType");
				}
			    else {
			    	dataTypes[i] = "none";
			    }
			}
			
			// fetchData returning false means the query did not run; it returning true still needs
			// the data checks below to pass.
			boolean queryFetched = queryManager.fetchData(queryManager.profile.getId(), 
					dateRange, displayType, uiNames, dataTypes, columnTypes);
			
			if (queryFetched) {
				
				if (queryManager.getProfileData() == null) {
					Log.i("Quanovio", "Query is not valid, GaData is null");
					return false;
				}
				else if (queryManager.getProfileData().isEmpty()) {
					Log.i("Quanovio", "Query is not valid, GaData is empty");
					return false;
				}
				else if (queryManager.getProfileData().getRows() == null) {
					Log.i("Quanovio", "Query is not valid, GaData.getRows() is null");
					return false;
				}
				else {
					isValid = true;
				}
			}
			else {
				Log.i("Quanovio", "Query is not valid, query unable to execute without exception (timeout, auth).");
				return false;
			}
		}
		catch(Exception error) {
			// Any exception, such as an unset profile, counts as an invalid query.
			return false;
		}
		
		return isValid;
	}
	
	/**
	 * Metric and Timeline need slot 0; Table, Pie and Bar need a dimension in slot 0 and a metric
	 * in slot 1; Geomap and unknown types always pass. The first missing column is reported in a
	 * long toast.
	 */
	private boolean hasRequiredColumns() {
		boolean hasRequiredColumns = false;
		String displayType = prefs.getString("displayType" + widgetId, defaultDisplayType);

		if (displayType.equals("Metric")) {
			
			if (queryManager.columns[0] == null) {
				String noMetric = getResources().getString(R.string.no_metrics);
				Toast.makeText(getApplicationContext(), noMetric, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
		}
		else if (displayType.equals("Timeline")) {
			
			if (queryManager.columns[0] == null) {
				String noMetric = getResources().getString(R.string.no_metrics);
				Toast.makeText(getApplicationContext(), noMetric, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
		}
		else if (displayType.equals("Geomap")) {
			
		}
		else if (displayType.equals("Table")) {
			
			if (queryManager.columns[0] == null) {
				String noDimension = getResources().getString(R.string.no_dimensions);
				Toast.makeText(getApplicationContext(), noDimension, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
			else if (queryManager.columns[1] == null) {
				String noMetric = getResources().getString(R.string.no_metrics);
				Toast.makeText(getApplicationContext(), noMetric, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
		}
		else if (displayType.equals("Pie")) {
			
			if (queryManager.columns[0] == null) {
				String noDimension = getResources().getString(R.string.no_dimensions);
				Toast.makeText(getApplicationContext(), noDimension, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
			else if (queryManager.columns[1] == null) {
				String noMetric = getResources().getString(R.string.no_metrics);
				Toast.makeText(getApplicationContext(), noMetric, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
		}
		else if (displayType.equals("Bar")) {
			
			if (queryManager.columns[0] == null) {
				String noDimension = getResources().getString(R.string.no_dimensions);
				Toast.makeText(getApplicationContext(), noDimension, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
			else if (queryManager.columns[1] == null) {
				String noMetric = getResources().getString(R.string.no_metrics);
				Toast.makeText(getApplicationContext(), noMetric, Toast.LENGTH_LONG).show();	
				return hasRequiredColumns;
			}
		}
		
		hasRequiredColumns = true;
		return hasRequiredColumns;
	}
	
	@SuppressWarnings("deprecation")
	private void trackWidgetCreation() {
    	
    	// Sends one event for the display type, one per filled slot, one for the date range and
    	// one for the interval, then dispatches them.
    	EasyTracker googleTracker = EasyTracker.getInstance(appContext);
        MapBuilder parameterBuilder = MapBuilder.createEvent("widget_creation", "widget_field_set", "display_type: " 
        		+ prefs.getString("displayType" + widgetId, defaultDisplayType), null);
        Map<String, String> category = parameterBuilder.build();
		googleTracker.send(category);
		
		for (int i = 0; i < 3; i++) {
			if (!(queryManager.columns[i] == null)) {
				// Slots are numbered from 1 here, so filled slots 0 and 2 send "column_1: ..." and
				// "column_3: ...".
				parameterBuilder = MapBuilder.createEvent("widget_creation", "widget_field_set", 
						"column_" + (i + 1) + ": " + queryManager.columns[i].getAttributes().get("uiName"), null);
		        category = parameterBuilder.build();
				googleTracker.send(category);
			}
		}

        parameterBuilder = MapBuilder.createEvent("widget_creation", "widget_field_set", "date_range: " 
        		+ prefs.getString("dateRange" + widgetId, defaultDateRange), null);
        category = parameterBuilder.build();
		googleTracker.send(category);
        
        parameterBuilder = MapBuilder.createEvent("widget_creation", "widget_field_set", "update_interval: " 
        		+ prefs.getInt("updateInterval" + widgetId, 90), null);
        category = parameterBuilder.build();
		googleTracker.send(category);
		googleTracker.dispatchLocalHits();
	}
	
	/**
	 * Any exception returns before setResult, so the earlier RESULT_CANCELED stands; a failure
	 * inside the tracking call therefore also prevents saving.
	 */
	final void saveWidgetConfig() {
		
		try {
			Log.d("Quanovio", "ConfigActivity initWidget");
			trackWidgetCreation();
			SharedPreferences.Editor editor = prefs.edit();
	        
	        editor.putBoolean("widgetConfigured" + widgetId, true);
	        editor.putString("profileId" + widgetId, queryManager.profile.getId());
	        editor.putString("accountId" + widgetId, queryManager.account.getId());
	        editor.putString("propertyId" + widgetId, queryManager.webProperty.getId());
	        
	        // A checked hide box stores "none" in place of the typed title.
	        if (!hideTitleCheck.isChecked()) {
	        	editor.putString("topTitle" + widgetId, titleEdit.getText().toString());
	        }
	        else {
	        	editor.putString("topTitle" + widgetId, "none");
	        }
	        
	        // Each slot writes id, type, dataType and uiName under keys such as "column_0_42",
	        // with "none" for an empty slot; the uiName keys are the ones restoreSavedSelection
	        // reads back.
	        for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					editor.putString("column_" + i + "_" + widgetId, queryManager.columns[i].getId());
				}
			    else {
			    	editor.putString("column_" + i + "_" + widgetId, "none");
			    }
			}
			
	        for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					editor.putString("column_type_" + i + "_" + widgetId, queryManager.columns[i].getAttributes().get("type"));
				}
			    else {
			    	editor.putString("column_type_" + i + "_" + widgetId, "none");
			    }
			}
			
	        for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					editor.putString("column_dataType_" + i + "_" + widgetId, queryManager.columns[i].getAttributes().get("dataType"));
				}
			    else {
			    	editor.putString("column_dataType_" + i + "_" + widgetId, "none");
			    }
			}
	        
	        for (int i = 0; i < 3; i++) {
				if (!(queryManager.columns[i] == null)) {
					editor.putString("column_uiName_" + i + "_" + widgetId, queryManager.columns[i].getAttributes().get("uiName"));
				}
			    else {
			    	editor.putString("column_uiName_" + i + "_" + widgetId, "none");
			    }
			}
	        
	        // commit writes synchronously, so the settings are on disk before the update broadcast
	        // below is sent.
	        editor.commit();
	        
	        RemoteViews views = new RemoteViews(appContext.getPackageName(), R.layout.widget_layout);
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
	        // The widget first receives a fresh copy of widget_layout.
	        appWidgetManager.updateAppWidget(widgetId, views);
	        
	        // An explicit update broadcast to AnalyticsWidget for this single id.
	        Intent widgetUpdate = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, AnalyticsWidget.class);
	        int[] idArray = new int[]{widgetId};
	        
	        widgetUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idArray);
	        sendBroadcast(widgetUpdate);
	        
	        Intent resultValue = new Intent();
	        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	        // RESULT_OK with the id tells the host the widget is configured and should be kept.
	        setResult(RESULT_OK, resultValue);	
		}
		catch (Exception e) {
			return;
		}

	}
	
    private void showDisplayTypeDialog() {
    	int defaultIndex = 0;
    	
        ChartSeries[] choiceTitles = { new ChartSeries("Metric", R.drawable.type_icon_metric),
        		new ChartSeries("Timeline", R.drawable.type_icon_timeline),
        		new ChartSeries("Geomap", R.drawable.type_icon_geomap),
        		new ChartSeries("Table", R.drawable.type_icon_table),
        		new ChartSeries("Pie", R.drawable.type_icon_pie),
        		new ChartSeries("Bar", R.drawable.type_icon_bar) };
        
        final IconListAdapter choiceAdapter = new IconListAdapter(this, this, 
        		R.layout.dialog_list_item, R.id.dialog_list_item_id, choiceTitles, choiceTitles);
        
        // Preselects the saved type; an unknown value leaves index 0, "Metric".
        String graphType = prefs.getString("displayType" + widgetId, defaultDisplayType);
		if (graphType.equals("Metric")) {
			defaultIndex = 0;
		}
		else if (graphType.equals("Timeline")) {
			defaultIndex = 1;
		}
		else if (graphType.equals("Geomap")) {
			defaultIndex = 2;
		}
		else if (graphType.equals("Table")) {
			defaultIndex = 3;
		}
		else if (graphType.equals("Pie")) {
			defaultIndex = 4;
		}
		else if (graphType.equals("Bar")) {
			defaultIndex = 5;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Widget Display Type");
		builder.setSingleChoiceItems(choiceAdapter, defaultIndex, new DisplayTypeClickListener(this));
		AlertDialog alert = builder.create();
		// The list position to highlight when the dialog opens is the preselected index.
		selectOnShow(alert, 2, defaultIndex);
		alert.show();
	
    }
    
    private void showDateRangeDialog() {
    	
    	int defaultIndex = 0;
    	
        ChartSeries[] choiceTitles = { new ChartSeries("Today", 0),
        		new ChartSeries("Yesterday", 0),
        		new ChartSeries("Last Week", 0),
        		new ChartSeries("Last Month", 0),
        		new ChartSeries("Last Year", 0) };

        final IconListAdapter choiceAdapter = new IconListAdapter(this, this,
        		R.layout.dialog_list_item, R.id.dialog_list_item_id, choiceTitles, choiceTitles);
        
        // The default "Last Week" preselects index 2; an unknown value falls back to 0, "Today".
        String dateRange = prefs.getString("dateRange" + widgetId, defaultDateRange);
		if (dateRange.equals("Today")) {
			defaultIndex = 0;
		}
		else if (dateRange.equals("Yesterday")) {
			defaultIndex = 1;
		}
		else if (dateRange.equals("Last Week")) {
			defaultIndex = 2;
		}
		else if (dateRange.equals("Last Month")) {
			defaultIndex = 3;
		}
		else if (dateRange.equals("Last Year")) {
			defaultIndex = 4;
		}
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Date Range");
		builder.setSingleChoiceItems(choiceAdapter, defaultIndex, new DateRangeClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		
    }
    
    private void showViewDialog() throws IOException {
    	
    	// Before account data is loaded the dialog is replaced by an "updating" toast; the same
    	// guard is on the property and account dialogs.
    	if (!(dataLoaded)) {
    		Toast.makeText(appContext, getResources().getString(R.string.account_data_updating), Toast.LENGTH_SHORT).show();
    	}
    	else {
    		// Lists views of the current property and preselects the current view.
    		ChartSeries[] viewTitles = accountTree.getProfileCells(queryManager.webProperty.getId());
    		final IconListAdapter viewAdapter = new IconListAdapter(this, this,
                    R.layout.dialog_list_item, R.id.dialog_list_item_id, viewTitles, viewTitles);
            int viewIndex = accountTree.findProfileIndex(queryManager.webProperty.getId(), queryManager.profile.getId());
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("View");
            builder.setSingleChoiceItems(viewAdapter, viewIndex, new ProfileClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
    	}
    }
    
    private void showPropertyDialog() throws IOException {

    	if (!(dataLoaded)) {
    		Toast.makeText(appContext, getResources().getString(R.string.account_data_updating), Toast.LENGTH_SHORT).show();
    	}
    	else {
    		// Lists properties of the current account and preselects the current property.
    		ChartSeries[] propertyTitles = accountTree.getPropertyCells(queryManager.account.getId()); 
    		final IconListAdapter propertyAdapter = new IconListAdapter(this, this,
                    R.layout.dialog_list_item, R.id.dialog_list_item_id, propertyTitles, propertyTitles);
            int propertyIndex = accountTree.findPropertyIndex(queryManager.account.getId(), queryManager.webProperty.getId());
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Property");
            builder.setSingleChoiceItems(propertyAdapter, propertyIndex, new PropertyClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
    	}
    }
    
    private void showAccountDialog() throws IOException {
    	
    	if (!(dataLoaded)) {
    		Toast.makeText(appContext, getResources().getString(R.string.account_data_updating), Toast.LENGTH_SHORT).show();
    	}
    	else {
    		// Accounts use DrawableListAdapter, not IconListAdapter, with the current account
    		// preselected.
    		ChartSeries[] accountTitles = accountTree.getAccountCells();      
            final DrawableListAdapter accountAdapter = new DrawableListAdapter(this, this,
            		R.layout.dialog_list_item, R.id.dialog_list_item_id, accountTitles, accountTitles);
            int accountIndex = accountTree.indexOfAccount(queryManager.account.getId());
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Account");
            builder.setSingleChoiceItems(accountAdapter, accountIndex, new AccountClickListener(this));
            AlertDialog alert = builder.create();
            alert.show();
    	}
    	
    }

    private void showHeightDialog() {
		
		int defaultHeightCount = 0;
		AlertDialog.Builder heightDialog= new AlertDialog.Builder(this);
		heightDialog.setTitle("Make widget taller (right) or wider (left) to better fit your homescreen grid.");
		// The float factor is truncated and shifted by one, so the default 12 opens the bar at 11;
		// the bar spans 0 to 18, and the key is shared by all widgets.
		defaultHeightCount = (int) prefs.getFloat("heightAdjustmentFactor", 12f) - 1;
		final LinearLayout linear = new LinearLayout(this);
		final SeekBar seek = new SeekBar(this);
		seek.setMax(18);
		seek.setProgress(defaultHeightCount);
		seek.setPadding(30, 30, 30, 30);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.addView(seek);
		
		heightDialog.setView(linear);
		heightDialog.setPositiveButton("Okay", new HeightFactorClickListener(this, seek));
		heightDialog.setNegativeButton("Cancel", new NoOpClickListener(this));
		heightDialog.show();
	}
    
    private void showFontSizeDialog() {
		
		int defaultPercentage = 0;
    	AlertDialog.Builder textSizeDialog= new AlertDialog.Builder(this);
		textSizeDialog.setTitle("Adjust font size.");
		// The factor becomes a percent and the bar is shifted by 30, so 0 to 140 covers 30% to
		// 170%; the default 1.0 gives 100 and progress 70.
		defaultPercentage = (int) (100 * prefs.getFloat("fontSizeFactor", 1f));
		final LinearLayout linear = new LinearLayout(this);
		final SeekBar seek = new SeekBar(this);
		seek.setMax(140);
		seek.setProgress(defaultPercentage - 30);
		seek.setPadding(30, 30, 30, 30);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.addView(seek);
		
		textSizeDialog.setView(linear);
		textSizeDialog.setPositiveButton("Okay", new FontSizeClickListener(this, seek));
		textSizeDialog.setNegativeButton("Cancel", new EmptyClickListener(this));
		textSizeDialog.show();
	}

    /**
     * The bar's range 0 to 230 matches the title's 10 to 240 minutes; a stored 120 opens at 110,
     * and the Okay listener receives the bar to read the choice.
     */
    private void showIntervalDialog() {
		
    	AlertDialog.Builder intervalDialog= new AlertDialog.Builder(this);
		intervalDialog.setTitle("Update Interval in Minutes (10-240)");
		final LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		final SeekBar seek = new SeekBar(this);
		// Progress is offset by the 10 minute minimum
		seek.setMax(230);
		// The bar opens at this widget's stored interval, 90 minutes by default as in
		// refreshDisplay, less the 10 minute offset.
		seek.setProgress(prefs.getInt("updateInterval" + widgetId, 90) - 10);
		seek.setPadding(30, 30, 30, 30);
		linear.addView(seek);
		
		intervalDialog.setView(linear);
		intervalDialog.setPositiveButton("Okay", new UpdateIntervalClickListener(this, seek));
		intervalDialog.setNegativeButton("Cancel", new IdleClickListener(this));
		intervalDialog.show();
	}

	/**
	 * Needs setContentView first, as findViewById returns null without a layout.
	 */
	private void bindViews() { 

		accountSpinner = (ProgressBar) findViewById(R.id.spinner_account);
		accountChoice = (TextView) findViewById(R.id.choice_account);
		propertyChoice = (TextView) findViewById(R.id.choice_property);
		viewChoice = (TextView) findViewById(R.id.choice_view);
		
	    dateRangeChoice = (TextView) findViewById(R.id.choice_daterange);
	    displayTypeChoice = (TextView) findViewById(R.id.choice_display_type);
	    updateIntervalChoice = (TextView) findViewById(R.id.choice_update_interval);
	    
	    displayIcon = (ImageView) findViewById(R.id.choice_display_icon);
	    
		hideTitleCheck = (CheckBox) findViewById(R.id.check_hide_title);
        titleEdit = (EditText) findViewById(R.id.edit_title);
    	
	    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linear_main);
    	// Gives initial focus to the main layout rather than the title field.
    	mainLayout.requestFocus();
    	
    	// Index i of each array belongs to column slot i, matching queryManager.columns.
    	choiceArgs = new TextView[3];
    	titleArgs = new TextView[3];
    	iconExtra0s = new ImageView[3];
    	iconExtra1s = new ImageView[3];
    	
    	choiceArgs[0] = (TextView) findViewById(R.id.choice_arg_0);
        titleArgs[0] = (TextView) findViewById(R.id.title_arg_0);
    	choiceArgs[1] = (TextView) findViewById(R.id.choice_arg_1);
        titleArgs[1]  = (TextView) findViewById(R.id.title_arg_1);
    	choiceArgs[2] = (TextView) findViewById(R.id.choice_arg_2);
        titleArgs[2] = (TextView) findViewById(R.id.title_arg_2);
        
        iconExtra0s[0] = (ImageView) findViewById(R.id.icon_arg_0_extra_0);
        iconExtra1s[0] = (ImageView) findViewById(R.id.icon_arg_0_extra_1);
        iconExtra0s[1] = (ImageView) findViewById(R.id.icon_arg_1_extra_0);
        iconExtra1s[1] = (ImageView) findViewById(R.id.icon_arg_1_extra_1);
        iconExtra0s[2] = (ImageView) findViewById(R.id.icon_arg_2_extra_0);
        iconExtra1s[2] = (ImageView) findViewById(R.id.icon_arg_2_extra_1);
	}
}
