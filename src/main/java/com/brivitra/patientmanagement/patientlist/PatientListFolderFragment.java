/*
 * Shows the contents of one patient-list folder and reports the list the user picks. refreshLists
 * chooses between two data paths using a connection capability. fetchLists sends
 * GetPatientListData for the directory node ID, and its result arrives in onListDataReceived.
 * fetchLegacyLists sends a GetPatientLists facade command for the legacy node, and didLegacyFinish
 * turns its result into a model through buildListModel. Both paths end in showLists, which either
 * sets a fresh adapter or shows the empty text, then asks the parent to refresh. onAttach requires
 * the parent fragment to implement both OnListSelectedListener and PatientListActions. The loaded
 * model and node ID are kept in the saved instance state.
 */
package com.brivitra.patientmanagement.patientlist;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.HaikuDividerDecoration;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.MenuIds;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.command.GetPatientListData;
import com.brivitra.patientmanagement.patientlist.legacy.command.GetPatientLists;
import com.brivitra.patientmanagement.patientlist.legacy.model.PatientList;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLNodeType;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PatientListFolderFragment extends HaikuFragment implements PatientListFolderAdapter.OnListClickListener {

    /**
     * Arguments for the newer path: only the directory node ID, which fetchLists sends.
     */
    public static Bundle createArgs(String treeViewNodeID) {
        Bundle args = new Bundle();
        args.putString("SelectedDirectoryNodeIdentififer", treeViewNodeID);
        return args;
    }

    /**
     * Arguments for the legacy path. The folder node itself is read by fetchLegacyLists and
     * buildListModel. The flag is passed to addFolderNodes when the node is a root folder.
     */
    public static Bundle createLegacyArgs(PLList parentNode, boolean hideSystemList) {
        Bundle args = new Bundle();
        args.putSerializable("SelectedLegacyDirectoryNode", parentNode);
        args.putBoolean("HideSystemList", hideSystemList);
        return args;
    }

    /**
     * Static, so it keeps no reference to the fragment. It only forwards the finished command to
     * the fragment it is handed in didFinish.
     */
    private static final class ListDataCallback extends TypedCommandDelegate<GetPatientListData.Request, GetPatientListData.Response, PatientListFolderFragment> {

        @Override
        public void didFinish(PatientListFolderFragment o, Command<GetPatientListData.Request, GetPatientListData.Response> command) {
            o.onListDataReceived(command);
        }
    }

    public interface OnListSelectedListener {
        void onListSelected(PLList plList);
    }

    private PLPatientListModel listModel;
    private String directoryNodeId;
    private PLList listNode;
    private PatientListActions parentHost;
    private OnListSelectedListener listSelectedListener;
    private boolean hideSystemList = false;

    private TextView emptyView;
    private RecyclerView recyclerView;

    /**
     * Only on a device where RoverCheck.isRover() holds and the SDK is below Lollipop (API 21) is
     * a type hidden, namely brain lists. Elsewhere the set is empty and removeHiddenNodes returns
     * early.
     */
    private Set<PLNodeType> getHiddenNodeTypes() {
        Set<PLNodeType> types = new HashSet<>();

        if (RoverCheck.isRover() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            types.add(PLNodeType.PLNodeBrainList);
        }

        return types;
    }

    private void fetchLegacyLists() {
        //Setup the GetPatientLists.Request
        String listId;
        // Example: parent "F1" and list "L7" give "F1^L7". A node with an empty or null parent ID
        // sends its plain list ID.
        if (!TextUtils.isEmpty(listNode.getParentID())) {
            // A list inside a folder is requested as "parentId^listId"
            listId = String.format("%s^%s", listNode.getParentID(), listNode.getListID());
        } else {
            listId = listNode.getListID();
        }
        // didLegacyFinish later reads the list types back from this request to build the model.
        GetPatientLists.Request request = new GetPatientLists.Request(getEpicContext(), listId, "1");

        //Setup the command
        Command<GetPatientLists.Request, GetPatientLists.Response> command = new FacadeCommand<GetPatientLists.Request, GetPatientLists.Response>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager.GetPatientLists", request, GetPatientLists.Response.class);

        //Run it (handle the result somewhere else)
        command.beginExecuteWithEvents(this);
    }

    /**
     * Builds a read-only model titled with the legacy node's name. The model's list ID is the
     * node's parent ID, not the node's own ID. For a root folder, the folder nodes are added first
     * so they come before the converted lists. The result then replaces listModel and is shown.
     */
    private void buildListModel(ArrayList<PatientList> legacyLists, String listTypes) {
        PLPatientListModel plPatientListModel = new PLPatientListModel(listTypes);
        plPatientListModel.setItemTitle(listNode.getListName());
        plPatientListModel.setReadOnly(true);
        plPatientListModel.setListId(listNode.getParentID());
        plPatientListModel.setNodeType(listNode.getNodeType());

        //Take the list of PatientLists and convert them into PLLists
        ArrayList<PLList> plLists = new ArrayList<>();

        if (plPatientListModel.getNodeType() == PLNodeType.PLNodeRootFolder) {
            plPatientListModel.addFolderNodes(getContext(), plLists, hideSystemList);
        }

        plLists.addAll(plPatientListModel.convertLists(legacyLists));

        //Update the list model
        plPatientListModel.setLists(plLists.toArray(new PLList[plLists.size()]));
        listModel = plPatientListModel;

        showLists();
    }

    /**
     * Throws if no model is loaded, so callers must set listModel first. A new adapter is created
     * for the current model on every non-empty show.
     */
    private void updateAdapter() {
        if (listModel == null) {
            throw new IllegalStateException("Patient list folder node is not loaded");
        }
        // An empty folder hides the recycler and shows the empty-folder text instead.
        if (listModel.getLists().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(StringIds.emptyFolder);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter reads the model directly, so a new adapter is built for each model that
            // is shown.
            recyclerView.setAdapter(new PatientListFolderAdapter(listModel, this));
        }
    }

    private void showLists() {
        updateAdapter();
        showContent();
        // parentHost is only set in onAttach, so this must run while the fragment is attached.
        parentHost.refreshContent();
    }

    private void removeHiddenNodes() {
        // Null or empty models are skipped. When no type is hidden, the model's lists are left
        // untouched.
        if (listModel != null && listModel.getLists() != null && !listModel.getLists().isEmpty()) {
            Set<PLNodeType> hiddenNodeTypes = getHiddenNodeTypes();
            if (hiddenNodeTypes.isEmpty()) {
                return;
            }

            ArrayList<PLList> plLists = new ArrayList<>();
            for (PLList list : listModel.getLists()) {
                if (!hiddenNodeTypes.contains(list.getNodeType())) {
                    plLists.add(list);
                }
            }

            // Replaces the model's lists in place, so the later showLists call sees only the
            // filtered lists.
            listModel.setLists(plLists.toArray(new PLList[plLists.size()]));
        }
    }

    public void fetchLists() {
        showProgressBar();
        Connection connection = getEpicConnection();

        Command<GetPatientListData.Request, GetPatientListData.Response> command = new Command<>();
        command.setName("Epic.Mobile.PatientManager.GetPatientListData");

        GetPatientListData.Request request = new GetPatientListData.Request(directoryNodeId, 0);
        command.setRequest(request);
        command.setResponseClass(GetPatientListData.Response.class);
        command.setConnection(connection);
        command.addOption(CommandOption.SuppressConnectionErrors);

        // Returns at once. ListDataCallback hands the finished command to onListDataReceived.
        command.beginExecute(this, new ListDataCallback());
    }

    public void refreshLists() {
        showProgressBar();
        // The parent's search is cleared before every refresh, on both paths.
        parentHost.clearSearch();
        // Servers with this capability get the newer GetPatientListData request. Others get the
        // legacy facade command, which relies on the listNode passed through createLegacyArgs.
        if (getEpicConnection().hasCapability(HaikuCapability.E4C_PATIENTLIST_CAPABILITY)) {
            fetchLists();
        } else {
            fetchLegacyLists();
        }
    }

    public void onListDataReceived(Command<GetPatientListData.Request, GetPatientListData.Response> command) {
        // An error takes precedence over any response. A null response with no error changes
        // nothing.
        if (command.getError() != null) {
            showError(command.getError());
        } else if (command.getResponse() != null) {
            // The request's list ID is the directory node ID that fetchLists sent.
            listModel = new PLPatientListModel(command.getResponse(), command.getRequest().getListID());
            // Filtering runs before showLists, so hidden node types never reach the adapter.
            removeHiddenNodes();
            showLists();
        }
    }

    /**
     * beginExecuteWithEvents in fetchLegacyLists delivers the finished command here, matched by
     * this command name.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager.GetPatientLists")
    public void didLegacyFinish(FacadeCommand<GetPatientLists.Request, GetPatientLists.Response> command) {
        if (command.getError() != null) {
            showError(command.getError());
        } else {
            GetPatientLists.Response response = command.getResponse();

            //Hacky conversion of request to listTypes
            String listTypes = command.getRequest().getListTypes();
            buildListModel(response.getPatientLists(), listTypes);
        }
    }

    @Override
    public void onListClicked(PLList plList) {
        listSelectedListener.onListSelected(plList);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both callbacks must come from the parent fragment, not the activity. A parent lacking
        // either one fails here, before any click or refresh could use the callback.
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof OnListSelectedListener) {
                listSelectedListener = (OnListSelectedListener) parent;
            }
            if (parent instanceof PatientListActions) {
                parentHost = (PatientListActions) parent;
            }
        }
        if (listSelectedListener == null || parentHost == null) {
            throw new IllegalStateException(String.format("The parent of %s must implement %s and %s.",
                getClass().getName(),
                OnListSelectedListener.class.getName(),
                PatientListActions.class.getName()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A key missing from the arguments leaves directoryNodeId or listNode null and
        // hideSystemList false.
        directoryNodeId = args.getString("SelectedDirectoryNodeIdentififer");
        listNode = (PLList) args.getSerializable("SelectedLegacyDirectoryNode");
        hideSystemList = args.getBoolean("HideSystemList");

        // A restored model lets onResume show the lists at once instead of fetching them again.
        // The saved node ID replaces the one from the arguments.
        if (savedInstanceState != null) {
            listModel = (PLPatientListModel) savedInstanceState.getSerializable("SelectedDirectoryNode");
            directoryNodeId = savedInstanceState.getString("SelectedDirectoryNodeIdentififer");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.patientListFolder, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.patientListFolderFragment, container, false);
        setContentView(view);
        emptyView = (TextView) view.findViewById(ViewIds.emptyText);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.folderRecycler);
        HaikuDividerDecoration dividerDecoration = new HaikuDividerDecoration(getActivity());
        // A divider is drawn below the last row as well.
        dividerDecoration.setDrawLastDivider(true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setHasFixedSize(false);
        PredictiveLinearLayoutManager2 llm = new PredictiveLinearLayoutManager2(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listSelectedListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The parent's search is cleared whenever this fragment pauses, as it is before each
        // refresh.
        parentHost.clearSearch();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        refreshLists();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads until the connection is authenticated. With no model yet, a full refresh
        // runs. Otherwise the restored or earlier model is shown again without a fetch.
        if (Connection.isAuthenticated(getEpicConnection())) {
            if (listModel == null) {
                onRefresh();
            } else {
                showLists();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The model is stored by serialization, so PLPatientListModel and the lists it holds must
        // stay Serializable.
        outState.putSerializable("SelectedDirectoryNode", listModel);
        outState.putString("SelectedDirectoryNodeIdentififer", directoryNodeId);
    }


    @Override
    protected boolean getSupportsRefresh() {
        // Tells the base class that refresh is supported. onRefresh above then re-fetches the
        // lists through refreshLists.
        return true;
    }

    /**
     * A LinearLayoutManager that reports support for predictive item animations, for use with the
     * DefaultItemAnimator set in onCreateView.
     */
    private static class PredictiveLinearLayoutManager2 extends LinearLayoutManager {
        public PredictiveLinearLayoutManager2(Context context) {
            super(context);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return true;
        }
    }
}
