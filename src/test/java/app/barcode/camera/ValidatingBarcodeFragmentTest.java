/*
 * Shows a screen that accepts donation numbers but not product codes, registers it with the
 * barcode reader as a docked blood-selection listener, and clicks its camera button during setup,
 * so each test starts with the validating scan dialog open. Tests push decoded text straight into
 * the camera scanner and idle the main looper for a second so the dialog's handling runs; whatever
 * the dialog lets through lands in received.
 */
package app.barcode.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivitra.android.EpicActivity;
import com.brivitra.barcoding.BarcodeReader;
import com.brivitra.barcoding.BarcodeSettings;
import com.brivitra.barcoding.CameraScanningDecoderType;
import com.brivitra.barcoding.scanners.CortexCameraBarcodeScanner;
import com.brivitra.communication.ClientType;
import com.brivitra.test.JUnitPlatform;

import app.platform.AppInfo;
import app.ui.dock.IdRes;
import app.ui.dock.StringRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The blood selection scan: a screen that takes donation numbers only docks the camera button, the
 * button opens the validating camera dialog, and the decoder hands the dialog what it read.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidatingBarcodeFragmentTest {

    /** A blood selection screen that expects the unit's donation number, not its product code. */
    public static class DonationNumberScreen extends Fragment implements BarcodeHost {
        /**
         * Gives the screen a child frame with IdRes.containerId for the docked button; setup later
         * finds that button by IdRes.layoutId inside this view.
         */
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = new FrameLayout(inflater.getContext());
            FrameLayout buttonContainer = new FrameLayout(inflater.getContext());
            buttonContainer.setId(IdRes.containerId);
            view.addView(buttonContainer);
            return view;
        }

        /**
         * Refusing product codes while accepting donation numbers is what the first test relies on
         * for its warning.
         */
        @Override
        public boolean canAcceptProductCode() {
            return false;
        }

        @Override
        public boolean canAcceptDin() {
            return true;
        }
    }

    /**
     * Every barcode the listener is handed, in order; staying empty means the dialog kept the scan
     * back.
     */
    private final List<String> received = new ArrayList<>();
    private CortexCameraBarcodeScanner camera;
    private DonationNumberScreen screen;

    /**
     * Looks up a private BarcodeReader field by name and opens it to reflection for the setup's
     * writes.
     */
    private static Field readerField(String name) throws Exception {
        Field field = BarcodeReader.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void openScreenWithTheCameraButton() throws Exception {
        // Registers Rover app info before the reader is built; tearDown clears it again.
        JUnitPlatform.setAppInfo(new AppInfo("Rover", ClientType.Rover.value(), "1.0", true, true, false,
                "rover", "", "http://localhost", "rover"));
        // Builds a fresh BarcodeReader through its private no-argument constructor and stores it
        // as the static shared reader, so no reader left from an earlier test carries over.
        Constructor<BarcodeReader> constructor = BarcodeReader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        readerField("_sharedReader").set(null, constructor.newInstance());
        BarcodeReader.setContext(RuntimeEnvironment.getApplication());

        // The decoder's licence server can't be had and its stand-in refuses activation, which
        // takes the camera scanner out of the reader; the test begins behind that check.
        camera = CortexCameraBarcodeScanner.Companion.getInstance(
                new BarcodeSettings(CameraScanningDecoderType.CodeCorporation, "key", "customer"));
        camera.initialize(RuntimeEnvironment.getApplication(), null);
        Field sharedReader = readerField("_sharedReader");
        readerField("_scanner").set(sharedReader.get(null), camera);

        EpicActivity activity = Robolectric.buildActivity(EpicActivity.class).setup().get();
        screen = new DonationNumberScreen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        // Docked places the button in the screen, BloodSelection selects the validating dialog,
        // and barcodeReceived records what gets through.
        BarcodeReader.startReceivingBarcodes(new BarcodeScanListener() {
            @Override
            public Fragment getFragment() {
                return screen;
            }

            @Override
            public ScanTarget getButtonType() {
                return ScanTarget.Docked;
            }

            @Override
            public DialogType getDialogType() {
                return DialogType.BloodSelection;
            }

            @Override
            public void barcodeReceived(String barcode) {
                received.add(barcode);
            }
        });
        // Runs the reader's posted work so the docked button exists before it is clicked.
        ShadowLooper.idleMainLooper();

        // With the permission already granted, the click opens the dialog straight away instead of
        // asking; the idle afterwards lets it show.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.getView().findViewById(IdRes.layoutId).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        JUnitPlatform.setAppInfo(null);
    }

    private ValidatingBarcodeFragment scanDialog() {
        // The dialog is a child fragment of the screen under the tag Scan_Mode_Fragment.
        return (ValidatingBarcodeFragment) screen.getChildFragmentManager().findFragmentByTag("Scan_Mode_Fragment");
    }

    @Test
    public void productCodeWhereADonationNumberIsExpectedIsRefusedWithTheWarning() {
        // A product code arriving where only a donation number is accepted: after the idle the
        // warning label must be visible with the productCodeNotAccepted text, and the dialog stays
        // open.
        camera.receivedDecodedData("=<E0150V00", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        TextView message = scanDialog().getDialog().findViewById(IdRes.messageLabel);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(screen.getString(StringRes.productCodeNotAccepted), message.getText().toString());
        assertTrue(scanDialog().getDialog().isShowing());
        assertTrue(received.isEmpty());
    }

    @Test
    public void donationNumberReachesTheScreensListener() {
        // A donation number passes and reaches the listener unchanged, as the only item received.
        camera.receivedDecodedData("=W00002412345600", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(List.of("=W00002412345600"), received);
    }
}
