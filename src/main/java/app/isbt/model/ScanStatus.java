/*
 * Scan states with fixed int codes read through getValue; the codes are not consecutive, so
 * ordinal() differs from getValue().
 */
package app.isbt.model;

public enum ScanStatus {
    None(0),
    Override(11),
    Cancelled(13),
    Scanned(15),
    OTFOrder(21);

    private final int _value;

    ScanStatus(int i) {
        this._value = i;
    }

    public Integer getValue() {
        return _value;
    }
}
