/*
 * Runs a camera capture and shows the result in a PhotoAttachmentDialog fragment, leaving the
 * actual submission to subclasses. On first creation it launches CameraActivity. When the camera
 * returns, it stores the chosen flash mode, reads the captured bytes from the shared
 * CameraImageCache and passes them to the fragment. Back presses and navigation requests go
 * through a discard confirmation dialog, answered through onConfirm or onDecline. Subclasses drive
 * the busy and submitting flags through the setters and report failures with describeError and
 * showErrorDialog. finish() clears the stashed image whenever settings are available, so each exit
 * path drops the cached bytes.
 */
package com.brivitra.clinical.securechat.messageentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.Command;
import com.brivitra.communication.webservices.WebServiceException;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.media.FlashMode;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.mediacapture.ConfirmationDialogFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

public abstract class ChatMediaCaptureActivity extends HaikuActivity
        implements PhotoAttachmentDialog.PhotoAttachmentDialogHost,
        ConfirmationDialogFragment.ConfirmationListener {

    /**
     * Intent-extra keys shared with subclasses. createArguments writes them, and
     * showCaptureFragment reads the title, subtitle and button title back.
     */
    protected static String KEY_BUTTON_TITLE = "buttontitle";
    protected static String KEY_TITLE = "title";
    protected static String KEY_SUBTITLE = "subtitle";
    protected static String KEY_CONVERSATION_ID = "convoId";

    /**
     * Request code checked in onActivityResult; a result with any other code is treated as a
     * cancel.
     */
    private static final int CAMERA_ACTIVITY_REQUEST = 7038;

    /**
     * Tag the dialog fragment is added under, so findFragment can look it up again after the
     * activity is recreated.
     */
    private static final String TAG_FRAGMENT = ChatMediaCaptureActivity.class.getName();

    /**
     * submitting is reported to the dialog through isSubmitting, and busy makes onBackPressed
     * ignore the back key. Only subclasses change them, through the setters below.
     */
    private boolean submitting;
    private boolean busy;

    /**
     * Holds the last dialog from showErrorDialog so onPause can dismiss it.
     */
    private AlertDialog errorDialog;

    /**
     * Packs the four display strings into a Bundle; subclasses add their own extras before putting
     * it on an intent.
     */
    protected static Bundle createArguments(String title, String subtitle, String buttonTitle, String convoId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_TITLE, title);
        arguments.putSerializable(KEY_SUBTITLE, subtitle);
        arguments.putSerializable(KEY_BUTTON_TITLE, buttonTitle);
        arguments.putSerializable(KEY_CONVERSATION_ID, convoId);
        return arguments;
    }

    /**
     * Navigation state last shown in a discard prompt. If the same state is requested again, it
     * passes straight to the superclass instead of prompting a second time.
     */
    private NavigationState pendingNavigation;

    /**
     * Cancelling from the dialog ends the whole capture with RESULT_CANCELED.
     */
    @Override
    public void onCancel() {

        cancelAndFinish();
    }

    /**
     * The fragment is set up on every creation, but the camera is launched only on a fresh start.
     * After recreation, the pending camera result arrives through onActivityResult.
     */
    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);
        showCaptureFragment();
        if (savedInstanceState == null) {
            launchCameraCapture();
        }
    }

    // launches the camera activity to capture the image
    private void launchCameraCapture() {

        // Get the flash mode setting from the app settings, falling back to the first mode if out of range
        int preferenceValue = ScopedPrefs.getInt4(this, getEpicApplicationContext().getSettings(), "flashMode", 0);
        // The preference stores a FlashMode ordinal. For example, a stored 5 with three modes
        // resets to 0, so indexing values() below stays in bounds.
        if (preferenceValue < 0 || preferenceValue >= FlashMode.values().length) {
            preferenceValue = 0;
        }

        Intent intent = CameraActivity.createIntent(this, getEpicSettings(), FlashMode.values()[preferenceValue], CameraActivity.NavigationBehavior.Block);
        // If CameraActivity gives no intent, nothing is launched and the fragment stays on screen.
        if (intent == null) {
            return;
        }

        startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
    }

    private void showCaptureFragment() {

        // Get the intial arguments
        Bundle arguments = BundleUtils.getIntentExtras(this, getIntent());

        // Create the new, expanded arguments
        Class<? extends PhotoAttachmentDialog> clazz = PhotoAttachmentDialog.class;
        // The Retake action makes the dialog call onRetake, which relaunches the camera.
        Bundle taskArguments = PhotoAttachmentDialog.buildArguments(
                arguments.getString(KEY_TITLE),
                arguments.getString(KEY_SUBTITLE),
                arguments.getString(KEY_BUTTON_TITLE),
                PhotoAttachmentDialog.PhotoAttachmentAction.Retake);

        // Show the fragment
        setContentFragmentWithTag(clazz, taskArguments, TAG_FRAGMENT);
    }

    /**
     * Confirming the discard first finishes as cancelled, then delivers any pending navigation. A
     * null state, as from the back-press prompt, only finishes.
     */
    @Override
    public void onConfirm(NavigationState navigationState) {

        cancelAndFinish();

        if (navigationState != null) {
            navigationState.deliver(this);
        }
    }

    @Override
    public boolean isSubmitting() {

        return submitting;
    }

    /**
     * Because the stash is cleared here, cancelAndFinish and subclass success paths all drop the
     * cached image.
     */
    @Override
    public void finish() {

        // Clear the stashed image from the cache
        if (getEpicSettings() != null) {

            CameraImageCache imageCache = getEpicSettings().sharedObject(CameraImageCache.class);
            imageCache.setStashedImage(null);
        }

        super.finish();
    }

    /**
     * Returns null if no fragment has been added under TAG_FRAGMENT.
     */
    protected PhotoAttachmentDialog findFragment() {

        return (PhotoAttachmentDialog) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    // provides the error message that should be displayed based on a command (if there is one)
    protected String describeError(Command<?, ?> command) {

        // Returns an empty string for a null command or one without an error. Otherwise it returns
        // "localized: internal", and for a WebServiceException it appends a non-blank detail after
        // a blank line.
        if (command == null) {
            return "";
        }

        if (!command.hasError()) {
            return "";
        }

        // Append technical details
        String message = command.getError().getLocalizedMessage() + ": " + command.getError().getInternalMessage();

        if (command.getError() instanceof WebServiceException) {
            String extraInfo = ((WebServiceException) command.getError()).getDetail();
            if (!StringUtilsKt.isBlankText(extraInfo, true)) {
                message += "\n\n" + extraInfo;
            }
        }

        return message;
    }

    /**
     * A different request code, a non-OK result such as backing out of the camera, or a missing
     * fragment ends the sequence as cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PhotoAttachmentDialog fragment = findFragment();

        // If there is an error or user clicked onCancel, close the whole sequence
        if (requestCode != CAMERA_ACTIVITY_REQUEST || resultCode != Activity.RESULT_OK || fragment == null) {
            cancelAndFinish();
            return;
        }

        // If the camera activity returned a flash mode in the intent data, save it in the settings
        if (data.hasExtra("inputFlashMode")) {
            // A null extra falls back to Auto before its ordinal is saved, so the next
            // launchCameraCapture reads a valid index.
            FlashMode flashMode = (FlashMode) data.getSerializableExtra("inputFlashMode");
            if (flashMode == null) {
                flashMode = FlashMode.Auto;
            }

            ScopedPrefs.putInt3(this, getEpicApplicationContext().getSettings(), "flashMode", flashMode.ordinal());
        }

        // Get the image from the cache and load it into the fragment
        CameraImageCache imageCache = getEpicSettings().sharedObject(CameraImageCache.class);
        // The image arrives through the shared cache, not the result intent. Both null and a
        // zero-length array lead to a cancel.
        byte[] capturedImage = imageCache.getStashedImage();

        // if the camera returned without a valid image, cancel the sequence
        if (capturedImage == null || capturedImage.length <= 0) {

            cancelAndFinish();
        } else {

            // Display the image
            findFragment().loadCapturedImage(capturedImage);
        }
    }

    /**
     * While busy, the key is ignored. With a stashed image, the user is asked to confirm
     * discarding it; without one, the base behaviour applies.
     */
    @Override
    public void onBackPressed() {

        if (busy) {
            return;
        }

        if (getEpicSettings().sharedObject(CameraImageCache.class).getStashedImage() != null) {
            ConfirmationDialogFragment.newInstance().show(getSupportFragmentManager(), "DiscardFragment");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returning true holds the navigation until the user answers the discard prompt.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState) {

        if (pendingNavigation != navigationState && findFragment() != null) {

            pendingNavigation = navigationState;

            ConfirmationDialogFragment.newInstanceForEvent(navigationState)
                    .show(getSupportFragmentManager(), "DiscardFragment");

            return true;
        } else {
            return super.onNavigationChangeRequested(navigationState);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // dismiss the error dialog before navigating away
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    protected void setSubmitting(boolean submitting) {

        this.submitting = submitting;
    }

    protected final void setBusy(boolean busy) {

        this.busy = busy;
    }

    /**
     * Keeps this activity open and calls notifyReady on any navigation state the prompt carried.
     */
    @Override
    public void onDecline(NavigationState navigationState) {

        if (navigationState != null) {
            navigationState.notifyReady(this);
        }
    }

    /**
     * Builds a non-cancelable dialog whose single button only closes it; the reference is stored
     * so onPause can dismiss it.
     */
    protected void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(StringIds.dialogPositiveButton, null);
        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * Clears the image the fragment shows, then launches the camera again; the new capture comes
     * back through onActivityResult.
     */
    @Override
    public void onRetake() {

        findFragment().resetImage();
        launchCameraCapture();
    }

    /**
     * Common exit for the cancel paths; finish also clears the stashed image.
     */
    private void cancelAndFinish() {

        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
