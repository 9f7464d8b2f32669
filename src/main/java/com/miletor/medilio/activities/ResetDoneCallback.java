package com.miletor.medilio.activities;

import com.miletor.medilio.callbacks.SelectionListener;

/**
 * Terminal callback for the guide-reset confirmation dialog.
 * No action is taken on selection.
 */
class ResetDoneCallback implements SelectionListener {


    final ResetGuideCallback resetGuide;


    ResetDoneCallback(ResetGuideCallback resetGuide) {
        this.resetGuide = resetGuide;
    }


    @Override
    public void onSelect() {
    }


    @Override
    public void onCancel() {
    }
}
