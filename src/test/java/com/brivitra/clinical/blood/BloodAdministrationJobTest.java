package com.brivitra.clinical.blood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.UserTabActivity;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Rover chart's blood administration page: a bag's labels, scanned with the hardware scanner,
 * are checked against the units that the server has assigned to the patient.
 */
@RunWith(RobolectricTestRunner.class)
public class BloodAdministrationJobTest {

    @Test
    public void aBagsLabelsAreScannedAndAMismatchingProductIsRefused() throws Exception {
        ShadowBuild.setManufacturer("Datalogic");
        try (AppDriver driver = new AppDriver(ClientType.Rover)) {
            UserTabActivity home = driver.home("avery", "s3cret!");
            Activity chart = AppDriver.openChart(home, "Medicine Team A", "Reed, Jordan");
            // the home screen, behind the chart, pauses: its patient list stops taking scans
            AppDriver.lifecycle(home).pause();
            ((DrawerLayout) chart.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
            ShadowLooper.idleMainLooper();
            AppDriver.tap(chart, chart.getString(R.string.blood_administration_title));
            AppDriver.waitFor(() -> chart.findViewById(R.id.blood_unit_number) != null && chart.findViewById(R.id.blood_unit_number).isShown());
            TextView unit = chart.findViewById(R.id.blood_unit_number);
            TextView product = chart.findViewById(R.id.blood_product_code);

            // a unit that isn't the patient's is refused
            scan(driver, "=W00002499999900");
            assertEquals("", unit.getText().toString());
            assertTrue(AppDriver.shows(chart, chart.getString(R.string.blood_unit_not_assigned, "W00002499999900")));

            scan(driver, "=W00002412345600");
            assertEquals("W00002412345600", unit.getText().toString());
            assertFalse(chart.findViewById(R.id.blood_alert_banner).isShown());

            // another product's label: refused with the warning
            scan(driver, "=<E0200V00");
            assertEquals("", product.getText().toString());
            assertTrue(AppDriver.shows(chart, chart.getString(R.string.blood_product_mismatch, "E0200V00", "W00002412345600")));

            scan(driver, "=<E0150V00");
            scan(driver, "&>0261231159");
            assertEquals("E0150V00", product.getText().toString());
            assertEquals("0261231159", ((TextView) chart.findViewById(R.id.isbt_expiration_field)).getText().toString());
            assertFalse(chart.findViewById(R.id.blood_alert_banner).isShown());

            // the next bag's unit number begins a new bag: the last bag's product goes
            scan(driver, "=W00002412345700");
            assertEquals("W00002412345700", unit.getText().toString());
            assertEquals("", product.getText().toString());
            assertFalse(chart.findViewById(R.id.blood_alert_banner).isShown());
        }
    }

    /** A hardware scanner's scan: the broadcast that its wedge sends. */
    private static void scan(AppDriver driver, String barcode) {
        driver.app.sendBroadcast(new Intent("com.datalogic.decodewedge.decode_action")
                .addCategory("com.datalogic.decodewedge.decode_category")
                .putExtra("com.datalogic.decode.intentwedge.barcode_string", barcode));
        ShadowLooper.idleMainLooper();
    }
}
