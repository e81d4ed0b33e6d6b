/*
 * Requires a renewal provider ID on an order update. A null update or a null ID is turned into an
 * empty string before the inherited check sees it.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class RenewalProviderValidator extends AbstractUpdateValidator {

    public static final RenewalProviderValidator INSTANCE = new RenewalProviderValidator();

    @Override
    protected List<String> getRequiredStrings(UpdateOrderObject orderRef) {

        // A null orderRef is tolerated here and yields the same one-element list as a missing ID,
        // so this method never passes a null onward.
        String renewalProviderID = orderRef != null ? orderRef.getRenewalProviderID() : null;
        // a missing provider counts as an empty value
        return CollectionsKt.listOf(new String[]{renewalProviderID != null ? renewalProviderID : ""});
    }
    
    private RenewalProviderValidator() {};
}
