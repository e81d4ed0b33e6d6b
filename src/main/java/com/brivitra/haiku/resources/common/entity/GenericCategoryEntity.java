/*
 * A category entry whose identity rests on Value alone: equals and hashCode both ignore Title and
 * Abbreviation, so two entries with the same Value match in sets and maps.
 */
package com.brivitra.haiku.resources.common.entity;

import com.brivitra.switchboard.Entity;

public final class GenericCategoryEntity extends Entity {

    public String Value;
    public String Title;
    public String Abbreviation;

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (getClass() != other.getClass()) {
            return false;
        }

        // Null-aware comparison of Value: both null counts as equal, while one null and one
        // non-null do not.
        final GenericCategoryEntity otherCategory = (GenericCategoryEntity) other;
        boolean isEqual = true;

        if (Value != null) {
            isEqual = Value.equals(otherCategory.Value);
        } else if (otherCategory.Value != null) {
            isEqual = false;
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Kept in step with equals, so a null Value hashes to 0.
        hash = (Value != null ? Value.hashCode() : 0);
        return hash;
    }
}
