/*
 * Visibility check returning the types-visible flag fixed at construction, so an empty or hidden
 * type field stays gone.
 */
package com.brivitra.clinical.orders.pharmacy;

import kotlin.jvm.functions.Function0;

final class TypesVisibilitySupplier implements Function0<Boolean> {
    final boolean visible;
    TypesVisibilitySupplier(boolean visible) {
        this.visible = visible;
    }

    @Override
    public Boolean invoke() {
        return visible;
    }
}
