/*
 * Connects a third-party camera decoder library to the app's CameraBarcodeScanner contract.
 * initialize creates the library, registers this object as its barcode and license listener, and
 * starts license activation. Only an activated or valid license result goes on to focus and
 * symbology configuration. getCameraView must run before scanning, because it builds the preview
 * layout whose views setROI measures. Decoded strings pass from receivedDecodedData into
 * receivedMultipleDecodedData, which asks the listener whether to end the session and then either
 * repeats the calls startScanning uses to begin or stops scanning.
 */
package com.brivitra.barcoding.scanners

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.quasavex.scanner.FocusMode
import com.quasavex.g.a.k0
import com.quasavex.g.a.y
import com.brivitra.barcoding.BarcodeReader
import com.brivitra.barcoding.BarcodeSettings
import com.brivitra.barcoding.R
import app.platform.Platform2
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.math.roundToInt

class CortexCameraBarcodeScanner(var barcodeSettings: BarcodeSettings) : CameraBarcodeScanner(),
    com.quasavex.camera.BarcodeListener, com.quasavex.license.LicenseActivationListener {
    companion object {
        fun getInstance(barcodeSettings: BarcodeSettings) = CortexCameraBarcodeScanner(barcodeSettings)

        /**
         * Compared by content in usingDefaultRevorCameraScannerLicenseValues, and copied into the
         * settings by activateLicense when a test customer has no key of its own.
         */
        const val defaultRevorKey = "YOUR_CORTEX_DECODER_LICENSE_KEY"
    }

    /**
     * Set only when start runs while a listener is attached, and cleared by stop.
     */
    private var shouldStartScanner = false
    /**
     * Assigned in initialize, so any other method called before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cortexDecoderLibrary: com.quasavex.c.a
    /**
     * Assigned only in getCameraView, so setROI needs that call to have happened first.
     */
    private lateinit var viewFinderLayout: RelativeLayout

    /**
     * Android throws if a view that already has a parent is added to another ViewGroup, so the
     * library's view is detached from any earlier layout before the new preview is inflated.
     */
    override fun getCameraView(layout: LinearLayout?): View? {
        if (cortexDecoderLibrary.u1().parent != null) {
            (cortexDecoderLibrary.u1().parent as ViewGroup)
                .removeView(cortexDecoderLibrary.u1())
        }

        viewFinderLayout = LayoutInflater.from(context).inflate(R.layout.cortex_camera_preview, null, false) as RelativeLayout
        (viewFinderLayout.findViewById<View>(R.id.cortex_scanner_view) as RelativeLayout).addView(cortexDecoderLibrary.u1(), 0)
        (viewFinderLayout.findViewById<View>(R.id.view_finder) as LinearLayout).addView(layout, 0)
        return viewFinderLayout
    }

    override fun getWatermarkImage(): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.scanlogocodesmall)
    }

    /**
     * The version entry is always present, but the expiration entry appears only when the library
     * reports a date, formatted in the default locale's style.
     */
    override fun getDebugExtras(): HashMap<String, String> {
        val debugExtras = HashMap<String, String>()
        val version: String = cortexDecoderLibrary.w1()
        debugExtras[context.getString(R.string.sdk_version_label)] = version
        val expirationDate: Date? = cortexDecoderLibrary.v1()
        if (expirationDate != null) {
            val date = SimpleDateFormat.getDateInstance().format(expirationDate)
            debugExtras[context.getString(R.string.code_license_expiration_label)] = date
        }
        return debugExtras
    }

    override fun getScannerName(): String {
        return "CortexDecoder"
    }

    override fun initialize(context: Context, initialized: BarcodeScanner.ScannerInitialized?): Boolean {
        // super runs first because the library factory below reads this.context rather than the
        // parameter.
        super.initialize(context, initialized)
        cortexDecoderLibrary = com.quasavex.c.a.v2(this.context, "camera2")
        cortexDecoderLibrary.j2(this)
        cortexDecoderLibrary.q2(this)
        activateLicense(barcodeSettings)

        // Success is reported without waiting on the license outcome, which arrives separately
        // through onActivationResult.
        initialized?.initialized(true)
        return true
    }

    override fun needsTorchButton(): Boolean {
        return cortexDecoderLibrary.C1()
    }

    override fun multiFrameDecodeCount(count: Int) {
    }

    override fun onActivationResult(result: com.quasavex.license.LicenseStatus?) {

        // Any other status, including null, counts as a failure and leaves configureScanner
        // uncalled.
        if (result == com.quasavex.license.LicenseStatus.LicenseStatus_LicenseActivated
            || result == com.quasavex.license.LicenseStatus.LicenseStatus_LicenseValid) {
            configureScanner()
        } else {
            Toast.makeText(context, "CortexDecoder license activation failed.", Toast.LENGTH_LONG).show()
            BarcodeReader.licenseActivationFailed()
        }
    }

    override fun receiveBarcodeCorners(corners: IntArray?) {
    }

    override fun receiveMultipleBarcodeCorners(corners: MutableList<IntArray>?) {
    }

    override fun receivedDecodedCodewordsData(data: com.quasavex.util.CodewordData?) {
    }

    /**
     * A single result is wrapped in a one-element array so the session logic lives only in
     * receivedMultipleDecodedData, and a null result is ignored.
     */
    override fun receivedDecodedData(result: String?, barcodeResult: com.quasavex.barcode.BarcodeResult?) {
        if (result != null) {
            receivedMultipleDecodedData(arrayOf(result), null)
        }
    }

    /**
     * For example, two decoded strings with a listener that returns false repeat the start calls
     * so decoding goes on, while a null or empty array stops scanning at once.
     */
    override fun receivedMultipleDecodedData(result: Array<String>?, resultObjs: Array<com.quasavex.barcode.BarcodeResult>?) {
        val barcodeList = ArrayList<String>()

        if (result != null) {
            if (result.isNotEmpty()) {
                for (i in result.indices) {
                    barcodeList.add(result[i])
                }
            } else {
                stopScanning()
                return
            }

            if (!sendBarcodeListAndEndSession(barcodeList)) {
                cortexDecoderLibrary.w2()
                cortexDecoderLibrary.x2()
            } else {
                cortexDecoderLibrary.z2()
                stopScanning()
            }
        } else {
            stopScanning()
        }
    }

    override fun setActiveScanningArea(active: Boolean) {
    }

    override fun setMaxNumberOfBarcodes(maxNumber: Int) {
        cortexDecoderLibrary.r2(maxNumber)
        cortexDecoderLibrary.o2(false)
    }

    /**
     * Guarded by the same check that needsTorchButton reports, so the torch is only switched where
     * that check passes.
     */
    override fun setTorchOn(on: Boolean) {
        if (cortexDecoderLibrary.C1()) {
            cortexDecoderLibrary.t2(on)
        }
    }

    override fun start() {
        shouldStartScanner = listener != null
        listener?.setCameraScanningButtonEnabled(true)
    }

    override fun barcodeDecodeFailed(failed: Boolean) {
    }

    /**
     * When the first license check fails, a toast is shown but the method still continues; when
     * both checks pass, it returns early without further calls.
     */
    override fun startScanning() {
        cortexDecoderLibrary.t2(false)
        if (cortexDecoderLibrary.G1()) {
            if (cortexDecoderLibrary.H1()) {
                return
            }
        } else {
            Toast.makeText(context, "License not activated", Toast.LENGTH_SHORT).show()
        }

        cortexDecoderLibrary.w2()

        // The region of interest can only be set once the camera image is available
        if (cortexDecoderLibrary.x1() == null) {
            // Handler() binds to the calling thread's looper, and setROI checks the size again, so
            // nothing is set if it is still null after 500 ms.
            Handler().postDelayed({
                setROI()
            }, 500)
        } else {
            setROI()
        }

        cortexDecoderLibrary.x2()
    }

    override fun stop() {
        stopScanning()
        shouldStartScanner = false
        listener?.setCameraScanningButtonEnabled(false)
    }

    override fun stopScanning() {
        cortexDecoderLibrary.t2(false)
        cortexDecoderLibrary.z2()
        cortexDecoderLibrary.y2()
        cortexDecoderLibrary.S0()
    }

    /**
     * True only when the app is secure, the key equals defaultRevorKey, and the customer ID is
     * exactly "RevorTest01"; an empty key or any other key gives false.
     */
    override fun usingDefaultRevorCameraScannerLicenseValues(): Boolean {
        val settingsKey = barcodeSettings.decoderKey
        val settingsCustomerId = barcodeSettings.customerId

        val secure = Platform2.getAppInfo().isSecure
        return secure
                && !(TextUtils.isEmpty(settingsKey) || settingsKey != defaultRevorKey)
                && !TextUtils.isEmpty(settingsCustomerId) && settingsCustomerId == "RevorTest01"
    }

    private fun activateLicense(settings: BarcodeSettings) {
        var revorKey = settings.decoderKey
        val customerId = settings.customerId

        val secure = Platform2.getAppInfo().isSecure

        // The substituted key is written back into the settings, so a later call to
        // usingDefaultRevorCameraScannerLicenseValues sees the default key.
        if (secure && TextUtils.isEmpty(revorKey)
            && !TextUtils.isEmpty(customerId)
            && customerId == "RevorTest01") {

            revorKey = defaultRevorKey
            settings.decoderKey = defaultRevorKey
        }

        try {
            // A separate library instance is created here with its own listener registrations, not
            // the one stored in cortexDecoderLibrary.
            val decoderLibrary = com.quasavex.c.a.v2(context, "")
            decoderLibrary.j2(this)
            decoderLibrary.q2(this)
            decoderLibrary.n2(customerId)
            decoderLibrary.y0(revorKey)
        } catch (e: Exception) {

        }
    }

    private fun configureScanner() {
        cortexDecoderLibrary.p2(FocusMode.Focus_Auto)
        cortexDecoderLibrary.i2(true)
        val beepOnScan = false
        cortexDecoderLibrary.j1(beepOnScan)
        setSymbologySettings()
    }

    private fun sendBarcodeListAndEndSession(barcodeList: List<String>): Boolean {
        // With no listener attached, the session is treated as finished.
        return listener?.shouldEndSessionWithBarcodeList(barcodeList) ?: true
    }

    private fun setROI() {
        val size = cortexDecoderLibrary.x1()
        if (size != null) {
            cortexDecoderLibrary.k1(true)
            cortexDecoderLibrary.m1(true)

            val regionOfInterest = viewFinderLayout.findViewById<View>(R.id.regionOfInterest) as View
            val topOffset = viewFinderLayout.findViewById<View>(R.id.topOffset) as View

            // The left edge is the region view's x rounded, so 40.6 becomes 41, and the top is the
            // height of the topOffset view rather than the region's own y.
            cortexDecoderLibrary.s2(
                regionOfInterest.x.roundToInt()
                , topOffset.height
                , regionOfInterest.width
                , regionOfInterest.height
                , true
            )
        }
    }

    private fun setSymbologySettings() {
        val symbologySettings = y()
        symbologySettings.f(context, true)
        symbologySettings.g(context, true)
        symbologySettings.h(context, true)
        symbologySettings.i(context, true)
        symbologySettings.k(context, true)
        k0().h(context, true)
    }

    fun onDeviceIDResult(resultCode: Int, deviceId: String?) {
        Toast.makeText(context, "result", Toast.LENGTH_SHORT).show();
    }
}
