/*
 * Orders patients first by their HighPriorityLabOrders status value, highest first, then by next
 * draw time, earliest first. The factory ignores the collator and the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.PatientInfo;
import com.brivitra.patientmanagement.patientlist.PatientListCategory;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

public class NextDrawTimeComparator implements Comparator<PatientInfo>, Serializable {

    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new NextDrawTimeComparator();
        }
    };

    @Override
    public int compare(PatientInfo lhs, PatientInfo rhs) {
        // Equal high priority lab order status falls back to the next draw time.
        Integer rstatus = rhs.getStatusValue(PatientListCategory.HighPriorityLabOrders.getValue());
        Integer lstatus = lhs.getStatusValue(PatientListCategory.HighPriorityLabOrders.getValue());

        // equals compares the boxed values, not references, so equal statuses above 127 still
        // match.
        if(lstatus.equals(rstatus)) {
            // Ties order by ascending draw time: with statuses 1 and 1, the earlier next draw time
            // wins, while statuses 1 and 0 put the 1 first regardless of time.
            return lhs.getNextDrawTime().compareTo(rhs.getNextDrawTime());
        } else {
            return rstatus.compareTo(lstatus); //Higher status values sort first
        }
    }
}
