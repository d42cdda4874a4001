package com.quanovio.analytics;

import android.util.Log;

import com.google.a.b.a.a.bt;
import com.google.a.b.a.a.cj;
import com.google.a.b.a.a_2;
import com.quanovio.display.ChartSeries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Holds the loaded accounts, properties and profiles twice: in maps keyed by prefix and ids joined
 * with "#", and in lists kept in load order for lookups by position.
 */
public class AccountCache{

	public HashMap<String, com.google.a.b.a.a.f> 	accountSummaries;
	public HashMap<String, cj>	    		 		properties;
	public HashMap<String, bt> 				    	profiles;
    public List<com.google.a.b.a.a.f>         		accountList;
    public List<cj>                  			    propertyList;
    public List<bt>                  				profileList;
    private a_2 						            analytics;	
    private String									keyPrefix;		  
    FileHandler fileHandler;
    Logger logger;


    public AccountCache(a_2 analytics, String keyPrefix) {
	  this.analytics=analytics;
	  this.keyPrefix=keyPrefix;
      
	  accountSummaries=new HashMap<String, com.google.a.b.a.a.f>();
      properties=new HashMap<String, cj>();
      profiles=new HashMap<String, bt>();

      accountList       =new ArrayList<com.google.a.b.a.a.f>(); 
      propertyList       =new ArrayList<cj>(); 
      profileList       =new ArrayList<bt>();
    }

    /**
     * Key is prefix#accountId; a repeated id replaces the map entry but still adds a second list
     * entry.
     */
    private void addAccount(com.google.a.b.a.a.f account, String keyPrefix, String accountId) {
      String accountKey=keyPrefix + "#"+ accountId;
      
      accountSummaries.put(accountKey, account);
      accountList.add(account);
    }


