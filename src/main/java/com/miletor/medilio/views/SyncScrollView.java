/*
 * Vertical scroller without scrollbars that copies its vertical offset onto a partner scroller in
 * the ReadingTable, keeping the two aligned.
 */
package com.miletor.medilio.views;

import android.content.Context;
import android.widget.ScrollView;

class SyncScrollView extends ScrollView {
    final ReadingTable group;

    public SyncScrollView(ReadingTable group, Context context) {
        super(context);
        this.group = group;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Mirror the vertical offset onto the paired scroll view
        String tag = (String) this.getTag();
        // A view tagged "scroll view c" (any case) drives dateBodyScroll, and any other tag drives
        // dateScroll. Only the vertical offset t is copied; x stays 0.
        if (tag.equalsIgnoreCase("scroll view c")) {
            this.group.dateBodyScroll.scrollTo(0, t);

        } else {
            this.group.dateScroll.scrollTo(0, t);
        }
    }

}
