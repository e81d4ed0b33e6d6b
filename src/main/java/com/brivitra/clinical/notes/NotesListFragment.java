/*
 * Shows the patient's notes in sections for incomplete, signed and offline notes, and loads each
 * section on demand. loadSection adds a view-less child fragment, tagged with the list name, that
 * fetches the data and calls back one of the on...Loaded methods. Those methods place the
 * summaries in their section, feed filter values through saveItems where applicable, and redraw.
 * Signed notes are fetched in pages of 25, starting at an offset equal to the number already
 * loaded. Taps reach the NoteSectionView given to the adapter, which NotesHostFragment, the parent
 * adding this fragment, implements.
 */
package com.brivitra.clinical.notes;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.clinical.notes.list.NoteListener;
import com.brivitra.clinical.notes.list.NoteSectionAdapter;
import com.brivitra.clinical.notes.list.NoteSectionView;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategories;
import com.brivitra.haiku.android.infrastructure.activities.FilterCategory;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.audit.AuditEventType;
import com.brivitra.haiku.resources.note.NoteAction;
import com.brivitra.haiku.resources.note.NoteType;
import com.brivitra.haiku.resources.note.command.IncompleteNotesMapper;
import com.brivitra.haiku.resources.note.entity.IncompleteNotes;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.haiku.resources.note.entity.OfflineNote;
import com.brivitra.haiku.resources.note.entity.OfflineNotes;
import com.brivitra.haiku.resources.note.entity.SignedNotes;
import com.brivitra.switchboard.Identifier;

