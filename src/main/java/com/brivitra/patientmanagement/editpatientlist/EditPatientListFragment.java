/*
 * Lets the user tick patients in one patient list and remove them from that list on the server.
 * onCreate builds a CheckablePatientListAdapter over a list node taken from the shared
 * PatientListEditContext, and the remove menu item turns the ticked positions into a status map
 * with every patient at "NotStarted". Removal goes either as one RemovePatients command or as a
 * chain of EditPatientList commands, one patient at a time, and each result handler records a
 * status per patient. Once no status is "NotStarted", processRemoveResults and finishRemoval drop
 * removed patients from the model and report failures in a toast. They then either finish the
 * activity with RESULT_OK or leave the failed patients ticked.
 */
package com.brivitra.patientmanagement.editpatientlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.command.FacadeCommand;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.ParcelableSparseBooleanArray;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.MenuIds;
import com.brivitra.patientmanagement.PluralIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.editpatientlist.command.EditPatientList;
import com.brivitra.patientmanagement.editpatientlist.command.RemovePatients;
import com.brivitra.patientmanagement.patientlist.PatientOpenListener;
import com.brivitra.patientmanagement.patientlist.model.PLPatient;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The adapter is given this fragment as its PatientOpenListener, and the callback is used here
 * only to refresh the options menu.
 */
public class EditPatientListFragment extends HaikuFragment implements PatientOpenListener
{
    private TextView emptyView;
    private RecyclerView listView;
    private CheckablePatientListAdapter adapter;
    /**
     * At most one command is in flight; each result handler clears this before doing anything
     * else, so the next request in a chain is not blocked.
     */
    private Command<?, ?> pendingCommand;

    private boolean hasPendingCommand()
    {
        return pendingCommand != null;
    }

    private String listNodeId;

    /**
     * Patient id to remove status: "NotStarted" while waiting, "" once removed, "Error" when the
     * command failed, or else the server's message text.
     */
    private HashMap<String, String> removeStatuses;
    /**
     * Records the adapter positions that were ticked when removal began, mapped both ways, so
     * results can be matched back to rows.
     */
    private HashMap<String, Integer> patientIdToActivatedItems;
    private HashMap<Integer, String> activatedItemsToPatientId;
    private ArrayList<String> removedPatientIds;

    /**
     * Patient whose EditPatientList request is in flight in the one-at-a-time path;
     * onPatientListEdit files its result under this id.
     */
    private String currentPatientId;
    /**
     * Starts true and is cleared by any patient that was not removed; finishRemoval resets it to
     * true for the next run.
     */
    private boolean allRemoved = true;
    private String resultMessage;

    /**
     * Shows the empty text instead of the list when there is no adapter, which happens when
     * onCreate could not find the list node, or when the list has no patients.
     */
    private void refreshContentVisibility()
    {
        showContent();

        if (adapter == null || adapter.getListModel().getPatients().size() == 0)
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringIds.noPatients);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        PLPatientListModel listNode = null;
        // The list node is looked up by the id passed in the arguments; without arguments the node
        // stays null and no adapter is made.
        Bundle keys = getArguments();
        if (keys != null)
        {
            listNodeId = keys.getString("PatientListNodeIdentifier");
            listNode = getEpicSettings().sharedObject(PatientListEditContext.class)
                    .getNode(listNodeId);
        }

        SparseBooleanArray selectedPatients;
        if (savedState == null)
        {
            selectedPatients = new SparseBooleanArray();
        }
        else
        {
            // On recreation, the selection and the three removal maps come back from
            // onSaveInstanceState, so a removal in progress keeps its statuses.
            selectedPatients = (SparseBooleanArray) savedState.getParcelable("SelectedPatients");
            removeStatuses = (HashMap<String, String>) savedState
                    .getSerializable("RemovePatientStatus");
            activatedItemsToPatientId = (HashMap<Integer, String>) savedState
                    .getSerializable("ActivatedItemsToPatientID");
            patientIdToActivatedItems = (HashMap<String, Integer>) savedState
                    .getSerializable("PatientIdToActivatedItems");
        }

        // Leaving adapter null here makes the list show as empty and keeps the remove item
        // disabled.
        if (listNode == null || selectedPatients == null)
        {
            return;
        }

