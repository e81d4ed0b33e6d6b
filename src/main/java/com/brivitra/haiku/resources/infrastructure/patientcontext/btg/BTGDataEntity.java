/*
 * Groups a break the glass check result with its settings and message strings.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import com.brivitra.switchboard.Entity;

public final class BTGDataEntity  extends Entity
{
    public BTGCheckResult CheckResult;

    public BTGSettingsEntity BTGSettings;

    public String[] Messages;
}
