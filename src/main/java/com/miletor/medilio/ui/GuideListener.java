package com.miletor.medilio.ui;

import com.miletor.medilio.util.AppPreferences;
import com.lib.showcase.view.Showcase;
import com.lib.showcase.view.ShowcaseListener;

/**
 * Marks the welcome guide (1) as seen once its overlay starts hiding.
 */
final class GuideListener implements ShowcaseListener {
    final AppPreferences prefs;

    GuideListener(AppPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onHide(Showcase showcaseView) {
        prefs.setGuideShown(1);
    }

    @Override
    public void onDidHide(Showcase showcaseView) {
    }

    @Override
    public void onShow(Showcase showcaseView) {
    }
}
