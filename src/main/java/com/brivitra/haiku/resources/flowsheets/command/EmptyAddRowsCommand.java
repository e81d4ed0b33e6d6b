/*
 * Answers an add-rows request with an already completed task that holds a new, empty
 * AddRowsEntity. It never contacts the service. It is registered for BASE_2012, and AddRowsCommand
 * extends it to send a real request under a later capability.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.AddRowsEntity;
import com.brivitra.haiku.resources.flowsheets.AddRowsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(AddRowsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class EmptyAddRowsCommand extends ServiceBoundController<AddRowsIdentifier, AddRowsEntity>
{
    @Override
    public Task<AddRowsEntity> get(AddRowsIdentifier input)
    {
        // The input is ignored entirely, so every field of the result keeps whatever AddRowsEntity
        // starts with.
        return Task.fromResult(new AddRowsEntity());
    }
}
