/*
 * Purges schedules whose dates have passed. It picks schedule identifiers from the authoritative
 * cache that are dated on or before a threshold, and wraps each one in its own schedule sync
 * operation. The threshold is fixed when the instance is built and defaults to two days back. The
 * store and responder are passed to every operation.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.resources.sync.AuthoritativeSyncStatusCacheReader;
import com.brivitra.switchboard.resources.sync.operation.SyncOperationStatusResponder;
import com.brivitra.util.DateUtil;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public final class SchedulePurge extends PurgeTaskBase<ScheduleIdentifier> {
    
    /**
     * Cutoff fixed at construction, so a long-lived instance keeps the same cutoff across runs.
     */
    private final Date purgeThreshold;
    private final ResourceStore serializer;
    private final SyncOperationStatusResponder statusResponder;

    public final Set<ScheduleIdentifier> getPastScheduleIdentifiers(AuthoritativeSyncStatusCacheReader cache, Date purgeThreshold) {
        Date threshold;
        ArrayList scheduleIdentifiers;
        Intrinsics.checkNotNullParameter((Object)cache, "$this$getPastScheduleIdentifiers");
        Intrinsics.checkNotNullParameter((Object)purgeThreshold, "purgeThreshold");
        // Only the threshold goes through toUtcDate; schedule dates are compared exactly as
        // stored.
        threshold = DateUtil.toUtcDate(purgeThreshold);
        Iterable identifiers = cache.getIdentifiers();
        Intrinsics.checkNotNullExpressionValue(identifiers, "identifiers");
        scheduleIdentifiers = new ArrayList();

        // Other identifier types in the cache are skipped.
        for (Object element : identifiers) {
            if (element instanceof ScheduleIdentifier) {
                scheduleIdentifiers.add(element);
            }
        }

        Collection pastIdentifiers = new ArrayList();
        Iterator iterator = scheduleIdentifiers.iterator();

        while (iterator.hasNext()) {
            Object element = iterator.next();
            ScheduleIdentifier identifier = (ScheduleIdentifier)element;
            // Schedules dated on or before the threshold are past
            if (Intrinsics.areEqual(identifier.date, threshold) || identifier.date.before(threshold)) {
                pastIdentifiers.add(element);
            }
        }

        // Converting to a set collapses identifiers that compare equal. An empty cache or no past
        // schedules gives an empty set, and so no operations.
        return CollectionsKt.toSet(pastIdentifiers);
    }

    @Override
    protected Set<ScheduleIdentifier> selectIdentifiers(AuthoritativeSyncStatusCacheReader cache) {
        Intrinsics.checkNotNullParameter((Object)cache, "cache");
        return this.getPastScheduleIdentifiers(cache, purgeThreshold);
    }

    @Override
    protected AbstractSyncOperation<ScheduleIdentifier> createPurgeOperation(ScheduleIdentifier identifier, AuthoritativeSyncStatusCacheReader cache) {
        Intrinsics.checkNotNullParameter((Object)identifier, "$this$toPurgeOperation");
        Intrinsics.checkNotNullParameter((Object)cache, "cache");
        return (AbstractSyncOperation) (new AbstractSyncOperation.ScheduleSyncOperation(identifier, serializer, statusResponder, cache));
    }

    public SchedulePurge(AuthoritativeSyncStatusCacheReader cache,
                         Date purgeThreshold,
                         ResourceStore serializer,
                         SyncOperationStatusResponder statusResponder) {
        super(cache);
        // super runs first, so the base class has already checked the cache by this point.
        Intrinsics.checkNotNullParameter((Object)cache, "cache");
        Intrinsics.checkNotNullParameter((Object)purgeThreshold, "purgeThreshold");
        Intrinsics.checkNotNullParameter((Object)serializer, "serializer");
        Intrinsics.checkNotNullParameter((Object)statusResponder, "statusResponder");
        this.purgeThreshold = purgeThreshold;
        this.serializer = serializer;
        this.statusResponder = statusResponder;
    }

    // Uses the default purge threshold when bit 2 of the mask is set
    public SchedulePurge(AuthoritativeSyncStatusCacheReader cache, Date purgeThreshold, ResourceStore serializer, SyncOperationStatusResponder statusResponder, int mask, DefaultConstructorMarker marker) {
        // For example, mask 2 with a null threshold gives the default two-day cutoff, while mask 0
        // passes the given threshold through unchanged.
        this(cache, (mask & 2) != 0 ? PurgeUtilsKt.defaultPurgeThreshold() : purgeThreshold, serializer, statusResponder);
    }

    public SchedulePurge(AuthoritativeSyncStatusCacheReader cache, ResourceStore serializer, SyncOperationStatusResponder statusResponder) {
        // Always uses the default threshold, computed at the moment of construction.
        this(cache, null, serializer, statusResponder, 2, null);
    }
}
