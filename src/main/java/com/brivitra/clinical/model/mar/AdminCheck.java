package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Codes start at 1, so no constant has code 0, unlike the other enums in this package.
 */
public enum AdminCheck implements ValueHolder<Integer>
{
    /** Administration is still valid. */
    OK(1),
    /** The order was updated. */
    OrderUpdated(2),
    /** Administration has been revised. */
    AdminRevised(3),
    /** Failed to acquire a verification lock. */
    VerificationLockFailed(4);

    private final int _value;

    private AdminCheck(final int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
