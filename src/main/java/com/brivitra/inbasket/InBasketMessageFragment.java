/*
 * Abstract base fragment that shows one in-basket message and lets the user act on it. It reads
 * the message id and membership from its arguments. A refresh either loads the message directly or
 * first runs an access check through MessageCheckFragment, whose onAccepted, onCanceled and
 * onDenied callbacks either load the message or return to the list. Once a response is set and the
 * fragment is visible, initContent binds the header, patient card, detail rows, action button and
 * toolbar. Commands from the toolbar or options menu run in a child fragment, and its follow-up
 * action drives refresh, removal or navigation. Work requested while the fragment is paused
 * (refresh, command, removal) is stored in fields and replayed in onResume, and the response
 * survives recreation through a session bundle store keyed by responseBlobKey.
 */
package com.brivitra.inbasket;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.CommandError;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.BundleStore;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.CommandWrapper;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.IntentFactory;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.inbasket.detail.AbstractMessageFragment;
import com.brivitra.inbasket.detail.MessageActionFragment;
import com.brivitra.inbasket.detail.MessageActionHost;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.folders.MessageSummaryLoadingType;
import com.brivitra.inbasket.messageview.MessageCheckFragment;
import com.brivitra.inbasket.model.CallInformation;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBCommandItem;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.MessageTypeSettings;
import com.brivitra.inbasket.model.ValueRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Response is the subclass's loaded message payload; it must be Serializable because
 * onSaveInstanceState puts it into a Bundle held by the application's session store, and onCreate
 * casts it back unchecked.
 */
public abstract class InBasketMessageFragment<Response extends Serializable> extends HaikuFragment implements MessageActionHost, PatientContext, CommandListener, BaseBTGFragment.BTGListener {

    /**
     * Looked up among the ancestors in onAttach and cleared in onDetach; it is handed to each
     * MessageDoneTask so the removal can report back.
     */
    protected MessageFetchListener messageFetchListener = null;
    /**
     * Set in onAttach and cleared in onDetach; jumpToList calls it directly, so list navigation is
     * only valid while attached.
     */
    protected ListNavigationListener navigationListener = null;

    /**
     * Inflated once per view lifecycle in onCreateView and nulled in onDestroyView; every bind
     * method reads views from it, so they must run only while a view exists.
     */
    protected View rootView;

    /**
     * Created on the thread that constructs the fragment and used only to post and cancel
     * pendingRemoval.
     */
    private Handler handler = new Handler();
    /**
     * Set when refresh is called before the fragment is resumed; onResume clears it and runs the
     * deferred refresh.
     */
    private boolean refreshPending;

    /**
     * True once the view report has been requested for the current visible period; reset when the
     * fragment becomes invisible and saved across recreation.
     */
    private boolean auditTrailLogged;
    /**
     * Records whether setUserVisibleHint already loaded content while a view existed, so
     * onViewCreated does not load a second time.
     */
    private boolean contentLoaded;

    /*
     * Member fields restored on creation
     */
    private String messageId;
    /**
     * Both messageId and membership are copied from the arguments in onCreate and passed to every
     * command and removal for this message.
     */
    private String membership;
    private Patient patient;
    private Response response;
    /**
     * Key of the entry in the session BundleStore that holds the serialized response; created on
     * the first save and reused afterwards.
     */
    private String responseBlobKey;

    /**
     * A command received while not resumed; onResume executes it and then clears both it and any
     * pending removal.
     */
    private IBCommand pendingCommand;
    /**
     * A removal task that is posted to the handler only while resumed and visible; onPause cancels
     * the post but keeps the task so onResume can post it again.
     */
    private MessageDoneTask pendingRemoval;
    /**
     * Container for the patient card found by bindHeaderView; when it is null no patient card
     * fragment is added.
     */
    private View fragmentContainer;
    /**
     * The toolbar view found in onCreateView; getToolbar returns it only when it is an IBToolbar.
     */
    private ViewGroup toolbar;

    protected InBasketMessageFragment() {}

    /**
     * Implemented by an ancestor that supplies the navigator used to show WarningFragment as a
     * child screen.
     */
    public interface ChildFragmentHost {
        CommandWrapper getNavigator();
    }


    /**
     * The three keys written here are read back elsewhere: messageID and membership in onCreate,
     * and messageType by requestMessageView, isSaveToChartEnabled2 and getBtgViewSetting.
     */
    public static Bundle createArguments(String messageId, String membership, String messageType) {
        Bundle args = new Bundle();
        args.putString("messageID", messageId);
        args.putString("membership", membership);
        args.putString("messageType", messageType);
        return args;
    }

    public abstract IBPatient getIBPatient();

    public abstract int getLayoutResource();

    public abstract String getNoteText();

