/*
 * Abstract base for scanners that decode from the camera. It reports the Camera type and holds a
 * Listener through which the scanning view talks back to its host: dismissal, button state, and
 * whether a batch of barcodes ends the session. It declares the view, scanning, torch, limit and
 * scan-area controls that each camera implementation must supply, and two helpers decide whether
 * disclaimers are shown.
 */
package com.brivitra.barcoding.scanners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.barcoding.TargetPlatform;

import app.platform.Platform2;

import java.util.List;

/**
 *
 * Base class for interacting with a camera based barcode scanner directly.
 */

public abstract class CameraBarcodeScanner extends BarcodeScanner
{

    public interface Listener
    {
        Context getContext();

        void dismissCameraBarcodeScannerView();
        void setCameraScanningButtonEnabled(boolean isEnabled);

        boolean shouldEndSessionWithBarcodeList(List<String> barcodes);
    }

    public static final int REQUEST_CAMERA_PERMISSION = 0x11;

    /**
     * Null until setListener is called.
     */
    private Listener _listener;

    public Listener getListener()
    {
        return _listener;
    }

    @Override
    public ScannerType getScannerType()
    {
        return ScannerType.Camera;
    }

    public void setListener(Listener listener)
    {
        _listener = listener;
    }

    /**
     * True only when the app runs with a demo key and the implementation still uses its default
     * license values; either condition alone shows nothing.
     */
    public boolean shouldShowDemoKeyDisclaimer()
    {
        boolean isDemoKey = Platform2.getAppInfo().isDemoKey();
        return isDemoKey && usingDefaultRevorCameraScannerLicenseValues();
    }

    public boolean shouldShowTargetPlatformDisclaimer()
    {
        return !TargetPlatform.isOnRoverCameraScanningTargetPlatform();
    }

    public abstract boolean usingDefaultRevorCameraScannerLicenseValues();

    public abstract View getCameraView(LinearLayout linearLayout);
    public abstract void startScanning();
    public abstract void stopScanning();
    public abstract void setTorchOn(boolean isOn);
    public abstract void setMaxNumberOfBarcodes(int limit);
    public abstract Drawable getWatermarkImage();
    public abstract void setActiveScanningArea(boolean isOn);
    public abstract boolean needsTorchButton();
}
