/*
 * A message activity that keeps all the shared base-activity behaviour and only names
 * ReplyToPatientFragment as the fragment to host.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.inbasket.detail.BaseMessageActivity;

public final class ReplyToPatientActivity extends BaseMessageActivity {
    @Override
    public Class<? extends HaikuFragment<Object, Object>> getFragmentClass() {
        return (Class) ReplyToPatientFragment.class;
    }
}
