/*
 * Shows the signed-in user's ED notes for the current patient and encounter. onResume and refresh
 * requests call loadContent, which adds a headless loader child fragment. The loader reports back
 * through showNotes, which stores the note info and summaries, sets the new-note and edit-note
 * menu flags, and shows either a single report or the notes list. Only the first showNotes call
 * may open the note editor on its own, and autoLaunched records that. Patient and encounter come
 * from the hosting activity, and the loaded state is saved and restored with the instance state.
 */
package com.brivitra.clinical.notes.edmynote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryMenus;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.NotesEntryActivity;
import com.brivitra.clinical.notes.list.NoteSectionView;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategories;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.note.entity.EDMyNoteInfo;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;

import app.clinical.results.SectionListFragment;
import app.clinical.review.model.ClinicalReviewListType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is both the loader's callback and its listener host, so a loader can fetch the last
 * loaded state through attachCallback.
 */
public class EDMyNoteFragment extends CommandWrapper implements PatientContext, NoteSectionView, EDMyNoteLoaderFragment.EDMyNoteCallback, EDMyNoteLoaderFragment.EDMyNoteListenerHost {
    /**
     * Request codes for the note entry activities; onActivityResult refreshes when any of these
     * three comes back.
     */
    private static final int JOT_REQUEST_CODE = 3;
    private static final int NOTE_REQUEST_CODE = 2;
    private static final int LOAD_NOTE_REQUEST_CODE = 1;
    /**
     * Child fragment tags; loadContent treats a fragment present under LOAD_TAG as a load already
     * in progress.
     */
    private static final String LOAD_TAG = "EDMyNoteLoadTag";
    private static final String REPORT_TAG = "EDMyNoteReportTag";
    private static final String LIST_TAG = "EDMyNoteNotesListTag";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated.
     */
    private static final String INFO_ARG_KEY = "InfoArgKey";
    private static final String NOTES_ARG_KEY = "NotesArgKey";
    private static final String REPORT_ARG_KEY = "ReportIDArgKey";
    private static final String AUTO_LAUNCHED_ARG_KEY = "AutoLaunchedArgKey";

    /**
     * Result of the last load; both fields stay null until the first showNotes call or a state
     * restore.
     */
    private EDMyNoteInfo info;
    private NoteSummary[] noteSummaries;
    private ProgressBar progressBar;
    /**
     * Identifier of the report last shown with removeBack set; loadReport uses it to skip
     * reloading the same report, and clears it to null after showing a stacked report.
     */
    private GetReportHTMLIdentifier reportIdentifier;

    private boolean canCreateNote = false;
    private boolean canEditNote = false;
    /**
     * Becomes true after the first showNotes call, so AutoCreateNote and the default edit note
     * open the editor at most once, even across recreation.
     */
    private boolean autoLaunched = false;

    /**
     * The title is passed only for an automatic launch; a launch from the menu passes an empty
     * string.
     */
    private void launchNewNote(boolean isAutoLaunch) {
        final Intent intent = NotesEntryActivity.createIntervalIntent(requireActivity(),
                getPatient(),
                getEncounter(),
                getOriginalOpenPatientSource(),
                "19",
                isAutoLaunch ? getContext().getString(NoteEntryStrings.newNoteTitle) : "");
        startActivityForResult(intent, JOT_REQUEST_CODE);
    }

