/*
 * Why a save happens, with each constant carrying the int the server expects, from Legacy 0 to
 * Temporary 4.
 */
package com.brivitra.haiku.resources.note.command;

public enum SaveContext
{
    Legacy(0),
    Normal(1),
    Autosave(2),
    Timeout(3),
    Temporary(4);

    private final int _serverValue;

    SaveContext(final int serverValue)
    {
        _serverValue = serverValue;
    }

    public int getServerValue()
    {
        return _serverValue;
    }
}