    /**
     * Returns the arguments for the fragment that executes the given command.
     *
     * @return command fragment arguments.
     */
    protected Bundle createCommandArguments(IBCommand ibCommand) {

        // Uses the same isLegacyCommand test as getCommandFragmentClass, so these arguments always
        // match the fragment class that executeCommand creates.
        if (isLegacyCommand(ibCommand)) {
            return MessageCommandFragment.createArguments(getMessageTypeId(), getMessageTypeSettings().getMessageTypeDef(), getMessageId(), getMembership2(), getRecipientStatus2(),
                    ibCommand, getIBPatient(), getSortOrder());
        } else {

            // The command code is the command's own ID unless the server is older than 7.9 or the
            // command is View Report, in which case it becomes the legacy code derived from the
            // command's enum ID.
            String commandCode = ibCommand.getCommandID();
            // Servers before 7.9 and the View Report command use the string key instead of the command ID.
            if (!getEpicConnection().getServerInfo().versionIsAtLeast("7.9") || ibCommand.getEpicCommand() == InBasketCommand.ViewReport) {
                commandCode = InBasketTextUtils.toLegacyCommandCode(ibCommand.getEpicCommand().getID());
            }

            // Subclasses shape this path through getLegacyIdPrefix and supportsLegacyFlow; the
            // recipient status and sort order are passed only on the MessageCommandFragment path.
            return MessageActionFragment.createArguments(getMessageId(), getMembership2(), getMessageTypeId(), ibCommand, getIBPatient(), commandCode, false, getMessageTypeSettings().getMessageTypeDef(), 0, getLegacyIdPrefix(), supportsLegacyFlow());
        }
    }

    @Deprecated
    protected String getLegacyIdPrefix() { return ""; }

    @Override
    protected boolean getSupportsRefresh() {
        // Turns off the inherited refresh support for this base; refresh is instead driven by
        // onRefresh, follow-up actions and onResume.
        return false;
    }

    protected abstract boolean supportsLegacyFlow();

    /**
     * Returns associated fragment class for instantiating in-basket secondary fragments.
     *
     * @param ibCommand The retrieved in-basket command.
     * @return The given fragment.
     */
    protected Class<? extends AbstractMessageFragment> getCommandFragmentClass(IBCommand ibCommand) {
        // isLegacyCommand is true when the command does not use the legacy executor for this
        // server; such commands run in MessageCommandFragment and all others in
        // MessageActionFragment.
        if (isLegacyCommand(ibCommand)) {
            return MessageCommandFragment.class;
        } else {
            return MessageActionFragment.class;
        }
    }

    /**
     * Detaches and removes the given child command fragment; commitAllowingStateLoss lets this run
     * from a callback that arrives after the state has been saved.
     */
    public void showFragment(AbstractMessageFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.detach(fragment);
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onRefresh() {
        // Routes the inherited refresh hook through refresh so the not-resumed deferral still
        // applies.
        refresh();
    }

    protected boolean isUsingLegacyLoading() {
        // The folder is looked up by the numeric message type from the type settings; legacy
        // loading requires the folder to exist and to use neither the new list loading nor a
        // summary loading type of at least E4C.
        MessageFolder messageFolder = InBasketHolder.getInBasket(getEpicConnection().getConnectionContext()).getFolderById(Integer.toString(getMessageTypeSettings().getMessageType()));
        return messageFolder != null
                && !messageFolder.getTypeInfo().isUsingNewMessageListLoading(getEpicConnection().getServerInfo())
                && !messageFolder.getTypeInfo().getMessageSummaryLoadingType(getEpicSettings()).isAtLeast(MessageSummaryLoadingType.E4C);
    }

    /**
     * Decides between the two command fragment classes by asking the command whether it uses the
     * legacy executor on the connected server.
     */
    protected boolean isLegacyCommand(IBCommand ibCommand) {
        return !ibCommand.getEpicCommand().usesLegacyCommandExecutor(getEpicConnection().getServerInfo());
    }

    protected abstract String getMessageTypeId();

    public abstract String getButtonText();

    /**
     * Handles failure.
     * <p/>
     * Closes the message check, shows the error and returns to the list.
     *
     * @param commandError The error on failure.
     */
    @Override
    public void onError(CommandError commandError) {
        // The check dialog is dismissed first so it is not left behind; a null error skips the
        // toast, but the fragment still returns to the list.
        MessageCheckFragment.dismiss(this);

        if (commandError != null) {
            Toast.makeText(getContext(), commandError.getInternalMessage(), Toast.LENGTH_LONG).show();
        }

        jumpToList();
    }

    protected abstract int getRecipientStatus2();

    protected void loadOnVisible() {
        // Without a response a full refresh runs; with one, the content is bound if visible and
        // the view report is requested once per visible period.
        if (!hasResponse()) {
            onRefresh();
        } else {

            loadIfReady();

            if (!auditTrailLogged) {
                markAuditTrailLogged();

            }
        }
    }

    @Override
    public void onActionDone(AbstractMessageFragment fragment, IBCommand ibCommand, String successMessage) {

        // The toast appears only for a non-empty message, and the finished child fragment is
        // removed either way.
        if (!TextUtils.isEmpty(successMessage)) {
            Toast.makeText(requireActivity(), successMessage, Toast.LENGTH_SHORT).show();
        }

        showFragment(fragment);
    }


    @Override
    public void onFollowUpAction(AbstractMessageFragment fragment, IBCommand ibCommand, FollowUpAction followUpAction2) {

        // The child fragment is removed before the follow-up is applied; any enum value not
        // handled here throws instead of being ignored.
        showFragment(fragment);

        switch (followUpAction2) {
            case JumpToList:
                jumpToList();
                break;
            case Refresh:
                refresh();
                break;
            case None:
                break;
            case Remove:
                scheduleRemoval();
                break;
            default:
                throw new UnsupportedOperationException("Not a valid message action");
        }
    }

    /**
     * Determines appropriate icon drawable for type of message.
     *
     * @return Drawable resource for In-Basket message.
     */
    protected int getHeaderIconRes() {
        // bindIcon treats a result of 0 as "no icon" and hides the view.
        MessageSummaryList.Priority iconSpec = getIconSpec();
        return InBasketTextUtils.getPriorityDrawableId(iconSpec);
    }

    protected abstract MessageSummaryList.Priority getIconSpec();

    /**
     * Reloads this fragment with the latest message contents and events. This method should be
     * called for a typical refresh of a message view.
     * <p/>
     * If this fragment isn't resumed, it defers loading until it resumes.
     */
    public void refresh() {
        // Deferred while not resumed; onResume sees refreshPending and calls refresh again.
        if (!isResumed()) {
            refreshPending = true;
            return;
        }

        // Clears the firstLoadFinished flag before a new load starts.
        firstLoadFinished = false;

        // The layout may not contain this scroll view, hence the null check; when present, it is
        // scrolled back to the top before reloading.
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.b);
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
        showProgressBar();

        // The access check runs only when the server has the capability and the folder's BTG view
        // setting is not None; a null setting (folder or settings missing) also differs from None
        // and takes the check path.
        if (getEpicConnection().hasCapability(HaikuCapability.IB_MESSAGE_VIEW_BTG) && getBtgViewSetting() != MessageTypeSettings.BtgViewStatus.None) {
            requestMessageView();
        } else {
            loadMessage();
        }
    }

