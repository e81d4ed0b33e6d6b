/*
 * Holds one category entry as a value, with its display title and abbreviation.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.switchboard.Entity;

public final class GenericCategoryEntity extends Entity {
    public String Value;
    public String Title;
    public String Abbreviation;
}
