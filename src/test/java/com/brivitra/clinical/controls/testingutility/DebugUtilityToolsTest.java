package com.brivitra.clinical.controls.testingutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.platform.AppInfo;

import com.brivitra.communication.ClientType;
import com.brivitra.debugutility.CustomerDebugUtilityActivity;
import com.brivitra.debugutility.UtilityFeature;
import com.brivitra.debugutility.UtilitySection;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.test.AppDriver;
import com.brivitra.test.JUnitPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The debug utility screen loads its tools by class name (UtilityFeature); the barcode and locale
 * tools live here. The locale checker compares the server stand-in's locales with the device's.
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
    public void theLocaleCheckerShowsTheServersLocales() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            // the Rover build offers the tools: its drawer's logo, held down for two seconds, opens the utility
            JUnitPlatform.setAppInfo(new AppInfo("Rover", ClientType.Rover.value(), "4.0", false, true, false, "sampleapp", "",
                    "http://vendor.example", home.getPackageName()));
            View logo = new View(home);
            logo.setOnTouchListener(CustomerDebugUtilityActivity.createLongPressListener(home));
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Activity utility = AppDriver.next(home);

            AppDriver.tap(utility, "Locale checker");
            assertTrue(AppDriver.shows(utility, "German (Germany)"));
            assertTrue(AppDriver.shows(utility, "1.000,0"));

            // the user leaves and comes back: the checker asks the server again, which now has a French
            // locale too, and lists each locale once
            driver.data.locales.add("fr-FR");
            AppDriver.lifecycle(utility).pause().stop();
            AppDriver.lifecycle(utility).restart();
            AppDriver.lifecycle(utility).resume();
            assertTrue(AppDriver.shows(utility, "French (France)"));
            assertEquals(1, count(utility.getWindow().getDecorView(), "German (Germany)"));
        }
    }

    /** How many shown text views under the view have the text. */
    private static int count(View view, String text) {
        int count = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += count(((ViewGroup) view).getChildAt(i), text);
        }
        return count;
    }

    @Test
    public void barcodeValidationIsOfferedOnlyInRover() {
        UtilitySection barcode = UtilityFeature.BarcodeValidation.getFeature();
        assertTrue(barcode.isAvailableFor(ClientType.Rover));
        assertFalse(barcode.isAvailableFor(ClientType.Haiku));
    }
}
