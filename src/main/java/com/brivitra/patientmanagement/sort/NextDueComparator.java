/*
 * Orders patients by next due time, earliest first, with missing times first. The factory ignores
 * the collator and the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;

/**
 * Compares patients by their next due times
 */
public class NextDueComparator implements Comparator<PatientInfo>, Serializable {

    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new NextDueComparator();
        }
    };

    /**
     * Long.MIN_VALUE milliseconds is the earliest Date, so a patient with no due time sorts before
     * every real time, and two missing ones tie.
     */
    static Date nullToMinDate(Date time){
        // A missing time sorts as the minimum time
        return time == null? new Date(Long.MIN_VALUE) : time;
    }

    @Override
    public int compare(PatientInfo lhs, PatientInfo rhs) {
        Date rd = nullToMinDate(rhs.getTimeNextDue());
        Date ld = nullToMinDate(lhs.getTimeNextDue());

        // Ascending order: the sooner due time comes first.
        return ld.compareTo(rd);
    }
}
