/*
 * Defines the read accessors of a serializable scan record: the scan date and a collection date as
 * text, the product with its name, code and id, the unit number in raw and display forms, raw
 * scanned data, barcode format, registration, blood type, and expiration as text, date and
 * date-time. Three boolean queries report matching, validity and override, and two accessors
 * return ScanStatus values for the registration and the product name.
 */
package app.isbt.model;

import java.io.Serializable;
import java.util.Date;

public class ScanRecord implements Serializable {

    public String getCollectionDate() {
        throw null;
    }

    public Date getScanDate() {
        throw null;
    }

    public Product getProduct() {
        throw null;
    }

    public boolean isMatching() {
        throw null;
    }

    public boolean isValid() {
        throw null;
    }

    public boolean isOverridden() {
        throw null;
    }

    public String getUnitNumber() {
        throw null;
    }

    public String getRawData() {
        throw null;
    }

    public BarcodeFormat getBarcodeFormat() {
        throw null;
    }

    public String getExpirationText() {
        throw null;
    }

    public String getProductName() {
        throw null;
    }

    public String getProductCode() {
        throw null;
    }

    public String getRegistration() {
        throw null;
    }

    public String getBloodType() {
        throw null;
    }

    public Date getExpirationDate() {
        throw null;
    }

    public Date getExpirationDateTime() {
        throw null;
    }

    public String getUnitNumberDisplay() {
        throw null;
    }

    public String getProductId() {
        throw null;
    }

    public ScanStatus getRegistrationState() {
        throw null;
    }

    public ScanStatus getProductNameState() {
        throw null;
    }
}
