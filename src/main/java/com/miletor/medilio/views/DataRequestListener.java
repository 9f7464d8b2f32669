/*
 * Called off the UI thread by RecordsLoader to fill both lists and return the database.
 */
package com.miletor.medilio.views;

import com.miletor.medilio.dao.MedilioDatabaseHelper;

import java.util.Date;
import java.util.List;

public interface DataRequestListener {
    
    MedilioDatabaseHelper fetchRecords(MonthView view,Date startDate,List schedulerList,List medicamentList);
    
}
