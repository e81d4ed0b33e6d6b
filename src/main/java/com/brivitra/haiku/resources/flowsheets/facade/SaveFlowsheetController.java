/*
 * Answers save-flowsheet reads without any service call: get ignores the identifier and returns an
 * already completed task that holds one shared empty entity.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.SaveFlowsheetEntity;
import com.brivitra.haiku.resources.flowsheets.SaveFlowsheetIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;
import app.offline.annotations.ResourceCapability;

@IdentifierType(SaveFlowsheetIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class SaveFlowsheetController extends BasicResourceController<SaveFlowsheetIdentifier, SaveFlowsheetEntity> {

    // TODO: Identify a way to include return data
    public static final SaveFlowsheetEntity defaultEntity = new SaveFlowsheetEntity();

    @Override
    public Task<SaveFlowsheetEntity> get(final SaveFlowsheetIdentifier identifier) {
        return Task.fromResult(defaultEntity);
    }

}
