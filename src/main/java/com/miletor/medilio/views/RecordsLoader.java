/*
 * Runs on a background thread to count, for every MonthCell, how many scheduled records fall on
 * its day in the month starting at date. It asks the DataRequestListener to fill the records and
 * events lists, hands them with the month range to Scheduler.collectRecords, and writes each count
 * into schedulerCounter. It then posts a RefreshTask to the view so the bars are redrawn on the UI
 * thread.
 */
package com.miletor.medilio.views;

import com.miletor.time.DateUtils;
import com.miletor.medilio.dao.MedilioDatabaseHelper;
import com.miletor.medilio.model.Record;
import com.miletor.medilio.model.Scheduler;
import com.miletor.medilio.ui.MonthCell;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class RecordsLoader implements Runnable {
    final MonthView monthView;
    final  Date date;
    final  MonthView view;
    final Hashtable cells;
    final List records;
    final List events;
    RecordsLoader(MonthView monthView, Date date, MonthView view, Hashtable cells) {
        this.monthView = monthView;
        this.date=date;
        this.view=view;
        this.cells=cells;
        records = new java.util.Vector();
        events = new java.util.Vector();
    }
    @Override
    public void run() {
        MedilioDatabaseHelper database=null;
        Date startDate=(Date)date.clone();
        Date endDate= DateUtils.endOfMonth(startDate);

        // The listener is read from the view when the thread runs; loadRecords checked it was set
        // before starting this thread.
        database = monthView.dataRequestListener.fetchRecords(view, startDate, this.records, events);

         List scheduledRecords=Scheduler.collectRecords(database,startDate,endDate,this.records,events);

         Record r;

         // Count the scheduled records falling on each cell's day
         Enumeration en=cells.keys();

         // Every cell is compared with every record, cells outside the month included, so the work
         // grows with cells times records.
         while(en.hasMoreElements())
         {
             Integer i=(Integer)en.nextElement();
             MonthCell c=(MonthCell)cells.get(i);
             int count=0;
             Date current=new Date(c.dateMillis);
             Iterator it=scheduledRecords.iterator();
             while(it.hasNext())
             {
                 r=(Record)it.next();
                 // A record counts for the cell when dayDifference between its scheduled date and
                 // the cell's date is zero.
                 if(DateUtils.dayDifference(r.getScheduledDate(),current)==0)
                 {
                     count++;
                 }
             }
             c.schedulerCounter=count;
         }

         view.post(new RefreshTask(this));
    }
}
