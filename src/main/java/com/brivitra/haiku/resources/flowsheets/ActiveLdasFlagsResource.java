/*
 * Produces the offline form of an active LDA list: transformLoaded copies the loaded entity and,
 * when the copy has an LDA list, sets hasPropertiesGroup and noteCaptureEnabled to false on each
 * entry.
 */
package com.brivitra.haiku.resources.flowsheets;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(ActiveLdasIdentifier.class)
@Offline
public class ActiveLdasFlagsResource extends OfflineResourceController<ActiveLdasIdentifier, ActiveLdasEntity> {

  @Override
  protected ActiveLdasEntity transformLoaded(final ActiveLdasEntity entity, final ActiveLdasIdentifier identifier) {

    ActiveLdasEntity offlineLdas = (ActiveLdasEntity) entity.copy();

    // A null list comes back as is, and an empty list passes through the loop unchanged.
    if (offlineLdas.ldas == null) {
      return offlineLdas;
    }

    for (LdaIdentifierEntity ldaIdentifierEntity: offlineLdas.ldas) {
      ldaIdentifierEntity.hasPropertiesGroup = false;
      ldaIdentifierEntity.noteCaptureEnabled = false;
    }

    return offlineLdas;
  }
}
