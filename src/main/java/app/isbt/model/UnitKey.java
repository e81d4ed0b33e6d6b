/*
 * Serializable key identifying a unit by an ISBT code, an optional donation id and a value, built
 * either empty or from all three. equals and hashCode use the same three fields, so equal keys
 * hash alike in hash collections, and toString prints only the ISBT code.
 */
package app.isbt.model;

import java.io.Serializable;

public class UnitKey implements Serializable {
    private String isbtCode;
    private String donationId;
    private String value;

    public UnitKey() {
    }

    public UnitKey(String isbtCode, String donationId, String value) {
        this.isbtCode = isbtCode;
        this.donationId = donationId;
        this.value = value;
    }

    public String getDonationId() {
        return donationId;
    }

    public String getIsbtCode() {
        return isbtCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires an exact class match, so an instance of a subclass never equals a UnitKey.
        if (obj == null || UnitKey.class != obj.getClass())
            return false;
        UnitKey that = (UnitKey) obj;
        // donationId may be null on both sides; isbtCode and value must be non-null on this
        // instance, since methods are called on them directly.
        if (donationId != null ? !donationId.equals(that.donationId) : that.donationId != null)
            return false;
        if (!isbtCode.equals(that.isbtCode))
            return false;
        if (!value.equals(that.value))
            return false;
        return true;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Combines isbtCode then value with factor 31; donationId is added only when non-null,
        // matching the null-tolerant check in equals.
        int result = isbtCode.hashCode();
        result = 31 * result + value.hashCode();
        if (donationId != null)
            result = 31 * result + donationId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Keys that differ only in donation id or value print the same.
        return getIsbtCode();
    }
}
