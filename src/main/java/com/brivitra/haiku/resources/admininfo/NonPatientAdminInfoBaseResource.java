/*
 * Declares the offline-capable resource controller for non-patient admin entities keyed by
 * NonPatientAdminIdentifier; its behaviour comes from OfflineResourceController and the two
 * annotations.
 */
package com.brivitra.haiku.resources.admininfo;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@Offline
@IdentifierType(NonPatientAdminIdentifier.class)
public class NonPatientAdminInfoBaseResource extends OfflineResourceController<NonPatientAdminIdentifier, NonPatientAdminInfoEntity> {
}
