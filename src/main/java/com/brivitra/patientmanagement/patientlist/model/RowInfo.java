package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.util.NullSafe;

import java.io.Serializable;

/**
 * Class representing a row entry with an ID, a name and details.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.RowInfo")
public final class RowInfo implements Serializable {
    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////
    private String _details;
    private String _name;
    private String _rowID;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////
    /**
     * Determines equality of RowInfo objects.
     *
     * @return `true` if the objects are equal, `false` otherwise.
     */
    @Override
    public boolean equals(Object object) {
        // Row ID, name and details all take part. Two null values of a field count as equal.
        if (object == null)
            return false;

        // Objects of any other class are never equal to a row.
        if (object.getClass() != RowInfo.class)
            return false;

        RowInfo rowInfo = (RowInfo) object;

        // A row equals another only when all three fields match exactly, with case counted.
        if (NullSafe.areEqual(getRowID(), rowInfo.getRowID()) == false)
            return false;

        if (NullSafe.areEqual(getName(), rowInfo.getName()) == false)
            return false;

        if (NullSafe.areEqual(getDetails(), rowInfo.getDetails()) == false)
            return false;

        return true;
    }

    /**
     * Computes a hash code consistent with equals.
     *
     * @return The hash code of the row.
     */
    @Override
    public int hashCode() {
        int result = _rowID == null ? 0 : _rowID.hashCode();
        result = 31 * result + (_name == null ? 0 : _name.hashCode());
        result = 31 * result + (_details == null ? 0 : _details.hashCode());
        return result;
    }

    /**
     * Get the Row detail information.
     *
     * @return The details as string.
     */
    public String getDetails() {
        return _details;
    }

    /**
     * Get the name of the row.
     *
     * @return The name as a string.
     */
    public String getName() {
        return _name;
    }

    /**
     * Return the identifier of the row.
     *
     * @return The identifier as a string.
     */
    public String getRowID() {
        return _rowID;
    }

    /**
     * Sets the details of the row.
     *
     * @param details The details as a string.
     */
    public void setDetails(String details) {
        _details = details;
    }

    /**
     * Sets the row display name.
     *
     * @param name The name as a string.
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Sets the row identifier.
     *
     * @param rowID The identifier as a string.
     */
    public void setRowID(String rowID) {
        _rowID = rowID;
    }
}
