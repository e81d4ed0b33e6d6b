/*
 * Runs the facesheet-capture screen and collects the patient's first and last name. On a fresh
 * creation it clears the shared CameraImageCache and flags that the camera should open. onResume
 * then reads the cache and takes one of three paths. With no image on the first resume it opens
 * CameraActivity. With no image on a later resume it pops the back stack. With an image it decodes
 * a screen-width preview and shows the form. The name boxes follow the field map from the base
 * class: hidden fields are removed, labels become hints, and required fields get a live mark.
 * Saving copies the stashed image bytes into the entity. The stash is cleared again only when the
 * fragment is removed or its activity is finishing.
 */
package com.brivitra.patientmanagement.demographics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.media.CameraFacing;
import com.brivitra.haiku.android.infrastructure.media.FlashMode;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.mediacapture.PreviewDecodeTask;
import com.brivitra.haiku.android.mediacapture.model.MCSettings;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldStatus;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.SavePatientEntity;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

public final class PatientDemographicsFragment extends PatientDemographicsFragment2 {

    /**
     * Looked up in bindViews; each wrapper holds a whole name field so a Hidden status can remove
     * it with GONE.
     */
    private TextInputLayout firstNameInputLayout;
    private EditText firstNameEditText;
    private ViewGroup firstNameWrapper;
    private TextInputLayout lastNameInputLayout;
    private EditText lastNameEditText;
    private ViewGroup lastNameWrapper;

    /**
     * Looked up in onViewCreated; updateFacesheetPreview and the decode callbacks switch between
     * placeholder, spinner and image.
     */
    private ImageView facesheetImageView;
    private View facesheetPlaceholder;
    private ProgressBar facesheetProcessingProgressBar;

    // Set on first creation so the camera opens once the fragment resumes
    private boolean launchCameraOnResume;

    @Override
    public void loadInitialData() {
        // Puts the names carried in the fragment arguments into both boxes.
        PatientNameParts patientNameParts = PatientNameParts.Companion.fromBundle(getArguments());
        firstNameEditText.setText(patientNameParts.getFirstName());
        lastNameEditText.setText(patientNameParts.getLastName());
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.patientDemographics;
    }

    @Override
    public PatientNameParts getPatientName() {
        String firstName;
        String lastName;
        // A null Editable becomes an empty string, so both parts of the returned name are
        // non-null.
        Editable firstNameText = firstNameEditText.getText();
        if (firstNameText != null) {
            firstName = firstNameText.toString();
        } else {
            firstName = "";
        }

        Editable lastNameText = lastNameEditText.getText();
        if (lastNameText != null) {
            lastName = lastNameText.toString();
        } else {
            lastName = "";
        }

        return new PatientNameParts(firstName, lastName);
    }

    @Override
    protected List<String> getMissingFields() {
        // With no context (fragment not attached) no messages can be built, and an empty list is
        // returned.
        Context context = getContext();
        if (context != null) {
            PatientNameParts patientName = getPatientName();
            // A name is checked only when the map has a non-null entry for it whose Requirement is
            // Required; an absent key, a null entry or any other requirement skips that name.
            boolean validateFirstName = getFieldMap().containsKey(DemographicFieldKey.FirstName) && getFieldMap().get(DemographicFieldKey.FirstName) != null && getFieldMap().get(DemographicFieldKey.FirstName).Requirement == DemographicRequirement.Required;
            boolean validateLastName = getFieldMap().containsKey(DemographicFieldKey.LastName) && getFieldMap().get(DemographicFieldKey.LastName) != null && getFieldMap().get(DemographicFieldKey.LastName).Requirement == DemographicRequirement.Required;
            MissingNameChecker missingNameChecker = new MissingNameChecker(patientName, validateFirstName, validateLastName);
            return missingNameChecker.getMissingNameMessages(context);
        }
        return CollectionsKt.emptyList();
    }

    @Override
    protected boolean isNewPatient() {
        // Counts as a new patient only while no facesheet image is stashed; once an image is in
        // the cache this returns false.
        return !hasStashedImage();
    }

    @Override
    public void bindViews(View view) {
        // A null view returns early, so no fields are bound or updated.
        if (view == null) {
            return;
        }

        firstNameEditText = (EditText) view.findViewById(ViewIds.createPatientFirstName);
        // This attaches the RequiredFieldWatcher before the box gets its value, so the setText in
        // updateFirstNameField also refreshes the required mark.
        bindRequiredIndicator(firstNameEditText, getFieldMap().get(DemographicFieldKey.FirstName), getActivity());
        firstNameWrapper = (ViewGroup) view.findViewById(ViewIds.firstNameWrapper);
        firstNameInputLayout = (TextInputLayout) view.findViewById(ViewIds.firstNameTextInputLayout);
        lastNameWrapper = (ViewGroup) view.findViewById(ViewIds.lastNameWrapper);
        lastNameInputLayout = (TextInputLayout) view.findViewById(ViewIds.lastNameTextInputLayout);
        lastNameEditText = (EditText) view.findViewById(ViewIds.createPatientLastName);
        bindRequiredIndicator(lastNameEditText, getFieldMap().get(DemographicFieldKey.LastName), getActivity());

        // These calls must come after every lookup above, since both dereference the wrappers and
        // input layouts.
        updateFirstNameField();
        updateLastNameField();
    }

