package com.brivitra.inbasket.referrals;

import com.brivitra.inbasket.model.InBasketMessage;

/**
 * Summary of a referral message.
 */
public interface ReferralSummary extends InBasketMessage {

    /**
     * Returns the referral priority string set on the summary
     */
    String getReferralPriority();

    /**
     * Returns the Referred By string set on the summary
     */
    String getReferredBy();

    /**
     * Triage decision text. describeTriageDecision treats null or empty as no decision yet.
     */
    String getReferralTriageDecision();
}
