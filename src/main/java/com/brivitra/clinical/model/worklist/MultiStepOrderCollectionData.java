/*
 * Mutable record of a collection Date plus specimen source and type strings, tagged with the
 * transport name TLMSOrderCollectionData. OrderCollectionData holds the same fields under the same
 * name and is Serializable.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.util.Date;

@TransportService(transportName = "TLMSOrderCollectionData")
public class MultiStepOrderCollectionData {

    /**
     * The Date is kept by reference both ways, so mutating the object a getter returned, or one a
     * setter received, also changes this record.
     */
    private Date _collectionInstant;
    private String _specimenSource;
    private String _specimenType;

    public Date getCollectionInstant() {
        return _collectionInstant;
    }

    public String getSpecimenSource() {
        return _specimenSource;
    }

    public String getSpecimenType() {
        return _specimenType;
    }

    public void setCollectionInstant(Date collectionInstant) {
        _collectionInstant = collectionInstant;
    }

    public void setSpecimenSource(String specimenSource) {
        _specimenSource = specimenSource;
    }

    public void setSpecimenType(String specimenType) {
        _specimenType = specimenType;
    }
}