    /**
     * Called from refresh when no access check is needed and from onAccepted after the check
     * passes.
     */
    protected abstract void loadMessage();

    protected String getMessageId() {
        return messageId;
    }

    protected String getMembership2() {
        return membership;
    }

    /**
     * Checks message view access before the message is loaded.
     */
    private void requestMessageView() {
        // Reads the type that was stored under messageType by createArguments and hands it to the
        // check fragment along with the message identity.
        String messageType = getSecureArguments().getString("messageType");
        MessageCheckFragment.navigateToMessage(this, getMessageId(), getMembership2(), messageType);
    }

    private void setupViews() {
        // Runs from initContent after a response exists, because the button text, note and
        // subtitle all come from subclass getters that may depend on it.
        setupActionButton();
        bindNoteText();
        bindSubtitle();
    }

    /**
     * Uses the fragment's own root view; bindMessageView takes any root so it can also fill other
     * views.
     */
    public void bindMessage(ValueRecord valueRecord) {
        bindMessageView(valueRecord, rootView);
    }

    public void bindMessageView(ValueRecord valueRecord, View rootView) {
        // Throws IllegalStateException if the given root lacks the from text view or the message
        // details group.
        bindFromText(valueRecord.getFromText(), rootView);
        bindMessageDetails(valueRecord.getFrom(), valueRecord.getPatientDat(), valueRecord.getDeferUntil(), valueRecord.getSentTo(), rootView);
    }

    protected void loadIfReady() {
        // Content is built only when a response exists and the fragment is visible to the user;
        // otherwise a later visibility change or refresh triggers it.
        if (hasResponse() && getUserVisibleHint()) {
            initContent();
            showContent();
        }
    }

    public void bindMessageWithText(ValueRecord valueRecord, View rootView, String label) {
        // A non-empty label replaces the from text as plain text without the gray label prefix; an
        // empty label leaves the from view unchanged.
        if (!TextUtils.isEmpty(label)) {
            setFromText(label, rootView);
        }
        bindMessageDetails(valueRecord.getFrom(), valueRecord.getPatientDat(), valueRecord.getDeferUntil(), valueRecord.getSentTo(), rootView);
    }

    public void setStatusLine(String status) {
        // The status line is optional in the layout; when it is absent the call does nothing, and
        // an empty status hides it.
        View statusLine = this.rootView.findViewById(R.id.h);
        if (statusLine == null) {
            return;
        }

        TextView statusView = (TextView) this.rootView.findViewById(R.id.i);
        if (TextUtils.isEmpty(status)) {
            statusLine.setVisibility(View.GONE);
        } else {
            statusLine.setVisibility(View.VISIBLE);
            statusView.setText(status);
        }
    }

