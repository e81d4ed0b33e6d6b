/*
 * Binds one Conversation to a recycled list row. The constructor looks up the row's views once and
 * installs a tap handler, and onBindItem resets every view from the conversation each time the row
 * is reused. The owning list fragment supplies locale formatting, the failed-message check and the
 * action that opens a conversation, while the photo host supplies the other user's thumbnail.
 */
package com.brivitra.clinical.securechat.conversationlist;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.brivitra.clinical.securechat.core.ConversationListInitialsView;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.services.Conversation;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.RelativeDates;
import com.brivitra.haiku.android.util.StringUtilsKt;

/**
 * One row of the conversation list: the conversation's picture, title, patient, latest message,
 * time and unread count. A tap opens the conversation.
 */
class ConversationViewHolder extends ElementViewHolder<Conversation> {
    /**
     * Used for locale formatting, the failed-message check and opening the tapped conversation.
     */
    private final ConversationListFragment owner;
    private final ProviderPhotoManager.ManagerHost photoHost;
    private final ConversationListInitialsView avatar;
    private final TextView titleText;
    private final TextView patientText;
    private final TextView previewText;
    private final TextView timeText;
    private final TextView unreadText;
    private final View failedIcon;

    ConversationViewHolder(View view, ConversationListFragment owner, ProviderPhotoManager.ManagerHost photoHost) {
        super(view);
        this.owner = owner;
        this.photoHost = photoHost;
        avatar = (ConversationListInitialsView) view.findViewById(R.id.conversation_row_avatar);
        titleText = (TextView) view.findViewById(R.id.conversation_row_title);
        patientText = (TextView) view.findViewById(R.id.conversation_row_patient);
        previewText = (TextView) view.findViewById(R.id.conversation_row_preview);
        timeText = (TextView) view.findViewById(R.id.conversation_row_time);
        unreadText = (TextView) view.findViewById(R.id.conversation_row_unread);
        failedIcon = view.findViewById(R.id.conversation_row_failed);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row with no bound item does nothing.
                if (getItem() != null) {
                    ConversationViewHolder.this.owner.openConversation(getItem());
                }
            }
        });
    }

    @Override
    protected void onBindItem(Conversation conversation) {
        titleText.setText(conversation.getTitle());
        previewText.setText(conversation.getPreview());
        timeText.setText(RelativeDates.formatRelativeToNow(conversation.getLastUpdateTime(), getContext(),
                RelativeDates.TimeDisplayMode.AlwaysIncludeTime, owner.getHaikuApplication().getLocaleFormatting()));

        // Text and visibility are both set on every bind, so a recycled row never keeps the
        // previous conversation's patient line.
        boolean hasPatient = !StringUtilsKt.isBlankText(conversation.getPatientInfo(), true);
        patientText.setText(hasPatient ? conversation.getPatientInfo() : "");
        patientText.setVisibility(hasPatient ? View.VISIBLE : View.GONE);

        int unread = conversation.getUnreadCount();
        // An unread count of 3 shows "3"; a count of 0 or below clears the text and hides the
        // badge.
        unreadText.setText(unread > 0 ? Integer.toString(unread) : "");
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);

        // Visibility is set both ways for the same reason as above, so a reused row drops a stale
        // failed marker.
        failedIcon.setVisibility(owner.hasFailedMessage(conversation.getID()) ? View.VISIBLE : View.GONE);

        // A group shows its participant count; a conversation with one other user shows that
        // user's photo once loaded, and the initials until then.
        if (conversation.isGroupConversation()) {
            avatar.bindInitials(Integer.toString(conversation.getParticipantCount()),
                    ConversationListInitialsView.InitialsStyle.GroupConversationParticipantCount, conversation.getColorKey());
            // Returning here means the photo lookup below runs only for non-group conversations.
            return;
        }
        String userKey = conversation.getUserKey();
        // A null user key skips the lookup and leads to initials. Otherwise the key is split into
        // its prefix and ID part for the photo host.
        Bitmap photo = userKey == null ? null : photoHost.loadThumbnail(SecureChatKeys.getPrefixIfValid(userKey),
                SecureChatKeys.getIdPart(userKey), conversation.getProviderPhotoInfo());
        if (photo != null) {
            avatar.setImage(photo);
        } else {
            avatar.bindInitials(conversation.getInitials(),
                    ConversationListInitialsView.InitialsStyle.UserInitialsForListCell, conversation.getColorKey());
        }
    }
}
