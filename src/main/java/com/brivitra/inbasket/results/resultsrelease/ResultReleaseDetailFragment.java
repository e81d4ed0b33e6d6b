/*
 * Shows one result order with its status, viewed and auto-release details and its comments, and
 * lets the user edit the comments or flip the order's release state. Each server call takes one of
 * two routes: servers at version 8.2 or later get the newer named commands, and older servers get
 * the legacy facade services. Each command's completion is handled by the method whose
 * @CommandName matches the name the command was created with. The refreshing flag, set only by
 * refresh, decides whether a finished comment load rebinds the screen or opens the edit dialog.
 * The hosting activity must implement ReleaseCallback; it is told to close this screen after a
 * successful release and on back navigation.
 */
package com.brivitra.inbasket.results.resultsrelease;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.results.resultsrelease.model.LegacyGetCommentsForResults;
import com.brivitra.inbasket.results.resultsrelease.model.LegacyReleaseResults;
import com.brivitra.inbasket.results.resultsrelease.model.LoadMultipleResultComments;
import com.brivitra.inbasket.results.resultsrelease.model.LoadMultipleResultComments.CommentDetails;
import com.brivitra.inbasket.results.resultsrelease.model.ReleaseResults;
import com.brivitra.inbasket.results.resultsrelease.model.ResultReleaseOrder;
import com.brivitra.util.DateSerialUtil;

import app.command.FacadeCommand;

import java.text.SimpleDateFormat;

public class ResultReleaseDetailFragment extends HaikuFragment implements BackNavigable {
    private ResultReleaseOrder order;
    private boolean allowComments;
    private boolean unreleaseSecurity;
    private boolean displayAutoRelease;
    /**
     * Set once comments are edited, and restored across recreation; canGoBack passes it on so the
     * list is reloaded only when something changed.
     */
    private boolean shouldRefreshList;
    /**
     * True only between refresh() and the next comment-load response; each response handler resets
     * it on both the success and the error path.
     */
    private boolean refreshing;
    /**
     * Latest comment data for this order, from the server or from parseComments; it stays null
     * until a load succeeds, and bindViews skips the comment section while it is null.
     */
    private LoadMultipleResultComments.Response commentsResponse;
    /**
     * The hosting activity, cast in onAttach; used to pop this screen and optionally reload the
     * list.
     */
    private ReleaseCallback listener;
    private TextView commentsView;
    private TextView readOnlyCommentsView;
    private TextView orderNameView;
    private TextView authProviderView;
    private TextView statusView;
    private TextView viewStatusView;
    private TextView autoReleaseView;
    private ImageView criticalityIcon;
    private View commentsContainer;
    /**
     * Comment text restored from saved state; when non-null it replaces the server's user comments
     * in bindViews, so unsaved on-screen text survives recreation.
     */
    private String updatedComments;
    private String messageId;
    private String membership;
    private IBCommand command;
    private IBPatient patient;

