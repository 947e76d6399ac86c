/*
 * Base class for the app's list screens. It carries the same dialog and session handling as
 * CustomActivity and also keeps the list's scroll position. showAsyncDialog and dismissAsyncDialog
 * track the open dialog in inAsync and dialogId. onPause and onSaveInstanceState record the first
 * visible row and its pixel offset, and onCreate or onRestoreInstanceState read them back.
 * onResume scrolls back to that row, starts the one-second CustomListActivityPoller loop, checks
 * login and shows any pending dialog; onPause stops the loop.
 */
package com.talvanor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvanor.net.ApiRequest;

public class CustomListActivity extends ListActivity {
	
	/**
	 * Both stay null until a saved state or a pause fills them, and onResume restores the scroll
	 * only when both are set.
	 */
	private Integer firstPosition = null;
	private Integer firstOffset = null;
	private boolean inAsync = false;
	public ApiRequest apiCall;
	public int dialogId = -1;
	
	Handler handler = new Handler();
	Runnable pollTask = new CustomListActivityPoller(this);
	
	/**
	 * Shows the dialog again only while an async call is marked as running.
	 */
	protected final void showPendingDialog() {
		if(inAsync) {
			this.showDialog(dialogId);
		}
	}
	
	public final void setTopBarTitle(int title) {
    	// The layout must contain a TextView with id top_bar_title; title is a string resource id.
    	TextView v = (TextView) this.findViewById(R.id.top_bar_title);
    	v.setText(title);
    	HintHelper.attach(v, this);
    }
	
	protected final void dismissAsyncDialog() {
		inAsync = false;
		this.dismissDialog(dialogId);
	}
	
	public final void showAsyncDialog(int id) {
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
    	inAsync = savedInstanceState.getBoolean("is_in_async");
    	dialogId = savedInstanceState.getInt("current_dialog");
      }
      
      //Preserve scroll position on UI rebuild
      if(savedInstanceState != null) {
    	  // A missing key reads as 0, which restores the list to its top.
    	  firstPosition = savedInstanceState.getInt("first_visible_position");
          firstOffset = savedInstanceState.getInt("first_visible_offset");
      }
      
      ((CustomApplication) this.getApplication()).registerContext(this.getClass().getCanonicalName(), this);
    }
    
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		// Dialog 11235 is a non-cancelable network error alert whose buttons have no listeners, so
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
		View v = this.getListView().getChildAt(0);
        // Takes the top edge of the first visible child, or 0 for an empty list. For example, if
        // row 12 is first with top -30, onResume calls setSelectionFromTop(12, -30) and row 12
        // sits 30 pixels above the list's top edge again.
        int top = (v == null) ? 0 : v.getTop();
        firstPosition = this.getListView().getFirstVisiblePosition();
        firstOffset = top;
		handler.removeCallbacks(pollTask);
		super.onPause();
	}
	
	/**
	 * Android runs this between onStart and onResume, so the dialog and scroll values are ready
	 * when onResume uses them.
	 */
	public void onRestoreInstanceState(Bundle inState) {
    	inAsync = inState.getBoolean("is_in_async");
    	dialogId = inState.getInt("current_dialog");
    	firstPosition = inState.getInt("first_visible_position");
        firstOffset = inState.getInt("first_visible_offset");
		super.onRestoreInstanceState(inState);
    }
    
    protected void onResume() {
    	if ( firstPosition != null && firstOffset != null) {
            this.getListView().setSelectionFromTop(firstPosition, firstOffset);
            // Asks the list to lay out again so the new selection position takes effect.
            this.getListView().requestLayout();
        }
    	handler.post(pollTask);
		((CustomApplication) this.getApplication()).requireLogin(this);
		showPendingDialog();
		super.onResume();
	}
    
    public void onSaveInstanceState(Bundle outState) {
    	outState.putBoolean("is_in_async", inAsync);
    	outState.putInt("current_dialog", dialogId);
    	// Uses the same capture as onPause, so a recreated screen reopens at the same scroll
    	// point.
    	View v = this.getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        outState.putInt("first_visible_position", this.getListView().getFirstVisiblePosition());
        outState.putInt("first_visible_offset", top);
    	super.onSaveInstanceState(outState);
    }
    
    public void onUserInteraction() {
		((CustomApplication) this.getApplication()).updateLastActivity();
	}
}
