package com.talvanor.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Logging helpers gated by the "debug_logging" application meta-data flag, read fresh on every
 * call.
 */
public final class DebugLog
{

    /**
     * Convenience method for wrapping a call to Log.v with a settings check.
     */
    public static void logVerbose(Class callingClass, Context context, String msg)
    {
        // Any failure below (missing meta-data, lookup error) leaves this default, so logging
        // stays off.
        String debugLogging = "off";
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            debugLogging = ai.metaData.getString("debug_logging");
        } catch (Exception e)
        {
            Log.e(callingClass.getSimpleName() + " - Log", "" + e.getMessage());
        }

        // Only the exact value "on" enables output; any other value, or none, skips it.
        if ("on".equals(debugLogging))
        {
            Log.v(callingClass.getSimpleName(), "" + msg);
        }
    }

    /**
     * Convenience method for wrapping a call to Log.d with a settings check.
     */
    public static void logDebug(Class callingClass, Context context, String msg)
    {
        String debugLogging = "off";
        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            debugLogging = ai.metaData.getString("debug_logging");
        } catch (Exception e)
        {
            Log.e(callingClass.getSimpleName() + " - Log", "" + e.getMessage());
        }

        if ("on".equals(debugLogging))
        {
            Log.d(callingClass.getSimpleName(), "" + msg);
        }
    }
}
