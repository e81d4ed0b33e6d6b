/*
 * Adapts the raw CommandListener callback to a typed didFinish, casting the owner to Z without a
 * check. A NullPointerException from didFinish is rethrown; before that, non-static classes log a
 * hint about the outer reference that beginExecute clears.
 */
package com.brivitra.communication;

import app.platform.Platform2;

import java.lang.reflect.Modifier;

public abstract class TypedCommandDelegate<T, V, Z extends CommandOwner> implements CommandListener
{
    @Override
    public final void commandDidFinish(CommandOwner owner, Command cmd)
    {
        try
        {
            didFinish((Z) owner, cmd);
        }
        catch (NullPointerException e)
        {
            // non-static handlers lose their outer-class reference in beginExecute
            if(!(Modifier.isStatic(this.getClass().getModifiers())))
            {
                Platform2.logDebug("MobileECF", "Cannot access outer class implicitly or explicitly in handler - use 'owner'");
            }
            throw e;
        }
    }

    public abstract void didFinish(Z owner, Command<T, V> cmd);
}
