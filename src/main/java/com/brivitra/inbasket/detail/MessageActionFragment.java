/*
 * Runs one status change on an In Basket message and turns the server's reply into the host's next
 * step. onCreate reads the command id, hook, type definition and flags from the arguments built by
 * createArguments. After recreation it restores the hook, the extra details and the validation
 * details. The first onResume either asks about responsibility or calls performPendingAction,
 * which sends a ChangeMessageStatus request. ChangeStatusCallback routes the reply to
 * handleStatusResponse. A validation reply stores details that onYesSelected copies into the
 * request fields before sending again.
 */
package com.brivitra.inbasket.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.CheckableOrderMerger;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.ChangeMessageStatus;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.util.DateSerialUtil;

import app.command.FacadeCommand;

public class MessageActionFragment extends AbstractMessageFragment {

  /**
   * Always hides the loading indicator first. Then a silent update ends with no follow-up, and an
   * error goes to onActionDone as title and message on two lines. Any other reply is parsed by
   * handleStatusResponse.
   */
  private static class ChangeStatusCallback
      extends TypedCommandDelegate<ChangeMessageStatus.Request, ChangeMessageStatus.Response, MessageActionFragment> {

    @Override
    public void didFinish(MessageActionFragment fragment, Command<ChangeMessageStatus.Request, ChangeMessageStatus.Response> command) {
      LoadingIndicator.hideLoading(fragment);
      if (command.getRequest().isSilentUpdate()) {
        fragment.getActionHost().onFollowUpAction(fragment, fragment.getIbCommand(), MessageActionHost.FollowUpAction.None);
        return;
      }
      if (command.hasError()) {
        String errorMessage = fragment.silentUpdate ? "" : String.format("%s\n%s", command.getError().getTitle(), command.getError().getLocalizedMessage());
        fragment.getActionHost().onActionDone(fragment, fragment.getIbCommand(), errorMessage);
        return;
      }

      fragment.handleStatusResponse(command.getRequest().getNewStatus(), command.getResponse().getChangeMessageStatusResult(),
              fragment.getMessageType(), command.getRequest().getOriginalMessageDetails(), command.getRequest().getOriginalStatusType());
    }

  }

  /**
   * When true, the first resume shows responsibilityMessage as a Yes/No alert before sending
   * anything, except for ViewReport commands.
   */
  private boolean shouldDisplayRespTakenMsg;
  private String responsibilityMessage;
  private String additionalMessageDetails;
  /**
   * Hook placed in the validation key. It starts from the arguments and is replaced by the code of
   * a code 99 reply when the user answers Yes.
   */
  private int hook;
  /**
   * Command id sent with the request. onYesSelected swaps in the validation detail, which
   * handleStatusResponse set from the new status.
   */
  private String commandId;
  private boolean silentUpdate;
  private String messageTypeDefinition;
  /**
   * Set only by a code 99 reply and kept in saved state, so a Yes after the fragment is recreated
   * still uses the server's values.
   */
  private CheckableOrderMerger.SummaryDetails validationDetails;


  /**
   * onCreate reads hicCommandID, silentUpdate, ibMessageTypeDefinition, hook,
   * responsibilityMessage and shouldDisplayRespTakenMsg under these same keys, so renaming a key
   * here means renaming it there too.
   */
  public static Bundle createArguments(final String id, final String membership, final String messageType, final IBCommand iBCommand, final IBPatient patient,
                                       final String hicCommandID, final boolean silentUpdate, final String messageTypeDefinition, final int hook,
                                       final String respMessage, final boolean shouldDisplayRespTakenMsg) {
    Bundle args = new Bundle();
    args.putString("messageID", id);
    args.putString("membership", membership);
    args.putString("messageType", messageType);
    args.putSerializable("ibCommand", iBCommand);
    args.putSerializable("patient", patient);
    args.putString("hicCommandID", hicCommandID);
    args.putBoolean("silentUpdate", silentUpdate);
    args.putString("ibMessageTypeDefinition", messageTypeDefinition);
    args.putInt("hook", hook);
    args.putString("responsibilityMessage", respMessage);
    args.putBoolean("shouldDisplayRespTakenMsg", shouldDisplayRespTakenMsg);
    return args;
  }

  /**
   * Joins the sign flag, hook, type definition, department and version with carets, then appends
   * "|" and the details. For example, hook 3, definition "T", department "10", version "" and
   * details "D" give those five caret-joined values followed by "|D".
   */
  public static String buildValidationResultKey(int hook, boolean isIHDSign, String messageTypeDefinition, String departmentID, String messageVersion,
      String messageDetails) {
    return StringUtilsKt.joinWithCaret(DateSerialUtil.booleanToString(isIHDSign), Integer.toString(hook), messageTypeDefinition, departmentID, messageVersion)
        + "|" + messageDetails;
  }

