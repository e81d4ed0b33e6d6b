package com.brivitra.clinical.model.mar;

import android.content.Context;

/** Method signatures shared by immunization category types */
public interface IImmunizationCategory
{
    /**
     * The name parameter for a category where applicable
     * @param context The context
     * @return The localized name value
     */
    String getName(Context context);
    
    /**
     * The unique TrueValue parameter for a category type where applicable
     * @param context The context
     * @return The true value
     */
    String getTrueValue(Context context);
}
