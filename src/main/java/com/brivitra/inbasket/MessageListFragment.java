/*
 * Shows one in-basket folder's messages in a RecyclerView, loads them page by page from the
 * server, and lets the user swipe a message away to defer it, with an undo option.
 * onActivityCreated looks up the folder by the RequestType argument and builds that folder type's
 * adapter by reflection from the folder's summaries. reloadMessages sends either the paged
 * LoadMessageList command or the legacy GetStaffMessages command, depending on folder type and
 * server. Both response handlers append to the folder, update paging state, then refresh the
 * subtitle, adapter, empty view and banner. A swipe removes the row at once and sends a status
 * change. ChangeStatusCallback then routes the result to either the undo snackbar or a retry path,
 * and an undo or cancel restores the removed summary.
 */
package com.brivitra.inbasket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.SelectableHolder;
import com.brivitra.haiku.android.infrastructure.view.SwipeDismissCallback;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.cosign.CosignClinicOrdersLegacyMessageListResponse;
import com.brivitra.inbasket.cosign.CosignClinicOrdersMessage;
import com.brivitra.inbasket.cosign.HIMSystemConfig;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.folders.MessageTypeDefinition;
import com.brivitra.inbasket.model.ChangeMessageStatus;
import com.brivitra.inbasket.model.IBBanner;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.results.ResultsLegacyMessageListResponse;
import com.brivitra.inbasket.results.ResultsMessage;
import com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSystemConfig;
import com.brivitra.util.DateSerialUtil;
import com.google.android.material.snackbar.Snackbar;
import app.command.FacadeCommand;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A fragment that displays a list of in-basket messages.
 * This fragment takes the request type to be loaded as an argument and looks up the list.
 */
