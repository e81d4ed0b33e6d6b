package com.brivitra.haiku.android.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/** Taking a photo from the chart's media page and seeing it there, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

    @Test
    public void aPhotoTakenFromTheChartIsUploadedAndShowsInTheMediaViewer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(driver.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.MediaViewer)));
            Activity media = AppDriver.next(chart);
            AppDriver.waitFor(() -> media.findViewById(R.id.add_button) != null && media.findViewById(R.id.add_button).isShown());
            AppDriver.click(media.findViewById(R.id.add_button));

            Activity capture = AppDriver.next(media);
            // the capture screen opens the camera, which hands back its picture as the camera screen does
            Intent camera = shadowOf(capture).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            driver.app.getEpicSettings().sharedObject(CameraImageCache.class).setStashedImage(jpeg.toByteArray());
            shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
            AppDriver.waitFor(() -> capture.findViewById(R.id.document_type_button) != null && capture.findViewById(R.id.document_type_button).isEnabled());
            AppDriver.click(capture.findViewById(R.id.document_type_button));
            View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            AppDriver.waitFor(() -> AppDriver.find(types, "Clinical Photo") != null);
            View row = AppDriver.find(types, "Clinical Photo");
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
            ((EditText) capture.findViewById(R.id.description_edit_text)).setText("Left forearm");
            AppDriver.click(capture.findViewById(R.id.primary_button));

            ServerData.Patient patient = driver.data.findPatient("Z100");
            AppDriver.waitFor(capture::isFinishing);
            assertEquals(1, patient.media.size());
            assertEquals("Clinical Photo", patient.media.get(0).type);
            assertEquals("Left forearm", patient.media.get(0).description);
            AppDriver.returnResult(media, capture);
            assertTrue(AppDriver.shows(media, "Clinical Photo"));
        }
    }
}
