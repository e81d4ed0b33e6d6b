package com.brivitra.haiku.resources.audit;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

/**
 * An audited item in a stream of items describing user interaction.
 */
public final class AuditEntry extends Entity
{
    /** Entries are distinguished from one another with the ID property, taken from the shared entry counter. */
    public int ID;

    /** A user's identifier. */
    public String userID;

    /** The IDs of the records the user interacted with. */
    public String[] recordIDs;

    /** The internal identifier of the patient. */
    public String patientID;

    /** The DAT of the patient. */
    public String patientDAT;

    /** The instant the item was audited. */
    public Date instant;

    /** Properties describing the audited event. */
    public List<AdditionalDetails> additionalProperties;
}
