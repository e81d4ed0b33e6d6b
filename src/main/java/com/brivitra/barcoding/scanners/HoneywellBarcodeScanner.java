/*
 * Integrated scanner driven through the ScanEngine API. initialize asks ScannerManager to create a
 * manager asynchronously. In that callback it creates the engine, attaches a listener that posts
 * each decoded barcode through postBarcodeToMainThread, enables extra symbologies, and only then
 * reports success or failure. The foreground and background hooks claim and release the engine
 * around app visibility and switch the trigger mode each time. Every hook checks for a null
 * engine, since the engine is unset until creation finishes and is cleared after an unexpected
 * exception.
 */
package com.brivitra.barcoding.scanners;

import android.content.Context;
import android.os.Build;

import com.brivitra.barcoding.Device;

import app.honeywell.scanner.BarcodeFailureEvent;
import app.honeywell.scanner.BarcodeReadEvent;
import app.honeywell.scanner.ScanEngine;
import app.honeywell.scanner.ScannerCreationException;
import app.honeywell.scanner.ScannerManager;
import app.honeywell.scanner.ScannerNotClaimedException;
import app.honeywell.scanner.ScannerUnavailableException;
import app.honeywell.scanner.UnsupportedPropertyException;

public class HoneywellBarcodeScanner extends BarcodeScanner
{

    private static final String SCANNER_NAME = Device.Vendor.Honeywell.getVendorName();

    private ScanEngine _scanner;

    public HoneywellBarcodeScanner()
    {
    }

    /**
     * All properties are set in one try block, so the first UnsupportedPropertyException skips
     * every property after it, while those set earlier stay set.
     */
    private void enableExtraBarcodeTypes()
    {
        try {
            _scanner.setBooleanProperty("DEC_PDF417_ENABLED", true);
            _scanner.setBooleanProperty("DEC_QR_ENABLED", true);
            _scanner.setBooleanProperty("DEC_CODE93_ENABLED", true);
            _scanner.setBooleanProperty("DEC_EAN8_ENABLED", true);
            _scanner.setBooleanProperty("DEC_EAN8_CHECK_DIGIT_TRANSMIT", true);
            _scanner.setBooleanProperty("DEC_CODABAR_START_STOP_TRANSMIT", true);
            _scanner.setBooleanProperty("DEC_RSS_14_ENABLED", true);
            _scanner.setBooleanProperty("DEC_RSS_LIMITED_ENABLED", true);
            _scanner.setBooleanProperty("DEC_RSS_EXPANDED_ENABLED", true);
            _scanner.setBooleanProperty("DEC_UPCA_CHECK_DIGIT_TRANSMIT", true);
            _scanner.setBooleanProperty("DEC_UPCE0_ENABLED",	true);
            _scanner.setBooleanProperty("DEC_UPCE1_ENABLED", true);
            _scanner.setBooleanProperty("DEC_UPCE_NUMBER_SYSTEM_TRANSMIT", false);
        }
        catch(UnsupportedPropertyException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isConnected()
    {
        return Build.BRAND.toUpperCase().contains(SCANNER_NAME.toUpperCase());
    }

    @Override
    public void appEnteringBackground()
    {
        // Nothing happens if the engine was never created or has been cleared.
        if(_scanner != null)
        {
            try
            {
                _scanner.setStringProperty("TRIG_CONTROL_MODE", "disable");
            }
            catch(UnsupportedPropertyException ex)
            {
                ex.printStackTrace();
            }
            catch(Exception ex)
            {
                _scanner = null;
                ex.printStackTrace();
            }

            // release on background
            if(_scanner != null)
                _scanner.release();
        }
    }

    @Override
    public void appEnteringForeground()
    {
        // Claims the engine, keeps it inactive and hands the trigger to automatic control. An
        // exception from the listed ScanEngine types leaves the engine in place for the next
        // attempt, while any other exception discards it.
        if(_scanner != null)
        {
            try
            {
                _scanner.claim();
                _scanner.setActive(false);
                _scanner.setStringProperty("TRIG_CONTROL_MODE", "autoControl");
            }
            catch(ScannerUnavailableException | ScannerNotClaimedException | UnsupportedPropertyException ex)
            {
                ex.printStackTrace();
            }
            catch(Exception ex)
            {
                _scanner = null;
                ex.printStackTrace();
            }
        }
    }

    @Override
    public String getScannerName()
    {
        return SCANNER_NAME;
    }

    @Override
    public BarcodeScanner.ScannerType getScannerType()
    {
        return ScannerType.Integrated;
    }

    @Override
    public boolean initialize(final Context context, final ScannerInitialized scannerInitializedCallback)
    {
        // Returns true before creation finishes; the real outcome arrives later through the
        // callback, which reports false if createScanner throws.
        super.initialize(context, scannerInitializedCallback);

        ScannerManager.create(context, new ScannerManager.CreatedCallback()
        {
            @Override
            public void onCreated(ScannerManager scannerManager)
            {
                try
                {
                    _scanner = scannerManager.createScanner();
                }
                catch (ScannerCreationException ex)
                {
                    scannerInitializedCallback.initialized(false);
                    return;
                }

                _scanner.addBarcodeListener(new ScanEngine.BarcodeListener()
                {
                    @Override
                    public void onBarcodeEvent(final BarcodeReadEvent event)
                    {
                        // Posting through the handler runs barcodeReceived on the scanner's
                        // handler thread rather than on the thread that delivers the event.
                        postBarcodeToMainThread(false, event.getBarcodeData());
                    }

                    // Failed reads are ignored.
                    @Override
                    public void onFailureEvent(BarcodeFailureEvent event) {

                    }
                });

                // Symbologies are enabled before success is reported, so the caller receives an
                // engine that is already configured.
                enableExtraBarcodeTypes();

                scannerInitializedCallback.initialized(true);
            }
        });

        return true;
    }
}
