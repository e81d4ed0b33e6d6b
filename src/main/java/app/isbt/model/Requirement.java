/*
 * Three-way requirement setting stored as an int code, where -1 selects UseProfileSetting.
 */
package app.isbt.model;

public enum Requirement {
    NotRequired(0),
    Required(1),
    UseProfileSetting(-1);

    private final int _value;

    Requirement(int i) {
        this._value = i;
    }

    /**
     * Unmatched codes fall back to NotRequired, e.g. get(-2) or get(5).
     */
    public static Requirement get(int i) {
        for (Requirement requirement : Requirement.values()) {
            if (requirement.getValue() == i)
                return requirement;
        }
        return NotRequired;
    }

    private Integer getValue() {
        return _value;
    }
}
