/*
 * Holds lookup tables that turn an enum constant's ordinal into a small case number, so code can
 * switch on these enums by indexing an array. Each array is sized from its enum's values() and is
 * filled once, in the static initializer, when the class loads. Constants that are not listed keep
 * the default value 0. For example, FormError.ROLE_EMPTY looks up as 4, and any
 * TimeValidationResult other than the two listed looks up as 0.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

public final class EnumSwitchMaps {
    /**
     * START_TIME maps to 1 and END_TIME maps to 2; any other TimeField constant reads 0.
     */
    public static final int[] $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInTimePicker$TimeField = new int[SignInTimePicker.TimeField.values().length];
    public static final int[] $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult;
    public static final int[] $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult$;
    public static final int[] $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError;

    static {
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInTimePicker$TimeField[SignInTimePicker.TimeField.START_TIME.ordinal()] = 1;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInTimePicker$TimeField[SignInTimePicker.TimeField.END_TIME.ordinal()] = 2;
        // This table numbers only VALID (as 1), so a lookup here separates VALID from every other
        // result.
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult = new int[SignInFormValidator.TimeValidationResult.values().length];
        // Kept in a local because both TimeValidationResult tables index it.
        SignInFormValidator.TimeValidationResult valid = SignInFormValidator.TimeValidationResult.VALID;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult[valid.ordinal()] = 1;
        // The second table for the same enum also numbers END_TIME_IS_BEFORE_START_TIME as 2, so a
        // switch can tell that failure apart from the other results.
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult$ = new int[SignInFormValidator.TimeValidationResult.values().length];
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult$[valid.ordinal()] = 1;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$TimeValidationResult$[SignInFormValidator.TimeValidationResult.END_TIME_IS_BEFORE_START_TIME.ordinal()] = 2;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError = new int[SignInFormValidator.FormError.values().length];
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError[SignInFormValidator.FormError.NONE.ordinal()] = 1;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError[SignInFormValidator.FormError.CONTACT_NUMBER_ERROR.ordinal()] = 2;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError[SignInFormValidator.FormError.CONTACT_INFO_IS_REQUIRED.ordinal()] = 3;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError[SignInFormValidator.FormError.ROLE_EMPTY.ordinal()] = 4;
        $SwitchMap$com$epic$clinical$ipsigninorout$grouper$SignInFormValidator$FormError[SignInFormValidator.FormError.END_TIME_NULL.ordinal()] = 5;
    }
}
