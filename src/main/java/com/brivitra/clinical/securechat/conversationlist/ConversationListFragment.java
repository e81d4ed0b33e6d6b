/*
 * Shows the signed-in user's secure chat conversations in a paged RecyclerView, with a header
 * holding staff and patient audience tabs, a chat on/off banner, availability and auto-forwarding
 * sections and a patient chat banner, plus a footer with a load-more spinner and a conversation
 * count. ConversationList holds the loaded conversations and list state. The fragment sends server
 * commands, and their responses come back through @CommandName handlers that feed the controller
 * and then update the header views. Lifecycle callbacks pair up: onStart binds helpers and
 * registers broadcast receivers that onStop releases. onResume either reopens a pending
 * conversation (from a deep link, a patient round trip or an unfinished open) or refreshes the
 * list and suppresses chat pushes until onPause. Push events, broadcasts and availability updates
 * each lead to a full reload, a single-conversation reload or a rebind of the visible rows.
 */
package com.brivitra.clinical.securechat.conversationlist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brivitra.clinical.securechat.ColorIds;
import com.brivitra.clinical.securechat.DimenIds;
import com.brivitra.clinical.securechat.DrawableIds;
import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.MenuIds;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.autoforwarding.AutoForwardingHeaderFragment;
import com.brivitra.clinical.securechat.conversation.AvailabilityBanner;
import com.brivitra.clinical.securechat.conversation.ChatMessageItem;
import com.brivitra.clinical.securechat.conversation.ConversationActivity;
import com.brivitra.clinical.securechat.conversation.FailedMessages;
import com.brivitra.clinical.securechat.conversationbuilder.ConversationBuilderActivity;
import com.brivitra.clinical.securechat.conversationbuilder.NewConversationUri;
import com.brivitra.clinical.securechat.conversationdetails.OverrideMessageDialog;
import com.brivitra.clinical.securechat.core.ConfirmDialogFragment;
import com.brivitra.clinical.securechat.core.PushSuppressionHelper;
import com.brivitra.clinical.securechat.core.SecureChatDividerDecoration;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.ChatFeaturesAndCapabilityCache;
import com.brivitra.clinical.securechat.core.imagecache.SecureChatThumbnailCache;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.core.j.HeaderFooterAdapter;
import com.brivitra.clinical.securechat.core.j.LinearAdapter;
import com.brivitra.clinical.securechat.core.j.ViewFactory;
import com.brivitra.clinical.securechat.messaging.ConversationListListener;
import com.brivitra.clinical.securechat.messaging.ConversationListSubscriber;
import com.brivitra.clinical.securechat.messaging.ConversationListener;
import com.brivitra.clinical.securechat.messagedetails.SecureChatImagePreviewCache;
import com.brivitra.clinical.securechat.mygroups.MyGroupsActivity;
import com.brivitra.clinical.securechat.services.ChatAudience;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.LoadChatConfiguration;
import com.brivitra.clinical.securechat.services.LoadConversations;
import com.brivitra.clinical.securechat.services.LoadSingleConversation;
import com.brivitra.clinical.securechat.services.ParticipantChangeFragment;
import com.brivitra.clinical.securechat.services.ReloadConversations;
import com.brivitra.clinical.securechat.services.SaveHidePatientChatBanner;
import com.brivitra.clinical.securechat.services.SendParticipantChanges;
import com.brivitra.clinical.securechat.services.ToggleChat;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;
import com.brivitra.haiku.android.availability.headerFragment.AvailabilityHeaderFragment;
import com.brivitra.haiku.android.availability.headerFragment.HeaderFragmentHost;
import com.brivitra.haiku.android.clinicalreview.OpenPatientFragment2;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.activities.notificationworker.NotificationIndicatorLastCheckedTime;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.DeepLink;
import com.brivitra.haiku.android.infrastructure.view.SwipeDismissCallback;
import com.brivitra.haiku.android.notifications.NotificationSettingsViews;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;
import com.brivitra.haiku.android.profile.settings.chatsettings.ChatSettingsActivity;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.IntentReceiverBase;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.pushnotifications.NotificationDispatcher;
import com.brivitra.pushnotifications.services.PushNotification;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the callback target for conversation events, availability updates, push filtering, photo
 * loading, the chat-off title dialog, header fragments, participant-change results and override
 * dialog results, so each of those collaborators calls back into this one instance.
 */
