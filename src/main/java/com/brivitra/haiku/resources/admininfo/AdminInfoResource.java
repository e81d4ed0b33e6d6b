/*
 * Offline resource controller for AdminInfoEntity keyed by AdminInfoIdentifier; all behaviour
 * comes from OfflineResourceController and the two annotations.
 */
package com.brivitra.haiku.resources.admininfo;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(AdminInfoIdentifier.class)
@Offline
public class AdminInfoResource extends OfflineResourceController<AdminInfoIdentifier, AdminInfoEntity>
{
}
