/*
 * Fetches the Google Analytics column metadata for "ga", holds it in a static field, and answers
 * queries over it: a text dump, group names by category, dimension and metric names per group, and
 * lookups between column id and uiName. Only dumpColumns and getGroupNames load it, through
 * loadMetadata, which sends a request only while the field is null. The other lookups read the
 * field directly, so one of those two must have succeeded first. getGroupNames filters groups by
 * calling the dimension or metric name lists for each candidate group.
 */
package com.quanovio.analytics;

import android.util.Log;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.Column;
import com.google.api.services.analytics.model.Columns;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetadataUtils {
	
	/**
	 * Shared by every caller in the process; once set it is never refreshed.
	 */
	private static Columns metadata;

    /**
     * Swaps every '1' character for 'X', so "a1b11" becomes "aXbXX".
     */
    public static String replaceOnesWithX(String value) {
	    return value.replace('1','X');
    }
    
    public static List<String> dumpColumns(Analytics gAnalytics) throws IOException {
	
		try {
			// A failed request is passed on to the caller; metadata stays null.
			metadata = loadMetadata(gAnalytics);
		} catch ( GoogleJsonResponseException gjre) {
			throw gjre;
	    } catch (IOException e) {
		    e.printStackTrace();
		    throw e;
        }
        
        // Each column gives a separator line, its id, its kind, a header, then one "key: value"
        // line per attribute, such as "type: METRIC".
        List<String> columnLines=new ArrayList<String>();
		
		
	    // Collect the metadata for each column.
	    for (Column columnMeta : metadata.getItems()) {

			
			columnLines.add("**************************");
			columnLines.add("Column ID: " + columnMeta.getId());
			columnLines.add("Kind: " + columnMeta.getKind());
			
			columnLines.add("Column Attributes:");
	
	      	// Add the column attribute metadata.
	      	for (Map.Entry<String, String> entry : columnMeta.getAttributes().entrySet()) {
	        	columnLines.add(entry.getKey() + ": " + entry.getValue());
	  	  	}
	     }
	     
	     return columnLines;
    }
    
    public static List<String> getDimensionNames(Analytics gAnalytics,String group) {
	    
	    
	    List<String> dimensionList = new ArrayList<String>();
	    

		for (Column columnMeta : metadata.getItems()) {	    
		
			Map<String, String> attributes = columnMeta.getAttributes();
			
			// Get only the dimensions for a particular group name
			boolean returnDimension = attributes.get("group").equals(group); 
				                   	
		
			// A column is kept only when its group equals the argument and its type is DIMENSION;
			// the list holds uiNames, not ids.
			if( returnDimension && attributes.get("type").equals("DIMENSION")) {
				dimensionList.add(attributes.get("uiName"));
			}

        }
        
		return dimensionList;
		}
    
  
    public static List<String> getMetricNames(Analytics gAnalytics,String group, boolean expanded) {
	    
	    List<String> metricList = new ArrayList<String>();
	    
		for (Column columnMeta : metadata.getItems()) {
		    Map<String, String> attributes = columnMeta.getAttributes();
		    
		    // Get only the metrics for a particular group name
		    boolean returnMetric = (attributes.get("group").equals(group));
		    
		    if (returnMetric) {
			    // When the id contains "XX", the uiName has each '1' turned into 'X' before it is
			    // listed.
			    boolean expandableMetric  = columnMeta.getId().contains("XX");
			
			    boolean calculatedMetric = false;
				if (attributes.containsKey("calculation"))
					calculatedMetric = true;
				
				
				boolean isMetric = attributes.get("type").equals("METRIC");
					
					
				if (isMetric) {
				    String metric=attributes.get("uiName");
				    
				    if (expandableMetric) {
					    metric=replaceOnesWithX(metric);
				    }
				    
				    
				    // With expanded true every metric in the group is listed; otherwise metrics
				    // carrying a "calculation" attribute are left out.
				    if (expanded) {
					    metricList.add(metric);
				    } else {
					    if (!calculatedMetric) {
			       			 	metricList.add(metric);
			    		}
				    }
				}
			}
		}
        return metricList;
    }
    
    
	public static String getUiNameById(String columnId) {
	
		
		// Returns the uiName of the first column whose id matches, or null when no column matches
		// or that column has no uiName attribute.
		for (Column columnMeta : metadata.getItems()) {
		    Map<String, String> attributes = columnMeta.getAttributes();
		    
		    if (columnMeta.getId().equals(columnId)) {

		    
				for (Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String,String> entry = it.next();
	
					if (entry.getKey().equals("uiName")) {
						Log.d("Tallgrass","MetadataUtils.getColumnUiName retrieved with columnId -" + columnId  +"- has uiName: " + entry.getValue());
					    
					    return entry.getValue();
					}
				}
			}
		}
		return null;
    }
    
   
    public static Column getColumnByUiName(String uiName) {
	
		
		// Scans every attribute of each column for the uiName key; the first column whose uiName
		// equals the argument is returned, else null.
		for (Column columnMeta : metadata.getItems()) {
		    Map<String, String> attributes = columnMeta.getAttributes();


		    for (Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext(); ) {
		        Map.Entry<String,String> entry = it.next();

			    if (entry.getKey().equals("uiName")) {
					if (entry.getValue().equals(uiName)) {
						Log.d("Tallgrass","MetadataUtils.getColumn retrieved with uiName -" + uiName  +"- has id: " + columnMeta.getId());
					    
					    return columnMeta;
				    }
				 }
			 }
		}
	    return null;
    }
    
   
    
    private static Columns loadMetadata(Analytics gAnalytics) throws IOException {
	   
	    // Requests the column list only while nothing is cached, so later calls return the same
	    // object without a request.
	    if (metadata == null) {
		   
		     metadata = gAnalytics.metadata().columns().list("ga").execute();
	    }
	    
	    return metadata;
    }
    
    public static List<String> getGroupNames(Analytics gAnalytics, String category) throws IOException {
	    
	    try {
			metadata = loadMetadata(gAnalytics);
		} catch ( GoogleJsonResponseException gjre) {
			throw gjre;
	    } catch (IOException e) {
		    e.printStackTrace();
		    throw e;
        }
	    
	    List<String> groupNames = new ArrayList<String>();
	    
	    for (Column columnMeta : metadata.getItems()) {
		
		    Map<String, String> attributes = columnMeta.getAttributes();
		
			for (Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext(); ) {
		        Map.Entry<String,String> entry = it.next();
				
				
			
				// A group is added the first time it is seen with at least one column of the
				// requested category; a category other than METRIC or DIMENSION leaves the list
				// empty.
				if (entry.getKey().equals("group") && (!groupNames.contains(entry.getValue())) ) {
		    	
		    		if (category.equals("METRIC")) {
						List<String> metrics=getMetricNames(gAnalytics,entry.getValue(),true);	
						if (metrics.size() > 0 )			
				    		groupNames.add(entry.getValue());
				    		
		    		} else if (category.equals("DIMENSION")) {
						List<String> dimensions=getDimensionNames(gAnalytics,entry.getValue());
				    	if (dimensions.size() > 0)
			    			groupNames.add(entry.getValue());
		    		}
		    	}
			}
		}
	
		return groupNames;
    }
}
