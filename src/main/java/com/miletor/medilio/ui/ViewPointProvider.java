/*
 * Showcase target at the right edge of a view, halfway down, in window coordinates.
 */
package com.miletor.medilio.ui;

import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;

final class ViewPointProvider implements Target {
    final View view;

    ViewPointProvider(View view) {
        this.view = view;
    }

    @Override
    public Point getPoint() {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // For example, a view at (40, 200) in the window that is 100 wide and 50 high gives the
        // point (140, 225).
        int x = loc[0] + view.getWidth();
        int y = loc[1] + view.getHeight() / 2;
        return new Point(x, y);
    }
}
