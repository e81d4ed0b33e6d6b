package com.brivitra.haiku.android.mediacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

/**
 * Preview clinical document
 */
abstract public class AbstractPreviewFragment<Host>
    extends HaikuFragment<Object, Host>
    implements PatientContext, PreviewDecodeTask.PreviewCallback<Object> {

    // Interface Implementations ------------------------------------------------------------------

    /** @return The encounter tied to this preview session. */
    @Override
    public Encounter getEncounter() {
        return this.encounter;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return this.originalSource;
    }

    @Override
    public Patient getPatient() {
        return this.patient;
    }

    // Creation --------------------------------------------------------------------------------------

    /**
     * @param patient Required.
     * @param encounter Optional.
     * @param originalSource Optional.
     */
    public static Bundle newArguments(
            Patient patient,
            Encounter encounter,
            OpenPatientSource originalSource) {

        // All three keys are stored even when null. onCreate reads them back by these same names.
        Bundle state = new Bundle();
        state.putSerializable("Patient", patient);
        state.putSerializable("Encounter", encounter);
        state.putSerializable("OpenPatientSource", originalSource);

        return state;
    }

    // View Members ---------------------------------------------------------------------------------------

    /** The patient being previewed */
    private Patient patient;

    /** Background decoding, cancelled when stopping */
    private PreviewDecodeTask<Object> previewTask;

    private Encounter encounter;

    private OpenPatientSource originalSource;

    /** Preview image view */
    private ImageView imageView;

    /** Final decoded bitmap, kept for reuse when the view is recreated */
    private Bitmap cachedBitmap;

    // Shared Behavior -----------------------------------------------------------------------------------

    /**
     * Validates the incoming bitmap and applies it to the view.
     */
    private void applyPreview(Bitmap bitmap, boolean isThumbnail) {

        // decoding failed
        if (bitmap == null) {
            // A null from either the coarse preview or the full decode triggers this. A null
            // coarse preview can therefore be followed by a successful decode.
            onPreviewUnavailable();
        }

        // success
        else {
            setPreviewBitmap(bitmap, isThumbnail);
        }
    }

    /**
     * Set the preview bitmap and change the view bounds to match.
     */
    private void setPreviewBitmap(Bitmap bitmap, boolean isThumbnail) {

        // Keep the bitmap for later reuse
        if (isThumbnail) {
            // Only bitmaps flagged isThumbnail are cached. onPreviewDecoded always passes true, so
            // the full decode is cached and the coarse preview never is.
            this.cachedBitmap = bitmap;
        }

        // Display
        if (this.imageView != null) {
            this.imageView.setImageBitmap(bitmap);
            this.imageView.setAdjustViewBounds(true);
        }
    }

    /** Load patient name and demographic information */
    private void bindPatientHeader(View mainView) {

        TextView primaryTitle = (TextView) mainView.findViewById(ViewIds.patientName);
        TextView details = (TextView) mainView.findViewById(ViewIds.patientDetails);

        Patient patient = this.getPatient();

        // Patient is required, so onCreate has already rejected a missing one.
        primaryTitle.setText(patient.getName());

        // Format birth and demographics
        Activity activity = getHostActivity();
        details.setText(new PatientFormatter(activity).formatBirthAndDemographics(
            patient,
            true,
            false,
            ((HaikuApplication) activity.getApplication()).getLocaleSettings()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Take patient
        Bundle parameters = this.getArguments();
        // Fails fast when no patient argument was given.
        if (parameters == null || !parameters.containsKey("Patient")) {
            throw new IllegalArgumentException(AbstractPreviewFragment.class.getName() +
                "requires PATIENT argument");
        }

        // property
        this.patient = (Patient) parameters.get("Patient");

        // optional
        this.encounter = (Encounter) parameters.get("Encounter");

        // optional
        this.originalSource = (OpenPatientSource) parameters.get("OpenPatientSource");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop any background processing immediately
        if (this.previewTask != null) {
            // Cancelling means onPostExecute delivers nothing to this fragment.
            this.previewTask.cancel(true);
            this.previewTask = null;
        }

        // Free up any resources specific to the active preview
        releasePreview();
    }

    /**
     * Stop any background processing.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Stop background processing as quickly as possible
        if (this.previewTask != null) {
            this.previewTask.cancel(true);
            this.previewTask = null;
        }

        // If finishing, then clean up resources
        if (this.getHaikuActivity() != null && this.getHaikuActivity().isFinishing()) {
            // A plain stop keeps the cached bitmap so the view can reuse it. It is freed only when
            // the activity is finishing.
            releasePreview();
        }
    }

    /** Load UI member references */
    @Override
    public void onViewCreated(View mainView, Bundle savedInstanceState) {
        super.onViewCreated(mainView, savedInstanceState);

        // Decoration
        LinearLayout documentDetails = (LinearLayout) mainView.findViewById(ViewIds.documentDetails);
        if (documentDetails != null) {
            documentDetails.setDividerPadding(getResources().getDimensionPixelSize(Dimens.dividerPadding));
        }

        this.bindPatientHeader(mainView);

        // Start decoding immediately
        this.imageView = (ImageView) mainView.findViewById(ViewIds.previewImage);
        // The image view must be assigned before loading, or the first preview has nowhere to go.
        this.loadPreview();
    }

    /** Recycle any resources tied to the view */
    protected void releasePreview() {

        if (this.imageView != null) {
            // Detaches the bitmap before recycling, so the view never draws a recycled bitmap.
            this.imageView.setImageBitmap(null);
        }

        // Free up any resources specific to the active preview
        if (this.cachedBitmap != null) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
    }

    // Partial Implementations ----------------------------------------------------------------------

    abstract protected double getScreenFraction();

    // Abstract Behavior -----------------------------------------------------------------------

    /**
     * @return Image bytes to preview, or null if there are none
     */
    abstract protected byte[] getImageBytes();

    /**
     * Called when decoding produced no bitmap.
     */
    abstract protected void onPreviewUnavailable();

    // View ------------------------------------------------------------------------------------------------
    
    /**
     * Shows the cached bitmap, or starts decoding if no decode is running.
     * Calling it twice in a row does not re-load the bitmap.
     */
    synchronized private void loadPreview() {

        // Case 1: cached version
        if (this.cachedBitmap != null) {
            // Passed as non-thumbnail so the already-cached bitmap is not reassigned.
            setPreviewBitmap(this.cachedBitmap, false);
            return;
        }

        // Already decoding
        if ((this.previewTask != null) && (!this.previewTask.isCancelled()))
            return;

        // Load original image bytes
        byte[] patientBytes = this.getImageBytes();
        // With no bytes, nothing is shown and onPreviewUnavailable is not called.
        if (patientBytes == null) {
            return;
        }

        // Screen size for the target width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Schedule decoding
        this.previewTask = PreviewDecodeTask.createForScreenWidth(patientBytes, displayMetrics,
            this.getScreenFraction(), null, // not needed for future callback
            this);

        // AsyncTask runs onPreExecute inside execute on this thread. onPreviewPrepared can
        // therefore fire before execute returns.
        this.previewTask.execute();
    }

    // Decode Interim Results --------------------------------------------------------------------------------

    @Override
    public void onPreviewPrepared(Object identifier, Bitmap bitmap) {
        // The coarse preview is shown but never cached.
        applyPreview(bitmap, false);
    }

    @Override
    public void onPreviewDecoded(Object identifier, Bitmap bitmap, boolean isThumbnail) {
        // The isThumbnail argument is not used. Passing true makes the final bitmap the cached
        // one.
        applyPreview(bitmap, true);
    }

    /**
     * Let user know that the preview could not be loaded
     */
    protected void showLoadError() {
        Toast.makeText(getContext() , getString(StringIds.previewLoadError),
            Toast.LENGTH_LONG).show();
    }
}
