/*
 * Drives the app end to end under Robolectric through an AppDriver to check the chart's media
 * flows: adding a photo through the capture screen and opening it full-screen, opening a PDF
 * document page by page, and opening a note's attachments from the link in its rendered report.
 * Each test opens its own AppDriver in try-with-resources, signs in, moves between screens by
 * tapping shown text, and checks both the activities that AppDriver.next hands back and the
 * records in driver.data that the app's requests changed. The photo test has to stash its picture
 * in CameraImageCache before the camera result is delivered, because the result intent itself is
 * empty.
 */
package com.brivitra.haiku.android.mediaviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.reports.NoteAttachmentsMediaViewerActivity;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.links.LinksJobTest;
import com.brivitra.stubserver.ServerData;
import com.brivitra.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The chart's media: a photo taken and seen full-screen, a PDF document, a note's attachments, against the server stand-in's example data. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobTest {

    @Test
    public void aPhotoTakenFromTheChartIsUploadedAndShowsInTheMediaViewer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // Grants the camera permission and declares the camera system feature before the chart
            // opens, so both are in place when the capture flow below starts the camera.
            shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(driver.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            Activity media = mediaPage(driver);
            // Waits until the add button exists and is shown before clicking, since findViewById
            // can return null before the page's layout is in place.
            AppDriver.waitFor(() -> media.findViewById(R.id.add_button) != null && media.findViewById(R.id.add_button).isShown());
            AppDriver.click(media.findViewById(R.id.add_button));

            // AppDriver.next returns the activity that the media page started on the click, here
            // the capture screen.
            Activity capture = AppDriver.next(media);
            // the capture screen opens the camera, which hands back its picture as the camera screen does
            Intent camera = shadowOf(capture).getNextStartedActivity();
            // The intent the capture screen started must target CameraActivity; the test then
            // delivers that activity's result itself instead of running it.
            assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A 64 by 48 JPEG at quality 90; the full-screen viewer is checked against these same
            // numbers at the end (width 64, height 48).
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // The picture travels through the app's shared CameraImageCache, not through the
            // result intent, so it has to be stashed before receiveResult delivers an empty
            // RESULT_OK intent.
            driver.app.getEpicSettings().sharedObject(CameraImageCache.class).setStashedImage(jpeg.toByteArray());
            shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent());
            // Waits until the document type button exists and is enabled; the click then opens a
            // dialog, which is read through ShadowDialog.getLatestDialog.
            AppDriver.waitFor(() -> capture.findViewById(R.id.document_type_button) != null && capture.findViewById(R.id.document_type_button).isEnabled());
            AppDriver.click(capture.findViewById(R.id.document_type_button));
            View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            AppDriver.waitFor(() -> AppDriver.find(types, "Clinical Photo") != null);
            View row = AppDriver.find(types, "Clinical Photo");
            // find returns the view holding the text, which can sit deep inside a list row;
            // climbing parents until one is a ListView gives the row itself, which
            // getPositionForView and performItemClick need.
            while (!(row.getParent() instanceof ListView)) {
                row = (View) row.getParent();
            }
            ((ListView) row.getParent()).performItemClick(row, ((ListView) row.getParent()).getPositionForView(row), 0);
            ((EditText) capture.findViewById(R.id.description_edit_text)).setText("Left forearm");
            // The primary button submits the photo with its chosen type and description, and the
            // upload is recorded in the patient's media list in driver.data.
            AppDriver.click(capture.findViewById(R.id.primary_button));

            // The chart opened is patient Z100's, whose media list holds one item beforehand, so
            // the new photo is expected at index 1 and the size becomes 2.
            ServerData.Patient patient = driver.data.findPatient("Z100");
            // The capture screen finishing is taken as the point after which the upload has
            // reached driver.data, so the assertions that follow need no polling.
            AppDriver.waitFor(capture::isFinishing);
            assertEquals(2, patient.media.size());
            assertEquals("Clinical Photo", patient.media.get(1).type);
            assertEquals("Left forearm", patient.media.get(1).description);
            // Hands the capture screen's result back to the media page before the new Clinical
            // Photo entry is tapped.
            AppDriver.returnResult(media, capture);

            // the photo opens full-screen
            AppDriver.tap(media, "Clinical Photo");
            Activity viewer = AppDriver.next(media);
            assertEquals(MVPreviewActivity.class, viewer.getClass());
            // Polls until the viewer's bitmap is loaded at the full 64-pixel width, then checks
            // the 48-pixel height, so the image shown is the uploaded one at its own size.
            AppDriver.waitFor(() -> shownImage(viewer, R.id.image_view) != null && shownImage(viewer, R.id.image_view).getWidth() == 64);
            assertEquals(48, shownImage(viewer, R.id.image_view).getHeight());
        }
    }

    /** The chart's media page of Reed, Jordan, opened by a user who may see media. */
    static Activity mediaPage(AppDriver driver) throws InterruptedException {
        // Signs in, opens the chart from the team list, and taps the media viewer entry by the
        // title NavigationMenuItem renders for it, so the tap matches whatever label the menu
        // shows.
        Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
        AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.MediaViewer)));
        return AppDriver.next(chart);
    }

    /** The bitmap that the activity's image view of the given ID shows, or null. */
    static Bitmap shownImage(Activity activity, int id) {
        // Gives null for a missing view, a view that is not an ImageView, or a drawable that is
        // not a BitmapDrawable (such as none yet), which lets callers poll it inside waitFor.
        View view = activity.findViewById(id);
        return view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : null;
    }

    @Test
    public void aPdfDocumentOpensPageByPageInTheDocumentViewer() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            Activity media = mediaPage(driver);
            // its date, as the example data has it
            assertTrue(AppDriver.shows(media, "12/15/2026"));
            // the document's thumbnail, a page (where the placeholder is square), comes with its page count
            AppDriver.waitFor(() -> shownImage(media, R.id.document_thumbnail) != null
                    && shownImage(media, R.id.document_thumbnail).getHeight() > shownImage(media, R.id.document_thumbnail).getWidth());
            // Tapping the document's title must open PdfPrintingViewerActivity rather than the
            // image viewer.
            AppDriver.tap(media, "Consent Form");
            Activity viewer = AppDriver.next(media);
            assertEquals(PdfPrintingViewerActivity.class, viewer.getClass());
            // The indicator text is built from the app's own page_indicator_format resource with
            // page 1 of 2, so the check follows the resource rather than a fixed string.
            assertTrue(AppDriver.shows(viewer, viewer.getString(R.string.page_indicator_format, 1, 2)));
            AppDriver.waitFor(() -> shownImage(viewer, R.id.image_view) != null);
            // A page rendered in portrait is taller than wide, which tells the rendered page apart
            // from a square placeholder.
            assertTrue(shownImage(viewer, R.id.image_view).getHeight() > shownImage(viewer, R.id.image_view).getWidth());

            // The next button moves to page 2, after which the indicator reads 2 of 2.
            AppDriver.click(viewer.findViewById(R.id.next_button));
            assertTrue(AppDriver.shows(viewer, viewer.getString(R.string.page_indicator_format, 2, 2)));
        }
    }

    @Test
    public void aNotesAttachmentsOpenFromTheNote() throws Exception {
        try (AppDriver driver = new AppDriver()) {
            // The same chart as the media tests, entered this time through the notes review entry.
            Activity chart = AppDriver.openChart(driver.home("rowan", "r0wan!"), "Medicine Team A", "Reed, Jordan");
            AppDriver.tap(chart, NavigationMenuItem.getDisplayTitle(chart, new NavigationMenuItem(MenuEntry.NotesReview)));
            Activity notes = AppDriver.next(chart);
            AppDriver.tap(notes, "Progress Note");
            // Waits until the notes screen has started the note screen, so that next has an
            // activity to return.
            AppDriver.waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
            Activity note = AppDriver.next(notes);
            // LinksJobTest.first returns the first WebView under the note's decor view, the one
            // holding the rendered report.
            WebView report = LinksJobTest.first(note.getWindow().getDecorView(), WebView.class);
            // the report, once loaded, holds its attachments' link
            AppDriver.waitFor(() -> shadowOf(report).getLastLoadDataWithBaseURL() != null
                    && shadowOf(report).getLastLoadDataWithBaseURL().data.contains("href=\"ecmd:"));
            // Captures the ecmd: URL inside the first matching href, up to the closing quote;
            // group 1 is that URL without the href and the quotes.
            Matcher link = Pattern.compile("href=\"(ecmd:[^\"]*)\"").matcher(shadowOf(report).getLastLoadDataWithBaseURL().data);
            assertTrue(link.find());
            // the web view hands the tapped link to its client
            shadowOf(report).getWebViewClient().shouldOverrideUrlLoading(report, link.group(1));

            // The link opens NoteAttachmentsMediaViewerActivity, which lists the same Consent Form
            // document that the media page shows.
            Activity attachments = AppDriver.next(note);
            assertEquals(NoteAttachmentsMediaViewerActivity.class, attachments.getClass());
            assertTrue(AppDriver.shows(attachments, "Consent Form"));
        }
    }
}
