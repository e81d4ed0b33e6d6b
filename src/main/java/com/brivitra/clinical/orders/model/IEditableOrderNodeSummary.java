/*
 * Extends the read-only node summary with setters for associated diagnosis names and e-prescribing
 * status.
 */
package com.brivitra.clinical.orders.model;

import java.util.List;

public interface IEditableOrderNodeSummary extends IOrderNodeSummary {
    public void setAssociatedDxNames(List<String> associatedDxNames);
    public void setEPrescribingStatus(int ePrescribingStatus);
}
