/*
 * Login result statuses, each carrying a fixed integer code returned through ValueHolder.getValue.
 * The codes have gaps and some are negative, so ordinal() does not match them and any lookup by
 * code has to compare getValue.
 */
package com.brivitra.communication;

import com.brivitra.util.ValueHolder;

public enum ResponseStatus implements ValueHolder<Integer>
{
    Success(0),
    GeneralFailure(1),
    Inactive(2),
    Failed(3),
    Disabled(4),
    SessionLimitExceeded(5),
    CommandNotFound(8),
    UserUnableToLoginAtThisTime(10),
    UserUnableToLoginAtThisDate(11),
    UserAccountInactiveForTooManyDays(12),
    InvalidWorkstation(13),
    UserAccountBlocked(14),
    UserNotFound(-99),
    CommandFailure(-99999),
    UserPasswordExpired(-100000);

    private final int _value;

    ResponseStatus(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
