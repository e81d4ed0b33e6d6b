/*
 * Shows a source note's report and offers a menu item that opens note entry for a new interval
 * note based on it. createArguments adds the source note's ID, DAT and edit instant to the report
 * arguments, and onCreateSecure reads them with the patient and encounter from the hosting
 * activity. Each onResume, unless a note was saved, sends InitializeIntervalNote for the source
 * note. Its response sets the error text, default text and settings, and whether the menu item is
 * enabled. Choosing the item either toasts the error or starts NotesEntryActivity with an
 * IntervalNoteConfig. A RESULT_OK return makes the next onResume call the host's refresh instead.
 */
package com.brivitra.clinical.notes.hpinterval;

import com.brivitra.clinical.notes.hpinterval.command.InitializeIntervalNote;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryMenus;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.NotesEntryActivity;
import com.brivitra.clinical.notes.hpinterval.model.IntervalNoteCallback;
import com.brivitra.clinical.notes.hpinterval.model.IntervalNoteConfig;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Connection;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;

import java.util.HashMap;

public class HPIntervalCreateFragment extends ReportHtmlFragment implements PatientContext
{
    /**
     * Creates arguments to instantiate fragments for the HP Interval Report.
     *
     * @param identifier        The identifier to get the report details
     * @param pageNumber        The report index
     * @param noteId            The ID of the source note
     * @param noteDate          The DAT of the source note
     * @param editInstant       The last edit instant of the source note
     * @return                  A Bundle with the parameters to instantiate a valid fragment
     */
    public static Bundle createArguments(GetReportHTMLIdentifier identifier, int pageNumber, String noteId, String noteDate, String editInstant)
    {
        // createArgumentsWithIndex supplies the report identifier and page; the three source-note
        // keys added here are read back in onCreateSecure.
        Bundle arguments = ReportHtmlFragment.createArgumentsWithIndex(identifier, pageNumber);
        arguments.putString("SOURCEHNOID", noteId);
        arguments.putString("SOURCEHNODAT", noteDate);
        arguments.putString("SOURCENOTEEDITINSTANT", editInstant);
        return arguments;
    }

    /**
     * Patient ID and DAT for the initialize request; set only when the arguments carry a source
     * note ID and DAT, otherwise null.
     */
    private String patientId;
    private String patientDat;
    private String sourceNoteId;
    private String sourceNoteDat;
    private String sourceNoteEditInstant;
    /**
     * defaultNoteText, noteSettings and defaultService are filled only when the initialize
     * response allows both creating and signing an interval note.
     */
    private String defaultNoteText;
    /**
     * Error text from the initialize response; an empty string means no error.
     */
    private String errorMessage;
    private IntervalNoteCallback host;
    private HashMap<String, String> noteSettings;
    private GenericCategory defaultService;


    /**
     * Request code that onActivityResult matches to recognize the note entry activity's result.
     */
    private static final int HPINTERVAL_CREATE_NOTE = 1;

