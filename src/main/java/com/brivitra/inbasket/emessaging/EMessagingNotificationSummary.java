/*
 * Holds an eMessaging notification summary whose subtype and subject come from the
 * extra-information map given to processAdditionalSummaryInformation. Both are required, so a map
 * missing either key fails with IllegalArgumentException.
 */
package com.brivitra.inbasket.emessaging;

import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.util.HashMap;

/**
 * {@link EMessagingSummary} for eMessaging Notification messages
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class EMessagingNotificationSummary extends AbstractInBasketMessage
        implements EMessagingSummary {
    private String subtype;

    /**
     * get the eMessaging subtype
     */
    @Override
    public String getSubtype() {
        return subtype;
    }

    private String emessagingSubject;

    /**
     * get the eMessaging subject
     */
    @Override
    public String getEmessagingSubject() {
        return emessagingSubject;
    }

    // Reads "Subtype" before "EmsgSubject"; a missing subtype throws before the subject is looked
    // at, leaving both fields unset. Only a missing key or null value is rejected, while an empty
    // string is stored as is.
    @Override
    protected void processAdditionalSummaryInformation(HashMap<String, String> value) {
        String temp = value.get("Subtype");
        if (temp == null) {
            throw new IllegalArgumentException(
                    "eMessaging Notification messages must have a subtype.");
        }
        else {
            subtype = temp;
        }

        temp = value.get("EmsgSubject");
        if (temp == null) {
            throw new IllegalArgumentException(
                    "eMessaging Notification messages must have an eMessage subject.");
        }
        else {
            emessagingSubject = temp;
        }
    }
}
