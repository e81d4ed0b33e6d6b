/*
 * Lists the patient-list sort orders. Each order has an integer code, a string resource to
 * display, and an entry in a static lookup from code to constant that the companion's fromValue
 * uses.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.util.ValueHolder;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ways to sort the patient list.
 */
public enum SortMethod implements ValueHolder<Integer> {

    SortByAcuity(0),
    SortByBed(1),
    SortByTime(2),
    SortByStatus(3),
    SortDefault(4);

    public static final SortMethodLookup Companion = new SortMethodLookup(null);
    private final int value;
    private static final Map<Integer, SortMethod> map;

    static {
        int b = MapsKt.mapCapacity(values().length);
        // The lookup map gets at least 16 buckets, however few constants there are.
        if (b < 16) b = 16;
        LinkedHashMap m = new LinkedHashMap(b);
        for (SortMethod e : values()) {
            m.put(e.value, e);
        }
        map  = m;
    }

    SortMethod(int value) {
        this.value = value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public final int getStringResource() {
        // Compares the code against each constant in turn. Every one of the five constants matches
        // a branch, so the trailing acuity string is only a fallback that these constants never
        // reach.
        return (value == SortByAcuity.value) ? TrackboardStrings.sort_by_acuity :
                (value == SortMethod.SortByBed.value) ? TrackboardStrings.sort_by_bed :
                        (value == SortMethod.SortByTime.value) ? TrackboardStrings.sort_by_time :
                                (value == SortMethod.SortByStatus.value) ? TrackboardStrings.sort_by_status :
                                        value == SortMethod.SortDefault.value ? TrackboardStrings.sort_default : TrackboardStrings.sort_by_acuity;
    }

    /**
     * Companion object
     */
    public static final class SortMethodLookup {
        private SortMethodLookup() {
        }

        public final SortMethod fromValue(int value) {
            // Returns null for a code outside 0 to 4, for example fromValue(7).
            return map.get(value);
        }

        public SortMethodLookup(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
