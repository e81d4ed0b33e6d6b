/*
 * Holds one patient row on the reassign screen. The three strings and the selected flag come from
 * the constructor, and a provider Record can be attached later. Equality, hashing and toString
 * cover the strings and the flag but never the provider.
 */
package com.brivitra.clinical.ipsigninorout.reassign;

import com.brivitra.core.Record;

import java.util.Objects;

public final class ReassignModel {
    private final String patientCsn;
    private final String displayName;
    private final String mrn;
    /**
     * Starts as null because the constructor does not set it, and only setProvider changes it; it
     * takes no part in equals, hashCode or toString.
     */
    private Record provider;
    private boolean selected;

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getMrn() {
        return this.mrn;
    }

    public final Record getProvider() {
        return this.provider;
    }

    public final String getPatientCsn() {
        return this.patientCsn;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setProvider(Record provider) {
        this.provider = provider;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ReassignModel(String patientCsn, String displayName, String mrn, boolean selected) {
        this.patientCsn = patientCsn;
        this.displayName = displayName;
        this.mrn = mrn;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once, without comparing fields.
        if (this != other) {
            if (other instanceof ReassignModel) {
                ReassignModel otherModel = (ReassignModel) other;
                // Objects.equals treats two null strings as equal, so rows with a missing MRN can
                // still match.
                if (Objects.equals(this.patientCsn, otherModel.patientCsn) && Objects.equals(this.displayName, otherModel.displayName) && Objects.equals(this.mrn, otherModel.mrn) && this.selected == otherModel.selected) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String value = this.patientCsn;
        int csnHash = value != null ? value.hashCode() : 0;
        value = this.displayName;
        int nameHash = value != null ? value.hashCode() : 0;
        value = this.mrn;
        int mrnHash = value != null ? value.hashCode() : 0;
        int selectedHash = this.selected ? 1 : 0;

        // Each field is folded in with multiplier 31, and a null string hashes to 0. For example,
        // with all three strings null and selected true the result is ((0*31+0)*31+0)*31+1 = 1.
        return ((csnHash * 31 + nameHash) * 31 + mrnHash) * 31 + selectedHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ReassignModel(patientCsn=");
        sb.append(this.patientCsn);
        sb.append(", displayName=");
        sb.append(this.displayName);
        sb.append(", mrn=");
        sb.append(this.mrn);
        sb.append(", selected=");
        sb.append(this.selected);
        sb.append(")");
        return sb.toString();
    }
}
