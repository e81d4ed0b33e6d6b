/*
 * Loads a folder's child nodes from the server with one "GetPatientLists" request and reports the
 * outcome through the stored load callback. beginDataLoad keeps the callback, builds the request
 * and holds the open connection in currentConnection until it finishes or is cancelled. On
 * success, finishRefreshFolders swaps in a new items list: for the root node, fixed My, Shared and
 * (unless hidden) System folder entries come first, followed by the server's lists. isNew and
 * isFailed are updated on every completion, so callers can tell a loaded folder from an untried or
 * failed one.
 */
package com.brivitra.haiku.android.patientlist;

import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.infrastructure.User;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.PatientListResult;

import java.util.ArrayList;

public class PatientListFolderNode extends PatientListNode{

    //State
    public ArrayList<PatientListNode> items = null;
    /**
     * Set only through the one-argument constructor (false otherwise) and read only when building
     * the root's top-level folders.
     */
    private boolean hideSystemList;
    /**
     * Non-null while a request is in flight; cleared on completion or cancel so cancel never acts
     * on a finished connection.
     */
    private ICConnection currentConnection;

    public PatientListFolderNode(){
        super();
    }

    public PatientListFolderNode(boolean hideSystemList){
        this.hideSystemList = hideSystemList;
    }

    @Override
    public void beginDataLoad(IGenericDataLoadCallback callback){
        // The callback must be stored before the request starts, because the completion handler
        // reads it.
        this.callback = callback;
        beginRefreshFolders();
    }

    private void beginRefreshFolders(){
        //Create the connection completed scope
        IICConnectionCallback conCallback = new IICConnectionCallback() {
            @Override public void requestWillBegin(ICConnection con){}
            @Override public void requestFinished(ICConnection con, Object returnValue, ICError theError) {
                // Cleared whatever the outcome, so the node no longer counts as unloaded even
                // after a failure.
                isNew = false;
                if (theError != null){
                    isFailed = true;
                    callback.dataLoadFailed(theError);
                }else{
                    isFailed = false;
                    // The cast relies on the result class PatientListResult given to the
                    // SecureRequest below.
                    finishRefreshFolders((PatientListResult)returnValue);
                }
                currentConnection = null;
            }
        };
        //Create & Begin the folder request
        SecureRequest foldersRequest = new SecureRequest(conCallback,
                "urn:epicsystems-com:EpicOnHand.2010-01.Services.PatientManager", "GetPatientLists", PatientListResult.class,
                new ICParam("ExtDeptID", ICParam.ICType.ICT_String),
                new ICParam("ListTypes", ICParam.ICType.ICT_String),
                new ICParam("SkipChildren", ICParam.ICType.ICT_Int));
        // For example source "X" and identifier "257" give "X^257"; the top-level folders set
        // source to "" and so send just their identifier.
        String listTypes;
        if (source.length() > 0) {
            listTypes = String.format("%s^%s", source, identifier);
        }else{
            listTypes = identifier;
        }
        // Arguments follow the parameter order above: department, list types, then "1" for
        // SkipChildren.
        ICConnection con = foldersRequest.connectionWithUserData(null, User.getCurrentUser().departmentID, listTypes, "1");
        con.begin();
        currentConnection = con;
    }

    /**
     * Builds a fresh list and assigns it at the end, so items is never seen half-filled.
     */
    private void finishRefreshFolders(PatientListResult result){
        ArrayList<PatientListNode> listItems = new ArrayList<>();

        // Only the root gets the fixed top-level folders, placed ahead of the server-returned
        // lists.
        if (nodeType == PLNodeType.PLNodeRoot){
            addTopLevelFolders(listItems);
        }

        listItems.addAll(result.lists);

        items = listItems;
        callback.dataLoadSucceeded();
    }

    /**
     * Adds My lists, then Shared lists, then System lists; each has empty source so its own load
     * requests only its identifier.
     */
    private void addTopLevelFolders(ArrayList<PatientListNode> listItems){
        PatientListNode node = PatientListNode.newPatientListNode(PLNodeType.PLNodeUserListFolder);
        node.source = "";
        node.identifier = PLMyListFolderIdentifier;
        node.title = PLMyListsTitle;
        listItems.add(node);

        node = PatientListNode.newPatientListNode(PLNodeType.PLNodeUserListFolder);
        node.source = "";
        node.identifier = PLSharedListFolderIdentifier;
        node.title = PLSharedListsTitle;
        listItems.add(node);
        //The system lists folder is only added when not hidden
        if (!hideSystemList) {
            node = PatientListNode.newPatientListNode(PLNodeType.PLNodeSystemGroupFolder);
            node.source = "";
            node.identifier = PLSystemListFolderIdentifier;
            node.title = PLSystemListsTitle;
            listItems.add(node);
        }
    }

    @Override
    public void cancel(boolean quiet) {
        // Base cancel runs first, then the open request is cancelled and forgotten so a second
        // cancel does nothing.
        super.cancel(quiet);
        if (currentConnection != null) {
            currentConnection.cancel(quiet);
            currentConnection = null;
        }
    }

    public boolean isEmpty(){
        // True both before any successful load (items null) and when the folder has no children.
        return items == null || items.size() == 0;
    }

    public void clear(){
        // Empties the existing list in place rather than dropping it; super.clear then sets isNew
        // so the folder is reloaded.
        if (items != null) {
            items.clear();
        }
        super.clear();
    }
}
