/*
 * Names the barcode family (ISBT, Codabar or unknown) with int codes and looks a family up by its
 * code.
 */
package app.isbt.model;

public enum BarcodeFormat {
    ISBT(0),
    Codabar(1),
    Unknown(2);

    private final int _value;

    BarcodeFormat(int i) {
        this._value = i;
    }

    /**
     * Linear scan; any code other than 0 or 1 yields Unknown, e.g. get(7), as does get(2).
     */
    public static BarcodeFormat get(int i) {
        for (BarcodeFormat format : BarcodeFormat.values()) {
            if (format.getValue() == i)
                return format;
        }
        return Unknown;
    }

    /**
     * The Integer result is unboxed before == in get, so the comparison is numeric.
     */
    private Integer getValue() {
        return _value;
    }

}
