package com.brivitra.clinical.orders.model;

import java.util.List;

public interface IOrderNodeSummary {
    public String getSig();
    public String getPrnDetails();
    public String getIndicationsOfUse();

    /**
     * Get the details of what the diagnoses status for this item is.
     */
    public IOrderNodeSummary.DxRequirementStatus getDxRequirementStatus();

    /**
     * Get the names of associated diagnoses.
     */
    public List<String> getAssociatedDxNames();
    @Deprecated
    public String getLegacyAssociatedDx();

    public String getQuestions();

    int getEPrescribingStatus();

    public enum DxRequirementStatus {
        Yes,
        No,
        Warn;

        /**
         * Maps server codes 1, 2 and 3 to Yes, No and Warn. These codes differ from ordinal() (0,
         * 1, 2). Any other code, including 0, throws IllegalArgumentException.
         */
        public static DxRequirementStatus statusForCode(int code) {
            switch (code) {
                case 1: return Yes;
                case 2: return No;
                case 3: return Warn;
            }
            throw new IllegalArgumentException();
        }
    }
}
