/*
 * Adds strength, preference flags, status and copay text, a second display line and an integer
 * formulary icon to the loadable medication view.
 */
package com.brivitra.clinical.orders.model;

public interface OESelectableMed extends OELoadableMed {
    String getDisplayStrength();

    boolean isSystemPreferred();

    boolean isHaikuPreferred();

    String getMedType();

    String getStatusCode();

    String getCopayInfo();

    String getStatusIconString();

    String getStatusString();

    String getSecondLine();

    int getFormularyIconImage();

    @Override
    boolean isHaikuCallInOnly();
}
