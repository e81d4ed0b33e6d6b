/*
 * Lets a dialog report an edited provider field back to its host, together with the section that
 * holds the field.
 */
package com.brivitra.clinical.orders.providerselection;

import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;

/**
 * Callback for updating a given provider field.
 */
public interface ProviderFieldUpdateListener
{
    void updateProvider(ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo);
}
