package com.brivitra.clinical.orders.composer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.clinical.orders.model.OCConfiguration;
import com.brivitra.clinical.orders.model.OCConfigurationType;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.RefillDisplayItem;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A version of {@link OCConfiguration} supporting changes to its item list.
 */
public final class WrappedOCConfiguration implements OCConfiguration, Serializable {
    /**
     * Every query not about the item list is delegated to this base type.
     */
    private final OCConfigurationType legacyType;
    @Nullable
    private final Set<OCItemType> extraItems;
    @Nullable
    private final List<OCItemType> itemOverride;
    @Nullable
    private final List<OCItemType> presetItems;

    /**
     * Constructs an OCConfiguration with both additional and overridden items.
     *
     * @param _legacyType The base configuration from which properties will be inherited
     * @param extraItems A Set of additional items to set as the "allowed" types
     * @param itemOverride The raw list of top-level item types that should override items specified by the
     *                     _legacyType's getItems(UpdateOrderObject).
     */
    public WrappedOCConfiguration(final OCConfigurationType _legacyType, @Nullable final Set<? extends OCItemType> extraItems, @Nullable final List<? extends OCItemType> itemOverride, @Nullable final List<? extends OCItemType> presetItems) {
        // The collections are stored as given, not copied, so later changes by the caller show
        // through here. A null collection means that feature is unused.
        legacyType = _legacyType;
        this.extraItems = (Set<OCItemType>)extraItems;
        this.itemOverride = (List<OCItemType>)itemOverride;
        this.presetItems = (List<OCItemType>)presetItems;
    }

    /**
     * Generates a default item set from the items that the legacy configuration says are needed.
     *
     * @param updateOrderObject The updateOrderObject describing the order data.
     * @return Set of allowed OCItemTypes.
     */
    @NonNull
    private Set<OCItemType> buildItemSet(@NonNull final UpdateOrderObject updateOrderObject) {
        // LinkedHashSet keeps insertion order and drops duplicates: Dispense, Refill,
        // WeightTypeInfo, then the legacy additions, then the extras.
        final Set<OCItemType> items = new LinkedHashSet();
        items.add(OCItemType.Dispense);
        items.add(OCItemType.Refill);
        if (updateOrderObject.getHasWeightBasedDose()) {
            items.add(OCItemType.WeightTypeInfo);
        }

        // The legacy type sees only the base items, so extra items never pull in further required
        // items.
        final Set<OCItemType> additionalRequiredItems = this.legacyType.getAdditionalRequiredItems(items);
        items.addAll(additionalRequiredItems);
        final Set<OCItemType> extra = this.extraItems;
        if (extra != null) {
            items.addAll(extra);
        }

        return items;
    }

    /**
     * Returns the base configuration from which properties are inherited.
     */
    @NonNull
    public final OCConfigurationType getLegacyType() {
        return this.legacyType;
    }

    /**
     * Returns the preset items as a set, or else the default item set.
     */
    @NonNull
    public final Set<OCItemType> getRequiredItems(@NonNull final UpdateOrderObject updateOrderObject) {
        final List<OCItemType> presets = this.presetItems;
        Set<OCItemType> result;
        // Non-null presets take precedence over the built set. If the call below returns null, the
        // built set is used instead.
        if (presets != null) {
           result = kotlin.collections.CollectionsKt.toSet(presets);
           if (result != null) {
                return result;
           }
        }

        result = this.buildItemSet(updateOrderObject);
        return result;
    }

    /**
     * Returns whether the provided item is enabled: it must be one of this configuration's items and
     * not client-disabled, and a SendRenewalRequest item additionally needs an editable refill status.
     *
     * @param itemType The type of item being tested
     * @param updateOrderObject The updateOrderObject object to use when evaluating the enabled status of the given item
     */
    public final boolean isItemEnabled(@NonNull final OCItemType itemType, final @NonNull UpdateOrderObject updateOrderObject) {
        // An item must be listed by getItems and not client-disabled. SendRenewalRequest also
        // needs an Editable refill status, so a listed, client-enabled SendRenewalRequest is still
        // disabled otherwise.
        return this.getItems(updateOrderObject).contains(itemType) && !this.legacyType.isItemClientDisabled(itemType) ? (itemType != OCItemType.SendRenewalRequest ? true : updateOrderObject.getRefillStatus() == RefillDisplayItem.Status.Editable) : false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getAlertIsSuppressedForType(@NonNull final OCItemType type) {
        return this.legacyType.getAlertIsSuppressedForType(type);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public OrderUpdater getConfigurationOrderUpdater() {
        return this.legacyType.getConfigurationOrderUpdater();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public List<OCItemType> getItems(@NonNull final UpdateOrderObject updateOrderObject) {
        final List<OCItemType> items = this.itemOverride;
        // A non-null override replaces the legacy list entirely; the two are never merged.
        List<OCItemType> list = items;
        if (items == null) {
            list = this.legacyType.getItems(updateOrderObject);
        }

        final List result = new ArrayList();
        final Iterator iterator = kotlin.collections.CollectionsKt.toList(list).iterator();

        while(iterator.hasNext()) {
            final OCItemType it = (OCItemType)iterator.next();
            // A type already in the result is skipped along with its additional items. For
            // example, list [A, B] where A adds B gives [A, B], and B's own additional items are
            // never added. Additional items are appended without a duplicate check.
            if (!result.contains(it)) {
                result.add(it);
                final List additionalItems = it.getAdditionalItems(updateOrderObject);
                result.addAll(additionalItems);
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Map<OCItemType, Serializable> getUpdateMap() {
        return this.legacyType.getUpdateMap();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDiscrete() {
        return this.legacyType.isDiscrete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFreeText() {
        return this.legacyType.isFreeText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSuppressSig() {
        return this.legacyType.isSuppressSig();
    }
}
