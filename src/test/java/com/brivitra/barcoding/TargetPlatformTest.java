/*
 * Checks how TargetPlatform classifies devices from their hardware info. Each runOn call replaces
 * the device info before the next assertions, and tearDown restores the real device. A Samsung
 * SM-A505F counts for camera scanning with video-capable quality, an SM-A605F is neither a Rover
 * target nor of known quality, and a Zebra TC52 counts for integrated scanning but not camera
 * scanning.
 */
package com.brivitra.barcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitra.android.AndroidDeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TargetPlatformTest {

    private static void runOn(String manufacturer, String model, String device) {
        // The last two fields are left empty; only manufacturer, model and device are set.
        Device.Companion.setHardwareInfo(new AndroidDeviceInfo(manufacturer, model, device, "", ""));
    }

    @After
    public void tearDown() {
        Device.Companion.setHardwareInfo(AndroidDeviceInfo.currentDeviceInfo());
    }

    @Test
    public void approvedModelsDecideTheScanningPlatform() {
        runOn("samsung", "SM-A505F", "a50");
        assertTrue(TargetPlatform.isOnRoverCameraScanningTargetPlatform());
        assertEquals(Device.Quality.SupportsVideoContent, TargetPlatform.getDeviceQuality());

        runOn("samsung", "SM-A605F", "a6plte");
        assertFalse(TargetPlatform.isOnRoverTargetPlatform());
        assertEquals(Device.Quality.Unknown, TargetPlatform.getDeviceQuality());

        // The same string fills model and device here, unlike the Samsung cases.
        runOn("Zebra Technologies", "TC52", "TC52");
        assertTrue(TargetPlatform.isOnRoverIntegratedScanningTargetPlatform());
        assertFalse(TargetPlatform.isOnRoverCameraScanningTargetPlatform());
    }
}
