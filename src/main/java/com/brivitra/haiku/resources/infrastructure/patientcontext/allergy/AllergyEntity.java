/*
 * Holds one allergy in the form handed to callers, filled field by field from an Allergy by
 * AllergyListMapper.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

public final class AllergyEntity extends Entity
{
    public String Comment;

    public String Date;

    public String Error;

    public boolean IsHighSeverity;

    public String Name;

    public String Reaction;

    /**
     * Stays null when the source record had no severity.
     */
    public GenericCategoryEntity Severity;

    /**
     * This is a primitive, so it is false when the response value was null.
     */
    public boolean ShouldHighlightInHeader;

    public String Type;
}
