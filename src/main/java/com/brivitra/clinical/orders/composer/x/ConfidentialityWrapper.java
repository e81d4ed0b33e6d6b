/*
 * A final ValueWrapper around a GenericCategory; because it is a separate class, it never equals
 * other category wrappers.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.core.GenericCategory;

public final class ConfidentialityWrapper extends ValueWrapper<GenericCategory>
{
    public ConfidentialityWrapper(GenericCategory confidentiality) {
        super(confidentiality);
    }
}
