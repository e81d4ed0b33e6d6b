/*
 * Routes scans from whichever scanner the device offers to one listener, through a single shared
 * instance behind static entry points. A start probes candidate scanners in a fixed order and
 * initializes the first one found. When initialization reports success, the scanner is enabled
 * with the listener. A failure or dropped connection goes through retry, which probes again from
 * the next candidate or, within a retry budget, the same one. Scanned text has its control
 * characters escaped and reaches the listener only while the reader is enabled. Camera scanning is
 * a separate gate whose changes discard a camera or broadcast scanner so the next start re-probes.
 */
package com.brivitra.barcoding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.android.DeviceInfo;
import com.brivitra.barcoding.scanners.AscomBarcodeScanner;
import com.brivitra.barcoding.scanners.BarcodeScanner;
import com.brivitra.barcoding.scanners.BluebirdBarcodeScanner;
import com.brivitra.barcoding.scanners.CameraBarcodeScanner;
import com.brivitra.barcoding.scanners.CiscoBarcodeScanner;
import com.brivitra.barcoding.scanners.CortexCameraBarcodeScanner;
import com.brivitra.barcoding.scanners.DatalogicBarcodeScanner;
import com.brivitra.barcoding.scanners.DefaultBarcodeScannerWithBroadcast;
import com.brivitra.barcoding.scanners.HoneywellBarcodeScanner;
import com.brivitra.barcoding.scanners.NeusoftBarcodeScanner;
import com.brivitra.barcoding.scanners.ScanditCameraBarcodeScanner;
import com.brivitra.barcoding.scanners.SpectralinkBarcodeScanner;
import com.brivitra.barcoding.scanners.UnitechBarcodeScanner;
import com.brivitra.barcoding.scanners.ZebraDatawedgeScanner;

import com.brivitra.communication.ClientType;

import app.platform.Platform2;

import java.util.Date;
import java.util.HashMap;

public class BarcodeReader
{
    private static final String DEBUG_TAG = "BarcodeReader";

    // Static fields
    private static BarcodeReader _sharedReader = new BarcodeReader();
    /**
     * Customer ID that tryEnablingCameraScanning accepts with an empty decoder key, but only on a
     * debug build.
     */
    public static final String DEFAULT_REVOR_CID = "RevorTest01";

    // Constants
    private static final int RETRY_THRESHOLD = 10;
    /**
     * Length of the window in connectionClosedAbruptly; inside one window up to RETRY_THRESHOLD
     * drops re-probe the same scanner before the probe moves on.
     */
    private static final int RETRY_THRESHOLD_PERIOD_MILLISECONDS = 600000; // 60000 * 10 = 10 minutes

    // Fields
    private BarcodeScanInterface _barcodeScanInterface;

    /**
     * Epoch milliseconds at which the current retry window began; only read while _retryCount is
     * above zero.
     */
    private long _startInstant;
    /**
     * Abrupt disconnects counted in the current window; restarted when a drop arrives with the
     * count at zero or after the window has passed.
     */
    private int _retryCount;

    private Context _context;
    /**
     * Slot of the last candidate tried in getScannerInstance; the next probe starts at this value
     * plus one, so 0 means start from slot 1.
     */
    private int _scannerNumber = 0;
    /**
     * True from a successful enableReader until the next disableReader or retry; gates scanner
     * start and stop calls and delivery of barcodes to the listener.
     */
    private boolean _readerEnabled;
    /**
     * Created and registered once, on the first start that has no scanner, so later starts add no
     * duplicate receivers.
     */
    private BroadcastReceiver _backgroundForegroundBroadcastReceiver;

    /**
     * Kept across a stop so the next start reuses it without probing; cleared by retry,
     * licenseActivationFailed and the reset of camera or broadcast scanners.
     */
    private BarcodeScanner _scanner = null;

    // Camera scanning fields
    private boolean _allowCameraScanning;
    /**
     * Only recorded and reported back; whether the camera slot is probed is decided by
     * _allowCameraScanning.
     */
    private boolean _selectedEnvironmentAllowsCameraScanning;
    /**
     * Camera decoder configuration read by probe slot 9; set by tryEnablingCameraScanning and
     * reset to empty when camera scanning is turned off.
     */
    private BarcodeSettings _barcodeSettings;

