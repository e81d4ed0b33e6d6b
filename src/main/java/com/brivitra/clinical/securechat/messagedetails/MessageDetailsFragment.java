package com.brivitra.clinical.securechat.messagedetails;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.EpicActivity;
import com.brivitra.clinical.securechat.AnimRes;
import com.brivitra.clinical.securechat.AttrRes;
import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.ConversationCache;
import com.brivitra.clinical.securechat.conversation.ConversationMessages;
import com.brivitra.clinical.securechat.conversation.event.EventItemHolder;
import com.brivitra.clinical.securechat.conversation.event.EventViewFactory;
import com.brivitra.clinical.securechat.conversation.event.SectionViewHolder;
import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderConnection;
import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderService;
import com.brivitra.clinical.securechat.conversationdetails.ConversationParticipant;
import com.brivitra.clinical.securechat.conversationdetails.ParticipantRowBuilder;
import com.brivitra.clinical.securechat.core.CommandResultHandler;
import com.brivitra.clinical.securechat.core.ConfirmDialogFragment;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.SimpleAlertDialog;
import com.brivitra.clinical.securechat.core.imagecache.SecureChatThumbnailCache;
import com.brivitra.clinical.securechat.links.PhoneNumbersFragment;
import com.brivitra.clinical.securechat.messaging.TypingListener;
import com.brivitra.clinical.securechat.messaging.TypingSubscriber;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.clinical.securechat.services.LinkMediaToChart;
import com.brivitra.clinical.securechat.services.LoadReadInformation;
import com.brivitra.clinical.securechat.services.MediaInformation;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.clinical.securechat.services.MessageType;
import com.brivitra.clinical.securechat.services.ParticipantChange;
import com.brivitra.clinical.securechat.services.SendParticipantChanges;
import com.brivitra.core.GenericCategory;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.mediacapture.DocumentTypeFragment;
import com.brivitra.haiku.android.mediacapture.MediaCaptureActivity;
import com.brivitra.haiku.android.mediacapture.model.ClinicalImagePropertiesData;
import com.brivitra.haiku.android.mediacapture.model.LevelLimit;
import com.brivitra.haiku.android.mediacapture.model.LoadProfileItems;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.signalR.ServiceClient;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.util.ClipboardUtils;
import com.brivitra.haiku.android.util.IntentReceiverBase;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.clinical.unifieddirectory.AvailabilityMessageBuilder;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryTitleBuilder;
import com.brivitra.util.Accessibility;
import design.branding.themes.ColorCompat;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageDetailsFragment extends HaikuFragment implements TypingListener,
        ProviderPhotoManager.ManagerHost, ConfirmDialogFragment.ConfirmDialogListener,
        DocumentTypeFragment.DocumentTypeHost, SectionViewHolder.Host, AvailabilityUpdateCallback
{
    private static final String ACCESS_DIALOG_TAG = MessageDetailsFragment.class.getName() +
            "ConversationAccessDialog";

    private static boolean isScannedAfterMessage(Message message) {
        if (message == null) {
            return false;
        }

        MediaInformation mediaInfo = message.getMediaInformation();

        if (mediaInfo == null) {
            return false;
        }

        if (mediaInfo.getScannedTime() == null) {
            return false;
        }

        return mediaInfo.getScannedTime().compareTo(message.getTimeStamp()) > 0;
    }

    private ArrayList<ConversationParticipant> readEntries, unreadEntries;
    private HashMap<String, Integer> readIndexByKey, unreadIndexByKey;
    private View rootView;
    private LinearLayout readListLayout, unreadListLayout;
    private ParticipantRowBuilder entryViewBuilder;
    private FrameLayout headerContainer;
    private Conversation conversation;
    private String conversationId;
    private Message message;
    private PhoneNumbersFragment chatManager;
    private String currentUserKey;
    private TypingSubscriber realtimeClient = null;
    private HashMap<String, ChatUser> usersByKey, groupsByKey;
    private AvailabilityNotifier availabilityTracker = null;
    private EventItemHolder messageRenderer = null;
    private ProviderPhotoManager photoLoader;
    private boolean voipDefined;
    private MediaLoaderConnection mediaServiceConnection;
    private BroadcastReceiver mediaLoaderReceiver, photoLoaderReceiver;

    //Image properties
    private Patient patient;
    private View propertiesRow, chartInfoRow, importButtonRow, linkedBannerRow;

    private IntentReceiver intentLauncher;

    //Persistence
    private boolean scrollOnLoad = true;

    private void addDetachedView(View view, LinearLayout list) {
        if (view != null && list != null && view.getParent() == null) {
            list.addView(view);
        }
    }

    private void attachLinkDialog() {
        ConfirmDialogFragment dialog = findLinkToChartDialog();
        if (dialog != null) {
            dialog.setListener(this);
        }
    }

    private String buildScanDescription(Message message) {
        if (message == null) {
            return "";
        }

        MediaInformation mediaInfo = message.getMediaInformation();
        if (mediaInfo == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        String scannedBy = mediaInfo.getScannedByName();
        String scanTime = null;

        if (mediaInfo.getScannedTime() != null) {
            scanTime = getHaikuApplication().getLocaleFormatting()
                    .formatDateTime(mediaInfo.getScannedTime(),
                            "M/d/yy", "h:mm tt",
                            DateFormat.getDateInstance(DateFormat.SHORT),
                            DateFormat.getTimeInstance(DateFormat.SHORT));
        }

        if (!StringUtilsKt.isEmptyString(mediaInfo.getEncounterProvider()) &&
                !StringUtilsKt.isEmptyString(mediaInfo.getEncounterType())) {

            builder.append(getString(SecureChatStrings.encounterInfoFormat,
                                                    mediaInfo.getEncounterType(),
                                                    mediaInfo.getEncounterProvider()));
        }

        if (TextUtils.isEmpty(scannedBy) || TextUtils.isEmpty(scanTime)) {
            if (!TextUtils.isEmpty(scannedBy)) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }

                builder.append(getString(SecureChatStrings.scannedByFormat, scannedBy));
            } else if (!TextUtils.isEmpty(scanTime)) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }

                builder.append(getString(SecureChatStrings.scannedAtFormat, scanTime));
            }
        } else {
            if (builder.length() > 0) {
                builder.append("\n");
            }

            if (isScannedAfterMessage(message)) {
                builder.append(getString(SecureChatStrings.rescannedByAtFormat, scannedBy, scanTime));
            } else {
                builder.append(getString(SecureChatStrings.scannedByAtFormat, scannedBy, scanTime));
            }
        }

        boolean hasType = mediaInfo.getType() != null;
        boolean hasDesc = !TextUtils.isEmpty(mediaInfo.getDescription());

        if (hasType || hasDesc) {
            if (builder.length() > 0) {
                builder.append("\n");
            }

            if (hasType && !hasDesc) {
                builder.append(mediaInfo.getType().getTitle());
            } else if (!hasType) {
                builder.append(mediaInfo.getDescription());
            } else {
                builder.append(mediaInfo.getType().getTitle());
                builder.append(" - ");
                builder.append(mediaInfo.getDescription());
            }
        }

        return builder.toString();
    }

    private View createEntryView(ConversationParticipant entry) {
        View entryView = entryViewBuilder.createView(entry);
        AvailabilityMessageBuilder continuation = new AvailabilityMessageBuilder(getHaikuActivity());
        continuation.setDetailMessage(entry.getName());
        continuation.setAutoForwardInfo(entry.getAutoForwardInfo());

        continuation.setLocationLine(entry.getRelationshipToPatient());
        continuation.setPhoneLine(entry.getRole());
        continuation.setContactLine(entry.getSpecialty());

        continuation.setAvailabilityInfo(
                AvailabilityUtils.getAvailability(SecureChatKeys.getIdPart(entry.getKey()),
                        getEpicSettings()));
        continuation.setChatMessage(entry.getDifferentiators());
        AccessibilityUtils.setTooltip(entryView, continuation.build());

        if (entry.getIsActive() != null && entry.getIsActive().equals("0")) {
            UnifiedDirectoryTitleBuilder builder = new UnifiedDirectoryTitleBuilder(
                    getHaikuApplication().getLocaleFormatting(), getEpicSettings());

            builder.setLineOne(entry.getRelationshipToPatient());
            builder.setLineTwo(entry.getRole());
            builder.setLineThree(entry.getSpecialty());
            builder.setPrimaryText(entry.getDifferentiators());

            if (StringUtilsKt.isBlankText(builder.build(), true)) {
                View layout = entryView.findViewById(ViewIds.detailLines);
                layout.setVisibility(View.GONE);
            }

            TextView closedText = (TextView) entryView.findViewById(ViewIds.statusLabel);
            closedText.setText(getString(SecureChatStrings.inactiveLabel));
            closedText.setTextColor(ColorCompat.resolveColor(getContext(), AttrRes.accentColor));
            closedText.setVisibility(View.VISIBLE);
        }

        if (SecureChatKeys.isWprKey(entry.getKey())) {
            entryView.setOnClickListener(null);
        } else {
            final ConversationParticipant finalEntry = entry;

            entryView.setOnClickListener(v -> {
                String personId = SecureChatKeys.getIdPart(finalEntry.getKey());
                String ini = SecureChatKeys.getPrefixIfValid(finalEntry.getKey());
                if (StringUtilsKt.isBlankText(personId, true) ||
                        StringUtilsKt.isBlankText(ini, true)) {
                    return;
                }

                Intent intent = UserProfileActivity.createIntent(getContext(),
                        personId, ini, true, getEpicSettings());

                if (intent == null) {
                    return;
                }

                getActivity().startActivity(intent);
            });
        }

        return entryView;
    }

    private ConfirmDialogFragment createLinkDialog() {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle bundle = ConfirmDialogFragment.createArguments(
                getString(SecureChatStrings.linkToChartTitle),
                getString(SecureChatStrings.linkToChartMessage),
                getString(SecureChatStrings.linkToChartAccept),
                getString(SecureChatStrings.linkToChartCancel));

        dialog.setArguments(bundle);
        return dialog;
    }

    private void onImagePropertiesClick() {
        if (getEpicSettings().hasCapability(HaikuCapability.UC_EDIT_MEDIA_PROPERTIES)) {
            showImageProperties(false, getView());
        } else {
            showLinkToChartDialog();
        }
    }

    private void onMediaLoaderBroadcast(Intent intent) {
        if (messageRenderer == null) {
            return;
        }

        if (message == null) {
            return;
        }

        if (!intent.getAction().equals(MediaLoaderService.mediaLoadedAction)) {
            return;
        }

        if (getConversationId() == null) {
            return;
        }

        if (!getConversationId().equals(intent.getStringExtra(MediaLoaderService.extraId))) {
            return;
        }

        if (!message.getKey().equals(intent.getStringExtra(MediaLoaderService.extraKey))) {
            return;
        }

        messageRenderer.bind(message);
    }

    private void onPhotoLoaderBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }

        if (entryViewBuilder == null) {
            return;
        }

        if (unreadIndexByKey == null || readIndexByKey == null) {
            return;
        }

        if (!intent.getAction().equals(ProviderPhotoLoaderService.loadedAction)) {
            return;
        }

        String ini = intent.getStringExtra("ini");
        String id = intent.getStringExtra(ProviderPhotoLoaderService.extraIdKey);

        if ("EMP".equals(ini)) {
            String key = SecureChatKeys.toEmployeeKey(id);
            updateEntryView(key);
        }
    }

    private void populateSection(ArrayList<ConversationParticipant> entries,
                                 LinearLayout partList,
                                 String title,
                                 String subTitle,
                                 int color) {
        if (entries == null || entries.size() <= 0) {
            partList.setVisibility(View.GONE);
        } else {
            partList.setVisibility(View.VISIBLE);
            partList.removeAllViews();
            View headerView = null;

            if (title != null || subTitle != null) {
                headerView = createHeaderView(title, subTitle, color, partList);
                addDetachedView(headerView, partList);
            }

            addEntries(entries, partList);
        }
    }

    private void populateReadLists(List<LoadReadInformation.MessageReadHistory> readInfo) {
        readEntries = new ArrayList<>();
        unreadEntries = new ArrayList<>();
        readIndexByKey = new HashMap<>();
        unreadIndexByKey = new HashMap<>();

        for (LoadReadInformation.MessageReadHistory info : readInfo) {
            requestHistoryAvailability(info);

            ConversationParticipant entry = createEntry(info);
            requestEmployeeAvailability(entry);

            if (entry == null) {
                continue;
            }

            if (info.getMessageRead()) {
                readEntries.add(entry);
                readIndexByKey.put(entry.getKey(), readEntries.size() - 1);
            } else {
                unreadEntries.add(entry);
                unreadIndexByKey.put(entry.getKey(), unreadEntries.size() - 1);
            }
        }
    }

    private void loadReadInformation() {
        createReadInformationCall(getConversationId(), getMessageKey()).beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.SecureChat.LoadReadInformation")
    private void handleLoadReadInformation(
            Command<LoadReadInformation.Request, LoadReadInformation.Response> command)
    {
        if (command == null || getActivity() == null) {
            return;
        }

        if (command.getResponse() != null && command.getResponse().getStatus() == 4) {
            showAccessDialog(getString(SecureChatStrings.accessRevokedMessage));
            return;
        }

        if (command.getResponse() != null && command.getResponse().getStatus() == 6) {
            showAccessDialog(getString(SecureChatStrings.accessDeniedMessage));
            return;
        }

        if (command.hasError()) {
            showError(getTitle().getValue(), command.getError());
            return;
        }

        LoadReadInformation.Response response = command.getResponse();

        if (response == null) {
            showReadStatusMessage(getString(SecureChatStrings.readInfoUnavailable));
            return;
        }

        if (response.getStatus() != 0) {
            showReadStatusMessage(response.getErrorMessage());
            return;
        }

        List<LoadReadInformation.MessageReadHistory> readInfo = response.getReadInformation();
        if (readInfo == null || readInfo.size() == 0) {
            showReadStatusMessage(getString(SecureChatStrings.noReadInfo));
            return;
        }

        message = response.getMessage();
        storeMessage(message);

        refreshMediaInfo();
        populateReadLists(readInfo);
        showReadEntries();
        showUnreadEntries();

        setViewVisible(ViewIds.messageSection, message != null);
        setViewVisible(ViewIds.listDivider,
                readEntries != null && unreadEntries != null &&
                        readEntries.size() > 0 && unreadEntries.size() > 0);

        if (rootView != null && scrollOnLoad && !firstLoadFinished) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToLatest();
                }
            });
        }

        showContent();
    }

    private Command<LoadReadInformation.Request, LoadReadInformation.Response> createReadInformationCall(
            String conversationId, String messageKey) {
        LoadReadInformation.Request request = new LoadReadInformation.Request();
        request.setConversationID(conversationId);
        request.setMessageKey(messageKey);

        return new Command<LoadReadInformation.Request, LoadReadInformation.Response>(getEpicConnection(),
                "Epic.Mobile.SecureChat.LoadReadInformation", request, LoadReadInformation.Response.class);
    }

    private void initMediaLoader() {
        mediaServiceConnection = new MediaLoaderConnection();
        mediaServiceConnection.setListener(new MediaLoaderConnection.ConnectionListener() {
            @Override
            public void onConnected() {
                if (getEpicSettings() == null || message == null) {
                    return;
                }

                if (message.getType() != MessageType.ImageMessage) {
                    return;
                }

                SecureChatThumbnailCache cache = getEpicSettings().sharedObject(SecureChatThumbnailCache.class);
                cache.removeFailure(message.getMediaDcsID());

                mediaServiceConnection.getService().enqueueThumbnail(getEpicConnection(),
                        getConversationId(), message);
            }

            @Override
            public void onDisconnected() {

            }
        });
    }

    private void refreshChartLink() {
        if (!isImageForPatient() || !isLinkedToChart()) {
            chartInfoRow.setVisibility(View.GONE);
            return;
        }

        chartInfoRow.setVisibility(View.VISIBLE);
        TextView highTitle = (TextView)rootView.findViewById(ViewIds.chartInfoTitle);
        highTitle.setTextColor(ColorCompat.resolveColor(getContext(), AttrRes.accentColor));

        if (isScannedAfterMessage(message)) {
            highTitle.setText(getString(SecureChatStrings.chartInfoRescannedTitle));
            linkedBannerRow.setVisibility(View.GONE);
        }

        TextView descriptionText = (TextView)rootView.findViewById(ViewIds.chartInfoDescription);
        String scanDescription = buildScanDescription(message);

        if (TextUtils.isEmpty(scanDescription)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(scanDescription);
        }
    }

    private void sendParticipantChanges() {
        ArrayList<ParticipantChange> changes = new ArrayList<>();
        SendParticipantChanges.Request request = new SendParticipantChanges.Request();
        request.setParticipantChanges(changes);
        request.setConversationID(conversationId);
        request.setType("1");
        request.setChangedByKey(currentUserKey);

        dispatchParticipantChanges(request);
    }

    private void dispatchParticipantChanges(SendParticipantChanges.Request request) {
        new Command<SendParticipantChanges.Request,
                SendParticipantChanges.Response>(getEpicConnection(),
                "Epic.Mobile.SecureChat.SendParticipantChanges", request,
                SendParticipantChanges.Response.class).beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.SecureChat.SendParticipantChanges")
    private void handleSendParticipantChanges(
            Command<SendParticipantChanges.Request, SendParticipantChanges.Response> command) {
        if (command == null) {
            return;
        }

        SendParticipantChanges.Response response = command.getResponse();
        if (response != null) {
            updateParticipants(response.getParticipants(), response.getGroups());
        }
        loadReadInformation();
    }

    private boolean isLinkedToChart() {
        if (message == null) {
            return false;
        }

        if (message.getMediaInformation() == null) {
            return false;
        }

        return message.getMediaInformation().getLinkedToChart();
    }

    private void linkMediaToChart(ClinicalImagePropertiesData data) {
        LinkMediaToChartBuilder builder = new LinkMediaToChartBuilder();
        builder.setConnection(getEpicConnection());
        builder.setConversationId(getConversationId());
        builder.setMessageKey(getMessageKey());
        builder.setDocumentType(data == null ? null : data.documentType.getID());
        builder.setDocumentDescription(data == null ? null : data.mediaDescription);

        builder.buildRequest().beginExecuteWithDelegate(this,
                new CommandResultHandler<LinkMediaToChart.Request, LinkMediaToChart.Response>(this)
                {
            @Override
            protected void onResultWhileInactive(Command<? extends LinkMediaToChart.Request, ? extends LinkMediaToChart.Response> command) {
                if (command.hasError()) {
                    return;
                }

                if (command.getResponse() == null) {
                    return;
                }

                if (command.getResponse().getMessage() == null) {
                    return;
                }

                storeMessage(command.getResponse().getMessage());
            }

            @Override
            protected void onResultWhileActive(Command<? extends LinkMediaToChart.Request, ? extends LinkMediaToChart.Response> command) {
                if (command.hasError()) {
                    return;
                }

                if (command.getResponse() == null) {
                    return;
                }

                if (command.getResponse().getStatus() != 0) {
                    new AlertDialog.Builder(MessageDetailsFragment.this.getContext())
                            .setMessage(command.getResponse().getErrorMessage())
                            .setTitle(SecureChatStrings.linkToChartTitle)
                            .setPositiveButton(SecureChatStrings.linkToChartErrorButton, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }

                if (command.getResponse().getMessage() != null) {
                    storeMessage(command.getResponse().getMessage());
                    message = command.getResponse().getMessage();
                }

                refreshMediaInfo();
            }
        });
    }

    private SimpleAlertDialog createAccessDialog(String message) {
        SimpleAlertDialog dialog = new SimpleAlertDialog();
        dialog.setArguments(SimpleAlertDialog.newArguments(
                getString(SecureChatStrings.accessDialogTitle), message,
                getString(SecureChatStrings.accessDialogButton)));

        dialog.setListener(new SimpleAlertDialog.SimpleAlertListener() {
            @Override
            public void onAccepted(SimpleAlertDialog dialog) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });

        return dialog;
    }

    private void showReadStatusMessage(String message) {
        if (message == null) {
            return;
        }

        View messageView = createHeaderView(message, null, ColorRes.statusMessageBackground, null);
        addDetachedView(messageView, readListLayout);
        showContent();
    }

    private void storeMessage(Message message) {
        if (getEpicConnection() == null) {
            return;
        }

        if (getEpicSettings() == null) {
            return;
        }

        ConversationCache cache = getEpicSettings().sharedObject(ConversationCache.class);
        ConversationMessages model = cache.getConversationModel(getConversationId());

        if (model == null) {
            return;
        }

        model.updateMessage(message);
    }

    private View createHeaderView(String title, String subTitle, int backColor, ViewGroup parent) {
        if (title == null && subTitle == null) {
            return null;
        }

        LayoutInflater inflater = LayoutInflater.from(getHaikuActivity());
        View headerView = inflater.inflate(LayoutRes.readListHeader, parent);

        if (headerView == null) {
            return null;
        }

        headerView.setBackgroundColor(getResources().getColor(backColor));
        TextView titleView = (TextView) headerView.findViewById(ViewIds.headerTitle);

        if (titleView != null) {
            titleView.setText(title);
        }

        TextView subTitleView = (TextView) headerView.findViewById(ViewIds.headerSubtitle);

        if (subTitleView != null && subTitle != null) {
            subTitleView.setText(subTitle);
        }

        return headerView;
    }

    private void refreshMessageView() {
        if (headerContainer.getChildCount() > 0) {
            headerContainer.removeAllViews();
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        messageRenderer = EventViewFactory.createHolder(inflater, headerContainer,
                message, this, this);

        messageRenderer.setDetailMode(true);
        messageRenderer.bind(message);
        headerContainer.setVisibility(View.VISIBLE);
    }

    private void showReadEntries() {
        populateSection(readEntries, readListLayout,
                readSummaryTitle(), getString(SecureChatStrings.readSectionSubtitle), android.R.color.transparent);
    }

    private void showUnreadEntries() {
        populateSection(unreadEntries, unreadListLayout,
                unreadSummaryTitle(), getString(SecureChatStrings.unreadSectionSubtitle), android.R.color.transparent);
    }

    private String readSummaryTitle() {
        if (readEntries.size() > 1) {
            return getString(SecureChatStrings.readCountTitle, Integer.toString(readEntries.size()));
        }

        return getString(SecureChatStrings.readOneTitle);
    }

    private String unreadSummaryTitle() {
        if (unreadEntries.size() > 1) {
            return getString(SecureChatStrings.unreadCountTitle, Integer.toString(unreadEntries.size()));
        }

        return getString(SecureChatStrings.unreadOneTitle);
    }

    private ConversationParticipant createEntry(LoadReadInformation.MessageReadHistory info) {
        if (info == null) {
            return null;
        }

        ChatUser source = usersByKey.get(info.getUserKey());
        if (source == null) {
            return null;
        }

        ConversationParticipant userInfo = new ConversationParticipant(source, info, getEpicSettings());
        if (userInfo.getKey().equals(currentUserKey)) {
            userInfo.setName(userInfo.getName() + getString(SecureChatStrings.currentUserSuffix));
        }

        return userInfo;
    }

    private static void addPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }

        view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop() + top,
                        view.getPaddingRight() + right, view.getPaddingBottom() + bottom);
    }

    private void addEntries(final ArrayList<ConversationParticipant> entries, final LinearLayout list) {
        View lastView = null;

        for (ConversationParticipant info : entries) {
            lastView = createEntryView(info);
            addDetachedView(lastView, list);
        }

        if (lastView != null) {
            addPadding(lastView, 0, 0, 0, 8);
        }

        list.post(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    list.requestLayout();
                }
            }
        });
    }

    private SimpleAlertDialog findAccessDialog() {
        if (getHaikuActivity() == null) {
            return null;
        }

        FragmentManager fragmentManager = getHaikuActivity().getFragmentManager();
        return (SimpleAlertDialog) fragmentManager.findFragmentByTag(ACCESS_DIALOG_TAG);
    }

    private void showAccessDialog(String message) {
        if (getHaikuActivity() == null) {
            return;
        }

        SimpleAlertDialog accessDialog = findAccessDialog();
        if (accessDialog == null) {
            SimpleAlertDialog dialog = createAccessDialog(message);
            FragmentManager fragmentManager = getHaikuActivity().getFragmentManager();
            dialog.show(fragmentManager, ACCESS_DIALOG_TAG);
        } else {
            accessDialog.setListener(new SimpleAlertDialog.SimpleAlertListener() {
                @Override
                public void onAccepted(SimpleAlertDialog alertDialog) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            });
        }
    }

    private ConfirmDialogFragment findLinkToChartDialog() {
        FragmentManager fragmentManager = getHaikuActivity().getFragmentManager();
        return (ConfirmDialogFragment) fragmentManager.findFragmentByTag("link to chart");
    }

    private void showLinkToChartDialog() {
        if (getHaikuActivity() == null) {
            return;
        }

        ConfirmDialogFragment dialog = findLinkToChartDialog();

        if (dialog == null) {
            dialog = createLinkDialog();
            dialog.setListener(this);

            KeyboardUtils.hideKeyboard(getActivity(), getView());

            FragmentManager fragmentManager = getHaikuActivity().getFragmentManager();
            dialog.show(fragmentManager, "link to chart");
        }
    }

    private boolean canImportImageToChart() {
        if (!isImageForPatient()) {
            return false;
        }

        if (isLinkedToChart()) {
            return false;
        }

        if (getEpicConnection() == null) {
            return false;
        }

        if (getEpicConnection().getAccessibility(
                HaikuSecurityPoint.MediaManagerImportImage) != Accessibility.Enabled)
        {
            return false;
        }

        return true;
    }

    private void refreshImportButton() {
        if (!canImportImageToChart()) {
            importButtonRow.setVisibility(View.GONE);
            return;
        } else {
            Drawable back = rootView.findViewById(ViewIds.importButtonIcon).getBackground();
            ColorCompat.tintDrawable(back, getContext(), AttrRes.accentColor);

            TextView talkText = (TextView)rootView.findViewById(ViewIds.importButtonText);
            talkText.setTextColor(ColorCompat.resolveColor(getContext(), AttrRes.accentColor));

            importButtonRow.setVisibility(View.VISIBLE);

            View.OnClickListener importListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImagePropertiesClick();
                }
            };

            rootView.findViewById(ViewIds.importButton).setOnClickListener(importListener);
            talkText.setOnClickListener(importListener);
        }
    }

    private String getPatientId() {
        return conversation.getPatientID();
    }

    private boolean isImageForPatient() {
        if (message == null) {
            return false;
        }

        if (message.getType() != MessageType.ImageMessage) {
            return false;
        }

        return !TextUtils.isEmpty(conversation.getPatientID());
    }

    private DocumentTypeFragment findPropertiesFrag() {
        return (DocumentTypeFragment) getChildFragmentManager()
                .findFragmentByTag("ClinicalMediaPropertiesTag");
    }

    private void showPropertiesPanel(View rootView) {
        if (rootView == null) {
            return;
        }

        View detailsScroll = rootView.findViewById(ViewIds.detailsScroll);
        View propertiesLayout = rootView.findViewById(ViewIds.propertiesContainer);
        detailsScroll.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimRes.propertiesEnter);
        propertiesLayout.startAnimation(animation);
        propertiesLayout.setVisibility(View.VISIBLE);

        if (getHaikuActivity() != null) {
            if (getHaikuActivity().getSupportActionBar() != null) {
                getHaikuActivity().getSupportActionBar().hide();
            }
            getHaikuActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setViewVisible(int idVal, boolean visible) {
        if (getView() == null) {
            return;
        }

        View messageButton = getView().findViewById(idVal);

        if (messageButton == null) {
            return;
        }

        messageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private byte[] getThumbnailBytes() {
        SecureChatThumbnailCache cache = getEpicSettings()
                .sharedObject(SecureChatThumbnailCache.class);

        Bitmap source = cache.get(message.getMediaDcsID());
        if (source == null) {
            return null;
        }

        return BitmapUtils.toJpegBytes(source);
    }

    private LoadProfileItems.Type buildDefaultMediaType() {
        MediaInformation mediaInfo = message.getMediaInformation();
        if (mediaInfo == null) {
            return null;
        }

        GenericCategory defaultType = mediaInfo.getType();
        if (defaultType == null) {
            return null;
        }

        LoadProfileItems.Type buildType = new LoadProfileItems.Type();
        buildType.setID(defaultType.getValue());
        buildType.setName(defaultType.getTitle());
        buildType.setLevelLimitationsValue(
                new LevelLimit[] { LevelLimit.EncounterLevel, LevelLimit.PatientLevel });

        return buildType;
    }

    private void showImageProperties(boolean reopening, View rootView) {
        if (getHaikuActivity() == null) {
            return;
        }

        if (patient == null) {
            return;
        }

        if (getThumbnailBytes() == null) {
            return;
        }

        DocumentTypeFragment dialog = reopening ? findPropertiesFrag() : null;

        if (dialog == null) {
            dialog = new DocumentTypeFragment();
            String originalTitle = getString(SecureChatStrings.linkToChartAccept);

            Bundle args = DocumentTypeFragment.createArguments(patient, null,
                    OpenPatientSource.SecureChat, null,
                    MediaCaptureActivity.DocumentTypeOptions.MCDocumentTypes,
                    false, true, originalTitle,
                    null, true, true);

            args.putSerializable("DefaultTypeIfNoneAvailable", buildDefaultMediaType());
            args.putBoolean("ShowUnabiliableDocumentTypes", false);

            dialog.setArguments(args);
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.add(ViewIds.propertiesContainer, dialog, "ClinicalMediaPropertiesTag");
            trans.setCustomAnimations(AnimRes.propertiesEnter, AnimRes.propertiesExit);
            trans.commit();
        }

        showPropertiesPanel(rootView);
    }

    private void bindPanelViews() {
        propertiesRow = rootView.findViewById(ViewIds.mediaPropertiesRow);
        chartInfoRow = rootView.findViewById(ViewIds.chartInfoRow);
        importButtonRow = rootView.findViewById(ViewIds.importButtonRow);
        linkedBannerRow = rootView.findViewById(ViewIds.linkedBannerRow);

        refreshMediaInfo();
    }

    private void updateEntryView(String personKey) {
        if (unreadIndexByKey.containsKey(personKey)) {
            int index = unreadIndexByKey.get(personKey);
            ConversationParticipant info = unreadEntries.get(index);
            View entryView = createEntryView(info);

            unreadListLayout.removeView(unreadListLayout.getChildAt(index + 1));
            unreadListLayout.addView(entryView, index + 1);
        } else if (readIndexByKey.containsKey(personKey)) {
            int index = readIndexByKey.get(personKey);
            ConversationParticipant info = readEntries.get(index);
            View entryView = createEntryView(info);

            readListLayout.removeView(readListLayout.getChildAt(index + 1));
            readListLayout.addView(entryView, index + 1);
        }

        if (message != null && personKey.equals(message.getSenderKey())) {
            refreshMessageView();
        }
    }

    private void requestHistoryAvailability(LoadReadInformation.MessageReadHistory info) {
        if (info == null) {
            return;
        }

        String key = info.getUserKey();

        String ini = SecureChatKeys.getPrefixIfValid(key);
        if (!"EMP".equals(ini)) {
            return;
        }

        String id = SecureChatKeys.getIdPart(key);
        AvailabilityUtils.storeAvailability(id, info.getAvailabilityInfo(), getEpicSettings());
    }

    private void requestEmployeeAvailability(ConversationParticipant user) {
        if (user == null) {
            return;
        }

        String key = user.getKey();
        String ini = SecureChatKeys.getPrefixIfValid(key);

        if (!"EMP".equals(ini)) {
            return;
        }

        String id = SecureChatKeys.getIdPart(key);
        availabilityTracker.subscribe(id);
    }

    private void scrollToLatest() {
        if (message == null) {
            return;
        }

        rootView.measure(0, 0);

        int scrollable = rootView.getHeight();
        final int messageHeight = headerContainer.getHeight();
        final int firstStopHeight = (scrollable/3);

        if (messageHeight > firstStopHeight) {
            final ScrollView scrollView = (ScrollView)rootView.findViewById(
                    ViewIds.detailsScroll);

            if (scrollView == null) {
                return;
            }

            scrollView.computeScroll();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, messageHeight - firstStopHeight);
                }
            });
        }
    }

    private void registerMediaReceiver() {
        mediaLoaderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onMediaLoaderBroadcast(intent);
            }
        };

        getContext().registerReceiver(mediaLoaderReceiver, MediaLoaderService.getMediaLoadedFilter());
    }

    private void registerPhotoReceiver() {
        photoLoaderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPhotoLoaderBroadcast(intent);
            }
        };

        getContext().registerReceiver(photoLoaderReceiver, ProviderPhotoLoaderService.createLoadedFilter());
    }

    public void updateParticipants(ArrayList<ChatUser> users, ArrayList<ChatUser> groups) {
        if (users != null) {
            usersByKey.clear();

            for (ChatUser user : users) {
                usersByKey.put(user.getKey(), user);
            }
        }

        if (groups != null) {
            groupsByKey.clear();

            for (ChatUser user : groups) {
                groupsByKey.put(user.getKey(), user);
            }
        }
    }

    public String getConversationId() {
        if (conversationId == null) {
            return "";
        }

        return conversationId;
    }

    private String getMessageKey() {
        if (message == null) {
            return "";
        }

        return message.getKey();
    }

    public boolean isImagePropertiesOpen() {
        return getView() != null && getView().findViewById(ViewIds.propertiesContainer) != null
                && getView().findViewById(ViewIds.propertiesContainer).getVisibility() == View.VISIBLE;
    }

    public void hideImageProperties(DocumentTypeFragment dialog) {
        if (getView() == null) {
            return;
        }

        View detailsScroll = getView().findViewById(ViewIds.detailsScroll);
        View propertiesLayout = getView().findViewById(ViewIds.propertiesContainer);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), AnimRes.detailsEnter);
        detailsScroll.startAnimation(animation);
        detailsScroll.setVisibility(View.VISIBLE);
        propertiesLayout.setVisibility(View.GONE);

        if (dialog == null) {
            dialog = findPropertiesFrag();
        }

        if (dialog != null) {
            dialog.hideKeyboard();

            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.remove(dialog);
            trans.commit();
        }

        if (getHaikuActivity() != null) {
            if (getHaikuActivity().getSupportActionBar() != null) {
                getHaikuActivity().getSupportActionBar().show();
                setTitle(SecureChatStrings.messageDetailsTitle);
            }
            getHaikuActivity().getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public Boolean allowsMediaAccess() {
        return Boolean.TRUE;
    }

    @Override
    public byte[] getSignature(DocumentTypeFragment dialogFragment) {
        return getThumbnailBytes();
    }

    @Override
    public void onTypeStepBack(DocumentTypeFragment dialogFragment) {

    }

    @Override
    public void onTypeStepNext(DocumentTypeFragment dialogFragment, ClinicalImagePropertiesData newXData) {

    }

    @Override
    public void onTypeStepSave(DocumentTypeFragment dialogFragment, ClinicalImagePropertiesData newXData) {
        linkMediaToChart(newXData);
        hideImageProperties(dialogFragment);
    }

    @Override
    public void onTypeStepSaveAndClose(DocumentTypeFragment dialogFragment, ClinicalImagePropertiesData newXData) {
        linkMediaToChart(newXData);
        hideImageProperties(dialogFragment);
    }

    @Override
    public void onTypeStepCancel(DocumentTypeFragment dialogFragment) {
        hideImageProperties(dialogFragment);
    }

    @Override
    public void onTypeStepDone(DocumentTypeFragment dialogFragment) {
        hideImageProperties(dialogFragment);
    }

    @Override
    public HashMap<String, ChatUser> getAllUsers() {
        HashMap<String, ChatUser> users = new HashMap<>();
        users.putAll(usersByKey);
        users.putAll(groupsByKey);
        return users;
    }

    @Override
    public boolean getSupportsRefresh() {
        return true;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        showProgressBar();
        sendParticipantChanges();
    }

    @Override
    public void onNewMessage(String participantKey, String conversationKey, Date date) {

    }

    @Override
    public void onReadReceipt(String messageKey, String conversationKey, Date date) {
        loadReadInformation();
    }

    @Override
    public void onParticipantAdded(String participantKey, String conversationKey, Date date) {
        if (conversationKey.equals(conversationId)) {
            sendParticipantChanges();
        }
    }

    @Override
    public void onParticipantLeft(String participantKey, String conversationKey, Date date) {
        if (conversationKey.equals(conversationId)) {
            sendParticipantChanges();
        }
    }

    @Override
    public void onTypingStarted(String s, Date date) {

    }

    @Override
    public void onTypingStopped(String s, Date date) {

    }

    @Override
    public ConversationMessages createConversationModel() {
        return new ConversationMessages(conversation) {

        };
    }

    public void onMessageTimeClicked(String timeString, EventItemHolder messageView) {

    }

    public void onAvatarClicked(String key) {

    }

    public void onLinkClicked(String s) {

    }

    @Override
    public boolean isTextAllowed(Message message) {
        if (message == null) {
            return false;
        }

        return ClipboardUtils.copyChatMessage(message.getText(), this, conversation.getPatientID());
    }

    @Override
    public void onMessageLongClicked(Message message) {

    }

    @Override
    public void onConnectionRestored() {
        showProgressBar();
        loadReadInformation();
    }

    @Override
    public void onCancel(ConfirmDialogFragment confirmDialogFragment) {
        confirmDialogFragment.dismiss();
    }

    @Override
    public void onAccept(ConfirmDialogFragment confirmDialogFragment) {
        linkMediaToChart(null);
    }

    @Override
    public boolean canSendMessage() {
        return chatManager.hasVoipPhoneCapability();
    }

    @Override
    public String getCurrentUserId() {
        return getEpicSettings().getUserID();
    }

    public boolean shouldOpenLink(String s) {
        return false;
    }

    @Override
    public void onDraftChanged(String s) {
        chatManager.requestPhoneLink(s);
    }

    @Override
    public void onAvailabilityUpdate(String personId, AvailabilityInfo availabilityInfo) {
        String key = SecureChatKeys.toEmployeeKey(personId);
        updateEntryView(key);
    }

    @Override
    public LocaleFormatting getContextInfo() {
        return getHaikuApplication().getLocaleFormatting();
    }

    @Override
    public boolean isVoipEnabled() {
        return voipDefined;
    }

    @Override
    public Bitmap loadThumbnail(String id, String conversationId,
                                ProviderPhotoInfo provider) {
        return photoLoader.getThumbnail(id, conversationId, getEpicSettings(), provider);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args;
        if (savedInstanceState == null) {
            args = getArguments();
        } else {
            scrollOnLoad = false;
            args = savedInstanceState;
        }

        chatManager = PhoneNumbersFragment.findOrCreate(getFragmentManager(),
                MessageDetailsFragment.class.getName());

        if (args != null) {
            if (args.containsKey("conversation")) {
                conversation = (Conversation) args.getSerializable("conversation");

                if (conversation != null) {
                    conversationId = conversation.getID();
                }
            }

            if (args.containsKey("message")) {
                message = (Message) args.getSerializable("message");
            }

            if (args.containsKey("currentUser")) {
                currentUserKey = args.getString("currentUser");
            }

            if (args.containsKey("isVoipDefined")) {
                voipDefined = args.getBoolean("isVoipDefined", false);
            }

            if (args.containsKey("patient")) {
                patient = (Patient) args.getSerializable("patient");
            }
        }

        if (!TextUtils.isEmpty(conversationId)) {
            realtimeClient = new TypingSubscriber(
                    (EpicActivity)getActivity(), this, conversationId);
        }

        usersByKey = ConversationCache.getUsersForConversation(
                conversationId, getEpicSettings());

        groupsByKey = ConversationCache.getAllGroupsForConversation(
                conversationId, getEpicSettings());

        availabilityTracker = new AvailabilityNotifier((EpicActivity)getActivity(), this);
        photoLoader = new ProviderPhotoManager(this);
        intentLauncher = new IntentReceiver(new IntentReceiverBase.Callback() {
            @Override
            public void onIntentReceived(Intent broadcast) {
                refreshMessageView();
            }
        });

        getLifecycle().addObserver(
                new ClipboardListener(
                        this::getPatientId,
                        getHaikuApplication().getClipboardHelper()
                )
        );

        setTitle(SecureChatStrings.messageDetailsTitle);
        setSubtitle("");
        initMediaLoader();
        getContext().bindService(new Intent(getContext(), MediaLoaderService.class),
                mediaServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View itemView = super.onCreateView(inflater, container, savedInstanceState);

        entryViewBuilder = new ParticipantRowBuilder(
                getHaikuActivity(), getHaikuApplication(), this);

        rootView = inflater.inflate(LayoutRes.messageDetails, container, false);

        bindHeader();
        bindListLayouts();
        bindPanelViews();
        setContentView(rootView);
        rootView.postInvalidate();

        if (savedInstanceState != null && savedInstanceState.containsKey("IsImagePropertiesOpen") &&
                savedInstanceState.getBoolean("IsImagePropertiesOpen")) {
            showImageProperties(true, itemView);
        }

        return itemView;
    }

    @Override
    public void onResume() {
        super.onResume();
        attachLinkDialog();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("conversation", conversation);
        outState.putSerializable("message", message);
        outState.putSerializable("currentUser", currentUserKey);
        outState.putBoolean("isVoipDefined", voipDefined);
        outState.putSerializable("patient", patient);
        outState.putBoolean("IsImagePropertiesOpen", isImagePropertiesOpen());
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshMessageView();
        loadReadInformation();

        ServiceClient realtimeComponent = realtimeClient;
        if (realtimeComponent != null) {
            realtimeComponent.bind();
        }

        availabilityTracker.bind();

        photoLoader.bindLoaderService();
        registerMediaReceiver();
        registerPhotoReceiver();
        intentLauncher.register(getActivity());
    }

    @Override
    public void onStop() {
        if (mediaServiceConnection != null) {
            getContext().unbindService(mediaServiceConnection);
            mediaServiceConnection = null;
        }

        availabilityTracker.dispose();

        if (photoLoader != null) {
            photoLoader.unbindLoaderService();
        }

        getContext().unregisterReceiver(photoLoaderReceiver);
        getContext().unregisterReceiver(mediaLoaderReceiver);
        intentLauncher.unregister(getActivity());
        super.onStop();

        TypingSubscriber realtimeComponent = realtimeClient;
        if (realtimeComponent != null) {
            realtimeComponent.refreshSubscriptions();
        }
    }

    private void bindHeader() {
        headerContainer = (FrameLayout) rootView.findViewById(ViewIds.messageContainer);
    }

    private void bindListLayouts() {
        readListLayout = (LinearLayout) rootView.findViewById(ViewIds.readList);
        unreadListLayout = (LinearLayout) rootView.findViewById(ViewIds.unreadList);
    }

    private void refreshMediaInfo() {
        if (!isImageForPatient()) {
            propertiesRow.setVisibility(View.GONE);
        } else {
            propertiesRow.setVisibility(View.VISIBLE);
        }

        refreshChartLink();
        refreshImportButton();
    }
}
