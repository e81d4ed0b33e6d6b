/*
 * Holds one allergy record as received in the allergy list response, and AllergyListMapper copies
 * its fields into an AllergyEntity.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.ClinicalReview.Allergy")
final class Allergy implements Serializable
{
    public String Comment;

    public String Date;

    public String Error;

    public boolean IsHighSeverity;

    public String Name;

    public String Reaction;

    public GenericCategory Severity;

    /**
     * This is a boxed Boolean and may be null, which the mapper turns into false.
     */
    public Boolean ShouldHighlightInHeader;

    public String Type;

}
