/*
 * Pairs two integers, a type and a result, as a key that has no URI form. Copy rebuilds it from
 * the same two values.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext;

import com.brivitra.switchboard.Identifier;

public final class PromptSelection extends Identifier {

    public final int Type;
    public final int Result;

    public PromptSelection(int type, int result)
    {
        super(type, result);
        Type = type;
        Result = result;
    }


    @Override
    public String getURI() {
        // Any caller that asks this key for a URI gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public PromptSelection copy() {
        return new PromptSelection(Type, Result);
    }
}