    @Override
    public void populateSaveEntity(SavePatientEntity entity) {
        // The bytes may be null when nothing was captured; hasStashedImage tests for exactly that
        // case.
        SharedObject sharedObject = getEpicSettings().sharedObject(CameraImageCache.class);
        entity.FacesheetImageData = ((CameraImageCache)sharedObject).getStashedImage();
    }

    /**
     * Marks the field when its requirement is anything but NotRequired and the box is empty, then
     * attaches a watcher that repeats the check on every edit. For example, Required with an empty
     * box gives isEmpty true, while NotRequired always gives false. A null entity leaves the view
     * unmarked and unwatched.
     */
    public final void bindRequiredIndicator(TextView textView, final FieldEntity entity, final Activity activity) {
        if (entity == null) {
            return;
        }

        boolean isEmpty = entity.Requirement != DemographicRequirement.NotRequired && TextUtils.isEmpty(textView.getEditableText());
        // A null Requirement is passed on as NotRequired, yet it still counts as not NotRequired
        // when isEmpty is computed above.
        RequiredSymbolDecorator.applyRequiredSymbol(textView, isEmpty, entity.Requirement != null ? entity.Requirement : DemographicRequirement.NotRequired);
        textView.addTextChangedListener(new RequiredFieldWatcher(textView, activity, entity));
    }

    public void updateFirstNameField() {
        FieldEntity entity = this.getFieldMap().get(DemographicFieldKey.FirstName);
        // Only an explicit Hidden status hides the field; a missing entry keeps it visible with
        // the default hint.
        if((entity != null ? entity.Status : null) == DemographicFieldStatus.Hidden) {
            this.firstNameWrapper.setVisibility(View.GONE);
        } else {
            FieldEntity field = this.getFieldMap().get(DemographicFieldKey.FirstName);
            // Uses the entry's Label as the hint, falling back to the local first-name string when
            // the entry or its Label is null.
            this.firstNameInputLayout.setHint(field != null && field.Label != null ? field.Label : getString(StringIds.firstNameHint));
            this.firstNameEditText.setText(this.getFieldValue(DemographicFieldKey.FirstName));

        }
    }

    /**
     * Same rules as updateFirstNameField, applied to the last-name views and the LastName entry.
     */
    public void updateLastNameField() {
        FieldEntity entity = this.getFieldMap().get(DemographicFieldKey.LastName);
        if((entity != null ? entity.Status : null) == DemographicFieldStatus.Hidden) {
            this.lastNameWrapper.setVisibility(View.GONE);
        } else {
            FieldEntity field = this.getFieldMap().get(DemographicFieldKey.LastName);
            this.lastNameInputLayout.setHint(field != null && field.Label != null ? field.Label : getString(StringIds.lastNameHint));
            this.lastNameEditText.setText(this.getFieldValue(DemographicFieldKey.LastName));
        }
    }


    private final void launchCamera() {
        // Opens the back camera with automatic flash and very-high JPEG quality. onResume looks
        // for the result in CameraImageCache when this fragment returns to the front.
        Intent intent = new Intent(this.getContext(), CameraActivity.class);
        intent.putExtras(CameraActivity.createBundleWithOptions(1024, MCSettings.ImageQuality.VeryHigh.getJpegPercentage(), CameraActivity.NavigationBehavior.Allow, 0.75D, CameraFacing.Back, false, 0.25D, FlashMode.Auto));
        this.startActivity(intent);
    }

    private final boolean hasStashedImage() {
        // The cast relies on sharedObject returning a CameraImageCache for that class key.
        SharedObject sharedObject = this.getEpicSettings().sharedObject(CameraImageCache.class);
        return ((CameraImageCache)sharedObject).getStashedImage() != null;
    }

    private final void showFacesheetImage(Bitmap bitmap) {
        // Final preview state: the image is shown, and the spinner and placeholder are hidden.
        this.facesheetImageView.setImageBitmap(bitmap);
        this.facesheetImageView.setVisibility(View.VISIBLE);
        this.facesheetProcessingProgressBar.setVisibility(View.GONE);
        this.facesheetPlaceholder.setVisibility(View.GONE);
    }

