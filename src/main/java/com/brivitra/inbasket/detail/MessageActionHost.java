/*
 * Callback contract a parent fragment implements to learn how an AbstractMessageFragment's action
 * ended: onActionDone with an optional message, or onFollowUpAction with the FollowUpAction the
 * fragment chose.
 */
package com.brivitra.inbasket.detail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.inbasket.model.IBCommand;

public interface MessageActionHost {
     void onActionDone(@NonNull AbstractMessageFragment actionFragment, @NonNull IBCommand command, @Nullable String nextAction);
     void onFollowUpAction(@NonNull AbstractMessageFragment actionFragment, @NonNull IBCommand command, @NonNull FollowUpAction action);

     public static enum FollowUpAction {
        Remove,
        Refresh,
        JumpToList,
        None;

        private FollowUpAction() {
        }
    }
;
}