    /**
     * Both steps are null-guarded because the list fragment may not exist yet and the progress bar
     * is looked up in onViewCreated.
     */
    private void hideLoading() {
        final Fragment listFragment = getChildFragmentManager().findFragmentByTag(LIST_TAG);
        if(listFragment != null) {
            ((EDMyNoteListFragment) listFragment).endRefresh();
        }

        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while a loader is still attached, so repeated refreshes from onResume, the
     * menu or activity results do not start parallel loads.
     */
    private void loadContent() {
        final Fragment call = getChildFragmentManager().findFragmentByTag(LOAD_TAG);
        if(call != null) {
            return;
        }

        final String patientId = getPatient().getID();
        final String patientDAT = getEncounter().getDAT();

        // The loader gets no container in the transaction, so it only fetches data and shows no
        // view.
        final Fragment frag = Fragment.instantiate(getContext(),
                EDMyNoteLoaderFragment.class.getName(),
                EDMyNoteLoaderFragment.createArguments(patientId, patientDAT));

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(frag, LOAD_TAG);
        transaction.commit();
        showLoading();

        // A report already on screen is refreshed alongside the new load, so it follows the
        // current data.
        final Fragment report = getChildFragmentManager().findFragmentByTag(REPORT_TAG);
        if(report != null) {
            ((ReportHtmlFragment) report).refresh();
        }
    }

    /**
     * Purges the resource client for this note's identifier before the editor starts, then
     * launches it with NOTE_REQUEST_CODE so that returning triggers a refresh.
     */
    private void openNote(String noteId, String noteDat, String patientDat) {
        final NoteIdentifier identifier = new NoteIdentifier(noteId, noteDat, getPatient().getID(), patientDat, null);
        getHaikuApplication().getResourceClient(identifier).purge();

        final Intent intent = NotesEntryActivity.createFilteredIntent(requireActivity(),
                getPatient(),
                getEncounter(),
                patientDat,
                noteId,
                noteDat,
                getOriginalOpenPatientSource());
        startActivityForResult(intent, NOTE_REQUEST_CODE);
    }

    /**
     * removeBack is passed through to showFragment; true comes from showNotes, and false comes
     * from tapping a read-only note in the list.
     */
    private void loadReport(NoteSummary summary, boolean removeBack) {
        final Fragment frag = getChildFragmentManager().findFragmentByTag(REPORT_TAG);
        final GetReportHTMLIdentifier identifier = GetReportHTMLIdentifier.forSpecificReportRequest(getPatient().getID(),
                Encounter.getDAT(((PatientContext) requireActivity()).getEncounter()),
                summary.HnoID,
                summary.HnoDAT,
                getEpicSettings(),
                "",
                summary.ReportType);

        // only ever reload if we havent already done so
        final boolean reloadReport = !((removeBack && frag != null) && (reportIdentifier != null && reportIdentifier.equals(identifier)));
        if (reloadReport) {
            showFragment(ReportHtmlFragment.class,
                    ReportHtmlFragment.createArgumentsWithIndex(identifier, NoteEntryStrings.title),
                    REPORT_TAG,
                    removeBack);
            // reset the id
            reportIdentifier = removeBack ? identifier : null;
        }
    }

    /**
     * An existing list is only refreshed; otherwise a list is created with the single
     * EDProviderNote category and an empty filter map.
     */
    private void showNotesList() {
        final Fragment listFragment = getChildFragmentManager().findFragmentByTag(LIST_TAG);
        if(listFragment != null) {
            ((SectionListFragment) listFragment).refresh();
            return;
        }

        final HashMap<String,String> cards = new HashMap<>();
        final FilterCategories ids = new FilterCategories(cards);
        final List<ClinicalReviewListType> categories = new ArrayList<>();
        categories.add(ClinicalReviewListType.EDProviderNote);
        showFragment(EDMyNoteListFragment.class,
                SectionListFragment.newArguments(getString(NoteEntryStrings.title),
                        categories.toArray(new ClinicalReviewListType[categories.size()]),
                        ids),
                LIST_TAG,
                true);
    }

    /**
     * The list is reloaded and the spinner is shown only if each one exists; showNotes calls
     * hideLoading to undo both.
     */
    private void showLoading() {
        final Fragment listFragment = getChildFragmentManager().findFragmentByTag(LIST_TAG);
        if(listFragment != null) {
            ((EDMyNoteListFragment) listFragment).reload();
        }

        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The options menu is invalidated only when a flag actually changes, which avoids rebuilding
     * the menu on every load.
     */
    private void updateMenuState(EDMyNoteInfo info, NoteSummary[] summaries) {
        boolean shouldUpdateMenu = false;
        if(info.CanCreate != canCreateNote) {
            shouldUpdateMenu = true;
            canCreateNote = info.CanCreate;
        }
        // Editing needs a default edit summary that is not read-only and exactly one summary; for
        // example, two summaries keep the edit item hidden even when a writable default exists.
        final boolean canEdit = info.DefaultEditNoteSummary != null &&
                !info.DefaultEditNoteSummary.ReadOnly &&
                summaries != null && summaries.length == 1;
        if(canEdit != canEditNote) {
            shouldUpdateMenu = true;
            canEditNote = canEdit;
        }
        if(shouldUpdateMenu) {
            requireActivity().invalidateOptionsMenu();
        }
    }

    /**
     * A read-only note opens as a report with removeBack false, so the report is stacked over the
     * list; any other note opens in the editor.
     */
    @Override
    public void bind(ClinicalReviewListType listType, NoteSummary noteSummary) {
        if(noteSummary.ReadOnly) {
            loadReport(noteSummary, false);
        } else {
            openNote(noteSummary.HnoID, noteSummary.HnoDAT, noteSummary.PatientDAT);
        }
    }

    /**
     * Sends the stored state, which can still be null before the first load or restore.
     */
    @Override
    public void attachCallback(EDMyNoteLoaderFragment.EDMyNoteCallback callback) {
        callback.showNotes(info, noteSummaries);
    }

    @Override
    public void showNotes(final EDMyNoteInfo info, final NoteSummary[] noteSummaries) {
        // An empty result gets a default message when the server sent none, and the message
        // depends on whether the user can create a note.
        if(noteSummaries.length == 0) {
            if(TextUtils.isEmpty(info.EmptyMessage)) {
                if(info.CanCreate) {
                    info.EmptyMessage = getContext().getString(NoteEntryStrings.noNotesCanCreate);
                } else {
                    info.EmptyMessage = getContext().getString(NoteEntryStrings.noNotes);
                }
            }
        } else {
            // Any message from the server is cleared when there are notes to show.
            info.EmptyMessage = null;
        }

        // save as state
        this.info = info;
        this.noteSummaries = noteSummaries;
        // update which menu items are shown
        updateMenuState(info, noteSummaries);
        hideLoading();

        // An error message takes priority over any automatic launch. autoLaunched is still set
        // below, so a later successful load will not open the editor on its own.
        if(!TextUtils.isEmpty(info.ErrorMessage)) {
            Toast.makeText(requireActivity(), info.ErrorMessage, Toast.LENGTH_LONG).show();
        } else if(!autoLaunched) {
            // An automatic new note takes priority over opening the default edit note.
            if(info.AutoCreateNote) {
                launchNewNote(true);
            } else if(info.DefaultEditNoteSummary != null) {
                openNote(info.DefaultEditNoteSummary.HnoID, info.DefaultEditNoteSummary.HnoDAT, info.DefaultEditNoteSummary.PatientDAT);
            }
        }

        // a single read-only note is shown directly as a report
        if(!info.CanCreate && noteSummaries.length == 1) {
            // When notes can be created, the list is shown even if there is only one note.
            loadReport(noteSummaries[0], true);
        } else {
            showNotesList();
        }

        autoLaunched = true;
    }

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    @Override
    public Encounter getEncounter() {
        return ((PatientContext) requireActivity()).getEncounter();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return ((PatientContext) requireActivity()).getOriginalOpenPatientSource();
    }

    @Override
    public Patient getPatient() {
        return ((PatientContext) requireActivity()).getPatient();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. When the fragment is not resumed, it skips the refresh here
        // because onResume will refresh anyway.
        if ((requestCode == LOAD_NOTE_REQUEST_CODE || requestCode == NOTE_REQUEST_CODE || requestCode == JOT_REQUEST_CODE) && isResumed())
            onRefresh();

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menus are always inflated; onPrepareOptionsMenu then hides the items the current
        // state does not allow.
        inflater.inflate(NoteEntryMenus.menuEntry, menu);
        inflater.inflate(NoteEntryMenus.menuEdit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == NoteEntryIds.refresh) {
            onRefresh();
            return true;
        } else if(item.getItemId() == NoteEntryIds.newNote) {
            launchNewNote(false);
            return true;
        } else if(item.getItemId() == NoteEntryIds.editNote) {
            // The edit item is visible only when canEditNote is true, and that flag requires
            // DefaultEditNoteSummary to be non-null.
            openNote(info.DefaultEditNoteSummary.HnoID, info.DefaultEditNoteSummary.HnoDAT, info.DefaultEditNoteSummary.PatientDAT);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both items must exist in the inflated menus, because findItem is dereferenced without a
        // null check.
        menu.findItem(NoteEntryIds.newNote).setVisible(canCreateNote);
        menu.findItem(NoteEntryIds.editNote).setVisible(canEditNote);
    }

    @Override
    protected void onRefresh() {
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the notes, including the return from a launched note activity.
        onRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each optional value is written only when it is non-null, and onViewCreated checks
        // containsKey before reading it, so an absent key leaves the field at its default.
        if(outState != null) {
            // save "state" from the load call
            if(info != null)
                outState.putSerializable(INFO_ARG_KEY, info);
            if(noteSummaries != null)
                outState.putSerializable(NOTES_ARG_KEY, noteSummaries);

            if(reportIdentifier != null)
                outState.putSerializable(REPORT_ARG_KEY, reportIdentifier);

            outState.putBoolean(AUTO_LAUNCHED_ARG_KEY, autoLaunched);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey(INFO_ARG_KEY))
                info = (EDMyNoteInfo) savedInstanceState.getSerializable(INFO_ARG_KEY);
            if(savedInstanceState.containsKey(NOTES_ARG_KEY))
                noteSummaries = (NoteSummary[]) savedInstanceState.getSerializable(NOTES_ARG_KEY);
            if(savedInstanceState.containsKey(REPORT_ARG_KEY))
                reportIdentifier = (GetReportHTMLIdentifier) savedInstanceState.getSerializable(REPORT_ARG_KEY);

            if(savedInstanceState.containsKey(AUTO_LAUNCHED_ARG_KEY))
                autoLaunched = savedInstanceState.getBoolean(AUTO_LAUNCHED_ARG_KEY);
        }

        setTitle(getString(NoteEntryStrings.title));
        setHasOptionsMenu(true);

        // findViewById returns null when the layout has no progress bar, which is why showLoading
        // and hideLoading check it.
        progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
    }
}