  @Override
  protected void performPendingAction() {
    // The sign flag is always true and the version always empty here, so only the hook,
    // definition, department and details vary between sends.
    String validationKey =
        buildValidationResultKey(hook, true, messageTypeDefinition, getEpicContext().getDepartment().getID(), "", additionalMessageDetails);

    ChangeMessageStatus.Request2011 request = new ChangeMessageStatus.Request2011(getIbCommand().getEpicCommand(), getMessageId(),
        getMembership(), commandId, validationKey, this.additionalMessageDetails, this.silentUpdate);

    Command command = new FacadeCommand<>(getEpicConnection(), String.format("%s.%s", "urn:vendor-example:MobileClient.2011-03.Services.InBasket", "ChangeMessageStatus"),
        request, ChangeMessageStatus.Response.class);
    command.addOption(CommandOption.SuppressConnectionErrors);
    // ViewReport runs without the loading indicator, yet didFinish still calls hideLoading for
    // every reply.
    if (getIbCommand().getEpicCommand() != InBasketCommand.ViewReport) {
      LoadingIndicator.showLoading(getActivity());
    }
    command.beginExecute(this, new ChangeStatusCallback());
  }

  /**
   * Splits the "|"-separated result and acts on its first field. Code 1 runs the command's
   * follow-up, and 99 shows the validation dialog. Codes 0, 2, 3, 4, 5 and 98 only show an alert.
   * Code 6 and unlisted codes notify the host.
   */
  public void handleStatusResponse(String newStatus, String changeStatusResult, String messageType, String originalMessageDetails,
      InBasketCommand originalStatus) {
    TextUtils.SimpleStringSplitter lineSplitter = new TextUtils.SimpleStringSplitter('|');
    lineSplitter.setString(changeStatusResult);
    // The first field of the result is the response code
    int responseCode = DateSerialUtil.parseInt(lineSplitter.next(), 7);
    switch (responseCode) {
      case (0): {
        showAlertDialog(new Alertable(getString(StringIds.alertTitle), getString(StringIds.validationErrorMessage), Alertable.AlertType2.OKOnly), false);
        break;
      }
      case (1): {
        handleActionByCommand(originalStatus);
        return;
      }
      case (2): {
        showAlertDialog(new Alertable(getString(StringIds.alertTitle), getString(StringIds.validationWarningMessage), Alertable.AlertType2.OKOnly), true);
        break;
      }
      case (3): {
        showAlertDialog(new Alertable(getString(StringIds.alertTitle), getString(StringIds.noChangeMessage), Alertable.AlertType2.OKOnly), false);
        break;
      }
      case (4): {
        // Results messages use a fixed resource text; other types show the responsibilityMessage
        // from the arguments.
        if (messageType.equals(InbasketMessageType.Results.getType().getID())) {
          showAlertDialog(new Alertable(getString(StringIds.alertTitle), getString(StringIds.resultsResponsibilityMessage), Alertable.AlertType2.OKOnly), false);
        } else {
          showAlertDialog(new Alertable(getString(StringIds.alertTitle), responsibilityMessage, Alertable.AlertType2.OKOnly), false);
        }
        break;
      }
      case (5): {
        showAlertDialog(new Alertable(getString(StringIds.alertTitle), getString(StringIds.validationInfoMessage), Alertable.AlertType2.OKOnly), true);
        break;
      }
      case (6): {
        // A new status of "2" leaves the message in place; any other status shows a toast and asks
        // the host to remove it.
        if (!"2".equals(newStatus)) {
          Toast.makeText(getActivity().getApplicationContext(), getActivity().getString(StringIds.messageRemovedToast), Toast.LENGTH_LONG).show();
          getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        }
        break;
      }
      case (98): {
        // The field after the code is skipped and the next one is shown, so "98|x|Server down"
        // shows "Server down".
        lineSplitter.next();
        String errorMessage = lineSplitter.next();
        showAlertDialog(new Alertable(getString(StringIds.alertTitle), errorMessage, Alertable.AlertType2.OKOnly), false);
        break;
      }
      case (99): {
        // Validation details follow the code, their parts separated by '^'
        TextUtils.SimpleStringSplitter validationDetailsSplitter = new TextUtils.SimpleStringSplitter('^');
        // For "99|12|Label^1" the details get the new status as detail, 12 as code, "Label" as
        // label and the original message details as note. The enabled flag is set only when a part
        // follows the label.
        validationDetails = new CheckableOrderMerger.SummaryDetails();
        validationDetails.setDetail(newStatus);
        validationDetails.setCode(DateSerialUtil.parseInt(lineSplitter.next(), 0));
        validationDetailsSplitter.setString(lineSplitter.next());
        validationDetails.setLabel(validationDetailsSplitter.next());
        validationDetails.setNote(originalMessageDetails);
        if (validationDetailsSplitter.hasNext()) {
          validationDetails.setEnabled(DateSerialUtil.parseBoolean(validationDetailsSplitter.next(), false));
        }

        showValidationDialog();
        break;
      }
      default: {
        // Unlisted codes count as a change and ask the host to refresh.
        requestRefresh(true);
      }
    }
  }

