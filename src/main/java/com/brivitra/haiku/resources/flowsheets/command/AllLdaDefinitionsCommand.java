/*
 * Loads every placeable LDA definition by sending a LoadAllPlaceableLDAs request with no fields
 * set. A lambda mapper wraps the converted definitions in a LdaDefinitionListEntity. The
 * conversion is public and static, so it can run without a command instance.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.AllLdaDefinitionsIdentifier;
import com.brivitra.haiku.resources.flowsheets.LdaDefinitionEntity;
import com.brivitra.haiku.resources.flowsheets.LdaDefinitionListEntity;
import com.brivitra.haiku.resources.flowsheets.LdaIconType;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

import java.util.ArrayList;
import java.util.List;

@IdentifierType(AllLdaDefinitionsIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_FS_ADD_LDAS)
public class AllLdaDefinitionsCommand extends ServiceBoundController<AllLdaDefinitionsIdentifier, LdaDefinitionListEntity>
{
    /**
     * A null input gives an empty list; otherwise each definition keeps its position and carries
     * over its display name, flo ID and icon type mapped through LdaIconType.fromValue. Each
     * element must be non-null.
     */
    public static List<LdaDefinitionEntity> toLdaDefinitionEntities(List<LdaDefinition> dtoLdaDefs)
    {
        List<LdaDefinitionEntity> entities = new ArrayList<>();
        if (dtoLdaDefs != null)
        {
            for (LdaDefinition dtoLdaDef : dtoLdaDefs)
            {
                LdaDefinitionEntity entity = new LdaDefinitionEntity();
                entity.displayName = dtoLdaDef.DisplayName;
                entity.floID = dtoLdaDef.FloID;
                entity.ldaIconType = LdaIconType.fromValue(dtoLdaDef.IconType);
                entities.add(entity);
            }
        }
        return entities;
    }

    @Override
    public Task<LdaDefinitionListEntity> get(AllLdaDefinitionsIdentifier input)
    {
        // Nothing from the identifier goes into the request, so the result does not depend on a
        // patient or encounter.
        LoadAllPlaceableLdasRequest request = new LoadAllPlaceableLdasRequest();

        // Only LdaDefinitions is read from the response; a null list becomes an empty
        // ldaDefinitions list.
        Function<LoadAllPlaceableLdasResponse, LdaDefinitionListEntity> responseMapper = response ->
        {
            LdaDefinitionListEntity ldaDefinitionListEntity = new LdaDefinitionListEntity();
            ldaDefinitionListEntity.ldaDefinitions = toLdaDefinitionEntities(response.LdaDefinitions);
            return ldaDefinitionListEntity;
        };

        return getRequestSender()
                .send("Epic.Mobile.Flowsheets.LoadAllPlaceableLDAs", request, LoadAllPlaceableLdasResponse.class)
                .continueWith(responseMapper);
    }
}
