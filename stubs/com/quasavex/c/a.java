// Stands in for the camera decoder SDK's main library class (vendor library, not on Maven Central;
// the shrunk names that the app calls are kept). This machine has no camera and no licence server:
// the preview is a plain view, no frame is ever decoded, licence activation always refuses, and
// the decoder settings (focus, torch, beep, barcode count, region of interest) have nothing to act on.
package com.quasavex.c;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.quasavex.camera.BarcodeListener;
import com.quasavex.license.LicenseActivationListener;
import com.quasavex.license.LicenseStatus;
import com.quasavex.logging.Logger2;
import com.quasavex.scanner.FocusMode;
import com.quasavex.util.Size2;

import java.util.Date;

public class a {

    private static final String TAG = "CameraDecoder";

    private final View preview;
    private BarcodeListener barcodeListener;
    private LicenseActivationListener licenseListener;
    private String customerId;
    private boolean previewing;
    private boolean decoding;

    private a(Context context) {
        this.preview = new FrameLayout(context);
    }

    /** A decoder bound to the given camera API ("camera2", or "" for the default). */
    public static a v2(Context context, String cameraApi) {
        return new a(context);
    }

    /** Sets the listener for decode results. */
    public void j2(BarcodeListener listener) {
        barcodeListener = listener;
    }

    /** Sets the listener for licence activation results. */
    public void q2(LicenseActivationListener listener) {
        licenseListener = listener;
    }

    /** Sets the customer id that licence activation sends. */
    public void n2(String customerId) {
        this.customerId = customerId;
    }

    /** Activates the licence key: with no licence server, always refused. */
    public void y0(String key) {
        Logger2.error(TAG, "No licence server: activation refused for customer " + customerId + ".");
        if (licenseListener != null) {
            licenseListener.onActivationResult(LicenseStatus.LicenseStatus_LicenseServerNotAvailable);
        }
    }

    /** Whether the licence is activated. */
    public boolean G1() {
        return false;
    }

    /** The camera preview view. */
    public View u1() {
        return preview;
    }

    /** The SDK version. */
    public String w1() {
        return "stand-in";
    }

    /** The licence expiration date; null without a licence. */
    public Date v1() {
        return null;
    }

    /** Whether the camera has a torch. */
    public boolean C1() {
        return false;
    }

    /** Starts the camera preview. */
    public void w2() {
        previewing = true;
    }

    /** Stops the camera preview. */
    public void y2() {
        previewing = false;
    }

    /** Closes the camera. */
    public void S0() {
        previewing = false;
        decoding = false;
    }

    /** The size of the camera preview; null while no camera frame is available. */
    public Size2 x1() {
        return null;
    }

    /** Starts decoding preview frames. */
    public void x2() {
        decoding = previewing;
    }

    /** Stops decoding. */
    public void z2() {
        decoding = false;
    }

    /** Whether decoding is running. */
    public boolean H1() {
        return decoding;
    }

    public void t2(boolean torchOn) {
    }

    public void r2(int maxBarcodes) {
    }

    public void o2(boolean on) {
    }

    public void p2(FocusMode mode) {
    }

    public void i2(boolean on) {
    }

    public void j1(boolean beepOnScan) {
    }

    public void k1(boolean on) {
    }

    public void m1(boolean on) {
    }

    public void s2(int left, int top, int width, int height, boolean on) {
    }
}
