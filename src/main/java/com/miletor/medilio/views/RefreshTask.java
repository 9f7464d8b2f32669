/*
 * Posted by RecordsLoader so updateRecordBars runs on the view's UI thread.
 */
package com.miletor.medilio.views;

class RefreshTask implements Runnable{

    final RecordsLoader task;

    RefreshTask(RecordsLoader t)
    {
        task=t;
    }
    @Override
    public void run() {
        task.monthView.updateRecordBars();
    }
}
