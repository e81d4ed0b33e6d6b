/*
 * Binds one conversation message into a row: the text, with phone links when the host allows
 * calls, a relative time, a rounded bubble colored by priority and an optional sender picture,
 * then builds a spoken description from the same values. Conversation facts come from the
 * SectionViewHolder.Listener host, read at bind or click time. The constructor finds the child
 * views once and gives the bubble a GradientDrawable that bindMessage later recolors. Overridable
 * hooks such as isHeaderEnabled, isSelectable, the insets and the colors change layout and
 * behavior, while onBindItem stays fixed.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.R;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.links.LinkifyHelper;
import com.brivitra.clinical.securechat.links.LongPressLinkMovementMethod;
import com.brivitra.clinical.securechat.links.PhoneNumbersFragment;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.RelativeDates;

import java.util.HashMap;

import design.branding.themes.ColorCompat;

/**
 * A conversation row: the message text in a bubble, its time below, and for events the sender's
 * picture. This base shows the current user's own messages; its subclasses show other senders'
 * messages, images and events. A tap opens the message, a long press copies its text, and phone
 * numbers are links when the conversation has VoIP.
 */
public class ConversationItemHolder extends EventItemHolder {
    /**
     * Read at every bind and click, not cached, so the current user and participants are what the
     * host reports then.
     */
    protected final SectionViewHolder.Listener conversationHost;
    protected final ProviderPhotoManager.ManagerHost photoHost;
    /**
     * An inner class, so its methods reach this holder's host and detail mode on each call.
     */
    private final ChatSession chatSession = new ChatSession();
    private final TextView textView;
    private final TextView detailView;
    private final View footer;
    private final View bubble;
    private final ImageView iconView;
    private final View badgeView;
    private ImageView senderImageView;

    /**
     * The conversation as the event rows read it: its users, the current user, and whether an
     * event names every affected user (one a line, in detail mode) or sums them up.
     */
    protected final class ChatSession {
        public HashMap<String, ChatUser> getParticipants() {
            return conversationHost.getParticipants();
        }

        public String getCurrentUser() {
            return conversationHost.getCurrentUserId();
        }

        public boolean useNameList() {
            return isDetailMode();
        }
    }

    public ConversationItemHolder(View itemView, SectionViewHolder.Listener host, ProviderPhotoManager.ManagerHost photoHost) {
        super(itemView);
        this.conversationHost = host;
        this.photoHost = photoHost;
        // Any of these is null if the layout lacks the id; bindMessage null-checks detailView,
        // bubble and the sender views but uses textView directly.
        textView = itemView.findViewById(R.id.message_text);
        detailView = itemView.findViewById(R.id.message_time);
        footer = itemView.findViewById(R.id.message_footer);
        bubble = itemView.findViewById(R.id.message_bubble);
        iconView = itemView.findViewById(R.id.event_icon);
        badgeView = itemView.findViewById(R.id.event_badge);
        // The bubble's background must stay this GradientDrawable, since bindMessage casts it back
        // to recolor it; 12 dp at density 2.0 is 24 px.
        if (bubble != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(12 * itemView.getResources().getDisplayMetrics().density);
            bubble.setBackground(shape);
        }
        // The handlers call getBoundMessage when the tap happens, so a recycled row acts on the
        // message bound last.
        itemView.setOnClickListener(v -> {
            if (isSelectable()) {
                conversationHost.onMessageClicked(getBoundMessage());
            }
        });
        // Returns false when the row isn't selectable, leaving the long press unconsumed;
        // otherwise the host's copy result decides.
        itemView.setOnLongClickListener(v -> isSelectable() && conversationHost.copyMessage(getBoundMessage()));
    }

    protected ChatSession getChatSession() {
        return chatSession;
    }

    protected SectionViewHolder.Listener getHost() {
        return conversationHost;
    }

    protected Message getBoundMessage() {
        return getItem();
    }

    public TextView getTextView() {
        return textView;
    }

    protected View getTextLayout() {
        return textView;
    }

    protected View getDetailView() {
        return detailView;
    }

    protected View getFooter() {
        return footer;
    }

    protected ImageView getIconView() {
        return iconView;
    }

    protected View getBadgeView() {
        return badgeView;
    }

    /** The view that shows the sender's picture, when the provider photos have one. */
    protected void bindImageView(ImageView imageView) {
        senderImageView = imageView;
    }

    @Override
    protected final void onBindItem(Message message) {
        bindMessage(message);
    }

