/*
 * Pairs an entity with its metadata so that a cache can ask whether the entry must be purged or
 * refreshed, which the metadata decides against the current time. The copy constructor clones the
 * metadata and copies the entity through its copy method, keeping a null entity null.
 */
package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.cache.EvaluatableCachedValue;

import java.io.Serializable;

/**
 * Represents the content of a resource. This contains the entity and its metadata
 */
public final class ResourceContent<EntityType extends Entity> implements EvaluatableCachedValue, Serializable {

    private ResourceMetadata metadata;

    private EntityType entity;

    public ResourceContent(final ResourceMetadata metadata, final EntityType entity) {
        this.metadata = metadata;
        this.entity = entity;
    }

    public EntityType getEntity() {
        return entity;
    }

    public ResourceMetadata getMetadata() {
        return metadata;
    }

    @Override
    public boolean shouldPurge() {
        // True once the current time has passed the metadata's purge deadline.
        return getMetadata().needsPurge();
    }

    @Override
    public boolean shouldRefresh() {
        return getMetadata().needsRefresh();
    }

    public ResourceContent(ResourceContent<EntityType> resourceContent) {
        this((ResourceMetadata)resourceContent.metadata.clone(), (EntityType)(resourceContent.entity == null ? null : resourceContent.entity.copy()));
    }
}
