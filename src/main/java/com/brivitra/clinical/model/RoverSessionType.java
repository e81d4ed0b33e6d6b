package com.brivitra.clinical.model;

import java.util.Arrays;
import java.util.List;

public enum RoverSessionType
{
    MAR,
    Feedings,
    Blood,
    Flowsheets,
    Worklist,
    DataValidate,
    CarePlan,
    ToDoList,
    Immunizations;

    /**
     * MAR-type sessions are MAR plus the three single-admin types. isSingleAdminType covers this
     * list minus MAR.
     */
    public static List<RoverSessionType> allMARTypeSessions = Arrays.asList(MAR, Blood, Feedings, Immunizations);

    /**
     * Returns yes if this is one of the session types that Rover handles as a regular MAR
     * @return yes if this is a MAR type session
     */
    public boolean isMARTypeSession()
    {
        return allMARTypeSessions.contains(this);
    }

    /**
     * If this is a feedings, blood or immunization "single administration" session type this returns yes
     * @return yes if this is one of these session types
     */
    public boolean isSingleAdminType()
    {
        switch (this)
        {
            case Feedings:
            case Blood:
            case Immunizations:
                return true;
            default:
                return false;
        }
    }
}
