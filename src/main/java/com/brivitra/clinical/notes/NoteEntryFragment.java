/*
 * Fragment for writing the body of a clinical note for a patient encounter, adjusting its settings
 * through a dialog, and saving it with one of the note type's actions. A new note starts from
 * settings fetched by a child NoteSettingsFragment, which this fragment takes in through
 * onNoteSettingsLoaded. An existing note is loaded through the resource client from
 * createResourceClient and arrives in showEntity. Both paths end in showNote, which checks the
 * note and makes it localNote. Edits go straight into localNote, saveNote submits a copy of it,
 * and onResourceResult either finishes the host activity or reports the error. onPause, canGoBack
 * and the offline-switch navigation hook autosave or offer to discard a changed note, and the
 * shouldFinish flag decides whether a successful save closes the host.
 */
package com.brivitra.clinical.notes;

import com.brivitra.haiku.android.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.EntityResourceFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.note.NoteAction;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.NoteType;
import com.brivitra.haiku.resources.note.command.SaveNoteError;
import com.brivitra.haiku.resources.note.entity.Note;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.util.Preconditions;

import app.speech.SpeechViewEnabler;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class NoteEntryFragment extends EntityResourceFragment<NoteEntity>
        implements BackNavigable, NoteSettingsFragment.NoteSettingsCallback
{
    /**
     * Shown while no note is loaded; showNoteContent hides it and shows contentView instead.
     */
    private View progressView;
    private View contentView;
    private TextView encounterText;
    protected EditText bodyEditText;

    private View sensitiveView;
    private TextView sensitiveText;

    private View shareView;
    private TextView shareText;
    private ImageView shareIcon;

    // The note being edited.  Edits are kept in this member until the note is saved.
    private NoteEntity localNote;

    // Patient and encounter used to create or load the note.
    private String eptId;
    private String eptDate;
    private String caseId;

    // These are used to know when it is an existing note.
    private String hnoId;
    private String hnoDate;

    // The note type name to create, if the NOTETYPE argument was specified.
    private String noteTypeName;

    // Text to show as a toast when the note content is shown, if the TOASTTEXT argument was specified.
    private String toastText;

    // Identifier used to load the note, if the Identifier argument was specified.
    private Identifier identifier;

    // If this is set to false, fragment will not finish itself after successfully saving.
    protected boolean shouldFinish = true;

    /**
     * The error dialog currently shown, kept so onPause can dismiss it before the window goes
     * away.
     */
    private Dialog alertDialog;

    /**
     * Keeps localNote's body in step with the edit box, so saves and the menu's enabled states see
     * every keystroke without reading the view again.
     */
    private void watchBodyText(TextView bodyText) {
        bodyText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s)
            {
               // Text can change before a note has been loaded.
                if (localNote == null) return;

                // Writes through getNote(), so this relies on localNote being non-null, which the
                // check above guarantees.
                getNote().Body = s.toString();
                // Asks for the menu to be rebuilt, so onPrepareOptionsMenu can re-enable the sign
                // and share items once the body is no longer empty, or disable them when it
                // becomes empty again.
                ActivityCompat.invalidateOptionsMenu(getHostActivity());
            }
        });
    }

    // Create fragment arguments for the specified identifier.
    public static Bundle createIdentifierArguments(Identifier identifier, String eptID, String eptDAT)
    {
        Bundle arguments = new Bundle();
        // The identifier is copied before it is stored, so later changes to the caller's object do
        // not reach the saved arguments; the copy must be Serializable or the cast throws
        // ClassCastException.
        arguments.putSerializable("Identifier", (Serializable) identifier.copy());
        // These keys are the ones onCreate reads back when there is no saved instance state.
        arguments.putString("EPTID", eptID);
        arguments.putString("EPTDAT", eptDAT);

        return arguments;
    }

    // Create a set of arguments for the specified note.
    public static Bundle createHnoArguments(String hnoID, String hnoDAT, String eptID, String eptDAT)
    {
        Bundle arguments = new Bundle();
        arguments.putString("HNOID", hnoID);
        arguments.putString("HNODAT", hnoDAT);
        arguments.putString("EPTID", eptID);
        arguments.putString("EPTDAT", eptDAT);

        return arguments;
    }

    /**
     * Appends the formatted date to the description with one space between them, e.g. "Office
     * Visit" plus a non-empty DAT gives "Office Visit " followed by the date in MM/dd/yyyy form;
     * with an empty or null DAT only the description is returned.
     */
    private static String joinDescription(String description, String dat, LocaleFormatting localeFormatting)
    {
        return TextUtils.isEmpty(dat) ? description : TextUtils.join(" ",new String[] { description,
                localeFormatting.formatDate(LocalizedFormatter2.parseDate(dat), "MM/dd/yyyy", null) });
    }

    // Create a set of arguments for a new note in the specified visit.
    public static Bundle createNewNoteArguments(String eptID, String eptDAT, String noteType, String toastText)
    {
        // Without HNOID or an Identifier, onCreate treats these arguments as a request for a new
        // note and starts a NoteSettingsFragment; NOTETYPE is passed on to it and TOASTTEXT is
        // shown when the view is created.
        Bundle arguments = new Bundle();
        arguments.putString("EPTID", eptID);
        arguments.putString("EPTDAT", eptDAT);
        arguments.putString("NOTETYPE", noteType);
        arguments.putString("TOASTTEXT", toastText);

        return arguments;
    }

    /**
     * Picks the header text in order of precedence: an explicit description from the settings,
     * then the encounter created for the note together with its date, and last the host activity's
     * current encounter with its date.
     */
    private static String getEncounterDescription(NoteSettings settings, LocaleFormatting localFormatting, Encounter encounter)
    {
        if (settings.EncounterDescription != null) return settings.EncounterDescription;
        if (settings.CreatedEncounter != null)
        {
            return joinDescription(settings.CreatedEncounter.Description, settings.CreatedEncounter.DAT,
                    localFormatting);
        }

        return joinDescription(encounter.getDescription(), encounter.getDAT(), localFormatting);
    }

    // Show the note provided.
    private void showNote(NoteEntity note)
    {
        // A missing note means the settings could not produce one, so the settings' own error
        // reason is shown and the host finishes when the dialog is dismissed.
        if (note.note == null)
        {
            showError7(note.settings.ErrorReason, true);
            return;
        }

        if (note.note.NoteType == null)
        {
            showError7(getString(R.string.NuntiusNoteTypeEntryCantUseNoteError), true);
            return;
        }

        // Both an autosave action and at least one action are required, since autoSaveNote and the
        // options menu depend on them; a note type without them cannot be edited here.
        if (note.note.NoteType.AutosaveAction == null ||
                note.note.NoteType.Actions == null || note.note.NoteType.Actions.length == 0 )
        {
            showError7(getString(R.string.NuntiusNoteTypeEntryNoActionsError), true);
            return;
        }

        // When loading created a new encounter, the patient holder is updated so the rest of the
        // application sees the new encounter, and eptDate now points at it.
        if (note.settings.CreatedEncounter != null)
        {
            // Update the encounter information in the SharedPatientHolder.
            eptDate = note.settings.CreatedEncounter.DAT;
            Patient patient = ((EncounterProvider)getHostActivity()).getPatient();
            OpenPatientSource openPatientSource = ((EncounterProvider)getHostActivity()).getOriginalOpenPatientSource();
            getEpicContext().sharedObject(SharedPatientHolder.class).onPatientLoaded(patient,
                    new Encounter(note.settings.CreatedEncounter), openPatientSource);
        }

        // At this point, we have a note we can show, so reset our local note to the one provided.
        localNote = note;

        // Set the note content after everything has been reset.
        bodyEditText.setText(getNote().Body);
        // Moves the cursor to the end of the body so typing continues the existing text.
        bodyEditText.setSelection(bodyEditText.getText().length());
        showNoteContent();

        // The menu depends on localNote, which has only now been set, so it is rebuilt.
        ActivityCompat.invalidateOptionsMenu(getHostActivity());
    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way out; when the flag is set,
     * pressing it drops the local note and finishes the host with RESULT_CANCELED.
     */
    private void showErrorDialog(String title, String message, boolean shouldFinish)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getHostActivity());
        if (title != null)
        {
            alert.setTitle(title);
        }

        alert.setMessage(message);

        alert.setPositiveButton(R.string.okSystemResourceName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Don't let the value persist.
                if (shouldFinish)
                {
                    localNote = null;
                    getHostActivity().setResult(Activity.RESULT_CANCELED);
                    getHostActivity().finish();
                }
            }
        });

        alert.setCancelable(false);

        alertDialog = alert.create();
        alertDialog.show();
    }

    // Show an error with the standard note error title.
    private void showError7(String message, boolean shouldFinish)
    {
        // showError7 only adds the standard note error title to showErrorDialog.
        showErrorDialog(getString(R.string.NuntiusNoteErrorDialogTitle), message, shouldFinish);
    }

    /**
     * Opens the note settings dialog targeted at this fragment; its result comes back through
     * onActivityResult.
     */
    private void showNoteSettingsDialog(NoteAction action)
    {
        NoteEditDialog dialog = new NoteEditDialog();

        // Pass a copy so that values are not shared between the dialog and this fragment.
        NoteEntity noteCopy = (NoteEntity) localNote.copy();
        dialog.setArguments(NoteEditDialog.createArguments(noteCopy,
                getEncounterDescription(noteCopy.settings, getHaikuApplication().getLocaleFormatting(), ((EncounterProvider)getHostActivity()).getEncounter()), action));
        // Request code 1 only applies the changed settings, while 3 also has bit 2 set, so
        // onActivityResult then calls saveNote again with the action returned by the dialog. For
        // example, 3 & 1 is 1 and 3 & 2 is 2, so both branches run.
        dialog.setTargetFragment(this, action == null ? 1 : 3);
        dialog.show(getFragmentManager(), "NoteSettings");
    }

    // Auto save the note if it has any content.
    // Returns true if a save was started, otherwise false.
    protected boolean autoSaveNote(boolean isTimeoutLeave) {
        // An empty note is not saved.  Right now an empty note is
        // determined by the existence of any text in the body.
        if (localNote.note.Body == null || localNote.note.Body.isEmpty()) {
            return false;
        }

        // The patient is being closed, so we can't update the patient.
        if (getEpicSettings().sharedObject(SharedPatientHolder.class).shouldClosePatient())
        {
            return false;
        }


        // At this point we know we're actually saving a filled in note somewhere.
        NoteAction autosave;
        // Leaving on a timeout uses the note type's timeout action, and any other leave uses its
        // autosave action.
        if (isTimeoutLeave) {
            autosave = getNote().NoteType.TimeoutAction;
        } else {
            autosave = getNote().NoteType.AutosaveAction;
        }
       // A sign action with a required, empty service that saveNote cannot fill from a default
       // (the service field is disabled or there is no default) would make saveNote open the
       // settings dialog; the same holds for a missing blocking reason category.
       boolean serviceFieldRequired = ((autosave == NoteAction.Sign) || autosave == NoteAction.SignCloseEnc)
                && getSettings().IsServiceFieldRequired && getNote().Service == null
                && (!getSettings().IsServiceFieldEnabled || getSettings().DefaultService == null);
        boolean blockingCategoryRequired = localNote.note.ReasonForBlockingEnabled && getNote().BlockingReasonCategory == null;

        // In either case the save is done as Pend, because saveNote never opens the dialog for
        // Pend and goes straight to submitting. For example, a Sign autosave with a required,
        // empty service and no default becomes a Pend save.
        saveNote(serviceFieldRequired || blockingCategoryRequired ? NoteAction.Pend : autosave);
        return true;
    }

    // Helper method; standardize on getting the local note through here.
    protected Note getNote() {
        return localNote.note;
    }
    protected NoteSettings getSettings() {
        return localNote.settings;
    }

    /**
     * The base class's hook for showing a loaded entity; it goes through the same checks as a new
     * note.
     */
    @Override
    protected void showEntity(NoteEntity entity)
    {
        showNote(entity);
    }

    @Override
    protected void onResourceResult(NoteEntity entity, ResourceError error)
    {
        // Any save that reaches this point showed the loading indicator in saveNote, so it is
        // hidden whatever the outcome.
        LoadingIndicator.hide(this);
        if (error == null)
        {
            // We saved the note successfully, so this portion of the activity may be finished.
            if (shouldFinish)
            {
                localNote = null;
                getHostActivity().setResult(Activity.RESULT_OK);
                getHostActivity().finish();
            }

            shouldFinish = true; // Reset for next interaction.

            // The entity returned by the save becomes the new localNote, so later saves work on
            // the server's version.
            showNote(entity);

            return;
        }

        if (error instanceof SaveNoteError)
        {
            SaveNoteError saveError = (SaveNoteError) error;

            String title;
            // The dialog title depends on the save error type; only an UnrecoverableError finishes
            // the host when its dialog is dismissed.
            switch (saveError.errorType) {
                case SigningError:
                    title = getString(R.string.NuntiusNoteErrorCantSign);
                    break;
                case LockingError:
                    title = getString(R.string.NuntiusNoteErrorCantLock);
                    break;
                default:
                    title = getString(R.string.NuntiusNoteErrorCantSave);
                    break;
            }

            showErrorDialog(title,
                    saveError.errorMessage, saveError.errorType == SaveNoteError.ErrorType.UnrecoverableError);
        }
        else
        {
            // Any other error is shown as a toast message.
            shouldFinish = true; // Reset for next interaction.
            // Errors that are not SaveNoteError carry no message to show, so a generic can't-save
            // toast is used.
            Toast toast = Toast.makeText(getContext(), R.string.NuntiusNoteErrorCantSave, Toast.LENGTH_LONG);
            toast.show();
        }

        ActivityCompat.invalidateOptionsMenu(getHostActivity());
    }

    /**
     * Saves localNote with the given action, but first sends the user to the settings dialog if
     * the action needs fields that are still empty.
     */
    protected void saveNote(NoteAction action)
    {
        // The default service is written into localNote itself, not only into the copy, so it
        // stays for later saves and is taken into account by the required check below.
        if (getSettings().IsServiceFieldEnabled && getNote().Service == null)
        {
            getNote().Service = getSettings().DefaultService;
        }

        boolean serviceFieldRequired = ((action == NoteAction.Sign || action == NoteAction.SignCloseEnc) && getSettings().IsServiceFieldRequired
                && getNote().Service == null);
        // Pend never needs a blocking reason category, so pended notes can be saved without one.
        boolean blockingCategoryRequired = (action != NoteAction.Pend && localNote.note.ReasonForBlockingEnabled && getNote().BlockingReasonCategory == null);

        if (serviceFieldRequired || blockingCategoryRequired)
        {
            // A required field is missing, so let the user fill it in through the note settings dialog.
            showNoteSettingsDialog(action);
            return;
        }

        // A copy is submitted so the save-only fields set below do not change the note being
        // edited.
        NoteEntity noteCopy = (NoteEntity) localNote.copy();
        // The NoteAction enum's signType is what the save request carries.
        noteCopy.note.SaveAction = action.signType;

        // Make sure that the current uniqueKey is sent so we can find the note we are currently working on.
        noteCopy.noteUniqueKey = getSettings().NoteUniqueKey;

        // The note's type is the only available note type for the save.
        noteCopy.settings.AvailableNoteTypes = new NoteType[] { noteCopy.note.NoteType };

        // The date of service, set here if not already set.
        if (noteCopy.note.DateOfServiceUTCInstant == null) {
            // A note without a date of service takes the note type's default, or the current time
            // when there is none.
            if (noteCopy.note.NoteType.DefaultDateOfService != null) {
                noteCopy.note.DateOfServiceUTCInstant = noteCopy.note.NoteType.DefaultDateOfService;
            } else {
                noteCopy.note.DateOfServiceUTCInstant = new Date();
            }
        }

        // If the caller has not already shown the loading indicator, show it here (committed
        // later, since the autosave runs while the screen pauses).
        if (!LoadingIndicator.isShowing(getHostActivity()))
        {
            LoadingIndicator.showFromActivity(getHostActivity());
        }

        // The result of the submit comes back through onResourceResult.
        submitEntity(noteCopy);
    }

    /**
     * Switches from the progress view to the editor and fills the header, sensitive and sharing
     * areas from localNote, so it must only run once a note is loaded.
     */
    protected void showNoteContent()
    {
        progressView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

        bodyEditText.setEnabled(true);

        // The screen title becomes the note type's title in place of the generic title set in
        // onCreate.
        setTitle(getNote().NoteType.Type.Title);

        encounterText.setText(getEncounterDescription(getSettings(), getHaikuApplication().getLocaleFormatting(), ((EncounterProvider)getHostActivity()).getEncounter()));

        if (getNote().Sensitive) {
            sensitiveView.setVisibility(View.VISIBLE);
            sensitiveText.setText(getString(R.string.NuntiusNoteSensitive));
        } else {
            sensitiveView.setVisibility(View.GONE);
        }

        // Set the share status for displaying the share UI elements.
        NoteSettings settings = localNote.settings;
        // Sharing is hidden completely when default sharing must be respected, when the patient
        // can't be shared with, or when the note type forbids sharing.
        if (settings.RespectDefaultSharing
             || !settings.CanShareWithPatient || getNote().NoteType.DefaultSharingStatus == SharingOption.DoNotAllowSharing.getValue())
        {
            shareView.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
        }
        else if (!getNote().ShareWithPatient)
            {
                // Always allow the user to share it now.
                shareView.setVisibility(View.VISIBLE);
                shareText.setText(getString(R.string.ShareWithPatientButtonText));
                shareIcon.setVisibility(View.GONE);
            } else {
                // Display the icon if the share is true.
                shareView.setVisibility(View.GONE);
                shareIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Results that are not RESULT_OK leave localNote unchanged and only reach the base
            // class.
            if (resultCode == Activity.RESULT_OK)
            {
                // Bit 1 is set for both request codes used by showNoteSettingsDialog, so settings
                // from the dialog are always applied before any save.
                if ((requestCode & 1) != 0)
                {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The dialog edited its own copy, so the fields it can change are copied
                        // back into localNote one by one, and the body typed here is kept.
                        NoteEntity note = (NoteEntity) extras.getSerializable("NOTE");
                        if (note != null) {
                            localNote.note.NoteType = note.note.NoteType;
                            localNote.note.DateOfServiceUTCInstant = note.note.DateOfServiceUTCInstant;
                            localNote.note.Service = note.note.Service;
                            localNote.settings.DefaultNoteType = note.settings.DefaultNoteType;

                            // All other note fields also now stored within localNote.
                            localNote.note.Sensitive = note.note.Sensitive;
                            localNote.note.ShareWithPatient = note.note.ShareWithPatient;
                            localNote.note.BlockingReasonCategory = note.note.BlockingReasonCategory;
                            localNote.note.BlockingReasonFreeText = note.note.BlockingReasonFreeText;

                        }
                        // Redraws the header, sensitive and sharing areas, since the type,
                        // sensitivity and sharing may have changed.
                        showNoteContent();
                    }
                    ActivityCompat.invalidateOptionsMenu(getHostActivity());
                }

                // Bit 2 is only set by request code 3, which is used when saveNote found a
                // required field missing; the save is retried with the returned action, which may
                // open the dialog again if fields are still missing.
                if ((requestCode & 2) != 0 && data != null)
                {
                    Bundle extras = data.getExtras();
                    NoteAction action = (NoteAction) extras.getSerializable("NOTEACTION");

                    saveNote(action);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

        // The host activity must provide the patient and encounter.
        @Override
        public void onAttach(Activity activity)
        {
            super.onAttach(activity);
            // The fragment casts the host to EncounterProvider in several places, so attaching to
            // any other activity fails here with the class name in the message.
            Preconditions.checkArgument(activity instanceof EncounterProvider, activity.getClass().getSimpleName() + " must implement " + EncounterProvider.class.getSimpleName());
        }

        // Start loading the settings for a new note if no existing note is given.
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // This generic title stays until showNoteContent replaces it with the note type's
            // title.
            setTitle(R.string.NuntiusClinicalDocumentationCardTitle);
            setHasOptionsMenu(true);

            Bundle arguments = getArguments();

            // Set the note type, if any
            if (arguments != null) {
                // The note type and toast text are read from the arguments even when restoring,
                // since they are not stored in the saved state.
                noteTypeName = arguments.getString("NOTETYPE");
                toastText = arguments.getString("TOASTTEXT");
            }

            // Restore the saved state if there is one.
            if (savedInstanceState != null) {
                // After a restore, the saved local note keeps any unsaved edits, and no new
                // settings request is started.
                localNote = (NoteEntity)savedInstanceState.getSerializable("Local Note");

                eptId = savedInstanceState.getString("EPTID");
                eptDate = savedInstanceState.getString("EPTDAT");

                hnoId = savedInstanceState.getString("HNOID");
                hnoDate = savedInstanceState.getString("HNODAT");

                shouldFinish = savedInstanceState.getBoolean("ShouldFinish");
            } else {

                if (arguments != null) {
                    hnoId = arguments.getString("HNOID");
                    hnoDate = arguments.getString("HNODAT");

                    eptDate = arguments.getString("EPTDAT");
                    eptId = arguments.getString("EPTID");

                    // An Identifier argument selects the note through createResourceClient instead
                    // of HNOID and HNODAT.
                    identifier = (Identifier) arguments.getSerializable("Identifier");
           } else {
                    // No arguments. Use the encounter.
                    EncounterProvider encounterProvider = (EncounterProvider) getHostActivity();

                    // Without arguments, the patient and encounter (including the case ID, which
                    // is only set here) come from the host activity.
                    eptId = encounterProvider.getPatient().getID();
                    eptDate = Encounter.getDAT(encounterProvider.getEncounter());
                    caseId = Encounter.getCaseID(encounterProvider.getEncounter());
                }


                // Only when no existing note is named are settings for a new note requested. This
                // fragment implements NoteSettingsFragment.NoteSettingsCallback, whose
                // onNoteSettingsLoaded turns loaded settings into a new note.
                if (hnoId == null && identifier == null) {
                    // We need to create a new note.
                    Bundle settingsArguments = NoteSettingsFragment.createArguments(NewNoteSettingsIdentifier.newInstance(eptId, eptDate, noteTypeName));

                    Fragment newNoteFragment = new NoteSettingsFragment();
                    newNoteFragment.setArguments(settingsArguments);

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    // Added without a view container under the tag NEW_NOTE.
                    transaction.add(newNoteFragment, "NEW_NOTE");
                    transaction.commit();
                }
            }

        }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Items start in the state set by the menu resource, and onPrepareOptionsMenu sets
        // visibility and enabled state once a note is loaded.
        menuInflater.inflate(R.menu.note_entry_context, menu);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
     {
         View baseView = inflater.inflate(R.layout.note_entry_fragment_view, container, false);

         progressView = baseView.findViewById(R.id.progressLayout);

         contentView = baseView.findViewById(R.id.fullLayout);
         encounterText = (TextView) contentView.findViewById(R.id.encounter_visit_info_text);
         bodyEditText = (EditText) contentView.findViewById(R.id.bodyEditText);

         sensitiveView =  contentView.findViewById(R.id.sensitiveReasonLayout);
         sensitiveText = (TextView) contentView.findViewById(R.id.sensitiveText);

         shareView = contentView.findViewById(R.id.shareContainer);
         shareText = (TextView) contentView.findViewById(R.id.shareDetailsTextView);
         shareIcon = (ImageView) contentView.findViewById(R.id.share_status_image);

         // The watcher is attached before any text is set, so the first setText in showNote also
         // goes through afterTextChanged.
         watchBodyText(bodyEditText);

         return baseView;
     }

     // When switching offline with a changed note that has content, ask the user whether to discard it.
     @Override
     public boolean onNavigationChangeRequested(NavigationState state)
     {

         // Only a switch to offline is held back here; every other navigation goes to the base
         // class.
         if (state.getScreen().getTrigger() == MenuEntry.NavigationTrigger.ApplicationSwitchOffline) {
             if (localNote != null && isDifferentFromOriginal(localNote)
                     && localNote.note.Body != null && localNote.note.Body.length() > 0) {
                 // The tag check keeps a repeated request from stacking a second discard dialog.
                 if (getChildFragmentManager().findFragmentByTag("Discard") == null)
                 {
                     DiscardChangesDialog discardChanges = new DiscardChangesDialog();
                     discardChanges.setArguments(DiscardChangesDialog.createArguments(state));
                     discardChanges.show(getChildFragmentManager(), "Discard");
                 }

                 // Returning true holds the navigation; the discard dialog delivers it later if
                 // the user abandons the note.
                 return true;
             }
         }

         return super.onNavigationChangeRequested(state);
     }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // A local NoteEntity is required for the rest of the save flow.  If the local note
            // does not exist, do not do anything.

            if (localNote == null) {
                // Before a note is loaded, no note action is handled here.
                return super.onOptionsItemSelected(item);
            }

            // A note counts as new when it has no HnoID and its CurrentStatus is 0;
            // onPrepareOptionsMenu uses the same test.
            final boolean isNewNote = localNote.note.HnoID == null &&
                    (localNote.note.CurrentStatus == 0);

            if (item.getItemId() == R.id.change_type_context_menu_item) {
                showNoteSettingsDialog(null);
                return true;
            } else if (item.getItemId() == R.id.sign_and_close_menu_item) {
                saveNote(NoteAction.Sign);
                return true;
            } else if (item.getItemId() == R.id.sign_and_close_encounter_menu_item) {
                saveNote(NoteAction.SignCloseEnc);
                return true;
            } else if (item.getItemId() == R.id.save_and_leave_menu_item) {
                saveNote(NoteAction.Pend);
                return true;
            } else if (item.getItemId() == R.id.share_and_leave_menu_item) {
                saveNote(NoteAction.Share);
                return true;
            } else if (item.getItemId() == R.id.abandon_new_menu_item ||
                        item.getItemId() == R.id.abandon_menu_item) {

                // Abandoning asks for confirmation, with a different message for a new note than
                // for an existing one.
                AlertDialog.Builder alert = new AlertDialog.Builder(getHostActivity());
                alert.setTitle(R.string.AbandonNoteDialogTitle);
                if (isNewNote) {
                    alert.setMessage(R.string.AbandonNoteDialogForNewNoteMessage);
                } else {
                    alert.setMessage(R.string.AbandoneNoteDialogMessage);
                }

                alert.setNegativeButton(this.getString(R.string.NotAbandonNoteDialogNotAbandonButton),
                        null);
                alert.setPositiveButton(this.getString(R.string.NotAbandonNoteDialogAbandonButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing localNote before finishing means onPause sees no note
                                // and does not autosave the abandoned text; no activity result is
                                // set here.
                                localNote = null;
                                getHostActivity().finish();
                            }
                        });

                alert.show();

                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onPause() {
            super.onPause();

            // Auto save a changed note, unless the discard dialog is handling it.
            if (localNote != null && isDifferentFromOriginal(localNote))
            {
                // While the discard dialog is up, the user is still deciding, so no autosave is
                // made.
                if (getChildFragmentManager().findFragmentByTag("Discard") == null)
                {
                    boolean wasFinishing = shouldFinish;
                    // shouldFinish is cleared so a successful autosave does not finish the host
                    // from onResourceResult; if no save was started, the previous value is
                    // restored because no result will reset it.
                    shouldFinish = false;
                    if (!autoSaveNote(true)) shouldFinish = wasFinishing;
                }
            }

            // If there's still an active alertdialog, there will be a leak in the window.
            // Dismiss the dialog and make it null so nothing is leaked.
            if (alertDialog != null && alertDialog.isShowing())
            {
                // A dismissed error dialog does not run its OK handler, so leaving this way does
                // not finish the host.
                alertDialog.dismiss();
                alertDialog = null;
            }
        }

    // The menu items are only updated once a note is loaded.
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Without a loaded note the menu is left as the resource defines it.
        if (localNote != null) {
            menu.findItem(R.id.change_type_context_menu_item).setVisible(true);

            MenuItem abandonNew = menu.findItem(R.id.abandon_new_menu_item);
            MenuItem abandon = menu.findItem(R.id.abandon_menu_item);

            boolean changedData = isDifferentFromOriginal(localNote);
            boolean isNewNote = localNote.note.HnoID == null && (localNote.note.CurrentStatus == 0);
            if (isNewNote) {
                abandonNew.setVisible(true);
                // Abandon is only enabled when there are changes to throw away.
                abandonNew.setEnabled(changedData);
            } else {
                abandon.setVisible(true);
                abandon.setEnabled(changedData);
            }

            // Emptiness is taken from the edit box as it is now, so this matches localNote's body
            // as kept by the text watcher.
            String body = bodyEditText.getText().toString();
            boolean isEmptyNote = body.isEmpty();

            // The item for the note type's primary action.
            MenuItem primaryItem = null;

            // Disable the sign and share actions for an empty note.
            NoteAction primaryAction = getNote().NoteType.PrimaryAction;

            // Each action item is shown only when the note type offers that action, and sign and
            // share are disabled for an empty body.
            List actions = Arrays.asList(getNote().NoteType.Actions);

            // Set actions in priority order.
            MenuItem signCloseEnc = menu.findItem(R.id.sign_and_close_encounter_menu_item);
            if (actions.contains(NoteAction.SignCloseEnc)) {
                signCloseEnc.setVisible(true);
                signCloseEnc.setEnabled(!isEmptyNote);

                // The primary item is the note type's primary action, when it is offered. For
                // example, with PrimaryAction Sign and actions Sign and Pend, the sign item is
                // primary; if Sign were not offered, Pend would become primary as a fallback.
                if (NoteAction.SignCloseEnc == primaryAction) {
                    primaryItem = signCloseEnc;
                }
            } else {
                signCloseEnc.setVisible(false);
            }

            MenuItem signCloseItem = menu.findItem(R.id.sign_and_close_menu_item);
            if (actions.contains(NoteAction.Sign)) {
                signCloseItem.setVisible(true);
                signCloseItem.setEnabled(!isEmptyNote);
                if (primaryItem == null && NoteAction.Sign == primaryAction) {
                    primaryItem = signCloseItem;
                }
            } else {
                signCloseItem.setVisible(false);
            }

            MenuItem share = menu.findItem(R.id.share_and_leave_menu_item);
            if (actions.contains(NoteAction.Share)) {
                share.setVisible(true);
                share.setEnabled(!isEmptyNote);
                if (NoteAction.Share == primaryAction) {
                    primaryItem = share;
                }
            } else {
                share.setVisible(false);
            }

            MenuItem saveAndLeave = menu.findItem(R.id.save_and_leave_menu_item);
            if (actions.contains(NoteAction.Pend)) {
                saveAndLeave.setVisible(true);
                // Save and leave is enabled by changes, not by content, so a changed but empty
                // note can still be pended.
                saveAndLeave.setEnabled(changedData);

                if (primaryItem == null) {
                    primaryItem = saveAndLeave;
                }
            } else {
                saveAndLeave.setVisible(false);
            }

            // Flags passed to setShowAsAction so the primary item is shown in the action bar.
            int primaryItemId = 5;

            if (primaryItem != null) {
                androidx.core.view.MenuItemCompat.setShowAsAction(primaryItem, primaryItemId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones onCreate reads back.
        outState.putSerializable("Local Note", localNote);

        outState.putSerializable("EPTID",eptId);
        outState.putString("EPTDAT", eptDate);

        outState.putString("HNOID", hnoId);
        outState.putString("HNODAT", hnoDate);

        outState.putBoolean("ShouldFinish", shouldFinish);
    }

        // Create a view and initialize it.
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);

            // After a restore the note is already in memory and shown at once; otherwise the
            // progress view stays until showNote runs.
            if (localNote != null)
            {
                showNoteContent();
            } else {
                showProgressBar();
            }

            // Look for a parent implementation to enable speech to text for the views.
            FragmentUtils.findCallback(this, SpeechViewEnabler.class).enableSpeechToTextForViews(view);

            // The toast is shown each time the view is created while the TOASTTEXT argument is
            // non-empty.
            if (!TextUtils.isEmpty(toastText))
            {
                Toast toast = Toast.makeText(getHostActivity(), toastText, Toast.LENGTH_LONG);
                toast.show();
            }
        }

        @Override
        public void onNoteSettingsLoaded(NoteSettings settings)
        {
            // Null settings mean the new note's data could not be loaded, so an error is shown and
            // the host finishes when it is dismissed.
            if (settings == null)
            {
                showError7(getString(R.string.NuntiusNoteEntryCantLoadNoteDataError), true);
                return;
            }

            if (!TextUtils.isEmpty(noteTypeName))
            {
                // A single requested note type cannot be changed.
                if (settings.AvailableNoteTypes != null && settings.AvailableNoteTypes.length == 1)
                {
                    settings.CanEditDefaultNoteType = false;
                }
            }

            // Builds a new note entity for the patient, encounter and case from the loaded
            // settings and passes it through the same checks as a loaded note.
            showNote(NoteEntity.entityForNewNote(eptId, eptDate, caseId, settings));
        }

        @Override
        public boolean canGoBack()
        {
            // Auto save a changed note when going back.
            if (localNote != null && isDifferentFromOriginal(localNote))
            {
               // Returns true only if a save was started; the host is then finished from
               // onResourceResult, since shouldFinish is left as it is. Returning false lets the
               // back navigation go ahead as usual.
               return autoSaveNote(false);
            } else {
                return false;
            }
        }

        @Override
        protected ResourceClient<NoteEntity> createResourceClient() {

            // The order of precedence is:
            // The exact note identifier using HNOID and HNODAT.
            // The identifier from the arguments.
            // The application's client for note identifiers.
            String noteID = hnoId;
            if (noteID != null) {
                // The note ID and date are combined with the patient ID and date into the
                // identifier for the existing note.
                NoteIdentifier id = new NoteIdentifier(noteID, hnoDate, eptId, eptDate, null);
                return getHaikuApplication().getResourceClient(id);
            } else if (identifier != null) {
                return  getHaikuApplication().getResourceClient(identifier);
            } else {
                return getHaikuApplication().createResourceClient(NoteIdentifier.class);
            }
    }

        // Ask the user whether to discard the note before the navigation continues.
        public static final class DiscardChangesDialog extends MessageDialogFragment
        {
            /**
             * The held navigation, delivered to the host activity only if the user chooses to
             * abandon.
             */
            private NavigationState navigationState;
            /**
             * The parent note fragment, set in onAttach, whose localNote is cleared on abandon.
             */
            private NoteEntryFragment noteFragment;
            public static Bundle createArguments(NavigationState state)
            {
                Bundle args = new Bundle();
                // Stored under the key that onCreate reads back.
                args.putParcelable("event", state);
                return args;
            }

            @Override
            protected void configureBuilder(AlertDialog.Builder builder) {
                builder.setTitle(R.string.AbandonNoteDialogTitle);
                builder.setMessage(R.string.AbandoneNoteDialogMessage);

                builder.setPositiveButton(R.string.NotAbandonNoteDialogAbandonButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the local note first keeps onPause from autosaving the
                                // abandoned note when the navigation leaves the screen.
                                noteFragment.localNote = null;
                                navigationState.deliver(noteFragment.getHostActivity());
                            }
                        });

                // Declining only dismisses the dialog; the held navigation is then not delivered.
                builder.setNegativeButton(R.string.NotAbandonNoteDialogNotAbandonButton, null);
            }

            @Override
            public void onAttach(Activity activity) {
                super.onAttach(activity);

                // The dialog must be a child of a NoteEntryFragment, since it is shown through
                // that fragment's child fragment manager and clears that fragment's note; anywhere
                // else it throws.
                if (getParentFragment() instanceof NoteEntryFragment) {
                    noteFragment = (NoteEntryFragment) getParentFragment();
                } else {
                    throw new UnsupportedOperationException("Only usable within a NotesEntryFragment");
                }
            }

            @Override
            public void onCreate(Bundle savedInstanceState)
            {
                super.onCreate(savedInstanceState);

                // getArguments() must be set through createArguments, or this dereferences null.
                navigationState = getArguments().getParcelable("event");
            }
        }
    }