    /**
     * Private so _sharedReader is the only instance; settings start with decoder type Unknown
     * until configured.
     */
    private BarcodeReader()
    {
        _barcodeSettings = BarcodeSettings.emptyBarcodeSettings();
    }

    /**
     * Scanners hand decoded text to this method; filtering and delivery happen in processBarcode.
     */
    public static void barcodeReceived(String barcode)
    {
        _sharedReader.processBarcode(barcode);
    }

    /**
     * Only camera and default broadcast scanners are discarded; a vendor hardware scanner stays in
     * place. Setting _scannerNumber to 0 makes the next start probe from slot 1 again.
     */
    private static void checkAndResetScannerState()
    {
        if (_sharedReader._scanner instanceof CameraBarcodeScanner
            || _sharedReader._scanner instanceof DefaultBarcodeScannerWithBroadcast)
        {
            // Re-initialize the scanner the next time we try to enable
            _sharedReader.stopReader();
            _sharedReader._scannerNumber = 0;
            _sharedReader._scanner = null;
            // setAllowCameraScanning writes its own value back after this call, so this true
            // persists only when reached from setDemoVendor.
            _sharedReader._allowCameraScanning = true;
        }
    }

    /**
     * Null when there is no scanner or the current one is not camera based.
     */
    public static CameraBarcodeScanner currentCameraScanner()
    {
        if (_sharedReader._scanner instanceof CameraBarcodeScanner)
        {
            return (CameraBarcodeScanner) _sharedReader._scanner;
        }
        return null;
    }

    /**
     * Stops the scanner only if it was running but always clears the listener, so later barcodes
     * are dropped; the scanner object stays for reuse.
     */
    private void disableReader()
    {
        Platform2.logDebug(DEBUG_TAG, "Disabled barcode reader.");
        if (_scanner != null && _readerEnabled)
        {
            _scanner.stop();
        }

        _readerEnabled = false;
        _barcodeScanInterface = null;
    }

    public static boolean doesSelectedEnvironmentAllowCameraScanning()
    {
        return _sharedReader._selectedEnvironmentAllowsCameraScanning;
    }

    /**
     * Does nothing when already enabled or when no scanner exists, so a new listener passed
     * without an intervening stop does not replace the old one. The log line is written in every
     * case.
     */
    private void enableReader(BarcodeScanInterface listener)
    {
        Platform2.logDebug(DEBUG_TAG, "Enabled barcode reader.");
        if (!_readerEnabled && _scanner != null)
        {
            _scanner.start();
            _readerEnabled = true;
            _barcodeScanInterface = listener;

            // Now show the user a button allowing them to engage camera scanning
            if (_scanner instanceof CameraBarcodeScanner && listener instanceof CameraBarcodeScanInterface)
            {
                ((CameraBarcodeScanInterface) listener).showCameraScanningButton();
            }
        }
    }

    /**
     * Forwards the app lifecycle change to the current scanner; without a scanner nothing happens.
     */
    private void enterBackground()
    {
        if (_scanner != null)
        {
            _scanner.appEnteringBackground();
        }
    }

    private void enterForeground()
    {
        if (_scanner != null)
        {
            _scanner.appEnteringForeground();
        }
    }

    /**
     * Leaves _scannerNumber alone, so the retry probes the next slot rather than the one that
     * failed. Zebra failures are not logged as errors.
     */
    private void failedToInitialize(BarcodeScanInterface listener)
    {
        if (!(_scanner instanceof ZebraDatawedgeScanner))
        {
            Platform2.logError(DEBUG_TAG, "Scanner was connected but couldn't initialize.");
        }
        retry(listener);
    }

    public static BarcodeSettings getCurrentBarcodeSettings() { return _sharedReader._barcodeSettings; }

    /**
     * Null when no scanner has been chosen.
     */
    public static HashMap<String, String> getDebugExtras()
    {
        if (_sharedReader._scanner == null) return null;
        return _sharedReader._scanner.getDebugExtras();
    }

