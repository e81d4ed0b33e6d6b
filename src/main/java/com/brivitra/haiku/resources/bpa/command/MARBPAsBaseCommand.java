/*
 * Controller registered for MARBPAsIdentifier at the BASE_2012 capability level; its get sends
 * nothing and completes at once with an empty BpasEntity. MARBPAsCommand overrides get under
 * BASE_2018_AUGUST to query the service.
 */
package com.brivitra.haiku.resources.bpa.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.haiku.resources.bpa.MARBPAsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(MARBPAsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class MARBPAsBaseCommand extends ServiceBoundController<MARBPAsIdentifier, BpasEntity>
{

    @Override
    public Task<BpasEntity> get(MARBPAsIdentifier identifier)
    {
        return Task.fromResult(new BpasEntity());
    }

}
