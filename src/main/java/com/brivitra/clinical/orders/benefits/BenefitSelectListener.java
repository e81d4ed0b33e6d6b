/*
 * Asks the implementer to show details for the plan with the given id.
 */
package com.brivitra.clinical.orders.benefits;

public interface BenefitSelectListener {
    void showBenefitDetails(String planId);
}
