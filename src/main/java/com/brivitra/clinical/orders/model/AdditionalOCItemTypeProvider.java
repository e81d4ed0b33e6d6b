/*
 * Derives extra OCItemType entries from an update order object, using two stateless singletons.
 * ForDose adds WeightTypeInfo when the dose is weight-based. ForRefill adds SendRenewalRequest
 * when the refill status is present and not Hidden. Each otherwise returns an empty list.
 */
package com.brivitra.clinical.orders.model;

import kotlin.collections.CollectionsKt;

import java.util.List;

public interface AdditionalOCItemTypeProvider {

    List<OCItemType> getAdditionalItemTypes(UpdateOrderObject updateOrderObject);

    final class ForDose implements AdditionalOCItemTypeProvider {

        public static final ForDose INSTANCE = new ForDose();

        /**
         * The private constructor leaves INSTANCE as the only instance.
         */
        private ForDose() { }

        @Override
        public List<OCItemType> getAdditionalItemTypes(UpdateOrderObject updateOrderObject) {
            return updateOrderObject.getHasWeightBasedDose()
                    ? CollectionsKt.listOf(OCItemType.WeightTypeInfo)
                    : CollectionsKt.emptyList();
        }
    }

    final class ForRefill implements AdditionalOCItemTypeProvider {

        public static final ForRefill INSTANCE = new ForRefill();

        private ForRefill() { }

        @Override
        public List<OCItemType> getAdditionalItemTypes(UpdateOrderObject updateOrderObject) {
            final RefillDisplayItem.Status refillStatus = updateOrderObject.getRefillStatus();
            // A null refill status is treated as Hidden, so null and Hidden both give an empty
            // list.
            return (refillStatus == null ? RefillDisplayItem.Status.Hidden : refillStatus) != RefillDisplayItem.Status.Hidden
                    ? CollectionsKt.listOf(OCItemType.SendRenewalRequest)
                    : CollectionsKt.emptyList();
        }
    }

}