    /**
     * Probes slots starting just after _scannerNumber and returns the first candidate whose
     * connection check passes, leaving _scannerNumber on that slot. Example: from 0 on a device
     * where only the Bluebird check passes, slots 1 to 3 fail and slot 4 builds the scanner.
     * _scannerNumber stays 4, so a later retry starts at 5. The default slot resets the index to 0
     * and returns null when even the broadcast scanner is not connected.
     */
    private BarcodeScanner getScannerInstance()
    {
        BarcodeScanner scanner = null;
        while (scanner == null)
        {
            // Incrementing before the checks means each loop pass tries a new slot, so within one
            // call no slot is visited twice.
            int i = ++_scannerNumber;
            try
            {
                switch (i)
                {
                    case 1:
                        if (ZebraDatawedgeScanner.isConnected())
                        {
                            scanner = new ZebraDatawedgeScanner();
                        }
                        break;
                    case 2:
                        if (HoneywellBarcodeScanner.isConnected())
                        {
                            scanner = new HoneywellBarcodeScanner();
                        }
                        break;
                    case 3:
                        // Slot 3 covers two vendors; the Cisco check wins when both pass.
                        if (CiscoBarcodeScanner.isCiscoConnected())
                        {
                            scanner = new CiscoBarcodeScanner();
                        } else if (SpectralinkBarcodeScanner.isConnected())
                        {
                            scanner = new SpectralinkBarcodeScanner();
                        }
                        break;
                    case 4:
                        if (BluebirdBarcodeScanner.isConnected())
                        {
                            scanner = new BluebirdBarcodeScanner();
                        }
                        break;
                    case 5:
                        if (AscomBarcodeScanner.isConnected())
                        {
                            scanner = new AscomBarcodeScanner();
                        }
                        break;
                    case 6:
                        if (NeusoftBarcodeScanner.isConnected())
                        {
                            scanner = new NeusoftBarcodeScanner();
                        }
                        break;
                    case 7:
                        if (UnitechBarcodeScanner.isConnected())
                        {
                            scanner = new UnitechBarcodeScanner();
                        }
                        break;
                    case 8:
                        if (DatalogicBarcodeScanner.isConnected())
                        {
                            scanner = new DatalogicBarcodeScanner();
                        }
                        break;
                    case 9:
                        // Skipped unless camera scanning is allowed. Scandit also needs its own
                        // connection check to pass, Code Corporation is taken without one, and an
                        // Unknown decoder leaves the slot empty.
                        if (_allowCameraScanning)
                        {
                            switch (_barcodeSettings.getDecoderType())
                            {
                                case Scandit:
                                    if (ScanditCameraBarcodeScanner.isConnected(_barcodeSettings))
                                    {
                                        scanner = ScanditCameraBarcodeScanner.getInstance(_barcodeSettings);
                                    }
                                    break;
                                case CodeCorporation:
                                    scanner = CortexCameraBarcodeScanner.Companion.getInstance(_barcodeSettings);
                                    break;
                            }
                        }
                        break;
                    default:
                        // Wrapping to 0 makes the next call start again from slot 1.
                        _scannerNumber = 0;

                        if (DefaultBarcodeScannerWithBroadcast.isConnected())
                        {
                            scanner = new DefaultBarcodeScannerWithBroadcast();
                        }
                        else
                        {
                            // No candidate at all; startReader treats null as failing to start any
                            // reader.
                            return null;
                        }
                        break;
                }
            }
            catch (VerifyError e)
            {
                // Skip this scanner and try the next one
                e.printStackTrace();
                // A VerifyError means the scanner class failed bytecode verification on this
                // device; the loop continues with the next slot.
                scanner = null;
            }
        }
        // Reached only with a non-null scanner, since the no-candidate case returns early.
        DeviceInfo.setOverrideType(scanner.getScannerName());
        return scanner;
    }

    public static BarcodeScanner.ScannerType getScannerType()
    {
        if (_sharedReader._scanner == null)
        {
            return BarcodeScanner.ScannerType.Unknown;
        }
        else
        {
            return _sharedReader._scanner.getScannerType();
        }
    }

    public static boolean isCameraScanningAllowed()
    {
        return _sharedReader._allowCameraScanning;
    }

