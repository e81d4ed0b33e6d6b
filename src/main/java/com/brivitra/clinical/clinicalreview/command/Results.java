/*
 * Holds one column of a results table: its title and date texts, one value cell per row and the
 * column's specimens. LegacyResultTableResponseTransformer fills the texts from the column's first
 * row, one cell from each later row and at most one specimen. Getters and setters are paired under
 * shared transport names, and the cell array is sent as Components.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.ResultsTable.Results")
public class Results implements Serializable {
    private String _alternativeTitle;
    private String _dateLabel;
    private String _dateToolTip;
    private String _dateToolTipDescription;
    private String _resultTitleSmartDate;
    private ResultValueCell[] _resultValueCells;
    private Specimen[] _specimens;

    @RecordProperty(transportName = "AlternativeTitle")
    public String getAlternativeTitle() {
        return _alternativeTitle;
    }

    @RecordProperty(transportName = "DateLabel")
    public String getDateLabel() {
        return _dateLabel;
    }

    @RecordProperty(transportName = "DateToolTip")
    public String getDateToolTip() {
        return _dateToolTip;
    }

    @RecordProperty(transportName = "DateToolTipDescription")
    public String getDateToolTipDescription() {
        return _dateToolTipDescription;
    }

    @RecordProperty(transportName = "ResultTitleSmartDate")
    public String getResultTitleSmartDate() {
        return _resultTitleSmartDate;
    }

    @RecordProperty(local = true)
    public ResultValueCell getResultValueCell(int index) {
        // The index must fall within the cell array, which must already be set.
        return _resultValueCells[index];
    }

    /**
     * The Components transport name carries the value cells, not ResultComponent records; each
     * cell reaches its row component through getResultComponent.
     */
    @RecordProperty(transportName = "Components")
    public ResultValueCell[] getResultValueCells() {
        return _resultValueCells;
    }

    @RecordProperty(transportName = "Specimens")
    public Specimen[] getSpecimens() {
        return _specimens;
    }

    @RecordProperty(local = true)
    public boolean hasSpecimens() {
        // False both when specimens were never set and when the array is empty, so callers need no
        // null check.
        return _specimens != null && _specimens.length > 0;
    }

    @RecordProperty(transportName = "AlternativeTitle")
    public void setAlternativeTitle(String alternativeTitle) {
        _alternativeTitle = alternativeTitle;
    }

    @RecordProperty(transportName = "DateLabel")
    public void setDateLabel(String dateLabel) {
        _dateLabel = dateLabel;
    }

    @RecordProperty(transportName = "DateToolTip")
    public void setDateToolTip(String dateToolTip) {
        _dateToolTip = dateToolTip;
    }

    @RecordProperty(transportName = "DateToolTipDescription")
    public void setDateToolTipDescription(String dateToolTipDescription) {
        _dateToolTipDescription = dateToolTipDescription;
    }

    @RecordProperty(transportName = "ResultTitleSmartDate")
    public void setResultTitleSmartDate(String resultTitleSmartDate) {
        _resultTitleSmartDate = resultTitleSmartDate;
    }

    @RecordProperty(transportName = "Components")
    public void setResultValueCells(ResultValueCell[] resultValueCells) {
        _resultValueCells = resultValueCells;
    }

    @RecordProperty(transportName = "Specimens")
    public void setSpecimens(Specimen[] specimens) {
        _specimens = specimens;
    }
}
