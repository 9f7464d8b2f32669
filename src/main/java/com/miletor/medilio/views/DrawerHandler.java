/*
 * Runs the drawer's animation step on the handler's thread when a MSG_ANIMATE message arrives;
 * every other message code is ignored.
 */
package com.miletor.medilio.views;

import android.os.Handler;
import android.os.Message;

class DrawerHandler extends Handler {
    final MultipleOrientationSlidingDrawer drawer;

    DrawerHandler(MultipleOrientationSlidingDrawer drawer) {
        super();
        this.drawer = drawer;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

        case MultipleOrientationSlidingDrawer.MSG_ANIMATE:
            drawer.doAnimation();
            break;

        default:
            break;
        }
    }
}
