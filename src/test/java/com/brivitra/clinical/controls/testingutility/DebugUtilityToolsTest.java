package com.brivitra.clinical.controls.testingutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivitra.communication.ClientType;
import com.brivitra.debugutility.UtilityFeature;
import com.brivitra.debugutility.UtilitySection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The debug utility screen loads its tools by class name (UtilityFeature); the barcode and locale
 * tools live here.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugUtilityToolsTest {

    @Test
    public void debugUtilityLoadsTheBarcodeAndLocaleTools() {
        Context context = RuntimeEnvironment.getApplication();

        UtilitySection barcode = UtilityFeature.BarcodeValidation.getFeature();
        assertEquals(BarcodeDebugFragment.class, UtilityFeature.BarcodeValidation.getFragmentClass());
        assertEquals("Barcode validation", context.getString(barcode.getTitleRes()));
        assertEquals(LocaleCheckerFragment.class, UtilityFeature.LocaleChecker.getFragmentClass());
        assertEquals("Locale checker", context.getString(UtilityFeature.LocaleChecker.getFeature().getTitleRes()));
    }

    @Test
    public void barcodeValidationIsOfferedOnlyInRover() {
        UtilitySection barcode = UtilityFeature.BarcodeValidation.getFeature();
        assertTrue(barcode.isAvailableFor(ClientType.Rover));
        assertFalse(barcode.isAvailableFor(ClientType.Haiku));
    }
}
