package com.brivitra.model.localizer;

/**
 * Translates an object of some type T into a brief or detailed localized string for display.
 */
public interface ILocalizer<T>
{
    /**
     * Returns a brief localization.
     */
    String getLocalization(T item);

    /**
     * Returns a detailed localization.
     */
    String getDetailedLocalization(T item);
}
