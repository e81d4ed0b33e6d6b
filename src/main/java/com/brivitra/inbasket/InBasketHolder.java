/*
 * Keeps one in-basket model per department context in the shared-object store, so activities in
 * that context can reuse a model that is already loaded. The static helpers look up the holder in
 * the given settings.
 */
package com.brivitra.inbasket;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;

import java.io.Serializable;

public class InBasketHolder extends SharedObject implements HasInBasket, Serializable
{
    private InBasketModel _inBasket;

    @Override
    public ContextType getBoundContextType()
    {
        return ContextType.DEPARTMENT;
    }

    @Override
    public InBasketModel getInBasket()
    {
        return _inBasket;
    }

    public void setInBasket(InBasketModel inBasket)
    {
        this._inBasket = inBasket;
    }

    /**
     * Uses epicSettings without a null check, so it needs non-null settings. setInBasket, by
     * contrast, does nothing when the settings are null.
     */
    public static InBasketModel getInBasket(final EpicSettings epicSettings)
    {
        return epicSettings.sharedObject(InBasketHolder.class).getInBasket();
    }

    public static void setInBasket(final EpicSettings epicSettings, InBasketModel inBasket)
    {
        if (epicSettings == null)
        {
            return;
        }

        epicSettings.sharedObject(InBasketHolder.class).setInBasket(inBasket);
    }

    /**
     * Clears the cached model so that the next activity launch loads it again.
     */
    public static void resetInBasket(final EpicSettings epicSettings)
    {
        InBasketHolder.setInBasket(epicSettings, null);
    }
}
