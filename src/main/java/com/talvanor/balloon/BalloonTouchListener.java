/*
 * Gives a balloon pressed feedback and reports taps. On finger-down it puts the balloon background
 * into the pressed state, and on finger-up it clears that state and calls onBalloonTap with the
 * stored item index. It returns false for any other action.
 */
package com.talvanor.balloon;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.talvanor.R;

final class BalloonTouchListener implements View.OnTouchListener {
    private final int itemIndex;
    private BalloonItemizedOverlay overlay;

    BalloonTouchListener(BalloonItemizedOverlay overlay, int itemIndex) {
        this.overlay = overlay;
        this.itemIndex = itemIndex;
    }

    @Override
    public final boolean onTouch(View balloonV, MotionEvent event) {
        // The listener sits on the inner layout, so the main layout's background is found through
        // its parent.
        View lv = (View) balloonV.getParent();
        boolean handled = true;
        Drawable background = lv.findViewById(R.id.balloon_main_layout).getBackground();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // setState returns true only when the drawable's look changed, so it is redrawn only
            // then.
            if (background.setState(new int[]{android.R.attr.state_pressed})) {
                background.invalidateSelf();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (background.setState(new int[]{})) {
                background.invalidateSelf();
            }

            overlay.onBalloonTap(itemIndex);
        } else {
            handled = false;
        }
        return handled;
    }
}
