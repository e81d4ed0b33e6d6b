/*
 * Four answer values stored as int codes, with a lookup by code.
 */
package app.isbt.model;

public enum YesNoAnswer {
    Void(0),
    Yes(11),
    No(12),
    NA(13);

    private final int _value;

    YesNoAnswer(int i) {
        this._value = i;
    }

    /**
     * Codes other than 0, 11, 12 and 13 give Void, e.g. get(1).
     */
    public static YesNoAnswer get(int i) {
        for (YesNoAnswer answer : YesNoAnswer.values()) {
            if (answer.getValue() == i)
                return answer;
        }
        return Void;
    }

    private Integer getValue() {
        return _value;
    }
}
