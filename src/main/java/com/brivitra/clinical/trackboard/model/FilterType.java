/*
 * Maps the numeric flag codes used for patient indicators to enum constants. A static map keyed by
 * code lets the companion's fromType turn a string code into a constant.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.util.ValueHolder;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * FlagType
 */
public enum FilterType implements ValueHolder<Integer> {

    MedicationsDue(1),
    UnacknowledgedOrders(2),
    DueTasks(3),
    FYI(4),
    IsolationAndInfection(101);

    public static final FilterTypeLookup Companion = new FilterTypeLookup(null);
    private final int value;
    private static final Map<Integer, FilterType> map;

    static {
        int b = MapsKt.mapCapacity(values().length);
        // The lookup map gets at least 16 buckets, however few constants there are.
        if (b < 16) b = 16;
        LinkedHashMap m = new LinkedHashMap(b);
        for (FilterType e : values()) {
            m.put(e.value, e);
        }
        map  = m;
    }

    FilterType(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    /**
     * Companion object
     */
    public static final class FilterTypeLookup {
        private FilterTypeLookup() {
        }

        public final FilterType fromType(String type) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
            // Parses the string as an integer, so "3" gives DueTasks. A non-numeric string throws
            // NumberFormatException, and an unknown code such as "5" returns null.
            return map.get(Integer.parseInt(type));
        }

        public FilterTypeLookup(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
