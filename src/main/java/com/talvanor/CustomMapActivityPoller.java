/*
 * Reposts itself every 1000 ms on the map activity's handler and has
 * CustomApplication.checkSession log out after ten idle minutes.
 */
package com.talvanor;

final class CustomMapActivityPoller implements Runnable {
    private CustomMapActivity activity;

    CustomMapActivityPoller(CustomMapActivity sourceActivity) {
        activity = sourceActivity;
    }

    @Override
    public final void run() {
        // Rescheduling comes first, so the loop runs until onPause removes it.
        activity.handler.postDelayed(activity.pollTask, 1000);

        //log out if the session has timed out
        ((CustomApplication) activity.getApplication()).checkSession(activity, false);
    }
}
