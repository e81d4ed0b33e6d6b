/*
 * Arranges deficiency orders into order groups and counts the deficiency IDs that still need a
 * cosign. Given groups are used as they are; otherwise each order becomes its own single-order
 * group, with its ID list set to just its own ID. Static helpers test whether every order in a
 * group can be signed or declined.
 */
package com.brivitra.inbasket.model.him;

import com.brivitra.inbasket.model.DeficiencyOrder;
import com.brivitra.inbasket.model.OrderGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class DeficiencyOrderGrouping implements Serializable {
    private ArrayList<OrderGroup> orderGroups;
    private int deficiencyIdCount  = 0;

    public DeficiencyOrderGrouping(DeficiencyOrder[] orders, OrderGroup[] orderGroups) {
        this.orderGroups = new ArrayList<OrderGroup>();

        // With both arrays null, the list stays empty and the count stays 0.
        if (orderGroups != null) {
            Collections.addAll(this.orderGroups, orderGroups);
        } else if (orders != null) {
            for (DeficiencyOrder thisOrder : orders) {
                // Overwrites each passed order's ID list in place, changing the caller's objects.
                thisOrder.setDeficiencyIDs(new String[]{thisOrder.getDeficiencyID()});

                OrderGroup thisOrderGroup = new OrderGroup();
                thisOrderGroup.setOrders(new DeficiencyOrder[]{thisOrder});

                this.orderGroups.add(thisOrderGroup);
            }
        }

        // Example: an order with IDs [a, b] that needs a cosign plus a cosign-not-required order
        // with [c] gives a count of 2.
        for (OrderGroup orderGroup : this.orderGroups)
            for (DeficiencyOrder thisOrder : orderGroup.getOrders())
                if (!thisOrder.isCosignNotRequired()) this.deficiencyIdCount += thisOrder.getDeficiencyIDs().length;
    }

    public int getDeficiencyIdCount() {
        return deficiencyIdCount;
    }

    public ArrayList<OrderGroup> getOrderGroups() {
        return orderGroups;
    }

    public boolean hasMultiIdOrders() {
        for (OrderGroup thisOrderGroup : orderGroups)
            for (DeficiencyOrder thisOrder : thisOrderGroup.getOrders())
                if (thisOrder.getDeficiencyIDs().length > 1) return true;

        return false;
    }

    public static boolean allCanBeSigned(OrderGroup thisOrderGroup) {
        return allOrdersMatch(thisOrderGroup, true);
    }

    public static boolean allCanBeDeclined(OrderGroup thisOrderGroup) {
        return allOrdersMatch(thisOrderGroup, false);
    }

    /**
     * Orders that need no cosign pass either test, and an empty group returns true.
     */
    private static boolean allOrdersMatch(OrderGroup thisOrderGroup, boolean mustBeSignable) {
        for (DeficiencyOrder thisOrder : thisOrderGroup.getOrders()) {
            if (mustBeSignable) {
                if (thisOrder.getCanBeSigned() || thisOrder.isCosignNotRequired())
                    continue;
                return false;
            }

            if (thisOrder.getCanBeDeclined() || thisOrder.isCosignNotRequired())
                continue;
            return false;
        }
        return true;
    }
}
