/*
 * Reads one saved report's settings from SharedPreferences, appending the report index to each
 * key, so for index 2 the keys are "profileId2", "column_0_2", "column_type_1_2" and so on. Only
 * accountName carries no index and is shared by all reports. Each column array always holds three
 * entries, positions 0 to 2, and a missing key reads as "none", or "noAccountSaved" for the
 * account.
 */
package com.quanovio.analytics;

import android.content.SharedPreferences;

public class ReportSettings {
   

  public int index;
  public String  accountName;
  public String  profileId;
  public String  dateRange; 
  public String displayType;
  
  public String[] columnIds;
  public String[] columnTypes;
  public String[] columnDataTypes;
  public String[] columnUiNames;
  
  public ReportSettings(SharedPreferences preferences, int index) {
    this.index = index;    
    this.accountName = preferences.getString("accountName","noAccountSaved");
    this.profileId = preferences.getString("profileId"+index, "none");
    this.dateRange = preferences.getString("dateRange"+index, "none");
    this.displayType = preferences.getString("displayType"+index, "none");
    // Keys follow column_<position>_<index>, so entry i lines up across columnIds, columnTypes,
    // columnDataTypes and columnUiNames.
    this.columnIds = new String[]{preferences.getString("column_0_"+index, "none"),
							                    preferences.getString("column_1_"+index, "none"),
							                    preferences.getString("column_2_"+index, "none")};
							                    
    this.columnTypes = new String[]{preferences.getString("column_type_0_"+index, "none"),
                              	    preferences.getString("column_type_1_"+index, "none"),
                              	    preferences.getString("column_type_2_"+index, "none")};
                              	    
    this.columnDataTypes = new String[]{preferences.getString("column_dataType_0_"+index, "none"),
                                 	    preferences.getString("column_dataType_1_"+index, "none"),
                                 	    preferences.getString("column_dataType_2_"+index, "none")};
                                 	    
   	this.columnUiNames = new String[]{preferences.getString("column_uiName_0_"+index, "none"),
                              	    preferences.getString("column_uiName_1_"+index, "none"),
                              	    preferences.getString("column_uiName_2_"+index, "none")};  
                              	                    
  }  
  
}
