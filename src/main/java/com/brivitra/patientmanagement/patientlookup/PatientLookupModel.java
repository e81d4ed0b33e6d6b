package com.brivitra.patientmanagement.patientlookup;

import java.util.List;

import com.brivitra.patientmanagement.patientlookup.command.PatientLookupCommand;

/**
 * The model backing a patient lookup.
 */
public interface PatientLookupModel {

    /**
     * Get the patients of the model.
     *
     * @return List of patients.
     */
    List<? extends Patient2> getPatients2();

    /**
     * Returns the query criteria.
     *
     * @return The query string.
     */
    String getQuery();

    /**
     * Returns the command type
     *
     * @return The command type enum
     */
    PatientLookupCommand.SearchCriteria getCommandType();

    /**
     * Returns whether the lookup is enabled. The patient list and warning message are declared
     * independently of this flag.
     */
    boolean isEnabled();

    /**
     * Returns a warning message, if present.
     *
     * @return The warning message.
     */
    String getWarningMessage();
}
