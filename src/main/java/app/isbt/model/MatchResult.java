/*
 * Lists match outcomes, each tied to a fixed int code read through getValue; no lookup from code
 * back to constant is defined here.
 */
package app.isbt.model;

public enum MatchResult {
    NonMatchingNearMiss(34664),
    ProductExpired(34665),
    NoMatch(34650),
    ProductNotScanned(34663),
    PatientNotScanned(10),
    MatchingWithoutProductInfo(-1);

    private final int _value;

    MatchResult(int i) {
        this._value = i;
    }

    public Integer getValue() {
        return _value;
    }
}