    public void bindCallInformation(final CallInformation callInformation) {
        // A null CallInformation hides the call row entirely.
        View callView = rootView.findViewById(R.id.K);
        if (callInformation == null) {
            callView.setVisibility(View.GONE);
        } else {
            TextView phoneText = (TextView) rootView.findViewById(R.id.J);
            TextView errorText = (TextView) rootView.findViewById(R.id.n3);
            ImageView icon = (ImageView) rootView.findViewById(R.id.o3);

            // A phone number makes the row clickable to dial it and hides the error text.
            if (!TextUtils.isEmpty(callInformation.getPhoneNumber())) {
                phoneText.setText(String.format(getString(R.string.j0), new Object[] {callInformation.getPhoneNumber()}));
                errorText.setVisibility(View.GONE);
                callView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a tel: URI from the trimmed number.
                        String phoneNumber = "tel:" + callInformation.getPhoneNumber().trim();
                        Intent intent = IntentFactory.createCallIntent(getContext(), phoneNumber);

                        // Without an app that can handle the call intent, a short toast is shown
                        // instead of crashing.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(requireActivity(), getString(R.string.l0), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // For a call-me request the icon is always tinted; with no phone number the fallback
            // text appears, with the error message if one exists, else the error view is hidden.
            if (callInformation.getShouldCallMe()) {
                Drawable iconDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.k0));
                DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(getContext(), R.color.k));
                icon.setImageDrawable(iconDrawable);

                if (TextUtils.isEmpty(callInformation.getPhoneNumber())) {
                    phoneText.setText(getString(R.string.k0));
                    if (!TextUtils.isEmpty(callInformation.getPhoneErrorMessage())) {
                        errorText.setText(callInformation.getPhoneErrorMessage());
                    } else {
                        errorText.setVisibility(View.GONE);
                    }
                }
            } else if (TextUtils.isEmpty(callInformation.getPhoneNumber())) {
                callView.setVisibility(View.GONE);
            } else {
                // A plain number gets the same icon, with the text and icon tinted alike.
                phoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.t));
                Drawable iconDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.k0));
                DrawableCompat.setTint(iconDrawable, ContextCompat.getColor(getContext(), R.color.t));
                icon.setImageDrawable(iconDrawable);
            }
        }
    }

    /**
     * Fills one text view as an optional gray label, a space and then the value in black; for
     * example label "From:" and text "Smith" give "From: Smith". A label of 0 skips the prefix,
     * and empty text hides the view.
     */
    private void bindLabeledText(String text, int label, int id, View rootView) {
        TextView textView = (TextView) rootView.findViewById(id);

        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            // The view is cleared first because the rest is appended and the view is reused across
            // refreshes.
            textView.setText("");
            if (label != 0) {
                Spannable span = new SpannableString(getContext().getString(label));
                span.setSpan(new ForegroundColorSpan(Color.GRAY), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(span);
                textView.append(" ");
            }
            Spannable span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(Color.rgb(0, 0, 0)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(span);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Deprecated
    public interface ListNavigationListener {
        /**
         * Asks the host to return to the message list.
         */
        void onJumpToList();
    }

    /**
     * Sets up and bind primary action button based off of message type text label.
     */
    protected void setupActionButton() {
        // The button is shown only when getButtonText returns non-empty text, and a click opens
        // the warning screen.
        Button actionButton = (Button) rootView.findViewById(R.id.H);
        if (TextUtils.isEmpty(getButtonText())) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSecondaryFragment();
                }
            });
        }
    }

    private void openSecondaryFragment() {
        // Nothing opens when WarningFragment gives no arguments; the host lookup is required, so
        // an ancestor must implement ChildFragmentHost.
        Bundle args = WarningFragment.createArguments(getButtonText());
        if (args != null) {
            ChildFragmentHost host = FragmentUtils.findCallbackInHierarchy(this, ChildFragmentHost.class, true);
            host.getNavigator().showChildFragment(WarningFragment.class, args, WarningFragment.class.getName(), false);
        }
    }

    private void bindFromText(String textFrom, View rootView) {
        // The layout must contain the from text view; a missing view fails fast instead of
        // throwing later inside bindLabeledText.
        if ((TextView) rootView.findViewById(R.id.t5) == null) {
            throw new IllegalStateException("Must have view group resource text_view_from if calling this method");
        }

        bindLabeledText(textFrom, R.string.k1, R.id.t5, rootView);
    }

    private void bindMessageDetails(String from, String patientDAT, String deferUntil, String sentTo, View rootView) {
        // The details group is shown if at least one of the four values is non-empty.
        boolean hasContent = !TextUtils.isEmpty(from) || !TextUtils.isEmpty(patientDAT) || !TextUtils.isEmpty(deferUntil) || !TextUtils.isEmpty(sentTo);
        ViewGroup group = (ViewGroup) rootView.findViewById(R.id.R1);
        if (group == null) {
            throw new IllegalStateException("Must have view group resource message_details if calling this method");
        }

        if (!hasContent) {
            group.setVisibility(View.GONE);
        } else {
            // The expandable content starts collapsed each time the details are bound.
            final ViewGroup content = (ViewGroup) rootView.findViewById(R.id.x0);
            content.setVisibility(View.GONE);
            bindDetails(from, patientDAT, deferUntil, sentTo, rootView);
            group.setVisibility(View.VISIBLE);

            final TextView toggleText = (TextView) rootView.findViewById(R.id.y0);
            toggleText.setText(getString(R.string.U2));

            toggleText.setOnClickListener(new View.OnClickListener() {
                // True means the next click will expand; the first click shows the content,
                // switches the toggle text and flips the flag to false.
                private boolean expanded = true;

                @Override
                public void onClick(View view) {
                    String text;

                    if (expanded) {
                        text = getString(R.string.l1);
                        content.setVisibility(View.VISIBLE);
                        expanded = false;
                    } else {
                        text = getString(R.string.U2);
                        content.setVisibility(View.GONE);
                        expanded = true;
                    }

                    toggleText.setText(text);
                }
            });
        }
    }

    private void bindDetails(String from, String patientDAT, String deferUntil, String sentTo, View rootView) {
        // Sent-to and defer-until rows have no label, while the from and patient rows get a gray
        // label; any empty value hides its row.
        bindLabeledText(sentTo, 0, R.id.f4, rootView);
        bindLabeledText(deferUntil, 0, R.id.g4, rootView);
        // Null values become empty strings, which bindLabeledText hides.
        bindLabeledText(TextUtils.isEmpty(from) ? "" : from, R.string.Y2, R.id.u5, rootView);
        bindLabeledText(TextUtils.isEmpty(patientDAT) ? "" : patientDAT, R.string.m0, R.id.s5, rootView);
    }

    private void setFromText(String text, View rootView) {
        // Sets the text directly with no label styling, and requires the same from text view as
        // bindFromText.
        TextView fromTextView = (TextView) rootView.findViewById(R.id.t5);
        if (fromTextView == null) {
            throw new IllegalStateException("Must have view group resource text_view_from if calling this method");
        }
        fromTextView.setText(text);
    }

    protected abstract String getEncounterDAT();

    protected abstract String getSubtitle4();

    private void bindSubtitle() {
        // Hidden when the subclass subtitle is empty.
        TextView subtitleView = (TextView) rootView.findViewById(R.id.R3);
        String subtitle = getSubtitle4();
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    protected void bindNoteText() {
        // Hidden when the subclass note text is empty.
        TextView noteView = (TextView) rootView.findViewById(R.id.d2);
        String noteText = getNoteText();
        if (TextUtils.isEmpty(noteText)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(noteText);
        }
    }

    protected void initContent() {
        // The patient card, icon and views are bound first; the options menu is then invalidated
        // so onPrepareOptionsMenu re-evaluates visibility now that a response exists, and the
        // toolbar is built last.
        ensurePatientCard();
        bindIcon();
        setupViews();

        androidx.core.app.ActivityCompat.invalidateOptionsMenu(requireActivity());
        setupToolbar();
    }

    protected void ensurePatientCard() {
        Patient patient = getPatient();
        // The patient card area is hidden unless a patient with both an ID and a name is set, and
        // the card fragment is added only when bindHeaderView found its container.
        if (patient == null || TextUtils.isEmpty(patient.getID()) || TextUtils.isEmpty(patient.getName())) {
            ViewUtils.setVisibilityForIds(rootView, View.GONE, R.id.X0);
        } else if (fragmentContainer != null) {
            addTooltipFragment();
        }
    }

    private void addTooltipFragment() {
        // Looks up by tag so repeated calls to initContent do not add a second card fragment.
        InBasketPatientFragment toolTipFragment = (InBasketPatientFragment) getChildFragmentManager().findFragmentByTag(InBasketPatientFragment.class.getName());
        if (toolTipFragment == null) {
            toolTipFragment = new InBasketPatientFragment();
            // The card is shown read-only, with its arguments built from the current IBPatient.
            toolTipFragment.setInteractionDisabled(true);
            toolTipFragment.setArguments(createTooltipArguments());
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.X0, toolTipFragment, InBasketPatientFragment.class.getName());
            transaction.commit();
        }
    }

    protected Bundle createTooltipArguments() {
        // With a tooltip title, the full tooltip arguments are used; otherwise only the display
        // name is passed, with empty strings for the rest.
        if (!TextUtils.isEmpty(getIBPatient().getTooltipTitle())) {
            return InBasketPatientFragment.createPatientArgs(getIBPatient().getTooltipTitle(), getIBPatient().getTooltipDetails(), getIBPatient().getDisplayName(), getIBPatient().getDemographics());
        } else {
            return InBasketPatientFragment.createGenderArgs("", "", getIBPatient().getDisplayName(), "");
        }
    }

    protected void bindIcon() {
        // The header icon view is optional in the layout.
        final ImageView icon = (ImageView) rootView.findViewById(R.id.v3);
        if (icon == null) {
            return;
        }

        final int iconRes = getHeaderIconRes();
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the onscreen toolbar with the visible commands.
     */
    protected void setupToolbar() {
        // If the toolbar is hidden, nothing else can be done, everything is finished here.
        if (isToolbarHidden()) {
            getToolbar().setVisibility(View.GONE);
            return;
        }

        // Registers this fragment as the toolbar listener and sets save-to-chart from the folder
        // settings.
        getToolbar().setToolbarListener(this);
        getToolbar().setSaveToChartEnabled(isSaveToChartEnabled2());
        // Trigger commands are filtered out by getVisibleCommands, and getDisabledCommandTypes is
        // empty unless a subclass overrides it.
        getToolbar().setCommandsWithDisabled(getVisibleCommands(), getDisabledCommandTypes());
    }

    public abstract MessageSummaryList.Responsibility getSortOrder();

    protected abstract List<IBCommand> getAvailableCommands();

    protected abstract boolean isToolbarHidden();

    protected boolean isSaveToChartEnabled2() {
        // Folder settings decide save-to-chart; a missing folder or missing settings gives false.
        MessageFolder messageFolder = InBasketHolder.getInBasket(getEpicApplicationContext().getSettings()).getFolderById(getArguments().getString("messageType"));

        if (messageFolder != null && messageFolder.getSettings() != null) {
            return messageFolder.getSettings().isSaveToChartEnabled();
        }

        return false;
    }

    protected IBToolbar getToolbar() {
        // Returns null when the view found in onCreateView is not an IBToolbar.
        if (toolbar instanceof IBToolbar) {
            return (IBToolbar) toolbar;
        }

        return null;
    }

    protected MessageTypeSettings.BtgViewStatus getBtgViewSetting() {
        // Returns null, not None, when the folder or its settings cannot be found; refresh relies
        // on the comparison with None.
        MessageFolder messageFolder = InBasketHolder.getInBasket(getEpicApplicationContext().getSettings()).getFolderById(getArguments().getString("messageType"));

        if (messageFolder != null && messageFolder.getSettings() != null) {
            return messageFolder.getSettings().getBtgView();
        }

        return null;
    }

    /**
     * Retrieve all visible commands.
     *
     * @return IBCommands that are visible.
     */
    public ArrayList<IBCommand> getVisibleCommands() {

        // Starts from a copy of the available commands and removes each trigger command; for
        // example, available [A, Defer, B] gives [A, B]. List.remove(Object) removes the first
        // equal element.
        Set<InBasketCommand> triggerCommands = getTriggerCommands();
        ArrayList<IBCommand> commands = new ArrayList<>(getAvailableCommands());

        // Do not include trigger commands to the commands to be displayed
        for (IBCommand command : getAvailableCommands()) {
            if (triggerCommands.contains(command.getEpicCommand())) {
                commands.remove(command);
            }
        }

        return commands;
    }

    protected void registerClipboard(Patient patient) {
        // The observer follows the fragment lifecycle and asks for the patient ID through
        // getPatientId when it needs it, so the ID reflects the current IBPatient.
        getLifecycle().addObserver(new ClipboardListener(this::getPatientId, getHaikuApplication().getClipboardHelper()));

        // The stored patient backs getPatient, ensurePatientCard and the saved instance state.
        this.patient = patient;
    }

    public boolean hasCommand(InBasketCommand commandType) {
        // Relies on findCommand, which matches on parent command ID.
        return findCommand(commandType) != null;
    }

    /**
     * @return The encounter of the current message.
     */
    @Override
    public Encounter getEncounter() {
        // Builds a new Encounter from the subclass's encounter value on every call.
        return new Encounter(getEncounterDAT());
    }

    private String getPatientId() {
        // Returns null while the subclass has no IBPatient.
        return getIBPatient() == null ? null : getIBPatient().getPatientID();
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return OpenPatientSource.InBasketMessage;
    }

    @Override
    @Deprecated
    public Patient getPatient() {
        return patient;
    }

    /**
     * Subclasses set the loaded payload here; hasResponse and the save and restore logic depend on
     * it.
     */
    protected final void setResponse(Response response) {
        this.response = response;
    }

    protected final Response getResponse() {
        return response;
    }

    protected boolean hasResponse() {
        return getResponse() != null;
    }

    /**
     * Executes command and provides appropriate actions based off of response.
     */
    private void executeCommand(IBCommand ibCommand) {
        if (ibCommand == null) {
            // A null command throws here, while onCommand already drops null before calling this.
            throw new IllegalArgumentException("Command for executor cannot be null");
        }

        // an unknown recipient status returns to the list instead of executing the command
        if (MessageSummaryList.RecipientStatus.getRecipientStatusFromInt(getRecipientStatus2()) == MessageSummaryList.RecipientStatus.Unknown) {
            jumpToList();
            return;
        }

        // Every command fragment is added under one shared tag, so this lookup finds any command
        // that is still running.
        AbstractMessageFragment messageFragment = (AbstractMessageFragment) getChildFragmentManager().findFragmentByTag(AbstractMessageFragment.class.getName());

        // If currently there is a command executed then prevent from executing another
        if (messageFragment != null) {

            // With an activity present, a second command is refused while one is running; a toast
            // names both commands when both have titles, otherwise a generic message is shown.
            if (getHaikuActivity() != null) {
                if (messageFragment.getIbCommand() != null) {
                    String executingCommandTitle = messageFragment.getIbCommand().getTitle();
                    String updatingCommandTitle = ibCommand.getTitle();
                    String formattedMessage;

                    if (!TextUtils.isEmpty(executingCommandTitle) && !TextUtils.isEmpty(updatingCommandTitle)) {
                        // Formatting the message for this special case
                        formattedMessage = getString(R.string.j, ibCommand.getTitle(), messageFragment.getIbCommand().getTitle());

                    } else {
                        formattedMessage = getString(R.string.k);
                    }

                    getHaikuActivity().showToast(formattedMessage, Toast.LENGTH_SHORT);
                }
                return;
            }
        }

        AbstractMessageFragment fragment;

        try {
            // Reflection needs a public no-argument constructor on the chosen class; a failure is
            // rethrown unchecked.
            fragment = getCommandFragmentClass(ibCommand).newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        fragment.setSecureArguments(createCommandArguments(ibCommand));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Added without a container under the shared tag; commitNow makes it visible to the lookup
        // above at once, so a second quick command is caught.
        transaction.add(fragment, AbstractMessageFragment.class.getName());
        transaction.commitNow();
    }


    /**
     * Marks the audit trail as logged and requests the view report.
     */
    protected void markAuditTrailLogged() {
        // Set before the request, so a second loadOnVisible in the same visible period does not
        // send another view report.
        auditTrailLogged = true;

        requestViewReport();
    }

    public Set<InBasketCommand> getTriggerCommands() {
        // These four commands are kept off the toolbar; Defer and Mark Unread are reachable
        // through the options menu, and View Report is sent by requestViewReport.
        return EnumSet.of(InBasketCommand.Undefer, InBasketCommand.Defer, InBasketCommand.MarkUnread, InBasketCommand.ViewReport);
    }

    protected Set<InBasketCommand> getDisabledCommandTypes() {
        // No command is disabled by default; subclasses override this to grey out toolbar
        // commands.
        return EnumSet.noneOf(InBasketCommand.class);
    }

    protected IBCommand findCommand(InBasketCommand commandType) {
        // Returns the first available command whose parent command ID equals the enum's ID, or
        // null when the list is null or nothing matches.
        if (getAvailableCommands() != null) {
            for (IBCommand command : getAvailableCommands()) {
                if (command.getParentCommandID().equals(commandType.getID())) {
                    return command;
                }
            }
        }

        return null;
    }

    public void scheduleRemoval() {
        // The task is always stored; it is posted now only when resumed and visible, and otherwise
        // onResume posts it later.
        pendingRemoval = new MessageDoneTask(getMessageId(), getMembership2(), messageFetchListener);
        if (isResumed() && getUserVisibleHint()) {
            handler.post(pendingRemoval);
        }
    }

    @Override
    public void onCommand(IBCommand ibCommand) {
        // Null is ignored, which covers a menu item whose command was not found.
        if (ibCommand == null) {
            return;
        }

        // While not resumed, only the latest command is kept; an earlier pending command is
        // overwritten.
        if (isResumed()) {
            executeCommand(ibCommand);
        } else {
            pendingCommand = ibCommand;
        }
    }

    /**
     * Asks the navigation listener to return to the message list.
     */
    public void jumpToList() {
        // Hands navigation back to the ancestor found in onAttach.
        navigationListener.onJumpToList();
    }

    @Override
    public void onAccepted() {
        // Access was granted, so the check dialog is closed and the message is loaded without a
        // second check.
        MessageCheckFragment.dismiss(this);
        // Finally, request a load of the message
        loadMessage();
    }

    @Override
    public void onCanceled() {
        // Cancelling the check leaves the message unloaded and returns to the list.
        MessageCheckFragment.dismiss(this);
        jumpToList();
    }

    @Override
    public void onDenied() {
        // A denied check is handled the same way as a cancel.
        MessageCheckFragment.dismiss(this);
        jumpToList();
    }

    public abstract MessageTypeSettings getMessageTypeSettings();

    /**
     * Title updates from child fragments are ignored.
     */
    @Override
    public void updateTitle(Fragment fragment, TitleValue titleValue) {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners are looked up in the fragment hierarchy each time the fragment attaches.
        navigationListener = FragmentUtils.findCallbackInHierarchy(this, ListNavigationListener.class, false);
        messageFetchListener = FragmentUtils.findCallbackInHierarchy(this, MessageFetchListener.class, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // These arguments are set by createArguments and read on every creation, so they do not
        // need to be saved.
        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");

        if (savedInstanceState != null) {
            auditTrailLogged = savedInstanceState.getBoolean("AuditTrailLog");
            patient = (Patient) savedInstanceState.getSerializable("Patient");

            responseBlobKey = savedInstanceState.getString("ResponseBlobKey");
            // The response is taken from the session bundle store under the saved key, not from
            // savedInstanceState itself.
            Bundle bundle = getHaikuApplication().getSessionState().getBundle(responseBlobKey);
            @SuppressWarnings("unchecked")
            Response response = (Response) bundle.getSerializable("Response");
            this.response = response;

            // A removal that was scheduled before recreation is scheduled again and posted once
            // the fragment resumes and is visible.
            if (savedInstanceState.getBoolean("IsRemovingMessage", false)) {
                scheduleRemoval();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onPrepareOptionsMenu decides which of the inflated items are visible.
        inflater.inflate(R.menu.b, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is nulled in onDestroyView, so each new view lifecycle inflates again;
        // inflating with a null parent leaves layout params to the content container.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), null);
        }

        // If reading the type settings throws a NullPointerException, the title stays unchanged.
        try {
            MessageTypeSettings typeSettings = getMessageTypeSettings();

            if (typeSettings != null) {
                setTitle(getMessageTypeSettings().getName());
            }
        } catch (NullPointerException e) {
            // Settings are not available, so keep the default title.
        }

        // The header container is located before the view is handed to setContentView, and any
        // loading indicator on the activity is hidden.
        bindHeaderView(rootView);
        LoadingIndicator.hide(requireActivity());
        setContentView(rootView);

        toolbar = (ViewGroup) rootView.findViewById(R.id.N1);
        // On a read-only server the toolbar is hidden from the start.
        if (getEpicConnection().getServerInfo().isReadOnly()) {
            toolbar.setVisibility(View.GONE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stored response is dropped only when the fragment is really being removed; on a
        // configuration change it is kept so onCreate can restore it.
        if (responseBlobKey != null && isRemoving()) {
            getHaikuApplication().getSessionState().removeBundle(responseBlobKey);
        }

        patient = null;
        pendingRemoval = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference so the next onCreateView inflates a new layout.
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears both listeners so jumpToList and new removal tasks cannot reach a detached host.
        messageFetchListener = null;
        navigationListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        InBasketCommand command = null;
        // The two menu items map to Mark Unread and Defer; every item is reported as handled, even
        // one with no mapping.
        if (R.id.F1 == item.getItemId()) {
            command = InBasketCommand.MarkUnread;
        } else if (R.id.D1 == item.getItemId()) {
            command = InBasketCommand.Defer;
        }

        if (command != null) {
            // findCommand may return null, which onCommand ignores.
            onCommand(findCommand(command));
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the queued post is cancelled; pendingRemoval is kept so onResume can post it again.
        if (pendingRemoval != null) {
            handler.removeCallbacks(pendingRemoval);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem markAsUnread = menu.findItem(R.id.F1);
        MenuItem defer = menu.findItem(R.id.D1);

        // Both items need a writable server, a loaded response and a toolbar that is not hidden;
        // Defer also needs a Defer command in the available list.
        final Boolean isEnabled = !getEpicConnection().getServerInfo().isReadOnly() && hasResponse() && !isToolbarHidden();
        markAsUnread.setVisible(isEnabled);
        defer.setVisible(isEnabled && hasCommand(InBasketCommand.Defer));

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the legacy loading path shows the warning dialog below.
        if (isUsingLegacyLoading()) {
            MessageFolder messageFolder = InBasketHolder.getInBasket(getEpicConnection().getConnectionContext()).getFolderById(getMessageTypeId());

            // The dialog appears once per folder type per session, and only when the folder has
            // sections; the shown set lives in the connection's shared IBSessionSettings.
            if (messageFolder != null && !messageFolder.getSections().isEmpty() && !getEpicConnection().getConnectionContext().sharedObject(IBSessionSettings.class).hasShownDisabledCommands.contains(messageFolder.getTypeInfo())) {
                List<String> commands = new ArrayList<>();
                // The text is a header line followed by one "title [commandId]" line per section.
                commands.add(getString(R.string.x0) + "\n");

                for (IBCommandItem section : (List<IBCommandItem>) messageFolder.getSections()) {
                    commands.add(String.format("%s [%s]", section.getTitle(requireActivity()), section.getCommandId()));
                }

                // The type is recorded before the dialog is shown so a later resume does not show
                // it again.
                getEpicConnection().getConnectionContext().sharedObject(IBSessionSettings.class).hasShownDisabledCommands.add(messageFolder.getTypeInfo());

                Bundle warningArgs = MessageDialog2.createArguments(null, StringUtilsKt.joinIterable("\n", commands));
                MessageDialog2 warningDialog = new MessageDialog2();
                warningDialog.setSecureArguments(warningArgs);
                warningDialog.show(getFragmentManager(), MessageDialog2.class.getName());
            }
        }

        // execute pending command
        if (pendingCommand != null) {
            // A pending command supersedes a pending removal, which is discarded along with it.
            executeCommand(pendingCommand);
            pendingCommand = null;
            pendingRemoval = null;
        }

        // Reposts a removal that was scheduled while paused or cancelled by onPause.
        if (pendingRemoval != null) {
            handler.post(pendingRemoval);
        }

        // The flag is cleared before refresh so the now-resumed refresh does not defer itself
        // again.
        if (refreshPending) {
            refreshPending = false;
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The response goes into the application's session store, and only its key goes into
        // outState; a later save overwrites the entry under the same key.
        Bundle fragmentState = new Bundle();
        fragmentState.putSerializable("Response", response);

        BundleStore bundleStore = getHaikuApplication().getSessionState();
        if (responseBlobKey == null) {
            responseBlobKey = bundleStore.saveBundle(fragmentState);
        } else {
            bundleStore.putBundle(responseBlobKey, fragmentState);
        }

        outState.putString("ResponseBlobKey", responseBlobKey);

        // The audit flag and patient go directly into outState.
        outState.putBoolean("AuditTrailLog", auditTrailLogged);
        outState.putSerializable("Patient", getPatient());

        // A scheduled removal is lost on configuration change, so store a flag indicating whether or not a removal
        // is scheduled. Upon recreation, when there's a pending removal, it'll be enqueued again.
        outState.putSerializable("IsRemovingMessage", pendingRemoval != null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads on view creation only when the fragment is visible and setUserVisibleHint has not
        // already loaded with a view.
        if (!contentLoaded && getUserVisibleHint()) {
            loadOnVisible();
        }
    }

    protected void bindHeaderView(View rootView) {
        // Subclasses may override this to bind more header views; the container found here is used
        // by ensurePatientCard.
        fragmentContainer = rootView.findViewById(R.id.X0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On losing visibility the check dialog is dismissed, and pending transactions are run so
        // the dismissal applies at once.
        if (!isVisibleToUser && getView() != null) {
            MessageCheckFragment.dismiss(this);
            getChildFragmentManager().executePendingTransactions();
        }

        if (isVisibleToUser) {
            // With a view the content loads now; without one, contentLoaded stays false so
            // onViewCreated loads it.
            if (getView() != null) {
                contentLoaded = true;
                loadOnVisible();
            } else {
                contentLoaded = false;
            }
        } else {
            // Clearing the flag makes the next visible period request the view report again.
            auditTrailLogged = false;
        }
    }

    /**
     * Passed to each MessageDoneTask, which receives the message id and membership.
     */
    public interface MessageFetchListener {
        void onMessageFetched(String messageId, String membership);
    }

    /**
     * Requests that the audit trail be logged by executing the hidden View Report command.
     */
    protected void requestViewReport() {
        // Builds a hidden View Report command whose command ID and parent ID are both the enum ID;
        // it goes through onCommand, so it is deferred while not resumed and may be refused while
        // another command is running.
        onCommand(new IBCommand(InBasketCommand.ViewReport.getID(), "", InBasketCommand.ViewReport.getID(), false, new int[0]));
    }

}
