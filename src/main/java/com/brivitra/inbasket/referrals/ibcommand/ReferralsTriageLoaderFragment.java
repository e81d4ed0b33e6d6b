/*
 * Runs a referral triage action with no view of its own. On first resume it loads triage data,
 * then opens ReferralsTriageInputActivity with that data and the message arguments. The input
 * screen's result decides whether the action host is told to refresh the message list or that the
 * action was cancelled. hasStarted is saved across recreation so the load starts only once.
 */
package com.brivitra.inbasket.referrals.ibcommand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageArgumentsFragment;

/**
 * Loads the triage data for a referral message and then opens the triage input screen.
 */
public class ReferralsTriageLoaderFragment extends MessageArgumentsFragment {

  private LoadReferralTriageData.Response triageData;
  /**
   * Set on the first onResume and saved in instance state, so later resumes and recreated
   * instances do not load again.
   */
  private boolean hasStarted;

  private void openTriageInput() {
    Intent intent = new Intent(getContext(), ReferralsTriageInputActivity.class);
    Bundle bundle = ReferralsTriageDecisionFragment.createArguments(triageData,
                                                                    getMessageId(),
                                                                    getMembership(),
                                                                    getIbCommand(),
                                                                    getPatient());
    intent.putExtras(bundle);
    // onActivityResult matches request code 1 to recognize the triage screen's result.
    startActivityForResult(intent, 1);
  }

  private void loadTriageData() {
    LoadReferralTriageData.Request request = new LoadReferralTriageData.Request();

    request.setMessageID(getMessageId());
    request.setMembership(getMembership());
    request.setIBCommand(getIbCommand());

    Command<LoadReferralTriageData.Request,
            LoadReferralTriageData.Response> command = getEpicConnection().<LoadReferralTriageData.Request,
            LoadReferralTriageData.Response>createCommand("Epic.Mobile.InBasket.LoadReferralTriageData", request, LoadReferralTriageData.Response.class);

    // The response arrives in processLoadReferralsData, which carries the same command name and
    // hides this indicator.
    LoadingIndicator.show(this);

    command.beginExecuteWithEvents(this);
  }

  @CommandName(name = "Epic.Mobile.InBasket.LoadReferralTriageData")
  private void processLoadReferralsData(Command<LoadReferralTriageData.Request, LoadReferralTriageData.Response> cmd) {
    LoadingIndicator.hide(this);
    // A command-level error cancels the action silently; a server-reported error cancels it and
    // shows the server's message in a long toast.
    if (cmd.hasError()) {
      // tell the host that the action did not complete
      getActionHost().onActionCancelled(this, null);
      return;
    }

    triageData = cmd.getResponse();
    if (cmd.getResponse().getError() != null) {
      getActionHost().onActionCancelled(this, null);
      Toast.makeText(getContext(), cmd.getResponse().getError().getMessage(), Toast.LENGTH_LONG).show();
    } else {
      // finally open the triage input.
      openTriageInput();
    }
  }

  @Override
  public void onActivityResult(int requestCode,
                               int resultCode,
                               Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //if we have a request code and the result is successful then we can
    //refresh the message list
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      // Only request code 1 with RESULT_OK, set by the decision screen after a successful save,
      // triggers a refresh; backing out, or any other code or result, reports cancellation.
      getActionHost().onActionStateChanged(this, new Bundle(), MessageActionHost.FollowUpAction.Refresh);
    } else {
      getActionHost().onActionCancelled(this, new Bundle());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      hasStarted = savedInstanceState.getBoolean("hasStarted");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // We don't provide a view for this fragment, since it only loads data.
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loading starts here rather than in onCreate, and only the first time, because returning from
    // the input activity resumes this fragment again.
    if(!hasStarted) {
      hasStarted = true;
      loadTriageData();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("hasStarted", hasStarted);
  }
}