    /** Handler to update the content from the UI thread */
    private Handler handler = new Handler() {
        // Message 2 is sent by the comment-load handlers when a refresh finishes and opens the
        // edit dialog; message 3 is sent after a successful release and hands control to the
        // activity. Other codes are ignored.
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 2:
                    showCommentDialog(); //show the multi edit dialog
                    break;
                case 3:
                    listener.setBusy(true);
                    break;
            }
        }
    };

    /**
     * Shows a dialog to edit the comments of the order
     */
    private void showCommentDialog() {
        // Only reached through message 2, which is sent after commentsResponse has been set, so
        // the comment details passed below come from the load that just finished.
        final FragmentManager manager = getFragmentManager();
        final ResultReleaseOrder [] orderArray = new ResultReleaseOrder[1];
        orderArray[0] =  order;
        final ReleaseResultsDialog releaseResultsDialog = ReleaseResultsDialog.newInstance();
        final Bundle args = ReleaseResultsDialog.createArguments(
                orderArray,
                commentsResponse.getCommentDetails(),
                messageId,
                membership,
                patient.getPatientID(),
                command
                                                                );
        releaseResultsDialog.setArguments(args);
        // This fragment is made the dialog's target so the dialog can reach it when it finishes.
        releaseResultsDialog.setTargetFragment(this, 4);
        releaseResultsDialog.show(manager, "multi_comment_dialog");
    }

    /**
     * Updates the order info with data from the server
     */
    private void bindViews() {
        // Fills every order field first and the comment section last, so a missing comments
        // response still leaves the order details bound.
        final boolean usesUpdatedIcons = getEpicSettings().hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
        final int imageID   = ResultReleaseOrder.getCriticality(order).getImageIconResource(usesUpdatedIcons);
        criticalityIcon.setImageResource(imageID);
        criticalityIcon.setVisibility(imageID == 0 ? View.GONE : View.VISIBLE);

                String temp = order.getOrderName();
        orderNameView.setText(temp);

        // Authorizing provider info
                temp = order.getAuthProvider().getName();
        authProviderView.setText(temp);
        // Order Status
                String dateString = "MM/dd/yyyy";
        // The same pattern string is passed both as a pattern and as a formatter, and is used for
        // the status date and the auto-release date; the status line reads as the status name
        // followed by the formatted order date in parentheses.
        final SimpleDateFormat sdf = new SimpleDateFormat(dateString);
        temp = order.getOrderStatusName() + " ("+ getHaikuApplication().getLocaleFormatting().formatDate(
                LocalizedFormatter2.parseDateString(order.getOrderDTE()),
                             dateString,
                             sdf)+")";
        statusView.setText(temp);
        // Viewed status
        boolean viewed = order.getViewed();
        // A viewed order shows who viewed it and the viewing instance, both wrapped in the
        // viewed-status format; an unviewed one shows the none value in the same wrapper.
        if (viewed) {
            temp = String.format(getString(StringIds.viewedByFormat), order.getViewInstance(), order.getViewingProvider());
            temp = String.format(getString(StringIds.viewedStatusFormat), temp);
        } else {
            temp = getString(StringIds.noneValue);
            temp = String.format(getString(StringIds.viewedStatusFormat), temp);
        }
        viewStatusView.setText(temp);

        //Auto Release status
        if(order.getAutoReleaseDate() == null || order.getAutoReleaseDate().equals("")) {
            // A missing or empty auto-release date shows the none value; otherwise the date is
            // parsed and reformatted with the same pattern.
            temp = getString(StringIds.noneValue);
            temp = String.format(getString(StringIds.autoReleaseFormat), temp);
        } else {
            String ARD = order.getAutoReleaseDate();
            temp = getHaikuApplication().getLocaleFormatting().formatDate(
                    LocalizedFormatter2.parseDateString(ARD),
                    "MM/dd/yyyy", sdf);
            temp = String.format(getString(StringIds.autoReleaseFormat), temp);
        }
        autoReleaseView.setText(temp);

        // Before the first successful comment load there is nothing to show, so the comment views
        // keep their layout defaults.
        if(commentsResponse == null)
            return;

        final CommentDetails[] detailsArray = commentsResponse.getCommentDetails();
        // Only the first comment entry is used, because every request made here carries a single
        // order ID; a null details array leaves both comment strings null.
        String readOnlyComments = detailsArray != null ? commentsResponse.getCommentDetails()[0].getReadOnlyComments() : null;
        String comments         = detailsArray != null ? commentsResponse.getCommentDetails()[0].getComments() : null;
        boolean shouldShowComment = false;

        if(readOnlyComments != null && readOnlyComments.length() > 0) {

            readOnlyCommentsView.setText(readOnlyComments);
            readOnlyCommentsView.setVisibility(View.VISIBLE);
            shouldShowComment = true;
        }
        else
            readOnlyCommentsView.setVisibility(View.GONE);

        // Restored edits take priority over what the server returned.
        if(updatedComments != null)
            comments = updatedComments;

        // The container is shown if either the read-only or the user comments are non-empty, and
        // each text view is hidden on its own when its string is empty.
        if(comments != null && comments.length() > 0) {

            commentsView.setText(comments);
            commentsView.setVisibility(View.VISIBLE);
            shouldShowComment = true;
        }
        else
            commentsView.setVisibility(View.GONE);

        //Hide the comment container if there are no comments to display
        commentsContainer.setVisibility(shouldShowComment ? View.VISIBLE : View.GONE);
    }

    /**
     * Supplies the patient ID to the clipboard listener registered in onCreate, so it reads the
     * current patient field each time it is called.
     */
    private String getPatientId() {
        return patient.getPatientID();
    }

    /**
     * Loads comments from the server
     */
    private void loadComments() {

        // Servers at version 8.2 or later use the newer command; anything older gets the legacy
        // facade service.
        if(getEpicConnection().getServerInfo().versionIsAtLeast("8.2")) {
            loadCommentsV82();
        }
        else
            loadCommentsLegacy();
    }

    /**
     * Fetches new comments from the server and then shows the comment dialog.
     */
    private void refresh() {
        // The flag makes the response handler open the comment dialog instead of rebinding the
        // screen.
        refreshing = true;
        loadComments();
    }

    private void loadCommentsV82() {

        // Requests comments for just this order, wrapped in a one-element ID array.
        final LoadMultipleResultComments.Request req = new LoadMultipleResultComments.Request();
        final String [] orderIDS = new String[1];

        orderIDS[0] = order.getOrderID();
        req.setOrderIDs(orderIDS);
        final Command<LoadMultipleResultComments.Request, LoadMultipleResultComments.Response> comm =
                    getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadMultipleResultComments",
                                                      req,
                                                      LoadMultipleResultComments.Response.class);
        // A refresh shows an overlay indicator over the screen that is already bound, while the
        // first load shows the progress view, which showContent replaces once the response
        // arrives.
        if (this.refreshing) {
            LoadingIndicator.show(this);

        } else {
            showProgressBar();

        }

        comm.addOption(CommandOption.SuppressConnectionErrors);
        comm.beginExecuteWithEvents(this);
    }

    private void loadCommentsLegacy () {

        // The legacy request is keyed by the current user and this order's ID.
        final LegacyGetCommentsForResults.Request req = new LegacyGetCommentsForResults.Request(getEpicContext().getUserID(),
                                                                                           order.getOrderID());
        if (this.refreshing) {
            LoadingIndicator.show(this);
        } else {
            showProgressBar();
        }

        final FacadeCommand<LegacyGetCommentsForResults.Request, LegacyGetCommentsForResults.Response> comm =
                new FacadeCommand<LegacyGetCommentsForResults.Request, LegacyGetCommentsForResults.Response>(getEpicConnection(),
                                                                                                             "urn:epicsystems-com:EpicOnHand.2011-01" +
                                                                                                             ".Services.InBasket.GetCommentsForResult",
                                                                                                             req,
                                                                                                             LegacyGetCommentsForResults.Response.class);
        comm.beginExecuteWithEvents(this);
    }

    /**
     * Parses legacy comments from the raw String into the inner response
     */
    private void parseComments (final String details){
        // A fresh response is created even for empty input, so after an empty legacy reply
        // commentsResponse is non-null but holds no details and bindViews shows no comments.
        commentsResponse = new LoadMultipleResultComments.Response();
        if (TextUtils.isEmpty(details)) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so an empty last field still yields an element
        // at the end of the array.
        final String[] detailsArray = details.split("\\?d1\\?", -1);
        final LoadMultipleResultComments.CommentDetails [] CDetails =
        {new LoadMultipleResultComments.CommentDetails()};

        if (detailsArray.length > 0) {
            final String comment        = detailsArray[0];
            // Line-break markers and <BR> tags both become newlines before the text is split into
            // user comments and read-only comments.
            final String[] commentArray = comment.replace("?c6?","\n")
                    .replace("<BR>","\n")
                    .split("\\?c5\\?", -1);
            // The first part becomes the editable user comments and the second the read-only
            // comments.
            final String userComment = commentArray[0];
            final String readOnlyComments = commentArray[1];
            CDetails[0].setComments(userComment);
            CDetails[0].setReadOnlyComments(readOnlyComments);
            // The field after the first separator is stored as the last-edit value.
            final String lastEditDAT = detailsArray[1];
            CDetails[0].setLastEditDAT(lastEditDAT);
            commentsResponse.setCommentDetails(CDetails);
        }
    }

    /**
     * Release or unrelease results as they should be
     */
    private void releaseResults () {
        // Uses the same version check as loadComments to choose between the newer and legacy
        // release services.
        if(getEpicConnection().getServerInfo().versionIsAtLeast("8.2")) {
            releaseResultsV82();
        }
        else
            releaseResultsLegacy();
    }

    private void releaseResultsV82 () {
        // The request identifies the message, patient and membership, and carries this one order
        // for updateOrders.
        final ReleaseResults.Request request = new ReleaseResults.Request();
        request.setMembership(membership);
        request.setPatientID(patient.getPatientID());
        request.setMessageID(messageId);
        ResultReleaseOrder [] updatedOrder = new ResultReleaseOrder[1];
        updatedOrder[0] = order;
        request.updateOrders(updatedOrder,null,true,null);
        // The indicator is hidden by whichever release response handler runs.
        LoadingIndicator.show(this);
        final Command<ReleaseResults.Request, ReleaseResults.Response> command = new Command<ReleaseResults.Request,
                ReleaseResults.Response>(getEpicConnection(),
                                         "Epic.Mobile.InBasket.ReleaseResults",
                                         request, ReleaseResults.Response.class);
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    private void releaseResultsLegacy() {
        final String orderID = order.getOrderID();
        // The update string holds the order ID and the negation of the current released flag, so
        // the request asks for the opposite of the order's present state.
        final String updatedMessageID = orderID + "?c6?" + DateSerialUtil.booleanToString(!order.getReleased()) + "?c5?";
        final LegacyReleaseResults.Request req = new LegacyReleaseResults.Request(getEpicContext().getUserID(),
                                                                                  patient.getPatientID(),
                                                                                  patient.getPatientID(),
                                                                                  updatedMessageID);
        LoadingIndicator.show(this);
        final FacadeCommand<LegacyReleaseResults.Request, LegacyReleaseResults.Response> comm =
                new FacadeCommand<LegacyReleaseResults.Request, LegacyReleaseResults.Response>(getEpicConnection(),
                                                                                               "urn:epicsystems-com:EpicOnHand.2011-01" +
                                                                                               ".Services.InBasket.ReleaseResults",
                                                                                               req,
                                                                                               LegacyReleaseResults.Response.class);
        comm.setOptions(CommandOption.SuppressConnectionErrors);
        comm.beginExecuteWithEvents(this);

    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.GetCommentsForResult")
    private void processLegacyGetCommentsForResults (
            Command<LegacyGetCommentsForResults.Request, LegacyGetCommentsForResults.Response> command) {
        // Hidden first so it is removed on the error path as well as on success.
        LoadingIndicator.hide(this);
        if (command.getError() != null) {
            // On a first load the error replaces the screen; during a refresh the already bound
            // screen stays and only a toast appears.
            if (!refreshing) {
                showError(getString(StringIds.resultReleaseTitle), command.getError());
            } else {
                Toast.makeText(requireActivity(), command.getError()
                        .getLocalizedMessage(),
                               Toast.LENGTH_LONG).show();
            }
            refreshing = false;
            return;
        }
        // The legacy details string is turned into the same response type the newer command
        // returns, so bindViews and the dialog handle both routes alike.
        parseComments(command.getResponse().getDetails());
        if (!refreshing) {
            bindViews();
            showContent();
        } else {
            // Sent through the handler so the dialog is shown from the handler's message loop
            // rather than inside this callback.
            handler.sendEmptyMessage(2);
        }
        refreshing = false;
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-01.Services.InBasket.ReleaseResults")
    private void processLegacyReleaseResultsResponse(
            Command<LegacyReleaseResults.Request, LegacyReleaseResults.Response> command) {
        LoadingIndicator.hide(this);
        if (command.getError() != null) {
            Toast.makeText(requireActivity(), command.getError()
                    .getLocalizedMessage(),
                           Toast.LENGTH_LONG).show();
            return;
        }
        // The legacy reply is converted into the newer response type so the checks below match the
        // 8.2 handler.
        ReleaseResults.Response response = command.getResponse().getParsedResponse();

        // The error string is treated as a resource id; only an id other than -1 is resolved into
        // the message shown below.
        if (response.getError() && response.getErrorString() != -1) {
            response.setErrorMessage(getString(response.getErrorString()));
        }
        if (!response.getError()) {
            String msg = getString(StringIds.resultsReleased);
            // The order object is not changed by the request, so getReleased still holds the state
            // from before the call: true means the action just done was an unrelease.
            if (order.getReleased()) {
                msg = getString(StringIds.resultsUnreleased);
            }
            Toast.makeText(requireActivity(), msg + ": " + order.getOrderName(), Toast.LENGTH_LONG).show();
            // Message 3 calls setBusy(true), which pops this screen and reloads the list.
            handler.sendEmptyMessage(3);
            this.firstLoadFinished = true;
        } else {
            Toast.makeText(requireActivity(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @CommandName(name = "Epic.Mobile.InBasket.LoadMultipleResultComments")
    private void processLoadMultipleResultCommentsResponse(Command<LoadMultipleResultComments.Request, LoadMultipleResultComments.Response> command) {
        LoadingIndicator.hide(this);

        // Errors are reported the same way as in the legacy handler: full error screen on a first
        // load, toast during a refresh.
        if (command.getError() != null) {
            if (!refreshing) {
                showError(getString(StringIds.resultReleaseTitle), command.getError());
            } else {
                Toast.makeText(requireActivity(), command.getError()
                        .getLocalizedMessage(),
                               Toast.LENGTH_LONG).show();
            }
        } else {
            // Stored before branching so both bindViews and the comment dialog see the new data.
            commentsResponse = command.getResponse();
            if (!refreshing) {
                bindViews();
                showContent();
            } else {
                handler.sendEmptyMessage(2);
            }
        }
        // Reset on both success and error paths so the next load starts as a plain reload unless
        // refresh sets it again.
        this.refreshing = false;
    }

    @CommandName(name = "Epic.Mobile.InBasket.ReleaseResults")
    private void processReleaseResultsResponse(final Command<ReleaseResults.Request, ReleaseResults.Response> command) {

        LoadingIndicator.hide(this);
        if (command.getError() != null) {
            Toast.makeText(requireActivity(), command.getError().getLocalizedMessage(),
                           Toast.LENGTH_LONG).show();
            return;
        }
        ReleaseResults.Response response = command.getResponse();
        // As in the legacy handler, the pre-request released flag chooses the wording: released
        // true produces the unreleased message.
        if(!response.getError()) {
            String resultsOp = getString(StringIds.resultsReleased);
            if(order.getReleased())
                resultsOp = getString(StringIds.resultsUnreleased);
            Toast.makeText(requireActivity(), String.format("%s: %s",resultsOp,order.getOrderName()), Toast.LENGTH_LONG).show();
            handler.sendEmptyMessage(3);
            this.firstLoadFinished = true;
        }
        else {
            // A non-empty failed-order list produces a message naming this order and the operation
            // that failed; otherwise the server's error text is shown.
            if(response.getFailedOrderList() != null && response.getFailedOrderList().length > 0 ) {
                String failedOpName = String.format("%s: %s",order.getReleased() ? getString(StringIds.unreleaseFailed) : getString(StringIds.releaseFailed),
                                                       order.getOrderName());
                Toast.makeText(requireActivity(),failedOpName,Toast.LENGTH_LONG).show();
            }
            else
                Toast.makeText(requireActivity(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates arguments for resultReleaseDetailFragment
     */
    public static Bundle createArguments(ResultReleaseOrder order,
                                         boolean allowComments,
                                         boolean unreleaseSecurity,
                                         boolean displayAutoRelease,
                                         String membership,
                                         String messageId,
                                         IBPatient patient,
                                         IBCommand command) {
        // The keys here must match those read in onCreate; order and the three flags are also
        // written again by onSaveInstanceState under the same keys.
        final Bundle ret = new Bundle();
        ret.putSerializable("singleResult", order);
        ret.putBoolean("allowComments", allowComments);
        ret.putBoolean("unreleaseSecurity", unreleaseSecurity);
        ret.putBoolean("displayAutoRelease", displayAutoRelease);
        ret.putString("membership", membership);
        ret.putSerializable("patient", patient);
        ret.putString("messageID", messageId);
        ret.putSerializable("ibCommand", command);
        return ret;
    }

    /**
     * Sets comments for an order
     */
    public void setComments2(String comments) {
        // Marking the list for refresh makes canGoBack tell the activity to reload the orders.
        this.shouldRefreshList = true;
        commentsView.setText(comments);
        // Empty comments hide the container only when the read-only comments are empty too;
        // non-empty comments show both the container and the comment view.
        if(comments.equals("")) {
            if(readOnlyCommentsView.getText().equals(""))
                commentsContainer.setVisibility(View.GONE);
        }
        else {
            commentsContainer.setVisibility(View.VISIBLE);
            commentsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every creation, including after recreation, where onViewCreated has already
        // bound the saved data; the reload then rebinds with fresh data while updatedComments
        // still wins.
        loadComments();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Fails fast if the host cannot receive release callbacks, since listener is used without
        // null checks later.
        if(!(this.requireActivity() instanceof ReleaseCallback)) {
            throw new IllegalArgumentException("Parent of " + ResultReleaseDetailFragment.class+" should implement " +
                                               ReleaseCallback.class.getName());
        }
        this.listener = (ReleaseCallback)this.requireActivity();
    }

    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These four values are always read from the arguments, which survive recreation, so they
        // are not written to saved state.
        membership    = getArguments().getString("membership");
        messageId     = getArguments().getString("messageID");
        patient       = (IBPatient) getArguments().getSerializable("patient");
        command       = (IBCommand) getArguments().getSerializable("ibCommand");
        // On recreation the order, flags, comments and pending edits come from saved state instead
        // of the arguments.
        if(savedInstanceState == null) {
            order = (ResultReleaseOrder) getArguments().getSerializable("singleResult");
            allowComments = getArguments().getBoolean("allowComments");
            unreleaseSecurity = getArguments().getBoolean("unreleaseSecurity");
            displayAutoRelease = getArguments().getBoolean("displayAutoRelease");
        } else {
            order = (ResultReleaseOrder) savedInstanceState.getSerializable("singleResult");
            allowComments = savedInstanceState.getBoolean("allowComments");
            unreleaseSecurity = savedInstanceState.getBoolean("unreleaseSecurity");
            displayAutoRelease = savedInstanceState.getBoolean("displayAutoRelease");
            commentsResponse = (LoadMultipleResultComments.Response) savedInstanceState.getSerializable("commentsResponse");
            updatedComments = savedInstanceState.getString("updatedComments");
            shouldRefreshList = savedInstanceState.getBoolean("shouldRefreshList");
        }

        // Registers a clipboard listener for the Fragment
        getLifecycle().addObserver(new ClipboardListener(
                () -> getPatientId(), // calls getPatientId function whenever patient ID needs to be resolved.
                getHaikuApplication().getClipboardHelper()
        ));

        // The subtitle shows the patient in the default format; the two flags are passed as given.
        final PatientFormatter formatter = new PatientFormatter(getHaikuActivity());
        final CharSequence patientDetails = formatter.formatPatientInFormat(PatientFormatter.defaultFormat,
                                                                            IBPatient.toPatient(this.patient),
                                                                                      true,
                                                                                      false);
        setTitle(StringIds.resultReleaseTitle);
        setSubtitle(patientDetails);

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        // Both menu items are then adjusted per order in onPrepareOptionsMenu.
        inflater.inflate(MenuIds.resultReleaseDetail, menu);
    }

    @Override
    public View onCreateView (final LayoutInflater inflater,
                              final ViewGroup container,
                              final Bundle savedInstanceState) {
        // The detail layout is passed to setContentView, and the view built by the superclass is
        // the one returned and later searched in onViewCreated.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        final View root = inflater.inflate(LayoutIds2.resultReleaseDetail, container, false);
        this.setContentView(root);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The comment action reloads comments and then opens the dialog; the release action
        // toggles the release state. Every item is reported as handled.
        if(item.getItemId() == ViewIds.commentAction)
            refresh();
        else if(item.getItemId() == ViewIds.releaseAction)
            releaseResults();
        return true;
    }

    @Override
    public void onPrepareOptionsMenu (final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A released order turns the release action into unrelease, and that action is hidden
        // unless unreleaseSecurity is set; the comment action is hidden when comments are not
        // allowed.
        if(order.getReleased()) {
            menu.findItem(ViewIds.releaseAction).setTitle(getString(StringIds.unrelease));
            if(!unreleaseSecurity) {
                menu.findItem(ViewIds.releaseAction).setVisible(false);
            }
        }
        if(!allowComments)
            menu.findItem(ViewIds.commentAction).setVisible(false);


    }

    @Override
    protected void onRefresh () {
        // A pull-to-refresh goes through loadComments without setting refreshing, so it rebinds
        // the screen instead of opening the dialog.
        super.onRefresh();
        loadComments();
    }

    @Override
    public void onSaveInstanceState (final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("singleResult", order);
        outState.putBoolean("allowComments", allowComments);
        outState.putBoolean("unreleaseSecurity", unreleaseSecurity);
        outState.putBoolean("displayAutoRelease", displayAutoRelease);
        // Comment data and the on-screen comment text are saved only once comments have loaded;
        // the text is restored as updatedComments.
        if(commentsResponse != null) {
            outState.putSerializable("commentsResponse", commentsResponse);
            outState.putString("updatedComments", commentsView.getText().toString());
        }
        outState.putBoolean("shouldRefreshList", shouldRefreshList);

    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {

        super.onViewCreated(view,savedInstanceState);
        orderNameView = (TextView) view.findViewById(ViewIds.orderName);
        authProviderView = (TextView) view.findViewById(ViewIds.authProvider);
        statusView = (TextView) view.findViewById(ViewIds.orderStatus);
        viewStatusView = (TextView) view.findViewById(ViewIds.viewedStatus);
        autoReleaseView = (TextView) view.findViewById(ViewIds.autoReleaseStatus);
        criticalityIcon = (ImageView) view.findViewById(ViewIds.criticalityIcon);
        commentsView = (TextView) view.findViewById(ViewIds.comments);
        readOnlyCommentsView = (TextView) view.findViewById(ViewIds.readOnlyComments);
        commentsContainer = view.findViewById(ViewIds.commentsContainer);
        // On recreation the restored data is bound at once, without waiting for the load started
        // in onActivityCreated.
        if(savedInstanceState != null)
            bindViews();
    }

    @Override
    public boolean canGoBack() {
        // The activity pops this screen itself and reloads the list only when comments were edited
        // here.
        listener.setBusy(shouldRefreshList);
        return true;
    }
}
