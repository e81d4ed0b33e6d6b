/*
 * Shows one chat conversation: a ConversationMessages model held in the shared ConversationCache
 * backs a reverse-layout RecyclerView, LoadMessages commands fill it, and each successful load
 * marks messages read, refreshes the availability banner and preloads media. Text, camera and
 * existing-image messages go through a confidential check, then an urgent check, before
 * sendChatMessage adds them to the model as pending and sends them. Typing, availability,
 * provider-photo, media-load and clinical-event updates come through subscribers and receivers
 * bound in onStart and released in onStop, and redraw avatars, banner or rows. Failed sends are
 * kept in the shared FailedMessages store and shown as header rows offering resend or dismiss.
 * Break-the-glass prompts, patient header loading and activity results (request codes 42, 7038,
 * 7039) feed back into the model, and the fragment's own flags and patient survive recreation
 * through the saved-instance bundle.
 */
package com.brivitra.clinical.securechat.conversation;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.TitleValue;
import com.brivitra.clinical.securechat.R;
import com.brivitra.clinical.securechat.conversation.event.EventItemFactory;
import com.brivitra.clinical.securechat.conversation.event.EventItemHolder;
import com.brivitra.clinical.securechat.conversation.event.ImageAware;
import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderConnection;
import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderService;
import com.brivitra.clinical.securechat.conversationbuilder.ConversationBuilderActivity;
import com.brivitra.clinical.securechat.conversationdetails.ParticipantListActivity;
import com.brivitra.clinical.securechat.conversationlist.ConversationListFragment;
import com.brivitra.clinical.securechat.core.AcceptCancelDialog;
import com.brivitra.clinical.securechat.core.ActionChoiceDialog;
import com.brivitra.clinical.securechat.core.ChatFeaturesAndCapabilityCache;
import com.brivitra.clinical.securechat.core.CommandResultHandler;
import com.brivitra.clinical.securechat.core.ConfirmDialogFragment;
import com.brivitra.clinical.securechat.core.PushSuppressionHelper;
import com.brivitra.clinical.securechat.core.ReadReceiptInitialsView;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.SimpleAlertDialog;
import com.brivitra.clinical.securechat.core.imagecache.SecureChatThumbnailCache;
import com.brivitra.clinical.securechat.core.j.LinearAdapter;
import com.brivitra.clinical.securechat.links.PhoneNumbersFragment;
import com.brivitra.clinical.securechat.messagedetails.ImageMessageDetailsActivity;
import com.brivitra.clinical.securechat.messagedetails.MessageDetailsActivity;
import com.brivitra.clinical.securechat.messageentry.ConfidentialMessageDialog;
import com.brivitra.clinical.securechat.messageentry.FailedExistingImageMessageActivity;
import com.brivitra.clinical.securechat.messageentry.HighPriorityMessageDialog;
import com.brivitra.clinical.securechat.messageentry.MessageEntryFragment;
import com.brivitra.clinical.securechat.messageentry.MessageSendView;
import com.brivitra.clinical.securechat.messageentry.MessageTemplateDialog;
import com.brivitra.clinical.securechat.messageentry.SendMessageChatMediaCaptureActivity;
import com.brivitra.clinical.securechat.messageentry.UrgentMessageDialog;
import com.brivitra.clinical.securechat.messaging.TypingListener;
import com.brivitra.clinical.securechat.messaging.TypingSubscriber;
import com.brivitra.clinical.securechat.services.ChatAudience;
import com.brivitra.clinical.securechat.services.ChatMessageTemplate;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.EvaluateMessageTemplate;
import com.brivitra.clinical.securechat.services.LoadChatConfiguration;
import com.brivitra.clinical.securechat.services.LoadMessageTemplates;
import com.brivitra.clinical.securechat.services.LoadMessages;
import com.brivitra.clinical.securechat.services.LoadSingleConversation;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.clinical.securechat.services.MessageRead;
import com.brivitra.clinical.securechat.services.MessageType;
import com.brivitra.clinical.securechat.services.SendMediaChatMessage;
import com.brivitra.clinical.securechat.services.SendMessage;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.btg.BaseBTGFragment;
import com.brivitra.haiku.android.infrastructure.btg.BtgPatientFragment;
import com.brivitra.haiku.android.infrastructure.btg.BTGAction;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.command.GetListPatients;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.AvatarView;
import com.brivitra.haiku.android.mediacapture.CameraImageCache;
import com.brivitra.haiku.android.mediaviewer.DocumentThumbnailCache;
import com.brivitra.haiku.android.mediaviewer.MediaViewerActivity;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.ClipboardUtils;
import com.brivitra.haiku.android.util.IntentReceiverBase;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.pushnotifications.NotificationDispatcher;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.util.Accessibility;

