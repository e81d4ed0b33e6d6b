/*
 * Chains a remote save to a local cache update. chainPut starts with a task that completes at once
 * on its own thread, then waits on the caller's service task and turns its response into a Boolean
 * with the given function. Last it runs ContentWriteTask, which writes the entity to a file-backed
 * resource store only when content for that identifier is already stored there. Both task classes
 * complete from a new thread started in start.
 */
package com.brivitra.haiku.resources.infrastructure;

import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import app.offline.CommandResourceError;
import app.offline.controller.OfflineEntityStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskFactory;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.FileSerializer;

import java.io.IOException;
import java.util.concurrent.Future;

public class ResourcePutHelper {

    public static <IdentifierType extends Identifier, EntityType extends Entity, ResponseType> Task<Void> chainPut(
        final IdentifierType identifier, final EntityType entity,
        final Task<ResponseType> task, Function<ResponseType, Boolean> function) {
        // The service task is created by the caller before chainPut runs; this first TaskFactory
        // only hands it back so that it joins the chain after the immediate task.
        return new ImmediateCompleteTask(identifier, entity).continueWith(new TaskFactory<Void, ResponseType>() {
            @Override
            public Task<ResponseType> apply(Void aVoid) {
                return task;
            }
        }).continueWith(function).continueWith(new TaskFactory<Boolean, Void>() {
            // The write step is created only after the service task and the response check have
            // both finished, so the local store is touched last.
            @Override
            public Task<Void> apply(Boolean state) {
                return new ContentWriteTask(identifier, entity, state);
            }
        });
    }

    public static boolean contentExists(ResourceStore resourceStore, Identifier identifier) {
        // Reads through the given store, and an IOException counts as no content. The method
        // returns true only when a content object comes back and carries a non-null entity.
        ResourceContent<? extends Entity> existing = null;

        try {
            existing = resourceStore.readResource(identifier, true);
        } catch (IOException e) {
            // Doesn't exist! Don't log this one
        }

        return existing != null && existing.getEntity() != null;
    }


    public static class ContentWriteTask extends Task<Void> {

        /**
         * These dependencies are fetched from DependencyScope when the task is constructed, and
         * each task builds its own FileResourceStore over them.
         */
        private final FilePathResolver filePathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        private final FileSerializer ioService = DependencyScope.getSingleton(FileSerializer.class);
        private final ResourceStore contentStore = new FileResourceStore(this.filePathResolver, this.ioService);

        private final Identifier identifier;
        private final Entity entity;

        public ContentWriteTask(final Identifier identifier, final Entity entity, final boolean computedChange) {
            this.identifier = identifier;
            this.entity = entity;
        }

        @Override
        public void start() {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // When no content is stored yet, the task ends successfully without writing,
                    // so a put only refreshes entries that are already present locally.
                    if (!contentExists(contentStore, identifier)) {
                        complete((Void) null);
                    } else {
                        Future<?> putFuture = OfflineEntityStore.putAsync(contentStore, identifier, entity);

                        try {
                            // Blocks this worker thread until the asynchronous put finishes; any
                            // exception ends the task with a client-error CommandResourceError
                            // instead of success.
                            putFuture.get();
                        } catch (Exception ex) {
                            complete(new CommandResourceError(ResourceError.Type.ClientError));
                            return;
                        }

                        complete((Void) null);
                    }
                }
            }).start();


        }
    }

    /**
     * Completes with null on a separate thread and does nothing else; chainPut uses it as the
     * start of the chain.
     */
    public static class ImmediateCompleteTask extends Task<Void> {
        public ImmediateCompleteTask(final Identifier identifier, final Entity entity) {

        }

        @Override
        public void start() {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    complete((Void) null);
                }
            }).start();
        }
    }

}
