/*
 * Runs the capture of a patient photo or of one or more clinical images for one patient, then
 * either uploads them or hands the captured details back to the caller. A capture opens
 * CameraActivity for a result. The image is then read from the shared CameraImageCache and shown
 * on a screen chosen from the screenState and captureState fields: a MediaReviewFragment for
 * photos, a DocumentTypeFragment for properties, or a ClinicalImageFragment list backed by
 * MediaListViewModel. Uploads go out as asynchronous FacadeCommands, ImportPatientClinicalFile per
 * image or SetPatientPhoto. Their callbacks finish with result codes 1 (photo), 2 (clinical
 * import) or 3 (stash mode). While the activity is paused with unsaved media, WorkManager jobs
 * raise a media-loss notification, and later lifecycle steps cancel them.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.brivitra.android.EpicApplicationContext;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.command.CommandResult;
import com.brivitra.haiku.android.clinicalreview.command.SetPatientPhoto;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.media.CameraFacing;
import com.brivitra.haiku.android.infrastructure.media.FlashMode;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.mediacapture.model.ClinicalImagePropertiesData;
import com.brivitra.haiku.android.mediacapture.model.ClinicalMediaItemProfile;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;
import com.brivitra.haiku.android.mediacapture.model.ImportPatientClinicalFile;
import com.brivitra.haiku.android.mediacapture.model.MCSettings;
import com.brivitra.haiku.android.mediaviewer.ClinicalMediaUpdateTracker;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.util.Accessibility;
import com.brivitra.util.CapabilityProvider;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.SecurityPointProvider;
import com.brivitra.util.ValueHolder;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as host for the review, document-type, allowed-types and image-list fragments, so those
 * fragments report back through the callback methods below instead of navigating on their own.
 */
public class MediaCaptureActivity extends HaikuActivity implements PatientContext, ConfirmationDialogFragment.ConfirmationListener, MediaReviewFragment.ReviewCallbacks, DocumentTypeFragment.DocumentTypeHost, AllowedDocumentTypesFragment.AllowedTypesHost, ClinicalImageFragment.ClinicalImageHost
{
    /**
     * Holds the list of captured items across configuration changes, because it comes from
     * ViewModelProvider; getMediaCount returns -1 while it is null.
     */
    public MediaListViewModel mediaViewModel;
    /**
     * Position that saveMediaItem overwrites in Edit or EditRetake state. editMediaItem sets it;
     * after an append it becomes the new item count, one past the last item.
     */
    private int editIndex = -1;
    /**
     * Item index of the clinical import in flight, or -1 when the import is not for a list item;
     * the import callback reads it and then resets it.
     */
    private int pendingIndex = -1;
    /**
     * Tells the properties and camera-return logic whether the next image is a new item, a retake,
     * or an edit of an existing item.
     */
    private CaptureState captureState = null;
    /**
     * Image bytes saved by stashFirstMediaAndClear; the next saveMediaItem uses them once in place
     * of the cached image and then clears them.
     */
    private byte[] pendingImage = null;

    /**
     * Static, so it is shared by every instance. While true, back presses are ignored and the list
     * fragment stays busy; it also selects the ExitingMessage variant of the media-loss
     * notification.
     */
    private static boolean isExiting;

    /**
     * Elapsed-realtime stamp from the latest onStart, used by onPause for its one-second grace
     * period.
     */
    private static long resumeTimeMillis;

    /**
     * True from onStart until markCameraStopped. onPause only schedules the media-loss
     * notification while this is set, and it clears it so that a later pause does not schedule the
     * notification again.
     */
    private boolean cameraActive;
    /**
     * Set when the multiple media list is first shown and cleared by resetToAddMedia; it changes
     * how camera cancels, back presses and navigation requests are handled.
     */
    private boolean multipleMediaMode = false;
    /**
     * Launch option. When true, captured properties or the photo go back to the caller with result
     * code 3 instead of being uploaded, and onStop leaves the cached image in place.
     */
    private boolean stashImageOnCapture;
    /**
     * The saveAndClose flag of the import in flight; the import callback reads it back from the
     * activity.
     */
    private boolean closeAfterImport = false;

    /**
     * Filled from the media profile; it sets the read-only state of the list fragment and drives
     * the check for incomplete items before saving.
     */
    boolean descriptionRequired = false;
    private boolean woundMode = false;
    /**
     * Set once a result has been handed back; after that, onPause no longer schedules the
     * media-loss notification.
     */
    private boolean resultSet = false;

    /**
     * The most recent error dialog, kept so that onPause can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog alertDialog;
    /**
     * Comes from the launch extras and decides where a cancelled camera returns to. launchCamera
     * sets it to ClinicalImage whenever a clinical capture starts, including one started from the
     * module select screen.
     */
    private CaptureRequest2 entryScreen;
    /**
     * The request whose camera result arrived last. Both properties builders throw unless it is
     * PatientPhoto or ClinicalImage.
     */
    private CaptureRequest2 currentRequest;
    /**
     * Default type taken from the media profile; items added straight to the list after a second
     * capture use it.
     */
    private DocumentType documentType;
    private ScreenState screenState;
    /**
     * Starting description from the RoverDescription launch extra, empty when that extra is
     * absent; it prefills new items.
     */
    private String mediaDescription;
    private ProgressDialog cameraProgressDialog;
    /**
     * Document type and description carried over into a retake or an edit, so that the properties
     * screen comes back prefilled.
     */
    private ClinicalImagePropertiesData imageProperties;

    /**
     * Flash and camera-facing choices go to CameraActivity on each launch and are read back from
     * its result, so they persist across captures.
     */
    private FlashMode flashMode = FlashMode.Auto;
    private CameraFacing cameraFacing = CameraFacing.Back;

    private Patient patient;
    private Encounter encounter;
    private OpenPatientSource openPatientSource;
    private MediaCaptureActivity.DocumentTypeOptions documentTypeOptions;

    /**
     * List exposed to hosts through getDocumentTypes; nothing in this class fills it.
     */
    final List<DocumentType> documentTypes = new ArrayList<>();

    /**
     * The photo review screen is done. In stash mode the activity returns result code 3 with the
     * SaveAndClose flag and finishes; otherwise the cached photo is uploaded.
     */
    @Override
    public void onFinished(MediaReviewFragment fragment, boolean saveAndClose)
    {
        if (stashImageOnCapture)
        {
            Intent intent = getIntent();
            intent.putExtra("SaveAndClose", saveAndClose);
            setResult(3, intent);
            finish();
        }
        else
        {
            savePatientPhoto(saveAndClose);
        }
    }

    /**
     * An enum of ordered values we use for our startActivityForResult(Intent, int) calls
     */
    public enum CaptureRequest2 implements ValueHolder<Integer>
    {
        /**
         * onActivityResult maps the returned request code back through EnumUtil; any code not
         * listed here becomes Unknown.
         */
        PatientPhoto(1),
        ClinicalImage(2),
        Unknown(0);

        private final int _value;

        CaptureRequest2(int value)
        {
            _value = value;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }
    }

    /**
     * Chooses which document type list AllowedDocumentTypesFragment loads. MCWoundDocumentTypes
     * also turns on woundMode and switches the default type identifier and the empty-list message.
     */
    public enum DocumentTypeOptions implements ValueHolder<Integer>
    {
        MCDocumentTypes(0),
        MCWoundDocumentTypes(1);

        private final int _value;

        DocumentTypeOptions(int value)
        {
            _value = value;
        }

        @Override
        public Integer getValue()
        {
            return _value;
        }
    }

    /**
     * Uploads one clinical image with its chosen type and description. When item is null, the
     * single cached image is sent; otherwise the item's own bytes are sent, and its index lets the
     * reply find it in the list. A missing image shows the no-image toast and sends nothing.
     */
    protected void saveMediaWithProperties(boolean saveAndClose, ClinicalImagePropertiesData pData, CaptureItem item)
    {
        // Both values are required by the import request built later; a caller that passes
        // incomplete properties gets an exception rather than a partial upload.
        if (pData.documentType == null || pData.mediaDescription == null)
        {
            throw new IllegalStateException("Media type and description cannot be undefined");
        }

        byte[] imageBytes = (item == null) ? getStashedImage() : item.imageBytes;

        if (imageBytes == null)
        {
            showNoImageError();
            return;
        }

        // On the multiple media screen the global loading indicator is not shown; completeImport
        // hides it again later.
        if (screenState != ScreenState.MultipleMedia)
        {
            LoadingIndicator.show(this);
        }

        // The encounter is attached only when canAttachToEncounter allows it; null here becomes an
        // empty string in the request.
        String encounterDat = (canAttachToEncounter() ? Encounter.getDAT(getEncounter()) : null);

        EpicApplicationContext app = getEpicApplicationContext();

        importPatientClinicalFile(app, getPatient(), "JPG", "3", pData.documentType, pData.mediaDescription, imageBytes, encounterDat, saveAndClose, item);
    }

