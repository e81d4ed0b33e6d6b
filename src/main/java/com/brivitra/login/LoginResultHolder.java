/*
 * Holds one LoginResponse as a shared object bound to the root context; LoginController stores the
 * response here when no biometric or fingerprint storage applies.
 */
package com.brivitra.login;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.SharedObject;

public final class LoginResultHolder extends SharedObject
{
    private LoginResponse value;

    @Override public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }

    public final LoginResponse getValue()
    {
        return value;
    }

    public final void setValue(LoginResponse value)
    {
        this.value = value;
    }
}
