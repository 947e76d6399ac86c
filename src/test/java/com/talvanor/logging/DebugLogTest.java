/*
 * Checks that when the application's manifest metadata exists but has no debug_logging entry, both
 * the verbose and the debug helpers of DebugLog stay silent.
 */
package com.talvanor.logging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The debug_logging switch that every screen's logging goes through. */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void metaDataWithoutTheSwitchLogsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty Bundle makes the switch absent while the metadata itself is present, which is a
        // different case from null metadata.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = new Bundle();
        DebugLog.logVerbose(getClass(), app, "verbose");
        DebugLog.logDebug(getClass(), app, "debug");
        // The tag checked is this class's simple name, which is what getClass() above passes.
        assertTrue(ShadowLog.getLogsForTag("DebugLogTest").isEmpty());
    }
}
