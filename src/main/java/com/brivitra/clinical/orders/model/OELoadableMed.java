/*
 * Read-only view of a medication that order entry can load: its display name, identifiers, and
 * flags for orderability, patient reporting and prior authorization.
 */
package com.brivitra.clinical.orders.model;

public interface OELoadableMed {
    String getDisplayName();

    boolean isHaikuCallInOnly();

    String getDisplayERXID();

    String getMedDefinitionID();

    String getTemplateID();

    String getAlternativeReorderID();

    String getSourceOrderID();

    boolean isOrderable();

    boolean isPatientReported();

    boolean requiresPriorAuthorization();
}
