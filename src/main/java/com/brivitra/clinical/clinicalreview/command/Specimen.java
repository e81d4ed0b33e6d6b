/*
 * Serializable record of a specimen's source and type, each getter and setter paired under one
 * transport name. LegacyResultTableResponseTransformer fills them from fields 5 and 6 of a
 * column's first data row.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.ResultsTable.Specimen")
public class Specimen implements Serializable {
    private String _specimenSource;
    private String _specimenType;

    @RecordProperty(transportName = "SpecimenSource")
    public String getSpecimenSource() {
        return _specimenSource;
    }

    @RecordProperty(transportName = "SpecimenType")
    public String getSpecimenType() {
        return _specimenType;
    }

    @RecordProperty(transportName = "SpecimenSource")
    public void setSpecimenSource(String source) {
        _specimenSource = source;
    }

    @RecordProperty(transportName = "SpecimenType")
    public void setSpecimenType(String type) {
        _specimenType = type;
    }
}