    /**
     * Any exception ends indexing for the rest of this account's properties, while those already
     * added stay cached.
     */
    private void indexProperties(com.google.a.b.a.a.f account, String accountId) {
      
      try {
	    
		if (account.e() != null)
		{
		    for (cj property : account.e())
		    {
		    	
				if (property != null) {
				    String propertyId=property.a();
				    String name=property.g();
				
					// A null id becomes "" so the key still builds, giving "prefix#account#" for
					// every id-less property.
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
	
    private void addProperty(cj property, String keyPrefix, String accountId, String propertyId) {
      // Key is prefix#accountId#propertyId, so it matches getProperty only when the same prefix
      // and ids are passed.
      String propertyKey=keyPrefix + "#"+ accountId + "#" + propertyId;
      properties.put(propertyKey, property);
      propertyList.add(property);
    }
      
    private void indexProfiles(cj property, String accountId, String propertyId) {
      
      try {
	    
		if (property.h() != null)
		{
		    for (bt profile : property.h())
		    {
				if (profile != null) {
				    String profileId=profile.a();
				    String name=profile.c();
				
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

    private void addProfile(bt profile, String keyPrefix, String accountId, String propertyId, String profileId) {
	    
      // Key is prefix#accountId#propertyId#profileId; with prefix "p", ids "1", "2", "3" it is
      // "p#1#2#3".
      String profileKey=keyPrefix + "#"+ accountId + "#" + propertyId + "#" + profileId;
	      
      profiles.put(profileKey, profile);
      profileList.add(profile);
    }

    // Lookups by position resolve the id by index first
    public bt getProfile(String keyPrefix, String accountId, String propertyId, int profileNum) {
      // If the property or index is not found the id is "not found", which normally matches no
      // key, so null is returned.
      String profileId=getProfileName(propertyId, profileNum);
      return profiles.get(keyPrefix + "#"+ accountId + "#" + propertyId + "#" + profileId);
    }

    public bt getProfile(String keyPrefix, String accountId, String propertyId, String profileId) {
      return profiles.get(keyPrefix + "#"+ accountId + "#" + propertyId + "#" + profileId);
    }

    public cj getProperty(String keyPrefix, String accountId, int propertyNum) {
      String propertyId=getPropertyName(accountId, propertyNum);
      return properties.get(keyPrefix + "#"+ accountId + "#" + propertyId);
    }

    public cj getProperty(String keyPrefix, String accountId, String propertyId) {
      return properties.get(keyPrefix + "#"+ accountId + "#" + propertyId);
    }

    public com.google.a.b.a.a.f getAccount(String keyPrefix, int acctNum) {
      String accountId=getAccountName(acctNum);
      return accountSummaries.get(keyPrefix + "#"+ accountId);
    }

    public com.google.a.b.a.a.f getAccount(String keyPrefix, String accountId) {
      return accountSummaries.get(keyPrefix + "#"+ accountId);
    }
	
    // Account Methods
    public String getAccountName(int acctNum) {

	 int counter=0;

      for(com.google.a.b.a.a.f account : accountList) {

	      if ( counter==acctNum) {
		      return account.a();
	      } else {
		      counter++;
	      }
      }
      return "not found";
    }
	    
    /**
     * Builds one series per account, labelled by c() and seeded with 0, in list order.
     */
    public ChartSeries[] getAccountCells() {

					 
      ChartSeries[] cellNames=new ChartSeries[accountList.size()];
      int i=0;
	    
	      for(com.google.a.b.a.a.f account : accountList)  {
	            cellNames[i]=new ChartSeries(account.c(), 0);
	           i++;
	    }
	    
	    
	    return cellNames;
    }


    /**
     * Returns accountList.size() when no account matches, so callers must compare against the
     * size.
     */
    public int indexOfAccount(String account) {

      int i=0;
      
	    for(com.google.a.b.a.a.f userAccount : accountList) {
	            if (userAccount.a().equals(account)) {
			    break;
	     	}
		    i++;
	   }
    
        
        return i;
    }


	public ChartSeries[] getPropertyCells(String chosenAccount) {
		
		// Find the selected account; the last match wins
		com.google.a.b.a.a.f selectedAccount=null;
		
		for(com.google.a.b.a.a.f userAccount : accountList) {
			if (userAccount.a().equals(chosenAccount)) {
	      			selectedAccount=userAccount;
	     	}
	   }
		         	
		// Throws NullPointerException when no account has the chosen id.
		ChartSeries[] cellNames=new ChartSeries[selectedAccount.e().size()];
		int i=0;
		    
	      for(cj property : selectedAccount.e())  {
	            cellNames[i]=new ChartSeries(property.g(), 0);
	           i++;
	    }
	    
	    
	    return cellNames;
	 }

	/**
	 * Uses the first matching account; an out-of-range index throws from get rather than returning
	 * "not found".
	 */
	public String getPropertyName(String account, int accountPropertyNum) {

	    for(com.google.a.b.a.a.f userAccount : accountList) {
	            if (userAccount.a().equals(account)) {
			 		return userAccount.e().get(accountPropertyNum).a();
	      	} 
	   }
      return "not found";
	}
	
	
	/**
	 * Fetches the account summaries once and fills the cache; a failure on one account skips only
	 * that account.
	 */
	public void loadAccounts() {
      
     		try {
	
				a_2 gAnalytics=this.analytics;
				
	      		com.google.a.b.a.a.e cannedAccounts = gAnalytics.n().a().a().u();
	
				
			    if (cannedAccounts.a().isEmpty()) {
				  System.err.println("No accounts found");
			    } else {
					for (com.google.a.b.a.a.f account : cannedAccounts.a()) {

						if (account != null) {
						    
							try {
								String accountId=account.a();
								String name=account.c();
								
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

						 
	      cj thisProperty=null;
	    	
	    	for (cj property : propertyList)
	    	{
	    		if (property.a().equals(selectedProperty))
	    			thisProperty=property;
	    	}
	      	// Throws NullPointerException when no property has the selected id; the last matching
	      	// property is used.
	      	ChartSeries[] cellNames=new ChartSeries[thisProperty.h().size()];
	      	
    		int i=0;				
	    	for (bt profile : thisProperty.h())
	    	{
	            cellNames[i]=new ChartSeries(profile.c(), 0);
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

	    	for (cj property : propertyList)
	    	{
		    	for (bt profile : property.h())
	    		{
		    		if (property.a().equals(selectedProperty)) {
		    			if (profile.a().equals(selectedProfile))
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
	    	
	        for(com.google.a.b.a.a.f userAccount : accountList) 
	        {
		    	for (cj property : userAccount.e())
	    		{
		    		if (userAccount.a().equals(selectedAccount)) {
		    			if (property.a().equals(selectedProperty))
			    			return i;
			    		else
		    				i=i+1;
		    		}
		    	}

	    	}
	        
	        return i;
	    }

	    /**
	     * Uses the first property with the id; an out-of-range profileNum throws from get.
	     */
	    public String getProfileName(String selectedProperty, int profileNum) {
	        
	 		for (cj property : propertyList)
	 		{	
				if (property.a().equals(selectedProperty)) {
					return property.h().get(profileNum).a();
				}
	 		}

	      return "not found";
	    }

}
