/*
 * Helpers that decide when a purge is due and start one. The default threshold is two days before
 * now. A purge is due when the last recorded sync time is strictly earlier than the threshold. A
 * missing timestamp is touched instead of counting as due. Auto-purge on app creation is
 * considered only when root resources exist and no cached data is held.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.haiku.switchboard.io.SyncTimestampStore;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.DateUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;

public final class PurgeUtilsKt {

    public static final void runPurge(PurgeTaskBase<?> delegate, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        Intrinsics.checkNotNullParameter(callback, "callback");
        (new PurgeRunner(delegate, callback)).execute(new Unit[0]);
    }

    public static final Date defaultPurgeThreshold() {
        // Goes back two calendar days from now. For example, called at noon on the 10th, this
        // gives noon on the 8th.
        Date date = DateUtil.addFieldLegacy(new Date(), Calendar.DATE, -2);
        Intrinsics.checkNotNullExpressionValue(date, "EpicDateUtils.increment(Date(), Calendar.DATE, -2)");
        return date;
    }

    public static final boolean isPurgeDue(Date threshold) {
        Intrinsics.checkNotNullParameter(threshold, "threshold");
        FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
        SyncTimestampStore timestampHelper = SyncTimestampStore.create(pathResolver);
        Intrinsics.checkNotNullExpressionValue(timestampHelper, "timestampHelper");
        Date lastSync = timestampHelper.getLastSyncTime();
        // With no stored sync time there is nothing to compare against, so a fresh store is
        // touched asynchronously and no purge is reported.
        if (lastSync == null) {
            (SyncTimestampStore.create(pathResolver)).touchAsync();
            return false;
        } else {
            // The comparison is strict: a last sync exactly at the threshold is not due.
            return lastSync.before(threshold);
        }
    }

    // Uses the default purge threshold when bit 1 of the mask is set
    public static boolean isPurgeDue$default(Date threshold, int mask, Object marker) {
        if ((mask & 1) != 0) {
            threshold = defaultPurgeThreshold();
        }

        return isPurgeDue(threshold);
    }

    public static final boolean shouldAutoPurgeOnAppCreation(SyncController controller) {
        Intrinsics.checkNotNullParameter(controller, "$this$shouldAutoPurgeOnAppCreation");
        if (!controller.hasRootResources()) {
            return false;
        } else if (!controller.hasCachedData()) {
            // Null with mask 1 selects the default two-day threshold. When cached data exists, the
            // result is false however old the last sync is.
            return isPurgeDue$default(null, 1, null);
        } else {
            return false;
        }
    }

    public static final boolean isAutoPurgeDue() {
        return isPurgeDue$default(null, 1, null);
    }
}
