/*
 * Shared base for every scanner kind. It keeps the Context given to initialize, an enabled flag
 * toggled by start and stop, and a handler that moves decoded data onto the thread that built the
 * scanner. Subclasses deliver barcodes either directly through barcodeReceived or from another
 * thread through postBarcodeToMainThread, and both paths end in barcodeReceived. That method
 * forwards to BarcodeReader while scanning is enabled and shows a warning toast otherwise. The
 * lifecycle hooks and getters default to no-ops or null.
 */
package com.brivitra.barcoding.scanners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *
 * Base class for interacting with a barcode scanner.
 */

public abstract class BarcodeScanner
{

    public interface ScannerInitialized
    {
        void initialized(boolean didInitialize);

        void connectionClosedAbruptly();
    }

    public enum ScannerType
    {
        Unknown, Integrated, Camera
    }

    /**
     * The handler uses the no-argument Handler constructor, so it is bound to the Looper of the
     * thread that constructs the scanner. It holds the scanner weakly so queued messages do not
     * keep it alive, and it drops messages once the scanner is collected.
     */
    private static class MainThreadHandler extends Handler
    {
        static final int BARCODE_DATA = 10;
        static final int MULTIPLE_BARCODES = 20;
        private final WeakReference<BarcodeScanner> _scannerWeakReference;

        MainThreadHandler(BarcodeScanner scanner)
        {
            _scannerWeakReference = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            BarcodeScanner scanner = _scannerWeakReference.get();

            if (scanner == null)
            {
                return;
            }

            // Barcode messages carry the text in obj, and a non-String obj is ignored;
            // multiple-barcode messages carry no data and only show a toast.
            if (msg.what == BARCODE_DATA && msg.obj instanceof String)
            {
                scanner.barcodeReceived((String) msg.obj);
            }
            else if (msg.what == MULTIPLE_BARCODES)
            {
                Toast.makeText(scanner.getContext(), R.string.scanned_multiple_barcodes, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected Context _context;
    private ScannerType _currentScannerType;
    private boolean _isScanningEnabled;
    private Toast _scannerDisabledToast;

    private MainThreadHandler _mainThreadHandler = new MainThreadHandler(this);

    BarcodeScanner()
    {
    }

    protected Context getContext()
    {
        return _context;
    }

    public abstract ScannerType getScannerType();

    public HashMap<String, String> getDebugExtras()
    {
        return null;
    }

    /**
     * The base only stores the context and reports false; subclasses call this first and then
     * decide their own result and when to fire the callback.
     */
    public boolean initialize(Context context, ScannerInitialized isInitializedCallback)
    {
        _context = context;
        return false;
    }

    public void start()
    {
        _isScanningEnabled = true;
    }

    public void stop()
    {
        _isScanningEnabled = false;
    }

    public String getScannerName()
    {
        return null;
    }

    /**
     * Any earlier disabled warning is cancelled first, so repeated scans while stopped replace the
     * toast instead of stacking toasts.
     */
    protected final void barcodeReceived(String barcode)
    {
        if(_scannerDisabledToast != null)
        {
            _scannerDisabledToast.cancel();
            _scannerDisabledToast = null;
        }

        if (_isScanningEnabled)
        {
            BarcodeReader.barcodeReceived(barcode);
        }
        else
        {
            _scannerDisabledToast = Toast.makeText(getContext(),
                    getContext().getString(R.string.barcode_reader_disabled_warning), Toast.LENGTH_LONG);
            _scannerDisabledToast.show();
        }
    }

    public void appEnteringBackground()
    {
    }

    public void appEnteringForeground()
    {
    }

    /**
     * This is static, so subclasses hide it rather than override it; callers must invoke it on the
     * concrete class to get that scanner's check.
     */
    public static boolean isConnected()
    {
        return false;
    }

    /**
     * When isMultiple is true the barcode argument is not sent, and only the multiple-barcodes
     * toast appears.
     */
    final void postBarcodeToMainThread(boolean isMultiple, String barcode)
    {
        if (isMultiple)
        {
            _mainThreadHandler.obtainMessage(MainThreadHandler.MULTIPLE_BARCODES).sendToTarget();
        }
        else
        {
            _mainThreadHandler.obtainMessage(MainThreadHandler.BARCODE_DATA, barcode).sendToTarget();
        }
    }
}
