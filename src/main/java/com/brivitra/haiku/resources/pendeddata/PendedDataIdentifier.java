package com.brivitra.haiku.resources.pendeddata;

import com.brivitra.switchboard.Identifier;

/**
 * Identifies pended resources.
 */
public final class PendedDataIdentifier extends Identifier {
    /**
     * Identifies the department.
     */
    public final String DepartmentID;

    /**
     * Creates a new instance.
     * @param departmentID ID of the department.
     */
    public PendedDataIdentifier(String departmentID) {
        DepartmentID = departmentID;
    }

    /**
     * Gets a copy of this instance.
     * @return A copy of this instance.
     */
    @Override
    public PendedDataIdentifier copy() {
        // The copy holds the same DepartmentID. Java strings are immutable, so the two instances
        // cannot diverge.
        return new PendedDataIdentifier(DepartmentID);
    }

    /**
     * Gets a URI segment that represents this instance.
     * @return A string that represents this instance.
     */
    @Override
    public String getURI() {
        // Every instance returns the same empty segment, whatever its department.
        return "";
    }
}
