/*
 * Serializable record for one row of a results table, with an alternative title, component ID,
 * component title and key, each getter and setter paired under the same transport name.
 * LegacyResultTableResponseTransformer fills the titles from the title column, sets the key to the
 * 1-based row number and leaves the component ID unset.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.ResultsTable.Components")
public class ResultComponent implements Serializable {
    private String _alternativeTitle;
    private String _componentID;
    private String _componentTitle;
    /**
     * The legacy transformer passes the same component instance to the cell of this row in every
     * column.
     */
    private String _key;

    @RecordProperty(transportName = "AlternativeTitle")
    public String getAlternativeTitle() {
        return _alternativeTitle;
    }

    @RecordProperty(transportName = "ComponentID")
    public String getComponentID() {
        return _componentID;
    }

    @RecordProperty(transportName = "ComponentTitle")
    public String getComponentTitle() {
        return _componentTitle;
    }

    @RecordProperty(transportName = "Key")
    public String getKey() {
        return _key;
    }

    @RecordProperty(transportName = "AlternativeTitle")
    public void setAlternativeTitle(String alternativeTitle) {
        _alternativeTitle = alternativeTitle;
    }

    @RecordProperty(transportName = "ComponentID")
    public void setComponentID(String componentID) {
        _componentID = componentID;
    }

    @RecordProperty(transportName = "ComponentTitle")
    public void setComponentTitle(String componentTitle) {
        _componentTitle = componentTitle;
    }

    @RecordProperty(transportName = "Key")
    public void setKey(String key) {
        _key = key;
    }
}