    /**
     * Uploads the cached patient photo, or shows the no-image toast and stops if the cache is
     * empty.
     */
    protected void savePatientPhoto(boolean saveAndClose)
    {
        byte[] imageBytes = getStashedImage();
        if (imageBytes == null)
        {
            showNoImageError();
            return;
        }

        uploadPatientPhoto(imageBytes, saveAndClose);
    }

    /**
     * The setup order matters. The view model and launch extras must be read before the worker
     * fragment is created and before any screen is chosen, since both use documentTypeOptions and
     * the patient. A fresh start opens the camera or the module list; a restore rebuilds the
     * screen from the saved state.
     */
    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        setTitle(StringIds.mediaCaptureTitle);
        // Clears an isExiting flag that an earlier instance may have left set, since the field is
        // static.
        setExiting(false);

        captureState = CaptureState.AddMedia;

        mediaViewModel = new ViewModelProvider(this).get(MediaListViewModel.class);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle intentBundle = getLaunchArguments();
        // Without launch arguments there is no patient to work on, so the activity shows a toast
        // and closes at once.
        if (intentBundle == null)
        {
            Toast.makeText(this, getString(StringIds.missingLaunchArguments), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The saved list size is compared with the live view model. For example, a saved size of 3
        // against a view model that came back with 0 items makes the activity reset to a fresh add
        // state and tell the user the list was restored.
        if (savedInstanceState != null && savedInstanceState.getInt("MultipleMediaListSize") != getMediaCount())
        {
            resetToAddMedia();
            Toast.makeText(this, getString(StringIds.mediaListRestored), Toast.LENGTH_SHORT).show();
            woundMode = false;
        }

        patient = (Patient) intentBundle.getSerializable("PatientID_Key");
        encounter = (Encounter) intentBundle.getSerializable("EncounterDAT_Key");
        openPatientSource = (OpenPatientSource) intentBundle.getSerializable("OpenPatientSource_Key");
        entryScreen = ((CaptureRequest2) intentBundle.getSerializable("EntryScreen"));
        stashImageOnCapture = intentBundle.getBoolean("StashImageOnCapture", false);
        mediaDescription = intentBundle.getString("RoverDescription", "");
        documentTypeOptions = ((DocumentTypeOptions) intentBundle.getSerializable("DocTypeOptions"));

        if (documentTypeOptions == DocumentTypeOptions.MCWoundDocumentTypes)
            woundMode = true;

        // The allowed-types worker fragment is looked up by tag, so it is added only once across
        // restores, and only when a connection exists.
        AllowedDocumentTypesFragment adtFrag = ((AllowedDocumentTypesFragment) getSupportFragmentManager().findFragmentByTag("AllowedTypesWorkerFragment"));
        if (adtFrag == null && getEpicConnection() != null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(AllowedDocumentTypesFragment.newInstance(documentTypeOptions), "AllowedTypesWorkerFragment");
            transaction.commit();
        }

        // Ties clipboard handling to this activity's lifecycle, keyed by the current patient's ID.
        getLifecycle().addObserver(new ClipboardListener(this::getPatientId, ((HaikuApplication)getApplication()).getClipboardHelper()));

        if (savedInstanceState == null)
        {
            // A PatientPhoto or ClinicalImage entry opens the camera right away; any other entry
            // screen shows the module list first.
            switch (entryScreen)
            {
                case ClinicalImage:
                case PatientPhoto:
                {
                    startCapture(entryScreen);
                    break;
                }
                default:
                {
                    showModuleSelect();
                    break;
                }
            }
            // Reset after the camera launch; the camera result assigns the real request again in
            // onActivityResult.
            currentRequest = CaptureRequest2.Unknown;

        }
        else
        {
            // After a restore with no cached image there is nothing to edit, so the module list is
            // shown.
            if (getStashedImage() == null)
            {
                showModuleSelect();
                return;
            }

            screenState = ((ScreenState) savedInstanceState.getSerializable("state"));
            currentRequest = ((CaptureRequest2) savedInstanceState.getSerializable("currentRequest"));

            if (screenState == ScreenState.Properties)
            {
                showPropertiesScreen();
            }
            else
            {
                showModuleSelect();
            }
        }
    }

    private String getPatientId()
    {
        return getPatient().getID();
    }

    /**
     * Returns 0 because each screen inflates its own layout later through setContentView.
     */
    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    /**
     * The discard dialog was confirmed. A deep-link navigation is tagged with DiscardCapturedMedia
     * so that onNavigationChangeRequested lets it through on delivery, and the activity is marked
     * as exiting. Any other confirmation cancels and closes.
     */
    @Override
    public void onConfirm(NavigationState navigationState)
    {
        if (navigationState != null && navigationState.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink)
        {
            navigationState.getState().putBoolean("DiscardCapturedMedia", true);
            navigationState.deliver(this);
            setExiting(true);
        }
        else
        {
            finishCancelled();
        }
    }

    /**
     * Declining a deep-link discard tells the pending navigation this screen is ready and keeps
     * the capture open; a plain decline does nothing.
     */
    @Override
    public void onDecline(NavigationState navigationState)
    {
        if (navigationState != null && navigationState.getScreen().getType() == MenuEntry.NavigationTrigger.DeepLink)
        {
            navigationState.notifyReady(this);
        }
    }

    /**
     * Returns RESULT_CANCELED and marks the activity as exiting before finishing, so that back
     * presses during the close are ignored.
     */
    protected void finishCancelled()
    {
        setResult(Activity.RESULT_CANCELED);
        setExiting(true);
        finish();
    }

    /**
     * Keeps the static exiting flag and the list fragment's busy state in step; the fragment is
     * updated only if it is currently attached under its tag.
     */
    private void setExiting(boolean exiting)
    {
        MediaCaptureActivity.isExiting = exiting;
        ClinicalImageFragment clinFragment = ((ClinicalImageFragment) getSupportFragmentManager().findFragmentByTag("MULTIPLE_MEDIA_TAG"));

        if (clinFragment != null)
        {
            clinFragment.setBusy(exiting);
        }
    }

    /**
     * Sends one clinical file asynchronously. The document type is sent as its ID when the
     * settings have the MEDIA_CAPTURE_TYPE_SAVING capability, and as its title otherwise. The item
     * index and saveAndClose are stored on the activity first, and the callback reads them back
     * from the activity it is handed instead of from captured locals.
     */
    public void importPatientClinicalFile(EpicApplicationContext app, final Patient inPatient, String fileExt, String mediaCategory, DocumentType inDocumentType, String inDescription, byte[] imageData, String strEncounterDAT, final boolean saveAndClose, CaptureItem item)
    {
        Connection aConnection = app.getConnection();
        String docType = (app.getSettings().hasCapability(HaikuCapability.MEDIA_CAPTURE_TYPE_SAVING) ? inDocumentType.getID() : inDocumentType.getTitle());

        ImportPatientClinicalFile.Request cmdRequest;
        int itemIndex = (item != null) ? item.index : -1;

        this.pendingIndex = itemIndex;
        this.closeAfterImport = saveAndClose;

        // A missing encounter is sent as an empty string. The item index and saveAndClose also
        // travel inside the request itself.
        cmdRequest = new ImportPatientClinicalFile.Request(
                strEncounterDAT == null ? "" : strEncounterDAT,
                inPatient.getID(),
                fileExt,
                mediaCategory,
                docType,
                inDescription,
                imageData,
                itemIndex,
                saveAndClose);

        Command<ImportPatientClinicalFile.Request, ImportPatientClinicalFile.Response> cmd = new FacadeCommand<ImportPatientClinicalFile.Request, ImportPatientClinicalFile.Response>(aConnection, "urn:epicsystems-com:EpicOnHand.2012-02.Services.MediaManager.ImportPatientClinicalFile", cmdRequest, ImportPatientClinicalFile.Response.class);
        // Connection errors are not reported automatically; they arrive through getError in the
        // callback and are shown by this class's own dialogs.
        cmd.setOptions(CommandOption.SuppressConnectionErrors);
        cmd.setConnection(aConnection);

        cmd.beginExecute(this, new TypedCommandDelegate<ImportPatientClinicalFile.Request, ImportPatientClinicalFile.Response, MediaCaptureActivity>() {
            @Override
            public void didFinish(MediaCaptureActivity activity, Command<ImportPatientClinicalFile.Request, ImportPatientClinicalFile.Response> command) {

                //Keep a reference to the index and then clear it on our activity object.
                int itemIndex = activity.pendingIndex;
                // Reset before the response is handled, so that a later single-image import is not
                // taken for a list item.
                activity.pendingIndex = -1;
                boolean saveAndClose = activity.closeAfterImport;

                ClinicalImageFragment clinFragment = ((ClinicalImageFragment) activity.getSupportFragmentManager().findFragmentByTag("MULTIPLE_MEDIA_TAG"));
                ImportPatientClinicalFile.Response aResponse = command.getResponse();
                CommandError aCmdError = command.getError();
                Context applicationContext = activity.getApplicationContext();

                // Replies for list items go to handleImportResponse only while the list fragment
                // is still attached; every other reply, including single-image saves, takes the
                // finishImport path.
                if (clinFragment != null && itemIndex > -1)
                {
                    activity.handleImportResponse(aResponse, applicationContext, aCmdError, itemIndex, saveAndClose);
                }
                else
                {
                    activity.finishImport(aResponse, aCmdError, saveAndClose, applicationContext);
                }
            }
        });
    }

    /**
     * Clears the checked mark on the item that was just sent and redraws the list; if the fragment
     * or its adapter is missing, the user gets a toast instead.
     */
    private void refreshMediaItem(int itemIndex, Context applicationContext)
    {
        ClinicalImageFragment clinFragment = ((ClinicalImageFragment) getSupportFragmentManager().findFragmentByTag("MULTIPLE_MEDIA_TAG"));
        
        if (clinFragment != null)
        {
            ThumbnailAdapter listAdapter = clinFragment.adapter;
            
            if (listAdapter != null)
            {
                listAdapter.setChecked(itemIndex, false);
                listAdapter.notifyDataSetChanged();
            }
            else
            {
                Toast.makeText(applicationContext, StringIds.mediaListUnavailable, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(applicationContext, StringIds.mediaListUnavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes an item that uploaded successfully, both from the fragment's pending set and from
     * its list by list position. Either index being -1 means the item was not found, which leads
     * to a toast.
     */
    private void removeMediaAt(int itemIndex, int listIndex, Context applicationContext)
    {
        ClinicalImageFragment clinFragment = ((ClinicalImageFragment) getSupportFragmentManager().findFragmentByTag("MULTIPLE_MEDIA_TAG"));

        if (clinFragment != null && itemIndex > -1 && listIndex > -1)
        {
            CaptureItem item = clinFragment.viewModel.getItem(listIndex);

            clinFragment.pendingItems.remove(item);
            clinFragment.removeItem(listIndex, false);
        }
        else
        {
            Toast.makeText(applicationContext, StringIds.mediaListUnavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keeps an item that failed to upload in the list and adds it to the fragment's pendingItems,
     * which makes onSaveRequested skip it on the next pass. A command error also replaces the
     * item's label and details with the error text.
     */
    private void addImportedItem(int listIndex, CommandError aCmdError, Context applicationContext)
    {
        ClinicalImageFragment clinFragment = ((ClinicalImageFragment) getSupportFragmentManager().findFragmentByTag("MULTIPLE_MEDIA_TAG"));

        if (clinFragment != null && listIndex > -1)
        {
            CaptureItem item = mediaViewModel.getItem(listIndex);

            if (aCmdError != null)
            {
                item.label = aCmdError.getDefaultMessage();
                item.details = aCmdError.getCause().toString();
            }

            clinFragment.pendingItems.add(item);
            clinFragment.adapter.notifyDataSetChanged();
        }
        else
        {
            Toast.makeText(applicationContext, StringIds.mediaListUnavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles one list upload's reply. The list position is looked up before the list changes. A
     * success removes the item and a failure parks it. If any items remain, the fragment's save or
     * saveAndClose carries the batch on. An empty list with parked items keeps the screen open
     * with its buttons enabled; a fully empty list completes the import.
     */
    private void handleImportResponse(ImportPatientClinicalFile.Response response, Context applicationContext, CommandError aCmdError, int itemIndex, boolean saveAndClose)
    {
        ClinicalImageFragment clinFragment = ((ClinicalImageFragment) getSupportFragmentManager().findFragmentByTag("MULTIPLE_MEDIA_TAG"));

        if (clinFragment != null)
        {
            int listIndex = clinFragment.findItemIndex(itemIndex);

            refreshMediaItem(itemIndex, applicationContext);

            // Success requires both no command error and a zero error code from the server; these
            // two conditions cover every reply, so each item is either removed or parked.
            if (aCmdError == null && response.getErrorCode() == 0)
            {
                removeMediaAt(itemIndex, listIndex, applicationContext);
            }

            if(aCmdError != null || response.getErrorCode() != 0)
            {
                addImportedItem(listIndex, aCmdError, applicationContext);
            }

            if (mediaViewModel.getItemCount() > 0)
            {
                if (saveAndClose)
                {
                    clinFragment.saveAndClose();
                }
                else
                {
                    clinFragment.save();
                }
            }
            else
            {
                if(!clinFragment.pendingItems.isEmpty())
                {
                    setExiting(false);
                    clinFragment.setButtonsEnabled(true);
                    return;
                }

                completeImport(aCmdError, response, saveAndClose);
            }
        }
        else
        {
            Toast.makeText(applicationContext, StringIds.mediaListUnavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Completes a single-image import, adding an imported toast only when both the command and the
     * server reply succeeded.
     */
    private void finishImport(ImportPatientClinicalFile.Response response, CommandError aCmdError, boolean saveAndClose, Context applicationContext)
    {
        if (aCmdError == null && response.getErrorCode() == 0)
        {
            Toast.makeText(applicationContext, applicationContext.getString(StringIds.mediaImported), Toast.LENGTH_LONG).show();
        }

        completeImport(aCmdError, response, saveAndClose);
    }

    /**
     * The update tracker is flagged whether or not the import succeeded. A command error shows a
     * dialog and clears the exiting flag so the user can retry; otherwise handleImportResult
     * decides, and the result is marked as set.
     */
    private void completeImport(CommandError aCmdError, ImportPatientClinicalFile.Response response, boolean saveAndClose)
    {
        LoadingIndicator.hide(this);
        if (getEpicSettings() != null)
        {
            ClinicalMediaUpdateTracker cmu =
                    getEpicSettings().sharedObject(ClinicalMediaUpdateTracker.class);
            cmu._hasUpdate = true;
        }
        if (aCmdError != null)
        {
            showImportError(aCmdError);
            setExiting(false);
        }
        else
        {
            handleImportResult(response, saveAndClose);
            resultSet = true;
        }
    }

    private void showImportError(CommandError aCmdError)
    {
        showErrorDialog(this.getString(StringIds.importFailedTitle), aCmdError.getInternalMessage());
    }

    /**
     * A non-zero server code shows its value in an error dialog and re-enables the screen. A zero
     * code returns result code 2 with the SaveAndClose flag and closes the activity.
     */
    private void handleImportResult(ImportPatientClinicalFile.Response response, boolean saveAndClose)
    {
        if (response.getErrorCode() != 0)
        {
            showErrorDialog(this.getString(StringIds.importFailedTitle), this.getString(StringIds.importFailedWithCode, response.getErrorCode()));
            setExiting(false);
        }
        else
        {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(StringIds.mediaSaved), Toast.LENGTH_LONG).show();

            Intent intent = getIntent();
            intent.putExtra("SaveAndClose", saveAndClose);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Opens CameraActivity for a result. A second call while screenState is already ImageCapture
     * is ignored. A clinical capture is refused, with a toast, when the allowed document type list
     * is empty. The JPEG quality comes from the clinical or the demographic setting depending on
     * the request, and the maximum edge length is shared.
     */
    protected void launchCamera(CaptureRequest2 requestCode, CameraActivity.NavigationBehavior navigationBehavior)
    {
        if (screenState == ScreenState.ImageCapture)
        {
            return;
        }

        if (requestCode == CaptureRequest2.ClinicalImage)
        {
             boolean hasEmptyDocumentTypes = AllowedDocumentTypesFragment.hasEmptyDocumentTypes(getSupportFragmentManager(), documentTypeOptions,  "AllowedTypesWorkerFragment");

             if(hasEmptyDocumentTypes)
             {
                 if(documentTypeOptions == DocumentTypeOptions.MCWoundDocumentTypes)
                 {
                     Toast.makeText(this, getString(StringIds.noWoundDocumentTypes), Toast.LENGTH_SHORT).show();
                 }
                 else
                 {
                     Toast.makeText(this, getString(StringIds.noDocumentTypes), Toast.LENGTH_SHORT).show();
                 }
                 return;
             }
        }

        // Set before the launch so that a repeated tap cannot open a second camera and so that
        // showPropertiesScreen knows the next result comes from the camera.
        screenState = ScreenState.ImageCapture;

        MCSettings settings = getEpicSettings().sharedObject(MCSettings.class);
        Intent forAndroidVideoCaptureSession = new Intent(this, CameraActivity.class);
        int jpegSetting;

        if (requestCode == CaptureRequest2.ClinicalImage)
        {
            jpegSetting = settings.getClinicalImageQuality().getJpegPercentage();
            entryScreen = CaptureRequest2.ClinicalImage;
        }
        else
        {
            jpegSetting = settings.getDemographicImageQuality().getJpegPercentage();
        }

        // The shared camera settings are written first. The flash, facing and notification flag
        // are then added on top as plain extras.
        BundleUtils.setIntentExtras(this, forAndroidVideoCaptureSession, CameraActivity.createBundle(settings.getImageMaxEdgeLength(), jpegSetting, navigationBehavior));
        Bundle forTintmarkVideoCaptureSession = new Bundle();
        forTintmarkVideoCaptureSession.putBoolean("TriggerMediaLossNotification", true);
        forTintmarkVideoCaptureSession.putSerializable("inputFlashMode", flashMode);
        forTintmarkVideoCaptureSession.putSerializable("inputCameraFacing", cameraFacing);

        forAndroidVideoCaptureSession.putExtras(forTintmarkVideoCaptureSession);

        // The progress dialog shows until onActivityResult or onPause dismisses it; a launch
        // failure is reported as a toast with the exception's message.
        try
        {
            showProgress();
            startActivityForResult(forAndroidVideoCaptureSession, requestCode.getValue());
        }
        catch (Exception exception)
        {
            Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the camera's return for both request codes. Any pending media-loss notification is
     * cancelled first. A RESULT_OK maps the code back to its request and moves on to the
     * properties logic. Any other code sends the user back to the list, to the properties screen,
     * or out of the activity, depending on how the capture began.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(data != null)
        {
            // The flash and facing values are copied back only when the camera returned them, so
            // earlier choices survive a result without extras.
            if(data.getSerializableExtra("inputFlashMode") != null)
                flashMode = ((FlashMode)data.getSerializableExtra("inputFlashMode"));

            if(data.getSerializableExtra("inputCameraFacing") != null)
                cameraFacing = ((CameraFacing)data.getSerializableExtra("inputCameraFacing"));
        }

        if (cameraProgressDialog != null)
        {
            cameraProgressDialog.dismiss();
        }

        cancelMediaLossNotification(getApplicationContext());

        if (resultCode == Activity.RESULT_OK)
        {
            currentRequest = EnumUtil.findByValueOrDefault(CaptureRequest2.class, requestCode, CaptureRequest2.Unknown);

            showPropertiesScreen();
        }
        else
        {
            // The camera reports 1 when no image was captured.
            if (resultCode == 1)
            {
                showNoImageError();
            }

            // Captures that began directly from a launch request are handled here; a capture
            // started from the module list returns to that list.
            if(entryScreen == CaptureRequest2.ClinicalImage || entryScreen == CaptureRequest2.PatientPhoto)
            {
                // Cancelling while adding to an existing list just returns to the list screen.
                if(multipleMediaMode && captureState == CaptureState.AddMedia)
                {
                    screenState = ScreenState.MultipleMedia;
                }
                else
                {
                    // A back-stack entry means a properties screen is already underneath, so the
                    // user stays on it. Outside a retake, the first list item's bytes are moved to
                    // pendingImage and the list is emptied, as stashFirstMediaAndClear does; the
                    // next saved item then reuses those bytes.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    {
                        screenState = MediaCaptureActivity.ScreenState.Properties;

                        if(captureState != CaptureState.Retake && captureState != CaptureState.EditRetake)
                        {
                            stashFirstMediaAndClear();
                        }
                    }
                    else
                    {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                }
            }
            else
            {
                showModuleSelect();
            }
        }
    }

    /**
     * Back is ignored while exiting. On the list it asks before discarding. On properties, a
     * single item outside list mode is moved aside and the screen popped; with at most one item it
     * asks to discard everything; with more items it offers to drop the current item and return to
     * the list.
     */
    @Override
    public void onBackPressed()
    {
        if (isExiting)
        {
            return;
        }

        if (screenState == ScreenState.MultipleMedia)
        {
            confirmDiscard();
        }
        else if (screenState == ScreenState.Properties)
        {
            if (!multipleMediaMode && getMediaCount() == 1)
            {
                stashFirstMediaAndClear();
                super.onBackPressed();
            }
            else if (getMediaCount() <= 1)
            {
                confirmDiscard();
            }
            else
            {
                new AlertDialog.Builder(this).setTitle(StringIds.discardMediaTitle)
                        .setMessage(StringIds.discardMediaMessage)
                        .setPositiveButton(getResources().getString(StringIds.discardConfirm), this::onDiscardConfirmed)
                        .setNegativeButton(getResources().getString(StringIds.discardCancel), null).show();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    /* Returns to the multiple media list when it is the entry below the properties screen. */
    private void onDiscardConfirmed(DialogInterface dialog, int which)
    {
        // entryCount - 2 is the entry just below the top. For example, with a stack of the list
        // tag and then the properties tag, the count 2 becomes index 0. That entry's name is the
        // list tag, so the properties entry is popped. In every other case nothing changes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        int entryCount = fragmentManager.getBackStackEntryCount();

        if (entryCount > 1)
        {
            entryCount -= 2;
            String name = fragmentManager.getBackStackEntryAt(entryCount).getName();

            if (name != null && name.equals("MULTIPLE_MEDIA_TAG"))
            {
                screenState = ScreenState.MultipleMedia;
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * Returning true blocks the navigation. Block mode, read from the launch extras, always
     * refuses with a toast. Otherwise navigation passes when the user is neither on properties nor
     * in list mode, or when the state already carries DiscardCapturedMedia from onConfirm; all
     * remaining cases open the discard dialog.
     */
    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState)
    {
        if (getIntent().getExtras().getSerializable("NavigationBehavior") == CameraActivity.NavigationBehavior.Block)
        {
            Toast.makeText(this, StringIds.completeMediaBeforeLeaving, Toast.LENGTH_LONG).show();
            return true;
        }

        if (screenState != ScreenState.Properties && !multipleMediaMode || navigationState.getState().getBoolean("DiscardCapturedMedia", false))
        {
            return false;
        }

        // Marks the camera as stopped so that the pause caused by the dialog or by leaving does
        // not schedule a media-loss notification.
        markCameraStopped();
        ConfirmationDialogFragment.newInstanceForEvent(navigationState).show(getSupportFragmentManager(), "DiscardFragment");
        return true;
    }

    /**
     * Every capture started here blocks navigation inside the camera.
     */
    protected void startCapture(CaptureRequest2 requestCode)
    {
        launchCamera(requestCode, CameraActivity.NavigationBehavior.Block);
    }

    /**
     * Creates the dialog once and reuses it. It cannot be cancelled, so it stays up until the
     * camera result or onPause dismisses it, and onDestroy drops it.
     */
    private void showProgress()
    {
        if (cameraProgressDialog == null)
        {
            cameraProgressDialog = new ProgressDialog(this);
            cameraProgressDialog.setMessage(this.getString(StringIds.launchingCamera));
            cameraProgressDialog.setCancelable(false);
        }
        cameraProgressDialog.show();
    }

    private void showNoImageError()
    {
        Toast.makeText(this, getString(StringIds.noImageCaptured), Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog cannot be cancelled and has a single OK button; it is stored so that onPause can
     * dismiss it.
     */
    protected void showErrorDialog(String title, String message)
    {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(StringIds.ok, null);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the screen for the cached image. Photos get a MediaReviewFragment. Clinical images
     * get a DocumentTypeFragment, unless one is already showing on the properties screen. A
     * missing image closes the activity with a toast, and any other request throws.
     */
    private void showMediaProperties()
    {
        if(currentRequest == CaptureRequest2.PatientPhoto || currentRequest == CaptureRequest2.ClinicalImage)
        {
            if (getStashedImage() == null)
            {
                Toast.makeText(this, getString(StringIds.capturedImageMissing), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();

            DocumentType docType;
            String description = mediaDescription;

            if (currentRequest == CaptureRequest2.PatientPhoto)
            {
                setContentView(ResourceIds2.fragmentHostLayout);

                Bundle args = AbstractPreviewFragment.newArguments(patient, encounter, openPatientSource);
                Fragment frag = new MediaReviewFragment();
                frag.setArguments(args);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(ViewIds.fragmentContainer, frag, "PATIENT_PHOTO_CONFIRMATION_TAG");
                transaction.commit();
            }
            else if(!(screenState == ScreenState.Properties && fragmentManager.findFragmentByTag("CLINICAL_MEDIA_PROPERTIES_TAG") != null))
            {
                setContentView(ResourceIds2.fragmentHostLayout);

                docType = null;

                // Retakes and edits reopen with the type and description that were saved in
                // imageProperties; new items start from the launch description with no type.
                if (captureState == CaptureState.Retake || captureState == CaptureState.EditRetake || captureState == CaptureState.Edit)
                {
                    if (imageProperties != null)
                    {
                        docType = imageProperties.getDocumentType();
                        description = imageProperties.getMediaDescription();
                    }
                }

                // True when the list holds no items, and also when the view model is missing and
                // the count is -1.
                boolean multipleMediaList = getMediaCount() > 0 ? false : true;

                // Adding a second image while in list mode with exactly one item resets the
                // activity to a single-item add: the item's bytes move to pendingImage, which
                // resetToAddMedia then clears, and the screen is built as a fresh first entry.
                if(captureState != CaptureState.Retake && captureState != CaptureState.EditRetake && multipleMediaMode && getMediaCount() == 1) {
                    resetToAddMedia();
                    multipleMediaList = true;
                }

                Fragment frag = new DocumentTypeFragment();
                // The sixth argument is true only when RoverCheck.isRover() is false and the list
                // flag is set; the rest carry the patient context, prefills, type options and
                // wound mode.
                Bundle args = DocumentTypeFragment.createArguments(patient, encounter, openPatientSource, description, documentTypeOptions, (!RoverCheck.isRover() && multipleMediaList), false, null, docType, multipleMediaList, woundMode);
                frag.setArguments(args);

                FragmentTransaction transaction;

                // A retake replaces the screen without adding a back-stack entry, so retaking
                // several times still leaves only one properties entry to pop.
                if (captureState == CaptureState.Retake || captureState == CaptureState.EditRetake)
                {
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(ViewIds.fragmentContainer, frag, "CLINICAL_MEDIA_PROPERTIES_TAG");
                    transaction.commit();
                }
                else
                {
                    transaction = fragmentManager.beginTransaction();
                    transaction.replace(ViewIds.fragmentContainer, frag, "CLINICAL_MEDIA_PROPERTIES_TAG");
                    transaction.addToBackStack("CLINICAL_MEDIA_PROPERTIES_TAG");
                    transaction.commit();
                }
            }
            screenState = ScreenState.Properties;
        }
        else
        {
            throw new IllegalStateException("Cannot show media properties for unknown request: " + currentRequest);
        }
    }

    /**
     * Prevents two uploads of a photo for the same patient at once. The patient is added to the
     * shared MediaCaptureContext set before the command is sent, and the listener removes the
     * patient when the reply arrives. A null image and an upload already in progress both end in
     * the same blocked toast.
     */
    public void uploadPatientPhoto(byte[] data, boolean saveAndClose)
    {
        if (data != null && !getEpicContext().sharedObject(MediaCaptureContext.class).isUploadingPatientPhoto(getPatient()))
        {
            getEpicContext().sharedObject(MediaCaptureContext.class).add(getPatient());

            LoadingIndicator.show(this);

            SetPatientPhoto.Request cmdRequest = new SetPatientPhoto.Request( getPatient().getID(), data );
            FacadeCommand<SetPatientPhoto.Request, SetPatientPhoto.Response> fcmd =
                    new FacadeCommand<>( getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.Binary.SetPatientPhoto", cmdRequest, SetPatientPhoto.Response.class );
            fcmd.setOptions(CommandOption.SuppressConnectionErrors);
            fcmd.beginExecute(this, new PatientPhotoUploadListener(saveAndClose));

        }
        else
        {
            Toast.makeText(this, StringIds.patientPhotoUploadBlocked, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each start restarts the media-loss timer and cancels any pending notification. Without a
     * shared context the activity cannot read its image, so it closes. Any screen other than the
     * module list needs a cached image and falls back to the module list when there is none.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        markCameraStarted();

        Context context = getApplicationContext();
        cancelMediaLossNotification(context);

        if (getEpicContext() == null)
        {
            finish();
            return;
        }

        if (screenState != ScreenState.ModuleSelect && getStashedImage() == null)
        {
            showModuleSelect();
            return;
        }
    }

    public boolean isConfigurationChanging()
    {
        return isChangingConfigurations();
    }

    /**
     * A configuration change skips all of this. Otherwise dialogs are dismissed. The media-loss
     * notification is scheduled only when the camera is active, more than a second has passed
     * since onStart, and no result is set. For example, a start at 10,000 ms and a pause at 10,800
     * ms fall within the grace period, and no notification is scheduled.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if(isConfigurationChanging())
        {
            return;
        }

        if (cameraProgressDialog != null)
        {
            cameraProgressDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing())
        {
            alertDialog.dismiss();
        }

        // No notification is scheduled while the camera is being opened, on the module list, or in
        // the photo flow.
        if(screenState == ScreenState.ImageCapture ||
                screenState == ScreenState.ModuleSelect ||
                currentRequest == MediaCaptureActivity.CaptureRequest2.PatientPhoto)
        {
            return;
        }

        if (isCameraActive()
                && SystemClock.elapsedRealtime() > (resumeTimeMillis + 1000)// 1 sec grace period
                && !resultSet)
        {
            Context context = getApplicationContext();

            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.putString("LaunchActivity", this.getClass().getSimpleName());

            // A normal pause posts one notification at once and queues a second tagged request
            // 120000 ms (two minutes) later; the tag lets cancelMediaLossNotification remove it on
            // return. During an exit only the immediate one is posted, with ExitingMessage set.
            if(!isExiting)
            {
                dataBuilder.putBoolean("ExitingMessage", false);

                WorkRequest wrNotify = new OneTimeWorkRequest.Builder(NotificationWorker.class).setInputData(dataBuilder.build()).build();
                WorkManager.getInstance(context).enqueue(wrNotify);

                WorkRequest wrCancelNotify = new OneTimeWorkRequest.Builder(NotificationWorker.class).setInitialDelay(120000, TimeUnit.MILLISECONDS)
                        .addTag("MediaLossNotification")
                        .setInputData(dataBuilder.build()).build();

                WorkManager.getInstance(context).enqueue(wrCancelNotify);
            }
            else
            {
                dataBuilder.putBoolean("ExitingMessage", true);

                WorkRequest wrNotify = new OneTimeWorkRequest.Builder(NotificationWorker.class).setInputData(dataBuilder.build()).build();
                WorkManager.getInstance(context).enqueue(wrNotify);
            }

            // Stops a second pause before the next onStart from scheduling again.
            markCameraStopped();
        }
    }

    public void markCameraStopped()
    {
        cameraActive = false;
    }

    /**
     * In stash mode the image is left in the cache while the activity finishes.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (isFinishing() && !(stashImageOnCapture))
        {
            //The activity is exiting, so we need to at least make sure we're not holding onto the image being edited any longer.
            clearStashedImage();
        }
    }

    /**
     * Does nothing when no shared context exists; otherwise it empties the image slot of the
     * shared camera cache.
     */
    private void clearStashedImage()
    {
        if (getEpicContext() == null)
        {
            return;
        }

        CameraImageCache imageCache = getEpicContext().sharedObject(CameraImageCache.class);
        imageCache.setStashedImage(null);
    }

    /**
     * Reads the image from the shared camera cache; unlike clearStashedImage, it does not check
     * for a missing context.
     */
    private byte[] getStashedImage()
    {
        return getEpicContext().sharedObject(CameraImageCache.class).getStashedImage();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        cameraProgressDialog = null;

        Context context = getApplicationContext();
        cancelMediaLossNotification(context);
    }

    /**
     * Removes the shown notification with id 0 and cancels any delayed work tagged
     * MediaLossNotification.
     */
    private static void cancelMediaLossNotification(Context context)
    {
        NotificationWorker.cancelNotification(context,0);
        WorkManager workManagerInstance = WorkManager.getInstance(context);
        workManagerInstance.cancelAllWorkByTag("MediaLossNotification");
    }

    /**
     * The list size saved here is compared with the live view model in onCreateHook to detect a
     * list that was lost.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putSerializable("state", screenState);
        outState.putSerializable("currentRequest", currentRequest);
        outState.putInt("MultipleMediaListSize", getMediaCount());
    }

    private boolean isCameraActive()
    {
        return cameraActive;
    }

    /**
     * The timestamp is static, so the grace period counts from the most recent start of any
     * instance.
     */
    private void markCameraStarted()
    {
        cameraActive = true;
        resumeTimeMillis = SystemClock.elapsedRealtime();
    }

    /**
     * Gives the document type screen the currently cached image to display.
     */
    @Override
    public byte[] getSignature(DocumentTypeFragment fragment)
    {
        return getStashedImage();
    }

    /**
     * Going back from the properties screen means a retake. An edit stays an edit, as EditRetake,
     * so that saveMediaItem later overwrites editIndex instead of appending. The current choices
     * are saved for the prefill before the camera opens again.
     */
    @Override
    public void onTypeStepBack(DocumentTypeFragment fragment)
    {
        if (captureState == CaptureState.Edit || captureState == CaptureState.EditRetake)
        {
            captureState = CaptureState.EditRetake;
        }
        else
        {
            captureState = CaptureState.Retake;
        }

        imageProperties = new ClinicalImagePropertiesData(fragment.getSelectedDocumentType(), fragment.getDescriptionText());
        launchCamera(currentRequest, CameraActivity.NavigationBehavior.Block);
    }

    /**
     * Always declines the selection, so the fragment keeps its own choice.
     */
    @Override
    public boolean selectDocumentType(DocumentType type)
    {
        return false;
    }

    @Override
    public void onTypeStepDone(DocumentTypeFragment fragment)
    {
    }

    @Override
    public void onProfileError()
    {
    }

    /**
     * Saves the single image with saveAndClose set to true, or returns the properties in stash
     * mode. Exiting is set first so that back presses are ignored during the upload.
     */
    @Override
    public void onTypeStepSave(DocumentTypeFragment fragment, ClinicalImagePropertiesData properties)
    {
        setExiting(true);
        if (stashImageOnCapture)
        {
            this.returnPropertiesResult(properties);
        }
        else
        {
            saveMediaWithProperties(true, properties, null);
        }
    }

    /**
     * Keeps the bytes of the first item in pendingImage and then removes every element from the
     * list returned by getItems. Nothing happens when the list is empty or the view model is
     * missing.
     */
    private void stashFirstMediaAndClear(){
        if(mediaViewModel != null && mediaViewModel.getItemCount() > 0) {
            pendingImage = mediaViewModel.getItem(0).imageBytes;
            List<CaptureItem> items = mediaViewModel.getItems();
            items.removeAll(items);
        }
    }

    /**
     * Queues a pop for every back-stack entry and returns to a fresh first-item state. The
     * pendingImage saved by stashFirstMediaAndClear is cleared right after, so the bytes of the
     * removed items are not reused.
     */
    private void resetToAddMedia()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int entryCount = fragmentManager.getBackStackEntryCount();

        for (int i = 0; i < entryCount; i++)
        {
            fragmentManager.popBackStack();
        }

        captureState = CaptureState.AddMedia;
        editIndex = 0;
        stashFirstMediaAndClear();
        pendingImage = null;
        multipleMediaMode = false;
    }

    /**
     * Same as onTypeStepSave, but the upload is sent with saveAndClose set to false.
     */
    @Override
    public void onTypeStepSaveAndClose(DocumentTypeFragment fragment, ClinicalImagePropertiesData properties)
    {
        setExiting(true);
        if (stashImageOnCapture)
        {
            this.returnPropertiesResult(properties);
        }
        else
        {
            saveMediaWithProperties(false, properties, null);
        }
    }

    /**
     * Returns result code 3 with the description and the type's title and ID, then closes. The
     * properties must carry a document type, because both its title and its ID are read.
     */
    private void returnPropertiesResult(ClinicalImagePropertiesData cipd)
    {
        Intent intent = getIntent();
        intent.putExtra("RoverDescription", cipd.mediaDescription);
        intent.putExtra("DocTypeTitle", cipd.documentType.getTitle());
        intent.putExtra("DocTypeID", cipd.documentType.getID());
        setResult(3, intent);
        resultSet = true;
        finish();
    }

    @Override
    public void onTypeStepCancel(DocumentTypeFragment fragment)
    {
        finishCancelled();
    }

    /**
     * Stores the current item and picks the next step. With one item or fewer, the state is
     * AddMedia, and showPropertiesScreen opens the camera for a second image. With more items it
     * is Continue, which shows the list. For example, the first item gives a count of 1 and the
     * camera opens; the second gives 2 and the list appears.
     */
    @Override
    public void onTypeStepNext(DocumentTypeFragment fragment, ClinicalImagePropertiesData properties)
    {
        saveMediaItem(properties);

        if (getMediaCount() <= 1) {
            captureState = CaptureState.AddMedia;
        } else {
            captureState = CaptureState.Continue;
        }

        if (stashImageOnCapture)
        {
            returnPropertiesResult(properties);
        } else {
            showPropertiesScreen();
        }
    }

    /**
     * The host reports itself not ready only for the patient photo request.
     */
    @Override
    public boolean isHostReady()
    {
        return getEntryRequest() != CaptureRequest2.PatientPhoto;
    }

    protected CaptureRequest2 getEntryRequest()
    {
        return currentRequest;
    }

    @Override
    public Encounter getEncounter()
    {
        return encounter;
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource()
    {
        return openPatientSource;
    }

    @Override
    public Patient getPatient()
    {
        return patient;
    }

    @Override
    public void onSaved(MediaReviewFragment fragment) {
        finishCancelled();
    }

    @Override
    public byte[] getImageData(MediaReviewFragment fragment)
    {
        return getStashedImage();
    }

    /**
     * Returns the small photo placed in the launch arguments, which may be null; showModuleSelect
     * then leaves the image view unchanged.
     */
    protected Bitmap getPatientPhotoBitmap()
    {
        Bundle bundle = getLaunchArguments();
        return bundle.getParcelable("PatientID_Photo_Bitmap");
    }

    /**
     * The default type identifier comes from the wound setting in wound mode and from the general
     * media setting otherwise.
     */
    @Override
    public String getDocumentIdentifier()
    {
        if (documentTypeOptions == DocumentTypeOptions.MCWoundDocumentTypes)
            return getEpicContext().sharedObject(MCSettings.class).getDefaultWoundType();
        else
            return getEpicContext().sharedObject(MCSettings.class).getDefaultMediaType();
    }

    /**
     * Provides no adapter to the host interface.
     */
    @Override
    public DocumentTypeAdapter getMediaAdapter()
    {
        return null;
    }

    @Override
    public List<DocumentType> getDocumentTypes()
    {
        return documentTypes;
    }

    /**
     * Records whether descriptions are required and looks up the default document type using the
     * general media setting, even in wound mode.
     */
    @Override
    public void onProfileReady(ClinicalMediaItemProfile mediaProfile)
    {
        descriptionRequired = mediaProfile.isDescriptionRequired();
        documentType = mediaProfile.getDocumentTypeForIdentifier(getEpicContext().sharedObject(MCSettings.class).getDefaultMediaType());
    }

    /**
     * Shows the list of captured items, reusing the fragment already registered under the list tag
     * when there is one. If the stack has more than one entry and the list is on top, that entry
     * is popped first. For example, a count of 3 with the list on top drops to 2 and then returns
     * to 3, so the list does not stack on itself.
     */
    public void showMultipleMedia()
    {
        setContentView(ResourceIds2.fragmentHostLayout);
        screenState = ScreenState.MultipleMedia;
        multipleMediaMode = true;

        FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment frag = fragmentManager.findFragmentByTag("MULTIPLE_MEDIA_TAG");
        if (frag == null)
        {
            frag = new ClinicalImageFragment();
        }

        Bundle args = ClinicalImageFragment.createArguments(patient, !RoverCheck.isRover(), documentType);
        ((ClinicalImageFragment)frag).setReadOnly(descriptionRequired);

        frag.setArguments(args);

        int lastIndex = fragmentManager.getBackStackEntryCount();

        FragmentTransaction transaction;

        if (lastIndex > 1)
        {
            String lastItem =  fragmentManager.getBackStackEntryAt(lastIndex - 1).getName();

            if(lastItem != null && lastItem.equals("MULTIPLE_MEDIA_TAG"))
            {
                fragmentManager.popBackStackImmediate();

                transaction = fragmentManager.beginTransaction();
                transaction.replace(ViewIds.fragmentContainer, frag, "MULTIPLE_MEDIA_TAG");
                transaction.addToBackStack("MULTIPLE_MEDIA_TAG");
                transaction.commit();

                return;
            }
        }

        transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.fragmentContainer, frag, "MULTIPLE_MEDIA_TAG");
        transaction.addToBackStack("MULTIPLE_MEDIA_TAG");
        transaction.commit();
    }

    /**
     * Decides the next screen after a capture or a properties step. On the properties screen,
     * AddMedia with one item starts the next capture and Continue shows the list. An empty list or
     * an edit-retake opens the properties screen. A fresh camera return with items already present
     * adds the image with the default type and description and shows the list.
     */
    private void showPropertiesScreen()
    {
        if (currentRequest != CaptureRequest2.ClinicalImage && currentRequest != CaptureRequest2.PatientPhoto) {
            throw new IllegalStateException("Cannot show media properties for unknown request: " + currentRequest);
        }

        if (getStashedImage() == null)
        {
            Toast.makeText(this, getString(StringIds.capturedImageMissing), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if (screenState == ScreenState.Properties)
        {
            if(captureState == CaptureState.AddMedia && getMediaCount() == 1)
            {
                startCapture(CaptureRequest2.ClinicalImage);
                return;
            }
            else if(captureState == CaptureState.Continue) {
                showMultipleMedia();
            }
        }
        else if(getMediaCount() == 0 || captureState == CaptureState.EditRetake) {
            showMediaProperties();
        }
        else if(screenState == ScreenState.ImageCapture)
        {
            DocumentType docType = (documentType == null ? null : documentType);
            saveMediaItem(new ClinicalImagePropertiesData(docType, mediaDescription));
            showMultipleMedia();
        }
    }

    /**
     * Builds the module list with a tile each for patient photo and clinical image. Each tile is
     * hidden when its security point is not enabled. The clinical tile gains a subtitle when there
     * is no encounter to attach to.
     */
    private void showModuleSelect()
    {
        setContentView(ResourceIds2.moduleSelectLayout);
        ((ViewGroup)(findViewById(ViewIds.moduleList))).setMotionEventSplittingEnabled(false);

        bindPatientHeader();
        ViewGroup list = (ViewGroup)findViewById(ViewIds.moduleList);
        list.setVisibility(View.VISIBLE);

        boolean canCapturePatientPhoto =  getEpicSettings().getAccessibility(HaikuSecurityPoint.PhotoCapture) == Accessibility.Enabled;
        boolean canImportClinicalMedia = getEpicSettings().getAccessibility(HaikuSecurityPoint.MediaManagerImportImage) == Accessibility.Enabled;

        ImageView patientPhotoImage = (ImageView)findViewById(ViewIds.patientPhotoImage);
        if (patientPhotoImage != null)
        {
            Bitmap photoBitmap = getPatientPhotoBitmap();
            if (photoBitmap != null)
            {
                patientPhotoImage.setImageBitmap(photoBitmap);
            }
        }

        View option = findViewById(ViewIds.patientPhotoOption);
        TextView optionTitle = (TextView)option.findViewById(ViewIds.patientPhotoOptionTitle);
        setTitleWithSubtitle(optionTitle, null);
        option.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                startCapture(CaptureRequest2.PatientPhoto);
            }
        });

        option = findViewById(ViewIds.clinicalImageOption);
        String optionSubtitle = canAttachToEncounter() ? null : getString(StringIds.noEditableEncounter);
        optionTitle = (TextView)option.findViewById(ViewIds.clinicalImageOptionTitle);
        setTitleWithSubtitle(optionTitle, optionSubtitle);
        option.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                startCapture(CaptureRequest2.ClinicalImage);
            }
        });

        // update availability...
        if (!canCapturePatientPhoto)
            findViewById(ViewIds.patientPhotoOption).setVisibility(View.GONE);

        if (!canImportClinicalMedia)
            findViewById(ViewIds.clinicalImageOption).setVisibility(View.GONE);

        screenState = ScreenState.ModuleSelect;
    }

    /**
     * Requires an existing encounter that is neither flagged by isUnconvertedHOV nor read-only;
     * otherwise uploads omit the encounter.
     */
    private boolean canAttachToEncounter()
    {
        return (Encounter.exists(getEncounter()) && !(Encounter.isUnconvertedHOV(getEncounter())) && !(Encounter.isEncounterReadOnly(getEncounter())));
    }

    /**
     * Simple helper to set the title and (optional) subtitle in a view.<br/>
     * A <code>null</code> or empty subtitle is allowed, and results in the subtitle text and styling
     * to be removed from the display.
     * @param view The {@link android.widget.TextView} to update.
     * @param subtitle The subtitle to display.
     */
    private void setTitleWithSubtitle(TextView view, String subtitle)
    {
        // build the new text and apply the styling...
        CharSequence title = view.getText();
        // The title keeps normal style at full size. A non-empty subtitle goes on a new line at
        // 0.7 size, and that span starts at the newline. For example, a 14-character title spans
        // positions 0 to 14, and the subtitle span starts at 14.
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        text.setSpan(new StyleSpan(Typeface.NORMAL), 0, title.length(), 0);
        text.setSpan(new RelativeSizeSpan(1.0f), 0, title.length(), 0);
        if (subtitle != null && subtitle.length() > 0)
        {
            text.append("\n").append(subtitle);
            text.setSpan(new RelativeSizeSpan(0.7f), title.length(), text.length(), 0);
        }

        // set the new text...
        view.setText(text);
    }

    /**
     * Fills the header with the patient's name and a birth and demographics line formatted for the
     * app's locale settings.
     */
    private void bindPatientHeader()
    {
        TextView nameTextView = (TextView)findViewById(ViewIds.patientName);
        TextView detailsTextView = (TextView)findViewById(ViewIds.patientDetails);

        Patient patient = getPatient();
        nameTextView.setText(patient.getName());

        PatientFormatter formatter = new PatientFormatter(this);
        CharSequence details = formatter.formatBirthAndDemographics(patient, true, false, ((HaikuApplication)getApplication()).getLocaleSettings());
        detailsTextView.setText(details);
    }

    /**
     * A tapped list item enters Edit state, so the properties screen that follows overwrites this
     * item instead of appending.
     */
    @Override
    public void onImageSelected(int index, byte[] imageBytes)
    {
        captureState = CaptureState.Edit;
        editMediaItem(imageBytes, index);
    }

    /**
     * Clears the carried-over properties so that the new image does not inherit the last item's
     * type and description.
     */
    @Override
    public void onAddImageRequested()
    {
        captureState = CaptureState.AddMedia;
        imageProperties = null;
        launchCamera(currentRequest, CameraActivity.NavigationBehavior.Block);
    }

    /**
     * Sends the first list item that is not in the fragment's pendingItems; the import reply then
     * moves the batch on. Incomplete items block the save. For example, with items A, B, C and A
     * pending, B is sent. If every item is pending, the screen is re-enabled and nothing is sent.
     */
    @Override
    public void onSaveRequested(ClinicalImageFragment fragment, boolean saveAndClose)
    {
        if (mediaViewModel.hasUnmetItem(descriptionRequired))
        {
            Toast.makeText(getApplicationContext(), StringIds.completeMediaBeforeLeaving, Toast.LENGTH_LONG).show();
            return;
        }

        setExiting(true);

        int index = 0;

        // Find the first item that is not already listed in the fragment.
        while (index < mediaViewModel.getItemCount())
        {
            CaptureItem item = mediaViewModel.getItem(index);
            if (!fragment.pendingItems.contains(item))
            {
                break;
            }

            index++;
        }

        if (index >= mediaViewModel.getItemCount())
        {
            setExiting(false);
            fragment.setButtonsEnabled(true);
            return;
        }

        CaptureItem item = mediaViewModel.getItem(index);
        saveMediaWithProperties(saveAndClose, item.properties, item);
    }

    /**
     * Takes the image from pendingImage when set, using it only once, or else from the cache. In
     * Edit or EditRetake it replaces the item at editIndex with one carrying that index. Otherwise
     * it appends with the current count as index; for example, with two items the new one gets
     * index 2 and editIndex becomes 3.
     */
    private void saveMediaItem(ClinicalImagePropertiesData properties)
    {
        byte[] imageBytes;

        if (pendingImage != null) {
            imageBytes = pendingImage;
            pendingImage = null;
        } else {
            imageBytes = getStashedImage();
        }

        if(captureState == CaptureState.Edit || captureState == CaptureState.EditRetake)
        {
            if(mediaViewModel != null && editIndex <= mediaViewModel.getItemCount())
            {
                List<CaptureItem> items = mediaViewModel.getItems();
                items.set(editIndex, new CaptureItem(editIndex, null, imageBytes, properties));
            }
        }
        else
        {
            int index = getMediaCount();

            CaptureItem item = new CaptureItem(index, null, imageBytes, properties);
            mediaViewModel.addItem(item);

            editIndex = getMediaCount();
        }
    }

    /**
     * Puts the tapped item's bytes into the cache so that the properties screen displays them,
     * remembers the item's position, and prefills from its saved properties.
     */
    private void editMediaItem(byte[] imageBytes, int index)
    {
        this.stashImage(imageBytes);
        editIndex = index;

        CaptureItem item = mediaViewModel.getItem(index);
        imageProperties = item.properties;

        showMediaProperties();
    }

    private void stashImage(byte[] imageBytes)
    {
        CameraImageCache imageCache = getEpicContext().sharedObject(CameraImageCache.class);
        imageCache.setStashedImage(imageBytes);
    }

    /**
     * With an image cached, the camera is marked stopped so that the dialog's pause does not
     * schedule a notification, and the user is asked to confirm. With nothing cached the activity
     * cancels at once.
     */
    private void confirmDiscard()
    {
        if (getStashedImage() != null)
        {
            this.markCameraStopped();
            ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance();
            dialog.show(getSupportFragmentManager(), "DiscardFragment");
        }
        else
        {
            finishCancelled();
        }
    }

    @Override
    public void onDiscard(MediaReviewFragment fragment)
    {
        confirmDiscard();
    }

    /**
     * Returns -1 when the view model or its list is missing, so checks such as <= 1 treat that
     * case like an empty list.
     */
    public int getMediaCount()
    {
        if (mediaViewModel != null && mediaViewModel.getItems() != null)
        {
            return mediaViewModel.getItemCount();
        }
        else
        {
            return -1;
        }
    }

    /* This is an implementation of an interface we have for the command response of SetPatientPhoto command*/
    private static class PatientPhotoUploadListener extends TypedCommandDelegate<SetPatientPhoto.Request, SetPatientPhoto.Response, MediaCaptureActivity>
    {
        /**
         * Carried into the result extras so that the caller learns which save button was used.
         */
        private Boolean saveAndClose;

        PatientPhotoUploadListener(Boolean saveAndClose)
        {
            this.saveAndClose = saveAndClose;
        }

        @Override
        public void didFinish(MediaCaptureActivity activity, Command<SetPatientPhoto.Request, SetPatientPhoto.Response> aCommand)
        {
            // The indicator is hidden and the patient removed from the upload set before the
            // result is checked, so a failed upload can be retried.
            LoadingIndicator.hide(activity);
            activity.getEpicContext().sharedObject(MediaCaptureContext.class).remove(activity.getPatient());

            // A command error shows its own localized and internal messages. A reply whose result
            // is Failure shows the fixed photo error texts. Only a full success clears the cache
            // and returns result code 1.
            if (aCommand.hasError())
            {
                MessageDialog2 dialog = new MessageDialog2();
                dialog.setSecureArguments(MessageDialog2.createArguments(aCommand.getError().getLocalizedMessage(), aCommand.getError().getInternalMessage()));
                dialog.show(activity.getSupportFragmentManager(), MessageDialog2.class.getName());
            }
            else if (aCommand.getResponse().getResult() == CommandResult.Failure)
            {
                // We got a success response but our result failed
                MessageDialog2 dialog = new MessageDialog2();
                dialog.setSecureArguments(MessageDialog2.createArguments(activity.getString(StringIds.patientPhotoErrorTitle), activity.getString(StringIds.patientPhotoSaveFailed)));
                dialog.show(activity.getSupportFragmentManager(), MessageDialog2.class.getName());
            }
            else
            {
                activity.clearStashedImage();
                Toast.makeText(activity, activity.getString(StringIds.patientPhotoSaved), Toast.LENGTH_SHORT).show();

                Intent intent = activity.getIntent();
                intent.putExtra("SaveAndClose", this.saveAndClose);
                activity.setResult(1, intent);
                activity.finish();
            }
        }
    }

    /**
     * The screen currently shown; the back, camera and pause handling branch on it.
     */
    private enum ScreenState {
        ModuleSelect,
        Properties,
        ImageCapture,
        MultipleMedia
    }

    /**
     * Retake re-captures a new item's image. Edit changes an existing item, and EditRetake
     * re-captures an existing item's image. AddMedia starts a new item, and Continue returns to
     * the list.
     */
    private enum CaptureState {
        Retake,
        Edit,
        EditRetake,
        AddMedia,
        Continue
    }

    /* Tracks the patients whose photo is currently being uploaded. */
    public static final class MediaCaptureContext extends SharedObject
    {
        /**
         * Set of patient IDs that have a photo upload running; the Patient overloads below pass
         * the ID through to these methods.
         */
        private final HashSet<String> _set = new HashSet<>();

        public void add(String patientID)
        {
            _set.add(patientID);
        }

        public boolean isUploadingPatientPhoto(String patientID)
        {
            return _set.contains(patientID);
        }

        public void remove(String patientID)
        {
            _set.remove(patientID);
        }

        @Override
        public ContextType getBoundContextType() {
            // Bound to the ROOT context type, so every activity that asks the shared settings for
            // it receives the same set.
            return ContextType.ROOT;
        }

        public void add(Patient patient)
        {
            this.add(patient.getID());
        }

        public boolean isUploadingPatientPhoto(Patient patient)
        {
            return this.isUploadingPatientPhoto(patient.getID());
        }

        public void remove(Patient patient)
        {
            this.remove(patient.getID());
        }
    }

    /* This is the way we statically access MediaCaptureContext */
    public static MediaCaptureContext getMediaCaptureContext(EpicSettings epicSettings)
    {
        // Returns the shared upload-tracking set from the given settings.
        return epicSettings.sharedObject(MediaCaptureContext.class);
    }

    /* Checks whether the user has PhotoCapture or MediaManagerImportImage access. */
    public static <T extends SecurityPointProvider & CapabilityProvider> boolean hasMediaCapturePermission(T provider)
    {
        // True if either photo capture or clinical image import is enabled; only the security
        // point side of the provider is used.
        return provider.getAccessibility(HaikuSecurityPoint.PhotoCapture) == Accessibility.Enabled || provider.getAccessibility(HaikuSecurityPoint.MediaManagerImportImage) == Accessibility.Enabled;
    }

    /* Builds the launch intent with the default options. */
    public static Intent createCaptureIntent(Context context, PatientContext patientContext)
    {
        // An Unknown entry opens the module list first, uploads instead of stashing, uses standard
        // document types and allows navigation from the camera.
        return buildCaptureIntent(context, patientContext, CaptureRequest2.Unknown, false, null, DocumentTypeOptions.MCDocumentTypes, CameraActivity.NavigationBehavior.Allow);
    }

    /* Builds the launch intent with the standard document types. */
    public static Intent createIntentWithOptions(Context context, PatientContext patientContext, CaptureRequest2 request, boolean stashOnCapture, String description, CameraActivity.NavigationBehavior navigationBehavior)
    {
        // Same as buildCaptureIntent with the standard, non-wound document types.
        return buildCaptureIntent(context, patientContext, request, stashOnCapture, description, DocumentTypeOptions.MCDocumentTypes, navigationBehavior);
    }

    /* Builds the launch intent for this activity. */
    public static Intent buildCaptureIntent(Context context, PatientContext patientContext, CaptureRequest2 request, boolean stashOnCapture, String description, DocumentTypeOptions docOptions, CameraActivity.NavigationBehavior navigationBehavior) {
        // The keys written here are the ones onCreateHook, getPatientPhotoBitmap and
        // onNavigationChangeRequested read back, so a renamed key must change on both sides.
        Intent intent = new Intent(context, MediaCaptureActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PatientID_Key", patientContext.getPatient());
        bundle.putSerializable("EncounterDAT_Key", patientContext.getEncounter());
        bundle.putSerializable("OpenPatientSource_Key", patientContext.getOriginalOpenPatientSource());
        bundle.putParcelable("PatientID_Photo_Bitmap", patientContext.getPatient().getSmallPhoto());
        bundle.putSerializable("EntryScreen", request);
        bundle.putBoolean("StashImageOnCapture", stashOnCapture);
        bundle.putString("RoverDescription", description);
        bundle.putSerializable("DocTypeOptions", docOptions);
        bundle.putSerializable("NavigationBehavior", navigationBehavior);
        BundleUtils.setIntentExtras(context, intent, bundle);

        return intent;
    }

}
