/*
 * Base class for map screens built on the Google Maps MapActivity, with the same dialog and
 * session handling as the other bases. inAsync and dialogId record an open dialog; they are saved
 * to the bundle, read back in onCreate or onRestoreInstanceState, and shown again by
 * showPendingDialog in onResume. onResume also starts a one-second CustomMapActivityPoller loop
 * and checks the login, onPause stops the loop, and user touches refresh the idle clock.
 */
package com.talvanor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.maps.MapActivity;
import com.talvanor.net.ApiRequest;

public class CustomMapActivity extends MapActivity {
	
	private boolean inAsync = false;
	public ApiRequest apiCall;
	public int dialogId = -1;
	
	Handler handler = new Handler();
	Runnable pollTask = new CustomMapActivityPoller(this);
	
	/**
	 * Shows the dialog again only if an async call was marked as running when the screen was saved
	 * or paused.
	 */
	protected final void showPendingDialog() {
		if(inAsync) {
			this.showDialog(dialogId);
		}
	}
	
	public final void showAsyncDialog(int id) {
		dialogId = id;
		inAsync = true;
		this.showDialog(dialogId);
	}
	
	public final void dismissAsyncDialog() {
		// The flag is cleared first so a later resume does not reopen the dialog; Android's
		// dismissDialog throws IllegalArgumentException if dialogId was never shown through
		// showDialog.
		inAsync = false;
		this.dismissDialog(dialogId);
	}
	
	protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      //This is for restoring UI state
      if(savedInstanceState != null) {
    	// Bundle.getBoolean gives false and getInt gives 0 when a key is absent.
    	inAsync = savedInstanceState.getBoolean("is_in_async");
    	dialogId = savedInstanceState.getInt("current_dialog");
      }
      ((CustomApplication) this.getApplication()).registerContext(this.getClass().getCanonicalName(), this);
    }
    
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		// Dialog 11235 is a non-cancelable network error alert; its buttons have no listeners, so
		// either one only closes it.
		case 11235:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Network Error...");
			builder.setMessage("There was a problem talking to the Sample Rewards servers.");
			builder.setCancelable(false);
			builder.setPositiveButton("Retry", null);
			builder.setNegativeButton("Cancel", null);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	protected void onPause() {
		// Stops the session poll while the map is hidden; onResume starts it again.
		handler.removeCallbacks(pollTask);
		super.onPause();
	}
	
	public void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
    	inAsync = inState.getBoolean("is_in_async");
    	dialogId = inState.getInt("current_dialog");
    }
    
	protected void onResume() {
		handler.post(pollTask);
		((CustomApplication) this.getApplication()).requireLogin(this);
		showPendingDialog();
		super.onResume();
	}
	
	/**
	 * MapActivity requires this method; returning false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
        return false;
    }
	
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("is_in_async", inAsync);
    	outState.putInt("current_dialog", dialogId);
    }
	
	/**
	 * Stamps the time that checkSession measures its ten-minute idle limit from.
	 */
	public void onUserInteraction() {
		((CustomApplication) this.getApplication()).updateLastActivity();
	}
}
