package com.miletor.medilio.views;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * An info dialog only closes; neither choice does anything else.
 */
final class InfoDismissListener implements SelectionListener {
    /**
     * There is nothing to act on; the dialog closes either way.
     */
    @Override
    public void onSelect() {
    }

    @Override
    public void onCancel() {
    }
}
