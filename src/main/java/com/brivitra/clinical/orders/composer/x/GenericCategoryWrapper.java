/*
 * Wraps a GenericCategory; it equals only other GenericCategoryWrapper instances, never a
 * CategoryWrapper holding the same value.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.core.GenericCategory;

public class GenericCategoryWrapper extends ValueWrapper<GenericCategory>
{
    public GenericCategoryWrapper(GenericCategory category)
    {
        super(category);
    }
}
