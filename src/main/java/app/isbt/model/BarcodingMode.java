/*
 * Three barcoding modes stored as int codes, with a lookup by code.
 */
package app.isbt.model;

public enum BarcodingMode {
    NoBarcoding(0),
    Barcoding(1),
    BarcodingWithoutMatching(2);

    private final int _value;

    BarcodingMode(int i) {
        this._value = i;
    }

    /**
     * Unmatched codes such as 9 fall back to NoBarcoding, indistinguishable from get(0).
     */
    public static BarcodingMode get(int i) {
        for (BarcodingMode mode : BarcodingMode.values()) {
            if (mode.getValue() == i)
                return mode;
        }
        return NoBarcoding;
    }

    private Integer getValue() {
        return _value;
    }
}
