/*
 * Partial medication implementation that derives orderability from the subclass's display-only
 * reason and FAM flag. It answers the ID getters with empty strings until a subclass overrides
 * them.
 */
package com.brivitra.clinical.orders.model;

import java.io.Serializable;

public abstract class OEBaseLoadableMed implements OELoadableMed, Serializable {
    public abstract String getDisplayOnlyReason();

    public abstract boolean isFAM();

    @Override
    public final boolean isOrderable() {
        return !isDisplayOnly() && !isFAM();
    }

    /**
     * A reason of only spaces counts as no reason, so "  " is not display only.
     */
    public final boolean isDisplayOnly() {
        return getDisplayOnlyReason() != null && getDisplayOnlyReason().trim().length() > 0;
    }

    @Override
    public String getMedDefinitionID() {
        return "";
    }

    @Override
    public String getTemplateID() {
        return "";
    }

    @Override
    public String getAlternativeReorderID() {
        return "";
    }

    @Override
    public String getDisplayERXID() {
        return "";
    }

    @Override
    public String getSourceOrderID() {
        return "";
    }
}
