/*
 * Caches the accounts, web properties and profiles returned by one account-summaries request, in
 * two forms: hash maps keyed by a '#'-joined path such as "p#123#UA-1#9", and lists kept in load
 * order. loadAccounts fills both, walking each account into indexProperties and each property into
 * indexProfiles, so each add method writes its map and its list together. The getters rebuild the
 * same path to look up an entry, while the name, index and cell methods scan the lists by id or
 * position to build chart series. Nothing is ever cleared, so a second loadAccounts call adds
 * every entry to the lists again while the maps just overwrite.
 */
package com.quanovio.analytics;

import android.util.Log;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.WebPropertySummary;
import com.quanovio.display.ChartSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

public class AccountCache{

	/**
	 * Keyed by keyPrefix#accountId; accountList holds the same objects in the order the request
	 * returned them.
	 */
	public HashMap<String, AccountSummary> 	accountSummaries;
	public HashMap<String, WebPropertySummary>	    		 		properties;
	public HashMap<String, ProfileSummary> 				    	profiles;
    public List<AccountSummary>         		accountList;
    public List<WebPropertySummary>                  			    propertyList;
    public List<ProfileSummary>                  				profileList;
    private Analytics 						            analytics;	
    /**
     * Put at the front of every key this cache writes; the getters take the prefix as an argument,
     * so callers must pass this same value to get hits.
     */
    private String									keyPrefix;		  
    FileHandler fileHandler;
    Logger logger;


    public AccountCache(Analytics analytics, String keyPrefix) {
	  this.analytics=analytics;
	  this.keyPrefix=keyPrefix;
      
	  accountSummaries=new HashMap<String, AccountSummary>();
      properties=new HashMap<String, WebPropertySummary>();
      profiles=new HashMap<String, ProfileSummary>();

      accountList       =new ArrayList<AccountSummary>(); 
      propertyList       =new ArrayList<WebPropertySummary>(); 
      profileList       =new ArrayList<ProfileSummary>();
    }

    /**
     * The keyPrefix parameter shadows the field, but every call site passes the field, so stored
     * keys always start with it.
     */
    private void addAccount(AccountSummary account, String keyPrefix, String accountId) {
      String accountKey=keyPrefix + "#"+ accountId;
      
      accountSummaries.put(accountKey, account);
      accountList.add(account);
    }


