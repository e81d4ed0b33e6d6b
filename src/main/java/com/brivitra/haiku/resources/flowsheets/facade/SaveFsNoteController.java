/*
 * Answers flowsheet-note save reads locally: get never contacts a service and completes at once
 * with the same shared empty entity for any identifier.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.SaveFsNoteEntity;
import com.brivitra.haiku.resources.flowsheets.SaveFsNoteIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;
import app.offline.annotations.ResourceCapability;

@IdentifierType(SaveFsNoteIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2015)
public class SaveFsNoteController extends BasicResourceController<SaveFsNoteIdentifier, SaveFsNoteEntity> {

    // TODO: Identify a way to include return data
    public static final SaveFsNoteEntity defaultEntity = new SaveFsNoteEntity();

    @Override
    public Task<SaveFsNoteEntity> get(final SaveFsNoteIdentifier identifier) {
        return Task.fromResult(defaultEntity);
    }

}
