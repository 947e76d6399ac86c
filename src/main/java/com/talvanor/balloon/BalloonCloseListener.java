/*
 * Hides a balloon's inner container when its close image is clicked; bindItem shows the container
 * again on the next tap.
 */
package com.talvanor.balloon;

import android.view.View;

final class BalloonCloseListener implements View.OnClickListener {
    private BalloonView balloon;

    BalloonCloseListener(BalloonView balloon) {
        this.balloon = balloon;
    }

    @Override
    public final void onClick(View v) {
        balloon.container.setVisibility(View.GONE);
    }
}
