/*
 * Handles the outcome of the deficiency-selection step for a message command. onActionCancelled
 * reads "SelectDeficiencyResponse" from the returned data. It then either tells the action host
 * which follow-up to take or shows the response's alert. When the fragment is not resumed, the
 * alert and its execute action are held in two fields, and onResume shows the alert and clears
 * both fields.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageArgumentsFragment;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.model.Alertable;

public class SelectDeficienciesFragment extends MessageCommandFragment
{
    /**
     * Alert waiting for the fragment to resume; null means nothing is pending.
     */
    private Alertable pendingAlertable;
    private int pendingExecuteAction;

    @Override
    public void onActionCancelled(MessageArgumentsFragment subProcess, Bundle data)
    {
        SelectDeficiencies.Response response = (SelectDeficiencies.Response)data.getSerializable("SelectDeficiencyResponse");
        if (response == null)
        {
            // No response: no follow-up action
            getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
        }
        else
        {
            // An alert with a non-empty message replaces the follow-up action; the dialog flag is
            // true only when the execute action equals the RefreshMessage ordinal.
            if (response.getAlertable() != null && !TextUtils.isEmpty(response.getAlertable().getMessage()))
            {
                if (isResumed())
                {
                    showAlertDialog(response.getAlertable(), response.getExecuteAction()
                            == MessageCommandFragment.ClientAction.RefreshMessage.ordinal());
                }
                else
                {
                    // will be shown in onResume() if the fragment is not currently in the foreground
                    pendingAlertable = response.getAlertable();
                    pendingExecuteAction = response.getExecuteAction();
                }
            }
            else
            {
                // Remove the message when the recipient is done, otherwise refresh it
                getActionHost().onFollowUpAction(this,
                        getIbCommand(),
                        response.getRecipientStatus() == MessageSummaryList.RecipientStatus.Done.ordinal() ?
                                MessageActionHost.FollowUpAction.Remove : MessageActionHost.FollowUpAction.Refresh);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingAlertable != null) {
            showAlertDialog(pendingAlertable, pendingExecuteAction
                    == MessageCommandFragment.ClientAction.RefreshMessage.ordinal());
            // Clearing both fields keeps a later resume from showing the same alert again.
            pendingAlertable = null;
            pendingExecuteAction = 0;
        }
    }
}
