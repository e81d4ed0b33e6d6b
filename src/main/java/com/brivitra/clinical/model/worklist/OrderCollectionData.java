/*
 * Serializable record of a collection Date plus specimen source and type strings, tagged with the
 * transport name TLMSOrderCollectionData. MultiStepOrderCollectionData has the same fields and
 * transport name but does not implement Serializable.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

@TransportService(transportName = "TLMSOrderCollectionData")
public class OrderCollectionData implements Serializable {

    /**
     * Stored and returned by reference. Calling setTime on the returned Date changes this record,
     * and the serialized form carries whatever value it holds at that moment.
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
