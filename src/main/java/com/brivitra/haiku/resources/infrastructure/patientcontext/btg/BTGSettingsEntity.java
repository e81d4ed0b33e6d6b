/*
 * Holds break the glass settings: the selectable reasons, two warning texts, a view type, and the
 * default requirements for reason and explanation.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import com.brivitra.switchboard.Entity;

/**
 * Various settings for break the glass.
 */
public final class BTGSettingsEntity extends Entity
{
    public BTGReasonEntity[] BTGReasons;

    public String LegalWarningMessage;

    public String InappropriateWarningMessage;

    public String ViewType;

    public BTGRequirement DefaultReasonRequirement;

    public BTGRequirement DefaultExplanationRequirement;
}
