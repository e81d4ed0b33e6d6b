/*
 * Builds the offline form of flowsheet settings and security: transformLoaded copies the loaded
 * entity and turns off data validation, LDA adding, the file column button and flowsheet note
 * documentation on the copy.
 */
package com.brivitra.haiku.resources.flowsheets;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(FlowsheetsSettingsAndSecurityIdentifier.class)
@Offline
public class FlowsheetsSettingsSecurityCopier extends OfflineResourceController<FlowsheetsSettingsAndSecurityIdentifier, FlowsheetsSettingsAndSecurityEntity> {

  @Override
  protected FlowsheetsSettingsAndSecurityEntity transformLoaded(final FlowsheetsSettingsAndSecurityEntity entity, final FlowsheetsSettingsAndSecurityIdentifier identifier) {
    // The flags are set on the copy, and securityEntity and settingsEntity must be non-null here
    // because they are dereferenced without a check.
    FlowsheetsSettingsAndSecurityEntity offlineSettings = (FlowsheetsSettingsAndSecurityEntity) entity.copy();

    // Disable some of the manipulation options for settings layer when running offline.
    offlineSettings.securityEntity.canDataValidate = false;
    offlineSettings.settingsEntity.isAddingLDAsSupported = false;
    offlineSettings.settingsEntity.enableFileColumnButton = false;
    offlineSettings.settingsEntity.flowsheetNoteDocumentationEnabled = false;

    return offlineSettings;
  }
}
