/*
 * Three visibility levels for a data field, Hidden, Available and Required, stored as int codes.
 */
package app.isbt.model;

public enum DataRequirement2 {
    Hidden(0),
    Available(1),
    Required(2);

    private final int _value;

    DataRequirement2(int i) {
        this._value = i;
    }

    /**
     * Unlike the other lookups by code, an unknown code throws IllegalArgumentException instead of
     * returning a default, e.g. get(3).
     */
    public static DataRequirement2 get(int i) {
        for (DataRequirement2 req : DataRequirement2.values()) {
            if (req.getValue() == i)
                return req;
        }
        throw new IllegalArgumentException("No such value for BloodDataRequirement: " + i);
    }

    private Integer getValue() {
        return _value;
    }
}
