/*
 * Sends the same mini flowsheet request as its parent but converts responses with the legacy
 * function, under the BASE_2012 capability rather than BASE_2018.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.MiniFsEntity;
import com.brivitra.haiku.resources.flowsheets.MiniFsIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;
import app.offline.annotations.ResourceCapability;

@IdentifierType(MiniFsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class MiniFsLegacyFacade extends MiniFsFacade
{
    @Override
    protected Function<MiniFsResponse, MiniFsEntity> getResponseFunction()
    {
        return MiniFsLegacyResponseFunction.LEGACY_INSTANCE;
    }
}
