/*
 * Hosts the diagnosis picker for a charge. On creation it loads the patient's visit, problem-list
 * and recent diagnoses from the server and groups them into sections in diagnosesByCategory. It
 * also marks the diagnoses passed in as selected. Search text from the host activity filters those
 * local sections at once and, after a 400 ms delay, sends a server search whose pages are appended
 * as the list is scrolled to its end. Choosing a row adds it to the selection and returns the list
 * to the local sections. Choices made before the load finishes are parked and replayed, and the
 * selection, pending choice and search string are kept in the saved-instance bundle.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.command.LoadPatientDiagnoses;
import com.brivitra.chargecapture.search.SearchFragment;
import com.brivitra.clinical.orders.command.SearchDx;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.DiffCallback;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves as the search listener (showResults, resetResults) and as the adapter's row listener
 * (onDiagnosisChosen, onCalculatorRequired).
 */
public class DiagnosisEditFragment extends HaikuFragment
        implements SearchFragment.SearchListener, EncounterDiagnosisAdapter.DiagnosisListener
{
    /**
     * Diagnoses from the arguments, or the saved selection after recreation; loadDiagnoses marks
     * these as selected.
     */
    private ArrayList<EncounterDiagnosis> diagnoses;
    /**
     * Set when a choice matched a row already listed; DiagnosisDiffCallback reports that row as
     * changed once and then clears this, so the row is rebound.
     */
    private EncounterDiagnosis matchedDiagnosis;
    /**
     * Local sections built by the load, ordered by DiagnosisSection's natural ordering. It is null
     * until the first successful load, and several methods use that null to tell that loading is
     * still pending.
     */
    private TreeMap<EncounterDiagnosisAdapter.DiagnosisSection, List<EncounterDiagnosis>> diagnosesByCategory;
    /**
     * Server results for the current searchString; null means no page has arrived yet for that
     * text.
     */
    private TreeMap<EncounterDiagnosisAdapter.DiagnosisSection, List<EncounterDiagnosis>> searchResults;

    /**
     * Text last sent to the server; a different text from the activity restarts paging.
     */
    private String searchString;
    /**
     * True from runSearch until its response is handled or cancelSearch runs; while set it blocks
     * scroll paging, and scheduleSearch throws.
     */
    private boolean searchRunning;
    /**
     * True while the count of database rows received differs from the server total; this enables
     * load-on-scroll.
     */
    private boolean hasMoreResults = false;
    /**
     * A choice made before diagnosesByCategory exists; it is replayed once the load completes.
     */
    private EncounterDiagnosis resolvedDiagnosis;
    /**
     * Running total of database rows received for searchString; it is the skip for the next page
     * and is compared with the server total.
     */
    private int databaseResultCount;
    /**
     * Runs the delayed search on the looper of the thread that built the fragment.
     */
    private final Handler handler = new Handler();

    /**
     * Kept so onDestroy can cancel a load still in flight.
     */
    Command<LoadPatientDiagnoses.Request, LoadPatientDiagnoses.Response> loadCommand;
    
    private RecyclerView recyclerView;
    /**
     * Latest search request, cancelled by cancelSearch.
     */
    private Command<SearchDx.Request, SearchDx.Response> searchCommand;
    private EncounterDiagnosisAdapter adapter;
    /**
     * Host callback that receives diagnoses needing the calculator.
     */
    private DiagnosisSelectListener listener;

    // views
    private View emptyView;
    private View noResultsView;

    /**
     * scheduleSearch posts this with a delay and cancelSearch removes it, so a burst of typing
     * sends one request.
     */
    private final Runnable searchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            runSearch();
        }
    };

    /**
     * The keys written here are read back in onCreate, loadDiagnoses and runSearch, and must match
     * exactly.
     */
    public static Bundle createArguments(ArrayList<EncounterDiagnosis> diagnoses, String patientId, String patientDat,
                                         Date serviceDate)
    {
        Bundle args = new Bundle();
        args.putSerializable("diagnosisEditor.DIAGNOSES", diagnoses);
        args.putString("diagnosisEditor.PATIENT_ID", patientId);
        args.putString("diagnosisEditor.PATIENT_DAT", patientDat);
        args.putSerializable("diagnosisEditor.SERVICE_DATE", serviceDate);
        return args;
    }

    /**
     * Unlike fromDiagnosis, this forces the calculator requirement to NotRequired and does not
     * copy the billable flag.
     */
    private EncounterDiagnosis fromAbstractDiagnosis(AbstractDiagnosis d)
    {
        EncounterDiagnosis ed = new EncounterDiagnosis();
        ed.setDiagnosisID(d.getDiagnosisID());
        ed.setName(d.getName());
        ed.setCode(d.getCode());
        ed.setCodeSet(d.getCodeSet());
        ed.setDxCalculatorRequirement(Diagnosis.DxCalculatorRequirement.NotRequired);

        return ed;
    }

    /**
     * Used for server search results; it keeps the calculator requirement and the billable flag.
     */
    private EncounterDiagnosis fromDiagnosis(Diagnosis d)
    {
        EncounterDiagnosis ed = new EncounterDiagnosis();
        ed.setDiagnosisID(d.getDiagnosisID());
        ed.setName(d.getName());
        ed.setCode(d.getCode());
        ed.setCodeSet(d.getCodeSet());
        ed.setDxCalculatorRequirement(d.getDxCalculatorRequirement());
        ed.setBillable(d.getBillable());

        return ed;
    }

    /**
     * Does a case-insensitive substring match on name or code and drops sections with no match,
     * e.g. filter "j45" keeps a row coded "J45.909". Only the adapter changes; diagnosesByCategory
     * is left as it was.
     */
    private void filterDiagnoses(String filter)
    {
        TreeMap<EncounterDiagnosisAdapter.DiagnosisSection, List<? extends EncounterDiagnosis>> filtered = new TreeMap<>();

        for (Map.Entry<EncounterDiagnosisAdapter.DiagnosisSection, List<EncounterDiagnosis>> entry :
                diagnosesByCategory.entrySet())
        {
            ArrayList<EncounterDiagnosis> matches = new ArrayList<>();

            for (EncounterDiagnosis d : entry.getValue())
            {
                if (d.getName().toUpperCase().contains(filter.toUpperCase()) ||
                        d.getCode().toUpperCase().contains(filter.toUpperCase()))
                {
                    matches.add(d);
                }
            }

            if (matches.size() > 0)
            {
                filtered.put(entry.getKey(), matches);
            }
        }

        adapter.updateWithDiff(filtered, new DiagnosisDiffCallback());
    }
    
    /**
     * Diagnoses picked outside the list are converted with no calculator needed and then handled
     * as a normal choice.
     */
    public void addDiagnosis(AbstractDiagnosis diagnosis)
    {
        onDiagnosisChosen(fromAbstractDiagnosis(diagnosis));
    }

    /**
     * Applies the local filter at once and schedules the server search. It does nothing before the
     * load completes, and it stops after cancelling if the view is gone.
     */
    @Override
    public void showResults()
    {
        if (diagnosesByCategory == null)
        {
            return;
        }

        // Cancelling first clears searchRunning, which scheduleSearch requires to be false.
        cancelSearch();

        if (recyclerView == null)
        {
            return;
        }

        recyclerView.getLayoutManager().scrollToPosition(0);

        DiagnosisEditActivity parent = (DiagnosisEditActivity)getHostActivity();

        filterDiagnoses(parent.getSearchText());

        scheduleSearch();

        emptyView.setVisibility(View.INVISIBLE);
    }

    public ArrayList<EncounterDiagnosis> getSelectedDiagnoses()
    {
        return adapter.getSelectedDiagnoses();
    }

    /**
     * Restores the unfiltered local sections and drops search state. A null searchString makes the
     * next runSearch reset the count, so paging starts again at skip 0.
     */
    @Override
    public void resetResults()
    {
        if (diagnosesByCategory == null)
        {
            return;
        }

        cancelSearch();

        // The adapter gets a new map, but the lists inside it are shared with diagnosesByCategory.
        adapter.updateWithDiff(new TreeMap<>(diagnosesByCategory), new DiagnosisDiffCallback());
        searchResults = null;
        searchString = null;
        hasMoreResults = false;
        noResultsView.setVisibility(View.INVISIBLE);
        // With no local sections at all, the empty view replaces the list.
        if (diagnosesByCategory.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first unqualified local entry with the same diagnosis id, or null when there is
     * none. Qualified entries never match, so a diagnosis is only treated as already listed when
     * an unqualified copy exists. It requires diagnosesByCategory to be non-null.
     */
    private EncounterDiagnosis findExisting(AbstractDiagnosis diagnosis)
    {
        for (Map.Entry<EncounterDiagnosisAdapter.DiagnosisSection, List<EncounterDiagnosis>> entry :
                diagnosesByCategory.entrySet())
        {
            for (EncounterDiagnosis dx : entry.getValue())
            {
                if (diagnosis.getDiagnosisID().equals(dx.getDiagnosisID()) && dx.getQualifier() == null)
                {
                    return dx;
                }
            }
        }

        return null;
    }

    /**
     * Selects a diagnosis and reveals it. A matching listed entry is reused, selected if it is not
     * already, and flagged for a rebind. A new diagnosis is selected, added to the Other section
     * and scrolled to. Whichever diagnosis is selected first becomes primary.
     */
    @Override
    public void onDiagnosisChosen(EncounterDiagnosis diagnosis)
    {
        // Before the load completes the choice is parked; loadDiagnoses replays it.
        if (diagnosesByCategory == null)
        {
            resolvedDiagnosis = diagnosis;
            return;
        }

        boolean highlight = true;
        EncounterDiagnosis existing = findExisting(diagnosis);

        if (existing != null)
        {
            highlight = false;
            diagnosis = existing;
            matchedDiagnosis = diagnosis;
        }

        // A new diagnosis is always added; an existing one only when it is not already selected,
        // so it never appears twice in the selection.
        if (highlight || !adapter.getSelectedDiagnoses().contains(diagnosis))
        {
            // When nothing is selected yet, this choice becomes primary.
            if (adapter.getSelectedDiagnoses().size() == 0)
            {
                diagnosis.setPrimary(true);
            }

            adapter.getSelectedDiagnoses().add(diagnosis);
        }

        if (highlight)
        {
            EncounterDiagnosisAdapter.DiagnosisSection section =
                    EncounterDiagnosisAdapter.DiagnosisSection.Other;

            ArrayList<EncounterDiagnosis> otherDiagnoses;

            if (diagnosesByCategory.containsKey(section))
            {
                // The section is copied into a fresh list, which then replaces the stored one
                // after sorting.
                otherDiagnoses = new ArrayList<>(diagnosesByCategory.get(section));
            }
            else
            {
                otherDiagnoses = new ArrayList<>();
            }

            otherDiagnoses.add(diagnosis);
            // Primary entries sort first, then selected ones, so the new selected diagnosis moves
            // ahead of unselected rows.
            Collections.sort(otherDiagnoses, new DiagnosisComparator(adapter.getSelectedDiagnoses()));
            diagnosesByCategory.put(section, otherDiagnoses);
        }

        DiagnosisEditActivity activity = (DiagnosisEditActivity)getHostActivity();
        // Clearing the text and resetting makes the list show the updated local sections instead
        // of search results.
        activity.clearSearchText();
        resetResults();

        if (highlight)
        {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Rows match by equals. Contents count as unchanged except for matchedDiagnosis, which is
     * reported changed once and then cleared, forcing a single rebind of the reused row.
     */
    private class DiagnosisDiffCallback extends DiffCallback<EncounterDiagnosisAdapter.DiagnosisSection, EncounterDiagnosis>
    {
        @Override
        public boolean areContentsTheSame(EncounterDiagnosis o1, EncounterDiagnosis o2)
        {
            if (matchedDiagnosis != null && matchedDiagnosis.equals(o1))
            {
                matchedDiagnosis = null;
                return false;
            }

            return true;
        }

        @Override
        public boolean areItemsTheSame(EncounterDiagnosis o1, EncounterDiagnosis o2)
        {
            return o1.equals(o2);
        }
    }

    /**
     * Orders primary diagnoses first, then those in the given selection. Collections.sort is
     * stable, so the others keep their relative order.
     */
    private class DiagnosisComparator implements Comparator<EncounterDiagnosis>
    {
        private final ArrayList<EncounterDiagnosis> selectedDiagnoses;

        public DiagnosisComparator(ArrayList<EncounterDiagnosis> selectedDiagnoses)
        {
            this.selectedDiagnoses = selectedDiagnoses;
        }

        @Override
        public int compare(EncounterDiagnosis o1, EncounterDiagnosis o2)
        {
            if (o1.isPrimary())
            {
                return -1;
            }

            if (o2.isPrimary())
            {
                return 1;
            }

            if (selectedDiagnoses.contains(o2))
            {
                return 1;
            }

            if (selectedDiagnoses.contains(o1))
            {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Removes any pending delayed search and cancels the request in flight. Clearing searchRunning
     * lets scheduling and paging start again.
     */
    public void cancelSearch()
    {
        handler.removeCallbacks(searchRunnable);

        if (searchCommand != null)
        {
            searchCommand.cancel();
        }

        searchRunning = false;
    }

    /**
     * Keeps only entries with no unqualified id match already in diagnosesByCategory, so a
     * diagnosis listed in an earlier section is not repeated.
     */
    private ArrayList<EncounterDiagnosis> filterNewDiagnoses(EncounterDiagnosis[] toFilter)
    {
        ArrayList<EncounterDiagnosis> filtered = new ArrayList<>();

        for (EncounterDiagnosis f : toFilter)
        {
            if (findExisting(f) == null)
            {
                filtered.add(f);
            }
        }

        return filtered;
    }

    /**
     * Converts server results and skips any already shown locally, so search rows never duplicate
     * local rows.
     */
    private ArrayList<EncounterDiagnosis> toEncounterDiagnoses(Diagnosis[] dxs)
    {
        ArrayList<EncounterDiagnosis> diagnoses = new ArrayList<>();

        for (Diagnosis diagnosis : dxs)
        {
            if (findExisting(diagnosis) == null)
            {
                diagnoses.add(fromDiagnosis(diagnosis));
            }
        }

        return diagnoses;
    }

    /**
     * Bound by the command-name annotation to the responses of the SearchDx command that runSearch
     * starts.
     */
    @CommandName(name = "Epic.Mobile.Clinical.Diagnosis.SearchDx")
    public void handleSearchResult(Command<SearchDx.Request, SearchDx.Response> command)
    {
        DiagnosisEditActivity activity = (DiagnosisEditActivity)getHostActivity();
        activity.hideProgress();

        SearchDx.Response response = command.getResponse();

        // This map is null after a new search string, so the first page starts fresh and later
        // pages add to it.
        if (searchResults == null)
        {
            searchResults = new TreeMap<>();
        }

        // On every page, preference-list results replace that section.
        if (response.getPreferenceListResults() != null && response.getPreferenceListResults().length > 0)
        {
            ArrayList<EncounterDiagnosis> results = toEncounterDiagnoses(response.getPreferenceListResults());
            searchResults.put(EncounterDiagnosisAdapter.DiagnosisSection.PreferenceList, results);
        }

        if (response.getDatabaseResults() != null)
        {
            if (response.getDatabaseResults().length > 0)
            {
                // Counts raw server rows, before local duplicates are removed, so the skip follows
                // the server's paging. For example, pages of 40 and 15 rows with a total of 55
                // give a count of 55 and turn paging off.
                databaseResultCount = databaseResultCount + response.getDatabaseResults().length;

                hasMoreResults =
                        databaseResultCount != response.getTotal();

                ArrayList<EncounterDiagnosis> results = toEncounterDiagnoses(response.getDatabaseResults());

                if (searchResults.containsKey(EncounterDiagnosisAdapter.DiagnosisSection.Database))
                {
                    // Later pages are appended to the existing Database list.
                    searchResults.get(EncounterDiagnosisAdapter.DiagnosisSection.Database).addAll(results);
                }
                else
                {
                    searchResults.put(EncounterDiagnosisAdapter.DiagnosisSection.Database, results);
                }
            }
        }

        // The adapter gets a new map that holds the same lists.
        adapter.setSections(new TreeMap<>(searchResults));

        // The no-results view is shown only when no section has any rows.
        if (adapter.getItemCount() == 0)
        {
            noResultsView.setVisibility(View.VISIBLE);
        }
        else
        {
            noResultsView.setVisibility(View.INVISIBLE);
        }

        searchRunning = false;
    }

    /**
     * Forwarded to the host, which handles diagnoses that need the calculator.
     */
    @Override
    public void onCalculatorRequired(EncounterDiagnosis diagnosis)
    {
        listener.select(diagnosis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        listener = FragmentUtils.findCallback(this, DiagnosisSelectListener.class);
        adapter = new EncounterDiagnosisAdapter(this);

        // On first start the argument diagnoses are used; after recreation the saved selection,
        // pending choice and search string are used instead.
        if (savedInstanceState == null)
        {
            diagnoses = (ArrayList<EncounterDiagnosis>)getArguments().getSerializable("diagnosisEditor.DIAGNOSES");
        }
        else
        {
            diagnoses = (ArrayList<EncounterDiagnosis>)savedInstanceState.getSerializable("diagnosisEditor.SELECTED_DIAGNOSES");
            resolvedDiagnosis = (EncounterDiagnosis)savedInstanceState.getSerializable("diagnosisEditor.RESOLVED_DIAGNOSIS");
            searchString = savedInstanceState.getString("diagnosisEditor.SEARCH_STRING");
        }
        
        // The load runs on every creation, so diagnosesByCategory is rebuilt rather than restored.
        loadDiagnoses(diagnoses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setContentView(inflater.inflate(ChargeLayouts.fragment_diagnosis_edit, container, false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        // Cancels the pending search and both server requests.
        super.onDestroy();
        cancelSearch();

        if (loadCommand != null)
        {
            loadCommand.cancel();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        adapter = null;
    }

    @Override
    protected void onRefresh()
    {
        // Re-runs the load, marking the diagnoses read in onCreate as the selection.
        showProgressBar();
        loadDiagnoses(diagnoses);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the current selection, falling back to the original list when the adapter returns
        // none.
        if (adapter.getSelectedDiagnoses() != null)
        {
            outState.putSerializable("diagnosisEditor.SELECTED_DIAGNOSES", adapter.getSelectedDiagnoses());
        }
        else
        {
            outState.putSerializable("diagnosisEditor.SELECTED_DIAGNOSES", diagnoses);
        }

        outState.putSerializable("diagnosisEditor.RESOLVED_DIAGNOSIS", resolvedDiagnosis);
        outState.putString("diagnosisEditor.SEARCH_STRING", searchString);
    }
    
    /**
     * Fetches the patient's diagnoses and builds the sections in this order: visit diagnoses,
     * hospital problem list, problem list, then Other from recent diagnoses. Each section after
     * the first drops entries already present in earlier ones. The addedDiagnoses are then matched
     * to listed entries, taking their primary flag, or appended to Other, and the result becomes
     * the adapter's selection.
     */
    private void loadDiagnoses(final ArrayList<EncounterDiagnosis> addedDiagnoses)
    {
        LoadPatientDiagnoses.Request request = new LoadPatientDiagnoses.Request();
        request.setPatientID(getArguments().getString("diagnosisEditor.PATIENT_ID"));
        request.setPatientDAT(getArguments().getString("diagnosisEditor.PATIENT_DAT"));
        request.setServiceDate((Date)getArguments().getSerializable("diagnosisEditor.SERVICE_DATE"));

        loadCommand = getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.LoadPatientDiagnoses",
                request, LoadPatientDiagnoses.Response.class);
        loadCommand.setOptions(CommandOption.SuppressConnectionErrors);
        loadCommand.beginExecute(this, new TypedCommandDelegate<LoadPatientDiagnoses.Request, LoadPatientDiagnoses.Response, DiagnosisEditFragment>()
        {
            @Override
            public void didFinish(DiagnosisEditFragment thisObject, Command<LoadPatientDiagnoses.Request, LoadPatientDiagnoses.Response> command)
            {
                // On error diagnosesByCategory is left as it was, which is null on a first load,
                // so choices keep being parked.
                if (command.hasError())
                {
                    thisObject.showError(command.getError());
                    return;
                }

                // Rebuilt from scratch on each load. The sections below are filled in order
                // because each dedupe checks the sections already present.
                thisObject.diagnosesByCategory = new TreeMap<>();
                LoadPatientDiagnoses.Response response = command.getResponse();

                if (response.getVisitDiagnoses() != null)
                {
                    // The HashSet drops duplicates by equals and loses the server's order.
                    HashSet<EncounterDiagnosis> set = new HashSet<>(Arrays.asList(response.getVisitDiagnoses()));
                    thisObject.diagnosesByCategory.put(EncounterDiagnosisAdapter.DiagnosisSection.VisitDiagnosis,
                            new ArrayList<>(set));
                }

                if (response.getHospitalProblemList() != null)
                {
                    HashSet<EncounterDiagnosis> set = new HashSet<>(Arrays.asList(response.getHospitalProblemList()));

                    // Entries whose id already appears unqualified in the visit diagnoses are
                    // skipped.
                    ArrayList<EncounterDiagnosis> results = thisObject.filterNewDiagnoses(set.toArray(new EncounterDiagnosis[0]));

                    if (results.size() > 0)
                    {
                        thisObject.diagnosesByCategory.put(EncounterDiagnosisAdapter.DiagnosisSection.HospitalProblemList,
                                results);
                    }
                }

                if (response.getNonHospitalProblemList() != null)
                {
                    HashSet<EncounterDiagnosis> set = new HashSet<>(Arrays.asList(response.getNonHospitalProblemList()));

                    ArrayList<EncounterDiagnosis> results = thisObject.filterNewDiagnoses(set.toArray(new EncounterDiagnosis[0]));

                    if (results.size() > 0)
                    {
                        thisObject.diagnosesByCategory.put(EncounterDiagnosisAdapter.DiagnosisSection.ProblemList,
                                results);
                    }
                }

                // Holds recent diagnoses and, later, added diagnoses that were not found in any
                // section.
                ArrayList<EncounterDiagnosis> otherDiagnoses = new ArrayList<>();

                if (response.getRecentDiagnoses() != null)
                {
                    HashSet<EncounterDiagnosis> set = new HashSet<>(Arrays.asList(response.getRecentDiagnoses()));
                    otherDiagnoses.addAll(thisObject.filterNewDiagnoses(set.toArray(new EncounterDiagnosis[0])));

                    if (otherDiagnoses.size() > 0)
                    {
                        thisObject.diagnosesByCategory.put(EncounterDiagnosisAdapter.DiagnosisSection.Other, otherDiagnoses);
                    }
                }

                ArrayList<EncounterDiagnosis> selectedDiagnoses = new ArrayList<>();
                // Each added diagnosis is matched by equals against the sections. The listed
                // instance is reused, so the selection and the row share one object, and it takes
                // the added diagnosis's primary flag.
                for (EncounterDiagnosis addedDiagnosis : addedDiagnoses)
                {
                    boolean found = false;

                    for (Map.Entry<EncounterDiagnosisAdapter.DiagnosisSection, List<EncounterDiagnosis>> entry :
                            thisObject.diagnosesByCategory.entrySet())
                    {
                        if (entry.getValue().contains(addedDiagnosis))
                        {
                            found = true;
                            int index = entry.getValue().indexOf(addedDiagnosis);
                            EncounterDiagnosis diagnosis = entry.getValue().get(index);
                            diagnosis.setPrimary(addedDiagnosis.isPrimary());
                            selectedDiagnoses.add(diagnosis);
                            break;
                        }
                    }

                    // Unmatched added diagnoses go to Other, so every selected diagnosis has a
                    // row.
                    if (!found)
                    {
                        otherDiagnoses.add(addedDiagnosis);
                        selectedDiagnoses.add(addedDiagnosis);
                    }
                }

                // The put is repeated because Other may have been empty after recent diagnoses but
                // gained added ones.
                if (otherDiagnoses.size() > 0)
                {
                    thisObject.diagnosesByCategory.put(EncounterDiagnosisAdapter.DiagnosisSection.Other, otherDiagnoses);
                }

                for (Map.Entry<EncounterDiagnosisAdapter.DiagnosisSection, List<EncounterDiagnosis>> entry :
                        thisObject.diagnosesByCategory.entrySet())
                {
                    // Sorts every section with primary first, then selected.
                    Collections.sort(entry.getValue(), new DiagnosisComparator(selectedDiagnoses));
                }

                thisObject.adapter.updateWithDiff(new TreeMap<>(thisObject.diagnosesByCategory), new DiagnosisDiffCallback());
                thisObject.adapter.setSelectedDiagnoses(selectedDiagnoses);

                if (thisObject.diagnosesByCategory.isEmpty())
                {
                    thisObject.emptyView.setVisibility(View.VISIBLE);
                }

                // Replays a choice made during loading, now that findExisting can run.
                if (thisObject.resolvedDiagnosis != null)
                {
                    thisObject.onDiagnosisChosen(thisObject.resolvedDiagnosis);
                    thisObject.resolvedDiagnosis = null;
                }

                thisObject.showContent();

                // if search string exists
                if (thisObject.searchString != null)
                {
                    // Re-applies the restored search text to the freshly loaded sections.
                    thisObject.showResults();
                }
            }
        });
    }
    
    /**
     * Debounces the search: only the last call within 400 ms runs it. It throws while a search is
     * running, so callers cancel first.
     */
    private void scheduleSearch()
    {
        if (searchRunning)
        {
            throw new IllegalStateException("Cannot perform delayed search when search is already running");
        }

        handler.removeCallbacks(searchRunnable);
        handler.postDelayed(searchRunnable, 400);
    }

    /**
     * A changed search string resets paging. The same string asks for the next page of 40,
     * skipping database rows already received, e.g. 40 received gives skip 40.
     */
    private void runSearch()
    {
        // Set before the request is sent, so scroll paging cannot start a second one.
        searchRunning = true;

        Bundle args = getArguments();

        DiagnosisEditActivity activity = (DiagnosisEditActivity)getHostActivity();

        if (!activity.getSearchText().equals(searchString))
        {
            searchString = activity.getSearchText();
            searchResults = null;
            databaseResultCount = 0;
        }

        // Skip stays 0 until a page has produced Database rows, even if earlier pages held only
        // preference-list results.
        int skip = 0;
        if (searchResults != null && searchResults.containsKey(EncounterDiagnosisAdapter.DiagnosisSection.Database))
        {
            skip = databaseResultCount;
        }

        SearchDx.Request request = new SearchDx.Request(
                args.getString("diagnosisEditor.PATIENT_ID"),
                args.getString("diagnosisEditor.PATIENT_DAT"),
                40,
                0,
                skip,
                searchString,
                SearchDx.DxSearchMode.ChargeCapture);

        searchCommand =
                getEpicConnection().createCommand("Epic.Mobile.Clinical.Diagnosis.SearchDx", request, SearchDx.Response.class);
        // The response arrives in handleSearchResult.
        searchCommand.beginExecuteWithEvents(this);

        activity.showProgress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        emptyView = view.findViewById(ChargeCaptureIds.empty_view);
        noResultsView = view.findViewById(ChargeCaptureIds.no_results_view);

        recyclerView = view.findViewById(ChargeCaptureIds.diagnosis_list);
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                DiagnosisEditActivity activity = (DiagnosisEditActivity)getHostActivity();
                EditText searchField = activity.getSearchField();

                // Only downward scrolls hide the keyboard and may fetch another page.
                if (dy > 0)
                {
                    KeyboardUtils.hideKeyboard(searchField.getContext(), searchField);

                    if (!hasMoreResults)
                    {
                        return;
                    }

                    int totalItemCount = layoutManager.getItemCount();
                    int visibleItemCount = layoutManager.getChildCount();
                    // For example, 40 rows with 8 visible from position 32 reaches 40, so the next
                    // page is requested.
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // load the next page once the end of the list is reached
                    if (!searchRunning && (visibleItemCount + pastVisibleItems) >= totalItemCount)
                    {
                        runSearch();
                    }
                }
            }
        });

        // A restored search shows progress until the load re-runs it.
        if (searchString != null)
        {
            DiagnosisEditActivity activity = (DiagnosisEditActivity)getHostActivity();
            activity.showProgress();
        }
    }

    /**
     * Implemented by the host to take a diagnosis that needs the calculator.
     */
    public interface DiagnosisSelectListener
    {
        void select(EncounterDiagnosis diagnosis);
    }
}
