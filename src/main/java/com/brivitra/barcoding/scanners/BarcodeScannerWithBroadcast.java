/*
 * Scanner that receives barcodes as broadcast intents. initialize builds one receiver and filter
 * from the overridable action, category and key getters. Registration happens in
 * appEnteringForeground and is undone in appEnteringBackground. Subclasses adapt it to a device by
 * overriding those getters and the configure and disconnect hooks, while the registered flag keeps
 * register and unregister calls paired.
 */
package com.brivitra.barcoding.scanners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class BarcodeScannerWithBroadcast extends BarcodeScanner
{
    private static final String INTENT_ACTION = "com.brivitra.barcoding.intent.scannerAction";
    private static final String INTENT_CATEGORY = "com.brivitra.barcoding.intent.scannerCategory";
    private static final String INTENT_BARCODE_KEY = "com.brivitra.barcoding.intent.scannerKey";

    private IntentFilter _intentFilter;
    private BroadcastReceiver _receiver;

    private boolean _broadcastReceiverRegistered;

    protected BarcodeScannerWithBroadcast()
    {
        super();
    }

    protected String getIntentAction()
    {
        return INTENT_ACTION;
    }

    protected String getIntentCategory()
    {
        return INTENT_CATEGORY;
    }

    @SuppressWarnings("WeakerAccess")
    protected String getIntentBarcodeKey()
    {
        return INTENT_BARCODE_KEY;
    }

    /**
     * The flag prevents registering twice and prevents unregistering a receiver that is not
     * registered, which the platform rejects with an exception.
     */
    private void startReceiver()
    {
        if(!_broadcastReceiverRegistered)
        {
            getContext().registerReceiver(_receiver, _intentFilter);
            _broadcastReceiverRegistered = true;
        }
    }

    private void stopReceiver()
    {
        if(_broadcastReceiverRegistered)
        {
            getContext().unregisterReceiver(_receiver);
            _broadcastReceiverRegistered = false;
        }
    }

    protected void configureScanner() {}

    protected void disconnectFromScanner() {}

    /**
     * Hides the base check and always reports true.
     */
    public static boolean isConnected()
    {
        return true;
    }

    @Override
    public BarcodeScanner.ScannerType getScannerType()
    {
        return ScannerType.Integrated;
    }

    @Override
    public boolean initialize(Context context, ScannerInitialized isInitializedCallback)
    {
        super.initialize(context, isInitializedCallback);

        // The receiver and filter are built only on the first call, so later calls keep the
        // original filter. The getters are read once here, and nothing is registered yet.
        if(_receiver == null)
        {
            _receiver = new BarcodeScannerBroadcastReceiver(this, getIntentBarcodeKey());
            _intentFilter = new IntentFilter();
            _intentFilter.addAction(getIntentAction());

            String intentCategory = getIntentCategory();
            // A null or empty category, which some subclasses return, leaves the filter with the
            // action only.
            if(intentCategory != null && !intentCategory.isEmpty())
            {
                _intentFilter.addCategory(intentCategory);
            }
        }

        return true;
    }

    @Override
    public void appEnteringBackground()
    {
        super.appEnteringBackground();

        // The receiver stops before the disconnect hook runs, so no broadcast is handled during
        // disconnection; the foreground path does the same two steps in reverse order.
        stopReceiver();
        disconnectFromScanner();
    }

    @Override
    public void appEnteringForeground()
    {
        super.appEnteringForeground();

        startReceiver();
        configureScanner();
    }
}
