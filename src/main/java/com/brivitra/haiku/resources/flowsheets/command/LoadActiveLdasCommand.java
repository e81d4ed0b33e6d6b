/*
 * Requests the active LDAs of an encounter and maps them into an ActiveLdasEntity. When a copy of
 * that entity is already in the file store, it fetches the flowsheet of each LDA missing from that
 * copy. Those flowsheets go to the store first, followed by the new active-LDA entity. Between
 * stages the data travels in a FlowsheetsEntityCache: the task factory seeds it with the new
 * entity, each queued sync task adds one fetched flowsheet to its map, and the cache writer reads
 * it back. The final stage wraps the entity in a MultiResponseMessage carrying a cache update,
 * whether or not anything was written to the store.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasEntity;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasIdentifier;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.LdaIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.facade.FlowsheetsFacade;
import com.brivitra.haiku.resources.infrastructure.ResourcePutHelper;
import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.concurrent.SerialQueueTask;
import com.brivitra.switchboard.concurrent.Synthesizer;
import com.brivitra.switchboard.concurrent.SyntheticTask;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskFactory;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessages;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.FileSerializer;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.OfflineEntityStore;
import app.offline.controller.ServiceBoundController;

import java.io.IOException;
import java.util.Map;

/**
 * Loads the active LDAs. When they are already cached, the flowsheets of newly added LDAs
 * are fetched and written to the cache together with the active LDAs.
 */
@IdentifierType(ActiveLdasIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2017)
public class LoadActiveLdasCommand extends ServiceBoundController<ActiveLdasIdentifier, ActiveLdasEntity>
{
    /**
     * Hook for the mapper; false keeps each LDA's own note-capture flag, and
     * LegacyLoadActiveLdasCommand overrides this to force it on.
     */
    protected Function<LoadActiveLDAsResponse, ActiveLdasEntity> getResponseMapper()
    {
        return new ActiveLdasResponseMapper(false);
    }

    /**
     * Pairs a flowsheet fetch for one LDA with a synthesizer that stores the fetched
     * FlowsheetsEntity in the shared cache. The identifier is built from the encounter, the
     * department ID and the LDA's ID, flo ID, row IDs and template ID.
     */
    private static SyntheticTask buildLdaSyncTask(
            final ActiveLdasIdentifier identifier,
            final LdaIdentifierEntity ldaEntity,
            final RequestSender requestSender)
    {
        FlowsheetsIdentifier id = new FlowsheetsIdentifier(
                identifier.encounterIdentifier,
                identifier.depID,
                ldaEntity.ldaID,
                ldaEntity.ldaFloID,
                ldaEntity.rowIDs,
                ldaEntity.fltID);

        // The lambda captures id, so each fetched flowsheet lands under its own key; two LDAs
        // producing equal identifiers would overwrite one entry.
        Synthesizer<FlowsheetsEntityCache, FlowsheetsEntity> writeAsNeeded =
                (Synthesizer<FlowsheetsEntityCache, FlowsheetsEntity>) (cache, entity) -> cache.entities.put(id, entity);

        Task<FlowsheetsEntity> fetchFlowsheet = FlowsheetsFacade.loadFlowsheet(id, requestSender);

        return new SyntheticTask<>(fetchFlowsheet, writeAsNeeded);
    }

    /**
     * Writes only when the store already holds content for this identifier, so a first-ever load
     * puts nothing in the file store here. Either way the function returns the new active-LDA
     * entity.
     */
    private static Function<FlowsheetsEntityCache, ActiveLdasEntity> buildCacheWriter(
            final ActiveLdasIdentifier identifier,
            final ResourceStore store)
    {
        return (FlowsheetsEntityCache c) ->
        {
            if (ResourcePutHelper.contentExists(store, identifier))
            {
                for (Map.Entry<FlowsheetsIdentifier, FlowsheetsEntity> entry : c.entities.entrySet())
                {
                    // Each fetched flowsheet is put under the FlowsheetsIdentifier it was fetched
                    // with.
                    OfflineEntityStore.putAsync(store, entry.getKey(), entry.getValue());
                }

                // the active LDAs are written after their flowsheets
                OfflineEntityStore.putAsync(store, identifier, c.activeLdas);

            }

            return c.activeLdas;
        };
    }

