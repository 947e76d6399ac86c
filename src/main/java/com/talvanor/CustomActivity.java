/*
 * Base class for the app's plain screens. It keeps a modal "busy" dialog alive across rotation and
 * process restarts, and ties each screen into the session held by CustomApplication.
 * showAsyncDialog and dismissAsyncDialog set inAsync and dialogId, and onSaveInstanceState writes
 * both to the bundle. onCreate or onRestoreInstanceState read them back, and onResume shows the
 * dialog again if it was still open. onResume also starts a one-second CustomActivityPoller loop
 * that onPause stops, and each user touch refreshes the idle clock that the loop checks.
 */
package com.talvanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvanor.net.ApiRequest;

public abstract class CustomActivity extends Activity {

	private boolean inAsync = false;
	public ApiRequest apiCall;
	public int dialogId = -1;
	
	Handler handler = new Handler();
	Runnable pollTask = new CustomActivityPoller(this);
	
	/**
	 * The layout must contain a TextView with id top_bar_title, so call this after setContentView;
	 * title is a string resource id.
	 */
	public final void setTopBarTitle(int title) {
    	TextView v = (TextView) this.findViewById(R.id.top_bar_title);
    	v.setText(title);
    	HintHelper.attach(v, this);
    }
	
	protected final void dismissAsyncDialog() {
		inAsync = false;
		this.dismissDialog(dialogId);
	}
	
	public final void showAsyncDialog(int id) {
		// The id is stored before showDialog so that a save happening while the dialog is up
		// records the right id.
		dialogId = id;
		inAsync = true;
		this.showDialog(dialogId);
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
		// Dialog 11235 is a non-cancelable network error alert; neither button has a listener, so
		// a press only closes it.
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
		// Stops the poll loop while the screen is hidden; onResume posts it again.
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
		// Shows again a dialog that was open when the screen was torn down, for example by
		// rotation.
		if(inAsync) {
			this.showDialog(dialogId);
		}
		super.onResume();
	}
	
	public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putBoolean("is_in_async", inAsync);
    	outState.putInt("current_dialog", dialogId);
    }
	
	/**
	 * Stamps the time that checkSession compares against its ten-minute limit.
	 */
	public void onUserInteraction() {
		((CustomApplication) this.getApplication()).updateLastActivity();
	}
}
