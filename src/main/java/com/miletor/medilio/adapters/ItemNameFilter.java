/*
 * Filters the physical activities of an ActivityListAdapter by a search text and reloads the
 * adapter with the result. performFiltering, which the Filter class runs off the UI thread,
 * normalizes the text into the owner's filterText and collects matches from allItems.
 * publishResults, run on the UI thread, then replaces the adapter contents and filteredItems.
 */
package com.miletor.medilio.adapters;

import android.widget.Filter;

import com.miletor.medilio.model.PhysicalActivity;
import com.miletor.medilio.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

class ItemNameFilter extends Filter {
	
	final ActivityListAdapter owner;
	
	ItemNameFilter(ActivityListAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence filter) {
		
		// The filter must not be null. The normalized text is stored on the owner so
		// publishResults can tell an empty query from one with no matches.
		owner.filterText = StringUtils.normalize(filter.toString());
		
        FilterResults filterResults = new FilterResults();
        // An empty query means everything: the full list is returned and shared as filteredItems.
        if(owner.filterText.length() == 0) {	       
        	owner.filteredItems = owner.allItems;
        	filterResults.values = owner.allItems;
        	filterResults.count = owner.allItems.size();
        }else{
        		
        	ArrayList<PhysicalActivity> filterResultsData = new ArrayList<PhysicalActivity>();
	                       
			for(PhysicalActivity data : (ArrayList<PhysicalActivity>) owner.allItems) {
	    		
	        	// Substring match ignoring case on the simplified name: filterText "ski" keeps an
	        	// activity whose simplified name is "Skiing".
	        	if( data.simplified.toLowerCase(Locale.getDefault()).contains(owner.filterText.toLowerCase()) ) {
	        		filterResultsData.add(data);
	        	}
	        	
	        	filterResults.values = filterResultsData;
	            filterResults.count = filterResultsData.size();
	        }                    
        }
        
        return filterResults;
	}
	
	@Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
         // No matches for a non-empty query leaves the adapter empty.
         if (results.count == 0 && owner.filterText.length() != 0) {
        	
        	owner.clear();
        	// a fresh list, as filteredItems may be the same list as allItems
        	owner.filteredItems = new ArrayList<PhysicalActivity>();  
            owner.notifyDataSetChanged();  
            
            for(int i = 0, l = owner.filteredItems.size(); i < l; i++) { 
                owner.add(owner.filteredItems.get(i));  
                owner.notifyDataSetInvalidated(); 
            }
            
	     } else if (results.count == 0) {
	    	 
	         // Reached only for an empty query over an empty allItems, which is then restored as
	         // the item list.
	         owner.clear();
	         owner.filteredItems = owner.allItems;
	         owner.notifyDataSetChanged();  
	         
	         for(int i = 0, l = owner.filteredItems.size(); i < l; i++)
	         {
	        	 owner.add(owner.filteredItems.get(i));
		         owner.notifyDataSetInvalidated();	        	 
	         }	        	        	        	         
	    } else {
	    	
	    	owner.clear();
	    	// The matches become the new filteredItems and are added one by one after the clear.
	    	owner.filteredItems = (ArrayList<PhysicalActivity>)results.values;
            owner.notifyDataSetChanged();  
            
            for(int i = 0, l = owner.filteredItems.size(); i < l; i++) {
	            
                owner.add(owner.filteredItems.get(i));  
                owner.notifyDataSetInvalidated(); 
            }	 
        }
	 }    	
}
