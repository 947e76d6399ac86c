/*
 * Reposts itself on the activity's handler every 1000 ms and has CustomApplication.checkSession
 * log out a screen left idle for ten minutes.
 */
package com.talvanor;

final class CustomActivityPoller implements Runnable {
    private CustomActivity activity;

    CustomActivityPoller(CustomActivity sourceActivity) {
        activity = sourceActivity;
    }

    @Override
    public final void run() {
        // Rescheduling first keeps the loop running whatever checkSession does.
        activity.handler.postDelayed(activity.pollTask, 1000);

        //log out if the session has timed out
        ((CustomApplication) activity.getApplication()).checkSession(activity, false);
    }
}
