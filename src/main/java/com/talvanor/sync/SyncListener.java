/*
 * Callback told whether a partner sync run succeeded.
 */
package com.talvanor.sync;

public interface SyncListener {

	public void onSyncComplete(Boolean success);

}
