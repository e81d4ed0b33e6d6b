/*
 * Controller registered for FlowsheetBPAsIdentifier at the BASE_2012 capability level; its get
 * sends no request and completes at once with an empty BpasEntity. FlowsheetBPAsCommand overrides
 * get under the ROVER_FS_BPA capability to query the service.
 */
package com.brivitra.haiku.resources.bpa.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.haiku.resources.bpa.FlowsheetBPAsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(FlowsheetBPAsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class FlowsheetBPAsBaseCommand extends ServiceBoundController<FlowsheetBPAsIdentifier, BpasEntity>
{

    @Override
    public Task<BpasEntity> get(FlowsheetBPAsIdentifier identifier)
    {
        return Task.fromResult(new BpasEntity());
    }

}