    /**
     * Clearing scanner and index makes the next start probe from slot 1, and turning camera
     * scanning off keeps slot 9 from being chosen.
     */
    public static void licenseActivationFailed()
    {
        // Reset the state
        _sharedReader._barcodeSettings = null;
        _sharedReader._scanner = null;
        _sharedReader._scannerNumber = 0;

        setAllowCameraScanning(false);
    }

    private void lostConnectionAbruptly(final BarcodeScanInterface listener)
    {
        Platform2.logDebug(DEBUG_TAG, "Scanner was connected but lost connection abruptly.");
        retry(listener);
    }

    /**
     * Two deliveries happen. The application context gets the raw text whenever it implements
     * BarcodeScanInterface, even while the reader is disabled. The listener gets the escaped text
     * only while enabled and only when the text is non-empty.
     */
    private void processBarcode(String barcode)
    {
        Platform2.logDebug(DEBUG_TAG, "Scanned barcode: " + barcode);

        if (_context instanceof BarcodeScanInterface)
        {
            ((BarcodeScanInterface) _context).barcodeReceived(barcode);
        }

        if (_readerEnabled)
        {
            String preparedBarcode = removeInvalidCharacters(barcode);
            if (preparedBarcode != null && !preparedBarcode.isEmpty())
            {
                sendBarcode(preparedBarcode);
            }
        }
    }

    public static boolean readerEnabled()
    {
        return _sharedReader._readerEnabled;
    }

    private String removeInvalidCharacters(String input)
    {
        if (input == null)
        {
            return null;
        }
        // Rewrites each control character 0 to 31 as a backslash, '#', and its three-digit decimal
        // code; for example, "A\tB" becomes "A\#009B". Existing "\#" sequences become "\#092#"
        // first. If that step ran last, it would also rewrite the escapes added here.
        return input.replace("\\#", "\\#092#").replace("\0", "\\#000").replace("\1", "\\#001").replace("\2", "\\#002")
                    .replace("\3", "\\#003").replace("\4", "\\#004").replace("\5", "\\#005").replace("\6", "\\#006")
                    .replace("\7", "\\#007").replace("\b", "\\#008").replace("\t", "\\#009").replace("\n", "\\#010")
                    .replace("\13", "\\#011").replace("\f", "\\#012").replace("\r", "\\#013").replace("\16", "\\#014")
                    .replace("\17", "\\#015").replace("\20", "\\#016").replace("\21", "\\#017").replace("\22", "\\#018")
                    .replace("\23", "\\#019").replace("\24", "\\#020").replace("\25", "\\#021").replace("\26", "\\#022")
                    .replace("\27", "\\#023").replace("\30", "\\#024").replace("\31", "\\#025").replace("\32", "\\#026")
                    .replace("\33", "\\#027").replace("\34", "\\#028").replace("\35", "\\#029").replace("\36", "\\#030")
                    .replace("\37", "\\#031");
    }

    /**
     * Clears the scanner but not _scannerNumber, so the probe resumes after the slot just tried.
     * connectionClosedAbruptly decrements the index beforehand when the same slot should be tried
     * again.
     */
    private void retry(BarcodeScanInterface listener)
    {
        _readerEnabled = false;
        _scanner = null;
        startReader(listener);
    }

    /**
     * The barcode is dropped when no listener is registered, as after disableReader.
     */
    private void sendBarcode(String barcode)
    {
        if (_barcodeScanInterface != null)
        {
            _barcodeScanInterface.barcodeReceived(barcode);
        }
    }

    /**
     * Acts only on a change. Disallowing also empties the barcode settings, and either way a
     * current camera or broadcast scanner is discarded so the next start re-probes under the new
     * permission.
     */
    public static void setAllowCameraScanning(boolean allow)
    {
        if (allow != _sharedReader._allowCameraScanning)
        {
            _sharedReader._allowCameraScanning = allow;
            if (!allow)
            {
                // Reset state if we no longer want to allow camera scanning
                _sharedReader._barcodeSettings = BarcodeSettings.emptyBarcodeSettings();
            }

            checkAndResetScannerState();
            // checkAndResetScannerState may have set the flag to true, so the requested value is
            // written back after it.
            _sharedReader._allowCameraScanning = allow;
        }
    }