import app.clinical.results.SectionListFragment;
import app.clinical.review.model.ClinicalReviewListType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NotesListFragment extends SectionListFragment<ClinicalReviewListType, NoteSummary> implements
        NoteListener,
        IncompleteNotesFragment.IncompleteNotesCallback,
        SignedNotesFragment.SignedNotesListener,
        OfflineNotesFragment.OfflineNotesListener {

    /**
     * Maps each of four save actions to the label used when building an offline note's status
     * text.
     */
    @Deprecated
    static final Map<NoteAction, Integer> statusLabels = new EnumMap<>(NoteAction.class);
    static {
        statusLabels.put(NoteAction.Sign, NoteEntryStrings.SIGN);
        statusLabels.put(NoteAction.Pend, NoteEntryStrings.PEND);
        statusLabels.put(NoteAction.Share, NoteEntryStrings.SHARE);
        statusLabels.put(NoteAction.SignCloseEnc, NoteEntryStrings.SIGN_CLOSE_ENC);
    }

    /**
     * Found when the fragment attaches and passed to the adapter in createAdapter.
     */
    private NoteSectionView presenter;

    /**
     * NoteFilter has no fields, so one shared instance serves every instance of this fragment.
     */
    private static final ItemSorter<NoteSummary> defaultFilter = new NoteFilter();

    /**
     * Converts each offline note into a NoteSummary, so offline notes fit the same section and
     * filter model as notes loaded from the server.
     */
    private static List<NoteSummary> buildSummaries(final OfflineNotes response, final Resources resources, LocaleFormatting localeFormatting) {
        List<NoteSummary> summaries = new ArrayList<>();
        for (final OfflineNote note : response.Notes) {
            @SuppressWarnings("deprecation")
            NoteSummary summary = new NoteSummary();

            Identifier identifier = note.identifier;
            // With no HnoID, the identifier's string form serves as the ID. A missing HnoDAT
            // becomes an empty string rather than null.
            summary.HnoID = note.note.note.HnoID != null ? note.note.note.HnoID : identifier.toString();
            summary.HnoDAT = note.note.note.HnoDAT == null ? "" : note.note.note.HnoDAT;
            summary.NoteTypeTitle = note.note.note.NoteType.Type.Title;
            summary.Service = note.note.note.Service == null ? null : note.note.note.Service.Title;

            // Look up the note's save action in the note type settings to build the status string.
            for (final NoteType nt : note.note.settings.AvailableNoteTypes) {
                // Note types are matched by Type.Value. If several actions share the note's
                // SaveAction, the last one's label wins; if none match, Status stays null for the
                // fallback below.
                if (nt.Type.Value.equals(note.note.note.NoteType.Type.Value)) {
                    for (final NoteAction na : nt.Actions) {
                        if (na.signType == note.note.note.SaveAction) {
                            // Produces the action's label followed by the unknown-status text in
                            // parentheses.
                            summary.Status = String.format("%s (%s)", resources.getString(statusLabels.get(na)), resources.getString(NoteEntryStrings.UNKNOWN_STATUS));
                        }
                    }
                }
            }

            if (summary.Status == null) {
                summary.Status = resources.getString(NoteEntryStrings.UNKNOWN_STATUS);
            }

            // Put the note service date in a friendly format
            if (LocalizedFormatter2.isSameDayOfDates(new Date(), note.note.note.DateOfServiceUTCInstant)) {
                // A note dated today shows the today label plus the time only. Any other date is
                // formatted with the date pattern M/d/yyyy and the time pattern h:mm tt.
                summary.DateOfService = String.format("%s %s", resources.getString(NoteEntryStrings.TODAY), localeFormatting.formatTime(
                        note.note.note.DateOfServiceUTCInstant,
                        "h:mm tt",
                        null));
            } else {
                summary.DateOfService = localeFormatting.formatDateTime(
                        note.note.note.DateOfServiceUTCInstant,
                        "M/d/yyyy", "h:mm tt", null, null);
            }

            summary.identifier = identifier;
            summaries.add(summary);
        }
        return summaries;
    }

    @Override
    public void onIncompleteNotesLoaded(IncompleteNotes response) {
        // The LinkedHashSet below drops summaries that are equal while keeping the server's order.
        List<NoteSummary> data = Arrays.asList(response.Summaries);

        // Mark the list with a warning when the server reports it as incomplete.
        putItems(ClinicalReviewListType.IncompleteNotes,
                new LinkedHashSet<>(data),
                !response.IsComplete);

        // Offline notes skip this call, so only incomplete and signed summaries reach saveItems.
        saveItems(data);

        updateContent();
    }

    @Override
    public void onSignedNotesLoaded(SignedNotes response) {
        List<NoteSummary> data = Arrays.asList(response.Summaries);

        // Mark the list with a warning when the server reports it as incomplete.
        if (addItems(ClinicalReviewListType.SignedNotes, data, !response.IsComplete)) {
            saveItems(data);
        }

        updateContent();
    }

    @Override
    public void onOfflineNotesLoaded(final OfflineNotes notes) {
        List<NoteSummary> summaries = buildSummaries(
                notes,
                getResources(),
                getHaikuApplication().getLocaleSettings());

        // The warning flag here comes straight from ShouldDisplayWarning instead of being derived
        // from IsComplete.
        putItems(
                ClinicalReviewListType.OfflineNotes,
                new LinkedHashSet<>(summaries),
                notes.ShouldDisplayWarning);

        updateContent();

        // The NotesView audit event is logged in this class only after offline notes load, with
        // the patient ID and the current encounter's DAT.
        getHaikuApplication().logAuditEvent(
                AuditEventType.NotesView,
                ((PatientContext) requireActivity()).getPatient().getID(),
                Encounter.getDAT(((PatientContext) requireActivity()).getEncounter()),
                null);
    }

    @Override
    protected ItemSorter<NoteSummary> getItemSorter() {
        return defaultFilter;
    }

    @Override
    protected CharSequence getEmptyMessage() {
        return getString(NoteEntryStrings.NO_NOTES);
    }

    @Override
    protected void loadSection(ClinicalReviewListType tab) {
        // Each list type has its own loader; signed notes are requested in pages of 25.
        if (tab == ClinicalReviewListType.IncompleteNotes) {
            showIncompleteNotes(false);
        }
        if (tab == ClinicalReviewListType.SignedNotes) {
            showSignedNotes(25);
        }
        if (tab == ClinicalReviewListType.OfflineNotes) {
            showOfflineNotes();
        }
    }

    private void showOfflineNotes() {
        // A child with this tag exists only while its load is under way, because it removes itself
        // after delivering data. This guard keeps at most one request per section.
        if (getChildFragmentManager().findFragmentByTag("OfflineNotes") != null) {
            return;
        }

        Bundle offlineArgs = OfflineNotesFragment.createOfflineArguments(
                ((PatientContext) requireActivity()).getPatient().getID(),
                Encounter.getDAT(((PatientContext) requireActivity()).getEncounter()));

        // The child is built from its class name and arguments and added with no container, so it
        // never shows a view.
        Fragment fragment = Fragment.instantiate(getContext(), OfflineNotesFragment.class.getName(), offlineArgs);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(fragment, "OfflineNotes");
        transaction.commit();
    }

    private void showIncompleteNotes(boolean refresh) {
        // Same under-way guard as in showOfflineNotes.
        if (getChildFragmentManager().findFragmentByTag("IncompleteNotes") != null) {
            return;
        }

        // refresh only changes the fifth argument, which receives its negation. loadSection passes
        // false and onIncompleteNotesSelected passes true.
        Bundle incompleteArgs = IncompleteNotesFragment.createArguments(
                ((PatientContext) requireActivity()).getPatient().getID(),
                Encounter.getDAT(((PatientContext) requireActivity()).getEncounter()),
                getEpicContext().getDepartment().getID(),
                true,
                !refresh,
                true);

        Fragment fragment = Fragment.instantiate(getContext(), IncompleteNotesFragment.class.getName(), incompleteArgs);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(fragment, "IncompleteNotes");
        transaction.commit();
    }

    private void showSignedNotes(int count) {
        if (getChildFragmentManager().findFragmentByTag("SignedNotes") != null) {
            return;
        }

        // The offset is the number of signed notes already loaded. With 25 loaded, the next
        // request asks for 25 more starting at 25; with none loaded, the offset is 0.
        Collection<NoteSummary> notes = getLoadedItems(ClinicalReviewListType.SignedNotes);

        Bundle signedArgs = SignedNotesFragment.createSignedArguments(
                ((PatientContext) requireActivity()).getPatient().getID(),
                Encounter.getDAT(((PatientContext) requireActivity()).getEncounter()),
                getEpicContext().getDepartment().getID(),
                notes != null ? notes.size() : 0,
                count);

        Fragment fragment = Fragment.instantiate(getContext(), SignedNotesFragment.class.getName(), signedArgs);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(fragment, "SignedNotes");
        transaction.commit();
    }

    @Override
    public void onSignedNotesSelected() {
        showSignedNotes(25);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here for later use by createAdapter.
        presenter = FragmentUtils.findCallbackInHierarchy(this, NoteSectionView.class, true);
    }

    @Override
    public void onIncompleteNotesSelected() {
        showIncompleteNotes(true);
    }

    @Override
    protected SectionedAdapter<ClinicalReviewListType, NoteSummary> createAdapter() {
        // This fragment is passed to the adapter as its NoteListener, alongside the presenter and
        // settings.
        return new NoteSectionAdapter(new TreeMap(), presenter, this, getEpicSettings());
    }

    private static class NoteFilter implements ItemSorter<NoteSummary> {

        // Keeps the summaries whose values match every category that has a selection.
        @Override
        public List<NoteSummary> filter(List<NoteSummary> items, FilterCategories categories) {
            // With no categories, or no selection in any of them, the input list itself is
            // returned unfiltered.
            if (categories == null || categories.size() == 0 || !categories.hasSelection()) {
                return items;
            }

            List<NoteSummary> result = new ArrayList<>();
            for (NoteSummary summary : items) {
                boolean isValid = true;
                for (FilterCategory category : categories) {
                    String value = IncompleteNotesMapper.getSummaryProperty(summary, category.key);
                    // A category with nothing selected never excludes a note. For example, with
                    // one Status value selected and Service unset, only Status is compared.
                    if (category.hasSelection() && !category.isSelected(value)) {
                        isValid = false;
                    }
                }
                if (isValid) {
                    result.add(summary);
                }
            }
            return result;
        }

        // Collects each summary's non-empty values into the filter categories.
        @Override
        public void save(FilterCategories categories, Iterable<? extends NoteSummary> items) {
            if (categories == null) {
                return;
            }

            for (NoteSummary summary : items) {
                for (FilterCategory category : categories) {
                    String value = IncompleteNotesMapper.getSummaryProperty(summary, category.key);
                    // Null and empty values are skipped so they never appear as filter choices.
                    if (value != null && value.length() > 0) {
                        category.addValue(value);
                    }
                }
            }
        }
    }
}
