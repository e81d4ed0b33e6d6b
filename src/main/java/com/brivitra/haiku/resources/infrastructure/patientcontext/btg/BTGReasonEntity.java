/*
 * Compares reasons by the contents of all four fields, so two separately built reasons with equal
 * text and the same requirement are equal. hashCode combines the same four fields.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import com.brivitra.switchboard.Entity;

/**
 * A break the glass reason.
 */
public final class BTGReasonEntity extends Entity
{
    public String Name;

    public String Description;

    public String Value;

    public BTGRequirement ExplanationRequirement;

    @Override
    public boolean equals(final Object o)
    {
        if(this == o)
            return true;

        // The exact class is compared, so only BTGReasonEntity instances can be equal.
        if (o == null || BTGReasonEntity.class != o.getClass())
            return false;

        final BTGReasonEntity that = (BTGReasonEntity)o;

        // Each string field matches when both are null or both are equal by equals.
        if(this.Name == null ? that.Name != null : !this.Name.equals(that.Name))
            return false;

        if(this.Description == null ? that.Description != null : !this.Description.equals(that.Description))
            return false;

        if(this.Value == null ? that.Value != null : !this.Value.equals(that.Value))
            return false;


        // Enum constants are compared by identity, and two nulls also match.
        return this.ExplanationRequirement == that.ExplanationRequirement;
    }

    @Override
    public int hashCode()
    {
        // Null fields contribute 0 and the others are folded in with the multiplier 31. This keeps
        // hashCode in step with equals, which treats two nulls as equal.
        int result = Name != null ? Name.hashCode() : 0;
        result = 31 * result + (Description != null ? Description.hashCode() : 0);
        result = 31 * result + (Value != null ? Value.hashCode() : 0);
        return 31 * result + (ExplanationRequirement != null ? ExplanationRequirement.hashCode() : 0);
    }
}
