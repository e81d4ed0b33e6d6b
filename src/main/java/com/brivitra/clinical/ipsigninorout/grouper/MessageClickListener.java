/*
 * Runs the given message action on each tap of the view it is set on, and does nothing when that
 * action is null.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.view.View;

final class MessageClickListener
        implements View.OnClickListener {
    final GrouperMessageAction action;

    @Override
    public final void onClick(View it) {
        if (this.action != null) {
            this.action.run();
        }

    }

    MessageClickListener(GrouperMessageAction action) {
        this.action = action;
    }
}
