/*
 * Turns order composer item types into display names, using strings loaded from resources once,
 * when the object is built. Names come from a table keyed by enum ordinal, falling back to the
 * type's toString for unmapped types. When the configuration suppresses the sig, Instructions gets
 * its own name and subtitle instead.
 */
package com.brivitra.clinical.orders.composer;

import android.content.Context;
import android.util.SparseArray;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.OCConfiguration;
import com.brivitra.clinical.orders.model.OCItemType;

/**
 * Converts {@link OCItemType} to a name that is suitable for display.
 */
public class LocalizedItemNames implements OCItemType.ItemLocalizableStringAdapter {
    /**
     * Keyed by ordinal at run time, so the table follows the enum's current order; strings are
     * resolved from the Context once and never refreshed.
     */
    private final SparseArray<String> localizedNames = new SparseArray<>();
    private final String suppressedSignName;
    private final String suppressedSignSubtitle;

    /**
     * Maps 18 item types; any type not listed here falls back to its toString in
     * getLocalizableNameForItemType.
     */
    public LocalizedItemNames(Context ctx) {
        localizedNames.put(OCItemType.Dose.ordinal(), ctx.getString(OrderResourceIds.resIdLowF1));
        localizedNames.put(OCItemType.Frequency.ordinal(), ctx.getString(OrderResourceIds.resIdLowJ1));
        localizedNames.put(OCItemType.DAW.ordinal(), ctx.getString(OrderResourceIds.resIdLowE1));
        localizedNames.put(OCItemType.Instructions.ordinal(), ctx.getString(OrderResourceIds.resIdLowS1));
        localizedNames.put(OCItemType.Comments.ordinal(), ctx.getString(OrderResourceIds.resIdLowL1));
        localizedNames.put(OCItemType.Refill.ordinal(), ctx.getString(OrderResourceIds.resIdLowP1));
        localizedNames.put(OCItemType.SendRenewalRequest.ordinal(), ctx.getString(OrderResourceIds.resIdLowT1));
        localizedNames.put(OCItemType.Dispense.ordinal(), ctx.getString(OrderResourceIds.resIdLowD1));
        localizedNames.put(OCItemType.WeightTypeInfo.ordinal(), ctx.getString(OrderResourceIds.resIdLowV1));
        localizedNames.put(OCItemType.Duration.ordinal(), ctx.getString(OrderResourceIds.resIdLowG1));
        localizedNames.put(OCItemType.Route.ordinal(), ctx.getString(OrderResourceIds.resIdLowR1));
        localizedNames.put(OCItemType.OrderClass.ordinal(), ctx.getString(OrderResourceIds.resIdLowM1));
        localizedNames.put(OCItemType.Confidentiality.ordinal(), ctx.getString(OrderResourceIds.resIdLowC1));
        localizedNames.put(OCItemType.RenewalProvider.ordinal(), ctx.getString(OrderResourceIds.resIdLowQ1));
        localizedNames.put(OCItemType.StartDate.ordinal(), ctx.getString(OrderResourceIds.resIdLowU1));
        localizedNames.put(OCItemType.EndDate.ordinal(), ctx.getString(OrderResourceIds.resIdLowH1));
        localizedNames.put(OCItemType.WideEndDate.ordinal(), ctx.getString(OrderResourceIds.resIdLowW1));
        localizedNames.put(OCItemType.FirstFillDate.ordinal(), ctx.getString(OrderResourceIds.resIdLowI1));
        suppressedSignName = ctx.getString(OrderResourceIds.resIdLowN1);
        suppressedSignSubtitle = ctx.getString(OrderResourceIds.resIdLowO1);
    }

    @Override
    public String getLocalizableNameForItemType(OCItemType type, OCConfiguration config) {
        // Checked before the table so it overrides the regular Instructions entry; config must be
        // non-null. For example, Instructions with a suppressed sig returns suppressedSignName,
        // and without one returns the resIdLowS1 string.
        if (config.isSuppressSig() && type == OCItemType.Instructions) {
            return suppressedSignName;
        }

        String name = localizedNames.get(type.ordinal());
        return name == null ? type.toString() : name;
    }

    @Override
    public CharSequence getLocalizedSubtitleForItemType(OCItemType type, OCConfiguration config) {
        // Only Instructions under a suppressed sig has a subtitle; every other case returns null.
        if (config.isSuppressSig() && type == OCItemType.Instructions) {
            return suppressedSignSubtitle;
        }

        return null;
    }
}
