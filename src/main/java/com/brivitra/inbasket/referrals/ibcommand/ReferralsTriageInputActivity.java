/*
 * Hosts the triage decision screen by giving the base message activity
 * ReferralsTriageDecisionFragment, cast raw to fit the generic bound.
 */
package com.brivitra.inbasket.referrals.ibcommand;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.inbasket.detail.BaseMessageActivity;

public final class ReferralsTriageInputActivity extends BaseMessageActivity {
    @Override
    public Class<? extends HaikuFragment<Object, Object>> getFragmentClass() {
        return (Class) ReferralsTriageDecisionFragment.class;
    }
}