public class ConversationListFragment extends HaikuFragment implements
        ConversationListener,
        AvailabilityUpdateCallback,
        NotificationDispatcher.NotificationFilter,
        ConversationListListener,
        ProviderPhotoManager.ManagerHost,
        ConversationTitleDialog.TitleListener,
        HeaderFragmentHost,
        ParticipantChangeFragment.ParticipantChangeHost,
        OverrideMessageDialog.OverrideMessageHost {

    // region Constants


    public static final String sendMessageAction = ConversationListFragment.class.getCanonicalName() + "-SendMessage";
    /**
     * This and sendMessageAction above are broadcast actions made from the class's canonical name
     * plus a suffix. registerReceivers rebinds visible rows on sendMessageAction; on this action
     * it reloads the conversation named by the "ConversationId" extra, or the whole list when that
     * extra is missing.
     */
    public static final String readMessageAction = ConversationListFragment.class.getCanonicalName() + "-ReadMessage";

    /**
     * Fragment-manager tag of the chat-off confirmation dialog, used by the toggle click handler
     * to show it and by updateChatOffDialog to find it again after recreation.
     */
    private static final String chatOffDialogTag = ConversationListFragment.class.getCanonicalName() + "_ChatOffDialog";

    // endregion

    // region Fields

    // views
    private RecyclerView recyclerView = null;
    private TextView emptyText;
    private TextView errorText;
    private View loadingView;
    private TextView unreadCountText;
    private TextView chatToggleText;
    private RelativeLayout chatOffBanner;
    private FloatingActionButton newConversationButton;
    private MenuItem myGroupsMenuItem;

    // view model
    private ConversationList conversationListController;

    // dependencies
    private ConversationListSubscriber chatEventsListener = null;
    private AvailabilityNotifier availabilityController = null;
    private ProviderPhotoManager providerPhotoLoader;

    // notifications
    private IntentReceiver refreshReceiver;
    private IntentReceiverBase availabilityReceiver;
    private IntentReceiverBase conversationReceiver;
    private BroadcastReceiver photoReceiver;

    // state
    private boolean skipNextReload = false;
    /**
     * True between startListening and stopListening, while this fragment is registered as a push
     * filter; it keeps the add and remove calls on NotificationDispatcher paired.
     */
    private boolean listeningForUpdates = false;
    /**
     * Conversation to reopen on a later resume; set when a patient is opened from a conversation
     * result, saved with the instance state, and cleared in onResume once read.
     */
    private String lastConversationId = null;
    /**
     * Result intent from the conversation screen with result code 1000, held until onResume so the
     * patient is opened only once the fragment is resumed.
     */
    private Intent pendingIntent = null;
    /**
     * Blocks overlapping load-more pages; a first-page load ignores it and is still sent.
     */
    private boolean loadInProgress = false;

    // loading
    private FailedMessages failedMessages;
    /**
     * Most recent list load. handleLoadedConversations drops any response whose command is not
     * this one, so an older page or a superseded tab load cannot overwrite newer results.
     */
    private Command<LoadConversations.Request, LoadConversations.Response> pendingLoad;

    // headers and tabs
    private View headerView;
    private ConstraintLayout patientBanner;
    private TabLayout tabLayout;
    private View headerContainer;
    private ImageView settingsButton;
    private FrameLayout availabilityContainer;
    private AvailabilityHeaderFragment availabilityHeader;
    private FrameLayout autoForwardingContainer;
    private AutoForwardingHeaderFragment autoForwardingHeader;
    private ProgressBar progressBar;

    // endregion

    // region Public Methods

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        setTitle(SecureChatStrings.conversationListTitle);
        setSubtitle("");

        setHasOptionsMenu(true);

        // A controller serialized by onSaveInstanceStateSecure is reused so list state survives
        // recreation; a fresh one is made only when nothing was saved.
        conversationListController = null;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("conversationListController")) {
                conversationListController = (ConversationList) savedInstanceState.getSerializable("conversationListController");
            }
            if (savedInstanceState.containsKey("lastConvoId")) {
                lastConversationId = savedInstanceState.getString("lastConvoId");
            }
        }

        if (conversationListController == null) {
            conversationListController = new ConversationList();
        }
        // Read-only server mode is reapplied on every creation, restored controllers included,
        // because it comes from the current connection; headers, banners, the menu and the count
        // line all check it.
        conversationListController.setRestricted(getEpicConnection().getServerInfo().isReadOnly());
        failedMessages = getEpicSettings().sharedObject(FailedMessages.class);

        // These three helpers are created once here, bound in onStart and released in onStop, so
        // they must exist before the first onStart.
        chatEventsListener = new ConversationListSubscriber(getHaikuActivity(), this);
        availabilityController = new AvailabilityNotifier(getHaikuActivity(), this);
        providerPhotoLoader = new ProviderPhotoManager(this);
    }

    /**
     * Builds the layout in a set order: the recycler view must be set up before addLoadingFooter,
     * which adds its footer to that view's adapter, and the header built inside setupRecyclerView
     * reads the controller made in onCreateSecure.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layoutFragment, container, false);
        emptyText = (TextView) view.findViewById(ViewIds.emptyListText);
        errorText = (TextView) view.findViewById(ViewIds.errorText);

        setupNewConversationButton(view);
        setupRecyclerView(view);
        addLoadingFooter(view);

        setContentView(view);

        // Adds the participant-change worker fragment now when the child manager has none, so
        // later swipe and override flows find it.
        getParticipantChangeFragment();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds every helper that onStop releases; the receivers registered here are unregistered
     * there, so each start/stop cycle creates and drops one set.
     */
    @Override
    public void onStart() {
        super.onStart();

        chatEventsListener.bind();
        availabilityController.bind();

        // Rows the controller already holds get their availability updated right away, without
        // waiting for a reload.
        if (conversationListController.getSize() > 0) {
            conversationListController.updateAvailabilityForAll(getEpicSettings(), availabilityController);
        }
        // Subscribing needs the user ID from the connection's settings, so it happens only when
        // isConnected() holds.
        if (isConnected()) {
            availabilityController.subscribe(getEpicSettings().getUserID());
        }
        providerPhotoLoader.bindLoaderService();

        registerReceivers();

        // Toggle flow: when the user already turned chat off, one tap turns it back on with an
        // empty message; otherwise a confirm dialog opens, its accept step asks for a message in
        // ConversationTitleDialog, and onTitleEntered then turns chat off with that text.
        chatToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationListController.chatTurnedOffByUser()) {
                    toggleChat(true, "");
                } else {
                    ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                    dialog.setArguments(ConfirmDialogFragment.createArguments(
                            getString(SecureChatStrings.chatOffTitle),
                            getString(SecureChatStrings.chatOffMessage),
                            getString(SecureChatStrings.chatOffAccept),
                            getString(SecureChatStrings.chatOffCancel)));
                    dialog.setListener(createChatOffListener());
                    dialog.show(getHaikuActivity().getFragmentManager(), chatOffDialogTag);
                }
                updateHeaderVisibility();
            }
        });

        registerNotificationIndicator();
        // Chat configuration is requested only when the cache lacks it; onChatConfigurationLoaded
        // stores it and reevaluates the patient banner.
        loadChatConfigurationIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mark as seen...
        NotificationIndicatorLastCheckedTime.setLastCheckedTimeBasedOnBadges(getEpicSettings());

        // A patient-open result from the conversation screen takes precedence on this resume;
        // returning early skips the list refresh and the push filter, and the lastConversationId
        // set there brings the conversation back on a later resume.
        if (pendingIntent != null) {
            openPatientFromIntent(pendingIntent);
            pendingIntent = null;
            return;
        }

        // A deep link that parses as a new-conversation URI opens the conversation builder and is
        // reset so it is not handled twice; other deep links are left for
        // getPendingConversationId.
        if (DeepLink.getCurrent() != null) {
            Uri uri = DeepLink.getCurrent().getUri();
            NewConversationUri newConvoUri = new NewConversationUri(uri);
            if (newConvoUri.isValid()) {
                // Clear the pending deep link.
                DeepLink.getCurrent().reset();
                startActivity(ConversationBuilderActivity.createOpenUriIntent(getActivity(), uri));
            }
        }

        String pendingConversationId = getPendingConversationId();

        // Cleared right after getPendingConversationId has read it, so a remembered conversation
        // is reopened at most once.
        lastConversationId = null;

        // With no pending ID the list refreshes; otherwise the conversation opens directly, and a
        // failed lookup falls back to the refresh inside openConversationById.
        if (StringUtilsKt.isBlankText(pendingConversationId, false)) {
            refreshOnResume();
        } else {
            openConversationById(pendingConversationId);
        }

        updateChatOffDialog();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu item is cached so later responses can change its visibility; until this runs,
        // updateGroupsMenuVisibility returns without doing anything.
        myGroupsMenuItem = menu.findItem(ViewIds.myGroups);
        updateGroupsMenuVisibility(conversationListController.chatTurnedOffByUser());

        // When RoverCheck.isRover() is true the item sits in the action bar; otherwise it goes to
        // the overflow menu.
        if (RoverCheck.isRover()) {
            myGroupsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            myGroupsMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.conversationList, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts MyGroupsActivity for the groups item, and every item is still passed on to the
        // base class.
        if (item.getItemId() == ViewIds.myGroups) {
            startActivity(new Intent(getContext(), MyGroupsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        // Writes the two keys that onCreateSecure reads back.
        outState.putSerializable("conversationListController", conversationListController);
        outState.putString("lastConvoId", lastConversationId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openConversation uses for the conversation screen; 7038
        // results go to onChatSettingsResult.
        switch (requestCode) {
            case 1:
                onConversationActivityResult(resultCode, data);
                break;
            case 7038:
                onChatSettingsResult();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops suppressing chat push notifications once the list leaves the foreground;
        // refreshOnResume turns suppression back on.
        stopListening();
    }

    @Override
    public void onStop() {
        // Undoes onStart: the photo service, availability subscriptions and all four receivers are
        // released, so onStart must have run before this.
        super.onStop();
        chatEventsListener.refreshSubscriptions();
        providerPhotoLoader.unbindLoaderService();
        availabilityController.dispose();

        refreshReceiver.unregister(getActivity());
        availabilityReceiver.unregister(getActivity());
        conversationReceiver.unregister(getActivity());
        getActivity().unregisterReceiver(photoReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also stops listening here; stopListening is guarded by listeningForUpdates, so a call
        // after onPause has no effect.
        stopListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatEventsListener is checked for null because it is only created in onCreateSecure.
        if (chatEventsListener != null) {
            chatEventsListener.refreshSubscriptions();
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh empties the list and loads the first page again.
        clearAndReload();
        showProgressBar();
    }

    @Override
    public void onConnectionRestored() {
        showProgressBar();
        // After reconnection a first-page load starts without clearing the list first, unlike
        // clearAndReload.
        loadConversations(false);
    }

    @Override
    public void onAvailabilityChanged(AvailabilityHeaderFragment fragment, AvailabilityInfo info) {
        // do nothing
    }

    /**
     * Receives the hide-banner command sent by hidePatientChatBanner; the banner was already
     * hidden locally, so the result is not used.
     */
    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.SaveHidePatientChatBanner")
    private void onSaveHidePatientChatBannerFinished(Command<SaveHidePatientChatBanner.Request, SaveHidePatientChatBanner.Response> saveHideCmd) {

    }

    @Override
    @SuppressLint("Range")
    public void onUpdateFailed(AvailabilityHeaderFragment fragment, Command<UpdateChatSettings.Request, UpdateChatSettings.Response> updateChatSettingsCommand) {
        // The failure toast is skipped when no activity is available.
        if (getHaikuActivity() != null) {
            getHaikuActivity().showToast(getString(SecureChatStrings.availabilityUpdateFailed), -1);
        }
    }

    // endregion

    // region Implementation

    public void openConversation(Conversation con) {
        // Opening is skipped when getActivity() or the settings are null.
        if (getActivity() == null) {
            return;
        }
        if (getEpicSettings() == null) {
            return;
        }
        // Image preview and thumbnail caches are emptied before each open, and the shared opening
        // ID is cleared because the open is now underway; the result returns through
        // onActivityResult with request code 1.
        getEpicSettings().sharedObject(SecureChatImagePreviewCache.class).clear();
        getEpicSettings().sharedObject(SecureChatThumbnailCache.class).clearCache();

        setOpeningConversationId(null);
        startActivityForResult(ConversationActivity.createIntent(getActivity(), con), 1);
    }

    public void clearAndReload() {
        // Empties the controller and hides the count line before asking for the first page, so the
        // footer shows no stale count while loading.
        conversationListController.clearConversations();
        unreadCountText.setVisibility(View.GONE);
        loadConversations(false);
    }

    private void onConversationActivityResult(int resultCode, Intent data) {
        // Set for every result so the onResume that follows does not start a second load; each
        // branch below reloads or defers on its own.
        skipNextReload = true;
        switch (resultCode) {
            // Result code 1 scrolls to the top and rebuilds the list from scratch.
            case 1:
                scrollToTop();
                clearAndReload();
                break;
            // Result code 1000 carries a patient to open; onResume hands the stored intent to
            // openPatientFromIntent.
            case 1000:
                pendingIntent = data;
                break;
            default:
                // Any other result reloads the list and, when the returned intent names a
                // conversation, also refreshes that conversation's row.
                Conversation result = null;
                if (data != null && data.hasExtra(Conversation.ARG_CONVERSATION)) {
                    result = (Conversation) data.getSerializableExtra(Conversation.ARG_CONVERSATION);
                }
                loadConversations(false);
                if (result != null) {
                    refreshConversation(result.getID());
                }
                break;
        }
        // Visible rows are rebound in every case, picking up cached availability and
        // auto-forwarding info that may have changed on the conversation screen.
        refreshVisibleItems();
    }

    private void onChatSettingsResult() {
    }

    /**
     * Builds open-patient arguments from the "PatientID_Key" extra and navigates through the
     * activity; with no activity, no intent or no patient extra nothing happens.
     */
    private void openPatientFromIntent(Intent resultIntent) {
        if (getHaikuActivity() == null) {
            return;
        }
        if (resultIntent == null) {
            return;
        }
        if (!resultIntent.hasExtra("PatientID_Key")) {
            return;
        }

        Patient patient = (Patient) resultIntent.getSerializableExtra("PatientID_Key");
        NavigationMenuItem menuItem = new NavigationMenuItem(MenuEntry.NavigationTrigger.OpenPatient);

        Bundle args = OpenPatientFragment2.createArgsFromPatient(patient, null, true, OpenPatientSource.SecureChat);

        // When a conversation comes with the patient it is passed to the patient screen and
        // remembered in lastConversationId, which a later onResume turns into a reopen.
        Conversation convo = (Conversation) resultIntent.getSerializableExtra(Conversation.ARG_CONVERSATION);
        if (convo != null) {
            args.putSerializable(Conversation.ARG_CONVERSATION, convo);
            if (getSecureArguments() == null) {
                setSecureArguments(new Bundle());
            }

            lastConversationId = convo.getID();
        }

        getHaikuActivity().restoreState(menuItem, args);
    }

    /**
     * Stores the ID in a settings-wide shared object rather than a field, so it outlives this
     * fragment instance; openConversationById sets it and openConversation clears it.
     */
    private void setOpeningConversationId(String convoId) {
        if (getEpicSettings() == null) {
            return;
        }
        getEpicSettings().sharedObject(ConversationListSharedObject.class).setCurrentlyOpeningConversationId(convoId);
    }

    private String getOpeningConversationId() {
        // Without settings this returns null, which getPendingConversationId treats as no pending
        // open.
        if (getEpicSettings() == null) {
            return null;
        }
        return getEpicSettings().sharedObject(ConversationListSharedObject.class).getCurrentlyOpeningConversationId();
    }

    private void openConversationById(final String convoId) {
        // Looks up one conversation before opening it. Status 0 with no error opens the returned
        // conversation; status 4 opens a conversation holding only the requested ID; any other
        // outcome refreshes the list as a normal resume would.
        if (StringUtilsKt.isBlankText(convoId, false)) {
            return;
        }
        // Recorded before the request, so if the fragment goes away before the response, the next
        // resume finds the ID through getOpeningConversationId and tries again.
        setOpeningConversationId(convoId);
        buildLoadSingleCommand(convoId).beginExecuteWithDelegate(this, new CommandListener<LoadSingleConversation.Request, LoadSingleConversation.Response>() {
            @Override
            public void commandDidFinish(CommandOwner owner, Command<? extends LoadSingleConversation.Request, ? extends LoadSingleConversation.Response> incomingCmd) {

                //noinspection unchecked
                Command<LoadSingleConversation.Request, LoadSingleConversation.Response> cmd
                        = (Command<LoadSingleConversation.Request, LoadSingleConversation.Response>) incomingCmd;
                if (cmd != null && !cmd.hasError() && cmd.getResponse().getStatus() == 0) {
                    openConversation(cmd.getResponse().getConversation());
                } else if (cmd != null && cmd.getResponse() != null && cmd.getResponse().getStatus() == 4) {
                    Conversation con = new Conversation();
                    con.setID(cmd.getRequest().getConversationID());
                    openConversation(con);
                } else {
                    refreshOnResume();
                }
            }
        });
    }

    private String getPendingConversationId() {
        // Picks the conversation to open on resume, in priority order: a securechat/conversation
        // deep link, the conversation remembered from a patient round trip, then an open that
        // never finished. Blank values are skipped, and null means refresh the list instead.
        String fromUri = getConversationIdFromUri();
        if (!StringUtilsKt.isBlankText(fromUri, false)) {
            return fromUri;
        }

        String lastConvoId = getLastConversationId();
        if (!StringUtilsKt.isBlankText(lastConvoId, false)) {
            return lastConvoId;
        }

        String opening = getOpeningConversationId();
        if (!StringUtilsKt.isBlankText(opening, false)) {
            return opening;
        }

        return null;
    }

    // Reads a conversation id from a pending securechat/conversation/<id> deep link.
    private String getConversationIdFromUri() {
        DeepLink deepLink = DeepLink.getCurrent();
        if (deepLink == null) {
            return null;
        }
        Uri uri = deepLink.getUri();
        // The deep link is reset as soon as it is read, whether or not it matches, so it is
        // consumed once. For the path securechat/conversation/abc the segments are securechat,
        // conversation and abc, and abc is returned; shorter paths or other prefixes give null.
        deepLink.reset();
        if (uri == null) {
            return null;
        }

        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() < 3) {
            return null;
        }
        if (!pathSegments.get(0).equals("securechat")) {
            return null;
        }
        if (!pathSegments.get(1).equals("conversation")) {
            return null;
        }

        String convoId = pathSegments.get(2);
        if (StringUtilsKt.isBlankText(convoId, false)) {
            return null;
        }
        return convoId;
    }

    private String getLastConversationId() {
        return lastConversationId;
    }

    // region Loading

    private void loadChatConfigurationIfNeeded() {
        // No request is sent when the cache already holds data, or when the cache returns no
        // command.
        if (ChatFeaturesAndCapabilityCache.dataHasBeenLoaded(getEpicSettings())) {
            return;
        }

        Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> cmd = ChatFeaturesAndCapabilityCache.getLoadCommand(getEpicConnection());
        if (cmd != null) {
            cmd.beginExecuteWithEvents(this);
        }
    }

    private void loadConversations(boolean loadMore) {
        // Needs an authenticated connection; without one the call is dropped and no loading state
        // changes.
        if (getEpicConnection() == null || !getEpicConnection().isConnectionAuthenticated()) {
            return;
        }
        // Only extra pages are blocked while a load runs; a first-page load always goes out and
        // replaces pendingLoad, which makes the earlier response stale.
        if (loadMore && loadInProgress) {
            return;
        }
        loadInProgress = true;

        // The controller builds the request from its own paging state, the loadMore flag and the
        // selected audience.
        Command<LoadConversations.Request, LoadConversations.Response> cmd = conversationListController.createLoadRequest(getEpicConnection(), loadMore, conversationListController.getConvType());
        cmd.beginExecuteWithEvents(this);
        pendingLoad = cmd;

        // The footer spinner is shown only for extra pages; first-page loads rely on the tab
        // progress bar.
        if (loadMore) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles list responses for the current command only. Order: drop stale or detached results,
     * clear loading indicators, report failures, redirect an empty patient tab to staff, then
     * update the menu, tabs, banners, list contents and header sections.
     */
    @CommandName(name = "Epic.Mobile.SecureChat.LoadConversations")
    private void handleLoadedConversations(Command<LoadConversations.Request, LoadConversations.Response> cmd) {
        // Nothing is updated when getActivity() returns null.
        if (getActivity() == null) {
            return;
        }
        if (cmd != pendingLoad) {
            return;
        }
        pendingLoad = null;

        loadingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        loadInProgress = false;
        if (cmd.getState() != CommandState.Succeeded) {
            showError(cmd.getError());
            return;
        }

        // Example: on the Bedside tab with no patient conversations, the tab switches to
        // StaffOnly, which clears and reloads, and this response is discarded.
        boolean anyPatientConvos = cmd.getResponse().getHasPatientConversations();
        if (!anyPatientConvos && conversationListController.getConvType() == ChatAudience.Bedside) {
            switchTab(ChatAudience.StaffOnly);
            selectCurrentTab();
            return;
        }

        updateGroupsMenuVisibility(cmd.getResponse().getUserHasChatTurnedOff());

        // Tabs appear only when the user has patient conversations; badge counts come from the
        // same response.
        if (tabLayout != null) {
            tabLayout.setVisibility(anyPatientConvos ? View.VISIBLE : View.GONE);
            updateTabBadges(cmd.getResponse().getNumUnreadStaffConversations(), cmd.getResponse().getNumUnreadPatientConversations());
        }

        // A response with USER_NOT_LOCAL_STATUS_CODE pauses the controller, shows the server's
        // message and hides every header section, and the list contents are not updated.
        if (cmd.getResponse().getStatus() == LoadConversations.Response.USER_NOT_LOCAL_STATUS_CODE) {
            conversationListController.setPaused(true);
            errorText.setText(cmd.getResponse().getErrorMessage());
            errorText.setVisibility(View.VISIBLE);
            chatOffBanner.setVisibility(View.GONE);
            availabilityContainer.setVisibility(View.GONE);
            autoForwardingContainer.setVisibility(View.GONE);
            headerContainer.setVisibility(View.GONE);
        } else {
            conversationListController.setPaused(false);
            errorText.setVisibility(View.GONE);
            // Chat-off banner: hidden in read-only mode; shown with the turn-on label when chat is
            // off; shown with the turn-off label when the user may turn chat off; hidden
            // otherwise.
            if (conversationListController.isRestricted()) {
                chatOffBanner.setVisibility(View.GONE);
            } else if (cmd.getResponse().getUserHasChatTurnedOff()) {
                chatOffBanner.setVisibility(View.VISIBLE);
                chatToggleText.setText(SecureChatStrings.turnOnChatLabel);
            } else if (cmd.getResponse().getCanTurnOffChat()) {
                chatToggleText.setText(SecureChatStrings.turnOffChatLabel);
                chatOffBanner.setVisibility(View.VISIBLE);
            } else {
                chatOffBanner.setVisibility(View.GONE);
            }

            // The controller takes the response together with failed messages, settings and the
            // availability notifier; the header text is updated afterwards because it reads the
            // controller's new size.
            conversationListController.onLoadConversationsResponse(cmd, failedMessages, getEpicSettings(), availabilityController);
            updateHeaderText();
            updateAvailabilityHeader(cmd.getResponse().getMyProfileInfo());
            updateAutoForwardingHeader(cmd.getResponse().getMyProfileInfo());
        }

        updateNewConversationButton();
        showProgressBar();
        showContent();
    }

    @CommandName(name = "Epic.Mobile.SecureChat.ReloadConversations")
    private void handleReloadedConversations(Command<ReloadConversations.Request, ReloadConversations.Response> cmd) {
        // Applies a participant reload from reloadParticipantChanges to the controller and updates
        // the empty text and count; a failure only shows the error.
        if (cmd.getState() != CommandState.Succeeded) {
            showError(cmd.getError());
            return;
        }
        conversationListController.onReloadConversationsResponse(cmd, getEpicSettings());
        updateHeaderText();
    }

    private void reloadParticipantChanges() {
        // Sends the reload request built by the controller, and is skipped without an
        // authenticated connection.
        if (getEpicConnection() == null || !getEpicConnection().isConnectionAuthenticated()) {
            return;
        }

        Command<ReloadConversations.Request, ReloadConversations.Response> cmd = conversationListController.createReloadRequest(getEpicConnection());
        cmd.beginExecuteWithEvents(this);
    }

    // endregion

    // region Update Header

    private void updateAvailabilityHeader(MyProfileInfo profileInfo) {
        // Hidden with no profile or in read-only mode; otherwise the availability is saved to
        // settings, where refreshVisibleItems reads it back, and shown in the header.
        // updateHeaderVisibility runs last because it checks this container's visibility.
        if (profileInfo == null || conversationListController.isRestricted()) {
            availabilityContainer.setVisibility(View.GONE);
        } else {
            AvailabilityInfo info = profileInfo.getAvailabilityInfo();


            if (getEpicSettings() != null) {
                AvailabilityUtils.saveAvailability(getEpicSettings().getUserID(), info, getEpicSettings());
            }

            availabilityContainer.setVisibility(View.VISIBLE);
            availabilityHeader.setAvailabilityInfo(info);
        }

        updateHeaderVisibility();
    }

    private void updateAutoForwardingHeader(MyProfileInfo profileInfo) {
        // Shown only when the profile has auto-forward delegates and the list is not read-only;
        // the info is cached in settings for refreshVisibleItems, and the header container
        // visibility is recomputed afterwards.
        if (profileInfo == null || conversationListController.isRestricted() ||
                !AutoForwardingHelper.hasAutoForwardDelegates(profileInfo.getAutoForwardInfo())) {
            autoForwardingContainer.setVisibility(View.GONE);
        } else {
            LoadUserProfile.AutoForwardInfo info = profileInfo.getAutoForwardInfo();

            // Keep the cached auto-forwarding info up to date.
            if (getEpicSettings() != null) {
                AutoForwardingHelper.setAutoForwardingInfo(info, getEpicSettings());
            }

            autoForwardingContainer.setVisibility(View.VISIBLE);
            autoForwardingHeader.setAutoForwardInfo(info);
        }

        updateHeaderVisibility();
    }

    private void updateGroupsMenuVisibility(boolean isChatOff) {
        // Needs the menu item cached by onPrepareOptionsMenu and a connection. The item shows when
        // the user has the groups capability and chat is on; in read-only mode the second groups
        // capability is also required. Example: capability present, chat on, read-only without the
        // second capability gives a hidden item.
        if (myGroupsMenuItem == null) {
            return;
        }

        if (!isConnected()) {
            return;
        }

        boolean showGroupsOption = getEpicSettings().hasCapability(HaikuCapability.UC_OPT_IN_GROUPS);
        showGroupsOption = showGroupsOption && !isChatOff;

        boolean restricted = conversationListController.isRestricted();
        if (restricted) {
            showGroupsOption = showGroupsOption && getEpicSettings().hasCapability(HaikuCapability.UC_OPT_IN_GROUPS_SRO);
        }

        myGroupsMenuItem.setVisible(showGroupsOption);
    }

    private void updateChatOffDialog() {
        // Gives a chat-off dialog that is still showing, such as one restored after recreation, a
        // listener bound to this instance so its accept step reaches this fragment.
        if (getHaikuActivity() == null) {
            return;
        }
        final ConfirmDialogFragment chatOffDialog = (ConfirmDialogFragment) getHaikuActivity().getFragmentManager().findFragmentByTag(chatOffDialogTag);
        if (chatOffDialog != null) {
            chatOffDialog.setListener(createChatOffListener());
        }
    }

    private boolean isConnected() {
        // Connected here means a connection exists and holds settings; authentication is checked
        // separately where commands are sent.
        if (getEpicConnection() == null) {
            return false;
        }
        return getEpicConnection().getEpicSettings() != null;
    }

    private void updateHeaderText() {
        // The empty-list text prefers the chat-off message, then the message for the selected
        // audience, then a default. The count line is hidden when read-only or empty, uses the
        // singular text for one conversation, and otherwise formats the count, for example 5, into
        // the plural string.
        if (conversationListController.getSize() == 0) {
            if (conversationListController.chatTurnedOffByUser()) {
                emptyText.setText(getString(SecureChatStrings.chatTurnedOff));
            } else if (conversationListController.getConvType() == ChatAudience.StaffOnly) {
                emptyText.setText(getString(SecureChatStrings.staffOnlyEmptyText));
            } else if (conversationListController.getConvType() == ChatAudience.Bedside) {
                emptyText.setText(getString(SecureChatStrings.bedsideEmptyText));
            } else {
                emptyText.setText(getString(SecureChatStrings.defaultEmptyText));
            }
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        if (conversationListController.isRestricted() || conversationListController.getSize() <= 0) {
            unreadCountText.setVisibility(View.GONE);
        } else if (conversationListController.getSize() == 1) {
            unreadCountText.setText(SecureChatStrings.oneConversationText);
            unreadCountText.setVisibility(View.VISIBLE);
        } else {
            unreadCountText.setText(String.format(getString(SecureChatStrings.manyConversationsText), conversationListController.getSize()));
            unreadCountText.setVisibility(View.VISIBLE);
        }
    }

    private void refreshOnResume() {
        // Starts push suppression, then, for a non-empty list on servers with the reload
        // capability, refreshes participant changes. A full load follows unless a conversation
        // result already reloaded; in that case the flag is consumed and this load is skipped
        // once.
        startListening();

        if (conversationListController.getSize() > 0) {
            if (getEpicConnection() != null && getEpicConnection().hasCapability(HaikuCapability.SECURE_CHAT_RELOAD_LIST)) {
                reloadParticipantChanges();
            }
        }
        if (!skipNextReload) {
            loadConversations(false);
        } else {
            skipNextReload = false;
        }
    }

    private void refreshVisibleItems() {
        // Redraws without a server call: the header sections take the availability and
        // auto-forwarding values saved in settings, and the auto-forwarding container is hidden
        // when setAutoForwardInfo returns false.
        if (recyclerView == null) {
            return;
        }

        if (availabilityHeader != null) {
            availabilityHeader.setAvailabilityInfo(AvailabilityUtils.getAvailabilityInfo(getEpicSettings()));
        }

        if (autoForwardingHeader != null && !autoForwardingHeader.setAutoForwardInfo(AutoForwardingHelper.getAutoForwardingInfo(getEpicSettings()))) {
            autoForwardingContainer.setVisibility(View.GONE);
        }

        // Only visible positions of view type 0, the type canSwipe also treats as conversation
        // rows, are rebound; header and footer rows are left alone.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = llm.findFirstVisibleItemPosition(); i <= llm.findLastVisibleItemPosition(); ++i) {
            if (recyclerView.getAdapter().getItemViewType(i) == 0) {
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }
    }

    /**
     * Offset 0 puts the first adapter position, the header, flush with the top.
     */
    private void scrollToTop() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    private void updateHeaderVisibility() {
        // The header container is hidden on the Bedside tab, when chat is turned off, or when both
        // of its sections are gone; callers must set those sections' visibility first.
        if (conversationListController.getConvType() == ChatAudience.Bedside) {
            headerContainer.setVisibility(View.GONE);
        } else if (conversationListController.chatTurnedOffByUser()) {
            headerContainer.setVisibility(View.GONE);
        } else if (autoForwardingContainer.getVisibility() == View.GONE && availabilityContainer.getVisibility() == View.GONE) {
            headerContainer.setVisibility(View.GONE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
        }
    }

    private void updatePatientBanner() {
        // The banner shows only on the Bedside tab, after chat configuration has loaded, and when
        // that configuration asks for it; the loaded check is evaluated before getCache is read.
        boolean patientBannerVisible = conversationListController.getConvType() == ChatAudience.Bedside &&
                ChatFeaturesAndCapabilityCache.dataHasBeenLoaded(getEpicSettings()) &&
                ChatFeaturesAndCapabilityCache.getCache(getEpicSettings()).getShowPatientChatBanner();

        if (patientBannerVisible) {
            patientBanner.setVisibility(View.VISIBLE);
        } else {
            patientBanner.setVisibility(View.GONE);
        }
    }

    private void updateNewConversationButton() {
        // The button shows only for a standard list as reported by the controller; both null
        // checks let this run before the views or the controller exist.
        if (conversationListController != null && newConversationButton != null) {
            newConversationButton.setVisibility(conversationListController.isStandardList() ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTabBadges(int staffUnreadConversations, int patientUnreadConversations) {
        // Each tab is matched by its ChatAudience tag. Zero unread hides the badge and uses the
        // plain label as description; one shows "1" with the singular description; more, such as
        // 3, shows "3" with the plural description formatted with 3. Tabs with other tags have
        // their text cleared.
        if (tabLayout == null) {
            return;
        }

        for (int ixTab = 0; ixTab < tabLayout.getTabCount(); ++ixTab) {
            TabLayout.Tab tab = tabLayout.getTabAt(ixTab);
            ChatAudience tabAudience = (tab != null) ? (ChatAudience) tab.getTag() : null;
            if (tabAudience == null) {
                continue;
            }

            // Tabs without a tag or custom view are skipped, because the badge lives in the custom
            // view added by setupTabs.
            View customTab = tab.getCustomView();
            if (customTab == null) {
                continue;
            }

            TextView label = (TextView) customTab.findViewById(ViewIds.tabBadge);

            switch (tabAudience) {
                case StaffOnly:
                    if (staffUnreadConversations == 0) {
                        label.setVisibility(View.GONE);
                        tab.setContentDescription(SecureChatStrings.staffTabLabel);
                    } else {
                        label.setVisibility(View.VISIBLE);
                        label.setText(Integer.toString(staffUnreadConversations));
                        if (staffUnreadConversations == 1) {
                            tab.setContentDescription(SecureChatStrings.staffUnreadSingle);
                        } else {
                            tab.setContentDescription(getString(SecureChatStrings.staffUnreadMultiple, staffUnreadConversations));
                        }
                    }
                    break;
                case Bedside:
                    if (patientUnreadConversations == 0) {
                        label.setVisibility(View.GONE);
                        tab.setContentDescription(SecureChatStrings.bedsideTabLabel);
                    } else {
                        label.setVisibility(View.VISIBLE);
                        label.setText(Integer.toString(patientUnreadConversations));
                        if (patientUnreadConversations == 1) {
                            tab.setContentDescription(SecureChatStrings.bedsideUnreadSingle);
                        } else {
                            tab.setContentDescription(getString(SecureChatStrings.bedsideUnreadMultiple, patientUnreadConversations));
                        }
                    }
                    break;
                default:
                    tab.setText("");
                    break;
            }
        }
    }

    // endregion

    // region Setup Views

    private void setupRecyclerView(View view) {
        // The adapter reads rows straight from the controller, and every row uses the same
        // conversation layout and a ConversationViewHolder given this fragment for both of its
        // fragment arguments.
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        final LinearAdapter<ConversationList, Conversation> adapter = new LinearAdapter<>(llm,
                conversationListController,
                new ViewFactory<Conversation>() {
                    @Override
                    public int getLayoutResId(int itemType) {
                        return LayoutIds.layoutConversationItem;
                    }

                    @Override
                    public ElementViewHolder<Conversation> createViewHolder(View view, int viewType) {
                        return new ConversationViewHolder(view, ConversationListFragment.this, ConversationListFragment.this);
                    }
                });

        // The header is added to the adapter, so conversation positions are shifted by the
        // adapter's header count, which indexOfConversation adds back.
        headerView = createHeaderView();
        adapter.addHeaderView(headerView);

        recyclerView = (RecyclerView) view.findViewById(ViewIds.conversationList);
        recyclerView.addItemDecoration(new SecureChatDividerDecoration(getActivity(), DrawableIds.dividerDrawable,
                getResources().getDimensionPixelSize(DimenIds.insetLeft),
                getResources().getDimensionPixelSize(DimenIds.insetRight)));

        recyclerView.setAdapter(adapter);
        // Change animations are switched off on the next line so notifyItemChanged, used for many
        // row refreshes here, rebinds rows in place without a cross-fade.
        recyclerView.setLayoutManager(llm);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of 0 comes from layout passes rather than user scrolling, so only real
                // scrolls ask the controller whether the last visible position is close enough to
                // load another page.
                if (dy != 0 && conversationListController.shouldLoadMore(llm.findLastVisibleItemPosition())) {
                    loadConversations(true);
                }
            }
        });

        // Swipe to leave a conversation.
        new ItemTouchHelper(new SwipeDismissCallback(new SwipeDismissCallback.SwipeCallback() {
            @Override
            public boolean canSwipe(int position) {
                // Only conversation rows may be swiped, and only when canLeaveConversation allows
                // it for the row's required flag, participant count and the server info.
                if (getEpicConnection() == null) {
                    return false;
                }
                HeaderFooterAdapter adapter = getAdapter();
                if (adapter == null) {
                    return false;
                } else if (adapter.getItemViewType(position) == 0) {
                    Conversation c = getConversationAt(position);
                    if (c == null) {
                        return false;
                    }
                    return ParticipantChangeFragment.canLeaveConversation(c.getUserIsRequired(), false, c.getParticipantCount(), getEpicConnection().getServerInfo());
                }
                return false;
            }

            @Override
            public void dismiss(int position) {
                // A completed swipe does not leave directly; it opens the override dialog, whose
                // dismiss and cancel callbacks restore the row or send the participant change.
                openConversationAt(position);
            }
        })).attachToRecyclerView(recyclerView);
    }



    /**
     * Inflates the header and caches every view and child fragment the update methods use, so it
     * must run before any response handler. The availability and auto-forwarding sections start
     * hidden, and only response data makes them visible.
     */
    private View createHeaderView() {
        LayoutInflater inflater = getLayoutInflater();
        if (inflater == null) {
            return null;
        }

        View header = inflater.inflate(LayoutIds.layoutHeader, null);

        patientBanner = (ConstraintLayout) header.findViewById(ViewIds.patientChatBanner);
        ((ImageView) header.findViewById(ViewIds.patientChatBannerClose)).setOnClickListener(this::onBannerDismissed);

        chatToggleText = (TextView) header.findViewById(ViewIds.chatToggleText);

        chatOffBanner = (RelativeLayout) header.findViewById(ViewIds.chatOffBanner);

        tabLayout = (TabLayout) header.findViewById(ViewIds.audienceTabs);
        progressBar = (ProgressBar) header.findViewById(ViewIds.tabProgressBar);
        // setupTabs runs after patientBanner is found because it calls updatePatientBanner.
        setupTabs();

        headerContainer = header.findViewById(ViewIds.headerContainer);

        availabilityContainer = (FrameLayout) header.findViewById(ViewIds.availabilityContainer);
        availabilityContainer.setVisibility(View.GONE);
        availabilityHeader = (AvailabilityHeaderFragment) getChildFragmentManager().findFragmentById(ViewIds.availabilityHeader);

        autoForwardingContainer = (FrameLayout) header.findViewById(ViewIds.autoForwardingContainer);
        autoForwardingHeader = (AutoForwardingHeaderFragment) getChildFragmentManager().findFragmentById(ViewIds.autoForwardingHeader);

        settingsButton = (ImageView) header.findViewById(ViewIds.chatSettingsButton);
        ColorCompat.tintDrawable(settingsButton.getBackground(), getContext(), ColorIds.settingsButtonTint);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ChatSettingsActivity.createIntent(getContext(), true, true);
                startActivity(intent);
            }
        });

        if (!AvailabilityUtils.isAvailabilityEnabled(getEpicSettings())) {
            availabilityContainer.setVisibility(View.GONE);
        }
        autoForwardingContainer.setVisibility(View.GONE);

        // Read-only servers get a visible read-only banner in the header.
        if (conversationListController.isRestricted()) {
            header.findViewById(ViewIds.readOnlyBanner).setVisibility(View.VISIBLE);
        }

        updateHeaderVisibility();
        return header;
    }

    private void onBannerDismissed(View view) {
        // Target of the method reference set on the banner's close icon.
        hidePatientChatBanner();
    }

    private void hidePatientChatBanner() {
        // Saves the hide choice on the server and updates the local configuration cache at once,
        // so the banner disappears without waiting; the command result arrives at
        // onSaveHidePatientChatBannerFinished.
        SaveHidePatientChatBanner.Request req = new SaveHidePatientChatBanner.Request();
        req.setHidePatientChatBanner(true);
        Command<SaveHidePatientChatBanner.Request, SaveHidePatientChatBanner.Response> cmd = new Command<>(getEpicConnection(), "Epic.Clinical.UnifiedCommunications.SecureChat.SaveHidePatientChatBanner", req, SaveHidePatientChatBanner.Response.class);
        cmd.beginExecuteWithEvents(this);

        ChatFeaturesAndCapabilityCache.getCache(getEpicSettings()).setShowPatientChatBanner(false);
        updatePatientBanner();
    }

    private void setupTabs() {
        // Creates staff and patient tabs tagged with their ChatAudience; the tags drive switchTab
        // and the badge updates. The current audience is selected before the listener is added, so
        // that initial selection does not clear and reload the list.
        if (tabLayout == null) {
            return;
        }

        TabLayout.Tab staffTab = tabLayout.newTab();
        staffTab.setText(SecureChatStrings.staffTabLabel);
        staffTab.setContentDescription(SecureChatStrings.staffTabLabel);
        staffTab.setTag(ChatAudience.StaffOnly);
        staffTab.setCustomView(LayoutIds.layoutTabCustom);
        tabLayout.addTab(staffTab);

        TabLayout.Tab patientsTab = tabLayout.newTab();
        patientsTab.setText(SecureChatStrings.bedsideTabLabel);
        patientsTab.setContentDescription(SecureChatStrings.bedsideTabLabel);
        patientsTab.setTag(ChatAudience.Bedside);
        patientsTab.setCustomView(LayoutIds.layoutTabCustom);
        tabLayout.addTab(patientsTab);

        selectCurrentTab();
        updateNewConversationButton();
        updatePatientBanner();

        // From here on each tab change by the user calls switchTab, which resets the list for the
        // new audience.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ChatAudience tabAudience = (ChatAudience) tab.getTag();
                switchTab(tabAudience);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void addLoadingFooter(View view) {
        // Must run after setupRecyclerView because it adds the footer to that adapter; the footer
        // holds the load-more spinner and the conversation count line.
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View footer = inflater.inflate(LayoutIds.layoutLoadingFooter, null);

        loadingView = footer.findViewById(ViewIds.loadingMore);
        unreadCountText = (TextView) footer.findViewById(ViewIds.conversationCount);
        ((LinearAdapter) recyclerView.getAdapter()).addFooterView(footer);
    }

    private void setupNewConversationButton(View view) {
        newConversationButton = (FloatingActionButton) view.findViewById(ViewIds.newConversationButton);
        newConversationButton.setBackgroundTintList(ColorStateList.valueOf(ColorCompat.getColor(getContext(), ColorIds.newConversationButtonTint)));
        newConversationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping starts the conversation builder unless one-on-one messaging is
                // unavailable for this user, in which case a long toast is shown instead.
                if (AvailabilityBanner.isOneOnOneUnavailable(getEpicSettings())) {
                    Toast.makeText(getContext(), getContext().getString(SecureChatStrings.messagingUnavailable), Toast.LENGTH_LONG).show();
                } else {
                    startActivity(ConversationBuilderActivity.createConversationIntent(getActivity(), null, null));
                }
            }
        });
        updateNewConversationButton();
    }

    // endregion

    // region Events

    private void registerPhotoReceiver() {
        // A new receiver is made on every onStart for the photo service's loaded filter, and
        // onStop unregisters it.
        photoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPhotoChanged(intent);
            }
        };
        getContext().registerReceiver(photoReceiver, ProviderPhotoLoaderService.createLoadedFilter());
    }

    private void onPhotoChanged(Intent intent) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        // Only loaded-photo broadcasts whose "ini" extra equals "EMP" are acted on; the user ID is
        // turned into a key by SecureChatKeys.toEmployeeKey and the controller refreshes the rows
        // tied to that key.
        if (intent.getAction().equals(ProviderPhotoLoaderService.loadedAction)) {
            String userType = intent.getStringExtra("ini");
            String userId = intent.getStringExtra(ProviderPhotoLoaderService.extraIdKey);

            if ("EMP".equals(userType)) {
                conversationListController.notifyItemsChangedFor(SecureChatKeys.toEmployeeKey(userId));
            }
        }
    }

    @Override
    public Bitmap loadThumbnail(String key, String photoId, ProviderPhotoInfo photoData) {
        // Supplies thumbnails by delegating to the photo manager with the current settings.
        return providerPhotoLoader.getThumbnail(key, photoId, getEpicSettings(), photoData);
    }

    private void openConversationDetails(Conversation conversation, int position) {
        // Shows the override dialog for a swiped conversation; its text depends on whether the
        // user is the only one in the conversation, and results come back through the
        // OverrideMessageHost callbacks below.
        OverrideMessageDialog.showOverrideDialog(this,
                OverrideMessageDialog.getMessageText(conversation.youAreOnlyUserInConversation(), getContext()),
                conversation.getID());
    }

    private void onReloadIntent(Intent intent) {
        // Send-message broadcasts only rebind visible rows; no server call is made.
        refreshVisibleItems();
    }

    private void onRefreshIntent(Intent intent) {
        // Refresh broadcasts likewise only rebind visible rows.
        refreshVisibleItems();
    }

    private void registerNotificationIndicator() {
        // Binds the notification settings views inside the header, so it needs headerView from
        // onCreateView.
        NotificationSettingsViews.bindNotificationSettings(getHaikuActivity(), headerView, getEnvironmentGuid());
    }

    private void registerReceivers() {
        // Registers four receivers each onStart: refresh, send-message, read-message and
        // loaded-photo. Each is created anew, replacing the instance that the previous onStop
        // unregistered.
        refreshReceiver = new IntentReceiver((intent) -> {
            onRefreshIntent(intent);
        });
        refreshReceiver.register(getActivity());

        availabilityReceiver = new IntentReceiverBase((intent) -> {
            onReloadIntent(intent);
        }) {
            @Override
            protected String getAction() {
                return ConversationListFragment.sendMessageAction;
            }
        };
        availabilityReceiver.register(getActivity());

        conversationReceiver = new IntentReceiverBase(new IntentReceiverBase.Callback() {
            @Override
            public void onIntentReceived(Intent intent) {
                String convoId = null;
                // A missing "ConversationId" extra leaves convoId null, which makes
                // refreshConversation reload the whole list.
                if (intent.hasExtra("ConversationId")) {
                    convoId = intent.getStringExtra("ConversationId");
                }
                refreshConversation(convoId);
            }
        }) {
            @Override
            protected String getAction() {
                return ConversationListFragment.readMessageAction;
            }
        };
        conversationReceiver.register(getActivity());


        registerPhotoReceiver();
    }

    private ConfirmDialogFragment.ConfirmDialogListener createChatOffListener() {
        // Accepting asks for the chat-off message; ConversationTitleDialog targets this fragment
        // so onTitleEntered receives the text. Cancelling leaves chat on.
        return new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onAccept(ConfirmDialogFragment dialog) {
                if (getFragmentManager() == null) {
                    return;
                }

                ConversationTitleDialog formDialog = ConversationTitleDialog.newInstance();
                formDialog.setTargetFragment(ConversationListFragment.this, 0);
                formDialog.show(getFragmentManager(), "ChatOffMessageDialogFragment");
            }

            @Override
            public void onCancel(ConfirmDialogFragment dialog) {

            }
        };
    }

    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration")
    private void onChatConfigurationLoaded(Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> cmd) {
        // Caches the configuration response in settings, then reevaluates the patient banner,
        // which depends on it.
        ChatFeaturesAndCapabilityCache.setData(getEpicSettings(), cmd);
        updatePatientBanner();
    }

    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.ToggleChat")
    private void onToggleChatFinished(Command<ToggleChat.Request, ToggleChat.Response> cmd) {
        // Runs after toggleChat's command. On success the controller's chat-off flag follows the
        // requested state; turning chat on swaps the label and loads the list, turning it off
        // swaps the label and shows the chat-off empty text. A failure shows the error and changes
        // nothing.
        showContent();
        if (cmd.getState() != CommandState.Succeeded) {
            showError(cmd.getError());
            return;
        }
        conversationListController.setChatTurnedOff(!cmd.getRequest().getChatOn());
        if (cmd.getRequest().getChatOn()) {
            chatToggleText.setText(SecureChatStrings.turnOffChatLabel);
            emptyText.setText(getString(SecureChatStrings.defaultEmptyText));
            loadConversations(false);
        } else {
            chatToggleText.setText(SecureChatStrings.turnOnChatLabel);
            emptyText.setText(getString(SecureChatStrings.chatTurnedOff));
        }
        updateNewConversationButton();
        updateGroupsMenuVisibility(!cmd.getRequest().getChatOn());
    }

    @Override
    public void onTitleEntered(String title) {
        // The title entered in the chat-off dialog becomes the chat-off message sent with turning
        // chat off.
        toggleChat(false, title);
    }

    private void toggleChat(boolean chatOn, String message) {
        // Sends the toggle command and at once clears and reloads the list through onRefresh,
        // without waiting for the result; onToggleChatFinished then applies the new state.
        ToggleChat.Request req = new ToggleChat.Request();
        req.setChatOn(chatOn);
        req.setChatOffMessage(message);
        Command<ToggleChat.Request, ToggleChat.Response> chatCmd = new Command<>(getEpicConnection(), "Epic.Clinical.UnifiedCommunications.SecureChat.ToggleChat", req, ToggleChat.Response.class);
        chatCmd.beginExecuteWithEvents(this);
        onRefresh();
    }

    // endregion

    private void startListening() {
        // Guarded by listeningForUpdates so repeated resumes add the filter only once.
        if (listeningForUpdates) {
            return;
        }
        listeningForUpdates = true;
        NotificationDispatcher.getInstance().addFilter(this);
    }

    private void stopListening() {
        // Guarded so that onPause and onDestroyView together remove the filter only once.
        if (!listeningForUpdates) {
            return;
        }
        listeningForUpdates = false;
        NotificationDispatcher.getInstance().removeFilter(this);
    }

    // endregion

    private Conversation getConversationAt(int index) {
        // Takes an adapter position; the adapter maps it to the controller item.
        return getAdapter().getModelItem(index);
    }

    private LinearAdapter<ConversationList, Conversation> getAdapter() {
        // Returns null before the recycler view exists, which callers check.
        if (recyclerView == null) {
            return null;
        }
        return (LinearAdapter) recyclerView.getAdapter();
    }

    private void openConversationAt(int i) {
        // Swipe entry point: positions without a conversation are ignored, otherwise the override
        // dialog opens.
        Conversation con = getConversationAt(i);
        if (con == null) {
            return;
        }
        openConversationDetails(con, i);
    }

    private void refreshConversation(final String convoId) {
        // Refreshes one row in place. Needs an authenticated connection; a null ID falls back to a
        // full first-page load.
        if (getEpicConnection() == null || !getEpicConnection().isConnectionAuthenticated()) {
            return;
        }
        if (convoId == null) {
            loadConversations(false);
            return;
        }

        // Each null or error result stops quietly, and the target passed to the delegate is used
        // instead of the enclosing instance.
        buildLoadSingleCommand(convoId).beginExecute(this, new TypedCommandDelegate<LoadSingleConversation.Request, LoadSingleConversation.Response, ConversationListFragment>() {
            @Override
            public void didFinish(ConversationListFragment target, Command<LoadSingleConversation.Request, LoadSingleConversation.Response> cmd) {
                if (cmd == null) {
                    return;
                }
                if (cmd.hasError()) {
                    return;
                }

                LoadSingleConversation.Response res = cmd.getResponse();
                if (res == null) {
                    return;
                }
                if (target == null) {
                    return;
                }

                Conversation reloadedConvo = res.getConversation();
                if (reloadedConvo == null) {
                    return;
                }
                if (target.conversationListController == null) {
                    return;
                }

                // It may not exist in the current list.
                int convoIndex = target.conversationListController.indexOfConversation(reloadedConvo);
                // A null element means the conversation is not in the loaded list, so nothing is
                // updated.
                Conversation currentConvo = target.conversationListController.getElement(convoIndex);
                if (currentConvo == null) {
                    return;
                }

                // Copy over the fields that might have changed.
                currentConvo.setUnreadCount(reloadedConvo.getUnreadCount());
                currentConvo.setTitle(reloadedConvo.getTitle());
                currentConvo.setColorKey(reloadedConvo.getColorKey());
                currentConvo.setInitials(reloadedConvo.getInitials());
                currentConvo.setPreview(reloadedConvo.getPreview());
                currentConvo.setReadReceiptCount(reloadedConvo.getReadReceiptCount());
                currentConvo.setSeenByAll(reloadedConvo.getSeenByAll());
                currentConvo.setLastUnreadImportantMessageInstant(reloadedConvo.getLastUnreadImportantMessageInstant());
                currentConvo.setLastUnreadImportantMessagePriority(reloadedConvo.getLastUnreadImportantMessagePriority());
                currentConvo.setPatientNameIsSimilar(reloadedConvo.getPatientNameIsSimilar());

                // The changed index is reported only when an observer is attached to the
                // controller.
                if (target.conversationListController.getObserver() == null) {
                    return;
                }
                target.conversationListController.getObserver().notifyItemChanged(convoIndex);
            }
        });
    }

    private Command<LoadSingleConversation.Request, LoadSingleConversation.Response> buildLoadSingleCommand(String convoId) {
        // Builds, without sending, the single-conversation command used by both
        // openConversationById and refreshConversation.
        return new Command<LoadSingleConversation.Request, LoadSingleConversation.Response>(getEpicConnection(), "Epic.Mobile.SecureChat.LoadSingleConversation", new LoadSingleConversation.Request(convoId), LoadSingleConversation.Response.class);
    }

    private void switchTab(ChatAudience audience) {
        // The audience is set first because the button, header, banner and reload all read it; the
        // tab progress bar then shows until handleLoadedConversations hides it.
        conversationListController.setConvType(audience);
        updateNewConversationButton();
        updateHeaderVisibility();
        updatePatientBanner();
        clearAndReload();
        progressBar.setVisibility(View.VISIBLE);
    }

    private void selectCurrentTab() {
        // Selects the tab whose tag is the controller's audience; comparing tags by identity works
        // because ChatAudience is an enum, as the switch in updateTabBadges requires.
        if (tabLayout == null) {
            return;
        }

        ChatAudience audience = conversationListController.getConvType();

        for (int ixTab = 0; ixTab < tabLayout.getTabCount(); ++ixTab) {
            TabLayout.Tab tab = tabLayout.getTabAt(ixTab);
            if (tab != null) {
                if (tab.getTag() == audience) {
                    tabLayout.selectTab(tab);
                    break;
                }
            }
        }
    }

    ChatMessageItem getLastFailedMessage(String conversationId) {
        // Returns null when the conversation has no failed message; otherwise the list's last item
        // is taken as the latest.
        if (!hasFailedMessage(conversationId)) {
            return null;
        }
        ArrayList<ChatMessageItem> msgs = failedMessages.getFailedMessagesForConversation(conversationId);
        return msgs.get(msgs.size() - 1);
    }

    public int indexOfConversation(String conversationId, LinearAdapter<ConversationList, Conversation> adapter) {
        // Converts a conversation ID to an adapter position by scanning the controller and adding
        // the header count; for example, model index 2 with one header gives 3. Returns -1 for a
        // null ID, no adapter or no match.
        if (conversationId == null || getAdapter() == null) {
            return -1;
        }

        for (int i = 0; i < conversationListController.getSize(); i++) {
            if (conversationId.equals(conversationListController.getElement(i).getID())) {
                return i + adapter.getHeaderCount();
            }
        }
        return -1;
    }

    public boolean hasFailedMessage(String conversationId) {
        // Delegates to the shared FailedMessages object loaded in onCreateSecure.
        return failedMessages.hasFailedMessage(conversationId);

    }

    /**
     * Nothing is kept here; getParticipantChangeFragment finds the worker fragment by its tag
     * whenever it is needed.
     */
    @Override
    public void registerFragment(ParticipantChangeFragment fragment) {
        // do nothing
    }

    /**
     * Looks up the worker fragment by its tag in the child manager and adds a new one under that
     * tag when none is found.
     */
    private ParticipantChangeFragment getParticipantChangeFragment() {
        FragmentManager fm = getChildFragmentManager();
        ParticipantChangeFragment participantChangeFragment = (ParticipantChangeFragment) getChildFragmentManager().findFragmentByTag("participantChangeWorkerFragment");
        if (participantChangeFragment == null) {
            participantChangeFragment = new ParticipantChangeFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(participantChangeFragment, "participantChangeWorkerFragment");
            transaction.commit();
        }
        return participantChangeFragment;
    }

    @Override
    public void onParticipantChangesSent(ParticipantChangeFragment host, Command<SendParticipantChanges.Request, SendParticipantChanges.Response> sendCommand) {
        // Hides the indicator shown by sendParticipantChange, reloads participant changes even
        // when sending failed, and then reports any error.
        LoadingIndicator.hide(this);

        if (sendCommand == null) {
            return;
        }
        reloadParticipantChanges();

        if (sendCommand.hasError()) {
            CommandError userError = sendCommand.getError();
            showError(userError);
        }
    }

    @Override
    public NotificationDispatcher.SuppressLevel filter(PushNotification pushNotification, NotificationDispatcher.NotificationFilter.FilterOptions options) {
        // While registered, between refreshOnResume and onPause, secure chat pushes are kept from
        // both the banner and the tray; all other pushes pass unchanged.
        if (PushSuppressionHelper.isSecureChatNotification(pushNotification)) {
            return NotificationDispatcher.SuppressLevel.SuppressBannerAndTrayNotification;
        }
        return NotificationDispatcher.SuppressLevel.SuppressNone;
    }

    @Override
    public void onNewMessage(String convId, String userId, Date timeStamp) {
        // Any new message reloads the first page rather than a single row.
        loadConversations(false);
    }

    @Override
    public void onReadReceiptCountChanged(String convId, String userId) {
        // Read receipt changes refresh only conversations already in the list.
        Conversation conv = conversationListController.findConversationById(convId);
        if (conv != null) {
            refreshConversation(convId);
        }
    }

    @Override
    public void onParticipantAdded(String conversationId, String userId, Date timestamp) {
        // A participant joining is handled like a new message.
        onNewMessage(conversationId, userId, timestamp);
    }

    @Override
    public void onParticipantLeft(String conversationId, String userId, Date timestamp) {
        // A departure reloads the list and also the participant changes.
        onNewMessage(conversationId, userId, timestamp);
        reloadParticipantChanges();
    }

    @Override
    public void onOverrideDismissed(String conversationId) {
        LinearAdapter<ConversationList, Conversation> adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        // Removing and reinserting the row at its position makes the adapter rebind it, bringing a
        // swiped-away row back into view.
        int pos = indexOfConversation(conversationId, adapter);
        if (pos != -1) {
            getAdapter().notifyItemRemoved(pos);
            getAdapter().notifyItemInserted(pos);
        }
    }

    @Override
    public void onOverrideCancelled(String conversationId) {
        // Cancelling the override sends the participant change for that conversation.
        sendParticipantChange(conversationId);
    }

    public void sendParticipantChange(String convId) {
        // Does nothing when the worker fragment is detached; otherwise shows a loading indicator,
        // which onParticipantChangesSent hides, and asks the worker to join the conversation.
        ParticipantChangeFragment participantChangeFragment = getParticipantChangeFragment();
        if (participantChangeFragment == null || participantChangeFragment.isDetached()) {
            return;
        }
        LoadingIndicator.show(this);
        participantChangeFragment.joinConversation(convId);
    }

    /**
     * Both IDs are trimmed before comparing, so surrounding spaces do not hide a match with the
     * signed-in user; every update, matching or not, is also passed to the controller for its
     * rows.
     */
    @Override
    public void onAvailabilityUpdate(String userId, AvailabilityInfo availabilityInfo) {
        // Update our own header when the change is for the signed-in user.
        if (userId != null && isConnected() && userId.trim().equals(getEpicConnection().getEpicSettings().getUserID().trim())) {
            availabilityHeader.setAvailabilityInfo(availabilityInfo);
        }

        conversationListController.onAvailabilityChanged(userId, availabilityInfo);
    }
}
