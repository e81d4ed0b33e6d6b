/*
 * Each callback passes back the arguments fragment and its bundle; state changes also carry the
 * follow-up the host should apply.
 */
package com.brivitra.inbasket.detail;

import android.os.Bundle;

/**
 * Callbacks for the outcome of a message action.
 */
public interface MessageActionListener {

  void onActionFinished(MessageArgumentsFragment fragment, Bundle args, String originalMessageDetails);

  void onActionCancelled(MessageArgumentsFragment fragment, Bundle args);

  void onActionStateChanged(MessageArgumentsFragment fragment, Bundle args, MessageActionHost.FollowUpAction followupAction);

}
