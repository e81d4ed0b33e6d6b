/*
 * Hosts the notes list for the open patient and opens whichever note the user picks. A tap arrives
 * through bind, which stores the note in pendingNote. Signed or read-only notes then go through a
 * BtgPatientFragment patient check, and all other notes go straight to onAccepted. The check's
 * callbacks dispatch by list type to the note editor, a server report or the offline editor, and
 * clear pendingNote. pendingNote is saved under "SelectedNoteData" and re-dispatched on refresh.
 * Editor launches use request code 1, so that returning from them refreshes the child list
 * fragment.
 */
package com.brivitra.clinical.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivitra.clinical.notes.list.NoteSectionView;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.ReadOnlyReason;
import com.brivitra.haiku.android.infrastructure.ReadOnlyReasonChecker;
import com.brivitra.haiku.android.infrastructure.ReadOnlyReasonSource;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategories;
import com.brivitra.haiku.android.infrastructure.activities.HaikuServerReportActivity;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.note.NoteStatus;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.util.Accessibility;

import app.clinical.results.SectionListFragment;
import app.clinical.review.model.ClinicalReviewListType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotesHostFragment extends CommandWrapper implements NoteSectionView, BaseBTGFragment.BTGListener, PatientContext {

    /**
     * Note waiting for the outcome of the BtgPatientFragment check. It is non-null from bind until
     * onAccepted, onCanceled or onDenied clears it. onError leaves it set, so the next onRefresh
     * runs the same selection again.
     */
    private SelectedNote pendingNote;

    /**
     * Serializable pair of the tapped summary and the list it came from, so a pending selection
     * can be written into the saved-state Bundle and read back after recreation.
     */
    private static final class SelectedNote implements Serializable {
        private final NoteSummary summary;
        private final ClinicalReviewListType type;

        public SelectedNote(NoteSummary summary, ClinicalReviewListType type) {
            this.summary = summary;
            this.type = type;
        }
    }

    /**
     * Called for each tapped note; a new tap replaces any selection still pending.
     */
    @Override
    public void bind(ClinicalReviewListType type, NoteSummary summary) {
        pendingNote = new SelectedNote(summary, type);
        handleNoteSelection(pendingNote);
    }

    /**
     * Shows the error under the notes title but, unlike the cancel and deny paths, keeps
     * pendingNote.
     */
    @Override
    public void onError(CommandError commandError) {
        BtgPatientFragment.startFromFragment(this);
        showError(getString(NoteEntryStrings.TITLE), commandError);
    }

    @Override
    public void onAccepted() {
        // All four listener callbacks (onError, onAccepted, onCanceled, onDenied) first call
        // BtgPatientFragment.startFromFragment(this).
        BtgPatientFragment.startFromFragment(this);

        if (pendingNote == null) {
            // No selected note to open.
            Toast.makeText(requireActivity(), NoteEntryStrings.NO_NOTE_SELECTED, Toast.LENGTH_SHORT).show();
        } else {
            // Dispatches on the list the note came from. A list type with no case here does
            // nothing, but the selection is still cleared below.
            switch (pendingNote.type) {
                case IncompleteNotes:
                    // An incomplete note opens in the editor only when canEditNote passes and the
                    // summary is not ReadOnly; otherwise it is shown as a report. For example, a
                    // ReadOnly incomplete note first passes the check in handleNoteSelection, then
                    // lands in the else branch here.
                    if (canEditNote() && !pendingNote.summary.ReadOnly) {
                        openIncompleteNote(pendingNote.summary.HnoID, pendingNote.summary.HnoDAT, pendingNote.summary.PatientDAT, pendingNote.summary.CurrentStatus);
                    } else {
                        openReport(pendingNote.summary.HnoID, pendingNote.summary.HnoDAT);
                    }
                    break;
                case SignedNotes:
                    openReport(pendingNote.summary.HnoID, pendingNote.summary.HnoDAT);
                    break;
                case OfflineNotes:
                    openOfflineNote(pendingNote.summary.identifier);
                    break;
            }
            // Cleared after dispatch so a later refresh does not open the same note again.
            pendingNote = null;
        }
    }

    @Override
    public void onCanceled() {
        BtgPatientFragment.startFromFragment(this);
        // Dropping the selection on cancel, as on deny, stops onRefresh from starting the check
        // again.
        pendingNote = null;
    }

    @Override
    public void onDenied() {
        BtgPatientFragment.startFromFragment(this);
        pendingNote = null;
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // Re-runs a selection still pending, such as one restored in onCreateSecure or one whose
        // check ended in onError.
        if (pendingNote != null) {
            handleNoteSelection(pendingNote);
        }
    }

    // Allow fetching the patient information.
    @Override
    public Encounter getEncounter() {
        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // activity implements PatientContext. The two getters below rely on the same conditions.
        PatientContext hostActivity = (PatientContext)requireActivity();
        return hostActivity.getEncounter();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        PatientContext hostActivity = (PatientContext)requireActivity();
        return hostActivity.getOriginalOpenPatientSource();
    }

    @Override
    public Patient getPatient() {
        PatientContext hostActivity = (PatientContext)requireActivity();
        return hostActivity.getPatient();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Maps summary property keys to the localized labels used for the filter categories.
        Map<String, String> filterLabels = new HashMap<>();
        filterLabels.put("AuthorName", getString(NoteEntryStrings.AUTHOR_NAME));
        filterLabels.put("AuthorType", getString(NoteEntryStrings.AUTHOR_TYPE));
        filterLabels.put("EncounterType", getString(NoteEntryStrings.ENCOUNTER_TYPE));
        filterLabels.put("NoteType", getString(NoteEntryStrings.NOTE_TYPE));
        filterLabels.put("Status", getString(NoteEntryStrings.STATUS));
        filterLabels.put("Service", getString(NoteEntryStrings.SERVICE));

        FilterCategories filterCategories = new FilterCategories(filterLabels);
        // A section is added only if its security point is Enabled, in the fixed order incomplete,
        // signed, offline. With none enabled, the array passed on is empty.
        List<ClinicalReviewListType> supportedLists = new ArrayList<>();
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.NotesEntry) == Accessibility.Enabled) {
            supportedLists.add(ClinicalReviewListType.IncompleteNotes);
        }
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.NotesReview) == Accessibility.Enabled) {
            supportedLists.add(ClinicalReviewListType.SignedNotes);
        }
        if (getEpicSettings().getAccessibility(HaikuSecurityPoint.OfflineMode) == Accessibility.Enabled) {
            supportedLists.add(ClinicalReviewListType.OfflineNotes);
        }

        // The tag "NotesListFragment" must match the lookup in onActivityResult, or returning from
        // the editor will not refresh the list.
        getOrAddFragmentByTag(
                NotesListFragment.class,
                SectionListFragment.newArguments(
                        getString(NoteEntryStrings.TITLE),
                        supportedLists.toArray(new ClinicalReviewListType[supportedLists.size()]),
                        filterCategories),
                "NotesListFragment",
                true);
    }

    private void openOfflineNote(Identifier identifier) {
        Intent launchIntent = NotesEntryActivity.createIdentifierIntent(
                requireActivity(),
                getPatient(),
                getEncounter(),
                getOriginalOpenPatientSource(),
                identifier);
        // Request code 1 is the value onActivityResult checks. The three editor launches use it,
        // while openReport uses startActivity and so triggers no refresh.
        startActivityForResult(launchIntent, 1);
    }

    private void openIncompleteNote(String noteID, String noteDAT, String patientDAT, int currentStatus) {
        // Purge the cached copy of a shared note so it is loaded again.
        if (currentStatus == NoteStatus.Shared.getValue()) {
            // Pairs the note with the current patient's ID and the note's own PatientDAT.
            NoteIdentifier editing = new NoteIdentifier(
                    noteID,
                    noteDAT,
                    getPatient().getID(),
                    patientDAT,
                    null);

            getHaikuApplication().getResourceClient(editing).purge();
        }

        // The Encounter is built from the note's PatientDAT instead of being taken from the host's
        // current encounter.
        Intent launchIntent = NotesEntryActivity.createFilteredIntent(
                requireActivity(),
                getPatient(),
                new Encounter(patientDAT),
                patientDAT,
                noteID,
                noteDAT,
                getOriginalOpenPatientSource());
        startActivityForResult(launchIntent, 1);
    }

    /**
     * Backs the new-note menu item and uses the current encounter. canCreateNote only decides
     * whether that item is enabled.
     */
    private void openNewNote() {
        Intent launchIntent = NotesEntryActivity.createIntent(
                requireActivity(),
                getPatient(),
                getEncounter(),
                getOriginalOpenPatientSource());
        startActivityForResult(launchIntent, 1);
    }

    private void handleNoteSelection(SelectedNote note) {
        // Signed and read-only notes go through the BTG check before they are opened.
        if (note.type == ClinicalReviewListType.SignedNotes || note.summary.ReadOnly) {
            // The patient comes from the SharedPatientHolder in settings rather than from
            // getPatient, and the DAT comes from the note summary.
            BtgPatientFragment.openPatient(
                    this,
                    getEpicSettings().sharedObject(SharedPatientHolder.class).getPatient(),
                    note.summary.PatientDAT,
                    getOriginalOpenPatientSource(),
                    BTGAction.ModifyChart);
        } else {
            // A note that needs no check runs the accepted path at once, within the same call.
            onAccepted();
        }
    }

    private void openReport(String noteID, String noteDAT) {
        ReportType reportType;
        // Servers reporting version 8.1 or later get NoteReport; older ones get SignedNotePre2014.
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.1")) {
            reportType = ReportType.NoteReport;
        } else {
            reportType = ReportType.SignedNotePre2014;
        }
        // Uses the current encounter's DAT, not the note's PatientDAT that openIncompleteNote
        // uses.
        GetReportHTMLIdentifier identifier = GetReportHTMLIdentifier.forReportTypeRequest(
                getPatient().getID(),
                getEncounter().getDAT(),
                noteID,
                noteDAT,
                getEpicSettings(),
                reportType);
        Intent active = HaikuServerReportActivity.newIntent(
                getContext(),
                identifier,
                NoteEntryStrings.REPORT_TITLE,
                getHaikuActivity().getMissingSubtitle().getValue());
        startActivity(active);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refresh the notes list after returning from note entry.
        if (requestCode == 1) {
            // The cast assumes the child added in onActivityCreated. A null result, for example
            // before that child exists, skips the refresh.
            SectionListFragment fragment = (SectionListFragment)getChildFragmentManager().findFragmentByTag("NotesListFragment");
            if (fragment != null) {
                fragment.refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(NoteEntryMenus.NOTES_MENU, menu);
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // Restore the note that was selected before the state was saved.
            pendingNote = (SelectedNote)savedInstanceState.getSerializable("SelectedNoteData");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == NoteEntryIds.NEW_NOTE) {
            openNewNote();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Controls whether the new-note item is visible, through HaikuSecurityUtils.isAvailable. This
     * is separate from the Enabled comparison that decides whether the incomplete-notes section
     * exists.
     */
    private boolean hasNotesEntryAccess() {
        return HaikuSecurityUtils.isAvailable(getEpicSettings(), HaikuSecurityPoint.NotesEntry);
    }

    /**
     * When RoverCheck.isRover() is true, the shared checker instance is used. Otherwise a checker
     * is built from the shared set of reasons, with DifferentTimeZone among them.
     */
    private static ReadOnlyReasonSource getReadOnlyReason() {
        // When isRover() is false, every call builds a new checker. canCreateNote runs on each
        // menu preparation and canEditNote on each accepted incomplete note.
        if (RoverCheck.isRover()) {
            return ReadOnlyReasonChecker.Companion.getInstance();
        } else {
            ReadOnlyReasonChecker.Builder builder = ReadOnlyReasonChecker.Builder.Factory.create();
            builder.addReasons(ReadOnlyReason.DifferentTimeZone);
            return builder.build();
        }
    }

    private boolean canCreateNote() {
        // A read-only server blocks creation before any encounter check. On rover, a missing
        // encounter also blocks it.
        if (getEpicSettings().getServerInfo().isReadOnly()) {
            return false;
        } else if (RoverCheck.isRover() && !Encounter.exists(getEncounter())) {
            return false;
        } else {
            // Otherwise creation requires the encounter not to be read-only for any reason the
            // source supplies.
            return !Encounter.isEncounterReadOnly(getEncounter(), getReadOnlyReason());
        }
    }

    private boolean canEditNote() {
        if (getEpicSettings().getServerInfo().isReadOnly()) {
            return false;
        } else {
            // Editing tests only the DifferentTimeZone reason through
            // isEncounterReadOnlyForReason, a narrower call than the isEncounterReadOnly used by
            // canCreateNote.
            return !Encounter.isEncounterReadOnlyForReason(getEncounter(), getReadOnlyReason(), ReadOnlyReason.DifferentTimeZone);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem newNote = menu.findItem(NoteEntryIds.NEW_NOTE);
        // The item is hidden without notes-entry access; when it is shown, canCreateNote decides
        // whether it can be used.
        newNote.setVisible(hasNotesEntryAccess());

        if (canCreateNote()) {
            newNote.setEnabled(true);
            // Alpha 255 is fully opaque and 128 is about half, so a disabled item's icon looks
            // dimmed.
            newNote.getIcon().setAlpha(255);
        } else {
            newNote.setEnabled(false);
            newNote.getIcon().setAlpha(128);
        }
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        // A null pendingNote is stored as null and restores as null in onCreateSecure.
        super.onSaveInstanceStateSecure(outState);

        // Keep the selected note across state changes.
        outState.putSerializable("SelectedNoteData", pendingNote);
    }
}
