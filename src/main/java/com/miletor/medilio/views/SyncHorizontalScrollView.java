/*
 * Horizontal scroller without scrollbars that copies its horizontal offset onto a partner scroller
 * in the ReadingTable, keeping the two aligned.
 */
package com.miletor.medilio.views;

import android.content.Context;
import android.widget.HorizontalScrollView;

class SyncHorizontalScrollView extends HorizontalScrollView {
    final ReadingTable group;

    public SyncHorizontalScrollView(ReadingTable group, Context context) {
        super(context);
        this.group = group;
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Mirror the horizontal offset onto the paired scroll view
        String tag = (String) this.getTag();
        // The tag picks the partner: a view tagged "horizontal scroll view b" (any case) drives
        // bodyScroll, and any other tag drives headerScroll. The tag must be a String set before
        // scrolling, because it is cast and read here.
        if (tag.equalsIgnoreCase("horizontal scroll view b")) {
            this.group.bodyScroll.scrollTo(l, 0);

        } else {
            this.group.headerScroll.scrollTo(l, 0);
        }
    }
}
