/*
 * Marks guide step 1 as shown in the preferences once the showcase starts hiding, which makes
 * GuideManager skip the welcome afterwards. The other showcase callbacks do nothing.
 */
package com.miletor.medilio.ui;

import android.view.MotionEvent;

import com.miletor.medilio.util.AppPreferences;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

final class GuideListener implements OnShowcaseEventListener {
    final AppPreferences prefs;

    GuideListener(AppPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
        // The step is recorded on hide rather than on show, so only a welcome that was closed
        // counts as seen.
        prefs.setGuideStepShown(1);
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }
}