public class MessageListFragment<MessageSummary extends InBasketMessage> extends HaikuFragment
        implements BackNavigable, SummaryAdapter.Listener {
    /**
     * Model from InBasketHolder.getInBasket; it is the source for the folder lookup and for folder
     * settings such as the increment load count and the refresh-required flag.
     */
    private InBasketModel inBasketHolder;
    /**
     * Folder being shown. It holds the summaries, the last removed summary used for undo, and the
     * type settings. If the lookup fails, onActivityCreated finishes the activity.
     */
    private MessageFolder inBasketList;
    private View loadingView;
    /**
     * Paging offset sent with LoadMessageList and replaced from each response. resetAndReload sets
     * it back to 0, which also makes the request ask for message type settings.
     */
    private int messageOffset;
    /**
     * Paging cursor for the legacy command. Each response's summary row replaces it, and it is
     * saved across recreation.
     */
    private String legacyLastMessageIdentifier = "";
    /**
     * Whether the server reported further pages. It feeds the "more" subtitle strings,
     * messageAdapter.setSelected, and the legacy request amount.
     */
    private boolean hasMoreToLoad;
    private MessageListListener listener;
    /**
     * Set by WeakListenerProxy when a message is opened or the list is handed to the host.
     * onResume then refreshes from the first page.
     */
    private boolean clearMessagesOnResume = false;
    private TextView emptyView;
    private boolean responsibilityEnabled;
    /**
     * Target id and membership come from the arguments. The first updateContent hands them to the
     * listener once and then clears them.
     */
    private String targetMessageId;
    private String targetMembership;
    /**
     * True between that hand-off and the next onResume. While it is true, buildSubtitle returns
     * null and showContent is held back.
     */
    private boolean targetPending = false;
    /**
     * isSelected on this wrapper mirrors the last hasMoreToLoad passed to setSelected, and
     * shouldLoadMore reads it.
     */
    private MessageAdapterWrapper messageAdapter;
    /**
     * Non-null only while the deferred/undo snackbar is on screen. Both its action and its dismiss
     * callback reset it.
     */
    private Snackbar undoSnackbar;
    private boolean showOverdue;
    private IBMessageListWarningDisplayBannerView warningBanner;
    /**
     * True on a fresh create and restored from saved state. Once the user dismisses the banner it
     * stays false, so no later banner is shown.
     */
    private boolean shouldShowBanner;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Indefinite retry snackbar shown after a failed LoadMessageList. reloadMessages and onPause
     * dismiss it.
     */
    private Snackbar errorSnackbar;
    /**
     * Most recently started list load. onPause cancels it so a response cannot arrive while the
     * adapter is detached.
     */
    private Command<?, ?> pendingRequest;
    /**
     * True from reloadMessages until a list response arrives or onPause cancels the load. It
     * blocks shouldLoadMore and disables the refresh menu item.
     */
    private boolean isLoading = false;
    /**
     * Banner currently shown. It is saved so onViewCreated can show it again after recreation, and
     * clearMessages drops it.
     */
    private IBBanner ibBanner;
    /**
     * Kept so the previous helper can be detached before a new one is attached.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set when a swipe deferred the last message in the list; the undo snackbar is shown after the reload.
     */
    private boolean deferPending = false;

    /**
     * Only a swipe-dismiss of the retry snackbar while the list is scrolled to its end starts a
     * reload. A timeout or action dismissal does not.
     */
    private final Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
                MessageAdapterWrapper adapter = (MessageAdapterWrapper) recyclerView.getAdapter();
                if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE && adapter.hasReachedEnd((LinearLayoutManager) recyclerView.getLayoutManager())) {
                    reloadMessages();
                }
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolling (dy > 0) can trigger paging. Upward scrolls and layout
            // passes with dy of 0 are ignored.
            if (dy > 0) {
                if (shouldLoadMore()) {
                    reloadMessages();
                }
            }
        }
    };

    private void showRetrySnackbar() {
        // requireNonNull throws if the fragment has no host activity. The action simply repeats
        // reloadMessages.
        errorSnackbar = Objects.requireNonNull(getHaikuActivity()).showWithAction(getString(StringIds.loadMessagesFailed), Snackbar.LENGTH_INDEFINITE, getString(StringIds.retry), v -> {
            reloadMessages();
        });
        errorSnackbar.addCallback(snackbarCallback);
    }


    /**
     * Shows a snackbar with an action to undefer the last message, if the action is no taken
     * then the message is deferred
     *
     * @param message       The message to show
     * @param actionMessage The text to show on the action
     */
    private void showSnackbar(String message, String actionMessage) {
        showSnackbarWithDuration(message, actionMessage, Snackbar.LENGTH_LONG);
    }

    /**
     * Serves both the "deferred, undo" snackbar and the indefinite "undefer failed, retry"
     * snackbar. In both, the action sends Undefer for the removed summary.
     */
    private void showSnackbarWithDuration(String message, String actionMessage, int duration) {
        undoSnackbar = getHaikuActivity().getSnackbarHost().showWithAction(message, duration, actionMessage,
                v -> {
                    onDeferChanged(true);
                    undoSnackbar = null;
                });
        undoSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                undoSnackbar = null;
            }
        });
    }

    /**
     * undo true asks the server to undefer the removed summary. undo false only reinserts it
     * locally without any request. With no removed summary, nothing happens.
     */
    private void onDeferChanged(boolean undo) {
        InBasketMessage inBasketMessage = getDeferredMessage();
        if (inBasketMessage != null) {
            if (undo) {
                changeStatus(InBasketCommand.Undefer, inBasketMessage);
            } else {
                onMessageUndeferred();
            }
        }
    }


    /**
     * Callers use this as an assertion before acting on the removed summary, so a defer result
     * arriving with nothing removed fails loudly instead of acting on null.
     */
    private InBasketMessage getDeferredMessageOrThrow() {
        InBasketMessage lastDeferredMessage = getDeferredMessage();
        if (lastDeferredMessage == null) {
            throw new IllegalStateException("Last deferred message was null when not expected to be null.");
        }
        return lastDeferredMessage;
    }


    /**
     * The listener call is posted to a Handler on the current thread's looper, so it runs after
     * this response handler has finished updating the views. targetPending keeps the subtitle
     * empty until onResume.
     */
    private void updateContent() {
        setSubtitle(buildSubtitle());
        if (this.targetMessageId != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onReloadList(inBasketList.getTypeInfo(), targetMessageId, targetMembership, hasMoreToLoad);
                    targetMessageId = null;
                    targetMembership = null;
                }
            });

            targetPending = true;
        } else {
            showContent();
        }
    }

    /**
     * Build a subtitle for the current list state.
     *
     * @return A subtitle or {@code null}
     */
    private CharSequence buildSubtitle() {
        if (targetPending) {
            return null;
        }
        // Example: 25 messages, 3 unread, hasMoreToLoad true gives the unreadCountMore string
        // formatted with 3 and 25. With 0 unread it uses messageCountMore with 25.
        final CharSequence text;
        final int total = inBasketList.size();
        if (total == 0) {
            // An empty list shows a blank subtitle while a load is running, so "no messages" does
            // not flash before the first page arrives.
            text = isLoading ? "" : getString(StringIds.noMessages);
        } else {
            final int unreadCount = inBasketList.countNew();
            if (unreadCount == 0) {
                text = String.format(getString(hasMoreToLoad ? StringIds.messageCountMore : StringIds.messageCount), total);
            } else {
                text = String.format(getString(hasMoreToLoad ? StringIds.unreadCountMore : StringIds.unreadCount), unreadCount, total);
            }
        }
        return text;
    }

    /**
     * Hide the Warning banner
     */
    private void hideWarningBanner() {
        warningBanner.setVisibility(View.GONE);
        this.ibBanner = null;
    }

    /**
     * Also hides the banner and forgets ibBanner, so after a first-page load a banner appears only
     * if the new response carries one.
     */
    private void clearMessages() {
        hideWarningBanner();
        inBasketList.clearSummaries();
        messageAdapter.notifyDataSetChanged();
    }


    /**
     * @param inBasketCommand The original defer request
     */
    private void handleDeferAction(InBasketCommand inBasketCommand) {
        // Failure path for a status change. A failed Defer opens a dialog to retry or restore. A
        // failed Undefer shows an indefinite snackbar whose action retries the Undefer. Other
        // commands are ignored.
        switch (inBasketCommand) {
            case Defer:
                showDeferDialog();
                break;
            case Undefer:
                showUndeferError();
        }
    }

    /**
     * Success path. A successful Defer either reloads (if the swipe emptied the list) or shows the
     * undo snackbar. A successful Undefer reinserts the removed summary.
     */
    private void handleUndeferAction(InBasketCommand inBasketCommand) {
        switch (inBasketCommand) {
            case Defer:
                deferMessage(deferPending);
                break;
            case Undefer:
                onMessageUndeferred();
        }
    }

    /**
     * Gets arguments to create a new instance of {@link MessageListFragment}.
     *
     * @param requestType       The request type and key to the message list.
     * @param responseEnabled   true for responsibility enabled.
     * @param dispOverdue       true to display overdue.
     * @param targetMessageID   The selected message id otherwise null.
     * @param targetMemebership The selected message membership.
     * @return The arguments to pass to {@link MessageListFragment}
     */
    public static Bundle newArguments(String requestType, boolean responseEnabled, boolean dispOverdue, String targetMessageID, String targetMemebership) {
        // The target id and membership are stored only when both are non-empty; onCreate checks
        // for the TargetMessageID key to decide whether a target exists.
        final Bundle args = new Bundle();
        args.putString("RequestType", requestType);
        args.putBoolean("RespEnabled", responseEnabled);
        args.putBoolean("dispOverdue", dispOverdue);
        if (!TextUtils.isEmpty(targetMessageID) && !TextUtils.isEmpty(targetMemebership)) {
            args.putString("TargetMessageID", targetMessageID);
            args.putString("TargetMembership", targetMemebership);
        }

        return args;
    }

    /**
     * Text for the empty view. A deferred count of 2, for example, picks the plural form for 2 and
     * formats it with 2; a count of 0 falls back to "no messages".
     */
    private CharSequence getDeferredCountText() {
        if (inBasketList == null) {
            return null;
        } else if (inBasketList.getFolderSummary().getDeferredCount() > 0) {
            return getResources().getQuantityString(PluralIds.deferredMessages, inBasketList.getFolderSummary().getDeferredCount(), inBasketList.getFolderSummary().getDeferredCount());
        } else {
            return getString(StringIds.noMessages);
        }
    }


    /**
     * Called from the swipe callback with the adapter position of the swiped row.
     */
    private void deferMessageAt(int position) {
        // Dismissing a showing undo snackbar leaves the earlier deferral in place before another
        // one starts.
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
        }
        // Positions outside 0..size-1 are ignored. For example, with 5 messages only 0 to 4 are
        // accepted.
        if (position < 0 || position > inBasketList.size() - 1) {
            return;
        }

        // The folder keeps the removed summary so it can be restored by undo or after a failure.
        final InBasketMessage deferredMessage = inBasketList.removeAt(position);
        if (deferredMessage == null) {
            return;
        }

        setSubtitle(buildSubtitle());
        messageAdapter.notifyItemRemoved(position);

        // If the swipe emptied the list, deferPending makes the next list response show the undo
        // snackbar. Otherwise the list is topped up when the end is already in view.
        if (inBasketList.size() == 0) {
            deferPending = true;
            showProgressBar();
        } else if (shouldLoadMore()) {
            reloadMessages();
        }

        // The message is marked deferred locally before the request is sent; the result comes back
        // through ChangeStatusCallback.
        deferredMessage.setDeferred(true);
        changeStatus(InBasketCommand.Defer, deferredMessage);
    }

    /*
     * Dismiss and error snack bar if present
     */
    private void dismissErrorSnackbar() {
        if (errorSnackbar != null) {
            errorSnackbar.dismiss();
            errorSnackbar = null;
        }
    }

    private InBasketMessage getDeferredMessage() {
        return inBasketList.getRemovedSummary();
    }


    /**
     * Handles the result of a request to change a status, and shows the correct information to the user
     *
     * @param error         The error status from the request
     * @param messageStatus The status string returned by the server
     * @param action        The original type of change
     */
    private void onChangeStatusResult(boolean error, String messageStatus, InBasketCommand action) {
        // Hides the indicator that sendStatusChange showed.
        LoadingIndicator.hide(this);
        if (error) {
            handleDeferAction(action);
        } else {
            // The status string is split on '|' and only its first field is parsed. A value of 1
            // leads to the success path, and any other value is treated like an error.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('|');
            splitter.setString(messageStatus);
            if (DateSerialUtil.parseInt(splitter.next(), 7) == 1) {
                handleUndeferAction(action);
            } else {
                handleDeferAction(action);
            }
        }
    }

    /**
     * The progress bar and isLoading are set before the command is built, so the scroll listener
     * cannot start a second load in the meantime.
     */
    private void reloadMessages() {
        showProgressBar();
        dismissErrorSnackbar();
        isLoading = true;
        if (isUsingNewMessageListLoading2()) {
            loadMessageList();
        } else {
            loadLegacyMessages();
        }
    }

    private void loadMessageList() {
        LoadMessageList.Request request = new LoadMessageList.Request();
        // The folder must exist and its type ID must be numeric; otherwise requireNonNull or
        // parseInt throws.
        final MessageFolder folderByID = inBasketHolder.getFolderById(getRequestType());
        Objects.requireNonNull(folderByID);
        request.setMessageType(Integer.parseInt(folderByID.getTypeInfo().getID()));
        // Message type settings are requested only with the first page, when messageOffset is 0.
        request.setLoadMessageTypeSettings(messageOffset == 0);
        request.setIncrementLoadCount(inBasketHolder.getFolderSettings().getIncrementLoadCount());
        request.setMessageOffset(messageOffset);

        final MessageTypeDefinition type = InbasketMessageType.getTypeByID(getRequestType());
        Objects.requireNonNull(type);

        // The folder type's definition supplies the response class, so each folder type parses its
        // own summary model. The unchecked cast relies on that class extending
        // LoadMessageList.Response.
        final Class<? extends LoadMessageList.Response> responseClass = type.getMessageListResponseClass();
        Command<LoadMessageList.Request, LoadMessageList.Response> command =
                new Command<>(getEpicConnection(), "Epic.Mobile.InBasket.LoadMessageList", request, (Class<LoadMessageList.Response>) responseClass);
        // Connection errors are left to processLoadMessageListResponse, which shows the retry
        // snackbar.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, new TypedCommandDelegate<LoadMessageList.Request, LoadMessageList.Response, MessageListFragment<MessageSummary>>() {
            @Override
            public void didFinish(MessageListFragment<MessageSummary> target, Command<LoadMessageList.Request, LoadMessageList.Response> command) {
                target.processLoadMessageListResponse(command);
            }
        });
        pendingRequest = command;
        // Rebuilds the menu so onPrepareOptionsMenu disables refresh while isLoading is true.
        Objects.requireNonNull(getActivity()).invalidateOptionsMenu();
    }

    private void loadLegacyMessages() {
        final MessageTypeDefinition type = InbasketMessageType.getTypeByID(getRequestType());

        // Results and cosign clinic orders are requested with a limit of 110; other types pass 0.
        @SuppressWarnings("ConstantConditions")
        int limitPerPage = InbasketMessageType.Results.equals(type) ||
                InbasketMessageType.CosignClinicOrders.equals(type) ? 110 : 0;

        // Trace: a Results folder with no further pages requests 110, and once hasMoreToLoad is
        // true the request amount is 1. Other types request 0 when hasMoreToLoad is false.
        int actualLoadAmount = hasMoreToLoad ? 1 : limitPerPage;
        final Class<? extends LoadLegacyIBMessageList.Response> responseClass = Objects.requireNonNull(type).getLegacyMessageListResponseClass();
        final LoadLegacyIBMessageList.Request request = new LoadLegacyIBMessageList.Request(getRequestType(), actualLoadAmount, this.legacyLastMessageIdentifier);
        // Unlike the new path, this command keeps default connection error handling, and its
        // failures go through showError.
        final Command<LoadLegacyIBMessageList.Request, LoadLegacyIBMessageList.Response> command = new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages", request, (Class<LoadLegacyIBMessageList.Response>) responseClass);
        pendingRequest = command;
        command.beginExecute(MessageListFragment.this, new TypedCommandDelegate<LoadLegacyIBMessageList.Request, LoadLegacyIBMessageList.Response, MessageListFragment<MessageSummary>>() {
            @Override
            public void didFinish(MessageListFragment<MessageSummary> target,
                                   Command<LoadLegacyIBMessageList.Request, LoadLegacyIBMessageList.Response> command) {
                target.onLegacyMessageListResponse(command);
            }
        });
        Objects.requireNonNull(getActivity()).invalidateOptionsMenu();
    }

    /**
     * Display a dialog asking whether to send the defer again or restore the message.
     */
    private void showDeferDialog() {
        // Asserts there is a removed summary, since both dialog buttons act on it.
        getDeferredMessageOrThrow();
        DeferConfirmDialog dialog = new DeferConfirmDialog();
        dialog.show(getChildFragmentManager(), DeferConfirmDialog.class.getName());
    }

    /**
     * When the swipe had emptied the list, the list is reloaded from the first page, and the undo
     * snackbar waits until that response arrives.
     */
    private void deferMessage(boolean postReloadDeferPending) {
        getDeferredMessageOrThrow();
        if (postReloadDeferPending) {
            resetAndReload();
        } else {
            showSnackbar(getString(StringIds.messageDeferred), getString(StringIds.undo));
        }
    }

    private void showUndeferError() {
        getDeferredMessageOrThrow();
        showSnackbarWithDuration(getString(StringIds.undeferFailed), getString(StringIds.retry), Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * restoreRemoved returns the position where the summary was put back. The list is made visible
     * in case the removed message was the only one.
     */
    private void onMessageUndeferred() {
        getDeferredMessageOrThrow();
        final int position = this.inBasketList.restoreRemoved();
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        messageAdapter.notifyItemInserted(position);
        // Scrolls only when the restored row lies at or beyond the edge of the visible range, so a
        // row restored mid-screen does not move the list.
        if (position <= layoutManager.findFirstVisibleItemPosition() ||
                position >= layoutManager.findLastVisibleItemPosition()) {
            recyclerView.scrollToPosition(position);
        }
        setSubtitle(buildSubtitle());
    }


    /**
     * Mirrors processLoadMessageListResponse, but the paging state and banner come from the
     * summary row that ends the message list.
     */
    private void onLegacyMessageListResponse(Command<LoadLegacyIBMessageList.Request, ? extends LoadLegacyIBMessageList.Response> command) {
        isLoading = false;
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }
        LoadLegacyIBMessageList.Response response = command.getResponse();
        // A first-load request means the list is rebuilt, so old summaries are cleared before the
        // new page is appended.
        if (command.getRequest().isFirstLoad()) {
            clearMessages();
        }

        MessageSummaryList messageListSummary = extractMessageListSummary(response);
        IBBanner ibBanner = null;
        if (messageListSummary != null) {
            hasMoreToLoad = messageListSummary.hasMoreToLoad();
            this.legacyLastMessageIdentifier = messageListSummary.getLegacyLastMessageIdentifier();
            // The summary row's class depends on the folder type, so the response class decides
            // which shared system config it fills.
            if (command.getResponseClass() == ResultsLegacyMessageListResponse.class) {
                storeResultNoteSystemConfig((ResultsMessage) messageListSummary);
            } else if (command.getResponseClass() == CosignClinicOrdersLegacyMessageListResponse.class) {
                storeCosignSystemConfig((CosignClinicOrdersMessage) messageListSummary);
            }
            ibBanner = messageListSummary.getMessageListBanner();

        }
        // In the legacy path, overdue display comes from the folder's stored settings rather than
        // from the response.
        showOverdue = inBasketList.getSettings().getShowOverDue();
        updateContent();

        attachSwipeToDismiss();

        // The footer state is updated before notifyDataSetChanged, so the rebind shows or hides
        // the loading footer to match.
        messageAdapter.setSelected(hasMoreToLoad);
        messageAdapter.notifyDataSetChanged();

        if (inBasketList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getDeferredCountText());
        }

        showBanner(ibBanner);

        // Completes a defer that emptied the list: after the reload the undo snackbar is shown.
        if (deferPending) {
            deferPending = false;
            deferMessage(false);
        }

        messageAdapter.applySettings(getEpicSettings(), responsibilityEnabled, showOverdue, inBasketHolder.isRefreshRequired());

        showContent();
    }

    /**
     * Returns null and adds nothing when the folder, its type or the response is missing.
     */
    private MessageSummaryList extractMessageListSummary(LoadLegacyIBMessageList.Response response) {
        if (inBasketList == null) {
            return null;
        } else if (inBasketList.getTypeInfo() != null && response != null) {
            final ArrayList<InBasketMessage> responses = response.getMessages();
            // The last message is cast to MessageSummaryList. If it is flagged as the list summary
            // it is taken off before the rest are appended; otherwise every message is appended
            // and null is returned.
            MessageSummaryList messageListSummary = (MessageSummaryList) responses.get(responses.size() - 1);
            if (messageListSummary.isMessageListSummary()) {
                responses.remove(responses.size() - 1);
            } else {
                messageListSummary = null;
            }
            inBasketList.addFromResponses(responses);
            return messageListSummary;
        }

        return null;
    }

    /**
     * An error shows the retry snackbar and leaves the list and paging state as they were.
     */
    @CommandName(name = "Epic.Mobile.InBasket.LoadMessageList")
    private void processLoadMessageListResponse(Command<LoadMessageList.Request, ? extends LoadMessageList.Response> command) {
        isLoading = false;
        if (command.hasError()) {
            showRetrySnackbar();
            return;
        }

        LoadMessageList.Response response = command.getResponse();
        // A first-load list is cleared before the null check, so a first load with no response
        // body leaves the list empty.
        if (command.getRequest().isFirstLoad()) {
            clearMessages();
        }

        if (response == null) {
            return;
        }

        // A non-zero increment load count is stored in the folder settings and sent with the next
        // request; 0 keeps the stored value.
        if (response.getIncrementLoadCount() != 0) {
            inBasketHolder.getFolderSettings().setIncrementLoadCount(response.getIncrementLoadCount());
        }

        hasMoreToLoad = response.hasMoreMessages();
        messageOffset = response.getMessageOffset();

        updateMessages(response, command.getRequest().getLoadMessageTypeSettings(), inBasketList.getTypeInfo());
        // Overdue and responsibility flags are replaced only when the request asked for type
        // settings, that is, on the first page.
        if (command.getRequest().getLoadMessageTypeSettings()) {
            showOverdue = response.getMessageTypeSettings().getShowOverDue();
            responsibilityEnabled = response.getMessageTypeSettings().getResponsibilityEnabled();
        }

        updateContent();
        attachSwipeToDismiss();

        messageAdapter.setSelected(hasMoreToLoad);
        messageAdapter.notifyDataSetChanged();

        if (inBasketList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getDeferredCountText());
        }

        showBanner(response.getBanner());

        if (deferPending) {
            deferPending = false;
            deferMessage(false);
        }

        messageAdapter.applySettings(getEpicSettings(), responsibilityEnabled, showOverdue, inBasketHolder.isRefreshRequired());

        showContent();
    }


    /**
     * Does nothing when the type, response, summaries or folder is missing.
     */
    private void updateMessages(LoadMessageList.Response command, boolean messageTypeLoadSettings, MessageTypeDefinition requestType) {
        if (requestType == null || command == null
                || command.getMessageSummaries() == null) {
            return;
        }
        if (inBasketList == null) {
            return;
        }

        inBasketList.addMessageSummaries(command);
        // The deferred count later feeds getDeferredCountText in the empty view.
        inBasketList.getFolderSummary().setDeferredCount(command.getDeferredCount());

        //This is only supported for Epic 8.2+
        if (getEpicConnection().getServerInfo().versionIsAtLeast("8.2")
                && messageTypeLoadSettings) {
            inBasketList.setSettings(command.getMessageTypeSettings());
        }
    }

    /**
     * Clears the list before resetting offset, cursor and hasMoreToLoad, so the next request is a
     * first load and asks for type settings again.
     */
    private void resetAndReload() {
        clearMessages();
        messageOffset = 0;
        legacyLastMessageIdentifier = "";
        hasMoreToLoad = false;
        reloadMessages();
    }


    private void storeCosignSystemConfig(CosignClinicOrdersMessage inCosignCO) {
        // The config is a shared object on the connection's settings and is filled at most once. A
        // summary row with a null config leaves it unloaded, so a later response can fill it.
        HIMSystemConfig settings = getEpicConnection().getEpicSettings().sharedObject(HIMSystemConfig.class);

        if (settings.isSettingsLoaded()) {
            return;
        }

        HIMSystemConfig systemConfig = inCosignCO.getCosignClinicOrdersSystemConfig();
        if (systemConfig != null) {
            settings.setSettingsLoaded(true);
            settings.setDeclineCommentReq(systemConfig.getDeclineCommentReq());
            settings.setDeclineReasonReq(systemConfig.getDeclineReasonReq());
            settings.setDeclineReasons(systemConfig.getDeclineReasons());
        }
    }

    private void storeResultNoteSystemConfig(ResultsMessage messageListSummary) {
        // Same once-only fill as storeCosignSystemConfig, for the result note default body and
        // quick-note choice.
        LoadResultNoteSystemConfig.ResultNoteSystemConfig settings =
                getEpicConnection().getEpicSettings().sharedObject(LoadResultNoteSystemConfig.ResultNoteSystemConfig.class);

        if (settings.isSettingsLoaded()) {
            return;
        }

        LoadResultNoteSystemConfig.ResultNoteSystemConfig systemConfig = messageListSummary.getResultNoteSystemConfig();
        if (systemConfig != null) {
            settings.setSettingsLoaded(true);
            settings.setDefaultNoteBody(systemConfig.getDefaultNoteBody());
            settings.setUseDefaultQuickNote(systemConfig.shouldFileAsQuickNote());
        }

    }

    private void changeStatus(InBasketCommand status, InBasketMessage message) {
        sendStatusChange(status, message.getMessageID(), message.getMembership());
    }

    private void sendStatusChange(InBasketCommand status, final String messageID, final String membership) {
        // The same status is passed as the command and as its ID. ChangeStatusCallback later reads
        // the original status type from this request to choose between the defer and undefer
        // branches.
        final ChangeMessageStatus.Request2011 req = new ChangeMessageStatus.Request2011(status, messageID, membership, status.getID(), "", "", false);
        final Command<ChangeMessageStatus.Request, ChangeMessageStatus.Response> cmd = new FacadeCommand<ChangeMessageStatus.Request, ChangeMessageStatus.Response>(
                getEpicConnection(), String.format("%s.%s", "urn:epicsystems-com:EpicOnHand.2011-03.Services.InBasket", "ChangeMessageStatus"), req, ChangeMessageStatus.Response.class);
        // A blocking indicator stays up until onChangeStatusResult hides it.
        LoadingIndicator.show(getActivity());
        cmd.beginExecute(MessageListFragment.this, new ChangeStatusCallback());
    }

    /**
     * Shows the warning banner if it has a message and has not been dismissed.
     *
     * @param ibMessageListBanner The banner to show
     */
    private void showBanner(IBBanner ibMessageListBanner) {
        // Shows nothing when the user has dismissed banners, the banner is null, or its message is
        // empty. The dismiss button hides the banner for the rest of this fragment's saved state.
        if (shouldShowBanner && ibMessageListBanner != null && !TextUtils.isEmpty(ibMessageListBanner.getMessage())) {
            if (!shouldShowBanner)
                return;
            warningBanner.setVisibility(View.VISIBLE);
            warningBanner.bind(null, ibMessageListBanner.getMessage(), getString(StringIds.dismiss), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningBanner.setVisibility(View.GONE);
                    shouldShowBanner = false;
                }
            });
            ibBanner = ibMessageListBanner;
        }
    }


    /**
     * Add an item touch helper to this list that allows swipe and dismiss
     */
    private void attachSwipeToDismiss() {
        // Folders that do not allow Defer get no swipe handling.
        if (!inBasketList.canPerform(InBasketCommand.Defer, false)) {
            return;
        }
        // The earlier helper is detached first, because this runs after every list response and
        // only one helper should be attached.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(new SwipeDismissCallback(new SwipeDismissCallback.SwipeCallback() {
            @Override
            public boolean canSwipe(int position) {
                // Rejects positions outside the current list, such as the loading footer.
                return position >= 0 && position < inBasketList.size();
            }

            @Override
            public void dismiss(int position) {
                deferMessageAt(position);
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    /**
     * Example: 10 attached children, first visible position 40 and an item count of 50 gives 50 >=
     * 50, so the next page loads when more are reported and no load is running.
     */
    private boolean shouldLoadMore() {
        return messageAdapter.isSelected() && !isLoading &&
                layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount();
    }

    private boolean isUsingNewMessageListLoading2() {
        // The folder type and the server info together decide which list command reloadMessages
        // sends.
        return inBasketList.getTypeInfo().isUsingNewMessageListLoading(getEpicConnection().getServerInfo());
    }

    public String getRequestType() {
        // Throws if the fragment was created without arguments.
        return Objects.requireNonNull(getArguments()).getString("RequestType");
    }

    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }


    @Override
    public void onItemSelected(String messageId, String typeDefName) {
        // Dismissing the undo snackbar here keeps the deferral before the message opens. The proxy
        // then sets clearMessagesOnResume, so the list reloads on return.
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
        }
        listener.onOpenMessage(inBasketList.getTypeInfo(), messageId, typeDefName, hasMoreToLoad);
    }

    private static class ChangeStatusCallback extends TypedCommandDelegate<ChangeMessageStatus.Request, ChangeMessageStatus.Response, MessageListFragment> {

        @Override
        public void didFinish(MessageListFragment target, Command<ChangeMessageStatus.Request, ChangeMessageStatus.Response> command) {
            final ChangeMessageStatus.Response response = command.getResponse();
            // Null response or command error is reported as an error with a null status string.
            // The original status type tells onChangeStatusResult whether a Defer or an Undefer
            // finished.
            target.onChangeStatusResult(command.getError() != null || response == null, response == null ? null : response.getChangeMessageStatusResult(), command.getRequest().getOriginalStatusType());
        }
    }

    private static class MessageAdapterWrapper extends SelectableHolder<SummaryAdapter> {
        private final SummaryAdapter summaryAdapter;

        MessageAdapterWrapper(SummaryAdapter adapter, View progressView) {
            super(adapter, progressView);
            this.summaryAdapter = adapter;
        }

        /**
         * The end check is delegated to the summary adapter with the current layout manager.
         */
        public boolean hasReachedEnd(LinearLayoutManager layoutManager) {
            return summaryAdapter.isAtEnd(layoutManager);
        }

        public void setListener(SummaryAdapter.Listener listener) {
            summaryAdapter.setListener(listener);
        }

        public void applySettings(EpicSettings settings, boolean responsibilityEnabled, boolean showOverdue, boolean pendingRefresh) {
            summaryAdapter.updateSettings(settings, responsibilityEnabled, showOverdue, pendingRefresh);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // If the folder id is unknown, the user is told and the host activity is finished, so the
        // rest of the fragment never runs with a null folder.
        inBasketHolder = InBasketHolder.getInBasket(getEpicSettings());
        inBasketList = inBasketHolder.getFolderById(getRequestType());

        if (inBasketList == null) {
            Toast.makeText(getActivity(), getString(StringIds.folderNotFound), Toast.LENGTH_LONG).show();
            Objects.requireNonNull(getActivity()).finish();
            return;
        }

        // Each folder type names its adapter class, which must have a public constructor taking
        // (EpicSettings, List, boolean, boolean, boolean).
        Class<? extends SummaryAdapter> adapterClass = inBasketList.getTypeInfo().getMessageListAdapterClass();
        SummaryAdapter adapter;
        try {
            Constructor<? extends SummaryAdapter> constructor = adapterClass.getConstructor(EpicSettings.class,
                    List.class, boolean.class, boolean.class, boolean.class);

            adapter = constructor.newInstance(getEpicSettings(), inBasketList.getSummaries(), responsibilityEnabled, showOverdue, inBasketHolder.isRefreshRequired());
            // loadingView was inflated in onCreateView, which runs before this, and becomes the
            // wrapper's footer.
            messageAdapter = new MessageAdapterWrapper(adapter, loadingView);
            messageAdapter.setSelected(hasMoreToLoad);
        } catch (NoSuchMethodException | IllegalAccessException | java.lang.InstantiationException | InvocationTargetException e) {
            // Any reflection failure is rethrown as a RuntimeException naming the adapter class.
            throw new RuntimeException("Message adapter of type " + adapterClass.getName() + " could not be constructed", e);
        }

        attachSwipeToDismiss();

        LoadingIndicator.hide(getActivity());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement MessageListListener, or attaching throws.
        MessageListListener parentListener = null;
        Object parent = getActivity();
        if (parent != null && parent instanceof MessageListListener)
            parentListener = (MessageListListener) parent;

        if (parentListener == null) {
            throw new IllegalStateException(String.format("The parent of %s must implement %s.", MessageListFragment.this.getClass().getName(), MessageListListener.class.getName()));
        }

        // The listener is held weakly through the proxy, so this fragment does not keep the
        // activity reachable.
        listener = new WeakListenerProxy(parentListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // A fresh start takes the target and responsibility flag from the arguments, with
        // responsibility defaulting to true. A restart takes paging, flags and banner state from
        // the saved bundle under the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                if (getArguments().containsKey("TargetMessageID")) {
                    this.targetMessageId = getArguments().getString("TargetMessageID");
                    this.targetMembership = getArguments().getString("TargetMembership");
                }
                this.responsibilityEnabled = getArguments().getBoolean("RespEnabled", true);
            }
            hasMoreToLoad = false;
            shouldShowBanner = true;
        } else {
            showOverdue = savedInstanceState.getBoolean("dispOverdue");
            this.responsibilityEnabled = savedInstanceState.getBoolean("RespEnabled");
            messageOffset = savedInstanceState.getInt("messageOffset");
            legacyLastMessageIdentifier = savedInstanceState.getString("legacyLastMessageIdentifier");
            hasMoreToLoad = savedInstanceState.getBoolean("HasMoreToLoad", false);
            clearMessagesOnResume = savedInstanceState.getBoolean("ClearMessagesOnResume", false);
            ibBanner = (IBBanner) savedInstanceState.getSerializable("IBBanner");
            shouldShowBanner = savedInstanceState.getBoolean("ShouldShowIBBanner");
        }

        // Title and subtitle are TitleValue callbacks, so the folder name and buildSubtitle are
        // read whenever the title is shown, not fixed here.
        setTitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return inBasketList.getFolderSummary().getName();
            }
        });
        setSubtitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return MessageListFragment.this.buildSubtitle();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.messageList, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // The footer is inflated without a parent; it is attached later as the adapter's loading
        // footer.
        setContentView(inflater.inflate(LayoutIds2.messageListFragment, container, false));
        loadingView = inflater.inflate(LayoutIds2.loadingFooter, container, false);
        return super.onCreateView(inflater, container, args);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        // Cancels any running list load and resets isLoading so onResume can start a new one.
        // Adapter, item listener and scroll listener are detached here and reattached in onResume.
        super.onPause();
        dismissErrorSnackbar();
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
            isLoading = false;
        }
        messageAdapter.setListener(null);
        recyclerView.setAdapter(null);
        recyclerView.removeOnScrollListener(scrollListener);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Disable refresh during load
        final MenuItem refresh = menu.findItem(ViewIds.refresh);
        // Refresh is disabled while a list load runs; loadMessageList and loadLegacyMessages
        // invalidate the menu so this is re-evaluated.
        if (refresh != null) {
            refresh.setEnabled(!isLoading);
            refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // The undo snackbar is dismissed before the list is cleared, so the pending deferral stays
        // in place.
        if (undoSnackbar != null) {
            undoSnackbar.dismiss();
        }
        resetAndReload();
    }

    @Override
    public void onResume() {
        // If the target was handed to the host, the content view is shown now that the fragment is
        // back.
        super.onResume();
        if (targetPending) {
            targetPending = false;
            showContent();
        }

        messageAdapter.setListener(this);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // A flagged or empty list is reloaded from the first page. Otherwise only the next page is
        // fetched, and only if the end is already in view.
        if (clearMessagesOnResume || messageAdapter.summaryAdapter.getItemCount() == 0) {
            this.onRefresh();
            clearMessagesOnResume = false;
        } else {
            if (shouldLoadMore()) {
                reloadMessages();
            }
            showContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Keys must match those read in onCreate. IBBanner is stored as a Serializable.
        state.putBoolean("dispOverdue", showOverdue);
        state.putBoolean("RespEnabled", responsibilityEnabled);
        state.putInt("messageOffset", messageOffset);
        state.putString("legacyLastMessageIdentifier", legacyLastMessageIdentifier);
        state.putBoolean("HasMoreToLoad", hasMoreToLoad);
        state.putBoolean("ClearMessagesOnResume", clearMessagesOnResume);
        state.putSerializable("IBBanner", ibBanner);
        state.putBoolean("ShouldShowIBBanner", shouldShowBanner);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(ViewIds.messageList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        emptyView = view.findViewById(ViewIds.emptyText);

        warningBanner = view.findViewById(ViewIds.warningBanner);
        // Shows again a banner restored from saved state; ibBanner is null on a fresh create.
        showBanner(ibBanner);
    }


    @Override
    public boolean canGoBack() {
        // Back always finishes the host activity and reports the event as handled.
        getActivity().finish();
        return true;
    }

    /**
     * Must be implemented by the host activity, as onAttach requires.
     */
    public interface MessageListListener {
        void onReloadList(MessageTypeDefinition type, String messageId, String membership, boolean hasMoreToLoad);

        void onOpenMessage(MessageTypeDefinition type, String messageId, String typeDefName, boolean hasMoreToLoad);
    }

    /**
     * Forwards only while the host is still reachable, and only then sets clearMessagesOnResume.
     * Arguments are passed through in order.
     */
    private class WeakListenerProxy implements MessageListListener {

        private final WeakReference<MessageListListener> listenerRef;


        WeakListenerProxy(MessageListListener listener) {
            super();
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onReloadList(MessageTypeDefinition type, String messageID, String typeDefName, boolean hasMoreToLoad) {
            final MessageListListener listener = listenerRef.get();
            if (listener != null) {
                listener.onReloadList(type, messageID, typeDefName, hasMoreToLoad);
                clearMessagesOnResume = true;
            }
        }

        @Override
        public void onOpenMessage(MessageTypeDefinition type, String messageID, String typeDefName, boolean hasMoreToLoad) {
            final MessageListListener listener = listenerRef.get();
            if (listener != null) {
                listener.onOpenMessage(type, messageID, typeDefName, hasMoreToLoad);
                clearMessagesOnResume = true;
            }
        }
    }


    /**
     * Shown after a failed Defer. Retry sends the Defer again, and Undo restores the removed
     * message locally.
     */
    public static class DeferConfirmDialog extends MessageDialogFragment {


        @Override
        protected void configureBuilder(AlertDialog.Builder builder) {
            builder.setMessage(StringIds.deferFailed);

            builder.setPositiveButton(StringIds.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDeferConfirmed();
                }
            });
            builder.setNegativeButton(StringIds.undo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDeferCancelled();
                }
            });
        }

        /**
         * Finds the owning list fragment and resends Defer for the same removed summary; a missing
         * summary throws.
         */
        private void onDeferConfirmed() {
            final MessageListFragment listFragment = FragmentUtils.findCallback(this, MessageListFragment.class);
            listFragment.changeStatus(InBasketCommand.Defer, listFragment.getDeferredMessageOrThrow());
        }

        private void onDeferCancelled() {
            final MessageListFragment listFragment = FragmentUtils.findCallback(this, MessageListFragment.class);
            // Asserts a removed summary exists before restoring it without a server request.
            listFragment.getDeferredMessageOrThrow();
            listFragment.onDeferChanged(false);
        }
    }

}
