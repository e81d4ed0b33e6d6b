/*
 * Node summary adding a dose calculation and a legacy diagnosis-configuration flag.
 */
package com.brivitra.clinical.orders.model;

public interface IMedCardItemSummary  extends IOrderNodeSummary {
    boolean isLegacyDxConfiguration();
    String getDoseCalculation();
}
