/*
 * Callback receiving a finished command together with its owner, which may be null.
 */
package com.brivitra.communication;

public interface CommandListener<T, V>
{
    void commandDidFinish(CommandOwner owner, Command<? extends T, ? extends V> cmd);
}
