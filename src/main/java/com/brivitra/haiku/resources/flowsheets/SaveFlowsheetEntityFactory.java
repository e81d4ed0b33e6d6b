/*
 * Supplies save-flowsheet entities through the offline resource controller, with
 * SaveFlowsheetIdentifier as the key type.
 */
package com.brivitra.haiku.resources.flowsheets;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

/**
 * Save flowsheet entity provider
 */
@IdentifierType(SaveFlowsheetIdentifier.class)
@Offline
public class SaveFlowsheetEntityFactory extends OfflineResourceController<SaveFlowsheetIdentifier,SaveFlowsheetEntity>  {

    /**
     * Ignores the identifier and returns a new empty entity, so every identifier starts from the
     * same default state.
     */
    @Override
    protected SaveFlowsheetEntity createMissingEntity(SaveFlowsheetIdentifier identifier) {
        return new SaveFlowsheetEntity();
    }
}
