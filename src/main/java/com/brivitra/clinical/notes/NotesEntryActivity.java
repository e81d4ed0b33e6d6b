/*
 * Hosts note entry for an opened patient encounter and picks between the interval note fragment
 * and NoteEntryFragment from the "NotesEntryFragmentArguments" bundle in the launching intent. The
 * static factories build the base open-patient intent and add those arguments from
 * NoteEntryFragment helpers. When settings exist, onCreate gets a DictationController from the
 * offline connection and lets it wrap the layout; a LoadingFragment shows until handleEncounter
 * runs. handleEncounter may ask for RECORD_AUDIO before showing the notes fragment; a grant
 * attaches the controller and restarts the activity with the same patient context, while any other
 * outcome sets relaunchPending so onResume shows the notes fragment. Dictation stops on pause and
 * destroy.
 */
package com.brivitra.clinical.notes;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivitra.clinical.notes.hpinterval.HPIntervalNoteFragment;
import com.brivitra.haiku.android.clinicalreview.BaseOpenPatientActivity;
import com.brivitra.haiku.android.clinicalreview.EncounterOpenActivity;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingFragment;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.switchboard.Identifier;
import com.google.android.material.snackbar.Snackbar;
import app.platform.Platform2;
import app.speech.SpeechViewEnabler;
import app.speech.dictation.DictationController;

public class NotesEntryActivity extends EncounterOpenActivity implements SpeechViewEnabler
{
    /**
     * Stays null when getEpicSettings() returned null in onCreate; pause, destroy and speech
     * enabling check for that.
     */
    private DictationController presenter;

    /** Set to true if the notes fragment should be shown on resume. */
    private boolean relaunchPending;


