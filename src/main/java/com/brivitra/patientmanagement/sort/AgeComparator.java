/*
 * Orders patients by date of birth, earliest first, and exposes a factory that ignores the
 * collator and the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;

/**
 * Compares patients by their dates of birth.
 */
public class AgeComparator implements Comparator<PatientInfo>, Serializable {
    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new AgeComparator();
        }
    };

    /**
     * Long.MIN_VALUE milliseconds is the earliest a Date can hold, so a missing date sorts ahead
     * of every real one, and two missing dates compare equal.
     */
    static Date nullToMinDate(Date date){
        // A missing date sorts as the minimum date
        return date == null? new Date(Long.MIN_VALUE) : date;
    }

    @Override
    public int compare(PatientInfo lhs, PatientInfo rhs) {
        Date rd = nullToMinDate(rhs.getDateOfBirth());
        Date ld = nullToMinDate(lhs.getDateOfBirth());

        // Ascending: an earlier birth date, that is an older patient, sorts first.
        return ld.compareTo(rd);
    }

}
