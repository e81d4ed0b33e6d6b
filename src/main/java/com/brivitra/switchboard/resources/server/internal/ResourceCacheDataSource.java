/*
 * Connects the cache to the message server. A cache read sends a get message, and a cache write
 * sends a put message. This object is the continuation of each send, so the response's cache
 * messages run against it. Through the CacheMessageHandler methods, responses can invalidate,
 * purge or authoritatively update entries in the cache.
 */
package com.brivitra.switchboard.resources.server.internal;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.Cache;
import com.brivitra.switchboard.cache.CacheDataSource;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.MessageHandler;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.messaging.CacheMessage;
import com.brivitra.switchboard.resources.messaging.CacheMessageHandler;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.resources.messaging.ResourceMessage;
import com.brivitra.switchboard.resources.messaging.ResourceMessages;
import com.brivitra.switchboard.support.Function;

public class ResourceCacheDataSource implements CacheDataSource<Identifier, ResourceContent>, CacheMessageHandler, Function {
    private MessageHandler<Identifier> handler;
    private Cache<Identifier, ResourceContent> cache;

    public ResourceCacheDataSource(Cache<Identifier, ResourceContent> cache, MessageHandler handler) {
        this.handler = handler;
        this.cache = cache;
    }

    @Override
    public Object apply(Object arg) {
        if (arg instanceof MultiResponseMessage) {
            for (Message message : ((MultiResponseMessage)arg).getMessages()) {
                if (message instanceof CacheMessage) {
                    ((CacheMessage)message).execute(this);
                }
            }
        } else if (arg instanceof CacheMessage) {
            ((CacheMessage)arg).execute(this);
        }
        return null;
    }

    @Override
    public void invalidate(Identifier tag) {
        this.cache.invalidate(tag);
    }

    @Override
    public void purge(Identifier tag) {
        this.cache.purge(tag);
    }

    @Override
    public void update(Identifier tag, ResourceContent<? extends Entity> item) {
        // Response data is stored as authoritative content.
        this.cache.putAuthoritative(tag, item);
    }

    @Override
    public Task<Void> read(Identifier tag) {
        // Send a ResourceMessage to get an update on this resource.
        ResourceMessage message = ResourceMessages.get(tag);
        // The task is started before it is returned, and its continuation applies the response to
        // the cache.
        Task<Void> task = this.handler.send(message)
                .continueWith(this);
        task.start();
        return task;
    }

    @Override
    public Task<Void> write(Identifier tag, ResourceContent value) {
        this.cache.getAuthoritative(tag);

        ResourceMessage message = ResourceMessages.put(tag, value);
        Task<Void> task = this.handler.send(message)
                .continueWith(this);
        task.start();
        return task;
    }
}
