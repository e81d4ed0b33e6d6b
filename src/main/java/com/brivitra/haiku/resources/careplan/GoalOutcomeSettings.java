/*
 * Outcome settings carried in the care plan load response: a default outcome string and two lists
 * of outcome strings, MetOutcomes and ResolveOutcomes.
 */
package com.brivitra.haiku.resources.careplan;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.io.Serializable;
import java.util.List;

@Exposed(1) @RecordClass(name = "Epic.Mobile.HomeHealth.GoalOutcomeSettings")
final class GoalOutcomeSettings implements Serializable {
	public String DefaultOutcome;
	public List<String> MetOutcomes;
	public List<String> ResolveOutcomes;
}
