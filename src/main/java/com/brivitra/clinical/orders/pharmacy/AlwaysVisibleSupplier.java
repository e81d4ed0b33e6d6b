/*
 * Visibility check that always answers true, so a field's shown state rests only on its text being
 * non-empty.
 */
package com.brivitra.clinical.orders.pharmacy;

import kotlin.jvm.functions.Function0;

final class AlwaysVisibleSupplier implements Function0<Boolean> {
    public static final AlwaysVisibleSupplier instance = new AlwaysVisibleSupplier();
    @Override
    public Boolean invoke() {
        return true;
    }
    AlwaysVisibleSupplier() {
    }
}