    /**
     * canOpenNote sets the enabled state of the create item in onPrepareOptionsMenu; noteSaved is
     * set when the entry activity returns RESULT_OK.
     */
    private boolean canOpenNote;
    private boolean noteSaved;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The host receives refresh() after a note is saved, so attaching without one fails at
        // once with IllegalStateException.
        this.host = FragmentUtils.findCallback(this, IntervalNoteCallback.class);
        if(host == null)
        {
            String message = String.format("The parent of %s must implement %s.", this.getClass().getName(), IntervalNoteCallback.class.getName());
            throw new IllegalStateException(message);
        }
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        Bundle args = getSecureArguments();
        // Both the source note ID and DAT must be present; the edit instant is read with them and
        // is null when its key is absent.
        if(args != null && args.containsKey("SOURCEHNOID") && args.containsKey("SOURCEHNODAT"))
        {
            sourceNoteId = args.getString("SOURCEHNOID");
            sourceNoteDat = args.getString("SOURCEHNODAT");
            sourceNoteEditInstant = args.getString("SOURCENOTEEDITINSTANT");
            patientId = getPatient().getID();
            patientDat = Encounter.getDAT(getEncounter());
        }

        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(NoteEntryMenus.hp_interval_create_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(id == NoteEntryIds.create_interval_note_item)
        {
            // A non-empty error from the initialize response is shown instead of opening entry;
            // the item is enabled in that case so that tapping it shows the error.
            if(errorMessage.length() > 0)
            {
                Toast.makeText(this.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            } else
            {
                Intent intent = NotesEntryActivity.createIntent(requireActivity(), getPatient(), getEncounter(), getOriginalOpenPatientSource());
                // The config carries the default text, source note identity, the report HTML shown
                // here, note settings, default service and the localized header and caption for
                // the entry screen.
                IntervalNoteConfig config = new IntervalNoteConfig(defaultNoteText, sourceNoteId, sourceNoteDat, sourceNoteEditInstant, getReportHtml(), noteSettings, defaultService, getString(NoteEntryStrings.interval_note_header), getString(NoteEntryStrings.interval_note_caption));

                Bundle arguments = new Bundle();
                // Stored under INTERVAL_NOTE_SETTINGS, the key HPIntervalNoteFragment reads its
                // config from, inside the NotesEntryFragmentArguments extra.
                arguments.putSerializable("INTERVAL_NOTE_SETTINGS", config);
                intent.putExtra("NotesEntryFragmentArguments", arguments);
                startActivityForResult(intent, HPINTERVAL_CREATE_NOTE);
            }
        }

        // The superclass still receives every item, including the create item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(NoteEntryIds.create_interval_note_item);
        if(item != null)
        {
            // The item stays disabled until an initialize response enables it, and is disabled
            // again after a command error.
            item.setEnabled(canOpenNote);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // After a saved interval note the host is refreshed and no new initialize request is sent.
        if(noteSaved)
        {
            host.refresh();
        }
        else
        {
            // On a read-only server only a toast is shown; no request is sent and canOpenNote
            // keeps its previous value.
            if (getHaikuApplication().getEpicConnection().getServerInfo().isReadOnly())
            {
                Toast.makeText(getContext(), NoteEntryStrings.read_only_server_message, Toast.LENGTH_LONG).show();
            }
            else
            {
                InitializeIntervalNote.Request request = new InitializeIntervalNote.Request();
                request.setPatientID(patientId);
                request.setPatientDAT(patientDat);
                request.setSourceNoteID(this.sourceNoteId);

                // Without an authenticated connection no request is sent and the menu item keeps
                // its previous state.
                if (Connection.isAuthenticated(getEpicConnection()))
                {
                    // The command name matches the @CommandName annotation on
                    // processInitializeIntervalNoteResponse, which handles the response.
                    Command<InitializeIntervalNote.Request, InitializeIntervalNote.Response> command = getEpicConnection().createCommand("Epic.Mobile.HPInterval.InitializeIntervalNote", request, InitializeIntervalNote.Response.class);
                    command.beginExecuteWithEvents(this);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for this request code counts as saved; a cancel leaves noteSaved false,
        // so the next onResume sends the initialize request again.
        if(requestCode == HPINTERVAL_CREATE_NOTE && resultCode == Activity.RESULT_OK)
        {
            noteSaved = true;
        }
    }

    @CommandName(name = "Epic.Mobile.HPInterval.InitializeIntervalNote")
    private void processInitializeIntervalNoteResponse(Command<InitializeIntervalNote.Request, InitializeIntervalNote.Response> command)
    {
        // On a command error finish() is called on requireActivity() and the method returns before the menu is
        // invalidated.
        if (command.hasError())
        {
            requireActivity().finish();
            return;
        }
        else
        {
            InitializeIntervalNote.Response response = command.getResponse();
            if (response != null)
            {
                errorMessage = response.getErrorMessage();
                // Cases: a non-empty error enables the item so a tap shows it; no error with
                // create and sign both allowed enables it and stores the defaults; no error with
                // either flag false leaves canOpenNote unchanged; a null response disables it.
                if (errorMessage.length() > 0)
                {
                    canOpenNote = true;
                }
                else if (response.getCanCreateInterval() && response.getCanSignInterval())
                {
                    canOpenNote = true;
                    defaultNoteText = response.getDefaultNoteText();

                    noteSettings = response.getNoteSettings();
                    defaultService = response.getDefaultService();
                }
            }
            else
            {
                canOpenNote = false;
            }
        }
        // Makes the activity call onPrepareOptionsMenu again so the new canOpenNote takes effect.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    protected void showError(CharSequence message, CommandError error)
    {
        super.showError(message, error);

        // Any command error reported through showError disables the create item.
        canOpenNote = false;
        requireActivity().invalidateOptionsMenu();
    }

    /**
     * PatientContext is answered by the hosting activity, which must itself implement
     * PatientContext or these casts throw ClassCastException.
     */
    @Override
    public Encounter getEncounter()
    {
        return ((PatientContext)requireActivity()).getEncounter();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource()
    {
        return ((PatientContext)requireActivity()).getOriginalOpenPatientSource();
    }

    @Override
    public Patient getPatient()
    {
        return ((PatientContext)requireActivity()).getPatient();
    }
}
