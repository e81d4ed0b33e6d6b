/*
 * Base node of the patient list tree, holding shared state and the factory that picks the subclass
 * per node type. Folder types, None and Root become PatientListFolderNode; user and system lists
 * become PatientListListNode, and getSuperType groups them the same way. The load, cancel, isEmpty
 * and clear methods here are defaults that subclasses override. initializeStrings must run before
 * a root folder loads, since the top-level folder titles are copied from the static title fields.
 */
package com.brivitra.haiku.android.patientlist;

import android.content.Context;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.ICancellable;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;

public class PatientListNode implements Comparable<PatientListNode>, ICancellable {

	//Identifier Strings
	public static final String PLEOHTopLevelIdentifier = "EOH_TOP";
	/**
	 * Folder identifiers are given to the root's fixed folders; PLSystemListPrefix is prepended to
	 * system list IDs when their patients load.
	 */
	public static final String PLRootFolderIdentifier = "256";
	public static final String PLMyListFolderIdentifier = "257";
	public static final String PLSharedListFolderIdentifier = "258";
	public static final String PLSystemListFolderIdentifier = "260";
	public static final String PLSystemListFolderPrefix = "ERS";
	public static final String PLSystemListPrefix = "PAC";
	//Semantic Titles
	public static String PLMyListsTitle;
	public static String PLSharedListsTitle;
	public static String PLSystemListsTitle;

	//Types & Super Types
	public enum PLNodeType {
		PLNodeNone,
		PLNodeRoot,
		PLNodeUserListFolder,
		PLNodeUserList,
		PLNodeSystemGroupFolder,
		PLNodeSystemListFolder,
		PLNodeSystemList
	}
	public enum PLNodeSuperType {
		PLNodeFolder,
		PLNodeList
	}

	//Defaults & Properties
	public boolean isNew = true;
	public boolean isFailed = false;
	public int accessLevel;

	public String source = null;
	public String identifier = null;
	public String title = null;
	public PLNodeType nodeType = PLNodeType.PLNodeNone;
	public IGenericDataLoadCallback callback = null;

	public PatientListNode(){
		isNew = true;
	}

	/**
	 * Only the root node receives the hideSystemList flag; every other type is built by the
	 * one-argument factory and ignores it.
	 */
	public static PatientListNode newPatientListNode(PLNodeType type, boolean hideSystemList){
        PatientListNode node;
		if (type == PLNodeType.PLNodeRoot){
			node = new PatientListFolderNode(hideSystemList);
            node.nodeType = type;
        }else{
			node = PatientListNode.newPatientListNode(type);
		}
		return node;
	}

	public static PatientListNode newPatientListNode(PLNodeType type){
		PatientListNode returnNode;
		switch (type){
			case PLNodeUserListFolder:
			case PLNodeSystemGroupFolder:
			case PLNodeSystemListFolder:
				returnNode = new PatientListFolderNode();
				break;
			case PLNodeUserList:
			case PLNodeSystemList:
				returnNode = new PatientListListNode();
				break;
			case PLNodeNone:
			case PLNodeRoot:
			default:
				returnNode = new PatientListFolderNode();
				break;
		}
		// nodeType is assigned after construction, so constructors cannot depend on it.
		returnNode.nodeType = type;
		return returnNode;
	}

	//Super Type
	public PLNodeSuperType getSuperType(){
		PLNodeSuperType type;
		switch (nodeType){
			case PLNodeUserListFolder:
			case PLNodeSystemGroupFolder:
			case PLNodeSystemListFolder:
				type = PLNodeSuperType.PLNodeFolder;
				break;
			case PLNodeUserList:
			case PLNodeSystemList:
				type = PLNodeSuperType.PLNodeList;
				break;
			case PLNodeNone:
			case PLNodeRoot:
			default:
				type = PLNodeSuperType.PLNodeFolder;
				break;
		}
		return type;
	}

	//Load Stub Methods
	public void beginDataLoad(IGenericDataLoadCallback callback){
		// Default load reports failure with a null error for nodes that cannot load.
		callback.dataLoadFailed(null);
	}

	//Comparable

	@Override public int compareTo(PatientListNode another) {
		// Orders nodes by title, ignoring case, e.g. "abc" before "Bcd".
		return title.compareToIgnoreCase(another.title);
	}

	public String toString(){
		return title;
	}

	//ICancellable

	@Override
	public void cancel(boolean quiet) {
	}

	//One-stop accessories

	public boolean isEmpty(){
		// A base node has no content, so it always reports empty.
		return true;
	}

	//Resets
	public void clear(){
		// Marks the node as unloaded so its next view triggers a fresh load.
		isNew = true;
	}

	// Other
    public static void initializeStrings(Context context){
		// Reads the localized titles once from resources into the static fields shared by all
		// nodes.
		PLMyListsTitle = context.getString(R.string.my_patient_lists);
		PLSharedListsTitle = context.getString(R.string.shared_patient_lists);
		PLSystemListsTitle = context.getString(R.string.system_lists);
    }
}
