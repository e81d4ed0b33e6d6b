/*
 * Integrated scanner driven by a request-and-callback broadcast exchange. initialize registers one
 * receiver for three callback actions. appEnteringForeground broadcasts an open request tagged
 * with a sequence number and starts accepting callbacks. appEnteringBackground broadcasts a close
 * request carrying the handle captured from the open success reply and stops accepting callbacks.
 * Decoded data arrives as bytes, is turned into a string and passed to barcodeReceived; the
 * receiver stays registered throughout, and only the accepting flag gates it.
 */
package com.brivitra.barcoding.scanners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brivitra.barcoding.Device;

@SuppressWarnings("NullableProblems")
public class BluebirdBarcodeScanner extends BarcodeScanner
{

    private static final String SCANNER_NAME = Device.Vendor.Bluebird.getVendorName();

    private static final String ACTION_BARCODE_OPEN = "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN";
    private static final String ACTION_BARCODE_CLOSE = "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE";

    /**
     * Tags sent in the int extra of each request; a success callback echoes one back, and only a
     * match with the open tag is treated as the open reply.
     */
    private static final int SEQ_BARCODE_CLOSE = 4038775;
    private static final int SEQ_BARCODE_OPEN  = 8754219;

    private static final String ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS	= "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS";
    private static final String ACTION_BARCODE_CALLBACK_REQUEST_FAILED = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED";
    private static final String ACTION_BARCODE_CALLBACK_DECODING_DATA = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA";
    private static final String EXTRA_BARCODE_HANDLE = "EXTRA_HANDLE";
    private static final String EXTRA_START_STOP_INT_DATA = "EXTRA_INT_DATA3";
    private static final String EXTRA_BARCODE_BARCODE_DECODING_DATA	= "EXTRA_BARCODE_DECODING_DATA";

    /**
     * Handle returned by the open success callback and sent back with the close request; it stays
     * 0 until that reply arrives.
     */
    private int _barcodeHandle;
    /**
     * Set only by sendOpenIntent and cleared by sendCloseIntent, so callbacks that arrive before
     * the first foreground or after a background are ignored.
     */
    private boolean _isAcceptingScans;
    private BroadcastReceiver _broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Defaults to 0 when the extra is absent, which matches neither sequence tag.
            int sequenceNumber = intent.getIntExtra(EXTRA_START_STOP_INT_DATA, 0);

            if(action != null && _isAcceptingScans)
            {
                // The failed action is registered but has no case here, so it passes through the
                // switch with no effect; success replies carrying the close tag are ignored in the
                // same way.
                switch (action)
                {
                    case ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS:
                    {
                        if (sequenceNumber == SEQ_BARCODE_OPEN)
                        {
                            _barcodeHandle = intent.getIntExtra(EXTRA_BARCODE_HANDLE, 0);
                        }
                    }
                    break;
                    case ACTION_BARCODE_CALLBACK_DECODING_DATA:
                    {
                        byte[] barcode = intent.getByteArrayExtra(EXTRA_BARCODE_BARCODE_DECODING_DATA);
                        // The bytes are decoded with the platform default charset, and an empty
                        // result is not forwarded.
                        String barcodeString = new String(barcode);

                        if(!TextUtils.isEmpty(barcodeString))
                        {
                            barcodeReceived(barcodeString);
                        }
                    }
                    break;
                }
            }
        }
    };

    public BluebirdBarcodeScanner()
    {
    }

    @SuppressWarnings("SameReturnValue")
    public static boolean isConnected()
    {
        return Build.BRAND.toUpperCase().contains(SCANNER_NAME.toUpperCase());
    }

    private void sendCloseIntent()
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_BARCODE_CLOSE);
        intent.putExtra(EXTRA_BARCODE_HANDLE, _barcodeHandle);
        intent.putExtra(EXTRA_START_STOP_INT_DATA, SEQ_BARCODE_CLOSE);
        getContext().sendBroadcast(intent);
        // Scans stop being accepted as soon as the close request is sent, without waiting for a
        // reply.
        _isAcceptingScans = false;
    }

    private void sendOpenIntent()
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_BARCODE_OPEN);
        intent.putExtra(EXTRA_START_STOP_INT_DATA, SEQ_BARCODE_OPEN);
        getContext().sendBroadcast(intent);
        // Accepting starts immediately, so the receiver's gate does not drop the open success
        // reply that carries the handle.
        _isAcceptingScans = true;
    }

    @Override
    public void appEnteringBackground()
    {
        super.appEnteringBackground();
        sendCloseIntent();
    }

    @Override
    public void appEnteringForeground()
    {
        super.appEnteringForeground();
        sendOpenIntent();
    }

    @Override
    public String getScannerName()
    {
        return SCANNER_NAME;
    }

    @Override
    public ScannerType getScannerType()
    {
        return ScannerType.Integrated;
    }

    @Override
    public boolean initialize(Context context, ScannerInitialized isInitializedCallback)
    {
        // Registers the receiver and reports success synchronously. No open request is sent here,
        // so scanning starts only with the first appEnteringForeground.
        super.initialize(context, isInitializedCallback);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS);
        filter.addAction(ACTION_BARCODE_CALLBACK_REQUEST_FAILED);
        filter.addAction(ACTION_BARCODE_CALLBACK_DECODING_DATA);
        context.registerReceiver(_broadcastReceiver, filter);

        isInitializedCallback.initialized(true);

        return true;
    }

}
