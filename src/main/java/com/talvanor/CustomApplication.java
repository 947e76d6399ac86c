package com.talvanor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvanor.activities.AccountCreate;
import com.talvanor.activities.AccountLogin;
import com.talvanor.activities.Splash;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Holds session credentials in memory only; process death clears them, and requireLogin then logs
 * the user out.
 */
public class CustomApplication extends Application {

    /**
     * Map of name-based context strings and their associated, weakly referenced
     * Context objects.
     */
    private HashMap activityContexts = new HashMap();

    /**
     * Session
     */
    private String sessionToken = null;
    private String accountEmail = null;
    private String accountPassword = null;
    private String recipientName = null;
    private String recipientEmail = null;
    private boolean promptEnabled = true;
    private boolean notificationsEnabled = true;
    private String memberId = null;
    private int maxRetries = 5;

    /**
     * -1 is older than any cutoff, so checkSession logs out before updateLastActivity has first
     * run.
     */
    private long lastActivityTime = -1;

    /**
     * Kick logged-out users out of the app, remove stored session information.
     */
    private void logout() {
        //kill the session
        sessionToken = null;
        accountEmail = null;
        accountPassword = null;
        recipientName = null;
        recipientEmail = null;
        memberId = null;

        //redirect to login screen
        Intent intent = new Intent(this, AccountLogin.class);
        // NEW_TASK is needed because this starts an activity from the Application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Find and return a cached Context reference registered under the given name.
     *
     * @param activityName Class name of desired Activity Context.
     * @return Context of desired Activity, or null if none is registered or it was collected.
     */
    public final synchronized Context findContext(String activityName) {
        WeakReference remote = (WeakReference) activityContexts.get(activityName);
        if (remote == null) {
            return null;
        } else {
            // The referent may already be collected, so null is possible even for a registered
            // name.
            return (Context) remote.get();
        }
    }

    /**
     * @return the sessionToken
     */
    public final String getSessionToken() {
        return sessionToken;
    }

    /**
     * @param maxRetries the number of retries (default 5)
     */
    public final void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Make sure someone's logged in: logs out unless the token, account email/password,
     * recipient name/email and member ID are all set.
     *
     * @param caller Calling Activity; login, account creation and splash screens are exempt.
     */
    public final void requireLogin(Activity caller) {
        // These screens create the session, so checking them would loop back to login.
        if (caller instanceof AccountCreate
                || caller instanceof AccountLogin
                || caller instanceof Splash) return;

        // Any one missing field is enough to log out; empty strings pass.
        if (sessionToken == null
                || accountEmail == null
                || accountPassword == null
                || recipientName == null
                || recipientEmail == null
                || memberId == null) {
            logout();
        }
    }

    /**
     * @param jerk <tt>true</tt> to forcefully <tt>logout()</tt>, otherwise inactivity timer
     *             is checked and session timed out after ten minutes without user interaction.
     * @see CustomActivity#pollTask
     */
    public final void checkSession(Activity caller, boolean jerk) {
        if (caller instanceof AccountCreate
                || caller instanceof AccountLogin
                || caller instanceof Splash) return;

        if (jerk) {
            logout();
            return;
        }

        // Cutoff is now minus 600000 ms; activity at 09:59 ago passes, at 10:01 ago logs out.
        long ten = System.currentTimeMillis() - (10 * 60 * 1000);
        if (lastActivityTime < ten) {
            logout();
        }
    }

    /**
     * Add your own Context to the global map for access later.
     *
     * @param name  Class name tag to label Context with. Generally calling Activity's class name.
     * @param which What to store, generally "this".
     */
    public final synchronized void registerContext(String name, Context which) {
        WeakReference remote = new WeakReference(which);
        activityContexts.put(name, remote);
    }

    /**
     * @param promptEnabled the promptEnabled to set
     */
    public final void setPromptEnabled(boolean promptEnabled) {
        this.promptEnabled = promptEnabled;
    }

    /**
     * @return the accountEmail
     */
    public final String getAccountEmail() {
        return accountEmail;
    }

    /**
     * @param sessionToken the sessionToken to set
     */
    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * @param notificationsEnabled the notificationsEnabled to set
     */
    public final void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    /**
     * @return the recipientName
     */
    public final String getRecipientName() {
        return recipientName;
    }

    /**
     * @param accountEmail the accountEmail to set
     */
    public final void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    /**
     * @return the recipientEmail
     */
    public final String getRecipientEmail() {
        return recipientEmail;
    }

    /**
     * @param accountPassword the accountPassword to set
     */
    public final void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    /**
     * @param recipientName the recipientName to set
     */
    public final void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    /**
     * @return the promptEnabled
     */
    public final boolean isPromptEnabled() {
        return promptEnabled;
    }

    /**
     * @param recipientEmail the recipientEmail to set
     */
    public final void setRecipientEmail(String recipientEmail) {
        this.recipientEmail = recipientEmail;
    }

    /**
     * @return the notificationsEnabled
     */
    public final boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    /**
     * @return the memberId
     */
    public final String getMemberId() {
        return memberId;
    }

    /**
     * @param memberId the memberId to set
     */
    public final void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Good ol' progress breadcrumb. Set Global lastActivityTime to mile marker.
     */
    public final void updateLastActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * @return the maxRetries
     */
    public final int getMaxRetries() {
        return maxRetries;
    }
}
