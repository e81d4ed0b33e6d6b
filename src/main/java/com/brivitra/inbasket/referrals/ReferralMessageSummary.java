/*
 * Holds the referral-specific fields of an in-basket message summary: the referrer, the referral
 * priority and the triage decision. The base message passes an additional-information map to
 * processAdditionalSummaryInformation, which fills these fields; the ReferralSummary getters read
 * them back.
 */
package com.brivitra.inbasket.referrals;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.util.HashMap;

/**
 * Referrals implementation of the {@link com.brivitra.inbasket.model.InBasketMessage} interface
 */
public final class ReferralMessageSummary extends AbstractInBasketMessage implements ReferralSummary {

    private String referredBy;
    private String referralPriority;
    private String referralTriageDecision;

    public ReferralMessageSummary() {
        super();
    }

    @Override
    @RecordProperty(local = true)
    protected void processAdditionalSummaryInformation(HashMap<String,String> additionalInformation) {

        // A missing key becomes an empty string rather than null, so each getter returns non-null
        // once this has run; before it runs, the fields are still null.
        String refByUser = additionalInformation.get("ReferredBy");
        referredBy = refByUser != null? refByUser : "";

        String referralPriorityString = additionalInformation.get("ReferralPriority");
        referralPriority = referralPriorityString != null ? referralPriorityString : "";

        String decision = additionalInformation.get("ReferralTriageDecision");
        referralTriageDecision = decision != null ? decision : "";
    }

    @Override
    public String getReferralPriority() {
        return referralPriority;
    }

    @Override
    public String getReferredBy() {
        return referredBy;
    }

    @Override
    public String getReferralTriageDecision() {
        return referralTriageDecision;
    }
}
