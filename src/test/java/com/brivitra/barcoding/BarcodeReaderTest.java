/*
 * Robolectric tests for the process-wide BarcodeReader, driven the way the device's scanner drives
 * it. setUp installs Rover app info, swaps in a freshly built reader through reflection and gives
 * it the application context. A scan is faked by broadcasting the Datalogic decode intent and then
 * draining the main looper, so the reader's receiver runs before any assertion. The anonymous
 * listener records each delivered barcode and whether the camera button was asked for. The tests
 * cover escaping of special characters, the warning shown once listening has stopped, the reader
 * staying off without app info, and camera scanning being turned off when its decoder licence
 * fails.
 */
package com.brivitra.barcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivitra.android.AndroidDeviceInfo;
import com.brivitra.barcoding.scanners.BarcodeScanner;
import com.brivitra.communication.ClientType;
import com.brivitra.test.JUnitPlatform;

import app.platform.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeReaderTest {

    /**
     * Shared by the reader's context, the wedge broadcasts and the toast text lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Barcodes in the order the reader delivered them; a new list for each test instance.
     */
    private final List<String> received = new ArrayList<>();
    private boolean cameraButtonShown;

    /**
     * Stands in for the screen that consumes scans; it only records what the reader calls.
     */
    private final CameraBarcodeScanInterface listener = new CameraBarcodeScanInterface() {
        @Override
        public void barcodeReceived(String barcode) {
            received.add(barcode);
        }

        @Override
        public void showCameraScanningButton() {
            cameraButtonShown = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        // With this Rover app info the reader can turn on; readerStaysOffOutsideRover clears it
        // and the reader stays disabled.
        JUnitPlatform.setAppInfo(new AppInfo("Rover", ClientType.Rover.value(), "1.0", true, true, false,
                "rover", "", "http://localhost", "rover"));
        // The reader is one per process; each test starts from a new one.
        Field shared = BarcodeReader.class.getDeclaredField("_sharedReader");
        // The field is private and static, so it is opened up and then set with a null target.
        shared.setAccessible(true);
        Constructor<BarcodeReader> constructor = BarcodeReader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        shared.set(null, constructor.newInstance());
        // The new instance has no context until this call, so the order after the swap matters.
        BarcodeReader.setContext(app);
    }

    @After
    public void tearDown() {
        JUnitPlatform.setAppInfo(null);
        // Undoes the hardware info that cameraDecoderWithoutLicenceTurnsCameraScanningOff
        // installs, so later tests see the real device again.
        Device.Companion.setHardwareInfo(AndroidDeviceInfo.currentDeviceInfo());
    }

    private void scanWithDatalogicWedge(String barcode) {
        // The action, category and extra name must all match what the reader listens for, or the
        // broadcast is never delivered to it.
        app.sendBroadcast(new Intent("com.datalogic.decodewedge.decode_action")
                .addCategory("com.datalogic.decodewedge.decode_category")
                .putExtra("com.datalogic.decode.intentwedge.barcode_string", barcode));
        // Broadcasts are delivered on the main looper; without idling, the listener has not run
        // yet and received is still empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hardwareScanReachesTheListenerWithControlCharactersEscaped() {
        // The Datalogic manufacturer is what makes the reader report the Integrated scanner type
        // asserted below.
        ShadowBuild.setManufacturer("Datalogic");

        BarcodeReader.startReceivingBarcodes(listener);
        // The group separator (code 29) arrives as the four characters \#029, so the first
        // expected string reads ...0917\#02910ABC123.
        scanWithDatalogicWedge("0109501101020917\u001d10ABC123");
        // a backslash before a hash is escaped as \#092, and the hash stays
        scanWithDatalogicWedge("LOT\\#42");

        assertEquals(BarcodeScanner.ScannerType.Integrated, BarcodeReader.getScannerType());
        assertEquals(List.of("0109501101020917\\#02910ABC123", "LOT\\#092#42"), received);
    }

    @Test
    public void scanAfterTheListenerStoppedIsRefusedWithTheAppsWarning() {
        ShadowBuild.setManufacturer("Datalogic");
        BarcodeReader.startReceivingBarcodes(listener);
        // After stop, a scan shows the disabled warning as a toast instead of reaching the
        // listener.
        BarcodeReader.stopReceivingBarcodes();

        scanWithDatalogicWedge("=<E0150V00");

        assertTrue(received.isEmpty());
        assertEquals(app.getString(R.string.barcode_reader_disabled_warning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readerStaysOffOutsideRover() {
        // Undoes the app info setUp installed, before the reader is started.
        JUnitPlatform.setAppInfo(null);
        ShadowBuild.setManufacturer("Datalogic");

        BarcodeReader.startReceivingBarcodes(listener);
        scanWithDatalogicWedge("=<E0150V00");

        assertFalse(BarcodeReader.readerEnabled());
        assertTrue(received.isEmpty());
    }

    @Test
    public void cameraDecoderWithoutLicenceTurnsCameraScanningOff() {
        ShadowBuild.setManufacturer("Google");
        // A camera-only phone, so scanning has to go through the camera decoder rather than a
        // wedge.
        Device.Companion.setHardwareInfo(new AndroidDeviceInfo("Google", "Pixel 4", "flame", "", "flame"));
        // Enabling reports true here; the licence with key "key" is only tried when receiving
        // starts, and that is where it fails.
        assertTrue(BarcodeReader.tryEnablingCameraScanning(
                new BarcodeSettings(CameraScanningDecoderType.CodeCorporation, "key", "customer"), true));

        BarcodeReader.startReceivingBarcodes(listener);

        assertEquals("CortexDecoder license activation failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(BarcodeReader.isCameraScanningAllowed());
        assertNull(BarcodeReader.currentCameraScanner());
        assertFalse(cameraButtonShown);
    }
}
