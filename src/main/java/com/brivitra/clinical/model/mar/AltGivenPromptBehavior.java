/*
 * Lists the behaviours of an alternate given prompt, as integer codes 1 to 3 returned by getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum AltGivenPromptBehavior implements ValueHolder<Integer> {
    UserDetermined(1),
    AutoWithPrompt(2),
    AutoNoPrompt(3);

    private final int _value;

    private AltGivenPromptBehavior(int value) {
        _value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }
}
