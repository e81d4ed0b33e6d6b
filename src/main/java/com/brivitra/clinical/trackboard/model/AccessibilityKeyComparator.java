/*
 * Sorts status-flag keys by their parsed int value, so "9" comes before "10"; StatusFlagUtils uses
 * it to order accessibility descriptions.
 */
package com.brivitra.clinical.trackboard.model;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AccessibilityKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        String key1 = (String) t1;
        Intrinsics.checkExpressionValueIsNotNull(key1, "it");
        // A key that does not parse as a decimal int makes parseInt throw NumberFormatException,
        // which ends the whole sort.
        Integer a = Integer.parseInt(key1);
        String key2 = (String) t2;
        Intrinsics.checkExpressionValueIsNotNull(key2, "it");
        return ComparisonsKt.compareValues(a, Integer.parseInt(key2));
    }
}
