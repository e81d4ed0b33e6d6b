/*
 * Shared object bound to the department context that maps list IDs to patient list models.
 * Activities use it to pass a node to each other by ID instead of through intent extras.
 */
package com.brivitra.patientmanagement.editpatientlist;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

import java.util.HashMap;
import java.util.Map;

public class PatientListEditContext extends SharedObject {
    public static final String BUNDLE_KEY_PATIENT_LIST_NODE_IDENTIFIER = "PatientListNodeIdentifier";
    private Map<String, PLPatientListModel> _map = new HashMap<>();

    @Override
    public ContextType getBoundContextType() {
        return ContextType.DEPARTMENT;
    }

    public PLPatientListModel getNode(String nodeId) {
        return _map.get(nodeId);
    }

    public PLPatientListModel removeNode (String nodeId) {
        return _map.remove(nodeId);
    }

    /**
     * Keyed by getListId, so storing a node replaces any earlier node that has the same ID.
     */
    public void setNode (PLPatientListModel node) {
        _map.put(node.getListId(), node);
    }
}
