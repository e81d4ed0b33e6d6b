/*
 * A serializable ValueWrapper holding a GenericCategory, with equality and text inherited from the
 * base class.
 */
package com.brivitra.clinical.orders.composer.x;

import com.brivitra.core.GenericCategory;

public class CategoryWrapper extends ValueWrapper<GenericCategory>
{
    public CategoryWrapper(GenericCategory category)
    {
        super(category);
    }
}
