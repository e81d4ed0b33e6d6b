/*
 * Ranks alert severity by fixed integer codes. It converts from template severity colors,
 * save-data message severities and raw integers.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.AlertTemplateSeverity;
import com.brivitra.haiku.resources.flowsheets.MessageSeverity;
import com.brivitra.util.ValueHolder;

public enum AlertSeverity implements ValueHolder<Integer> {
    NotSpecified(0),
    Critical(1),
    VeryImportant(2),
    Important(3),
    LowPrioritySuggestion(4),
    CriticalDose(5);

    private final int _value;

    private AlertSeverity(int value) {
        _value = value;
    }

    /**
     * A null template severity gives NotSpecified. Red, Orange and Yellow give Critical,
     * VeryImportant and Important, and every other color gives LowPrioritySuggestion.
     */
    public static AlertSeverity fromAlertTemplateSeverity(AlertTemplateSeverity alertTemplateSeverity) {
        if (alertTemplateSeverity == null) {
            return NotSpecified;
        } else {
            switch (alertTemplateSeverity) {
                case Red:
                    return Critical;
                case Orange:
                    return VeryImportant;
                case Yellow:
                    return Important;
                default:
                    return LowPrioritySuggestion;
            }
        }
    }

    /**
     * Informational becomes LowPrioritySuggestion and the named levels map to same-named
     * constants. None and any other value give NotSpecified, but a null argument throws a
     * NullPointerException from the switch. CriticalDose is never produced here.
     */
    public static AlertSeverity fromSaveDataMessageSeverity(MessageSeverity saveDataMessageSeverity) {
        switch (saveDataMessageSeverity) {
            case Informational:
                return LowPrioritySuggestion;
            case Important:
                return Important;
            case VeryImportant:
                return VeryImportant;
            case Critical:
                return Critical;
            case None:
                return NotSpecified;
            default:
                return NotSpecified;
        }
    }

    /**
     * Searches every constant in turn for a matching integer code. For example, 5 returns
     * CriticalDose and 6 returns null.
     */
    public static AlertSeverity fromValue(int value) {
        AlertSeverity[] severities;
        int count = (severities = values()).length;

        for(int i = 0; i < count; ++i) {
            AlertSeverity alertSeverity = severities[i];
            if (value == alertSeverity.getValue()) {
                return alertSeverity;
            }
        }

        return null;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

}
