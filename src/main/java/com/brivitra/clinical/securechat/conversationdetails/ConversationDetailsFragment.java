/*
 * Shows the participants and groups of one secure chat conversation, or of a draft conversation,
 * and lets the user open profiles, change participants or leave. Arguments or saved state supply
 * the conversation id, the current user, the patient and the draft flags. Then onStart either
 * builds rows from the cached users of a draft or sends a LoadReadInformation command, whose reply
 * reaches handleLoadReadInformation. Replies are split into primary and secondary participant
 * lists plus active and inactive groups, and each list is rendered into its own container. The
 * per-section position maps let typing, availability and photo events rebuild a single row in
 * place instead of redrawing everything.
 */
package com.brivitra.clinical.securechat.conversationdetails;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.EpicActivity;
import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.ChatPatientHeaderFragment;
import com.brivitra.clinical.securechat.conversation.ConversationCache;
import com.brivitra.clinical.securechat.conversationbuilder.ConversationBuilderActivity;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchAdapter;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.SimpleAlertDialog;
import com.brivitra.clinical.securechat.messaging.TypingListener;
import com.brivitra.clinical.securechat.messaging.TypingSubscriber;
import com.brivitra.clinical.securechat.services.LoadReadInformation;
import com.brivitra.clinical.securechat.services.ParticipantChangeFragment;
import com.brivitra.clinical.securechat.services.SendParticipantChanges;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.command.GetListPatients;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.clinical.unifieddirectory.AvailabilityMessageBuilder;

import app.command.FacadeCommand;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment host for the details screen. It also acts as the callback target for typing events,
 * availability updates, provider photo thumbnails, participant change results and override dialog
 * outcomes.
 */
public class ConversationDetailsFragment extends HaikuFragment implements TypingListener, PatientContext, ProviderPhotoManager.ManagerHost, AvailabilityUpdateCallback, ParticipantChangeFragment.ParticipantChangeHost, OverrideMessageDialog.OverrideMessageHost {

    /**
     * Fragment tag used to find an access dialog that is already showing, so a second read reply
     * does not stack another one.
     */
    private static final String ACCESS_DIALOG_TAG = ConversationDetailsFragment.class.getName() + "ConversationAccessDialog";
    /**
     * Owns the thumbnail cache and the loader service binding; it is bound in onStart and unbound
     * in onStop.
     */
    private ProviderPhotoManager photoLoader;
    /**
     * Created anew by registerPhotoReceiver on every start and unregistered in onStop.
     */
    private BroadcastReceiver photoUpdateReceiver;

    // Listens for typing and participant changes in the current conversation.
    private TypingSubscriber realtimeSubscription = null;
    // Gets a notification when the specific availability of a user changes.
    private AvailabilityNotifier availabilitySubscription = null;
    /**
     * Participants shown in the first section, sorted, with the signed-in employee appended last
     * when present.
     */
    private ArrayList<ConversationParticipant> primaryParticipants;
    /**
     * Participants shown in the second section; it is filled only when the server capability
     * restricts the first section to active participants.
     */
    private ArrayList<ConversationParticipant> secondaryParticipants;
    /**
     * Groups whose active flag is anything other than "0", which includes a missing flag.
     */
    private ArrayList<ConversationParticipant> activeParticipants;
    /**
     * Groups whose active flag is exactly "0".
     */
    private ArrayList<ConversationParticipant> inactiveParticipants;
    /**
     * Builds a row view for each participant; it is created in onCreateView, so rows cannot be
     * built before the view exists.
     */
    private ParticipantRowBuilder viewFactory;
    /**
     * Cleared when the fragment is recreated from saved state, so only the first load counts as a
     * fresh load.
     */
    private boolean shouldAnimateLoad = true;
    /**
     * When true, the next successful participant change finishes the activity instead of reloading
     * the list.
     */
    private boolean closeAfterChange = false;

    private String conversationId;
    private String currentUser;
    private String patientID;
    private Patient patient;
    /**
     * Boxed, but it is unboxed in many conditions, so the arguments are expected to carry it.
     */
    private Boolean isDraftConversation;
    private boolean userRequired;
    private boolean patientInConversation;
    private boolean proxyInConversation;

    private View contentView;
    private LinearLayout primaryContainer;
    private LinearLayout secondaryContainer;
    private LinearLayout activeContainer;
    private LinearLayout inactiveContainer;
    /**
     * Maps a participant key to its index in primaryParticipants; the matching row sits one child
     * later, because the section header is child 0.
     */
    private HashMap<String, Integer> primaryPositions;
    /**
     * Same as primaryPositions, but for secondaryParticipants and secondaryContainer.
     */
    private HashMap<String, Integer> secondaryPositions;
    private boolean readOnly;
    /**
     * Users of the conversation, keyed by ChatUser key; read history entries whose key is not here
     * are dropped.
     */
    private HashMap<String, ChatUser> users;
    /**
     * Groups of the conversation, keyed by ChatUser key; also passed to row building so that
     * member group names can be shown.
     */
    private HashMap<String, ChatUser> groups;
    private IntentReceiver lifecycleHelper;


