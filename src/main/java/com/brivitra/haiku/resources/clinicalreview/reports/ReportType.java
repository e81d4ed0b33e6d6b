/*
 * Lists report kinds, each paired with the integer value the server uses for it, which getValue
 * returns.
 */
package com.brivitra.haiku.resources.clinicalreview.reports;

import com.brivitra.util.ValueHolder;

public enum ReportType implements ValueHolder<Integer> {
    PatientSummary(0),
    Encounter(1),
    Result(2),
    /**
     * IBResultsReport and SignedNotePre2014 share the value 3, so that value does not lead back to
     * a single constant.
     */
    IBResultsReport(3),
    SignedNotePre2014(3),
    CareTeam(4),
    Link(6),
    InBasket(7),
    Allergies(10),
    Medications(11),
    MedicationsAndAllergies(12),
    NoteReport(15),
    Anesthesia(16),
    EDTriage(17),
    Ordering(20),
    HPInterval(21),
    Notification(22),
    /**
     * Sums like this one are worked out at compile time; this constant's value is 31.
     */
    IBCCOrderReport(23 + 8),
    TreatmentPlans(23 + 9),
    EDProviderNote(23 + 10),
    ChargeDetail(23 + 15),
    OfflineDocumentationChecks(23 + 16),
    VideoVisit(23 + 22),
    BrainOrders(23 + 28),
    CareEverywhereGenericReport(23 + 29),
    HomeHealthReport(41 + 14),
    AdminInstructionsDiff(62 - 4);
    
    private final int _serverValue;
    
    private ReportType(int serverValue) {
        _serverValue = serverValue;
    }

    @Override
    public Integer getValue() {
        return _serverValue;
    }
}
