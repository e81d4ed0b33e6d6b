/*
 * Copies Conditions and Timeout from the timeout-setting response into a new
 * CascadingLoadTimeoutEntity without conversion or null checks.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.flowsheets.CascadingLoadTimeoutEntity;
import com.brivitra.switchboard.support.Function;

public class CascadingLoadTimeoutResponseMapper implements Function<LoadCascadingTimeoutSettingResponse, CascadingLoadTimeoutEntity>
{
    /**
     * Holds no state, so CascadingLoadTimeoutCommand reuses this one instance for every call.
     */
    public static final CascadingLoadTimeoutResponseMapper INSTANCE = new CascadingLoadTimeoutResponseMapper();

    public CascadingLoadTimeoutResponseMapper() { }

    @Override
    public CascadingLoadTimeoutEntity apply(LoadCascadingTimeoutSettingResponse model)
    {
        CascadingLoadTimeoutEntity entity = new CascadingLoadTimeoutEntity();

        entity.conditions = model.Conditions;
        entity.timeout = model.Timeout;

        return entity;
    }
}
