/*
 * Runs the same active-LDA load and caching as LoadActiveLdasCommand, but registered under
 * BASE_2015. It swaps in a mapper built with allowNoteCapture true, so every LDA it returns
 * reports note capture as enabled.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasEntity;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;

@IdentifierType(ActiveLdasIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2015)
public class LegacyLoadActiveLdasCommand extends LoadActiveLdasCommand
{

    @Override
    protected Function<LoadActiveLDAsResponse, ActiveLdasEntity> getResponseMapper()
    {
        // A new mapper is built on each call; it holds only the fixed flag.
        return new ActiveLdasResponseMapper(true);
    }
}
