/*
 * Orders physical activities by name with String.compareTo, which is case-sensitive, so "Zumba"
 * sorts before "aerobics".
 */
package com.miletor.medilio.adapters;

import com.miletor.medilio.model.PhysicalActivity;

import java.util.Comparator;

class  NameComparator implements Comparator<PhysicalActivity> {
  
	final ActivityListAdapter owner;
	
	
	NameComparator(ActivityListAdapter owner) {
		this.owner = owner;
	}
	
    public int compare(PhysicalActivity a, PhysicalActivity b) {  
        return a.name.compareTo(b.name);  
    }  
}