    /**
     * Uses request code 0, which onRequestPermissionsResult matches.
     */
    private void requestAudioPermission()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
        {
            // Show a rationale snackbar whose action requests the permission again.
            getSnackbarHost().showWithAction(getString(NoteEntryStrings.record_audio_rationale, Platform2.getAppInfo().getAppName()),
                    Snackbar.LENGTH_INDEFINITE, getString(NoteEntryStrings.allow_access),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View view)
                        {
                            ActivityCompat.requestPermissions(NotesEntryActivity.this, new String[] { Manifest.permission.RECORD_AUDIO }, 0);

                        }
                    });
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 0);
        }
    }

    private void relaunchWithArguments()
    {
        // Restart this activity with the current patient context.
        Intent incomingIntent = getIntent();
        // FLAG_ACTIVITY_FORWARD_RESULT makes the new instance return its result to this activity's
        // caller, since this instance finishes right away.
        incomingIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        // Patient, encounter and open source are put back so the new instance reopens the same
        // context.
        incomingIntent.putExtra("Patient", getPatient());
        incomingIntent.putExtra("Encounter", getEncounter());
        incomingIntent.putExtra("OpenPatientSource", getOriginalOpenPatientSource());
        startActivity(incomingIntent);
        // Finishing leaves only the restarted instance.
        finish();
    }

    private void showNotesFragment()
    {
        // Cleared first so a later onResume does not show the fragment again.
        relaunchPending = false;
        Bundle extras = getIntent().getBundleExtra("NotesEntryFragmentArguments");
        // Nothing is shown when settings are absent.
        if (getEpicSettings() != null) {
            Class notesFragmentClass;
            // An "INTERVAL_NOTE_SETTINGS" key selects the interval note fragment; otherwise,
            // including when there are no arguments, NoteEntryFragment is used.
            if (extras != null && extras.containsKey("INTERVAL_NOTE_SETTINGS")){
                notesFragmentClass = HPIntervalNoteFragment.class;
            }
            else {
                notesFragmentClass = NoteEntryFragment.class;
            }
            // The fragment's class name doubles as its tag.
            showFragment(notesFragmentClass, extras, notesFragmentClass.getName());
        }
    }

    public static Intent createIntent(final Context context,
                                      final Patient patient,
                                      final Encounter encounter,
                                      final OpenPatientSource source)
    {
        // Adds no fragment arguments, so showNotesFragment later finds null extras and shows
        // NoteEntryFragment.
        return BaseOpenPatientActivity.createIntent(context, NotesEntryActivity.class, patient, encounter, source);
    }

    /**
     * Creates an intent to open the notes entry page with the identifier specified.
     *
     * @param context The context from which to create the intent.
     * @param patient A patient descriptor object.
     * @param encounter An encounter descriptor.
     * @param source The source of the open patient action.
     * @param identifier A note identifier.
     * @return An intent to launch the NotesEntryActivity on the client.
     */
    public static Intent createIdentifierIntent(final Context context,
                                                final Patient patient,
                                                final Encounter encounter,
                                                final OpenPatientSource source,
                                                final Identifier identifier)

    {
        Intent intent = BaseOpenPatientActivity.createIntent(context, NotesEntryActivity.class, patient, encounter, source);

        // patient must be non-null because its ID is read here.
        intent.putExtra("NotesEntryFragmentArguments",
                NoteEntryFragment.createIdentifierArguments(identifier,
                                                                         patient.getID(),
                                                                         Encounter.getDAT(encounter)));
        return intent;
    }

    /**
     * Creates an intent to open the notes entry page for a new note.
     *
     * @param context The context from which to create the intent.
     * @param patient A patient descriptor object.
     * @param encounter An encounter descriptor.
     * @param source The source of the open patient action.
     * @param description A note description.
     * @param authorId The author of the note.
     * @return An intent to launch the NotesEntryActivity on the client.
     */
    public static Intent createIntervalIntent(final Context context,
                                              final Patient patient,
                                              final Encounter encounter,
                                              final OpenPatientSource source,
                                              final String description,
                                              final String authorId)
    {
        Intent intent = BaseOpenPatientActivity.createIntent(context, NotesEntryActivity.class, patient, encounter, source);

        intent.putExtra("NotesEntryFragmentArguments",
                NoteEntryFragment.createNewNoteArguments(patient.getID(),
                                                                      Encounter.getDAT(encounter),
                                                                      description,
                                                                      authorId));
        return intent;
    }

    public static Intent createFilteredIntent(final Context context,
                                              final Patient patient,
                                              final Encounter encounter,
                                              final String entryId,
                                              final String connectorId,
                                              final String dat,
                                              OpenPatientSource source)
    {
        Intent intent = BaseOpenPatientActivity.createIntent(context, NotesEntryActivity.class, patient, encounter, source);

        // createHnoArguments takes connectorId, dat, patient ID and entryId in that order, which
        // differs from this method's parameter order.
        intent.putExtra("NotesEntryFragmentArguments",
                        NoteEntryFragment.createHnoArguments(connectorId, dat, patient.getID(), entryId));

        return intent;
    }

    @Override
    public void enableSpeechToTextForViews(final View v)
    {
        // The view argument is not used; the controller's own root view is passed to
        // enableEditTexts.
        if (presenter != null && presenter.usesSpeechEdit() == true)
        {
            presenter.enableEditTexts(presenter.getRootView());

            if (getCurrentFocus() != null)
            {
                // With speech editing on, the soft keyboard is kept hidden for the focused field.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                KeyboardUtils.hideKeyboard(this, getCurrentFocus());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 0 here is the app details settings screen opened from the denial snackbar; the
        // permission is checked again on return.
        if (requestCode == 0)
        {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (result == PackageManager.PERMISSION_GRANTED)
            {
                presenter.attachToActivity(this);
                // Same path as a direct grant in onRequestPermissionsResult; super is skipped.
                relaunchWithArguments();

                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getEpicSettings() != null) {
            HaikuApplication app = (HaikuApplication)getApplication();
            // The offline connection supplies the dictation controller, which then builds the
            // content view around getLayoutId().
            presenter = app.getOfflineConnection().createView(this);

            setContentView(presenter.createView(this, getLayoutId()));
            setUpBottomSheet();
        }
        // On recreation the fragment manager restores the earlier fragment, so the loading
        // placeholder is set only on a fresh start.
        if (savedInstanceState == null)
        {
            setContentFragmentClass(LoadingFragment.class);
        }
    }

    @Override
    protected int getLayoutId()
    {
        // Passed to the dictation controller in onCreate to build the content view.
        return NoteEntryLayouts.notes_entry_activity;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (presenter != null)
        {
            // Dictation also stops here, after it was stopped in onPause.
            presenter.stopDictation();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (presenter != null)
        {
            // Dictation stops whenever the activity leaves the foreground.
            presenter.stopDictation();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A toolbar found in the layout becomes the action bar; the home button is then disabled
        // either way.
        Toolbar toolbar = findViewById(NoteEntryIds.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // For code 0: a grant attaches the controller, restarts and returns without calling super;
        // a denial with no rationale offers the settings screen; every non-grant, even an empty
        // result array, sets relaunchPending.
        if (requestCode == 0)
        {
            if (grantResults.length > 0)
            {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    presenter.attachToActivity(NotesEntryActivity.this);

                    relaunchWithArguments();

                    return;
                }
                else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO))
                {
                    getSnackbarHost().showWithAction (
                            getString(NoteEntryStrings.record_audio_denied, Platform2.getAppInfo().getAppName()),
                            Snackbar.LENGTH_LONG,
                            getString(NoteEntryStrings.settings),
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(final View view)
                                {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // The return from settings arrives in onActivityResult with
                                    // request code 0.
                                    startActivityForResult(intent, 0);
                                }
                            });
                }
            }

            // Lets onResume show the notes fragment after the permission dialog closes without a
            // grant.
            relaunchPending = true;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set by a non-granted permission result; showNotesFragment resets it.
        if (relaunchPending)
        {
            showNotesFragment();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();

        return true;
    }

    @Override
    protected boolean usesDrawerLayout()
    {
        return false;
    }

    @Override
    protected void handleEncounter(final Encounter encounter) {
        // Fragment transactions after state is saved throw IllegalStateException, so the whole
        // step is skipped then.
        if (!getSupportFragmentManager().isStateSaved())
        {
            // Permission is asked only when the controller uses partial results and RECORD_AUDIO
            // is not granted; the notes fragment is shown either way.
            if (presenter != null && presenter.usesPartialResults()
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {
                requestAudioPermission();
            }

            showNotesFragment();
        }
    }
}
