/*
 * Serializable shared object bound to the root context, holding one flag for whether a warning has
 * been shown.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;

public class SCSessionSettings extends SharedObject implements Serializable
{
    boolean hasShownWarning;

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.ROOT;
    }
}