    protected void bindMessage(Message message) {
        conversationHost.removePendingImageLoad(message.getKey());
        textView.setText(message.getText());
        textView.setTextColor(getPriorityColor());
        // Phone numbers become links only when all three hold: the row is selectable, the host has
        // VoIP defined, and the host reports phone capability.
        if (isSelectable() && conversationHost.isVoipDefined() && conversationHost.hasPhoneCapability()) {
            LinkifyHelper.linkifyPhoneNumbers(textView, new PhoneNumbersFragment.PhoneLinkCallbacks() {
                @Override
                public void onPhoneNumberTapped(String number) {
                    conversationHost.requestPhoneLink(number);
                }

                @Override
                public void onTextTapped() {
                    conversationHost.onMessageClicked(getBoundMessage());
                }

                @Override
                public boolean canHandleLongPress() {
                    return conversationHost.copyMessage(getBoundMessage());
                }
            }, true, getSecondaryColor(), getContext());
            // A movement method is what lets clickable spans in a TextView receive touches;
            // without it the links would not respond.
            textView.setMovementMethod(LongPressLinkMovementMethod.getInstance());
        }
        String time = RelativeDates.formatRelativeToNow(message.getTimeStamp(), getContext(),
                RelativeDates.TimeDisplayMode.AlwaysIncludeTime, conversationHost.getLocaleFormatting());
        if (detailView != null) {
            detailView.setText(time);
            detailView.setTextColor(getFooterColor());
            // Detail mode always shows the time; otherwise the time hides only when the message
            // asks for no timestamp, giving GONE.
            detailView.setVisibility(message.getDontShowTimestamp() && !isDetailMode() ? View.GONE : View.VISIBLE);
        }
        // High priority overrides the themed bubble color with colorImportant; the cast relies on
        // the background set in the constructor.
        if (bubble != null) {
            ((GradientDrawable) bubble.getBackground()).setColor(message.isHighPriorityMessage()
                    ? getContext().getResources().getColor(ColorRes.colorImportant) : getBubbleColor());
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) bubble.getLayoutParams();
            // With the default isHeaderEnabled of false, the start margin gets 48 dp and the end
            // 0, pushing the bubble toward the end of the row.
            margins.setMarginStart(getStartInset());
            margins.setMarginEnd(getEndInset());
            bubble.setLayoutParams(margins);
        }
        View senderAvatar = getItemView().findViewById(R.id.sender_initials);
        if (senderAvatar != null) {
            // INVISIBLE rather than GONE keeps the avatar's space, so bubbles in a run stay
            // aligned while only rows passing shouldShowSenderDetails show it.
            senderAvatar.setVisibility(!isHeaderEnabled() ? View.GONE : shouldShowSenderDetails(message) ? View.VISIBLE : View.INVISIBLE);
        }
        if (senderImageView != null && message.getSender() != null) {
            Bitmap photo = photoHost.loadThumbnail(SecureChatKeys.getPrefixIfValid(message.getSenderKey()),
                    SecureChatKeys.getIdPart(message.getSenderKey()), message.getSender().getProviderPhotoInfo());
            // A missing thumbnail clears the drawable, so a row reused for a sender without a
            // thumbnail does not show the earlier picture.
            if (photo != null) {
                senderImageView.setImageBitmap(photo);
            } else {
                senderImageView.setImageDrawable(null);
            }
        }
        // Priority is passed as null, so the base description is sender name, text and time; a
        // null sender leaves out the name.
        updateDescription(message.getSender() == null ? null : message.getSender().getName(), null, message.getText(), time);
    }

    /** The row's spoken description: its non-empty parts in order. */
    protected void updateDescription(String sender, String priority, String text, String time) {
        StringBuilder description = new StringBuilder();
        // Empty or null parts are skipped and ", " goes only between kept parts: (null, null,
        // "Hi", "10:05 AM") gives "Hi, 10:05 AM".
        for (String part : new String[]{sender, priority, text, time}) {
            if (!TextUtils.isEmpty(part)) {
                description.append(description.length() > 0 ? ", " : "").append(part);
            }
        }
        getItemView().setContentDescription(description);
    }

    /** Whether the sender's name heads the message: the first of a run of one sender's messages. */
    protected boolean shouldShowSenderName(Message message) {
        // isHeaderEnabled is false in this class, so this is false unless a subclass turns headers
        // on; detail mode then names every message.
        return isHeaderEnabled() && (message.isFirstMessageInChain() || isDetailMode());
    }

    /** Whether the sender's picture and presence show: by the last message of a run. */
    protected boolean shouldShowSenderDetails(Message message) {
        return isHeaderEnabled() && (message.isLastMessageInChain() || isDetailMode());
    }

    protected boolean isHeaderEnabled() {
        // Decides the sender name, the avatar visibility and which side gets the 48 dp inset.
        return false;
    }

    protected boolean isSelectable() {
        // When false, taps, long presses and phone links are all turned off for the row.
        return true;
    }

    /** Own messages sit at the end of the row, others' at its start. */
    protected int getStartInset() {
        return isHeaderEnabled() ? 0 : inset();
    }

    protected int getEndInset() {
        return isHeaderEnabled() ? inset() : 0;
    }

    private int inset() {
        // 48 dp in pixels, truncated to int: at density 1.5 that is 72 px.
        return (int) (48 * getContext().getResources().getDisplayMetrics().density);
    }

    protected int getPrimaryColor() {
        return getContext().getResources().getColor(ColorRes.textColorPrimary);
    }

    public int getSecondaryColor() {
        return getContext().getResources().getColor(ColorRes.textColorSecondary);
    }

    public int getTertiaryColor() {
        return getContext().getResources().getColor(ColorRes.textColorTertiary);
    }

    protected int getPriorityColor() {
        return getPrimaryColor();
    }

    protected int getBubbleColor() {
        // Read from the theme attribute outgoing_message_color, so the bubble follows the current
        // theme; high-priority messages skip this.
        return ColorCompat.getThemeColor(getContext(), R.attr.outgoing_message_color);
    }

    protected int getFooterColor() {
        return getTertiaryColor();
    }
}
