/*
 * This dialog fragment lets the user edit a result comment for one or more orders and send a
 * release request to the server. onCreate reads the inputs packed by createArguments,
 * onCreateDialog builds the view and buttons, and onActivityCreated seeds the comment field.
 * onStart rewires the positive button so a tap calls submitRelease and does not close the dialog.
 * submitRelease sends one of two server commands. Each reply arrives at the handler tagged with
 * the matching command name, which stores it in the shared response field and passes control to
 * showResult. initialComment is the baseline that submitRelease and onCancel compare against to
 * detect edits.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.results.ResultsMessage;
import com.brivitra.inbasket.results.resultsrelease.model.LegacyReleaseResults;
import com.brivitra.inbasket.results.resultsrelease.model.LoadMultipleResultComments.CommentDetails;
import com.brivitra.inbasket.results.resultsrelease.model.ReleaseResults;
import com.brivitra.inbasket.results.resultsrelease.model.ResultReleaseOrder;
import com.brivitra.util.DateSerialUtil;
import app.command.FacadeCommand;

public class ReleaseResultsDialog extends SecureFragment {

    private String messageId;
    private String membership;
    private String patientId;
    private IBCommand ibCommand;
    /**
     * Comment text as first shown, set on first creation in onActivityCreated or restored in
     * onCreate; submitRelease and onCancel compare the field against it.
     */
    private String initialComment;
    /**
     * Text that was in the field before the fragment was recreated; onCreate reads it from saved
     * state and onActivityCreated puts it back into the field.
     */
    private String editedComment;
    private EditText commentInput; //Comment EditText in the release dialog
    /**
     * Orders in this release, restored from saved state on recreation; the legacy request path
     * reads only the first element.
     */
    private ResultReleaseOrder[] orders;
    private CommentDetails[] commentDetails;

    /**
     * Last server reply, set by either response handler just before showResult reads it.
     */
    private ReleaseResults.Response response;

    /**
     * Packs the inputs under the keys that onCreate reads back, so the key strings here and there
     * must match; the two arrays travel as serializable values.
     */
    public static Bundle createArguments(ResultReleaseOrder[] orders, CommentDetails[] resultComments, String messageID,
                                         String membership, String patientID, IBCommand ibCommand){

        Bundle arguments = new Bundle();

        arguments.putSerializable("ResultOrder", orders);

        arguments.putSerializable("resultComments", resultComments);

        arguments.putString("messageID", messageID);
        arguments.putString("membership", membership);
        arguments.putString("patientID", patientID);
        arguments.putSerializable("ibCommand", ibCommand);

        return arguments;
    }

    public static ReleaseResultsDialog newInstance() {
        return new ReleaseResultsDialog();
    }

    /**
     * Handles three cases. On success it toasts, notifies the target and closes. An error that
     * lists failed order IDs names those orders and closes. Any other error only toasts the
     * message and leaves the dialog open so the user can try again.
     */
    private void showResult() {
        if (!response.getError()) {
            Toast.makeText(getHostActivity(), getString(StringIds.releaseSucceeded), Toast.LENGTH_LONG).show();
            notifyTargetFragment();
            getDialog().dismiss();
        } else if (response.getFailedOrderList() != null && response.getFailedOrderList().length > 0) {
            String[] failedIds = response.getFailedOrderList();
            String firstPart = "";
            // Maps each failed ID back to an order name by a linear scan, joined with commas and
            // ending with a period; for example, failed IDs A and C among orders A, B and C give
            // "NameA, NameC.".
            for (String id : failedIds) {
                for (ResultReleaseOrder order : orders) {
                    if (order.getOrderID().equals(id)) {
                        if (firstPart.equals("")) {
                            firstPart += order.getOrderName();
                        } else {
                            firstPart += ", " + order.getOrderName();
                        }
                    }
                }
            }
            firstPart += ".";

            String message = getString(StringIds.releaseFailedPrefix) + " " + firstPart;

            getDialog().dismiss();
            // The target is notified only when at least one order did not fail; if all 3 of 3
            // orders failed, no notification is sent.
            if (orders.length != response.getFailedOrderList().length) {
                notifyTargetFragment();
            }

            Toast.makeText(getHostActivity(), message, Toast.LENGTH_LONG).show();
        } else {
            String errorMsg = response.getErrorMessage();
            Toast.makeText(getHostActivity(), errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handler for the legacy command string. A transport error is only toasted and the dialog
     * stays open. Otherwise the parsed reply is stored as a ReleaseResults.Response, and an error
     * code other than -1 is resolved to a localized string so showResult has text to show.
     */
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.ReleaseResults")
    private void processLegacyReleaseResultsResponse(Command<LegacyReleaseResults.Request, LegacyReleaseResults.Response> command) {
        LoadingIndicator.hide(this);

        if (command.getError() != null) {
            Toast.makeText(getHostActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        ReleaseResults.Response legacyResponse = command.getResponse().getParsedResponse();
        response = legacyResponse;
        if (response.getError() && response.getErrorString() != -1){
            response.setErrorMessage(getString(response.getErrorString()));
        }

        showResult();
    }

    /**
     * Handler for the newer command string; unlike the legacy path, the error message is used
     * exactly as the server returned it.
     */
    @CommandName(name = "Epic.Mobile.InBasket.ReleaseResults")
    private void processReleaseResultsResponse(Command<ReleaseResults.Request, ReleaseResults.Response> command) {
        LoadingIndicator.hide(this);

        if (command.getError() != null) {
            Toast.makeText(getHostActivity(), command.getError().getLocalizedMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        response = command.getResponse();

        showResult();
    }

    /**
     * Contacts the server only when the trimmed comment differs from initialComment; otherwise it
     * just closes the dialog. Servers at or above the checked version get the structured request,
     * and older ones get the legacy request.
     */
    protected void submitRelease() {
        if (!initialComment.equals(commentInput.getText().toString().trim())) {
            LoadingIndicator.show(this);

            if (getEpicConnection().getServerInfo().versionIsAtLeast("8.2") == true) {
                ReleaseResults.Request request = new ReleaseResults.Request();
                request.setMembership(membership);
                request.setPatientID(patientId);
                request.setMessageID(messageId);
                // The structured request carries every order, the full untrimmed text and the
                // existing comment details.
                request.updateOrders(orders, commentInput.getText().toString(), false, commentDetails);

                Command cmd = new Command<>(this.getEpicConnection(), "Epic.Mobile.InBasket.ReleaseResults", request, ReleaseResults.Response.class);
                cmd.setOptions(CommandOption.SuppressConnectionErrors);
                // beginExecuteWithEvents(this) delivers the reply to the method here whose
                // CommandName matches this command string, so the two strings must stay identical.
                cmd.beginExecuteWithEvents(this);
            } else {

                // The legacy format sends only the first order. It joins that order's ID and
                // released flag, and then its ID, the comment text and the first comment detail's
                // last-edit stamp, using the literal tokens shown; newlines in the comment are
                // replaced by a token.
                String resultIds = orders[0].getOrderID() + "?c6?" + DateSerialUtil.booleanToString(orders[0].getReleased()) + "?c5?";
                String comments2 = orders[0].getOrderID() + "?c5?" + commentInput.getText().toString().replace("\n", "?c6?") + "?c7?";
                if (commentDetails != null) {
                    comments2 += commentDetails[0].getLastEditDAT();
                }
                comments2 += "?c5?";

                IBCommand ibCommand = this.ibCommand;
                // The legacy request needs the internal patient ID from the results message,
                // reached through the IBCommand argument; the cast requires its parameters to be a
                // ResultsCommandParams.
                ResultsMessage rm = ( (ResultsCommandParams) ibCommand.getParameters()).getResultsMessage();
                LegacyReleaseResults.Request request = new LegacyReleaseResults.Request(getEpicContext().getUserID(), patientId, rm.getintEPTID(), resultIds, comments2);

                FacadeCommand fc = new FacadeCommand<LegacyReleaseResults.Request, LegacyReleaseResults.Response>(getEpicConnection(),
                        "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.ReleaseResults",
                        request,
                        LegacyReleaseResults.Response.class);
                fc.setOptions(CommandOption.SuppressConnectionErrors);
                fc.beginExecuteWithEvents(this);
            }
        } else {
            // No change to the comment, so the dialog closes without sending a request.
            getDialog().dismiss();

        }
    }

    /**
     * Copies the typed comment into a ResultReleaseDetailFragment target, then reports RESULT_OK
     * with the target request code through onActivityResult.
     */
    protected void notifyTargetFragment() {
        Fragment rf = getTargetFragment();
        if (rf instanceof ResultReleaseDetailFragment) {
            ((ResultReleaseDetailFragment) rf).setComments2(commentInput.getText().toString());
        }
        rf.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getHostActivity().getIntent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The resize mode keeps the comment field above the soft keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (orders.length == 1) {
            commentInput.setHint(getString(StringIds.commentHint));
        }

        // On first creation the field is filled from the single order's existing non-empty
        // comment, and that text becomes initialComment. On recreation, onCreate has already
        // restored initialComment, so only the edited text is put back.
        if (savedInstanceState == null) {
            if (orders.length == 1) {
                // Set comment to current value
                String comment = null;
                if (commentDetails != null) {
                    comment = commentDetails[0].getComments();
                }

                if (comment != null) {
                    if (!comment.equals("")) {
                        commentInput.setText(comment);
                    }
                }
            }
            initialComment = commentInput.getText().toString();
        } else {
            if (editedComment != null) {
                commentInput.setText(editedComment);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Shows the discard warning whenever the text differs from initialComment; there is no
        // trim here, so an edit that only adds whitespace also triggers it.
        if (!initialComment.equals(commentInput.getText().toString())) {
            Toast.makeText(getHostActivity(), getString(StringIds.discardChanges), Toast.LENGTH_LONG).show();
        }

        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");
        patientId = getArguments().getString("patientID");
        ibCommand = (IBCommand) getArguments().getSerializable("ibCommand");

        // On recreation, saved state is used in place of the arguments, so the arrays and comment
        // baselines match what was on screen.
        if (savedInstanceState == null) {
            commentDetails = (CommentDetails[]) getArguments().getSerializable("resultComments");
            orders = (ResultReleaseOrder[]) getArguments().getSerializable("ResultOrder");
        } else {
            commentDetails = (CommentDetails[]) savedInstanceState.getSerializable("resultComments");
            orders = (ResultReleaseOrder[]) savedInstanceState.getSerializable("ResultOrder");
            initialComment = savedInstanceState.getString("initialComment");
            editedComment = savedInstanceState.getString("editedComment");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());

        LayoutInflater inflater = getHostActivity().getLayoutInflater();

        View dialogView = inflater.inflate(LayoutIds2.releaseDialogLayout, null);

        // Write out order names
        ListView ordersList = (ListView) dialogView.findViewById(ViewIds.ordersList);
        // This capability setting chooses the monochrome icon set for the order list adapter.
        boolean iconMonochrome = getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
        ordersList.setAdapter(new ResultReleaseAdapter(getHostActivity(), orders, commentDetails, iconMonochrome));

        // Get the comment EditText
        commentInput = (EditText) dialogView.findViewById(ViewIds.commentText);

        // Action button behavior defined in onStart in order to define click behavior that won't auto-close the dialog
        // Pass null as the parent view because its going in the dialog layout

        String brandName = InBasketHolder.getInBasket(getEpicSettings()).getMetaData().getMyChartBrandName();
        if (TextUtils.isEmpty(brandName)) {
            brandName = getString(StringIds.defaultBrandName);
        }

        builder.setView(dialogView)
                .setTitle(String.format(getString(StringIds.releaseDialogTitle), brandName))
                .setPositiveButton(StringIds.releaseButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Click handling is set in onStart
                    }
                })
                .setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ReleaseResultsDialog.this.getDialog().cancel();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keycode, KeyEvent keyEvent) {
                        // Back is handled on key-up by cancelling, which runs onCancel and its
                        // discard warning; returning false also leaves the event to default
                        // handling.
                        if (keycode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            ReleaseResultsDialog.this.getDialog().cancel();
                        }
                        return false;
                    }
                });

        if (orders.length == 1) {
            // hide the top list for one order
            ordersList.setVisibility(View.GONE);
        }
        return builder.create();
    }

    @Override
    public void onNavigationChange(NavigationState navigation) {
        // Leaving the screen cancels the dialog first, so onCancel runs before navigation
        // proceeds.
        getDialog().cancel();
        super.onNavigationChange(navigation);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("resultComments", commentDetails);
        outState.putSerializable("ResultOrder", orders);
        outState.putString("initialComment", initialComment);
        // Saves the current text, which onCreate and onActivityCreated put back after recreation.
        outState.putString("editedComment", commentInput.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Assign onclick listener so the positive button doesn't auto-close the dialog
        AlertDialog d = (AlertDialog) getDialog();
        // getDialog can be null when the fragment is not shown as a dialog; the button exists only
        // after super.onStart has shown the dialog, which is why the listener is attached here.
        if (d != null) {
            // Outside touches are ignored, so only the buttons or the back key close the dialog.
            d.setCanceledOnTouchOutside(false);
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitRelease();
                }
            });
        }
    }
}
