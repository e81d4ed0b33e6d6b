/*
 * Serializable, final pair of a container ID and its description, annotated as a record class
 * under a dotted record name. SpecimenScan.matchesSpecimenContainer compares scans against the
 * container ID held here.
 */
package com.brivitra.clinical.model.worklist;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.WorkList.SpecimenContainer")
public final class SpecimenContainer implements Serializable {
    private String _containerID;
    private String _containerDescription;

    /**
     * Leaves both fields null; they can then be filled through the setters.
     */
    public SpecimenContainer() {
    }

    /**
     * Stores both values exactly as given, null included.
     */
    public SpecimenContainer(String containerID, String containerDescription) {
        _containerID = containerID;
        _containerDescription = containerDescription;
    }

    public String getContainerID() {
        return _containerID;
    }

    public void setContainerID(String containerID) {
        _containerID = containerID;
    }

    public String getContainerDescription() {
        return _containerDescription;
    }

    public void setContainerDescription(String containerDescription) {
        _containerDescription = containerDescription;
    }
}
