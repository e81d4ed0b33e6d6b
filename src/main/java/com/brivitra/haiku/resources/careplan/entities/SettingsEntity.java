package com.brivitra.haiku.resources.careplan.entities;

import com.brivitra.switchboard.Entity;

/** Settings shared across the care plan
 * 
 */
public final class SettingsEntity extends Entity {
    /** Server support for short-term goals */
    public boolean serverSupportsShortTermGoals;
    /** Show barriers feature setting */
    public boolean showBarriers;
    /** The outcome settings for goals */
    public GoalOutcomeSettingsEntity goalOutcomeSettings;
}
