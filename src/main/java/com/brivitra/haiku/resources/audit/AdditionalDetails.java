package com.brivitra.haiku.resources.audit;

import com.brivitra.switchboard.Entity;

/**
 * Provides detailed information about an audit item.
 */
public final class AdditionalDetails extends Entity
{
    /** The Name of a property of the audited event. */
    public String name;

    /** The Value of a property of the audited event. */
    public String value;
}
