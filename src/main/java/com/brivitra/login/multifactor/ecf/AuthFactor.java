/*
 * Lists authentication factors with fixed integer codes 0 to 2, exposed through ValueHolder,
 * parses a factor from its code as text, and wraps a factor in a Challenge.
 */
package com.brivitra.login.multifactor.ecf;

import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public enum AuthFactor implements ValueHolder<Integer> {
    Password(0),
    PIN(1),
    ChallengeQuestions(2);
    
    private final int _value;

    private AuthFactor(int i) {
        this._value = i;
    }

    public static AuthFactor fromStringValue(String str) {
        try {
            // Text that is not an integer throws NumberFormatException and yields null, and null
            // is also the fallback passed for a number such as 5 that matches no code.
            return EnumUtil.findByValueOrDefault(AuthFactor.class, Integer.parseInt(str), null);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Challenge toChallenge() {
        // Builds the same result as Challenge.fromFactor: the factor is set and the question list
        // stays null.
        Challenge challenge = new Challenge();
        challenge.setFactorID(this);
        return challenge;
    }

    @Override
    public Integer getValue() {
        return Integer.valueOf(this._value);
    }
}
