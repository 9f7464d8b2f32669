/*
 * Shows one-time showcase tutorials over an activity's window and skips a step once the
 * preferences mark it shown. The showcase built most recently is kept in a static field so that
 * hideCurrent or dismiss can close it. Steps 2 to 4 are marked shown as soon as they are built.
 * Step 1, the welcome, is marked only when its showcase hides, through GuideListener. Each show
 * method returns false when it built a showcase and true when the step was already shown.
 */
package com.miletor.medilio.ui;

import android.app.Activity;
import android.view.View;

import com.miletor.medilio.R;
import com.miletor.medilio.activities.BaseActionBarActivity;
import com.miletor.medilio.util.AppPreferences;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class GuideManager {
    /**
     * Holds the showcase built most recently; hideCurrent leaves it set after hiding, while
     * dismiss clears it to null.
     */
    public static ShowcaseView currentShowcase = null;
    private static boolean welcomeActive = false;
    private static boolean slideUpActive = false;

    /**
     * number is not used here, so every step gets the same style and closes on a touch outside.
     */
    private static ShowcaseView.Builder buildShowcase(Activity activity, int number) {
        ShowcaseView.Builder sb = new ShowcaseView.Builder(activity, true);
        sb.setStyle(R.style.MedilioShowcaseTheme);
        sb.hideOnTouchOutside();
        // Over the whole window: the welcome's "+" lies in the action bar, above the content view.
        sb.useDecorViewAsParent();

        return sb;
    }

    public static void hideCurrent() {
        if (currentShowcase != null) {
            // Each call clears only one flag, checking the welcome flag first.
            if (welcomeActive) {
                welcomeActive = false;
            } else if (slideUpActive) {
                slideUpActive = false;
            }

            currentShowcase.hide();
        }
    }

    public static boolean showWelcome(BaseActionBarActivity activity, View view) {
        // The flag is set even when the welcome was already shown and nothing is built.
        welcomeActive = true;
        AppPreferences prefs = activity.getSessionManager();
        if (!prefs.isGuideStepShown(1)) {
            ShowcaseView.Builder sb = buildShowcase(activity, 1);
            sb.setTarget(new ViewTarget(view));
            sb.setContentTitle(R.string.guide_title_welcome);
            sb.setContentText(R.string.guide_message_welcome);
            sb.setShowcaseEventListener(new GuideListener(prefs));
            // Until this showcase hides, step 1 stays unmarked, so a second call before then
            // builds the welcome again.
            currentShowcase = sb.build();
            return false;
        }
        return true;
    }

    public static void dismiss() {
        if (currentShowcase != null) {
            currentShowcase.hide();
            currentShowcase = null;
        }
    }

    public static boolean showAddYourself(BaseActionBarActivity activity, View view) {
        AppPreferences prefs = activity.getSessionManager();
        if (!prefs.isGuideStepShown(2)) {
            // The step is marked before the showcase is built, so the next call returns true
            // whatever happens to this showcase.
            prefs.setGuideStepShown(2);
            ShowcaseView.Builder sb = buildShowcase(activity, 2);
            sb.setTarget(new ViewTarget(view));
            sb.setContentTitle(R.string.guide_title_add_yourself);
            sb.setContentText(R.string.guide_message_add_yourself);
            currentShowcase = sb.build();
            return false;
        }
        return true;
    }

    public static boolean showYourData(BaseActionBarActivity activity, View view) {
        AppPreferences prefs = activity.getSessionManager();
        if (!prefs.isGuideStepShown(3)) {
            prefs.setGuideStepShown(3);
            ShowcaseView.Builder sb = buildShowcase(activity, 3);
            // Unlike the other steps, this one points at the view's right edge, halfway down,
            // through ViewPointProvider.
            sb.setTarget(new ViewPointProvider(view));
            sb.setContentTitle(R.string.guide_title_your_data);
            sb.setContentText(R.string.guide_message_your_data);
            currentShowcase = sb.build();
            return false;
        }
        return true;
    }

    public static boolean showSlideUp(BaseActionBarActivity activity, View view) {
        // Set before the preference check, so it is true even when nothing is shown.
        slideUpActive = true;
        AppPreferences prefs = activity.getSessionManager();
        if (!prefs.isGuideStepShown(4)) {
            prefs.setGuideStepShown(4);
            ShowcaseView.Builder sb = buildShowcase(activity, 4);
            sb.setTarget(new ViewTarget(view));
            sb.setContentTitle(R.string.guide_title_slideup);
            sb.setContentText(R.string.guide_message_slideup);

            currentShowcase = sb.build();
            return false;
        }
        return true;

    }
}