        boolean showIcon = getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
        adapter = new CheckablePatientListAdapter(getActivity(), listNode, this, selectedPatients,
                showIcon);
        setTitle(StringIds.editListTitle);
        setSubtitle(listNode.getItemTitle());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater before)
    {
        super.onCreateOptionsMenu(menu, before);
        before.inflate(MenuIds.editPatientListMenu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        MenuItem edit = menu.findItem(ViewIds.removePatientsItem);
        // The item is enabled whenever the list has patients, whatever is ticked.
        if (adapter != null && adapter.getListModel().getPatients().size() > 0)
        {
            edit.setEnabled(true);
        }
        else
        {
            edit.setEnabled(false);
        }
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ViewIds.removePatientsItem)
        {
            // Rebuilds the per-run maps from the ticked positions, sized to the number of ticks.
            removeStatuses = new HashMap<String, String>(adapter.getSelectedPositions().size());
            patientIdToActivatedItems = new HashMap<String, Integer>(
                    adapter.getSelectedPositions().size());
            activatedItemsToPatientId = new HashMap<Integer, String>(
                    adapter.getSelectedPositions().size());

            // Walks the ticked positions from last to first; each patient starts at "NotStarted",
            // and a patient id found at two positions ends up as one status entry.
            for (int i = adapter.getSelectedPositions().size() - 1; i >= 0; i--)
            {
                removeStatuses.put(adapter.getListModel()
                        .getPatientIdAt(adapter.getSelectedPositions().keyAt(i)),
                        "NotStarted");

                patientIdToActivatedItems
                        .put(adapter.getListModel()
                                        .getPatientIdAt(adapter.getSelectedPositions().keyAt(i)),
                                adapter.getSelectedPositions().keyAt(i));

                activatedItemsToPatientId
                        .put(adapter.getSelectedPositions().keyAt(i), adapter.getListModel()
                                .getPatientIdAt(adapter.getSelectedPositions().keyAt(i)));
            }

            // The request array takes its order from the HashMap keys, not from the list order.
            String listOfPatients[] = new String[removeStatuses.size()];
            int indx = 0;
            for (String key : removeStatuses.keySet())
            {
                listOfPatients[indx] = key;
                indx++;
            }

            removePatients(listOfPatients);
            // Redrawing the menu runs onPrepareOptionsMenu again.
            getActivity().invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle before)
    {
        super.onSaveInstanceState(before);
        // The maps are saved even when null; onCreate then restores them as null.
        if (adapter != null)
        {
            before.putParcelable("SelectedPatients",
                    new ParcelableSparseBooleanArray(adapter.getSelectedPositions()));
        }
        before.putSerializable("RemovePatientStatus", removeStatuses);
        before.putSerializable("ActivatedItemsToPatientID", activatedItemsToPatientId);
        before.putSerializable("PatientIdToActivatedItems", patientIdToActivatedItems);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View content = inflater.inflate(LayoutIds.editPatientListFragment, container, false);
        setContentView(content);

        emptyView = (TextView) content.findViewById(ViewIds.emptyText);
        listView = (RecyclerView) content.findViewById(ViewIds.patientRecyclerView);
        RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(itemDecoration);
        listView.setHasFixedSize(false);
        LinearLayoutManager mLayoutManager = new PredictiveLayoutManager(getActivity());
        listView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        listView.setItemAnimator(itemAnimator);
        // The adapter may be null here when onCreate returned early.
        listView.setAdapter(adapter);

        return super.onCreateView(inflater, container, savedState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Visibility is refreshed only while the connection is authenticated.
        if (Connection.isAuthenticated(getEpicConnection()))
        {
            refreshContentVisibility();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adapter = null;
    }

    @Override
    public void openPatient(PLPatient patient, OpenPatientSource patientSource)
    {
        // Redraws the menu only when the selection holds zero or one item.
        if ((adapter.getSelectedPositions().size() == 0)
                || (adapter.getSelectedPositions().size() == 1))
        {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The command name matches the one passed to createCommand in sendRemovePatientsRequest.
     */
    @CommandName(name = "Epic.Mobile.PatientManager.RemovePatients")
    private void onPatientsDeleted(Command<RemovePatients.Request, RemovePatients.Response> command)
    {
        pendingCommand = null;

        // On a failed batch command, every requested patient is counted in one plural toast, and
        // the statuses are left as they were.
        if (command.hasError())
        {
            LoadingIndicator.hide(this);
            int selected = command.getRequest().getPatientIDs().length;
            String toastText = getResources()
                    .getQuantityString(PluralIds.removePatientsFailed, selected);
            Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();

            return;
        }

        HashMap<String, String> removeStatusesMap = command.getResponse().getRemoveStatusDictionary();
        String[] selectedPatients = command.getRequest().getPatientIDs();

        // Record each patient's remove status; patients missing from the response count as removed
        for (String patientId : selectedPatients)
        {
            if (!removeStatusesMap.containsKey(patientId))
            {
                removeStatuses.put(patientId, "");
            }
            else
            {
                removeStatuses.put(patientId, removeStatusesMap.get(patientId));
            }
        }
        // Process the results
        processRemoveResults();
    }

    /**
     * A request made while another command is pending is dropped without a message.
     */
    public void sendEditPatientListRequest(String patientId)
    {
        String listId = adapter.getListModel().getListId();
        if (getEpicSettings().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY))
        {
            // With this capability the list id is the second "^" field, e.g. "A^B" sends "B"; an
            // id without "^" would make this index go out of bounds.
            listId = adapter.getListModel().getListId().split("\\^")[1];
        }

        EditPatientList.Request request = new EditPatientList.Request(getEpicSettings(), listId,
                patientId, true);

        if (!hasPendingCommand())
        {
            pendingCommand = new FacadeCommand<EditPatientList.Request, EditPatientList.Response>(
                    getEpicConnection(),
                    "urn:epicsystems-com:EpicOnHand.2011-04.Services.PatientManager.EditPatientList",
                    request, EditPatientList.Response.class);
            pendingCommand.setOptions(CommandOption.SuppressConnectionErrors);
            pendingCommand.beginExecuteWithEvents(this);
        }
    }

    /**
     * Result handler for each single-patient request; it files the outcome under currentPatientId
     * and then either starts the next "NotStarted" patient or processes all results.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-04.Services.PatientManager.EditPatientList")
    public void onPatientListEdit(FacadeCommand<EditPatientList.Request, EditPatientList.Response> command)
    {
        pendingCommand = null;

        if (command.hasError())
        {
            removeStatuses.put(currentPatientId, ("Error"));
        }
        else
        {
            // A blank server message means the patient was removed, so it is stored as the empty
            // status.
            if (StringUtilsKt.isBlankText(command.getResponse().getMessage(), false))
            {
                removeStatuses.put(currentPatientId, (""));
            }
            else
            {
                String responseMessage = command.getResponse().getMessage();
                removeStatuses.put(currentPatientId, responseMessage);
            }
        }

        if (removeStatuses.containsValue("NotStarted"))
        {
            // The next patient is the first "NotStarted" entry in HashMap iteration order.
            for (String patientId : removeStatuses.keySet())
            {
                if (removeStatuses.get(patientId).equals("NotStarted"))
                {
                    currentPatientId = patientId;
                    break;
                }
            }
            sendEditPatientListRequest(currentPatientId);
        }
        else
        {
            processRemoveResults();
        }
    }

    /**
     * Starts the one-at-a-time chain; onPatientListEdit continues it until no "NotStarted" status
     * is left.
     */
    public void editNextPatient()
    {
        if (removeStatuses == null)
        {
            return;
        }
        if (!removeStatuses.containsValue("NotStarted"))
        {
            return;
        }
        for (String patientId : removeStatuses.keySet())
        {
            if (removeStatuses.get(patientId).equals("NotStarted"))
            {
                currentPatientId = patientId;
                break;
            }
        }
        LoadingIndicator.show(this);
        sendEditPatientListRequest(currentPatientId);
    }

    /**
     * Only runs once every patient has a final status. It sorts the ticked positions ascending and
     * walks them from highest to lowest, e.g. positions 2 and 5 are handled 5 then 2. Removed
     * patients are collected and unticked, and other outcomes add a line to resultMessage.
     */
    public void processRemoveResults()
    {
        // Reset on each call, so a call that returns early leaves an empty list.
        removedPatientIds = new ArrayList<String>();
        ArrayList<Integer> keys = null;

        // Wait until every patient has a status
        if (removeStatuses.containsValue("NotStarted"))
        {
            return;
        }

        keys = new ArrayList<Integer>();
        keys.addAll(activatedItemsToPatientId.keySet());

        Collections.sort(keys);
        for (int i = keys.size() - 1; i >= 0; i--)
        {
            String currentPatientId = activatedItemsToPatientId.get(keys.get(i));
            String status = removeStatuses.get(currentPatientId);
            String patientName = adapter.getListModel().getPatientById(
                    adapter.getListModel().getPatientIdAt(adapter.getSelectedPositions().keyAt(i)))
                    .getName();
            // An empty status means the patient was removed
            switch (status)
            {
                case "":
                    int index = patientIdToActivatedItems.get(currentPatientId);
                    removedPatientIds.add(currentPatientId);
                    // The row's stored position is unticked, so only failed patients stay
                    // selected.
                    adapter.getSelectedPositions().delete(index);
                    break;
                case "Error":
                    // A failed command for one patient uses the singular form of the failure text.
                    String toastText = getResources()
                            .getQuantityString(PluralIds.removePatientsFailed, 1);

                    appendResultMessage(patientName, toastText);
                    allRemoved = false;
                    break;
                default:
                    appendResultMessage(patientName, status);
                    allRemoved = false;
                    break;
            }
        }
        finishRemoval();
    }

    /**
     * Hides the loading indicator, reports the outcome and then clears the per-run state. When
     * every patient was removed, the activity finishes with RESULT_OK. Otherwise the removed
     * patients leave the model and the rest stay ticked.
     */
    public void finishRemoval()
    {
        LoadingIndicator.hide(this);

        if (allRemoved)
        {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            String toastText = getResources()
                    .getQuantityString(PluralIds.patientsRemoved,
                            removedPatientIds.size(), removedPatientIds.size());

            Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();

            removeItemsFromList(removedPatientIds);
            finishWithResult();
        }
        else
        {
            for (int i = 0; i < removedPatientIds.size(); i++)
            {
                if (patientIdToActivatedItems.get(removedPatientIds.get(i)) != null)
                {
                    int index =
                            patientIdToActivatedItems.get(removedPatientIds.get(i));

                    adapter.getListModel().removePatient(adapter.getListModel().getPatientIdAt(
                            index));
                }
            }

            // Re-mark the patients that were not removed at their current positions.
            adapter.getSelectedPositions().clear();
            // Positions shift once patients leave the model, so each remaining patient's index is
            // looked up again with indexOfLocalPatient.
            for (String patientId : patientIdToActivatedItems.keySet())
            {
                if (!removedPatientIds.contains(patientId))
                {
                    adapter.getSelectedPositions().put(
                            adapter.getListModel().indexOfLocalPatient(patientId), true);
                }
            }

            adapter.notifyDataSetChanged();
            if (resultMessage != null)
            {
                // Adds a closing line with the removed count, e.g. "Name : text" followed by the
                // plural text for 2 removed.
                if (removedPatientIds.size() > 0)
                {
                    String xRemoved = getResources()
                            .getQuantityString(PluralIds.patientsRemoved,
                                    removedPatientIds.size(), removedPatientIds.size());

                    resultMessage += "\n" + xRemoved;
                }
                Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();
            }
        }

        // Clearing these ends the run; editNextPatient returns at once while removeStatuses is
        // null.
        currentPatientId = null;
        removeStatuses = null;
        resultMessage = null;
        patientIdToActivatedItems = null;
        removedPatientIds = null;
        allRemoved = true;
    }

    /**
     * Shows the loading indicator before the batch request; in the one-at-a-time path
     * editNextPatient shows it instead.
     */
    public void removePatients(String[] listOfPatients)
    {
        // Remove all patients in one request when the server supports it
        if (getEpicConnection().getServerInfo()
                .hasCapability(HaikuCapability.PATIENTLIST_REMOVE_MULTIPLE_PATIENTS_COMMAND_EXECUTION))
        {
            LoadingIndicator.show(this);
            sendRemovePatientsRequest(listOfPatients);
        }
        else
        {
            // Otherwise remove the patients one at a time
            editNextPatient();
        }
    }

    /**
     * Builds the batch request with the same "^" list-id rule as sendEditPatientListRequest and
     * delivers its result to onPatientsDeleted.
     */
    private void sendRemovePatientsRequest(String listOfPatients[])
    {
        String listId;
        RemovePatients.Request request = new RemovePatients.Request();
        if (getEpicSettings().hasCapability(
                HaikuCapability.E4C_PATIENTLIST_CAPABILITY))
        {
            listId = adapter.getListModel().getListId().split("\\^")[1];
        }
        else
        {
            listId = adapter.getListModel().getListId();
        }

        request.setListID(listId);
        request.setPatientIDs(listOfPatients);
        pendingCommand = getEpicConnection().createCommand("Epic.Mobile.PatientManager.RemovePatients",
                request, RemovePatients.Response.class);
        pendingCommand.setOptions(CommandOption.SuppressConnectionErrors);
        pendingCommand.beginExecuteWithEvents(this);
    }

    /**
     * Each entry is "name : text", and entries are joined by newlines.
     */
    private void appendResultMessage(String patientName, String resultString)
    {
        if (resultMessage != null)
        {
            resultMessage += "\n" + patientName + " : " + resultString;
        }
        else
        {
            resultMessage = patientName + " : " + resultString;
        }
    }

    /**
     * The index is looked up fresh for each id, so earlier removals in this loop do not shift
     * later ones.
     */
    public void removeItemsFromList(ArrayList<String> removedPatientIds)
    {
        int index = 0;
        for (int i = 0; i < removedPatientIds.size(); i++)
        {
            index = adapter.getListModel().indexOfLocalPatient(removedPatientIds.get(i));
            adapter.getListModel().removePatient(adapter.getListModel().getPatientIdAt(
                    index));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The result Intent carries no extras; only RESULT_OK is reported to the caller.
     */
    public void finishWithResult()
    {
        Intent intent = new Intent();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Turns on predictive item animations for the DefaultItemAnimator set in onCreateView.
     */
    private static class PredictiveLayoutManager extends LinearLayoutManager
    {
        PredictiveLayoutManager(Context context)
        {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations()
        {
            return true;
        }
    }
}
