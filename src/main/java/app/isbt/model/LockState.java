/*
 * Three lock states stored as int codes, with a lookup by code.
 */
package app.isbt.model;

public enum LockState {
    Unlocked(0),
    RemovableLock(1),
    PermanentLock(2);

    private final int _value;

    LockState(int i) {
        this._value = i;
    }

    /**
     * Unmatched codes such as 5 fall back to Unlocked, the same result as get(0).
     */
    public static LockState get(int i) {
        for (LockState lockState : LockState.values()) {
            if (lockState.getValue() == i)
                return lockState;
        }
        return Unlocked;
    }

    private Integer getValue() {
        return _value;
    }
}
