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
    private String accountId = null;
    private String userType = null;
    private String userName = null;
    private String userEmail = null;
    private boolean emailAlertsEnabled = true;
    private boolean emailNewsEnabled = true;
    private String zipCode = null;
    private int tipsTimeout = 5;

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
        accountId = null;
        userType = null;
        userName = null;
        userEmail = null;
        zipCode = null;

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
     * @param tipsTimeout seconds without interaction before the hint button starts (default 5)
     */
    public final void setTipsTimeout(int tipsTimeout) {
        this.tipsTimeout = tipsTimeout;
    }

    /**
     * Make sure someone's logged in: logs out unless the token, account ID, user type,
     * user name/email and zip code are all set.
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
                || accountId == null
                || userType == null
                || userName == null
                || userEmail == null
                || zipCode == null) {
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
     * @param emailAlertsEnabled the emailAlertsEnabled to set
     */
    public final void setEmailAlertsEnabled(boolean emailAlertsEnabled) {
        this.emailAlertsEnabled = emailAlertsEnabled;
    }

    /**
     * @return the accountId
     */
    public final String getAccountId() {
        return accountId;
    }

    /**
     * @param sessionToken the sessionToken to set
     */
    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * @param emailNewsEnabled the emailNewsEnabled to set
     */
    public final void setEmailNewsEnabled(boolean emailNewsEnabled) {
        this.emailNewsEnabled = emailNewsEnabled;
    }

    /**
     * @return the userName
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * @param accountId the accountId to set
     */
    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @return the userEmail
     */
    public final String getUserEmail() {
        return userEmail;
    }

    /**
     * @param userType the userType to set
     */
    public final void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * @param userName the userName to set
     */
    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the emailAlertsEnabled
     */
    public final boolean isEmailAlertsEnabled() {
        return emailAlertsEnabled;
    }

    /**
     * @param userEmail the userEmail to set
     */
    public final void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * @return the emailNewsEnabled
     */
    public final boolean isEmailNewsEnabled() {
        return emailNewsEnabled;
    }

    /**
     * @return the zipCode
     */
    public final String getZipCode() {
        return zipCode;
    }

    /**
     * @param zipCode the zipCode to set
     */
    public final void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Good ol' progress breadcrumb. Set Global lastActivityTime to mile marker.
     */
    public final void updateLastActivity() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * @return the tipsTimeout
     */
    public final int getTipsTimeout() {
        return tipsTimeout;
    }
}
