/*
 * Base class for controllers whose put sends a service request, checks the reply and then
 * refreshes the local copy through ResourcePutHelper.chainPut.
 */
package com.brivitra.haiku.resources.infrastructure.encounter;

import com.brivitra.haiku.resources.infrastructure.ResourcePutHelper;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.support.Function;
import app.offline.controller.ServiceBoundController;

public abstract class ChainedPutResourceBase<IdentifierType extends Identifier, EntityType extends Entity, ResponseType>
    extends ServiceBoundController<IdentifierType, EntityType> {

    @Override
    public final Task<Void> put(final IdentifierType identifier, final EntityType entity) {
        // buildRequest and responseCheck are both called right here, synchronously, before the
        // chain exists; the check is handed the entity being saved along with the later response.
        return ResourcePutHelper.chainPut(identifier, entity, this.buildRequest(identifier, entity), responseCheck(entity));
    }

    protected abstract Task<ResponseType> buildRequest(final IdentifierType identifier, final EntityType entity);

    protected abstract Function<ResponseType, Boolean> responseCheck(EntityType entity);

}
