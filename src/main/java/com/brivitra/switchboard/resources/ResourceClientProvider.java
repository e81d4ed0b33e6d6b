package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.support.Function;

/**
 * A provider for resource clients that manages shared access to resources.
 * A resource represents a piece of data that may be located locally or remote.
 */
public interface ResourceClientProvider {

    /**
     * Connects to an existing server resource
     *
     * @param identifier The identifier for the resource
     * @param responderStrategy The strategy used to find responders
     * @return A client for the resource
     */
    <EntityType extends Entity> ResourceClient<EntityType> connect(Identifier identifier, ResourceResponderStrategy responderStrategy);

    /**
     * Creates a new resource.
     *
     * @param identifierClass the class of the identifier for the resource
     * @param responderStrategy The strategy used to find responders
     * @return A client for the newly created resource
     */
    <IdentityType extends Identifier, EntityType extends Entity> ResourceClient<EntityType> create(Class<IdentityType> identifierClass, ResourceResponderStrategy responderStrategy);


    /**
     * Purges all elements in the provider cache (if any) that match a predicate
     * @param predicate A predicate
     */
    void purgeCacheItems(Function<Object, Boolean> predicate);
}