    private void indexProperties(AccountSummary account, String accountId) {
      
      // A failure inside one account's properties is caught here, so the account itself stays
      // cached and loading moves on; properties added before the failure remain.
      try {
	    
		if (account.getWebProperties() != null)
		{
		    for (WebPropertySummary property : account.getWebProperties())
		    {
		    	
				if (property != null) {
				    String propertyId=property.getId();
				
					// A missing id becomes the empty string, giving a key such as "p#123#" rather
					// than one containing "null".
					if (propertyId==null)
					  propertyId="";
			    	
					addProperty(property, keyPrefix, accountId, propertyId);
					indexProfiles(property, accountId, propertyId);					
				}
			} 
		}
		
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
	
    private void addProperty(WebPropertySummary property, String keyPrefix, String accountId, String propertyId) {
      String propertyKey=keyPrefix + "#"+ accountId + "#" + propertyId;
      properties.put(propertyKey, property);
      propertyList.add(property);
    }
      
    /**
     * Uses the property id already normalised by indexProperties, so a property without an id
     * files its profiles under keys such as "p#123##9".
     */
    private void indexProfiles(WebPropertySummary property, String accountId, String propertyId) {
      
      try {
	    
		if (property.getProfiles() != null)
		{
		    for (ProfileSummary profile : property.getProfiles())
		    {
				if (profile != null) {
				    String profileId=profile.getId();
				
					if (profileId==null)
					  profileId="";
			    	
					addProfile(profile, keyPrefix, accountId, propertyId, profileId);
				}
			} 
		}
	
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    private void addProfile(ProfileSummary profile, String keyPrefix, String accountId, String propertyId, String profileId) {
	    
      // Example: prefix "p", account "123", property "UA-1", profile "9" give the key
      // "p#123#UA-1#9".
      String profileKey=keyPrefix + "#"+ accountId + "#" + propertyId + "#" + profileId;
	      
      profiles.put(profileKey, profile);
      profileList.add(profile);
    }

    // Lookups by position resolve the id by index first
    public ProfileSummary getProfile(String keyPrefix, String accountId, String propertyId, int profileNum) {
      // getProfileName takes the first property in propertyList with this id, whatever account it
      // belongs to; a miss yields "not found", which then goes into the key.
      String profileId=getProfileName(propertyId, profileNum);
      return profiles.get(keyPrefix + "#"+ accountId + "#" + propertyId + "#" + profileId);
    }

    public ProfileSummary getProfile(String keyPrefix, String accountId, String propertyId, String profileId) {
      return profiles.get(keyPrefix + "#"+ accountId + "#" + propertyId + "#" + profileId);
    }

    public WebPropertySummary getProperty(String keyPrefix, String accountId, int propertyNum) {
      // The position counts within the account's own property list; an out-of-range position
      // throws from List.get.
      String propertyId=getPropertyName(accountId, propertyNum);
      return properties.get(keyPrefix + "#"+ accountId + "#" + propertyId);
    }

    public WebPropertySummary getProperty(String keyPrefix, String accountId, String propertyId) {
      return properties.get(keyPrefix + "#"+ accountId + "#" + propertyId);
    }

    public AccountSummary getAccount(String keyPrefix, int acctNum) {
      // A position past the end yields "not found" as the id, which is then built into the key.
      String accountId=getAccountName(acctNum);
      return accountSummaries.get(keyPrefix + "#"+ accountId);
    }

    public AccountSummary getAccount(String keyPrefix, String accountId) {
      return accountSummaries.get(keyPrefix + "#"+ accountId);
    }
	
    // Account Methods
    public String getAccountName(int acctNum) {

	 // Counts accounts until the count equals acctNum, so acctNum 1 returns the second account's
	 // id; a negative or too-large number returns "not found".
	 int counter=0;

      for(AccountSummary account : accountList) {

	      if ( counter==acctNum) {
		      return account.getId();
	      } else {
		      counter++;
	      }
      }
      return "not found";
    }
	    
    /**
     * Builds one series per account, labelled by its name and seeded with 0, in list order.
     */
    public ChartSeries[] getAccountCells() {

					 
      // One series per account, so three cached accounts give an array of length 3 with every
      // value starting at 0.
      ChartSeries[] cellNames=new ChartSeries[accountList.size()];
      int i=0;
	    
	      for(AccountSummary account : accountList)  {
	            cellNames[i]=new ChartSeries(account.getName(), 0);
	           i++;
	    }
	    
	    
	    return cellNames;
    }


    public int indexOfAccount(String account) {

      // Stops at the first account whose id matches; with no match the loop runs out and i ends
      // equal to accountList.size().
      int i=0;
      
	    for(AccountSummary userAccount : accountList) {
	            if (userAccount.getId().equals(account)) {
			    break;
	     	}
		    i++;
	   }
    
        
        return i;
    }


	public ChartSeries[] getPropertyCells(String chosenAccount) {
		
		// Find the selected account; the last match wins
		AccountSummary selectedAccount=null;
		
		for(AccountSummary userAccount : accountList) {
			if (userAccount.getId().equals(chosenAccount)) {
	      			selectedAccount=userAccount;
	     	}
	   }
		         	
		// Sized by the chosen account's property list, one series per property in that list's
		// order.
		ChartSeries[] cellNames=new ChartSeries[selectedAccount.getWebProperties().size()];
		int i=0;
		    
	      for(WebPropertySummary property : selectedAccount.getWebProperties())  {
	            cellNames[i]=new ChartSeries(property.getName(), 0);
	           i++;
	    }
	    
	    
	    return cellNames;
	 }

	public String getPropertyName(String account, int accountPropertyNum) {

	    // Returns the id at that position in the first account with a matching id; "not found"
	    // comes back only when no account id matches.
	    for(AccountSummary userAccount : accountList) {
	            if (userAccount.getId().equals(account)) {
			 		return userAccount.getWebProperties().get(accountPropertyNum).getId();
	      	} 
	   }
      return "not found";
	}
	
	
	/**
	 * Issues one accountSummaries list request and indexes entries in the order returned: account
	 * first, then its properties, then each property's profiles.
	 */
	public void loadAccounts() {
      
     		try {
	
	      		AccountSummaries cannedAccounts = analytics.management().accountSummaries().list().execute();
	
				
			    // An empty result only prints a message; the cache keeps whatever it already held.
			    if (cannedAccounts.getItems().isEmpty()) {
				  System.err.println("No accounts found");
			    } else {
					for (AccountSummary account : cannedAccounts.getItems()) {

						if (account != null) {
						    
							// This inner catch keeps one failing account from stopping the rest of
							// the loop.
							try {
								String accountId=account.getId();
								
								if (accountId==null)
								  accountId="";
						    	
								addAccount(account, keyPrefix, accountId);
								indexProperties(account, accountId);
							}
		   					catch (Exception e) {
		   				  		e.printStackTrace();
			   				}
			   				
						}
					}
				
   				}
 				
   			} catch (Exception ex) {
   				// getMessage can be null, and Log.e rejects a null message, so it goes through
   				// String.valueOf.
   				ex.printStackTrace();
   				Log.e("Tallgrass",String.valueOf(ex.getMessage()));
   			
   			}
    }
	
	    public ChartSeries[] getProfileCells(String selectedProperty) {

						 
	      WebPropertySummary thisProperty=null;
	    	
	    	// The last property in propertyList with this id wins, as in getPropertyCells.
	    	for (WebPropertySummary property : propertyList)
	    	{
	    		if (property.getId().equals(selectedProperty))
	    			thisProperty=property;
	    	}
	      	// One series per profile of the chosen property, in list order, each starting at 0.
	      	ChartSeries[] cellNames=new ChartSeries[thisProperty.getProfiles().size()];
	      	
    		int i=0;				
	    	for (ProfileSummary profile : thisProperty.getProfiles())
	    	{
	            cellNames[i]=new ChartSeries(profile.getName(), 0);
	            i++;
	    	}
		    
		    return cellNames;
	    }



	    /**
	     * Counts over the matching property's own profiles; returns the count reached when nothing
	     * matches.
	     */
	    public int findProfileIndex(String selectedProperty, String selectedProfile) {
	      
	    	int i=0;

	    	for (WebPropertySummary property : propertyList)
	    	{
		    	for (ProfileSummary profile : property.getProfiles())
	    		{
		    		// Only profiles of properties with the selected id advance i, so for profiles
		    		// [a, b] asking for b returns 1; if two properties share the id, their
		    		// profiles are counted as one run.
		    		if (property.getId().equals(selectedProperty)) {
		    			if (profile.getId().equals(selectedProfile))
			    			return i;
			    		else
		    				i=i+1;
		    		}
		    	}

	    	}
	        
	        return i;
	    }
	    
	    /**
	     * Counts over the matching account's own properties; returns the count reached when
	     * nothing matches.
	     */
	    public int findPropertyIndex(String selectedAccount, String selectedProperty) {
	      
	    	int i=0;
	    	
	        for(AccountSummary userAccount : accountList) 
	        {
		    	for (WebPropertySummary property : userAccount.getWebProperties())
	    		{
		    		// Only properties of accounts with the selected id advance i, so for
		    		// properties [x, y, z] asking for z returns 2.
		    		if (userAccount.getId().equals(selectedAccount)) {
		    			if (property.getId().equals(selectedProperty))
			    			return i;
			    		else
		    				i=i+1;
		    		}
		    	}

	    	}
	        
	        return i;
	    }

	    /**
	     * Looks only in the first property with this id; an out-of-range profileNum throws from
	     * List.get, while an unknown property id returns "not found".
	     */
	    public String getProfileName(String selectedProperty, int profileNum) {
	        
	 		for (WebPropertySummary property : propertyList)
	 		{	
				if (property.getId().equals(selectedProperty)) {
					return property.getProfiles().get(profileNum).getId();
				}
	 		}

	      return "not found";
	    }

}
