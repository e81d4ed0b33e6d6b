/*
 * Shows the H&P source notes for the current patient and encounter, and opens the interval note
 * editor for whichever note is tapped. Attach checks that the host activity supplies patient
 * context and that the parent fragment can navigate. Creation stores the patient, DAT and OR case
 * IDs. Each resume either sends a server command, whose response fills the list, or shows a
 * no-encounter message. The list, empty and count views are looked up in onViewCreated, so they
 * exist before onResume or the response handler touches them.
 */
package com.brivitra.clinical.notes.hpinterval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryLayouts;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.hpinterval.command.GetHPSourceNotes;
import com.brivitra.clinical.notes.hpinterval.model.HPSourceNote;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigator;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.HaikuDividerDecoration;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HPSourceNotesFragment extends HaikuFragment implements HPSourceNoteAdapter.HPSourceNoteClickListener {

    /**
     * Parent fragment, used to push the editor fragment when a note is clicked.
     */
    private FragmentNavigator navigator;
    private String patientId;
    private String patientDat;
    /**
     * Null when the patient context has no encounter.
     */
    private String orCaseId;


    //controls on this fragment
    private RecyclerView sourceNotesList;
    private TextView emptyView;
    private TextView countView;

    /**
     * The annotation name is the same string the command is created with in loadSourceNotes, so
     * this handler receives that command's result.
     */
    @CommandName(name = "Epic.Mobile.HPInterval.GetHPSourceNotes")
    private void processSourceNoteResponse(Command<GetHPSourceNotes.Request, GetHPSourceNotes.Response> command) {
        // On any command error the whole host activity is closed, not just this fragment.
        if (command.hasError()) {
            getActivity().finish();

            return;
        }

        GetHPSourceNotes.Response response = command.getResponse();

        // A null response or null note array changes no view, but the content is still shown
        // below.
        if(response != null && response.getHPSourceNotes() != null){

            List<HPSourceNote> notesList = new ArrayList<>(Arrays.asList(response.getHPSourceNotes()));

            // An empty array hides the list and count and shows the empty-state text instead.
            if(notesList.size() == 0){
                sourceNotesList.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(NoteEntryStrings.hpSourceNotesEmpty);
            }else{
                sourceNotesList.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);

                // Picks the singular or plural format string; the count is passed in as text, e.g.
                // three notes fill the plural format with "3".
                if(notesList.size() == 1){
                    countView.setText(String.format(getString(NoteEntryStrings.hpSourceNotesCountSingular), String.valueOf(notesList.size())));
                }else{
                    countView.setText(String.format(getString(NoteEntryStrings.hpSourceNotesCountPlural), String.valueOf(notesList.size())));
                }
                emptyView.setVisibility(View.GONE);

                // A new adapter is built on every response, and this fragment is its click
                // listener.
                HPSourceNoteAdapter adapter = new HPSourceNoteAdapter(getActivity(), notesList, this);
                sourceNotesList.setAdapter(adapter);
            }



        }

        showContent();
    }

    private void loadSourceNotes()
    {
        GetHPSourceNotes.Request request = new GetHPSourceNotes.Request();
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);
        request.setORCaseID(orCaseId);

        // With no authenticated connection no request is sent, so the response handler never runs.
        if (Connection.isAuthenticated(getEpicConnection())) {
            getEpicConnection().createCommand("Epic.Mobile.HPInterval.GetHPSourceNotes", request, GetHPSourceNotes.Response.class).beginExecuteWithEvents(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Later code casts getActivity() to PatientContext without checking, so a wrong host fails
        // here instead.
        if (!(activity instanceof PatientContext)) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " must implement " + PatientContext.class.getSimpleName());
        }


        Fragment parent = getParentFragment();

        // The instanceof test is false for null, so the null check here is only explicit.
        if (parent == null || !(parent instanceof FragmentNavigator)) {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.", HPSourceNotesFragment.class.getName(), FragmentNavigator.class.getName()));
        }

        this.navigator = (FragmentNavigator) parent;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);

        setTitle(NoteEntryStrings.hpSourceNotesTitle);

        this.patientId = ((PatientContext)getActivity()).getPatient().getID();
        // The DAT and case ID come from the same encounter; when it is null, orCaseId is also
        // null.
        this.patientDat = Encounter.getDAT(((PatientContext) getActivity()).getEncounter());
        Encounter encounter = ((PatientContext) getActivity()).getEncounter();
        this.orCaseId = encounter == null ? null : encounter.getCaseID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout becomes the content view, but the view returned is the one from the
        // superclass.
        setContentView(inflater.inflate(NoteEntryLayouts.hpSourceNotesFragment, container, false));
        return layout;
    }

    @Override
    public void onResume(){
        super.onResume();

        Encounter enc = ((PatientContext) getActivity()).getEncounter();
        // The source notes are requested only when both an encounter and its DAT exist. The
        // request is sent again on every resume.
        if(enc != null && enc.getDAT() != null){
            loadSourceNotes();
        }else{
            sourceNotesList.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(NoteEntryStrings.hpSourceNotesNoEncounter);
            showContent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //item ids on this page
        sourceNotesList = view.findViewById(NoteEntryIds.hpSourceNotesList);
        emptyView = view.findViewById(NoteEntryIds.hpSourceNotesEmptyText);
        countView = view.findViewById(NoteEntryIds.hpSourceNotesCountText);

        HaikuDividerDecoration dividerDecoration = new HaikuDividerDecoration(getActivity());
        // A divider is also drawn after the last row.
        dividerDecoration.setDrawLastDivider(true);
        sourceNotesList.addItemDecoration(dividerDecoration);

        sourceNotesList.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sourceNotesList.setLayoutManager(layoutManager);
    }

    @Override
    public void onNoteClicked(HPSourceNote note) {
        String hiID = note.getHnoID();
        String hiDAT = note.getHnoDAT();
        String editUTC = note.getLastEditUTCInstant();

        // A missing case ID becomes an empty string so the joined value never contains the text
        // "null".
        String userId = orCaseId == null ? "" : orCaseId;
        String mergeHiID = "";
        // Joins note ID, note DAT and case ID with commas, e.g. ID 12, DAT 34 and no case gives
        // "12,34,".
        String mergeHiDAT = hiID + "," + hiDAT + "," + userId;

        GetReportHTMLIdentifier reportFetchRequest = GetReportHTMLIdentifier.forReportTypeRequest(
                this.patientId, this.patientDat, mergeHiDAT, mergeHiID, getEpicSettings(), ReportType.HPInterval);

        Bundle editorArgs = HPIntervalCreateFragment.createArguments(reportFetchRequest, NoteEntryStrings.hpIntervalCreateTitle, hiID, hiDAT, editUTC);
        // The class name serves as the tag for the navigator's getOrAddFragment call.
        this.navigator.getOrAddFragment(HPIntervalCreateFragment.class, editorArgs, HPIntervalCreateFragment.class.getName());
    }

    @Override
    public void onAttach(Context context) {
        // On AndroidX fragments this super call also invokes onAttach(Activity) when there is a
        // host activity, running the checks above before the cast below.
        super.onAttach(context);

        this.navigator = (FragmentNavigator) getParentFragment();
    }
}
