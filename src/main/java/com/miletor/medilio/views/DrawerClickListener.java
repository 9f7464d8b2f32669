/*
 * Toggles the drawer on a click unless the drawer is locked, animating the toggle only when its
 * animateOnClick flag is set.
 */
package com.miletor.medilio.views;

import android.view.View;

 class DrawerClickListener implements View.OnClickListener {
 final MultipleOrientationSlidingDrawer drawer;
 DrawerClickListener(MultipleOrientationSlidingDrawer drawer) {
        this.drawer = drawer;
    }
    public void onClick(View v) {
        if (!drawer.locked) {
            if (drawer.animateOnClick) {
                drawer.animateToggle();
            } else {
                drawer.toggle();
            }
        }
    }
}