  /**
   * Keeps commandId in step with the command, so later sends use its id.
   */
  @Deprecated
  protected void applyCommand(IBCommand value) {
    setIbCommand(value);
    this.commandId = value.getCommandID();
  }

  public void setAdditionalMessageDetails(String value) {
    this.additionalMessageDetails = value;
  }

  /**
   * true asks the host to refresh; false reports no follow-up.
   */
  public void requestRefresh(boolean didChange) {
    if (didChange) {
      getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Refresh);
    } else {
      getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
    }
  }

  /**
   * Only an enabled validation offers Yes/No, and Yes leads to onYesSelected resending; otherwise
   * the alert has just OK. validationDetails must already be set by a code 99 reply.
   */
  public void showValidationDialog() {
    showAlertDialog(new Alertable(getString(StringIds.alertTitle), validationDetails.getLabel(),
        (validationDetails.isEnabled()) ? Alertable.AlertType2.YesNo : Alertable.AlertType2.OKOnly), false);
  }

  /**
   * Maps a successful change to the host follow-up. Defer shows a toast and falls through to
   * Remove. Complete, Done, ReviewResults, HIMDefSignMultiSelect, HIMDefDecline, CalledPatient,
   * NoAction and FakeHIMDefSignMultiple remove the message. MarkUnread jumps back to the list, and
   * any other command reports no follow-up.
   */
  protected void handleActionByCommand(InBasketCommand command) {
    switch (command) {
      case Defer: {
        Toast.makeText(getActivity(), StringIds.deferredToast, Toast.LENGTH_SHORT).show();
        // falls through
      }
      case Complete:
      case Done:
      case ReviewResults:
      case HIMDefSignMultiSelect:
      case HIMDefDecline: {
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        break;
      }
      case MarkUnread: {
        Toast.makeText(getActivity(), StringIds.markedUnreadToast, Toast.LENGTH_SHORT).show();
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.JumpToList);
        break;
      }
      case CalledPatient: {
        Toast.makeText(getActivity(), StringIds.messageRemovedToast, Toast.LENGTH_SHORT).show();
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        break;
      }
      case NoAction: {
        Toast.makeText(getActivity(), StringIds.messageRemovedToast, Toast.LENGTH_SHORT).show();
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        break;
      }
      case FakeHIMDefSignMultiple: {
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.Remove);
        break;
      }
      default: {
        getActionHost().onFollowUpAction(this, getIbCommand(), MessageActionHost.FollowUpAction.None);
      }
    }
  }

  /**
   * Also answers the responsibility alert from onResume. With no validation details the pending
   * action is sent unchanged. Otherwise the server's values first replace commandId, hook and the
   * extra details.
   */
  @Override
  public void onYesSelected() {
    if (this.validationDetails != null) {
      this.commandId = this.validationDetails.getDetail();
      this.hook = this.validationDetails.getCode();
      this.additionalMessageDetails = this.validationDetails.getNote();
    }
    performPendingAction();
  }


  /**
   * Android overrides
   */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    commandId = getArguments().getString("hicCommandID");
    responsibilityMessage = getArguments().getString("responsibilityMessage");
    shouldDisplayRespTakenMsg = getArguments().getBoolean("shouldDisplayRespTakenMsg");
    messageTypeDefinition = getArguments().getString("ibMessageTypeDefinition");
    silentUpdate = getArguments().getBoolean("silentUpdate");

    // A fresh start takes the hook from the arguments with empty details; a recreated fragment
    // restores the values that a validation reply may have changed.
    if (savedInstanceState == null) {
      hook = getArguments().getInt("hook");
      additionalMessageDetails = "";
    } else {
      hook = savedInstanceState.getInt("hook");
      additionalMessageDetails = savedInstanceState.getString("additionalMessageDetails");
      validationDetails = (CheckableOrderMerger.SummaryDetails)savedInstanceState.getSerializable("validationDetails");
    }
  }

  @Override
  public void onResume() {
    // The started flag makes the action begin only on the first resume, not on every return to the
    // screen.
    if (!isStarted()) {
      setStarted(true);
      if (shouldDisplayRespTakenMsg && getIbCommand().getEpicCommand() != InBasketCommand.ViewReport)
        showAlertDialog(new Alertable(getString(StringIds.alertTitle), responsibilityMessage, Alertable.AlertType2.YesNo), false);
      else
        performPendingAction();
    }
    super.onResume();
  }

  /**
   * Saves the three values that can change after launch; the rest are read again from the
   * arguments in onCreate.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("hook", this.hook);
    outState.putString("additionalMessageDetails", this.additionalMessageDetails);
    outState.putSerializable("validationDetails", this.validationDetails);
  }
}
