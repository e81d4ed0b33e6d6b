/*
 * Offline resource controller for BpasEntity values keyed by FlowsheetBPAsIdentifier.
 */
package com.brivitra.haiku.resources.bpa;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(FlowsheetBPAsIdentifier.class)
@Offline
public class FlowsheetBPAsResource extends OfflineResourceController<FlowsheetBPAsIdentifier, BpasEntity> {
	/**
	 * Supplies a fresh entity whose advisory array is empty, so callers see zero advisories
	 * instead of a null entity.
	 */
	@Override
	protected BpasEntity createMissingEntity(final FlowsheetBPAsIdentifier identifier) {
		return new BpasEntity();
	}
}
