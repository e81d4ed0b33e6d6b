/*
 * A serializable record for a quick list button. It pairs a caption with a Diagnosis, that
 * diagnosis's category id and title, a body location id and the modifiers chosen for the button.
 * All fields are set and read without checks.
 */
package com.brivitra.model.clinical.diagnosis;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/** Represents a quick list button which has a diagnosis and some optional modifiers associated with it. */
@RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.VisitDiagnoses.DiagnosisButton")
public final class DxQuickListButton implements Serializable {

    private String _bodyLocationID;
    private String _caption;
    private String _categoryID;
    private String _categoryTitle;
    /**
     * Null until setDiagnosis is called; nothing here supplies a default.
     */
    private Diagnosis _diagnosis;
    private Modifier[] _selectedModifiers;

    //region Getters and Setters

    public String getBodyLocationID() {
        return _bodyLocationID;
    }

    public String getCaption() {
        return _caption;
    }

    public String getCategoryID() {
        return _categoryID;
    }

    public String getCategoryTitle() {
        return _categoryTitle;
    }

    public Diagnosis getDiagnosis() {
        return _diagnosis;
    }

    /**
     * Returns the same array reference that setSelectedModifiers stored, so changes a caller makes
     * to its elements change this button's modifiers.
     */
    public Modifier[] getSelectedModifiers() {
        return _selectedModifiers;
    }

    public void setBodyLocationID(String bodyLocationID) {
        this._bodyLocationID = bodyLocationID;
    }

    public void setCaption(String caption) {
        this._caption = caption;
    }

    public void setCategoryID(String categoryID) {
        this._categoryID = categoryID;
    }

    public void setCategoryTitle(String categoryTitle) {
        this._categoryTitle = categoryTitle;
    }

    public void setDiagnosis(Diagnosis diagnosis) {
        this._diagnosis = diagnosis;
    }

    /**
     * Stores the given array reference as is; passing null leaves the button with no modifier
     * array.
     */
    public void setSelectedModifiers(Modifier[] selectedModifiers) {
        this._selectedModifiers = selectedModifiers;
    }

    //endregion

}