import app.command.FacadeCommand;
import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Shows a single conversation and lets the user read and send messages.
 *
 * <p>Expects a {@link com.brivitra.clinical.securechat.services.Conversation} in its arguments, see {@link #createArguments(Conversation)}.
 */
public class ConversationFragment extends HaikuFragment implements TypingListener,
        BaseBTGFragment.BTGListener, ProviderPhotoManager.ManagerHost, NotificationDispatcher.NotificationFilter,
        EventItemFactory.Host,
        AvailabilityUpdateCallback, MessageTemplateDialog.MessageTemplateDialogHost, HighPriorityMessageDialog.HighPriorityDialogHost,
        AcceptCancelDialog.AcceptCancelListener, PatientContext, MediaPreloader.Host {
    /**
     * The tags are used with findFragmentByTag on the activity's fragment manager, so a dialog
     * that outlived a recreated fragment is found again and given a fresh listener instead of a
     * second copy being shown.
     */
    private static final String FAILED_MESSAGE_DIALOG_TAG = ConversationFragment.class.getName() + "_FailedMessageDialog";
    private static final String CONVERSATION_ACCESS_DIALOG_TAG = ConversationFragment.class.getName() + "_ConversationAccessDialog";
    private static final String MEDIA_SOURCE_DIALOG_TAG = ConversationFragment.class.getName() + "_MediaSourceDialog";


    /**
     * Lowercase image extensions that openMediaViewer hands to MediaViewerActivity.createIntent;
     * the static block below fills the set once when the class loads.
     */
    public static final HashSet<String> IMAGE_EXTENSIONS = new HashSet<>();
    static { IMAGE_EXTENSIONS.add("jpg"); IMAGE_EXTENSIONS.add("jpeg"); IMAGE_EXTENSIONS.add("jpe"); IMAGE_EXTENSIONS.add("jfif");
        IMAGE_EXTENSIONS.add("jfi"); IMAGE_EXTENSIONS.add("jif"); IMAGE_EXTENSIONS.add("gif");
        IMAGE_EXTENSIONS.add("png"); IMAGE_EXTENSIONS.add("bmp"); }

    /**
     * Shared failed-message store, taken from settings in onCreate only when both connection and
     * settings exist; onStart reads it to rebuild failure rows, and the add/remove helpers keep it
     * in step with failedMessageViews.
     */
    private FailedMessages failedMessages;

    /**
     * Detached row added as an adapter footer while an older page is loading; onMessagesLoaded
     * removes it again.
     */
    private View loadingView;
    private View loadingIndicator;
    private View newMessageIndicator;
    private TextView headerText;
    private LinearLayout participantAvatarsLayout;


    private RecyclerView recyclerView;

    private MessageSendView messageSendView;

    private AvailabilityBanner availabilityBanner;
    private View bannerContainer;
    private View sendButton;
    /**
     * Stays false until the first LoadMessages result passes the status checks, and gates typing
     * binding, the new-message indicator, message taps, the participants menu item and the last
     * argument of buildLoadRequest.
     */
    private boolean initialLoadComplete = false;
    private BroadcastReceiver photoLoadReceiver;
    private BroadcastReceiver mediaLoadReceiver;
    private MediaPreloader mediaLoader;

    /**
     * Both image flags are recomputed from every load response, are forced false for bedside
     * conversations, and are saved across recreation.
     */
    private boolean imageMessagingEnabled = false;
    private boolean existingImagesEnabled = false;
    /**
     * Encounter whose break-the-glass prompt is open for an image message; onAccepted clears
     * break-the-glass for it and resetPendingState sets it back to null.
     */
    private String btgEncounterId;
    /**
     * True while break-the-glass was opened on behalf of the media viewer, so onAccepted can
     * reopen the viewer once access is granted.
     */
    private boolean openingMediaViewer = false;

    /**
     * Set when a load after the first one reports new messages; callers read it through
     * isConversationChanged.
     */
    private boolean conversationChanged = false;
    /**
     * Set when a load returns status 4 or 6; after that, typing events no longer redraw the avatar
     * row.
     */
    private boolean conversationUnavailable = false;

    /**
     * A new receiver is built and registered on every onStart and unregistered in onStop; each
     * broadcast it gets rebinds the visible rows.
     */
    private IntentReceiver clinicalEventRegistrar;
    private boolean voipDefined = false;

    /**
     * Set once handlePatientLoaded accepts a patient; later load responses re-show the patient
     * header fragment only while it is true.
     */
    private boolean patientLoaded = false;

    /**
     * Priority for the next message, mirrored into messageSendView by setMessagePriority and reset
     * to Normal after each send.
     */
    private MessagePriority messagePriority = MessagePriority.Normal;

    private boolean newMessageIndicatorVisible = false;

    /**
     * Taken from the server info in onCreate; it hides the availability banner and message entry,
     * hides the send button, and stops read receipts.
     */
    private boolean readOnly;
    private TextView purgeMessageView;
    private View sendButtonContainer;

    /**
     * Image key to the row holder waiting for that image; handleMediaLoadedBroadcast looks a
     * holder up here when the media loader reports the key.
     */
    private HashMap<String, EventItemHolder> pendingImageLoads = new HashMap<>();


    /**
     * Comes from the shared ConversationCache, so the model outlives this fragment; it stays null
     * when the connection or settings were missing in onCreate.
     */
    private ConversationMessages conversationModel;
    private ArrayList<ChatMessageTemplate> messageTemplates;
    private Patient patient;
    private LoadMessages.ChatPatient chatPatient;

    private ProviderPhotoManager photoLoader;

    private TypingSubscriber typingController = null;
    private AvailabilityNotifier availabilityController = null;
    /**
     * Only filled from the saved-instance bundle; onResume uses it as the signal to redraw typing
     * avatars after recreation.
     */
    private Map<String, Long> typingUsers;

    /**
     * Lets a failed item reuse its header view and lets removeFailedMessageView find the view to
     * take out of the adapter.
     */
    private Map<ChatMessageItem, MessageItemView> failedMessageViews;
    /**
     * Most recent load command; onMessagesLoaded ignores any result whose command is not this one,
     * so an earlier load overtaken by a newer one is dropped.
     */
    private Command<LoadMessages.Request, LoadMessages.Response> loadMessagesCall;
    /**
     * Retained helper found or created under this class's name; phone capability checks and
     * phone-link requests are passed to it.
     */
    private PhoneNumbersFragment pushNotifier;

    /**
     * The conversation is stored serialized under Conversation.ARG_CONVERSATION, the key onCreate
     * requires.
     */
    public static Bundle createArguments(Conversation conversation) {
        Bundle args = new Bundle();
        args.putSerializable(Conversation.ARG_CONVERSATION, conversation);
        return args;
    }

    /**
     * More than two participants gives the group string formatted with the count, for example 3
     * participants gives the group title with 3, and the subtitle then carries the conversation
     * title; otherwise the title is the conversation title, or empty when there is no
     * conversation.
     */
    protected String getTitleText() {
        if (getConversation() != null && getConversation().getParticipantCount() > 2) {
            return getString(R.string.conversation_group,
                    getConversation().getParticipantCount());
        } else if (getConversation() != null) {
            return getConversation().getTitle();
        }
        return "";
    }

    /**
     * Only group conversations of more than two participants get a subtitle; the title moves here
     * because getTitleText shows the count instead.
     */
    protected String getSubtitleText() {
        if (getConversation() != null && getConversation().getParticipantCount() > 2) {
            return getConversation().getTitle();
        }
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The retained phone helper and media loader are set up before the argument check, so a
        // missing conversation still throws after they exist.
        super.onCreate(savedInstanceState);

        pushNotifier = PhoneNumbersFragment.findOrCreate(getFragmentManager(), ConversationFragment.class.getName());

        setupMediaLoader();

        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Missing arguments, or arguments without the conversation key, throw
        // IllegalArgumentException.
        if (bundle == null || !bundle.containsKey(Conversation.ARG_CONVERSATION)) {
            throw new IllegalArgumentException("No Argument Conversation provided to ConversationFragment");
        }
        Conversation conversation = (Conversation) bundle.get(Conversation.ARG_CONVERSATION);

        // With no connection or settings the model stays null, getConversation returns null, and
        // the typing subscriber below is not created.
        if (getEpicConnection() != null && getEpicSettings() != null) {
            this.readOnly = getEpicConnection().getServerInfo().isReadOnly();
            this.conversationModel = getEpicSettings().sharedObject(ConversationCache.class).getConversationModel(conversation);
            // Giving the model the current user's employee key lets it tell outgoing messages from
            // incoming ones.
            this.conversationModel.setCurrentUserKey(SecureChatKeys.toEmployeeKey(getEpicSettings().getUserID()));
            this.failedMessages = getEpicSettings().sharedObject(FailedMessages.class);
        }

        // The typing subscriber needs the conversation id, so it can only be built after the model
        // has been resolved.
        if (getConversation() != null) {
            this.typingController = new TypingSubscriber((EpicActivity) getHostActivity(), this, getConversation().getID());
        }

        this.availabilityController = new AvailabilityNotifier((EpicActivity) getHostActivity(), this);

        photoLoader = new ProviderPhotoManager(this);
        this.failedMessageViews = new HashMap<>();

        // Every key read here is written by onSaveInstanceState; the strings must match exactly
        // for the state to come back.
        if (savedInstanceState != null) {
            this.typingUsers = (HashMap<String, Long>) savedInstanceState.getSerializable("typingUsers");

            // Handing the restored timestamps to the subscriber keeps typing indicators across a
            // configuration change.
            if (this.typingController != null) {
                this.typingController.setTypingTimestamps(this.typingUsers);
            }
            this.patient = (Patient) savedInstanceState.getSerializable("patient");
            this.chatPatient = (LoadMessages.ChatPatient) savedInstanceState.getSerializable("chatPatient");
            this.conversationChanged = savedInstanceState.getBoolean("hasConversationChanged");
            this.newMessageIndicatorVisible = savedInstanceState.getBoolean("isNewMessageIndicatorVisible");
            this.imageMessagingEnabled = savedInstanceState.getBoolean("isImageMessagingEnabledFlag", false);
            this.existingImagesEnabled = savedInstanceState.getBoolean("existingImagesEnabled", false);
            this.voipDefined = savedInstanceState.getBoolean("isVoipDefinined", false);
            this.btgEncounterId = savedInstanceState.getString("BTGEncounter", null);
            this.openingMediaViewer = savedInstanceState.getBoolean("isOpeningMediaViewer", false);
            this.patientLoaded = savedInstanceState.getBoolean("patientLoaded", false);
            this.messagePriority = (MessagePriority) savedInstanceState.getSerializable("MsgPriority");
        }

        // The lambda reads the patient id each time the clipboard listener needs it, so it follows
        // changes to the conversation in the model.
        getLifecycle().addObserver(new ClipboardListener(() -> getPatientId(), getHaikuApplication().getClipboardHelper()));

        // Titles are supplied as TitleValue callbacks and read on demand, so invalidateTitles
        // after a conversation refresh shows the new values.
        setTitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return getTitleText();
            }
        });
        setSubtitle(new TitleValue() {
            @Override
            public CharSequence getValue() {
                return getSubtitleText();
            }
        });
    }

    /**
     * Reads the patient id from the model's current conversation; this needs conversationModel to
     * be non-null.
     */
    private String getPatientId() {
        return this.conversationModel.getConversation().getPatientID();
    }

    @Override
    public Patient getPatient() {
        return patient;
    }


    /**
     * A pull-to-refresh does a full load (not a lazy page), and inside ConversationActivity it
     * also fetches the patient when the conversation names one and none is loaded yet.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();

        showProgressBar();
        loadMessages(false);


        if (getHostActivity() instanceof ConversationActivity) {
            if (!getConversation().getPatientID().equals("") && getPatient() == null) {
                loadPatient(getConversation().getPatientID());
            }
        }
    }


    @Override
    protected boolean getSupportsRefresh() {
        return true;
    }

    /**
     * Builds the conversation content and runs the setup helpers; a null view from the base class
     * stops everything, so no message list or send view exists in that case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        if (v == null) {
            return null;
        }

        View contentView = inflater.inflate(R.layout.fragment_conversation, container, false);

        // With no conversation id the patient container is hidden.
        if (StringUtilsKt.isEmptyString(getConversationId())) {
            hideMediaSection(contentView);
        }

        if (this.readOnly) {
            View banner = contentView.findViewById(R.id.readOnlyBanner);
            banner.setVisibility(View.VISIBLE);
        }

        // The setup calls below run after setContentView and look up their views under v.
        setContentView(contentView);

        setupMessageList( v );
        setupMessageSendView( v );
        setupNewMessageIndicator(v);
        setupLoadingView( v );
        setupAvailabilityBanner(v);
        setupPurgeMessageView(v);


        // A draft saved in ConversationCache by an earlier instance is put back into the entry
        // field.
        if (getDraftMessage() != null) {
            messageSendView.setText(getDraftMessage());
        }
        return v;
    }

    /**
     * On a fresh start the patient is fetched; after recreation it comes back from the saved
     * bundle, so only the header container is made visible.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getConversation().getPatientID() != null && !getConversation().getPatientID().equals("")) {
            if (savedInstanceState == null) {
                loadPatient(getConversation().getPatientID());
            } else {
                setPatientHeaderVisible(true);
            }
        }
        // Chat configuration is loaded at most once per settings object; see
        // loadChatConfiguration.
        loadChatConfiguration();
    }

    private void hideMediaSection(View rootView) {
        View mediaContainer = rootView.findViewById(R.id.chatPatientContainer);
        mediaContainer.setVisibility(View.GONE);
    }

    /**
     * When the media loader connects and the thumbnail cache records a different last conversation
     * (written in onStop), the media still queued for that conversation is cancelled.
     */
    private void setupMediaLoader() {
        mediaLoader = new MediaPreloader(this);
        mediaLoader.addLoadListener(new MediaLoaderConnection.ConnectionListener() {
            @Override
            public void onConnected() {
                if (getEpicSettings() != null) {
                    SecureChatThumbnailCache cache = getEpicSettings().sharedObject(SecureChatThumbnailCache.class);
                    if (cache.getLastConversationId() != null && !cache.getLastConversationId()
                                                                       .equals(getConversationId())) {
                        mediaLoader.cancelMedia(cache.getLastConversationId());
                    }
                }
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    @Override
    public void addPendingImageLoad(String imageKey, EventItemHolder holder) {
        pendingImageLoads.put(imageKey, holder);
    }

    @Override
    public void removePendingImageLoad(String imageKey) {
        pendingImageLoads.remove(imageKey);
    }

    /**
     * A changed image is preloaded again under the current conversation id; the result arrives
     * through handleMediaLoadedBroadcast.
     */
    @Override
    public void onImageUpdated(String imageKey) {
        preloadImage(getConversationId(), imageKey);
    }

    private void preloadImage(String conversationId, String imageKey) {
        mediaLoader.preloadImage(conversationId, imageKey);
    }

    public EventItemHolder getPendingImageLoad(String imageKey) {
        return pendingImageLoads.get(imageKey);
    }

    /**
     * Inflated without a parent because loadMessages attaches it as an adapter footer rather than
     * into the layout.
     */
    private void setupLoadingView(View rootView) {
        this.loadingView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_loading_message, null);
        this.loadingIndicator = loadingView.findViewById(R.id.progressBar);
    }

    /**
     * The purge notice is built in code at full display width and stays hidden until
     * updateNewMessageIndicator adds it as a footer.
     */
    private void setupPurgeMessageView(View rootView) {
        this.purgeMessageView = new TextView(rootView.getContext());
        purgeMessageView.setTextColor(getResources().getColor(R.color.purge_message_text));
        purgeMessageView.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        purgeMessageView.setGravity(Gravity.CENTER_HORIZONTAL);
        purgeMessageView.setPadding(15, 20, 15, 20);
        purgeMessageView.setVisibility(View.GONE);
    }

    /**
     * Reverse layout puts adapter position 0, the model's newest message (the one getMessageAt(0)
     * returns), at the bottom of the screen.
     */
    private void setupMessageList( View rootView ) {
        LinearLayoutManager layoutManager = new LinearLayoutManager( getHostActivity() );
        layoutManager.setReverseLayout( true );

        EventItemFactory eventItemFactory = new EventItemFactory( this, this );
        LinearAdapter messageAdapter =
                new LinearAdapter<>( layoutManager, conversationModel, eventItemFactory );

        this.recyclerView = (RecyclerView) rootView.findViewById( R.id.messageList );
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(messageAdapter);
        // Scrolling hides the new-message indicator once position 0 is visible, asks for older
        // messages when the model says the last visible position needs them, and checks whether
        // the purge notice should be shown.
        this.recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                super.onScrolled( recyclerView, dx, dy );

                LinearLayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                int topPosition = layoutManager.findFirstVisibleItemPosition();

                if (newMessageIndicator.getVisibility() == View.VISIBLE && topPosition == 0) {
                    setNewMessageIndicatorVisible(false);
                }

                // A call with no movement takes the other branch of updateNewMessageIndicator,
                // which checks only the scroll edge and does not consult shouldLoadMore.
                if( dx == 0 && dy == 0 ) {
                    updateNewMessageIndicator( -1 );
                    return;
                }
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                if( lastVisiblePosition != RecyclerView.NO_POSITION && conversationModel.shouldLoadMore(lastVisiblePosition)) {
                    loadMessages(true);
                }

                updateNewMessageIndicator(lastVisiblePosition);
            }
        } );
    }

    /**
     * Despite its name this shows the purge notice: it adds the notice as the one footer when its
     * text is non-empty, no footer exists yet and the list cannot scroll further in the -1
     * direction. With a real position it also needs shouldLoadMore to be false, and it nudges by
     * 200 pixels instead of 1. Example: purge text set, footer count 0, list at its edge,
     * shouldLoadMore(12) false, so the footer is added and the list scrolls by -200.
     */
    private void updateNewMessageIndicator( int firstPosition ) {
        if(  firstPosition >= 0 ) {
            if( !conversationModel.shouldLoadMore( firstPosition ) &&
                    purgeMessageView != null &&
                    !recyclerView.canScrollVertically( -1 ) &&
                    getMessageAdapter().getFooterCount() == 0 &&
                    purgeMessageView.getText().length() > 0 ) {
                getMessageAdapter().addFooterView( purgeMessageView );
                purgeMessageView.setVisibility( View.VISIBLE );
                recyclerView.smoothScrollBy(0, -200); // nudge the view to see the banner
            }
        } else {
            if (purgeMessageView != null &&
               purgeMessageView.getText().length() > 0 &&
               getMessageAdapter().getFooterCount() == 0 &&
               !recyclerView.canScrollVertically(-1)) {
                getMessageAdapter().addFooterView(purgeMessageView);
                purgeMessageView.setVisibility(View.VISIBLE);
                recyclerView.smoothScrollBy(0, -1); // nudge the view to see the banner
            }
        }
    }

    /**
     * The cast is unchecked; this returns null before the message list exists.
     */
    private LinearAdapter<ConversationMessages, Message> getMessageAdapter() {
        return recyclerView == null ? null : (LinearAdapter<ConversationMessages, Message>) recyclerView.getAdapter();
    }

    /**
     * In read-only mode the banner field stays null, so later banner updates and
     * refreshSendEnabled skip their work.
     */
    private void setupAvailabilityBanner(View rootView) {
        if (readOnly) {
            return;
        }

        this.availabilityBanner = (AvailabilityBanner) rootView.findViewById(R.id.availabilityBanner);
        availabilityBanner.setHaikuActivity(getHaikuActivity());
        availabilityBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openParticipantList();
            }
        });
    }

    /**
     * Wires the send-button wrapper (which opens the conversation builder) and the message entry
     * view, whose listener routes templates, attachments, priority and sending back into this
     * fragment.
     */
    private void setupMessageSendView( View rootView ) {
        bannerContainer = rootView.findViewById(R.id.newMessageBanner);

        sendButtonContainer = rootView.findViewById(R.id.sendButtonWrapper);
        sendButton = sendButtonContainer.findViewById(R.id.textOpenConversationBuilder);
        ((Button) sendButton).setTextColor(ColorCompat.getThemeColor(getHostActivity(), R.attr.outgoing_message_color));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isEnabled()) {
                    openConversationBuilder();
                }
            }
        });


        messageSendView = (MessageSendView) rootView.findViewById(R.id.messageSendView);
        messageSendView.setMessagePriority(messagePriority);

        messageSendView.setIsPatientFacingConversation(getConversation().getConvType() == ChatAudience.Bedside);
        messageSendView.setPatientInConversation(getConversation().getIncludesPatient());
        messageSendView.setNumProxiesInConversation(getConversation().getProxyCount());

        messageSendView.setListener(new MessageSendView.MessageEntryListener() {

            // A non-empty draft refreshes the typing connection state, and clearing the draft
            // resets the typing state.
            @Override
            public void onDraftChanged(CharSequence draft) {
                if (draft.length() > 0) {
                    typingController.refreshConnectionState();
                } else if (draft.length() == 0) {
                    typingController.resetTypingState();
                }
            }

            @Override
            public void onTemplatesClicked() {
                // Entry stays disabled while templates load or the dialog is open;
                // onTemplateDialogDismissed, onMessageTemplateEvaluated or a load error re-enable
                // it through refreshSendEnabled.
                messageSendView.setEnabled(false);
                // Templates are fetched once; onMessageTemplatesLoaded caches them so later clicks
                // open the dialog right away.
                if (messageTemplates == null) {
                    loadMessageTemplates();
                }
                else {
                    MessageTemplateDialog.showTemplateDialog(ConversationFragment.this, messageTemplates);
                }
            }

            @Override
            public void onAttachClicked() {
                ConversationFragment.this.sendMessageOrOpenMedia();
            }

            @Override
            public void onPriorityClicked(MessageSendView view) {
                if (view == null) {
                    return;
                }
                // The priority button toggles: any high priority goes back to Normal, otherwise
                // the high-priority dialog opens and entry is disabled until onPrioritySelected or
                // onHighPriorityDismissed.
                if (view.getMessagePriority() != null && view.getMessagePriority().isHighPriority()) {
                    setMessagePriority(MessagePriority.Normal);
                }
                else {
                    messageSendView.setEnabled(false);
                    HighPriorityMessageDialog.showHighPriorityDialog(ConversationFragment.this);
                }
            }

            @Override
            public void onSendMessage(String messageText, MessagePriority priority) {
                ConversationFragment.this.sendEnteredMessage(messageText, priority);
            }

            @Override
            public EpicSettings getEpicSettings() {
                return ConversationFragment.this.getEpicSettings();
            }

            @Override
            public boolean canSendImages() {
                return canSendImageMessage();
            }

            @Override
            public boolean canSend() {
                return true;
            }

            @Override
            public boolean canAttach() {
                return true;
            }

        });

        // The capability cache may not be loaded yet; onChatConfigurationLoaded applies the same
        // two flags when it arrives.
        ChatFeaturesAndCapabilityCache chatData = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings());
        if (chatData != null) {
            messageSendView.setHasMessageTemplates(chatData.getHasMessageTemplates());
            messageSendView.setCanSendHighPriorityMessages(chatData.anyHighPriorityIsEnabled());
        }

        updateSectionVisibilities();
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Image sending needs settings, the flag from the last load response and the image-messaging
     * capability, all three.
     */
    private boolean canSendImageMessage() {
        return getEpicSettings() != null && imageMessagingEnabled && getEpicSettings().hasCapability(HaikuCapability.SECURE_CHAT_IMAGE_MESSAGING);
    }

    private boolean isProxyInConversation() {
        return (this.chatPatient != null && this.chatPatient.getProxyInConversation());
    }

    /**
     * Reports true when there is no model, no newest message or no sender key, which blocks
     * auto-scroll and the new-message indicator in those cases.
     */
    private boolean isLastMessageFromCurrentUser() {
        if (this.conversationModel == null) {
            return true;
        }

        if (this.conversationModel.getMessageAt(0) == null) {
            return true;
        }

        String senderKey = this.conversationModel.getMessageAt(0).getSenderKey();

        if (senderKey == null) {
            return true;
        }

        return senderKey.equals(SecureChatKeys.toEmployeeKey(getEpicSettings().getUserID()));
    }

    /**
     * True only when the list is scrolled away from the newest end and the newest message came
     * from someone else; onMessagesLoaded uses it to decide whether to show the new-message
     * indicator.
     */
    private boolean canAutoScroll() {
        return recyclerView != null
                && recyclerView.getLayoutManager() != null
                && !isAtTopOfMessageList()
                && !isLastMessageFromCurrentUser();
    }

    /**
     * Header rows (typing avatars, failed messages) take the first adapter positions, so a first
     * visible position up to the header count still counts as the newest end. Example: 2 headers
     * and first visible position 2 gives true; position 3 gives false.
     */
    private boolean isAtTopOfMessageList() {
        LinearAdapter adapter = getMessageAdapter();
        if (adapter == null) {
            return true;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() <= getMessageAdapter().getHeaderCount();
    }

    private LinearLayoutManager getLayoutManager() {
        return recyclerView == null ? null : (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * Tapping the indicator scrolls to the newest message and fades the indicator out; a
     * visibility restored from saved state is shown again with fresh header text.
     */
    private void setupNewMessageIndicator(View rootView) {
        headerText = (TextView) rootView.findViewById(R.id.textNewMessageInfo);
        newMessageIndicator = rootView.findViewById(R.id.newMessageIndicator);
        DrawableColorUtils.setViewBackgroundColor(newMessageIndicator, ColorCompat.getThemeColor(getContext(), R.attr.message_priority_indicator));
        newMessageIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                setNewMessageIndicatorVisible(false);
            }
        });

        if (newMessageIndicatorVisible) {
            showNewMessagesIndicator();
        }
    }

    /**
     * Each direction returns early when the view is already in the target state, so repeated calls
     * do not restart the fade; any running animation is cancelled before a new one starts.
     */
    private void setNewMessageIndicatorVisible(boolean visible) {


        if (visible) {
            if (newMessageIndicator.getVisibility() == View.VISIBLE) {
                return;
            }

            newMessageIndicator.animate().cancel();
            newMessageIndicator.setAlpha(0.f);
            newMessageIndicator.setVisibility(View.VISIBLE);
            // The flag changes at once, while on fade-out the view only becomes GONE when the 400
            // ms animation ends.
            newMessageIndicatorVisible = true;
            // The listener is cleared because a ViewPropertyAnimator keeps its listener between
            // animations; the fade-out listener left in place would hide the view at the end of
            // this fade-in.
            newMessageIndicator.animate()
                               .setDuration(400)
                               .alpha(1.f)
                               .setListener(null)
                               .start();
        } else {
            if (newMessageIndicator.getVisibility() == View.GONE) {
                return;
            }

            newMessageIndicator.animate().cancel();
            newMessageIndicator.setAlpha(1.f);
            newMessageIndicatorVisible = false;
            newMessageIndicator.animate()
                               .setDuration(400)
                               .alpha(0.f)
                               .setListener(new Animator.AnimatorListener() {
                                   @Override
                                   public void onAnimationStart(Animator animation) {
                                   }

                                   @Override
                                   public void onAnimationEnd(Animator animation) {
                                        newMessageIndicator.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onAnimationCancel(Animator animation) {
                                   }

                                   @Override
                                   public void onAnimationRepeat(Animator animation) {
                                   }
                               })
                               .start();
        }
    }

    private void showNewMessagesIndicator() {

        updateHeaderText();
        setNewMessageIndicatorVisible(true);
    }

    /**
     * Builds the indicator text from the newest message's sender name; an empty model, a missing
     * sender or an empty name leaves the text blank.
     */
    private void updateHeaderText() {
        boolean noMessages = conversationModel.isEmpty();
        String text = "";
        if (noMessages) {
            headerText.setText("");
        } else {
            if (conversationModel.getMessageAt(0) != null && conversationModel.getMessageAt(0).getSender() != null
                    && conversationModel.getMessageAt(0).getSender().getName() != null) {
                String senderName = conversationModel.getMessageAt(0).getSender().getName();
                if (senderName != null && !senderName.isEmpty()) {
                    text = getResources().getString(R.string.new_message_from, senderName);
                }
            }
            headerText.setText(text);
        }
    }

    /**
     * Opens the MediaViewer, or Break-the-Glass first if the conversation's encounter requires it.
     */
    private void openMediaViewer() {

        // A null encounter asks the model whether the conversation itself requires
        // break-the-glass; the flag lets onAccepted reopen the viewer after access is granted.
        if (conversationModel.requiresBreakTheGlass(null)) {
            this.openingMediaViewer = true;
            BtgPatientFragment.openPatient(this, patient, null, getOriginalOpenPatientSource(),
                    BTGAction.OpenChart);
        } else {
            getEpicSettings().sharedObject(DocumentThumbnailCache.class);
            // Request code 42 routes the result to handleBtgResult, which sends the chosen ImageID
            // as a document message.
            startActivityForResult(MediaViewerActivity.createIntent(getHaikuActivity(), getPatient(),
                                   getOriginalOpenPatientSource(), true, IMAGE_EXTENSIONS), 42);
        }
    }

    /**
     * Decides between the camera and a choice dialog; leftover failed media in the shared store is
     * cleared first whenever failed or pending media exist.
     */
    private void sendMessageOrOpenMedia() {
        if (hasPendingMediaWork()) {
            clearFailedMediaMessages();
        }

        // The camera-or-existing-image choice is offered only when existing images are enabled, a
        // patient is loaded and the media viewer security point is enabled; otherwise the camera
        // opens directly.
        if (existingImagesEnabled && patient != null && getEpicSettings().getAccessibility(HaikuSecurityPoint.MediaViewer) == Accessibility.Enabled) {
            if (getHaikuActivity() == null) {
                return;
            }

            // Entry stays disabled until a dialog option runs or onDismissed calls
            // refreshSendEnabled.
            messageSendView.setEnabled(false);
            ActionChoiceDialog dialog = new ActionChoiceDialog();
            dialog.setListener(createMediaSourceListener());
            dialog.show(getHaikuActivity().getFragmentManager(), MEDIA_SOURCE_DIALOG_TAG);
        } else {
            openMediaCapture();
        }
    }

    /**
     * The send button is disabled until onPause or onResume re-enables it; request code 7039 leads
     * to reloadSingleConversation on RESULT_OK.
     */
    private void openConversationBuilder() {
        if (getHostActivity() == null) {
            return;
        }
        if (this.conversationModel == null) {
            return;
        }

        setSendEnabled(false);
        startActivityForResult(ConversationBuilderActivity.createConversationIntent(getHostActivity(), getConversationId(), this.patient), 7039);
    }

    private void setSendEnabled(boolean enabled) {
        if(sendButton == null) {
            return;
        }
        sendButton.setEnabled(enabled);
    }

    /**
     * Only runs on an authenticated connection; the result is handled by
     * handleRefreshConversation, annotated with the same command name.
     */
    public void reloadSingleConversation() {
        if (getEpicConnection() == null || !getEpicConnection().isConnectionAuthenticated()) {
            return;
        }

        Command<LoadSingleConversation.Request, LoadSingleConversation.Response> loadSingleConvo =
                (Command)new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.LoadSingleConversation", LoadSingleConversation.Request.class, LoadSingleConversation.Response.class);
        loadSingleConvo.getRequest().setConversationID(conversationModel.getConversation().getID());
        loadSingleConvo.beginExecuteWithEvents(this);
    }

    /**
     * Started from the host activity with request code 1, a code this fragment's onActivityResult
     * switch does not route.
     */
    private void openParticipantList() {
        Intent intent = ParticipantListActivity.newIntent(getHaikuActivity(), this.conversationModel.getConversation().getID(), this.conversationModel.getCurrentUserKey(), patient, false, null, this.conversationModel.getConversation().getUserIsRequired(), this.isPatientInConversation(), this.isProxyInConversation());
        getHostActivity().startActivityForResult(intent, 1 );
    }

    /**
     * If the access dialog already exists, for example after recreation, only its listener is
     * replaced, so the user never sees two copies.
     */
    private void showConversationAccessDialog(String conversationInaccessError) {
        if (getHaikuActivity() == null) {
            return;
        }

        SimpleAlertDialog dialog = findConversationAccessDialog();
        if (dialog == null) {
            dialog =  createConnectionErrorDialog(conversationInaccessError);
            dialog.show(getHaikuActivity().getFragmentManager(), CONVERSATION_ACCESS_DIALOG_TAG);
        } else {
            dialog.setListener(createDismissListener());
        }
    }

    private SimpleAlertDialog findConversationAccessDialog() {
        if (getHaikuActivity() == null) {
            return null;
        }
        return (SimpleAlertDialog)getHaikuActivity().getFragmentManager().findFragmentByTag(CONVERSATION_ACCESS_DIALOG_TAG);
    }

    private SimpleAlertDialog createConnectionErrorDialog(String error) {
        SimpleAlertDialog dialog = new SimpleAlertDialog();
        dialog.setArguments(SimpleAlertDialog.newArguments(getResources().getString(
                R.string.conversation_access_title),
                error,
                getResources().getString(R.string.conversation_access_button)));
        dialog.setListener(createDismissListener());
        return dialog;
    }

    /**
     * Accepting the access dialog sets result 1 on the host activity and finishes it, leaving the
     * unavailable conversation.
     */
    private SimpleAlertDialog.SimpleAlertListener createDismissListener() {

        return new SimpleAlertDialog.SimpleAlertListener() {
            @Override
            public void onAccepted(SimpleAlertDialog theSource) {
                getHostActivity().setResult(1);
                getHostActivity().finish();
            }
        };
    }

    /**
     * Maintains the header row of typing avatars: it is created and added to the adapter once, and
     * on every refresh all children except the last are removed before the avatars are rebuilt.
     * Example: 2 avatars plus the typing text gives 3 children, and removeViews(0, 2) keeps only
     * the text.
     */
    private void refreshParticipantAvatars() {
        if (getHaikuActivity() == null) {
            return;
        }



        // The host may already be destroyed when a typing callback arrives late, so nothing is
        // inflated then.
        if (getHaikuActivity().isDestroyed()) {
            return;
        }

        if (getMessageAdapter() == null) {
            return;
        }

        // With nobody typing the row stays in the adapter but is emptied and its text hidden.
        if (isAvatarListEmpty()) {
            if (this.participantAvatarsLayout == null) {
                return;
            }
            int childCount = this.participantAvatarsLayout.getChildCount() - 1;
            this.participantAvatarsLayout.removeViews(0, childCount);
            ((TextView) this.participantAvatarsLayout.findViewById(R.id.textTypingParticipant)).setVisibility(View.GONE);
        } else {
            if (this.participantAvatarsLayout == null) {
                this.participantAvatarsLayout = (LinearLayout) LayoutInflater.from(getHaikuActivity()).inflate(R.layout.item_participant_layout_container, null);

                if (getMessageAdapter() != null) {
                    getMessageAdapter().addHeaderView(participantAvatarsLayout);
                }
            }
            if (this.participantAvatarsLayout.getChildCount() > 1) {
                int childCount = this.participantAvatarsLayout.getChildCount() - 1;
                this.participantAvatarsLayout.removeViews(0, childCount);
            }
            updateParticipantAvatars(this.participantAvatarsLayout);
        }
    }

    private boolean isAvatarListEmpty() {
        return typingController == null || typingController.getTypingTimestamps() == null || typingController.getTypingTimestamps().isEmpty();
    }


    /**
     * The typing user's key is split into prefix and id so the provider photo cache can be asked
     * for a thumbnail; without one the avatar shows initials.
     */
    private View createParticipantAvatar( ChatUser typingUser ) {
        Bitmap thumbnail =
                this.loadThumbnail(SecureChatKeys.getPrefixIfValid(typingUser.getKey()),
                        SecureChatKeys.getIdPart(typingUser.getKey()), typingUser.getProviderPhotoInfo());
        return createAvatarView(typingUser.getInitials(), typingUser.getKey(), thumbnail);
    }

    /**
     * A thumbnail wins over initials; the dashed background circle is an AnimationDrawable that
     * starts running here. A null key and thumbnail are used for the "+N" overflow bubble.
     */
    private View createAvatarView(String initials, String key, Bitmap thumbnail) {

        View avatar = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_read_receipt_empties, null);
        AvatarView avatarView = (ReadReceiptInitialsView) avatar.findViewById(R.id.readReceiptInitialsView);
        if (thumbnail != null) {
            avatarView.setImage(thumbnail);
        } else {
            avatarView.setInitials(initials, key);
        }
        ImageView dashedCircle = (ImageView) avatar.findViewById(R.id.backgroundDrawnCircle);
        ((AnimationDrawable) dashedCircle.getBackground()).start();

        return avatar;
    }

    /**
     * Handles every LoadMessages result: it checks the access statuses, updates the model, keeps
     * the scroll position, marks messages read and refreshes all state that depends on the
     * response.
     */
    @CommandName(name = "Epic.Mobile.SecureChat.LoadMessages")
    private void onMessagesLoaded(Command<LoadMessages.Request, LoadMessages.Response> command) {

        // A result that arrives after the fragment was detached is dropped.
        if( !isAdded() ) {
            return;
        }

        // Change animations were turned off by refreshVisibleMessages and come back here.
        setItemAnimationsEnabled( true );

        if(command == this.loadMessagesCall) {
            LoadMessages.Response response = command.getResponse();
            if( response != null ) {
                // Status 4 and status 6 each flag the conversation unavailable and show the access
                // dialog with different text; the model is left unchanged and the loading footer
                // stays in place.
                if( response.getStatus() == 4 ) {
                    this.conversationUnavailable = true;
                    showConversationAccessDialog( getString( R.string.error_message_no_conversation ) );
                    return;
                } else if( response.getStatus() == 6 ) {
                    this.conversationUnavailable = true;
                    showConversationAccessDialog( getString( R.string.error_message_conversation_inaccessible ) );
                    return;
                }
            }

            getMessageAdapter().removeFooterView( loadingView );
            loadingIndicator.setVisibility( View.GONE );
            this.loadMessagesCall = null;

            // These defaults are only used on the error path, where no positions are read.
            int topPosition = 0;
            int topPositionOffset = -1;
            if( command.hasError() ) {
                showError( command.getError() );
            } else {

                if (response == null) {
                    return;
                }
                int lastPosition = 0;

                // Positions are read before applyLoadResponse inserts the new rows, then the last
                // position is shifted by the new message count so the same message stays in view.
                // Example: last completely visible position 5 and 3 new messages gives a scroll to
                // position 8.
                if( getLayoutManager() != null ) {
                    // get the position of the last completely visible item.
                    topPosition = getLayoutManager().findFirstVisibleItemPosition();
                    topPositionOffset = getLayoutManager().findFirstCompletelyVisibleItemPosition();
                    lastPosition = getLayoutManager().findLastCompletelyVisibleItemPosition();

                    // When no row is completely visible, such as one taller than the screen, the
                    // partly visible last row is used instead.
                    if (lastPosition < 0) {
                        lastPosition = getLayoutManager().findLastVisibleItemPosition();
                    }

                    // add the new message count
                    if (response.getTheNewMessages() != null) {
                        lastPosition += response.getTheNewMessages().size();
                    }
                }

                refreshEmployeeAvailability( command.getResponse().getParticipants() );

                // Inactive participants and groups are left out of the banner; bedside
                // conversations put it into patient-facing mode.
                if (this.availabilityBanner != null) {
                    boolean isPatientFacing = this.getConversation().getConvType() == ChatAudience.Bedside;
                    this.availabilityBanner.setRecipientsAndMode(filterActiveUsers(command.getResponse().getParticipants()), filterActiveUsers(command.getResponse().getGroups()), isPatientFacing);
                }

                // The model and patient data are updated before scrolling, so the shifted position
                // refers to the new contents.
                conversationModel.applyLoadResponse(command);
                applyPatientFromResponse(response);

                // Position is only restored after the first load and when new messages arrived; if
                // the user was at or next to the newest message, scrollToTopIfNear jumps to it
                // instead.
                if (getLayoutManager() != null
                    && initialLoadComplete
                    && lastPosition >= 0
                    && response.getTheNewMessages() != null
                    && response.getTheNewMessages().size() > 0
                    && !scrollToTopIfNear(topPosition, topPositionOffset)) {
                    getLayoutManager().scrollToPosition(lastPosition);
                }

                // Typing updates begin only after the first page has loaded; later binds happen in
                // onStart.
                if( !initialLoadComplete && !typingController.isBound() ) {
                    typingController.bind(); // start listening for typing updates once the initial page of data is loaded
                }

                if(initialLoadComplete && response.getTheNewMessages() != null && response.getTheNewMessages().size() > 0 && canAutoScroll()) {
                    showNewMessagesIndicator();
                }

                if( conversationModel.hasUnreadMessages() ) {
                    markMessageRead(conversationModel.getFirstMessageKey() );
                }

                // Messages delivered by the first load do not count as changes to the
                // conversation.
                if( !initialLoadComplete ) {
                    conversationModel.setHasNewMessages( false );
                }

                if( conversationModel.hasNewMessages() ) {
                    conversationChanged = true;
                }

                // Image flags come from the response but stay off for bedside conversations.
                imageMessagingEnabled = response.getIsImageMessagingEnabled() && getConversation().getConvType() != ChatAudience.Bedside;
                existingImagesEnabled = response.getIsSendExistingImagesEnabled() && getConversation().getConvType() != ChatAudience.Bedside;

                refreshSendEnabled();

                voipDefined = response.getIsVoipDefined();

                showContent();
                // The flag is set after the checks above, so this first pass still counts as the
                // initial load for them.
                initialLoadComplete = true;

                updateSectionVisibilities();

                // Media is not preloaded while break-the-glass is still required for the
                // conversation.
                if( !conversationModel.requiresBreakTheGlass( null ) ) {
                    mediaLoader.preloadMessages(getConversation().getID(), response.getMessages(), conversationModel);
                    mediaLoader.preloadMessages(getConversation().getID(), response.getTheNewMessages(), conversationModel);
                }

                // A participant-change message in the new batch reloads the conversation record,
                // so titles and display type follow.
                if( hasParticipantChange( response ) ) {
                    reloadSingleConversation();
                }

                // The purge text is refreshed on each load; updateNewMessageIndicator decides
                // later whether to show it.
                if( purgeMessageView != null ) {
                    purgeMessageView.setText( conversationModel.getConversation().getPurgeMessage() );
                }
            }
        }
    }

    /**
     * Treats the list as at the newest end when the first visible position is at most 1 and the
     * first complete position is within 1; Math.abs lets -1 (nothing completely visible) count.
     * Example: 1 and -1 scroll to 0 and return true; 4 and 5 return false.
     */
    private boolean scrollToTopIfNear(int firstVisibleItemPosition, int firstCompleteVisibleItemPosition) {
        if (getLayoutManager() == null) return false;
        if (firstVisibleItemPosition <= 1 && Math.abs(firstCompleteVisibleItemPosition) <= 1) {
            getLayoutManager().scrollToPositionWithOffset(0, 0);
            return true;
        }
        return false;
    }

    /**
     * Re-enables entry after dialogs, and disables it when the banner reports that messaging must
     * be blocked; without a banner (read-only) nothing changes.
     */
    private void refreshSendEnabled() {
        if (messageSendView == null || availabilityBanner == null) {
            return;
        }

        boolean noSend = availabilityBanner.getShouldBlockMessaging();
        messageSendView.setEnabled(!noSend);
    }

    /**
     * Keeps non-null users whose active marker is anything other than the string "0", null
     * included; a null collection gives null, not an empty list.
     */
    private ArrayList<ChatUser> filterActiveUsers(Collection<ChatUser> users) {
        if (users == null) {
            return null;
        }
        ArrayList<ChatUser> result = new ArrayList<>();
        for (ChatUser user : users) {
            if (user != null && !"0".equals(user.getIsActive())) {
                result.add(user);
            }
        }
        return result;
    }

    private ArrayList<ChatUser> filterActiveUsersFromMap(HashMap<String, ChatUser> users) {
        if (users == null) {
            return null;
        } else {
            return filterActiveUsers(users.values());
        }
    }

    /**
     * True only when a new (not older-page) message has a type that marks a participant change.
     */
    private boolean hasParticipantChange(LoadMessages.Response response) {
        final boolean emptyResponse = response == null;
        if (emptyResponse) {
            return false;
        }

        final boolean emptyMessages = response.getTheNewMessages() == null;
        if (emptyMessages) {
            return false;
        }

        for (Message m : response.getTheNewMessages()) {
            if (m.getType() != null && m.getType().isParticipantChangeMessage()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only SimpleItemAnimator offers this switch; other animators are left alone.
     */
    private void setItemAnimationsEnabled( boolean enabled ) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if( animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)animator).setSupportsChangeAnimations( enabled );
        }
    }

    /**
     * Copies the conversation and its id when the callback is built, so the inactive handlers can
     * still act after the fragment has gone.
     */
    private abstract static class ConversationCallbackBase<RequestType, ResponseType>
            extends CommandResultHandler<RequestType, ResponseType> {

        private String conversationId;

        private Conversation conversation;

        ConversationCallbackBase(ConversationFragment fragment) {
            super(fragment);

            if (fragment == null) {
                return;
            }

            this.conversation = fragment.getConversation();
            if (conversation == null) {
                return;
            }
            this.conversationId = conversation.getID();
        }

        ConversationFragment getFragment() {
            return (ConversationFragment) getHost();
        }

        protected Conversation getConversation() {
            return this.conversation;
        }

        protected String getConversationId() {
            return this.conversationId;
        }
    }

    /**
     * While the fragment is active a successful read clears the conversation's unread count and
     * last important-message data before refreshing badges. When inactive it refreshes badges and
     * broadcasts readMessageAction with the conversation id for the conversation list.
     */
    private static class MarkReadCallback extends ConversationCallbackBase<MessageRead.Request, MessageRead.Response> {
        MarkReadCallback(ConversationFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onResultWhileActive(Command<? extends MessageRead.Request, ? extends MessageRead.Response> command) {
            if (command.hasError()) {
                getFragment().showError(command.getError());
            } else {
                Conversation conversation = getConversation();
                if (conversation != null) {
                    conversation.setUnreadCount(0);
                    conversation.setLastUnreadImportantMessagePriority(null);
                    conversation.setLastUnreadImportantMessageInstant(null);
                }

                BadgeManager.refreshBadges(getContext());
            }
        }

        @Override
        protected void onResultWhileInactive(Command<? extends MessageRead.Request, ? extends MessageRead.Response> command) {
            if (getContext() == null) {
                return;
            }
            BadgeManager.refreshBadges(getContext());

            Intent intent = new Intent( ConversationListFragment.readMessageAction );
            intent.putExtra( "ConversationId", getConversationId() );
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Drafts live in the shared ConversationCache under the conversation id, so they survive this
     * fragment.
     */
    private String getDraftMessage() {
        if(getConversation() != null) {
            return getEpicSettings().sharedObject(ConversationCache.class).getDraftMessage(getConversation().getID());
        }
        return null;
    }

    /**
     * Called from onPause; needs the message entry view, and without settings nothing is saved.
     */
    void saveDraftMessage() {
        if(getEpicSettings() == null) {
            return;
        }
        getEpicSettings().sharedObject(ConversationCache.class).putDraftMessage(getConversation().getID(), messageSendView.getMessageText());
    }

    Conversation getConversation() {
        return conversationModel == null ? null : conversationModel.getConversation();
    }

    public boolean isConversationChanged() { return conversationChanged; }


    public Boolean getSupportsOffline() {
        return Boolean.FALSE;
    }

    public String getConversationId() {
        if (this.getConversation() == null) {
            return null;
        }
        return this.getConversation().getID();
    }

    @Override
    public ConversationMessages getConversationMessages() {
        return conversationModel;
    }

    /**
     * A refreshed conversation replaces the model's record, then titles are re-read and sections
     * re-evaluated because the display type may have changed.
     */
    @CommandName(name = "Epic.Mobile.SecureChat.LoadSingleConversation")
    private void handleRefreshConversation(Command<LoadSingleConversation.Request, LoadSingleConversation.Response> command) {
        final boolean emptyResponse = command.getResponse() == null;
        if (emptyResponse) {
            return;
        }

        if (command.getResponse().getConversation() != null) {
            conversationModel.setConversation(command.getResponse().getConversation());
            invalidateTitles();
            updateSectionVisibilities();
        }
    }

    /**
     * A media-loaded broadcast is acted on only when its action matches, its extraId equals this
     * conversation's id and a pending holder for its key exists; only ImageAware holders reload
     * their image.
     */
    private void handleMediaLoadedBroadcast(Intent intent) {
        final boolean emptyAdapter = getMessageAdapter() == null;
        if (emptyAdapter) {
            return;
        }

        if (!intent.getAction().equals(MediaLoaderService.mediaLoadedAction)) {
            return;
        }

        final boolean emptyId = getConversationId() == null;
        if (emptyId) {
            return;
        }

        final boolean conversationIdMatches = getConversationId().equals(intent.getStringExtra(MediaLoaderService.extraId));
        if (!conversationIdMatches) {
            return;
        }

        EventItemHolder pendingLoad = getPendingImageLoad(intent.getStringExtra(MediaLoaderService.extraKey));
        if (pendingLoad instanceof ImageAware) {
            ImageAware aware = (ImageAware)pendingLoad;
            aware.loadImage();
        }
    }

    /**
     * The provider type from the "ini" extra and the id are joined back into a chat key so the
     * model can refresh that user's rows.
     */
    private void handlePhotoLoadedBroadcast(Intent intent) {
        if (intent == null || this.conversationModel == null) {
            return;
        }

        if (!intent.getAction().equals(ProviderPhotoLoaderService.loadedAction)) {
            return;
        }

        String provider = intent.getStringExtra("ini");
        String id = intent.getStringExtra(ProviderPhotoLoaderService.extraIdKey);

        conversationModel.refreshUser(SecureChatKeys.buildKey(id, provider));
    }

    /**
     * The configuration command runs once per settings object; when it was already loaded the
     * cached flags were applied in setupMessageSendView.
     */
    private void loadChatConfiguration() {
        if (ChatFeaturesAndCapabilityCache.dataHasBeenLoaded(getEpicSettings())) {
            return;
        }
        Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> loadCommand =
                ChatFeaturesAndCapabilityCache.getLoadCommand(getEpicConnection());
        if (loadCommand != null) {
            loadCommand.beginExecuteWithEvents(this);
        }
    }

    /**
     * Stores the result in the shared cache, then pushes the template and high-priority flags into
     * the entry view when it exists.
     */
    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatConfiguration")
    private void onChatConfigurationLoaded(Command<LoadChatConfiguration.Request, LoadChatConfiguration.Response> command) {
        ChatFeaturesAndCapabilityCache.setData(getEpicSettings(), command);
        ChatFeaturesAndCapabilityCache chatData = ChatFeaturesAndCapabilityCache.getCache(getEpicSettings());
        if (chatData != null && messageSendView != null) {
            messageSendView.setHasMessageTemplates(chatData.getHasMessageTemplates());
            messageSendView.setCanSendHighPriorityMessages(chatData.anyHighPriorityIsEnabled());
        }
    }

    @Override
    public boolean requiresBreakTheGlass(String encounterId) {
        return this.conversationModel != null && this.conversationModel.requiresBreakTheGlass(encounterId);
    }

    /**
     * lazyLoad true asks for an older page; buildLoadRequest gets the inverse of it and whether
     * this is still the first load. Without an authenticated connection nothing happens. Replacing
     * loadMessagesCall makes any earlier load's result be ignored, and only lazy loads show the
     * footer spinner.
     */
    private void loadMessages( boolean lazyLoad ) {
        if( getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated() ) {
            Command<LoadMessages.Request, LoadMessages.Response> loadMessagesCommand = conversationModel.buildLoadRequest( getEpicConnection(), !lazyLoad, !initialLoadComplete );
            loadMessagesCommand.beginExecuteWithEvents(this);

            this.loadMessagesCall = loadMessagesCommand;
            if( lazyLoad ) {
                getMessageAdapter().addFooterView( loadingView );
                loadingIndicator.setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Taps are ignored before the first load and for pending messages; a null message opens the
     * participant list.
     */
    public void onMessageSelected( Message message ) {
        if( !initialLoadComplete ) {
            return;
        }

        if (message != null && message.isPendingMessage()) {
            return;
        }

        if(message != null) {
            if(message.getType() == MessageType.ImageMessage) {
                openImageMessage(message);
            } else {
                openMessageDetails(message);
            }
        } else {
            openParticipantList();
        }
    }

    private void openMessageDetails(Message message) {
        Intent intent = MessageDetailsActivity.createIntent(getHaikuActivity(),
                conversationModel.getConversation(), message, conversationModel.getCurrentUserKey(), voipDefined,
                patient);
        getHostActivity().startActivityForResult(intent, 1);
    }

    /**
     * Break-the-glass is needed only when a patient is loaded and the message's encounter requires
     * it; the encounter is kept so onAccepted can clear it.
     */
    private void openImageMessage(Message message) {
        boolean needsBreakTheGlass = patient != null && requiresBreakTheGlass(message.getPatientMediaEncounter());
        if(!needsBreakTheGlass) {
            Intent intent = ImageMessageDetailsActivity.createImageIntent(getHaikuActivity(), conversationModel.getConversation(), message, conversationModel.getCurrentUserKey(), voipDefined, patient);
            getHostActivity().startActivity(intent);
        } else {
            BtgPatientFragment.openPatient(this, patient, message.getPatientMediaEncounter(),
                    getOriginalOpenPatientSource(), BTGAction.ViewMessage);
            if (!StringUtilsKt.isEmptyString(message.getPatientMediaEncounter())) {
                btgEncounterId = message.getPatientMediaEncounter();
            }
        }
    }

    /**
     * Read receipts are skipped when the fragment is not active, in read-only mode, for an empty
     * key or without an authenticated connection; MarkReadCallback handles the result even after
     * the fragment is gone.
     */
    private void markMessageRead( String messageKey ) {
        if (!CommandResultHandler.isFragmentActive(this)) {
            return;
        }

        if ( this.readOnly ) {
            return;
        }
        if( messageKey != null && !messageKey.isEmpty() && getEpicConnection() != null && getEpicConnection().isConnectionAuthenticated() ) {
            MessageRead.Request request = new MessageRead.Request();
            request.setConversationID( getConversation().getID() );
            request.setMessageKey( messageKey );

            Command<MessageRead.Request, MessageRead.Response> markRead = new Command<>( getEpicConnection(), "Epic.Mobile.SecureChat.MessageRead", request, MessageRead.Response.class );
            markRead.beginExecuteWithDelegate(null, new MarkReadCallback(this));
        }
    }

    /**
     * @param response containing patient information
     */
    private void applyPatientFromResponse(LoadMessages.Response response) {
        if (response == null) {
            return;
        }

        LoadMessages.ChatPatient cp = response.getPatient();
        if (cp == null) {
            return;
        }
        // The chat patient is kept even before the full Patient loads; tooltips are copied only
        // when a Patient is already present.
        chatPatient = cp;
        if (patient != null) {
            patient.setTooltipTitle(chatPatient.getTooltipTitle());
            patient.setTooltipDetails(chatPatient.getToolTip());
        }
        // Once a patient has loaded, each response re-creates the header fragment so it reflects
        // the patient and proxy flags just received.
        if (patientLoaded) {
            showChildPatientFragment();
        }
    }

    /**
     * The patient is fetched together with the current department id; the typed delegate hands the
     * result to whichever fragment instance is current.
     */
    private void loadPatient(String patientId) {
        if (patientId == null || patientId.equals("")) {
            return;
        }
        GetListPatients.Request getPatientsRequest = new GetListPatients.Request();
        getPatientsRequest.addPatientID(patientId);
        getPatientsRequest.setDeptID(getEpicSettings().getDepartment().getID());

        FacadeCommand<GetListPatients.Request, GetListPatients.Response> getPatientsCmd =
                new FacadeCommand<>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients", getPatientsRequest,
                        GetListPatients.Response.class);
        getPatientsCmd.beginExecute(ConversationFragment.this,
                new TypedCommandDelegate<GetListPatients.Request, GetListPatients.Response, ConversationFragment>() {
                    @Override
                    public void didFinish(ConversationFragment fragment, Command<GetListPatients.Request, GetListPatients.Response> command) {
                        fragment.handlePatientLoaded(command);
                    }
                });
    }

    /**
     * Errors and empty results leave the previous patient in place; the first returned patient
     * replaces it and keeps the old tooltip text that came from the chat response.
     */
    private void handlePatientLoaded(final Command<GetListPatients.Request, GetListPatients.Response> command) {

        if (command.hasError()) {
            return;
        }

        Patient[] loadedPatients = command.getResponse().getPatients();
        if (loadedPatients == null) {
            return;
        }

        if (loadedPatients.length < 1) {
            return;
        }

        Patient oldPatient = patient;
        patient = loadedPatients[0];
        if (oldPatient != null) {
            patient.setTooltipTitle(oldPatient.getTooltipTitle());
            patient.setTooltipDetails(oldPatient.getTooltipDetails());
        }
        patientLoaded = true;
        showChildPatientFragment();
        setPatientHeaderVisible(true);
    }


    /**
     * replace swaps in a new header fragment instead of stacking another one on each call.
     */
    private void showChildPatientFragment() {
        ChatPatientHeaderFragment chatPatientFragment = ChatPatientHeaderFragment.newInstance(false, isPatientInConversation(), isProxyInConversation());
        if (getView() != null) {
            View textHolder = getView().findViewById(R.id.chatPatientContainer);
            textHolder.setVisibility(View.VISIBLE);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.chatPatientContainer, chatPatientFragment);
        transaction.commit();
    }

    private void setPatientHeaderVisible(boolean visible) {
        if (getView() != null) {
            View patientHeaderContainer = getView().findViewById(R.id.patientHeaderContainer);
            int visibility = visible ? View.VISIBLE : View.GONE;
            if (patientHeaderContainer != null) {
                patientHeaderContainer.setVisibility(visibility);
            }
        }
    }

    private boolean isPatientInConversation() {
        return this.chatPatient != null && this.chatPatient.getPatientInConversation();
    }


    /**
     * An empty patient id is sent when no patient is loaded.
     */
    private void loadMessageTemplates() {
        LoadMessageTemplates.loadForPatient(patient == null ? "" : patient.getID(), this);
    }
    /**
     * A failed load re-enables entry and shows the error; success caches the list and opens the
     * dialog.
     */
    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadMessageTemplates")
    private void onMessageTemplatesLoaded(Command<LoadMessageTemplates.Request, LoadMessageTemplates.Response> command) {
        if (command.hasError()) {
            refreshSendEnabled();
            showError(command.getError());
            return;
        }
        messageTemplates = command.getResponse().getMessageTemplates();
        MessageTemplateDialog.showTemplateDialog(this, messageTemplates);
    }

    /**
     * Entry is re-enabled first, even on error; evaluation merges the template into the current
     * text and priority.
     */
    @CommandName(name = "Epic.Clinical.UnifiedCommunications.SecureChat.EvaluateMessageTemplate")
    private void onMessageTemplateEvaluated(Command<EvaluateMessageTemplate.Request, EvaluateMessageTemplate.Response> command) {

        refreshSendEnabled();

        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        EvaluateMessageTemplate.EvaluatedTemplate evaluatedTemplate = EvaluateMessageTemplate.evaluateTemplate(command, messageSendView.getMessageText(), messagePriority, getContext());
        if (evaluatedTemplate != null) {
            messageSendView.setMessageText(evaluatedTemplate.getText());
            setMessagePriority(evaluatedTemplate.getPriority());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat_menu, menu);
    }

    /**
     * The participants item is consumed even before the first load, when it does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_participants) {
            if (initialLoadComplete) {
                openParticipantList();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copying passes the conversation's patient id to the clipboard helper; a null message or
     * missing conversation gives false.
     */
    @Override
    public boolean copyMessage(Message m) {
        boolean copyComplete = false;
        if (m != null && this.conversationModel != null && this.conversationModel.getConversation() != null) {
            copyComplete = ClipboardUtils.copyChatMessage(m.getText(), this, this.conversationModel.getConversation().getPatientID());
        }

        return copyComplete;
    }

    /**
     * While paused, notifications for this conversation are no longer filtered, the draft is saved
     * and the send button is enabled again.
     */
    @Override
    public void onPause() {
        super.onPause();

        NotificationDispatcher.getInstance().removeFilter(this);
        saveDraftMessage();
        setSendEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 is the request code openMediaCapture passes to requestCameraPermission; a grant
        // continues straight into capture.
        if (MessageSendView.handlePermissionResult(100, this, requestCode, permissions, grantResults)) {
            openMediaCapture();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each resume reloads messages and, after a recreation that restored typing state, redraws the
     * avatar row; dialogs that survived recreation get listeners from this instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerContainer.setVisibility(View.GONE);

        NotificationDispatcher.getInstance().addFilter(this);
        if (conversationModel != null) {
            loadMessages(false);
            if (typingUsers != null) {
                refreshParticipantAvatars();
            }
        }

        setSendEnabled(true);
        attachConfirmListener();
        attachActionChoiceListener();
    }

    /**
     * A failed-message dialog kept by the fragment manager still holds an old listener, so it is
     * pointed back at this fragment.
     */
    private void attachConfirmListener() {
        ConfirmDialogFragment failedDialog = findFailedMessageDialog();
        if (failedDialog != null) {
            failedDialog.setListener(createFailedMessageActionListener());
        }
    }

    private void attachActionChoiceListener() {
        if (getHaikuActivity() == null) {
            return;
        }

        ActionChoiceDialog actionDialog = (ActionChoiceDialog) getHaikuActivity().getFragmentManager().findFragmentByTag(MEDIA_SOURCE_DIALOG_TAG);

        if (actionDialog != null) {
            actionDialog.setListener(createMediaSourceListener());
        }
    }

    /**
     * Outside a configuration change typing state is cleared first, so stale typing avatars are
     * not restored later; on rotation it is saved as is.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if( !getHostActivity().isChangingConfigurations() ) {
            this.typingController.setTypingTimestamps(new HashMap<String, Long>());

            if (this.typingUsers != null) {
                this.typingUsers.clear();
            }

            refreshParticipantAvatars();
        }
        outState.putSerializable("typingUsers", (HashMap)this.typingController.getTypingTimestamps());
        outState.putSerializable("patient", patient);
        outState.putSerializable("chatPatient", chatPatient);
        outState.putBoolean("hasConversationChanged", conversationChanged);
        outState.putBoolean("isNewMessageIndicatorVisible", newMessageIndicatorVisible);
        outState.putBoolean("isImageMessagingEnabledFlag", imageMessagingEnabled);
        outState.putBoolean("existingImagesEnabled", existingImagesEnabled);
        outState.putBoolean("isVoipDefinined", this.voipDefined);
        outState.putBoolean("isOpeningMediaViewer", openingMediaViewer);
        outState.putBoolean("patientLoaded", patientLoaded);
        outState.putString("BTGEncounter", btgEncounterId);
        outState.putSerializable("MsgPriority", messagePriority);
    }

    /**
     * Unbinds the media loader and refreshes typing subscriptions before the base teardown.
     */
    @Override
    public void onDestroy() {
        this.mediaLoader.unbind();
        if (this.typingController != null) {
            this.typingController.refreshSubscriptions();
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // On the first start typing binding waits for onMessagesLoaded; after that each start
        // binds at once.
        if( initialLoadComplete ) {
            typingController.bind();
        }
        availabilityController.bind();

        photoLoader.bindLoaderService();

        // Presence is requested only when participants are already known, for example from an
        // earlier load kept in the cached model.
        if (!conversationModel.getAllParticipants().isEmpty()) {
            conversationModel.requestSenderPresence(availabilityController);
        }

        // Failed messages from the shared store become header rows again; getFailedMessageView
        // reuses existing views so one item does not get a second view instance.
        List<ChatMessageItem> failedMessages = this.failedMessages.getFailedMessagesForConversation(getConversation().getID());
        if (failedMessages != null) {
            for (ChatMessageItem item : failedMessages) {
                MessageItemView failedMessageView = getFailedMessageView(item);
                if (getMessageAdapter() != null) {
                    getMessageAdapter().addHeaderView(failedMessageView);
                }
                this.failedMessageViews.put(item, failedMessageView);
            }
        }

        // The clinical-event receiver and both broadcast receivers are registered here and
        // unregistered in onStop, which must stay in step.
        this.clinicalEventRegistrar = new IntentReceiver(new IntentReceiverBase.Callback() {
            @Override
            public void onIntentReceived(Intent theIntent) {
                refreshVisibleMessages();
            }
        });
        this.clinicalEventRegistrar.register(getHostActivity());

        registerMediaLoadReceiver();
        registerPhotoLoadReceiver();
    }

    @Override
    public void onStop() {
        // Recording this conversation as the last one lets the next fragment's media loader cancel
        // this conversation's queued media.
        if (getEpicSettings() != null) {
            getEpicSettings().sharedObject(SecureChatThumbnailCache.class).removeAllFailures();
            getEpicSettings().sharedObject(SecureChatThumbnailCache.class).setLastConversationId(getConversationId());
        }
        photoLoader.unbindLoaderService();

        // Typing subscriptions are refreshed, availability disposed and all three receivers
        // unregistered before the base onStop.
        typingController.refreshSubscriptions();
        availabilityController.dispose();
        this.clinicalEventRegistrar.unregister(getHostActivity());
        getContext().unregisterReceiver(mediaLoadReceiver);
        getHostActivity().unregisterReceiver(photoLoadReceiver);
        super.onStop();
    }

    private void registerPhotoLoadReceiver() {
        photoLoadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handlePhotoLoadedBroadcast(intent);
            }
        };

        getContext().registerReceiver(photoLoadReceiver, ProviderPhotoLoaderService.createLoadedFilter());
    }

    private void registerMediaLoadReceiver() {
        mediaLoadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleMediaLoadedBroadcast(intent);
            }
        };

        getContext().registerReceiver(mediaLoadReceiver, MediaLoaderService.getMediaLoadedFilter());
    }

    /**
     * Typing changes redraw the avatar row unless the conversation was found unavailable.
     */
    @Override
    public void onTypingStarted(String chatUserId, Date timestamp) {
        if (!conversationUnavailable) {
            refreshParticipantAvatars();
        }
    }

    @Override
    public void onTypingStopped(String chatUserId, Date timestamp) {
        if (!conversationUnavailable) {
            refreshParticipantAvatars();
        }
    }

    /**
     * Rebinds every visible row with change animations off so the rows update without the
     * cross-fade; onMessagesLoaded and handleSendMediaResponse turn animations back on.
     */
    private void refreshVisibleMessages() {
        if(recyclerView == null) {
            return;
        }

        if(getMessageAdapter() == null ) {
            return;
        }

        if( getLayoutManager() == null ) {
            return;
        }

        setItemAnimationsEnabled( false );
        for(int i = getLayoutManager().findFirstVisibleItemPosition(); i <= getLayoutManager().findLastVisibleItemPosition(); i++) {
            getMessageAdapter().notifyItemChanged( i );
        }
    }

    /**
     * Avatars are inserted at index 0, so the last one added ends up first: primary, secondary,
     * then a third avatar or a "+N" bubble, then the typing text. Key order comes from the
     * timestamp map. Example: 5 typing users gives primary, secondary and "+3"; one user gives the
     * single-name typing text.
     */
    private void updateParticipantAvatars(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }

        if (this.conversationModel == null || this.conversationModel.getParticipantsCopy() == null || this.conversationModel.getParticipantsCopy().isEmpty()) {
            return;
        }
        final int numUsers = this.typingController.getTypingTimestamps().size();
        String[] keys = this.typingController.getTypingTimestamps().keySet().toArray(new String[numUsers]);

        if (numUsers > 0) {
            ChatUser primaryTypingUser = this.conversationModel.getParticipant(keys[0]);
            // If the first typing key is not a known participant, no avatars or text are drawn.
            if (primaryTypingUser == null) {
                return;
            }
            TextView participants = (TextView) rootView.findViewById(R.id.textTypingParticipant);
            participants.setVisibility(View.VISIBLE);

            this.participantAvatarsLayout.postInvalidate();

            if (numUsers > 1) {
                participants.setText(getResources().getString(R.string.conversation_group_typing_indicator));
                ChatUser secondaryTypingUser = this.conversationModel.getParticipant(keys[1]);

                if (numUsers == 3) {
                    ChatUser thirdTypingUser = this.conversationModel.getParticipant(keys[2]);
                    if (thirdTypingUser != null) {
                        View thirdAvatar = createParticipantAvatar(thirdTypingUser);
                        rootView.addView(thirdAvatar, 0);
                    }
                } else if (numUsers > 3) {
                    View avatar = createAvatarView("+" + (numUsers - 2), null, null);
                    rootView.addView(avatar, 0);
                }
                if (secondaryTypingUser != null) {
                    View secondaryAvatar = createParticipantAvatar(secondaryTypingUser);
                    rootView.addView(secondaryAvatar, 0);
                }
            } else {
                participants.setText(getResources().getString(R.string.conversation_typing_indicator, primaryTypingUser.getName()));
            }
            View primaryAvatar = createParticipantAvatar(primaryTypingUser);
            rootView.addView(primaryAvatar, 0);
        }
    }

    /**
     * Evaluation runs with the patient id or an empty one; onMessageTemplateEvaluated applies the
     * result.
     */
    @Override
    public void onTemplateSelected(MessageTemplateDialog dialog, ChatMessageTemplate selectedTemplate) {
        Patient currentPatient = getPatient();
        EvaluateMessageTemplate.requestEvaluation(currentPatient == null ? "" : currentPatient.getID(),
                selectedTemplate, this);
    }

    @Override
    public void onTemplateDialogDismissed(MessageTemplateDialog dialog) {
        refreshSendEnabled();
    }

    @Override
    public void onHighPriorityDismissed(HighPriorityMessageDialog dialog) {
        refreshSendEnabled();
    }

    /**
     * Registered from onResume to onPause; the helper decides how notifications are suppressed for
     * this conversation.
     */
    @Override
    public NotificationDispatcher.SuppressLevel filter(PushNotification theNotification,
                                                                           NotificationDispatcher.NotificationFilter.FilterOptions theOptions) {
        return PushSuppressionHelper.getSuppressionType( getConversation().getID(),
                                                         theNotification );
    }

    /**
     * Only events for this conversation count: a message missing from the model triggers a reload,
     * and a read receipt is sent either way.
     */
    @Override
    public void onNewMessage( String messageKey, String conversationId, Date timestamp ) {
        if( this.conversationModel.getConversation().getID().equals( conversationId ) ) {
            if( !conversationModel.containsMessage(messageKey) ) {
                loadMessages(false);
            }
            markMessageRead(messageKey);
        }
    }

    @Override
    public void onParticipantAdded( String messageKey, String conversationId, Date timestamp ) {
        onNewMessage( messageKey, conversationId, timestamp );
    }

    @Override
    public void onParticipantLeft( String messageKey, String conversationId, Date timestamp ) {
        onNewMessage( messageKey, conversationId, timestamp );
    }

    /**
     * Every read receipt reloads the messages; there is no conversation check here.
     */
    @Override
    public void onReadReceipt( String messageKey, String userId, Date timestamp ) {
        loadMessages( false );
    }

    @Override
    public void onPrioritySelected(HighPriorityMessageDialog dialog, MessagePriority priority) {
        refreshSendEnabled();
        setMessagePriority(priority);
        messageSendView.requestMessageFocus();
    }

    /**
     * A command error closes out any break-the-glass state.
     */
    @Override
    public void onError(CommandError error) {
        resetPendingState();
    }

    /**
     * On RESULT_OK the list jumps to the newest message; the model's observer is told to refresh
     * for any result.
     */
    private void handleMessageResult( int resultCode, Intent data ) {
        if( resultCode == Activity.RESULT_OK ) {
            if( getLayoutManager() != null) {
                getLayoutManager().scrollToPositionWithOffset(0, 0);
            }
        }

        this.conversationModel.getObserver().notifyDataChanged();
    }

    /**
     * Break-the-glass is cleared for each encounter listed in the result; on RESULT_OK the chosen
     * ImageID is sent as a document message.
     */
    private void handleBtgResult( int resultCode, Intent data ) {

        if( data.hasExtra( "btgDoneForEncounters" )) {
            HashSet<String> encounters = (HashSet<String>) data.getSerializableExtra("btgDoneForEncounters");
            for (String encounter : encounters) {
                this.conversationModel.clearBreakTheGlass(encounter);
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            sendDocumentMessage(data.getStringExtra("ImageID"));
        }
    }

    private void handleConversationBuilderResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            reloadSingleConversation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 42 comes from openMediaViewer, 7038 from media capture and the failed existing-image
        // screen, 7039 from the conversation builder; other codes only reach the base class.
        switch( requestCode ) {
            case 42: handleBtgResult(resultCode, data);
                     break;
            case 7038: handleMessageResult(resultCode, data);
                       break;
            case 7039: handleConversationBuilderResult(resultCode, data);
                       break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMessageClicked( Message theSelectedMessage ) {
        onMessageSelected( theSelectedMessage );
    }

    /**
     * @return true if VoIP is defined for this conversation
     */
    @Override
    public boolean isVoipDefined() {
        return voipDefined;
    }

    /**
     * A missing provider type or id gives no thumbnail, and the caller falls back to initials.
     */
    @Override
    public Bitmap loadThumbnail(String providerType, String id, ProviderPhotoInfo photoInfo) {
        if (providerType == null) {
            return null;
        }

        if (id == null) {
            return null;
        }

        return photoLoader.getThumbnail(providerType, id, getEpicSettings(), photoInfo);
    }

    @Override
    public boolean hasPhoneCapability() {
        return pushNotifier.hasVoipPhoneCapability();
    }

    @Override
    public void requestPhoneLink(String phone) {
        pushNotifier.requestPhoneLink(phone);
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return OpenPatientSource.SecureChat;
    }

    /**
     * Sending passes through a confidential check and then an urgent check; each may show a dialog
     * and stop here, and onAccepted resumes the chain.
     */
    private void sendEnteredMessage(String message, MessagePriority priority) {
        sendMessageAfterConfidentialCheck(message, priority);
    }

    /**
     * Shows the failed message dialog if it is not currently shown
     *
     * @param failedChatMessage the failed message
     */
    private void showFailedMessageDialog(ChatMessageItem failedChatMessage) {

        // At most one failed-message dialog is shown; the keyboard is hidden first.
        if (getHaikuActivity() == null) {
            return;
        }

        if (findFailedMessageDialog() == null) {
            DialogFragment failedMessageDialog = createFailedMessageDialog(failedChatMessage);
            KeyboardUtils.hideKeyboard(getHostActivity(), getView());
            failedMessageDialog.show(getHaikuActivity().getFragmentManager(), FAILED_MESSAGE_DIALOG_TAG);
        }
    }

    private ConfirmDialogFragment findFailedMessageDialog() {
        if (getHaikuActivity() == null) {
            return null;
        }
        return (ConfirmDialogFragment) getHaikuActivity()
                .getFragmentManager().findFragmentByTag(FAILED_MESSAGE_DIALOG_TAG);
    }

    /**
     * builds and returns a confirm dialog for displaying options for a failed message
     *
     * @param failedChatMessage the failed message
     * @return the dialog fragment
     */
    private ConfirmDialogFragment createFailedMessageDialog(ChatMessageItem failedChatMessage) {
        // The failed item is stored in the dialog arguments so the listener can read it back even
        // after the fragment is recreated.
        ConfirmDialogFragment confirmFailedMessageDialog = new ConfirmDialogFragment();
        Bundle arguments = ConfirmDialogFragment.createArguments("",
                getResources().getString(R.string.failed_message),
                getResources().getString(R.string.try_again),
                getResources().getString(R.string.dismiss));
        arguments.putSerializable("Failed message", failedChatMessage);
        confirmFailedMessageDialog.setArguments(arguments);
        confirmFailedMessageDialog.setListener(createFailedMessageActionListener());
        return confirmFailedMessageDialog;
    }

    /**
     * Removing a failure clears the view's text, takes it out of the adapter, forgets it in the
     * map and deletes it from the shared store.
     */
    private void removeFailedMessageView(ChatMessageItem failedMessage) {
        if(getMessageAdapter() == null) {
            return;
        }

        if (failedMessage == null) {
            return;
        }

        MessageItemView messageView = failedMessageViews.get(failedMessage);
        if(messageView == null) {
            return;
        }

        messageView.setText("");
        getMessageAdapter().removeHeaderView(messageView);
        this.failedMessageViews.remove(failedMessage);
        this.failedMessages.removeFailedMessage(this.getConversation().getID(), failedMessage);
    }

    /**
     * Without an adapter nothing is stored or shown; otherwise the failure is saved to the shared
     * store so onStart can rebuild it later.
     */
    private void addFailedMessageView(ChatMessageItem failedMessage) {
        if(getMessageAdapter() == null) {
            return;
        }

        this.failedMessages.addFailedMessage(this.getConversation().getID(), failedMessage);
        MessageItemView messageView = getFailedMessageView(failedMessage);
        getMessageAdapter().addHeaderView(messageView);
        this.failedMessageViews.put(failedMessage, messageView);
    }

    /**
     * Creates a failure row only when the item has none yet; tapping it opens the retry-or-dismiss
     * dialog.
     */
    private MessageItemView getFailedMessageView(ChatMessageItem failedMessage) {
        if(failedMessageViews != null && failedMessageViews.containsKey(failedMessage)) {
            return failedMessageViews.get(failedMessage);
        } else {
            MessageItemView failedMessageView = new MessageItemView(failedMessage, getContext());
            DrawableColorUtils.setViewBackgroundColor(failedMessageView, ColorCompat.getThemeColor(getContext(), R.attr.failed_message));
            failedMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFailedMessageDialog(failedMessage);
                }
            });
            return failedMessageView;
        }
    }

    /**
     * Dismiss removes the failure; accept resends it.
     */
    private ConfirmDialogFragment.ConfirmDialogListener createFailedMessageActionListener() {
        return new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialogFragment cdf) {
                ChatMessageItem failedMessage = (ChatMessageItem) cdf.getArguments().getSerializable("Failed message");
                removeFailedMessageView(failedMessage);
            }

            @Override
            public void onAccept(ConfirmDialogFragment cdf) {
                ChatMessageItem failedMessage = (ChatMessageItem) cdf.getArguments().getSerializable("Failed message");
                resendFailedMessage(failedMessage);
            }
        };
    }

    /**
     * The resend carries the original failure and its attachment, which createFailedMessage filled
     * with the message priority; the row disappears before the result arrives.
     */
    private void resendFailedMessage(ChatMessageItem failedMessage) {
        sendChatMessage(failedMessage.getText(), false, null, failedMessage, failedMessage.getAttachment());
        removeFailedMessageView(failedMessage);
    }

    @Override
    public void onCancelled(AcceptCancelDialog dialog) {
    }

    /**
     * Text and priority are read only from MessageEntryFragment dialogs; accepting the
     * confidential warning moves on to the urgent check, and accepting the urgent warning sends.
     */
    @Override
    public void onAccepted(AcceptCancelDialog dialog) {
        String message = null;
        MessagePriority priority = null;
        if (dialog instanceof MessageEntryFragment) {
            MessageEntryFragment fragment = (MessageEntryFragment)dialog;
            message = fragment.getMessage();
            priority = fragment.getPriority();
        }

        if(dialog instanceof ConfidentialMessageDialog) {
            sendMessageAfterUrgentCheck(message, priority);
        } else if (dialog instanceof UrgentMessageDialog) {
            sendChatMessage(message, false, "", null, priority);
        }
    }

    /**
     * Without camera permission this asks for it with code 100 and stops;
     * onRequestPermissionsResult calls it again after a grant.
     */
    private void openMediaCapture() {
        if (!hasCameraPermission()) {
            MessageSendView.requestCameraPermission(this, 100);
        } else {

            messageSendView.setEnabled(false);

            final String titleText = getTitle().getValue().toString();
            final String subtitleText = getSubtitle().getValue().toString();
            final String conversationDate = getResources().getString(R.string.conversation_date);


            // Capture runs under request code 7038, so its result reaches handleMessageResult.
            Intent intent = SendMessageChatMediaCaptureActivity.createIntent(getContext(), titleText, subtitleText, conversationDate, getConversation().getID());
            startActivityForResult(intent, 7038);
        }
    }

    /**
     * Option one opens the camera, option two the media viewer, and dismissing re-enables entry.
     */
    private ActionChoiceDialog.ActionChoiceListener createMediaSourceListener() {
        return new ActionChoiceDialog.ActionChoiceListener() {
            @Override
            public void onFirstOption() {
                ConversationFragment.this.openMediaCapture();
            }

            @Override
            public void onDismissed() {
                refreshSendEnabled();
            }

            @Override
            public void onSecondOption() {
                ConversationFragment.this.openMediaViewer();
            }
        };
    }

    /**
     * A restored connection shows progress and does a full reload.
     */
    @Override
    public void onConnectionRestored() {
        showProgressBar();
        loadMessages(false);
    }

    /**
     * Granted access clears break-the-glass for the stored encounter (null for the media viewer
     * case), reopens the viewer if that was pending and resets the pending state.
     */
    @Override
    public void onAccepted() {
        this.conversationModel.clearBreakTheGlass(this.btgEncounterId);

        if (this.openingMediaViewer) {
            openMediaViewer();
        }

        resetPendingState();
    }

    @Override
    public void onDenied() {
        resetPendingState();
    }

    @Override
    public void onCanceled() {
        resetPendingState();
    }

    private void resetPendingState() {
        BtgPatientFragment.startFromFragment(this);
        this.btgEncounterId = null;
        this.openingMediaViewer = false;
    }

    /**
     * Chooses visibilities by display type: one-on-one and group show the banner and entry unless
     * read-only; invalid conversations show the banner and send button wrapper, with the button
     * hidden when read-only; every other case hides everything.
     */
    private void updateSectionVisibilities() {
        int bannerVis = View.GONE;
        int sendBtnContainerVis = View.GONE;
        int sendBtnVis = View.GONE;
        int messageSendVis = View.GONE;
        final Conversation convo = this.getConversation();

        if (convo != null) {
            switch (getConversation().currentDisplayType()) {
                case OneOnOneConversation:
                case GroupConversation:
                    bannerVis =  View.VISIBLE;
                    messageSendVis =  View.VISIBLE;
                    if (readOnly) {
                        bannerVis = View.GONE;
                        messageSendVis =  View.GONE;
                    }
                    break;
                case InvalidConversation:
                    bannerVis = View.VISIBLE;
                    sendBtnContainerVis =  View.VISIBLE;
                    sendBtnVis =  View.VISIBLE;
                    if (readOnly) {
                        sendBtnVis =  View.GONE;
                    }
                    break;
            }
        }

        setSectionVisibilities(bannerVis, messageSendVis, sendBtnContainerVis, sendBtnVis);
    }

    /**
     * If any of the four views is missing nothing is applied, so the sections never end up half
     * updated.
     */
    private void setSectionVisibilities(int banner,
                                        int messageSendView,
                                        int sendButtonWrapper,
                                        int sendButtonVisibility) {
        if (this.messageSendView == null) {
            return;
        }

        if (this.bannerContainer == null) {
            return;
        }

        if (this.sendButtonContainer == null) {
            return;
        }

        if (this.sendButton == null) {
            return;
        }

        this.bannerContainer.setVisibility(banner);
        this.messageSendView.setVisibility(messageSendView);
        this.sendButtonContainer.setVisibility(sendButtonWrapper);
        this.sendButton.setVisibility(sendButtonVisibility);
    }

    /**
     * The failed existing image reopens under request code 7038 with its document and conversation
     * ids.
     */
    private void openFailedExistingImageMessage(SendMediaChatMessage.Request commandRequest) {
        startActivityForResult(FailedExistingImageMessageActivity.createIntent(getContext(),
                getTitleText(), getSubtitleText(), getString(
                        R.string.try_again), commandRequest.getDocumentID(),
                null, null, commandRequest.getConversationID()
        ), 7038);
    }

    private void setMessagePriority(MessagePriority priority) {
        this.messagePriority = priority;
        this.messageSendView.setMessagePriority(priority);
    }

    @Override
    public HashMap<String, ChatUser> getParticipants() {
        return getConversationMessages().getAllParticipants();
    }

    @Override
    public LocaleFormatting getLocaleFormatting() {
        return getHaikuApplication().getLocaleFormatting();
    }

    @Override
    public String getCurrentUserId() {
        return getEpicSettings().getUserID();
    }

    /**
     * An availability change refreshes that user's rows and the banner's active recipients, then
     * re-checks whether sending is blocked.
     */
    @Override
    public void onAvailabilityUpdate(String id, AvailabilityInfo availabilityInfo) {
        conversationModel.refreshUser(id);
        if (this.availabilityBanner != null) {
            this.availabilityBanner.setRecipients(filterActiveUsersFromMap(conversationModel.getParticipantsCopy()), filterActiveUsersFromMap(conversationModel.getGroupsCopy()));
        }

        refreshSendEnabled();
    }

    /**
     * Only users whose record type is "EMP" have their availability saved and subscribed.
     */
    private void refreshEmployeeAvailability(List<ChatUser> users) {
        if (users == null) {
            return;
        }

        for (ChatUser user : users) {
            if ("EMP".equals(user.getRecordINI())) {
                AvailabilityUtils.saveAvailability(user.getRecordID(), user.getAvailabilityInfo(), getEpicSettings());
                availabilityController.subscribe(user.getRecordID());
            }
        }
    }

    @Override
    public Encounter getEncounter() {
        return null;
    }

    @Override
    public Message getMessageByKey(String key) {
        return conversationModel.findMessage(key);
    }

    private void clearFailedMediaMessages() {

        if (getEpicSettings() == null) {
            return;
        }

        if (getEpicSettings().sharedObject(FailedMessages.class) == null) {
            return;
        }
        getEpicSettings().sharedObject(FailedMessages.class).removeAllFailedMediaMessages();
    }

    /**
     * Counts failed media in the shared store and media still pending in the model.
     */
    private boolean hasPendingMediaWork() {
        return getEpicSettings().sharedObject(FailedMessages.class).hasFailedMediaMessage() ||
                this.conversationModel.hasMediaPending();
    }

    /**
     * A document message has empty text, no failure and Normal priority.
     */
    private void sendDocumentMessage(String documentId) {
        sendChatMessage("", false, documentId, null, MessagePriority.Normal);
    }

    private void sendMessageAfterConfidentialCheck(String messageText, MessagePriority priority) {
        if (ConfidentialMessageDialog.showIfMarkedConfidential(this, messageText, priority)) {
            return;
        }

        sendMessageAfterUrgentCheck(messageText, priority);
    }

    private void sendMessageAfterUrgentCheck(String messageText, MessagePriority priority) {
        if (UrgentMessageDialog.showUrgentWarningIfNeeded(this, messageText, priority, conversationModel)) {
            return;
        }

        sendChatMessage(messageText, false, "", null, priority);
    }

    /**
     * Picks the media or plain request by capability; because the plain request is assigned to the
     * media request type, one callback serves both. Media data is cleared unless the stashed
     * camera image is wanted. After dispatch the entry is cleared, priority resets to Normal and
     * the model adds the pending message.
     */
    private void sendChatMessage(String message, boolean includeCameraImage, String documentId, ChatMessageItem existingFailure, MessagePriority priority) {

        Class<?> responseType;
        String commandName;
        SendMediaChatMessage.Request commandRequest;
        if (getEpicSettings().hasCapability(HaikuCapability.SECURE_CHAT_IMAGE_MESSAGING)) {
            commandRequest = new SendMediaChatMessage.Request();
            responseType = SendMediaChatMessage.Response.class;
            commandName = "Epic.Mobile.SecureChat.SendMediaChatMessage";
        } else {
            commandRequest = new SendMessage.Request();
            responseType = SendMessage.Response.class;
            commandName = "Epic.Mobile.SecureChat.SendMessage";
        }

        commandRequest.setDocumentID(documentId);
        commandRequest.setMediaData(null);
        if (includeCameraImage && getEpicSettings() != null) {
            commandRequest.setFileExtension("JPG");
            commandRequest.setMediaData(getEpicSettings().sharedObject(CameraImageCache.class).getStashedImage());
        }
        commandRequest.setMessage(message);
        commandRequest.setDocumentDescription("");
        commandRequest.setDocumentType("");
        commandRequest.setConversationID(this.conversationModel.getConversation().getID());
        commandRequest.setLinkToChart(false);
        commandRequest.setMessagePriority(priority);

        // Marking a resend lets handleSendMediaResponse remove the old failure row when the result
        // arrives.
        if (existingFailure != null) {
            commandRequest.setFailedMessage(existingFailure);
            commandRequest.setIsResendAttempt(true);
        }

        Command<SendMediaChatMessage.Request, SendMediaChatMessage.Response> sendChatCommand =
                new Command<>(getEpicConnection(), commandName, commandRequest, (Class<SendMediaChatMessage.Response>)responseType);

        sendChatCommand.setOptions(CommandOption.VerboseLogging);
        sendChatCommand.beginExecuteWithDelegate(this, new SendMessageCallback(this));

        messageSendView.setText("");
        setMessagePriority(MessagePriority.Normal);
        this.conversationModel.applySendResponse(sendChatCommand);
    }

    /**
     * The failure keeps the text and the current time; the priority is stored as its attachment,
     * which resendFailedMessage passes back as the priority.
     */
    private static ChatMessageItem createFailedMessage(SendMediaChatMessage.Request request) {
        ChatMessageItem failedMessage = new ChatMessageItem(request.getMessage(), new Date());
        failedMessage.setAttachment(request.getMessagePriority());
        return failedMessage;
    }

    /**
     * While active the fragment handles the result; when inactive a failed send with text is
     * stored in the shared failed-message store for the next onStart, and sendMessageAction is
     * broadcast whenever a context is available.
     */
    private static class SendMessageCallback extends ConversationCallbackBase<SendMediaChatMessage.Request, SendMediaChatMessage.Response> {

        SendMessageCallback(ConversationFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onResultWhileActive(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
            getFragment().handleSendMediaResponse(command);
        }

        @Override
        protected void onResultWhileInactive(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
            if (getConversationId() == null) {
                return;
            }
            if (command == null) {
                return;
            }

            if (command.hasError() && command.getConnection() != null && command.getConnection().getEpicSettings() != null) {
                if (command.getRequest() != null && command.getRequest().getMessage() != null) {
                    ChatMessageItem failedMessage = createFailedMessage(command.getRequest());
                    command.getConnection().getEpicSettings().sharedObject(FailedMessages.class).addFailedMessage(getConversationId(), failedMessage);
                }
            }

            if (getContext() == null) { return; }

            Intent intent = new Intent( ConversationListFragment.sendMessageAction );
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * On error or a non-zero status the pending message is removed; a request without a document
     * id becomes a failure row, one with a document id opens the failed image screen, and the list
     * reloads. On success it reloads only if the new message is missing. It always scrolls to the
     * newest message.
     */
    private void handleSendMediaResponse(Command<? extends SendMediaChatMessage.Request, ? extends SendMediaChatMessage.Response> command) {
        setItemAnimationsEnabled( true );

        if (command.getRequest().isResendAttempt()) {
            removeFailedMessageView(command.getRequest().getFailedMessage());
        }

        if( command.hasError() || command.getResponse().getStatus() != 0) {
            conversationModel.removePending(command);
            if (StringUtilsKt.isBlankText(command.getRequest().getDocumentID(), true)) {
                retryImageSend(command.getRequest());
            } else {
                openFailedExistingImageMessage(command.getRequest());
            }
            loadMessages(false);
        } else {
            Message newMessage = command.getResponse().getMessage();
            if (!conversationModel.containsMessage(newMessage.getKey())) {
                loadMessages(false);
            }
        }

        if(getLayoutManager() != null) {
            getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Used for every failed send without a document id, text messages included, and shows it as a
     * tappable failure row.
     */
    private void retryImageSend(SendMediaChatMessage.Request commandRequest) {
        ChatMessageItem failedMessage = createFailedMessage(commandRequest);
        addFailedMessageView(failedMessage);
    }
}
