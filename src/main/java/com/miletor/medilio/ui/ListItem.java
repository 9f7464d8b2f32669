/*
 * A list entry that pairs display text with its position and with a search form of the text,
 * normalized once when the entry is built.
 */
package com.miletor.medilio.ui;

import com.miletor.medilio.util.StringUtils;

public class ListItem {
    public String text;
    public String searchText;
    public int position;

    public ListItem(int pos, String text) {
        this.position = pos;
        this.text = text;
        // Computed only here, so assigning a new text later leaves searchText unchanged.
        this.searchText = StringUtils.normalize(text);
    }

    public String getText() {
        return text;
    }

    public String getSearchText() {
        return searchText;
    }

    @Override
    public String toString() {
        return "ListData{" +
                "text='" + text + '\'' +
                ", pos=" + position +
                '}';
    }
}
