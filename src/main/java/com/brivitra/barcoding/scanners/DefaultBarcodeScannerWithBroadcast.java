/*
 * Fallback broadcast scanner for testing, enabled only in demo mode or with a demo key; it uses
 * the parent's default intent action, category and key and reports an Unknown type.
 */
package com.brivitra.barcoding.scanners;

import android.content.Context;

import app.platform.Platform2;

public class DefaultBarcodeScannerWithBroadcast extends BarcodeScannerWithBroadcast
{
    public static boolean isConnected()
    {
        return Platform2.getAppInfo().isDemoMode() || Platform2.getAppInfo().isDemoKey();
    }

    @Override
    public ScannerType getScannerType()
    {
        return ScannerType.Unknown;
    }

    @Override
    public String getScannerName()
    {
        return "Default Broadcast Receiver [testing]";
    }

    @Override
    public boolean initialize(Context context, ScannerInitialized isInitializedCallback)
    {
        boolean initialized = false;

        // The parent returns true, so the callback always receives true synchronously.
        if(super.initialize(context, isInitializedCallback))
        {
            initialized = true;
            isInitializedCallback.initialized(initialized);
        }

        return initialized;
    }

}
