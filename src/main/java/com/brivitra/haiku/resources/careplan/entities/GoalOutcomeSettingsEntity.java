/*
 * Holds goal outcome configuration: two lists of outcome values and one default outcome, as public
 * fields.
 */
package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

import java.util.List;

/** Outcome settings for goals
 * 
 */
public final class GoalOutcomeSettingsEntity extends Entity {
    public List<String> metOutcomes;
    public List<String> resolveOutcomes;
    public String  defaultOutcome;
}