    /**
     * Returns null in three cases: nothing is stored, the stored content has no entity, or reading
     * throws IOException. The cast assumes any stored entity for this identifier is an
     * ActiveLdasEntity.
     */
    private static ActiveLdasEntity readCachedEntity(
            final ActiveLdasIdentifier identifier,
            final ResourceStore store)
    {
        try
        {
            ResourceContent content = store.readResource(identifier, true);
            if (content == null) { return null; }
            if (content.getEntity() == null) { return null; }
            return (ActiveLdasEntity)content.getEntity();
        }
        catch (IOException ignored)
        {
            return null;
        }
    }

    /**
     * Compares the freshly mapped entity with the stored copy and queues a flowsheet fetch only
     * for LDAs the copy lacks. For example, cached [A, B] and new [A, B, C] queue one fetch, for
     * C. LDAs found only in the copy get no task. Membership uses List.contains, so it depends on
     * LdaIdentifierEntity's equals.
     */
    private static TaskFactory<ActiveLdasEntity, FlowsheetsEntityCache> buildLdaTaskFactory(
            final ActiveLdasIdentifier identifier,
            final ResourceStore store,
            final RequestSender requestSender
    )
    {
        return (ActiveLdasEntity entity) ->
        {
            ActiveLdasEntity cached = readCachedEntity(identifier, store);

            // Seeding the cache with the new entity lets the cache writer return it even when no
            // tasks are queued.
            SerialQueueTask tasks = new SerialQueueTask(new FlowsheetsEntityCache(entity));
            // Without a stored copy no fetches are queued, so the queue yields the seeded cache
            // unchanged.
            if (cached != null)
            {
                for (LdaIdentifierEntity ldaDto: entity.ldas)
                {
                    if (!cached.ldas.contains(ldaDto))
                    {
                            /*
                                It wasn't there before.
                             */
                        SyntheticTask ldaSyncTask = buildLdaSyncTask(identifier, ldaDto, requestSender);
                        tasks.add(ldaSyncTask);
                    }
                }
            }

            return tasks;
        };
    }

    /**
     * Wraps the entity in an update message keyed by the same identifier, with content built by
     * makeContent.
     */
    private MultiResponseMessage makeCacheResponse(ActiveLdasIdentifier identifier, ActiveLdasEntity value)
    {
        CacheMessage updateCacheWithEntity = CacheMessages.update(identifier, makeContent(value));
        return new MultiResponseMessage(identifier, updateCacheWithEntity);
    }

    @Override
    public Task<MultiResponseMessage> getAction(ActiveLdasIdentifier input)
    {
        LoadActiveLDAsRequest request = new LoadActiveLDAsRequest();
        request.PatientDAT = input.encounterIdentifier.EncounterDAT;
        request.PatientID = input.encounterIdentifier.PatientIdentifier.PatientID;

        // The file store is built on each call from singletons; the same instance goes to the task
        // factory and the cache writer, so both check the same stored content.
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        FileSerializer fileSerializer = DependencyScope.getSingleton(FileSerializer.class);
        FileResourceStore fileCache = new FileResourceStore(pathResolver, fileSerializer);



        // The stages run in this order: send, map the reply, fetch flowsheets of newly added LDAs,
        // write the store, then build the cache-update message. Each stage's output type is the
        // next stage's input.
        return getRequestSender()
                .send("Epic.Mobile.Flowsheets.LoadActiveLDAs", request, LoadActiveLDAsResponse.class)
                .continueWith(getResponseMapper())
                .continueWith(buildLdaTaskFactory(input, fileCache, getRequestSender()))
                .continueWith(buildCacheWriter(input, fileCache))
                .continueWith((ActiveLdasEntity activeLdasEntity) -> makeCacheResponse(input, activeLdasEntity));

    }
}