    /**
     * Restores either the launch arguments or the saved state, both under the same keys, and then
     * sets up the subscriptions and caches that depend on them.
     */
    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        Bundle args;
        if (savedInstanceState == null) {
            args = getSecureArguments();
        } else {
            // If we have state being saved then we've already been loaded once.
            shouldAnimateLoad = false;
            args = savedInstanceState;
        }
        if (args != null) {
            // readOnly is set only when some bundle exists; otherwise it keeps its default of
            // false.
            readOnly = getEpicConnection().getServerInfo().isReadOnly();
            if (args.containsKey("conversationId")) {
                conversationId = args.getString("conversationId");
            }
            if (args.containsKey("currentUser")) {
                currentUser = args.getString("currentUser");
            }
            if (args.containsKey("patient")) {
                patient = (Patient) args.getSerializable("patient");
            }
            if (args.containsKey("patientID")) {
                patientID = args.getString("patientID");
            }
            if (args.containsKey("isDraftConversation")) {
                isDraftConversation = args.getBoolean("isDraftConversation");
            }
            if (args.containsKey("isUserRequired")) {
                userRequired = args.getBoolean("isUserRequired");
            }
            if (args.containsKey("patientInConversation")) {
                patientInConversation = args.getBoolean("patientInConversation");
            }
            if (args.containsKey("proxyInConversation")) {
                proxyInConversation = args.getBoolean("proxyInConversation");
            }
        }
        // A real conversation id takes precedence over the draft flag; only this path creates a
        // typing subscription, so realtimeSubscription stays null for drafts.
        if (!TextUtils.isEmpty(conversationId)) {
            realtimeSubscription = new TypingSubscriber((EpicActivity) getActivity(), this, conversationId);
            users = ConversationCache.getUsersForConversation(conversationId, getEpicSettings());
            groups = ConversationCache.getAllGroupsForConversation(conversationId, getEpicSettings());

        } else if (isDraftConversation && getEpicSettings() != null) {
            UserSearchAdapter draft = getEpicSettings()
                    .sharedObject(ConversationCache.class)
                    .getDraftConversation();
            if (draft != null) {
                users = new HashMap<>();
                groups = new HashMap<>();
                draft.getResults().partitionByType(users, groups);
            }
        }
        photoLoader = new ProviderPhotoManager(this);
        availabilitySubscription = new AvailabilityNotifier((EpicActivity) getActivity(), this);
        // The title depends on the draft flag, so that flag must be known by this point.
        setTitle(isDraftConversation ? SecureChatStrings.draftDetailsTitle : SecureChatStrings.conversationDetailsTitle);
        setSubtitle("");
        lifecycleHelper = new IntentReceiver(new IntentReceiver.Callback() {
            @Override
            public void onIntentReceived(Intent intent) {
            }
        });
    }


    /**
     * Inflates the details layout, attaches the patient header when a patient is already known,
     * and shows the participant action buttons only when the server supports adding and removing
     * participants and the conversation is neither read-only nor a draft.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = super.onCreateView(inflater, container, savedInstanceState);
        viewFactory = new ParticipantRowBuilder(getHaikuActivity(), getHaikuApplication(), this);
        contentView = inflater.inflate(LayoutRes.fragmentConversationDetails, container, false);
        if (patient != null) {
            showConversationFragment();
            contentView.findViewById(ViewIds.patientHeaderSection).setVisibility(View.VISIBLE);
        }
        findContainers();
        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.SECURE_CHAT_ADD_REMOVE_PARTICIPANTS) && !readOnly && !isDraftConversation) {
            setupButtons();
        } else {
            contentView.findViewById(ViewIds.leaveConversationButton).setVisibility(View.GONE);
            contentView.findViewById(ViewIds.editParticipantsButton).setVisibility(View.GONE);
            contentView.findViewById(ViewIds.participantActionsSeparator).setVisibility(View.GONE);
        }
        setContentView(contentView);
        contentView.postInvalidate();
        // Make sure the worker fragment exists.
        getOrCreateWorkerFragment();
        return retView;
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        outState.putSerializable("conversationId", conversationId);
        outState.putSerializable("currentUser", currentUser);
        outState.putSerializable("patient", patient);
        outState.putSerializable("patientID", patientID);
        outState.putSerializable("isDraftConversation", isDraftConversation);
        outState.putSerializable("isUserRequired", userRequired);
        outState.putSerializable("patientInConversation", patientInConversation);
        outState.putSerializable("proxyInConversation", proxyInConversation);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isDraftConversation) {
            buildParticipantsFromUsers();
            refreshViews();
        } else {
            loadReadInformation();
        }
        if (realtimeSubscription != null) {
            realtimeSubscription.bind();
        }
        availabilitySubscription.bind();
        photoLoader.bindLoaderService();
        lifecycleHelper.register(getActivity());
        registerPhotoReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (realtimeSubscription != null) {
            realtimeSubscription.refreshSubscriptions();
        }
        availabilitySubscription.dispose();
        photoLoader.unbindLoaderService();
        getActivity().unregisterReceiver(photoUpdateReceiver);
        lifecycleHelper.unregister(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (patient == null && !StringUtilsKt.isBlankText(patientID, true) && savedInstanceState == null) {
            loadPatientById(patientID);
        }
    }

    @Override
    public void onConnectionRestored() {
        showProgressBar();
        loadReadInformation();
    }

    @Override
    public Encounter getEncounter() {
        return null;
    }

    @Override
    public boolean getSupportsRefresh() {
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (isDraftConversation) {
            return;
        }
        showProgressBar();
        reloadReadInformation();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!readOnly) {
            reloadReadInformation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7038 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(10);
            getActivity().finish();
        }
    }

    /**
     * Wires the two participant action buttons. Both buttons get the same themed text color.
     */
    private void setupButtons() {
        Button add = contentView.findViewById(ViewIds.leaveConversationButton);
        add.setTextColor(ColorCompat.resolveColor(getContext(), LayoutIds.layoutTwo));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openParticipantChooser();
            }
        });
        Button msg = (Button) contentView.findViewById(ViewIds.editParticipantsButton);
        msg.setTextColor(ColorCompat.resolveColor(getContext(), LayoutIds.layoutTwo));
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ConversationBuilderActivity.createConversationIntent(getActivity(), conversationId, patient);
                startActivityForResult(intent, 7038);
            }
        });
    }

    /**
     * Caches the four section containers; renderSection and refreshParticipantRow use these
     * references directly.
     */
    private void findContainers() {
        activeContainer = (LinearLayout) contentView.findViewById(ViewIds.activeGroupsContainer);
        inactiveContainer = (LinearLayout) contentView.findViewById(ViewIds.inactiveGroupsContainer);
        primaryContainer = (LinearLayout) contentView.findViewById(ViewIds.participantsContainer);
        secondaryContainer = (LinearLayout) contentView.findViewById(ViewIds.inactiveParticipantsContainer);
    }

    /**
     * Replacing the child fragment, rather than adding it, keeps a single header even when this
     * runs again after a late patient load.
     */
    private void showConversationFragment() {
        ChatPatientHeaderFragment conversationHeader;

        conversationHeader = ChatPatientHeaderFragment.newInstance(isDraftConversation, patientInConversation, proxyInConversation);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.patientHeaderContainer, conversationHeader);
        transaction.commit();
    }

    /**
     * Drafts get their own header and no description line.
     */
    private void populatePrimarySection() {
        String description = isDraftConversation ? null : getResources().getString(SecureChatStrings.participantsSectionDescription);
        String header = isDraftConversation ? getResources().getString(SecureChatStrings.draftParticipantsHeader) : getResources().getString(SecureChatStrings.participantsHeader);
        renderSection(primaryParticipants, primaryContainer, header, description, android.R.color.transparent);
    }

    /**
     * Rebuilds both group lists from the groups map on each refresh. For example, groups with
     * flags "1", null and "0" give two active groups and one inactive group.
     */
    private void buildGroupSections() {
        activeParticipants = new ArrayList<>();
        inactiveParticipants = new ArrayList<>();
        for (HashMap.Entry<String, ChatUser> g : groups.entrySet()) {
            if ("0".equals(g.getValue().getIsActive())) {
                inactiveParticipants.add(toParticipant(g.getValue()));
            } else {
                activeParticipants.add(toParticipant(g.getValue()));
            }
        }
        String activeGroupHeader = isDraftConversation ? getResources().getString(SecureChatStrings.draftGroupsHeader) : getResources().getString(SecureChatStrings.groupsHeader);
        renderSection(activeParticipants, activeContainer, activeGroupHeader, null, android.R.color.transparent);
        renderSection(inactiveParticipants, inactiveContainer, getResources().getString(SecureChatStrings.inactiveGroupsHeader), null, android.R.color.transparent);
    }

    /**
     * Null is never eligible. Without the capability, every participant is eligible. With it, only
     * participants whose active flag is exactly "1" are eligible, and the others fall into the
     * secondary section.
     */
    private boolean isParticipantEligible(ConversationParticipant participant, boolean isForwardAndInformingChatsAllowed) {
        if (participant == null) {
            return false;
        }

        if (!isForwardAndInformingChatsAllowed) {
            return true;
        }

        return "1".equals(participant.getIsActive());
    }

    /**
     * The secondary section always shows a header and a description, so whenever its list is
     * non-empty its rows begin at child 1.
     */
    private void populateSecondarySection() {
        String description = getResources().getString(SecureChatStrings.participantsSectionDescription);
        renderSection(secondaryParticipants, secondaryContainer, getResources().getString(SecureChatStrings.inactiveParticipantsHeader), description, android.R.color.transparent);
    }

    /**
     * Appends one row per participant. The last row gets 8 extra pixels of bottom padding so the
     * section ends with some space, and a layout pass is posted once all rows are added.
     */
    private void addParticipantViews(ArrayList<ConversationParticipant> participants, final LinearLayout layout) {
        View last = null;
        for (ConversationParticipant p : participants) {
            last = createParticipantView(p);
            addViewToLayout(last, layout);
        }
        if (last != null) {
            setPaddingDelta(last, 0, 0, 0, 8);
        }
        layout.post(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    layout.requestLayout();
                }
            }
        });
    }

    /**
     * A null or empty list hides the whole container. Otherwise the container is cleared and
     * rebuilt as the header, when there is a header or description, followed by the rows in list
     * order; refreshParticipantRow relies on that order.
     */
    private void renderSection(final ArrayList<ConversationParticipant> participants, final LinearLayout layout, String header, String description, int headerColor) {
        if (participants != null && participants.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            if (header != null || description != null) {
                addViewToLayout(inflateHeaderView(header, description, headerColor, layout), layout);
            }
            addParticipantViews(participants, layout);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Skips any child that already has a parent, which avoids the IllegalStateException that
     * addView throws for such a view, and ignores null arguments.
     */
    private void addViewToLayout(View child, LinearLayout container) {
        if (child == null || container == null) {
            return;
        }
        if (child.getParent() == null) {
            container.addView(child);
        }
    }

    private boolean hasActiveParticipants() {
        return activeParticipants != null && activeParticipants.size() > 0;
    }

    private boolean hasInactiveParticipants() {
        return inactiveParticipants != null && inactiveParticipants.size() > 0;
    }

    /**
     * Shows the access dialog once. If a dialog with the tag already exists, only its listener is
     * set again, so accepting it still closes the activity with RESULT_OK.
     */
    private void showAccessDialog(String message) {
        if (getHaikuActivity() == null) {
            return;
        }
        SimpleAlertDialog dialog = findAccessDialog();

        if (dialog == null) {
            dialog = createAccessDialog(message);
            dialog.show(getHaikuActivity().getFragmentManager(), ACCESS_DIALOG_TAG);
        } else {
            dialog.setListener(new SimpleAlertDialog.SimpleAlertListener() {
                @Override
                public void onAccepted(SimpleAlertDialog dialog) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Puts the message as a header-styled view in the primary container and reveals the content,
     * so a failed or empty load still shows text instead of the progress state.
     */
    private void showEmptyMessage(String message) {
        if (message == null) {
            return;
        }
        View view = inflateHeaderView(message, null, ColorRes.emptyMessageBackground, null);
        addViewToLayout(view, primaryContainer);
        showContent();
    }

    /**
     * Maps a null id to an empty string so that requests and worker calls never receive null.
     */
    private String getConversationIdOrEmpty() {
        return conversationId == null ? "" : conversationId;
    }

    private SimpleAlertDialog findAccessDialog() {
        if (getHaikuActivity() == null) {
            return null;
        }
        return (SimpleAlertDialog) getHaikuActivity().getFragmentManager().findFragmentByTag(ACCESS_DIALOG_TAG);
    }

    /**
     * Returns null before the fragment is added, because the child fragment manager cannot be used
     * then. Otherwise it finds the headless worker by tag or adds a new one.
     */
    private ParticipantChangeFragment getOrCreateWorkerFragment() {
        if (!isAdded()) {
            return null;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        ParticipantChangeFragment fragment = (ParticipantChangeFragment) getChildFragmentManager().findFragmentByTag("participantChangeWorkerFragment");
        if (fragment == null) {
            fragment = new ParticipantChangeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, "participantChangeWorkerFragment");
            transaction.commit();
        }
        return fragment;
    }

    /**
     * The dialog's single button closes the activity with RESULT_OK.
     */
    private SimpleAlertDialog createAccessDialog(String message) {
        SimpleAlertDialog dialog = new SimpleAlertDialog();
        dialog.setArguments(
                SimpleAlertDialog.newArguments(
                        getResources().getString(SecureChatStrings.accessDialogTitle),
                        message,
                        getResources().getString(SecureChatStrings.accessDialogButton)));
        dialog.setListener(new SimpleAlertDialog.SimpleAlertListener() {
            @Override
            public void onAccepted(SimpleAlertDialog dialog) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        return dialog;
    }

    /**
     * Group rows have no read history of their own, so they get an empty history object.
     */
    private ConversationParticipant toParticipant(ChatUser user) {
        return new ConversationParticipant(user, new LoadReadInformation.MessageReadHistory(), getEpicSettings());
    }

    /**
     * Returns null when there is neither a label nor details, and addViewToLayout then ignores the
     * result. The description is set only when details are given.
     */
    private View inflateHeaderView(String label, String details, int color, ViewGroup parent) {
        if (label == null && details == null) {
            return null;
        }
        View view = LayoutInflater.from(getHaikuActivity()).inflate(LayoutRes.sectionHeader, parent);
        if (view == null) {
            return null;
        }

        view.setBackgroundColor(getResources().getColor(color));

        TextView header = view.findViewById(ViewIds.sectionHeaderTitle);
        if (header != null) {
            header.setText(label);
        }
        TextView meta = view.findViewById(ViewIds.sectionHeaderDescription);
        if (meta != null && details != null) {
            meta.setText(details);
        }

        return view;
    }

    /**
     * The command name here matches the CommandName annotation on handleLoadReadInformation.
     */
    private Command<LoadReadInformation.Request, LoadReadInformation.Response> createReadInfoRequest(String conversationID) {
        LoadReadInformation.Request request = new LoadReadInformation.Request();
        request.setConversationID(conversationID);
        Command<LoadReadInformation.Request, LoadReadInformation.Response> command =
                new Command<>(getEpicConnection(), "Epic.Mobile.SecureChat.LoadReadInformation", request, LoadReadInformation.Response.class);
        return command;
    }

    /**
     * Returns null for a history entry whose user key is not in the users map, so such entries are
     * skipped. The entry for currentUser gets a suffix appended to its name.
     */
    private ConversationParticipant createParticipant(LoadReadInformation.MessageReadHistory userHistory) {
        if (userHistory == null) {
            return null;
        }

        ChatUser user = users.get(userHistory.getUserKey());
        if (user == null) {
            return null;
        }

        ConversationParticipant p = new ConversationParticipant(user, userHistory, getEpicSettings());

        if (user.getKey().equals(currentUser)) {
            p.setName(p.getName() + getResources().getString(SecureChatStrings.currentUserSuffix));
        }
        return p;
    }

    /**
     * Builds one participant or group row. Keys with the "TGR" prefix are treated as groups.
     * Profile clicks are enabled only outside drafts, and the unlink button stays hidden when the
     * conversation is read-only or a draft.
     */
    private View createParticipantView(final ConversationParticipant participant) {
        boolean isGroup = "TGR".equals(SecureChatKeys.getPrefix(participant.getKey()));
        View view = viewFactory.bindView(participant, isGroup, groups, !isDraftConversation);
        ImageButton unlinkButton = view.findViewById(ViewIds.removeParticipantButton);
        if (unlinkButton != null) {
            if (readOnly || isDraftConversation) {
                unlinkButton.setVisibility(View.GONE);
            } else {
                unlinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A key without an id part gives nothing to unlink, so the click is
                        // ignored.
                        String id = SecureChatKeys.getIdPart(participant.getKey());
                        if (StringUtilsKt.isBlankText(id, true)) {
                            return;
                        }
                        if (getActivity() != null) {
                            ((ParticipantListActivity) getActivity()).showUnlinkDialog(participant);
                        }
                    }
                });
            }
        }
        // The tooltip combines the row's fields. Availability and group membership are added only
        // for individual users, because groups have neither.
        AvailabilityMessageBuilder builder = new AvailabilityMessageBuilder(getHaikuActivity());

        builder.setDetailMessage(participant.getName());
        builder.setLocationLine(participant.getRelationshipToPatient());
        builder.setPhoneLine(participant.getRole());
        builder.setContactLine(participant.getSpecialty());
        builder.setAutoForwardInfo(participant.getAutoForwardInfo());
        builder.setPrimaryMessage(participant.getDescription());
        builder.setChatMessage(participant.getDifferentiators());

        if (!isGroup) {
            builder.setAvailabilityInfo(AvailabilityUtils.getAvailabilityInfo(SecureChatKeys.getIdPart(participant.getKey()), getEpicSettings()));
            builder.setOfficeLine(ParticipantRowBuilder.joinUserNames(participant.getGroupKeys(), groups));
        }
        AccessibilityUtils.setTooltip(view, builder.build());
        if (!isDraftConversation) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load up a user profile activity that matches the type of profile we're dealing with.
                    String id = SecureChatKeys.getIdPart(participant.getKey());
                    String type = SecureChatKeys.getPrefixIfValid(participant.getKey());

                    // Clicks are ignored for keys without an id or a valid prefix, and for the
                    // "WPR" prefix.
                    if (StringUtilsKt.isBlankText(id, true) || StringUtilsKt.isBlankText(type, true) || type.equals("WPR")) {
                        return;
                    }

                    Intent intent = UserProfileActivity.createIntent(getContext(), id, type, true, getEpicSettings());
                    if (intent != null) {
                        getActivity().startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    // Callback for a network load of a patient.
    private void onPatientsLoaded(Command<GetListPatients.Request, GetListPatients.Response> result) {
        // On error, or with no patients returned, the fragment keeps running without a patient
        // header.
        if (result.hasError()) {
            // Leave the patient disassociated from the conversation.
            return;
        }

        Patient[] patients = result.getResponse().getPatients();
        if (patients == null) {
            return;
        }
        if (patients.length < 1) {
            return;
        }

        // Only the first patient returned is used, even though a list is requested.
        this.patient = patients[0];
        showConversationFragment();
        contentView.findViewById(ViewIds.patientHeaderSection).setVisibility(View.VISIBLE);
    }

    /**
     * Returns until both position maps exist, since rows cannot be located before the first
     * render. Only loaded-photo broadcasts of type "EMP" cause a row to be rebuilt.
     */
    private void onProviderPhotoBroadcast(Intent intent) {
        if (viewFactory == null || secondaryPositions == null || primaryPositions == null) {
            return;
        }

        if (intent.getAction().equals(ProviderPhotoLoaderService.loadedAction)) {
            String ini = intent.getStringExtra("ini");
            String ien = intent.getStringExtra(ProviderPhotoLoaderService.extraIdKey);
            if ("EMP".equals(ini)) {
                refreshParticipantRow(SecureChatKeys.toEmployeeKey(ien));
            }
        }
    }

    /**
     * Splits read history into the two sections and records each participant's position.
     * Availability from each entry is cached before its row is built. The signed-in employee is
     * held back and appended after sorting, so it always comes last in the primary list. For
     * example, with entries for A (active), B (flag "0") and the current user, and the capability
     * on, primary becomes [A, current user] with positions A→0 and current→1, and secondary
     * becomes [B].
     */
    private void buildParticipantsFromReadInfo(List<LoadReadInformation.MessageReadHistory> readInfo) {
        primaryParticipants = new ArrayList<>();
        secondaryParticipants = new ArrayList<>();
        primaryPositions = new HashMap<>();
        secondaryPositions = new HashMap<>();
        // The same capability that shows the action buttons also decides whether inactive
        // participants move to the secondary section.
        boolean isForwardAndInformingChatsAllowed = getEpicConnection().getServerInfo().hasCapability(HaikuCapability.SECURE_CHAT_ADD_REMOVE_PARTICIPANTS);
        ConversationParticipant current = null;
        for (LoadReadInformation.MessageReadHistory message : readInfo) {
            updateAvailabilityFromHistory(message);
            ConversationParticipant participant = createParticipant(message);
            if (participant == null) {
                continue;
            }
            requestAvailability(participant);
            // Make sure we save the user now so we display them at the bottom of the list
            String key = participant.getKey();
            if (getEpicSettings() != null &&
                    SecureChatKeys.isEmployeeKey(key) &&
                    SecureChatKeys.getIdPart(key).equals(getEpicSettings().getUserID())) {
                current = participant;
                continue;
            } else if (isParticipantEligible(participant, isForwardAndInformingChatsAllowed)) {
                primaryParticipants.add(participant);
            } else {
                secondaryParticipants.add(participant);
            }
        }
        // Positions are recorded after sorting so that each index matches the row order
        // renderSection produces.
        Collections.sort(primaryParticipants);
        for (int i = 0; i < primaryParticipants.size(); i++) {
            primaryPositions.put(primaryParticipants.get(i).getKey(), i);
        }
        if (current != null) {
            // Make sure we have the current user in the primary list.
            primaryParticipants.add(current);
            primaryPositions.put(current.getKey(), primaryParticipants.size() - 1);
        }
        Collections.sort(secondaryParticipants);
        for (int j = 0; j < secondaryParticipants.size(); j++) {
            secondaryPositions.put(secondaryParticipants.get(j).getKey(), j);
        }
    }

    /**
     * Draft path: every cached user goes into the primary section without read history, and the
     * secondary section stays empty. This requires users to be non-null.
     */
    private void buildParticipantsFromUsers() {
        primaryParticipants = new ArrayList<>();
        secondaryParticipants = new ArrayList<>();
        primaryPositions = new HashMap<>();
        secondaryPositions = new HashMap<>();

        for (ChatUser user : users.values()) {
            ConversationParticipant p = new ConversationParticipant(user, null, getEpicSettings());
            requestAvailability(p);
            primaryParticipants.add(p);
        }
        Collections.sort(primaryParticipants);
        for (int i = 0; i < primaryParticipants.size(); i++) {
            primaryPositions.put(primaryParticipants.get(i).getKey(), i);
        }
    }

    /**
     * Does nothing for drafts, or while the worker fragment is not added or is detached.
     */
    private void reloadReadInformation() {
        if (isDraftConversation) {
            return;
        }
        ParticipantChangeFragment worker = getOrCreateWorkerFragment();
        if (worker != null && !worker.isDetached()) {
            worker.leaveConversation(getConversationIdOrEmpty());
        }
    }

    @CommandName(name = "Epic.Mobile.SecureChat.LoadReadInformation")
    private void handleLoadReadInformation(Command<LoadReadInformation.Request, LoadReadInformation.Response> commandLoadReadInformation) {
        if (commandLoadReadInformation == null || getActivity() == null) {
            return;
        }
        if (commandLoadReadInformation.getResponse() != null && commandLoadReadInformation.getResponse().getStatus() == 4) {
            showAccessDialog(getString(SecureChatStrings.accessDeniedMessage));
            return;
        }
        if (commandLoadReadInformation.getResponse() != null && commandLoadReadInformation.getResponse().getStatus() == 6) {
            showAccessDialog(getString(SecureChatStrings.accessUnavailableMessage));
            return;
        }
        if (commandLoadReadInformation.hasError()) {
            showError(getTitle().getValue(), commandLoadReadInformation.getError());
            return;
        }
        LoadReadInformation.Response response = commandLoadReadInformation.getResponse();
        if (response == null) {
            showEmptyMessage(getString(SecureChatStrings.readInformationErrorMessage));
            return;
        }
        if (response.getStatus() != 0) {
            showEmptyMessage(response.getErrorMessage());
            return;
        }
        List<LoadReadInformation.MessageReadHistory> readInfo = response.getReadInformation();
        if (readInfo == null || readInfo.size() == 0) {
            showEmptyMessage(getString(SecureChatStrings.noReadInformationMessage));
            return;
        }
        buildParticipantsFromReadInfo(readInfo);
        refreshViews();
    }

    /**
     * Adds the deltas to the view's current padding rather than replacing it. For example, a
     * bottom padding of 4 with a delta of 8 gives 12.
     */
    private static void setPaddingDelta(View v, int leftDelta, int topDelta, int rightDelta, int bottomDelta) {
        if (v == null) {
            return;
        }
        v.setPadding(v.getPaddingLeft() + leftDelta, v.getPaddingTop() + topDelta, v.getPaddingRight() + rightDelta, v.getPaddingBottom() + bottomDelta);
    }

    /**
     * A new receiver is created each time, and onStop unregisters the one stored here, so each
     * start and stop pair handles exactly one receiver.
     */
    private void registerPhotoReceiver() {
        photoUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onProviderPhotoBroadcast(intent);
            }
        };
        getContext().registerReceiver(photoUpdateReceiver, ProviderPhotoLoaderService.createLoadedFilter());
    }

    /**
     * False until the first participant list exists. Otherwise the decision is left to
     * ParticipantChangeFragment, using the primary count, which includes the signed-in employee.
     */
    private boolean canAddParticipants() {
        if (primaryParticipants == null) {
            return false;
        }
        if (getEpicConnection() == null) {
            return false;
        }

        return ParticipantChangeFragment.canLeaveConversation(userRequired, isDraftConversation,
                primaryParticipants.size(), getEpicConnection().getServerInfo());
    }

    /**
     * The dialog text depends on whether at most one participant is left. Its outcome comes back
     * through onOverrideDismissed or onOverrideCancelled.
     */
    private void openParticipantChooser() {
        String message = OverrideMessageDialog.getMessageText(hasSingleParticipant(), getContext());
        OverrideMessageDialog.showOverrideDialog(this, message, conversationId);
    }

    @Override
    public void onParticipantChangesSent(ParticipantChangeFragment instance, Command<SendParticipantChanges.Request, SendParticipantChanges.Response> commandSendParticipantChanges) {
        LoadingIndicator.hide(this);

        if (commandSendParticipantChanges.hasError()) {
            showError(commandSendParticipantChanges.getError());
            return;
        }
        // Request type "2", or a pending closeAfterChange, closes the screen with RESULT_OK
        // instead of reloading.
        if (closeAfterChange ||  commandSendParticipantChanges.getRequest().getType().equals("2")) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }

        SendParticipantChanges.Response response = commandSendParticipantChanges.getResponse();

        // The cached users and groups are replaced only on status 0, but read information is
        // reloaded either way.
        if (response.getStatus() == 0) {
            updateUsersAndGroups(response.getParticipants(), response.getGroups());
        }
        loadReadInformation();
    }

    @Override
    public void onParticipantAdded(String serviceId, String conversationId, Date dateJoined) {
        // Events for other conversations are ignored.
        if (conversationId.equals(this.conversationId)) {
            reloadReadInformation();
        }
    }

    @Override
    public void onParticipantLeft(String serviceId, String conversationId, Date dateLeft) {
        if (conversationId.equals(this.conversationId)) {
            reloadReadInformation();
        }
    }

    @Override
    public void onOverrideDismissed(String overrideText) {

    }

    @Override
    public void onOverrideCancelled(String overrideText) {
        setCloseAfterChange(true);
        requestParticipantList();
    }

    @Override
    public void registerFragment(ParticipantChangeFragment instance) {

    }

    @Override
    public void onNewMessage(String serviceId, String conversationId, Date dateSent) {

    }

    @Override
    public void onTypingStarted(String serviceId, Date timeStarted) {
    }

    @Override
    public void onTypingStopped(String serviceId, Date timeStopped) {
    }

    @Override
    public void onReadReceipt(String serviceId, String conversationId, Date timeSent) {
        loadReadInformation();
    }

    /**
     * Only keys with the "EMP" prefix are subscribed, by their id part, because availability is
     * only tracked for employees.
     */
    private void requestAvailability(ConversationParticipant participant) {
        if (participant == null) {
            return;
        }
        String key = participant.getKey();
        String type = "EMP";
        String prefix = SecureChatKeys.getPrefixIfValid(key);
        if (!type.equals(prefix)) {
            // Availability is only tracked for employees.
            return;
        }

        availabilitySubscription.subscribe(SecureChatKeys.getIdPart(key));
    }

    /**
     * The edit button gets the text for conversations that include the patient when either the
     * patient or a proxy is in the conversation.
     */
    private void updateActionButtonText() {
        if (getView() == null) {
            return;
        }
        Button messageButton = (Button) getView().findViewById(ViewIds.editParticipantsButton);
        if (messageButton == null) {
            return;
        }

        if (!proxyInConversation && !patientInConversation) {
            messageButton.setText(SecureChatStrings.editParticipantsText);
        } else {
            messageButton.setText(SecureChatStrings.editParticipantsWithPatientText);
        }
    }

    /**
     * Does nothing for drafts, or while the worker is unavailable. The loading indicator shown
     * here is hidden in onParticipantChangesSent.
     */
    public void requestParticipantList() {
        if (isDraftConversation) {
            return;
        }
        ParticipantChangeFragment worker = getOrCreateWorkerFragment();
        if (worker != null && !worker.isDetached()) {
            LoadingIndicator.show(this);
            worker.joinConversation(getConversationIdOrEmpty());
        }
    }

    @Override
    public void onAvailabilityUpdate(String id, AvailabilityInfo info) {
        // Support update of the availability for the user...
        String key = SecureChatKeys.toEmployeeKey(id);
        refreshParticipantRow(key);
    }

    /**
     * Saves the availability carried by each employee's history entry, so rows built right
     * afterwards can show it without waiting for a subscription update.
     */
    private void updateAvailabilityFromHistory(LoadReadInformation.MessageReadHistory user) {
        if (user == null) {
            return;
        }
        String key = user.getUserKey();
        String type = "EMP";
        String prefix = SecureChatKeys.getPrefixIfValid(key);
        if (!type.equals(prefix)) {
            // Availability is only stored for employees.
            return;
        }
        AvailabilityUtils.saveAvailability(SecureChatKeys.getIdPart(key), user.getAvailabilityInfo(), getEpicSettings());
    }

    /**
     * Rebuilds all four sections from the current lists, then adjusts the leave button and the
     * separators. A separator between the participant sections appears only when both of them are
     * non-empty.
     */
    private void refreshViews() {
        buildGroupSections();
        populatePrimarySection();
        populateSecondarySection();
        updateActionButtonText();

        if (getEpicConnection().getServerInfo().hasCapability(HaikuCapability.SECURE_CHAT_ADD_REMOVE_PARTICIPANTS) && !isDraftConversation) {
            boolean canAdd = canAddParticipants();
            setViewVisible(ViewIds.leaveConversationButton, canAdd);
            setViewVisible(ViewIds.leaveConversationSeparator, canAdd);
        }
        setViewVisible(ViewIds.participantsSeparator, (primaryParticipants != null && secondaryParticipants != null && primaryParticipants.size() > 0 && secondaryParticipants.size() > 0));
        setViewVisible(ViewIds.activeGroupsSeparator, hasActiveParticipants());
        setViewVisible(ViewIds.inactiveGroupsSeparator, hasInactiveParticipants());

        if (contentView != null && shouldAnimateLoad && !firstLoadFinished) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        showContent();
    }

    /**
     * Rebuilds one row in place. The position is offset by one for the header at child 0; for
     * example, a participant at index 2 replaces child 3. The secondary section is checked first,
     * and a key found in neither map is ignored.
     */
    private void refreshParticipantRow(String key) {
        if (secondaryPositions.containsKey(key)) {
            int pos = secondaryPositions.get(key);
            ConversationParticipant user = secondaryParticipants.get(pos);
            View view = createParticipantView(user);
            secondaryContainer.removeView(secondaryContainer.getChildAt(pos + 1));
            secondaryContainer.addView(view, pos + 1);
        } else if (primaryPositions.containsKey(key)) {
            int pos = primaryPositions.get(key);
            ConversationParticipant user = primaryParticipants.get(pos);
            View view = createParticipantView(user);
            primaryContainer.removeView(primaryContainer.getChildAt(pos + 1));
            primaryContainer.addView(view, pos + 1);
        }
    }

    /**
     * Quietly does nothing before the view exists, or when the layout has no view with that id.
     */
    private void setViewVisible(int viewId, boolean visible) {
        if (getView() == null) {
            return;
        }
        View view = getView().findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing list counts as a single participant.
     */
    private boolean hasSingleParticipant() {
        return primaryParticipants == null || primaryParticipants.size() <= 1;
    }

    /**
     * Replaces the contents of the existing maps in place. A null list leaves its map unchanged,
     * and with duplicate keys the later entry wins. This requires the maps to have been created in
     * onCreateSecure.
     */
    public void updateUsersAndGroups(ArrayList<ChatUser> users, ArrayList<ChatUser> groups) {
        if (users != null) {
            this.users.clear();
            for (ChatUser u : users) {
                this.users.put(u.getKey(), u);
            }
        }
        if (groups != null) {
            this.groups.clear();
            for (ChatUser g : groups) {
                this.groups.put(g.getKey(), g);
            }
        }
    }

    @Override
    public OpenPatientSource getOriginalOpenPatientSource() {
        return OpenPatientSource.SecureChat;
    }

    @Override
    public Patient getPatient() {
        return patient;
    }

    /**
     * Does nothing for null or for drafts. When the worker is available, the loading indicator is
     * shown and the participant is handed to the worker together with the conversation id.
     */
    public void removeParticipant(ConversationParticipant participant) {
        if (participant == null || isDraftConversation) {
            return;
        }
        ParticipantChangeFragment worker = getOrCreateWorkerFragment();
        if (worker != null && !worker.isDetached()) {
            LoadingIndicator.show(this);
            worker.addParticipant(participant, getConversationIdOrEmpty());
        }
    }

    /**
     * Drafts never query the server. The reply is delivered to this fragment as an event and
     * handled in handleLoadReadInformation.
     */
    public void loadReadInformation() {
        if (isDraftConversation) {
            return;
        }
        Command<LoadReadInformation.Request, LoadReadInformation.Response> command =
                createReadInfoRequest(getConversationIdOrEmpty());
        command.beginExecuteWithEvents(this);
    }

    public void setCloseAfterChange(boolean closeAfterChange) {
        this.closeAfterChange = closeAfterChange;
    }

    @Override
    public Bitmap loadThumbnail(String photoType, String participantId, ProviderPhotoInfo photoInfo) {
        return photoLoader.getThumbnail(photoType, participantId, getEpicSettings(), photoInfo);
    }

    /**
     * Looks up a single patient by id within the user's current department. The typed delegate
     * passes the fragment instance to the callback, which then calls onPatientsLoaded.
     */
    private void loadPatientById(String patientId) {
        if (patientId == null || patientId.equals("")) {
            return;
        }
        GetListPatients.Request request = new GetListPatients.Request();
        request.addPatientID(patientId);
        request.setDeptID(this.getEpicSettings().getDepartment().getID());

        FacadeCommand<GetListPatients.Request, GetListPatients.Response> cmd = new FacadeCommand<>(getEpicConnection(),
                "urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients", request, GetListPatients.Response.class);

        cmd.beginExecute(this, new TypedCommandDelegate<GetListPatients.Request, GetListPatients.Response, ConversationDetailsFragment>() {
            @Override
            public void didFinish(ConversationDetailsFragment instance, Command<GetListPatients.Request, GetListPatients.Response> commandGetListPatients) {
                instance.onPatientsLoaded(commandGetListPatients);
            }
        });
    }
}