    /**
     * Stores the application context, so the shared instance holds no activity; processBarcode
     * offers raw barcodes to this object.
     */
    public static void setContext(Context androidContext)
    {
        if (androidContext == null)
        {
            throw new IllegalArgumentException("Android context cannot be null.");
        }

        _sharedReader._context = androidContext.getApplicationContext();
    }

    /**
     * Discards a camera or broadcast scanner, then changes the decoder type on the current
     * settings object in place. 1 maps to Code Corporation, 2 to Scandit, and anything else to
     * Unknown. Because tryEnablingCameraScanning stores the caller's object, that caller sees the
     * change too.
     */
    public static void setDemoVendor(int demoVendor)
    {
        checkAndResetScannerState();

        switch (demoVendor)
        {
            case 1: // Code Corp
                _sharedReader._barcodeSettings.setDecoderType(CameraScanningDecoderType.CodeCorporation.getValue());
                break;
            case 2: // Scandit
                _sharedReader._barcodeSettings.setDecoderType(CameraScanningDecoderType.Scandit.getValue());
                break;
            default: // No valid selection. Default to "Unknown."
                _sharedReader._barcodeSettings.setDecoderType(CameraScanningDecoderType.Unknown.getValue());
                break;
        }
    }

    /**
     * Listens through LocalBroadcastManager for the app's foreground and background actions and
     * forwards them to the current scanner; needs _context, which startReceivingBarcodes has
     * checked.
     */
    private void setUpAppBackgroundForegroundNotification()
    {
        if (_backgroundForegroundBroadcastReceiver == null)
        {
            _backgroundForegroundBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (intent.getAction().equals("com.brivitra.android.application.foreground"))
                    {
                        enterForeground();
                    }
                    else if (intent.getAction().equals("com.brivitra.android.application.background"))
                    {
                        enterBackground();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brivitra.android.application.foreground");
            filter.addAction("com.brivitra.android.application.background");
            LocalBroadcastManager.getInstance(_context).registerReceiver(_backgroundForegroundBroadcastReceiver, filter);
        }
    }

    /**
     * An existing scanner is only enabled. Otherwise the next candidate is probed and initialized;
     * success arrives through initialized(true), and any failure leads to retry and another probe.
     */
    private void startReader(final BarcodeScanInterface listener)
    {
        if (_readerEnabled)
        {
            // Only logged and execution continues; with a scanner present, enableReader then keeps
            // the earlier listener.
            Platform2.logError(DEBUG_TAG,"A new listener is " +
                    "trying to accept barcode scans before the previous listener has stopped.");
        }

        if (_scanner != null)
        {
            enableReader(listener);
            return;
        }

        setUpAppBackgroundForegroundNotification();

        try
        {
            // Any exception during probing counts as finding no scanner.
            _scanner = getScannerInstance();
        }
        catch (Exception e)
        {
            _scanner = null;
        }

        if (_scanner != null)
        {
            // The return value only says whether setup began; the outcome arrives later through
            // the callback.
            boolean isInitialized = _scanner.initialize(_context, new BarcodeScanner.ScannerInitialized()
            {
                public void connectionClosedAbruptly()
                {
                    // Example: the first drop starts a window with count 1, and drops 2 to 10
                    // within 600000 ms re-probe the same slot. The 11th drop in that window
                    // exceeds RETRY_THRESHOLD, so the index is left alone and the next slot is
                    // probed. A drop after the window restarts the count at 1.
                    long currentTimeInMilliseconds = new Date().getTime();

                    // We either have just started retrying the reconnection or the last
                    // reconnection was more than 10 minutes since the beginning of the retry period
                    if (_retryCount == 0
                            || currentTimeInMilliseconds - _startInstant
                            > RETRY_THRESHOLD_PERIOD_MILLISECONDS)
                    {
                        _retryCount = 0;
                        _startInstant = currentTimeInMilliseconds;
                    }

                    _retryCount++;
                    if (_retryCount <= RETRY_THRESHOLD)
                    {
                        // Below the retry threshold the same scanner is tried again; past it, the next one
                        _scannerNumber--;
                    }

                    lostConnectionAbruptly(listener);
                }

                public void initialized(boolean success)
                {
                    if (success)
                    {
                        enterForeground();
                        enableReader(listener);
                    }
                    else
                    {
                        failedToInitialize(listener);
                    }
                }
            });

            if (!isInitialized)
            {
                // A false return means the scanner initialization failed to even begin.
                failedToInitialize(listener);
            }
        }
        else
        {
            Platform2.logError(DEBUG_TAG, "The application failed to start any barcode reader.");
            // When probing ran out of candidates, getScannerInstance has already reset the index,
            // so the next start begins again at slot 1.
            _readerEnabled = false;
        }
    }

    /**
     * Needs setContext first and a non-null listener; on any client type other than Rover the call
     * silently does nothing.
     */
    public static void startReceivingBarcodes(BarcodeScanInterface listener)
    {
        // Barcode reader can only be started and used on Rover
        if (Platform2.getAppInfo().getClientType() != ClientType.Rover.value())
        {
            return;
        }

        if (_sharedReader._context == null)
        {
            throw new IllegalStateException("Android context has not been setup.");
        }

        if (listener == null)
        {
            throw new IllegalArgumentException("Barcodescanlistener cannot be null.");
        }

        _sharedReader.startReader(listener);
    }

    private void stopReader()
    {
        disableReader();
    }

    /**
     * Only disables the reader; the scanner is kept, so the next start re-enables it without
     * probing.
     */
    public static void stopReceivingBarcodes()
    {
        // Barcode reader can only be started and used on Rover
        if (Platform2.getAppInfo().getClientType() != ClientType.Rover.value())
        {
            return;
        }
        _sharedReader.stopReader();
    }

    /**
     * Records the server flag and decides whether the decoder may run on this build and device. It
     * then either turns camera scanning off or installs the settings and turns it on, and returns
     * whether it ended up on.
     */
    public static boolean tryEnablingCameraScanning(BarcodeSettings settings,
            boolean serverAllowsCameraScanning)
    {
        _sharedReader._selectedEnvironmentAllowsCameraScanning = serverAllowsCameraScanning;

        boolean onRoverCameraScanningTargetPlatform = TargetPlatform.isOnRoverCameraScanningTargetPlatform();
        boolean isDebug = Platform2.getAppInfo().isDebug();
        boolean supportedVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        CameraScanningDecoderType decoderType = settings.getDecoderType();
        String key = settings.getDecoderKey();
        String customerId = settings.getCustomerId();

        // We need to decide whether the current build supports one of these decoders or not
        boolean decoderSupported = decoderType.isSupported();
        // Support needs the type's own flag (false for Unknown), Android 8.0 (API 26) or later, a
        // debug build or camera scanning target platform, and server permission.
        if (supportedVersion)
        {
            if (isDebug || onRoverCameraScanningTargetPlatform)
            {
                if (!serverAllowsCameraScanning)
                {
                    decoderSupported = false;
                }
            }
            else
            {
                // Neither a debug build nor a camera scanning target platform
                decoderSupported = false;
            }
        }
        else
        {
            // We haven't passed the minimum SDK version
            decoderSupported = false;
        }

        // If any of the required checks fail, turn off camera scanning and return now.
        if ((TextUtils.isEmpty(customerId) || TextUtils.isEmpty(key)) && (!isDebug || !customerId.equals(DEFAULT_REVOR_CID)) || !decoderSupported)
        {
            // Reached when the decoder is unsupported, or when the customer ID or key is empty
            // outside a debug build using DEFAULT_REVOR_CID. Example: customer ID RevorTest01 with
            // an empty key passes on a debug build, failing only if the decoder is unsupported; a
            // release build with the same values fails.
            setAllowCameraScanning(false);
            return false;
        }
        else
        {
            // If anything changed, make sure to clear the previous cameras because this scan should be a new configuration
            if (!_sharedReader._barcodeSettings.equals(settings))
            {
                // With camera scanning already on, this empties the old settings and discards the
                // current scanner; the true call below resets it otherwise. Unchanged settings
                // with camera scanning already on keep the existing scanner.
                setAllowCameraScanning(false);
            }

            // Setup the live barcode settings that will be used for the first check with the barcode reader
            _sharedReader._barcodeSettings = settings;

            // Ask the reader to re-initialize camera scanning.
            setAllowCameraScanning(true);
        }

        return true;
    }

}
