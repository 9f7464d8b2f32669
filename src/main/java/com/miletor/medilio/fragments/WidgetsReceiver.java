/*
 * Broadcast receiver that calls refreshWidgets on its WidgetsFragment for every intent it
 * receives, without checking the intent's action.
 */
package com.miletor.medilio.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WidgetsReceiver extends BroadcastReceiver {
    final WidgetsFragment fragment;

    WidgetsReceiver(WidgetsFragment frag) {
        fragment = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshWidgets();
    }
}
