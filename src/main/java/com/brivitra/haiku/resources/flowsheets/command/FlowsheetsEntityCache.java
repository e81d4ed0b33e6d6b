/*
 * Holds flowsheets entities by identifier alongside one active-LDAs entity that is set when the
 * cache is built.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.flowsheets.ActiveLdasEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * The map starts empty, and as a HashMap it matches keys only through FlowsheetsIdentifier's
 * equals and hashCode.
 */
class FlowsheetsEntityCache {
	// Flowsheets entities by their identifier
	Map<FlowsheetsIdentifier, FlowsheetsEntity> entities = new HashMap<>();
	ActiveLdasEntity activeLdas;

	public FlowsheetsEntityCache(ActiveLdasEntity activeLdas) {
		this.activeLdas = activeLdas;
	}
}
