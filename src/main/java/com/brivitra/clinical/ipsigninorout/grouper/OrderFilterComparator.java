/*
 * Orders patients by their order-filtered flag, false before true, so patients that are not
 * order-filtered come first. The type parameter is unchecked, because each argument is cast to
 * Patient.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import com.brivitra.clinical.ipsigninorout.communication.Patient;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderFilterComparator<T> implements Comparator<T> {
    public OrderFilterComparator() {
    }

    @Override
    public final int compare(T a, T b) {

        Patient it = (Patient)a;
        Boolean v1 = it.isOrderFiltered();
        it = (Patient)b;
        return ComparisonsKt.compareValues(v1, it.isOrderFiltered());
    }
}
