package com.brivitra.haiku.resources.careplan;

import com.brivitra.haiku.resources.careplan.entities.OverallCarePlanEntity;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

/**
 * A resource for a patient's care plans, identified by an OverallCarePlanIdentifier.
 */
@Offline
@IdentifierType(OverallCarePlanIdentifier.class)
public class OverallCarePlanResource extends OfflineResourceController<OverallCarePlanIdentifier, OverallCarePlanEntity> {


}