    private final void updateFacesheetPreview(byte[] imageData) {
        // Until a bitmap arrives, the placeholder and spinner stay visible and the image is
        // hidden.
        if (imageData != null) {
            this.facesheetPlaceholder.setVisibility(View.VISIBLE);
            this.facesheetImageView.setVisibility(View.GONE);
            this.facesheetProcessingProgressBar.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity activity = this.getActivity();
            WindowManager windowManager = activity.getWindowManager();
            // Screen metrics are needed to size the decode, so a missing WindowManager or Display
            // throws instead of decoding at an unknown size.
            if (windowManager == null) {
                throw new RuntimeException("Error getting metrics for displaying preview image.");
            } else {
                Display display = windowManager.getDefaultDisplay();
                if (display == null) {
                    throw new RuntimeException("Error getting metrics for displaying preview image.");
                } else {
                    display.getMetrics(displayMetrics);
                    // Both callbacks apply any non-null bitmap, so if both deliver one, the later
                    // bitmap replaces the earlier.
                    PreviewDecodeTask previewTask = PreviewDecodeTask.createForScreenWidth(imageData, displayMetrics, 1.0D, null, new PreviewDecodeTask.PreviewCallback<Object>() {
                        @Override
                        public void onPreviewPrepared(Object state, Bitmap previewBitmap) {
                            if (previewBitmap != null) {
                                applyFacesheetBitmap(PatientDemographicsFragment.this, previewBitmap);
                            }

                        }

                        @Override
                        public void onPreviewDecoded(Object state, Bitmap previewBitmap, boolean success) {
                            if (previewBitmap != null) {
                                applyFacesheetBitmap(PatientDemographicsFragment.this, previewBitmap);
                            }

                        }
                    });
                    // Starts the decode; this method returns at once, and the callbacks above
                    // update the views later.
                    previewTask.execute(new Void[0]);
                }
            }
        } else {
            // With no data, only the placeholder is shown and the spinner is hidden.
            this.facesheetPlaceholder.setVisibility(View.VISIBLE);
            this.facesheetImageView.setVisibility(View.GONE);
            this.facesheetProcessingProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation clears the cache and arms the camera. After recreation from saved
        // state the flag stays false and any stashed image is kept.
        if (savedInstanceState == null) {
            EpicSettings epicSettings = this.getEpicSettings();
            // Both the settings and the cache are null-checked here, unlike the other cache reads
            // in this class.
            if (epicSettings != null) {
                CameraImageCache cache = epicSettings.sharedObject(CameraImageCache.class);
                if (cache != null) {
                    cache.setStashedImage(null);
                }
            }
            this.launchCameraOnResume = true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keep the stashed image unless the fragment or its activity is going away for good
        if (!this.isRemoving()) {
            Activity activity = this.getActivity();
            if (activity == null || !activity.isFinishing()) {
                return;
            }
        }

        // Reached when the fragment is being removed, or when its activity still exists and is
        // finishing. Clearing here means the next fresh start finds an empty cache.
        SharedObject sharedObject = this.getEpicSettings().sharedObject(CameraImageCache.class);
        ((CameraImageCache)sharedObject).setStashedImage(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from CameraActivity, so the preview always
        // reflects the current cache.
        SharedObject sharedObject = this.getEpicSettings().sharedObject(CameraImageCache.class);
        byte[] imageData = ((CameraImageCache)sharedObject).getStashedImage();
        this.updateFacesheetPreview(imageData);
        if (imageData == null) {
            if (this.launchCameraOnResume) {
                this.launchCamera();
                // Cleared so that returning from the camera without an image takes the
                // popBackStack branch instead of reopening the camera.
                this.launchCameraOnResume = false;
            } else {
                // Returned from the camera without an image: leave this screen
                FragmentManager fragmentManager = this.getFragmentManager();
                fragmentManager.popBackStack();
            }
        } else {
            // Reveals the form only once an image exists; until then the screen either opens the
            // camera or leaves.
            this.showContent();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must finish before onResume, which updates the facesheet views right away.
        View foundView = view.findViewById(ViewIds.facesheetImageView);
        this.facesheetImageView = (ImageView)foundView;
        foundView = view.findViewById(ViewIds.facesheetImagePlaceholderView);
        this.facesheetPlaceholder = foundView;
        foundView = view.findViewById(ViewIds.facesheetProcessingProgressbar);
        this.facesheetProcessingProgressBar = (ProgressBar)foundView;
        Button captureButton = (Button)view.findViewById(ViewIds.captureFacesheetButton);
        // The capture button is optional in the layout; when present, each tap opens the camera
        // again.
        if (captureButton != null) {
            captureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    onCaptureButtonClick(PatientDemographicsFragment.this);
                }
            });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
    private HashMap viewIdCache;

    /**
     * Called from onDestroyView; nothing happens while viewIdCache is null.
     */
    public void clearViewCache() {
        if(viewIdCache != null) {
            viewIdCache.clear();
        }

    }

    /**
     * Static bridge that lets the anonymous click listener reach the private launchCamera.
     */
    public static final void onCaptureButtonClick(PatientDemographicsFragment fragment) {
        fragment.launchCamera();
    }

    /**
     * Static bridge that lets the decode callbacks reach the private showFacesheetImage.
     */
    public static final void applyFacesheetBitmap(PatientDemographicsFragment fragment, Bitmap bitmap) {
        fragment.showFacesheetImage(bitmap);
    }
}
