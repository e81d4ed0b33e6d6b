/*
 * Lists the response kinds a question can take, each paired with a fixed integer that getValue
 * returns boxed as an Integer.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/*
    QuestionResponseType - determines the type of response that a question accepts.
*/
public enum QuestionResponseType implements ValueHolder<Integer> {
    None(0),
    FreeText(1),
    Date(2),
    Time(3),
    Numeric(4),
    Networked(5),
    CustomList(6),
    Category(7),
    YesNo(8);

    private final int _value;

    QuestionResponseType(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
