/*
 * Serializable allergy record that holds a comment, a date, error text, a name, a reaction, a
 * type, a severity category and two flags, each behind a plain getter and setter. The RecordClass
 * annotation from the serialization package tags the class with a record name. toString combines
 * the name, the high-severity flag and the severity's value into one label.
 */
package com.brivitra.haiku.android.clinicalreview.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.Allergy")
public class Allergy implements Serializable {
    private String _comment;
    private String _date;
    private String _error;

    private boolean _isHighSeverity;
    private String _name;
    private String _reaction;
    private CategoryValue _severity;
    /**
     * Boxed, so it stays null until setShouldHighlightInHeader is called, whereas the primitive
     * _isHighSeverity starts as false.
     */
    private Boolean _shouldHighlightInHeader;

    private String _type;

    public String getComment() {
        return _comment;
    }

    public String getDate() {
        return _date;
    }

    public String getError() {
        return _error;
    }

    public String getName() {
        return _name;
    }

    public String getReaction() {
        return _reaction;
    }

    public CategoryValue getSeverity() {
        return _severity;
    }

    public String getType() {
        return _type;
    }

    public boolean isHighSeverity() {
        return _isHighSeverity;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public void setDate(String date) {
        _date = date;
    }

    public void setError(String error) {
        _error = error;
    }

    public void setIsHighSeverity(boolean highSeverity) {
        _isHighSeverity = highSeverity;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setReaction(String reaction) {
        _reaction = reaction;
    }

    public void setSeverity(CategoryValue severity) {
        _severity = severity;
    }

    /**
     * The primitive parameter is autoboxed, so this setter never stores null, and a null from the
     * getter means the setter was never called.
     */
    public void setShouldHighlightInHeader(boolean visible) {
        _shouldHighlightInHeader = visible;
    }

    public void setType(String type) {
        _type = type;
    }

    public Boolean shouldHighlightInHeader() {
        return _shouldHighlightInHeader;
    }

    @Override
    public String toString() {
        // Calls getValue on the severity, so a severity must be set before this runs. For example,
        // name "Peanut", high severity and a severity value of "High" give "Peanut (SEVERE High)".
        // A null name prints as "null".
        return _name + " (" + (isHighSeverity() ? "SEVERE " : "") + getSeverity().getValue() + ")";
    }
}
