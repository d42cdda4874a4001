/*
 * Wraps a read-only Google Analytics API client for one Google account and fetches report data for
 * the app's charts. Every constructor stores the context and account name in static fields, and
 * createService reads them to build the OAuth2 client. The first constructor, and the third when
 * reporting is true, loads the first account, property and profile and runs a seven-day visits
 * query on that profile. The second constructor instead runs a chart query built from up to three
 * selected columns. Results land in profileData and, for pie charts, pieData, and hasData turns
 * true on success; accounts can also be picked by index through AccountCache after
 * getManagementHelper has created it.
 */
package com.quanovio.analytics;

import android.content.Context;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.Column;
import com.google.api.services.analytics.model.GaData;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.WebPropertySummary;
import com.quanovio.main.ConfigActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AnalyticsHelper {

	/**
	 * Stays null until createService runs; every query and the AccountCache depend on it.
	 */
	private Analytics analytics;

	public ProfileSummary profile;

	/**
	 * Three slots allocated only by initialize, so setColumn and clearColumn fail on a helper
	 * built by the second constructor or with reporting false.
	 */
	public Column[] columns;

	public List<String> segments;

	public List<String> filters;

	public WebPropertySummary webProperty;

	/**
	 * Created lazily by getManagementHelper; loadAccount, loadWebProperty and loadProfile use it
	 * without a null check.
	 */
	AccountCache managementHelper;

	public int columnCount;

	public List<String> dimensions;

	public List<String> metrics;

	public List<String> sortOrders;

	/**
	 * Static, like context, so constructing any new helper changes the account used by
	 * createService and getManagementHelper for every instance.
	 */
	public static String accountName;

	/**
	 * Set to true after a successful query and never reset in this class, so a later failed
	 * fetchData leaves it true from an earlier success.
	 */
	public boolean hasData = false;

	private static Context context;

	private GaData profileData;

	private GaData pieData;

	public Analytics getAnalytics() {
		return analytics;
	}

	public void setProfile(final ProfileSummary profile) {
		this.profile = profile;
	}

	public void setWebProperty(final WebPropertySummary webProperty) {
		this.webProperty = webProperty;
	}
	
	public AccountSummary account;

	public List<String> getFilters() {
		return filters;
	}

	public void setAccount(final AccountSummary account) {
		this.account = account;
	}

	/**
	 * Index i must lie in 0..2, because columns holds columnCount (3) entries.
	 */
	public void setColumn(final Column column, final int i) {
		columns[i] = column;

		Log.d("Quanovio", "Analytics Helper Column " + i + " set to id: "
				+ column.getId());
	}

	/*
	 * Builds the Analytics service and loads the data of the user's first
	 * profile.
	 */
	public AnalyticsHelper(final Context context, final String accountName) {
		AnalyticsHelper.context = context;
		AnalyticsHelper.accountName = accountName;

		Log.d("Quanovio", "AnalyticsHelper initialization");
		analytics = null;
		initialize();

	}
	/**
	 * Runs the chart query immediately; queryData swallows every failure, so callers learn the
	 * outcome only from hasData or getProfileData.
	 */
	public AnalyticsHelper(final Context context, final String accountName, final String profileID, final String selectedDate,
			final String type, final  String[] columnIDs, final String[] columnNames, final String[] columnTypes) {
		AnalyticsHelper.context = context;
		AnalyticsHelper.accountName = accountName;

		Log.d("Quanovio", "AnalyticsHelper initialization");
		analytics = null;
		queryData(profileID, selectedDate, type, columnIDs, columnNames, columnTypes);
	}
	public AnalyticsHelper(final Context context, final String accountName, final boolean reporting) {
		AnalyticsHelper.context = context;
		AnalyticsHelper.accountName = accountName;

		Log.d("Quanovio", "AnalyticsHelper initialization");
		analytics = null;
		// With reporting false nothing is loaded: analytics stays null and columns stays
		// unallocated.
		if(reporting)
		{
			initialize();
		}
	}

	/**
	 * Catches Throwable so that neither a failing service build nor a failing query escapes the
	 * constructor; the boolean from fetchData is ignored here.
	 */
	private void queryData(final String profileID, final String selectedDate,
			final String type, final String[] columnIDs,
			final String[] columnNames, final String[] columnTypes) {
		try {
			Log.d("Quanovio", "Trying AnalyticsHelper");
			// Initialize the Analytics service object.
			analytics = createService();
			fetchData(profileID, selectedDate, type, columnIDs, columnNames, columnTypes);
		} catch (Throwable t) {
			Log.d("Quanovio", "Cathing AnalyticsHelper throwable");
			t.printStackTrace();
		}

	}

	/**
	 * Initializes an Analytics service object.
	 * 
	 */
	private void initialize() {


		// Three matches the three column slots that the query builders read.
		columnCount = 3;
		columns = new Column[columnCount];

		try {
			Log.d("Quanovio", "Trying AnalyticsHelper");
			// Initialize the Analytics service object.
			analytics = createService();
			fetchProfileData();
		} catch (Throwable t) {
			Log.d("Quanovio", "Cathing AnalyticsHelper throwable");
			t.printStackTrace();
		}

	}

	/**
	 * On success profileData holds the first profile's visits; when no profile exists it only
	 * prints, leaving hasData unchanged. IOExceptions, including the recoverable auth one, are
	 * logged and swallowed.
	 */
	private void fetchProfileData() {
		try {
			String profileId = findProfileId(analytics);
			if (profileId == null) {
				System.err.println("No profiles found.");
			} else {

				profileData = buildVisitsQuery(analytics, profileId);
					Log.d("Quanovio", "Profile not null, getting data");
				hasData = true;
			}
		} catch (UserRecoverableAuthIOException e) {

			Log.d("Quanovio", "UserRecoverable Exception: " + e.getMessage());

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the Analytics service with an OAuth2 credential for the selected
	 * account.
	 */
	private static Analytics createService() {
		// Set up and return Google Analytics API client.

		final GoogleAccountCredential credential = GoogleAccountCredential
				.usingOAuth2(context,
						Arrays.asList(new String[] { "https://www.googleapis.com/auth/analytics.readonly" }));

		// Reads the static accountName, so the most recently constructed helper decides which
		// Google account the requests are made for.
		credential.setSelectedAccountName(accountName);

		return new Analytics.Builder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential).setApplicationName(
				"Quanovio Analytics Official").build();
	}

	/**
	 * Returns the first profile id to be used in API calls.
	 * 
	 * @param analytics
	 *            the Analytics service object used to access the API.
	 * @return the profile ID.
	 * @throws IOException
	 */
	private String findProfileId(final Analytics analytics) throws IOException {
		String profileId;

		// Query accounts collection.
		final AccountSummaries accounts = analytics.management().accountSummaries().list()
				.execute();

		// Walks account, then web property, then profile, always taking index 0 at each level and
		// returning null as soon as a level is empty.
		if (accounts.getItems().isEmpty()) {
			System.err.println("No accounts found");
			return null;
		}

		// Get the first Google Analytics account.
		final AccountSummary account0 = accounts.getItems().get(0);
		// setAccount runs before the property check, so account (and later webProperty) stays
		// updated even when the method returns null further down.
		setAccount(account0);

		if (account0.getWebProperties().isEmpty()) {
			System.err.println("No Webproperties found");
			return null;
		} else {
			final WebPropertySummary webProperty1 = account0.getWebProperties().get(0);
			setWebProperty(webProperty1);

			if (webProperty1.getProfiles().isEmpty()) {
				System.err.println("No profiles found");
				return null;
			} else {
				final ProfileSummary profile0 = webProperty1.getProfiles().get(0);
				profileId = profile0.getId();
				setProfile(profile0);
			}
		}

		return profileId;
	}

	/**
	 * Returns the visits of the last seven days, at most 25 rows.
	 * 
	 * @param analytics
	 *            the Analytics service object used to access the API.
	 * @param profileId
	 *            the profile ID from which to retrieve data.
	 * @return the response from the API.
	 * @throws IOException
	 *             if an API error occured.
	 */
	private static GaData buildVisitsQuery(final Analytics analytics,
			final String profileId) throws IOException {
		// The profile id is prefixed with "ga:" to form the table id; the range runs from seven
		// days ago to yesterday.
		return analytics
				.data()
				.ga()
				.get("ga:" + profileId, "7daysAgo", "1daysAgo", "ga:visits")
				.setMaxResults(25).execute();
	}

	public boolean fetchData(final String profileID, final String selectedDate,
			final String type, final String[] columnIDs,
			final String[] columnNames, final String[] columnTypes) {
		try {
			// A null profileID only prints; the method still returns true and leaves hasData
			// unchanged.
			if (profileID == null) {
				System.err.println("No profiles found.");
			} else {

				profileData = buildQuery(analytics, profileID, selectedDate,
						type, columnIDs, columnNames, columnTypes);
				
				// buildQuery has already replaced profileData, so if the pie query fails the
				// method returns false with the new profileData kept. A null type throws
				// NullPointerException, which the generic catch turns into false.
				if (type.equals("Pie")) {
					pieData = buildPieQuery(analytics, profileID, selectedDate, type, columnIDs, columnNames, columnTypes);
				}
				
					Log.d("Quanovio", "Profile not null, getting data");
				hasData = true;
			}
		} catch (final UserRecoverableAuthIOException e) {

			// The cast below requires the static context, taken from the latest construction, to
			// be a ConfigActivity so it can show the Play Services error.
			Log.d("Quanovio", "UserRecoverable Exception: " + e.getMessage());

			e.printStackTrace();

			((ConfigActivity) context).showPlayServicesError();

			return false;
		} catch (final Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Maps selectedDate to relative API dates, and any unknown label falls back to today through
	 * today. columnIDs and columnTypes need at least three entries, with "none" marking an empty
	 * slot.
	 */
	private static GaData buildQuery(final Analytics analytics, final String profileId, final String selectedDate,  final String type, final String[] columnIDs, final String[] columnNames, final String[] columnTypes) throws IOException {
		String startDate = "today";
		String endDate = "today";
		
		if (selectedDate.equals("Today")) {
			startDate = "today";
			endDate = "today";
		} else if (selectedDate.equals("Yesterday")) {
			startDate = "yesterday";
			endDate = "yesterday";
		} else if (selectedDate.equals("Last Week")) {
			startDate = "7daysAgo";
			endDate = "1daysAgo";
		} else if (selectedDate.equals("Last Month")) {
			startDate = "30daysAgo";
			endDate = "1daysAgo";
		} else if (selectedDate.equals("Last Year")) {
			startDate = "365daysAgo";
			endDate = "1daysAgo";
		}
		
		// The joined column IDs are sent as the metrics argument, with ga:year as the dimension
		// and at most 2 rows.
		if (type.equals("Metric")) {
			String dimensions = "";
			
			for (int i = 0; i < 3; i++) {
				if (!columnIDs[i].equals("none")) {
					// The comma depends on whether something was already added, so
					// {"none","ga:a","ga:b"} gives "ga:a,ga:b".
					if (!dimensions.equals("")) {
						dimensions = dimensions + "," + columnIDs[i];
					} else {
						dimensions = dimensions + columnIDs[i];
					}
				}
			}
			
			return analytics
					.data()
					.ga()
					.get("ga:" +
							profileId, startDate, endDate, dimensions)
					.setDimensions("ga:year")
					.setMaxResults(2)
					.execute();
		}
		
		else if (type.equals("Timeline")) {
			// Same joining as Metric, split by ga:date; 365 rows covers one row per day of the
			// Last Year range, from 365daysAgo to 1daysAgo.
			String dimensions = "";
			
			for (int i = 0; i < 3; i++) {
				if (!columnIDs[i].equals("none")) {
					if (!dimensions.equals("")) {
						dimensions = dimensions + "," + columnIDs[i];
					} else {
						dimensions = dimensions + columnIDs[i];
					}
				}
			}
			
			return analytics
					.data()
					.ga()
					.get("ga:" +
							profileId, startDate, endDate, dimensions)
					.setDimensions("ga:date")
					.setMaxResults(365)
					.execute();
		}
		
		else if (type.equals("Bar") || type.equals("Pie")) {
			String dimensions = "";
			String metrics = "";
			
			// Slots are split by columnTypes, and types other than METRIC or DIMENSION are
			// skipped. For example, IDs {"ga:city","ga:visits","none"} with types {DIMENSION,
			// METRIC, …} give dimensions "ga:city" and metrics "ga:visits".
			for (int i = 0; i < 3; i++) {
				if (!columnIDs[i].equals("none")) {
					if (columnTypes[i].equals("METRIC")) {
						if (metrics.equals("")) {
							metrics = columnIDs[i];
						} else {
							metrics = metrics + "," + columnIDs[i];
						}
					} else if (columnTypes[i].equals("DIMENSION")) {
						if (dimensions.equals("")) {
							dimensions = columnIDs[i];
						} else {
							dimensions = dimensions + "," + columnIDs[i];
						}
					}
				}
			}
			
			Log.d("Quanovio", "Requesting analytics.data().get()");
			Log.d("Quanovio", "Metrics: " + metrics);
			Log.d("Quanovio", "Dimensions: " + dimensions);
			
			// The minus prefixes the whole metrics string, so metrics "ga:a,ga:b" sort as
			// "-ga:a,ga:b": descending on the first metric and ascending on the second. Results
			// are capped at 12 rows.
			return analytics
					.data()
					.ga()
					.get("ga:" +
							profileId, startDate, endDate, metrics)
					.setDimensions(dimensions)
					.setSort("-" + metrics)
					.setMaxResults(12)
					.execute();
		}
		
		else if (type.equals("Table")) {
			String dimensions = "";
			String sort = "";
			String metrics = "";
			
			for (int i = 0; i < 3; i++) {
				if (!columnIDs[i].equals("none")) {
					if (columnTypes[i].equals("METRIC")) {
						if (metrics.equals("")) {
							// sort keeps only the first metric, so metrics "ga:a,ga:b" are sorted
							// by "-ga:a" alone.
							sort = columnIDs[i];
							metrics = sort;
						} else {
							metrics = metrics + "," + columnIDs[i];
						}
					} else if (columnTypes[i].equals("DIMENSION")) {
						if (dimensions.equals("")) {
							dimensions = columnIDs[i];
						} else {
							dimensions = dimensions + "," + columnIDs[i];
						}
					}
				}
			}
			
			Log.d("Quanovio", "Requesting analytics.data().get()");
			Log.d("Quanovio", "Metrics: " + metrics);
			Log.d("Quanovio", "Dimensions: " + dimensions);
			
			return analytics
					.data()
					.ga()
					.get("ga:" +
							profileId, startDate, endDate, metrics)
					.setDimensions(dimensions)
					.setSort("-" + sort)
					.setMaxResults(12)
					.execute();
		}
		
		// Reached for any other type; it sends an empty metrics string and asks for 25 rows.
		Log.i("Quanovio", "Executing a default data query, something is wrong");
		return analytics
				.data()
				.ga()
				.get("ga:" +
						profileId, startDate, endDate, "")
				.setMaxResults(25)
				.execute();
	
	}
	
	/**
	 * Uses the same date mapping as buildQuery. It sends only the selected metrics and no
	 * dimensions, so the response carries the totals of those metrics, at most 8 rows.
	 */
	private static GaData buildPieQuery(final Analytics analytics, final String profileId, final String selectedDate,  final String type, final String[] columnIDs, final String[] columnNames, final String[] columnTypes) throws IOException {
		String startDate = "today";
		String endDate = "today";
		
		if (selectedDate.equals("Today")) {
			startDate = "today";
			endDate = "today";
		} else if (selectedDate.equals("Yesterday")) {
			startDate = "yesterday";
			endDate = "yesterday";
		} else if (selectedDate.equals("Last Week")) {
			startDate = "7daysAgo";
			endDate = "1daysAgo";
		} else if (selectedDate.equals("Last Month")) {
			startDate = "30daysAgo";
			endDate = "1daysAgo";
		} else if (selectedDate.equals("Last Year")) {
			startDate = "365daysAgo";
			endDate = "1daysAgo";
		}
		
		if (type.equals("Pie")) {
			String dimensions = "";
			String metrics = "";
			
			for (int i = 0; i < 3; i++) {
				if (!columnIDs[i].equals("none")) {
					if (columnTypes[i].equals("METRIC")) {
						// Metrics are joined with commas; dimensions are built but not sent, since
						// this query asks only for the total.
						metrics = metrics.equals("") ? columnIDs[i] : metrics + "," + columnIDs[i];
					} else if (columnTypes[i].equals("DIMENSION")) {
						dimensions = dimensions + columnIDs[i];
					}
				}
			}
			
			Log.d("Quanovio", "Requesting analytics.data().get()");
			Log.d("Quanovio", "Metrics: " + metrics);
			Log.d("Quanovio", "Dimensions: " + dimensions);
			
			return analytics
					.data()
					.ga()
					.get("ga:" +
							profileId, startDate, endDate, metrics)
					.setMaxResults(8)
					.execute();
		}
		
		// fetchData calls this only for Pie, so this visits fallback serves direct callers with
		// another type.
		Log.i("Quanovio", "Executing a default data query, something is wrong");
		return analytics
				.data()
				.ga()
				.get("ga:" +
						profileId, startDate, endDate, "ga:visits")
				.setMaxResults(25)
				.execute();
	
	}

	/**
	 * Until this runs, getDimensions and getMetrics return null; both lists come from
	 * MetadataUtils group names for the two column types.
	 */
	public void loadMetricsAndDimensions() throws IOException {
		metrics = MetadataUtils.getGroupNames(analytics, "METRIC");
		dimensions = MetadataUtils.getGroupNames(analytics, "DIMENSION");
	}

	public List<String> getDimensions() throws IOException {
		return dimensions;
	}

	public List<String> getMetrics() throws IOException {
		return metrics;
	}

	public List<String> getSortOrders() throws IOException {
		return sortOrders;
	}
	
	public GaData getProfileData() {
		return profileData;
	}
	
	public GaData getPieData() {
		return pieData;
	}
	
	/**
	 * The first call creates and loads the cache; later calls reuse it even if accountName has
	 * changed since.
	 */
	public AccountCache getManagementHelper() throws IOException {
		if (managementHelper == null) {
			managementHelper = new AccountCache(analytics, accountName);
			managementHelper.loadAccounts();
		}
		
		return managementHelper;
	}
	
	/**
	 * Requires a prior getManagementHelper call, since managementHelper starts null.
	 */
	public void loadAccount(int index) throws IOException {
		account = managementHelper.getAccount(accountName, index);
	}
	
	/**
	 * Uses account.getId(), so an account must already be set by loadAccount or findProfileId.
	 */
	public void loadWebProperty(int index) throws IOException {
		webProperty = managementHelper.getProperty(accountName, account.getId(), index);
	}
	
	/**
	 * Depends on both account and webProperty, so the order is loadAccount, then loadWebProperty,
	 * then loadProfile.
	 */
	public void loadProfile(int index) throws IOException {
		profile = managementHelper.getProfile(accountName, account.getId(), webProperty.getId(), index);
	}
	
	/**
	 * Like setColumn, this needs columns allocated by initialize and an index in 0..2.
	 */
	public void clearColumn(int index) {
		columns[index] = null;
	}
}
