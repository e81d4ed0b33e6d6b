/*
 * Binds a conversation message that shows who sent it. This covers the sender's name coloured from
 * the sender key and a photo or initials avatar that opens the user's profile when tapped. When
 * shouldShowSenderDetails allows, it also shows an availability badge, a presence indicator and an
 * auto-forward icon. bindMessage runs the parent bind first, then fills these views from the
 * message's sender. The overrides below supply the priority, bubble and footer colours, and the
 * header is always enabled for these cells.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.SecureChatListCellInitialsView;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.clinical.securechat.services.MessagePriority;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.AvatarColor;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.Date;

/**
 * View holder for messages that show the sender's name, photo or initials, and availability.
 */
class MessageCell extends ConversationItemHolder
{
    private SecureChatListCellInitialsView initialsView = null;
    private ImageView autoForwardIcon;
    private View presenceView = null;
    private TextView nameView;
    
    MessageCell(View itemView, SectionViewHolder.Listener host, ProviderPhotoManager.ManagerHost imageHost)
    {
        super(itemView,host,imageHost);
        
        nameView = (TextView)itemView.findViewById(ViewIds.senderName);

        initialsView = (SecureChatListCellInitialsView)itemView.findViewById(ViewIds.senderInitials);
        presenceView = itemView.findViewById(ViewIds.senderPresence);
        autoForwardIcon = (ImageView)itemView.findViewById(ViewIds.autoForwardIcon);
        initialsView.setOnClickListener(new View.OnClickListener()
        { 
            @Override
            public void onClick(View v)
            {   
                // The click reads the message bound at click time, not at construction, so a
                // reused cell opens the profile of whichever sender it currently shows; a blank id
                // part makes the tap do nothing.
                String userKey = SecureChatKeys.getIdPart(getBoundMessage().getSenderKey());
                
                //Check the user is valid
                if (!StringUtilsKt.isBlankText(userKey, true))
                {
                    //Create an intent to bring up user's profile
                    Intent intent = UserProfileActivity.createIntent(v.getContext(), userKey, "EMP", true, getHost().getEpicSettings());

                    //start activity if intent was created
                    if (intent != null)
                    {
                        getContext().startActivity(intent);
                    }
                }
                
            }
        });
    }
    
    /**
     * WPR sender keys use the fixed WPR name colour, and other keys use the avatar background
     * colour chosen from the key. Either colour then goes through the brightness adjustment;
     * iabc's starting -1 is always overwritten.
     */
    private int getKeyColor(String senderKey)
    {
        int iabc = -1;
        if (SecureChatKeys.isWprKey(senderKey))
        {
            iabc = getContext().getResources().getColor(ColorRes.wprSenderName);
        }
        else
        {
            AvatarColor avatarColor = AvatarColor.getUserKeyColor(senderKey);
            iabc = getContext().getResources().getColor(avatarColor.getInitialsBackgroundColor());
        }
        return AvatarColor.setBrightnessValueOnColor(iabc);
    }

    private String statusText(Message message, AvailabilityInfo availInfo)
    {
        String availStatusStr = AvailabilityUtils.getAvailabilityText(AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage, availInfo, getContext(), getHost().getLocaleFormatting(), new Date(), false);

        String autoForwardStr = AutoForwardingHelper.buildAutoForwardingMessage(getHost().getLocaleFormatting(), message.getSender().getAutoForwardInfo(), getContext(), getHost().getCurrentUserId(), false);


        // Joins the two strings with a newline when both have text. When one is blank the other is
        // returned alone, and when both are blank the auto-forward string is returned as it is.
        if (StringUtilsKt.isBlankText(availStatusStr, true))
            return autoForwardStr;
        else if (StringUtilsKt.isBlankText(autoForwardStr, true))
            return availStatusStr;
        else
            return (availStatusStr + "\n" + autoForwardStr);
    }
    
    @Override
    protected void bindMessage(Message message)
    {
        super.bindMessage(message);

        ChatUser sender = message.getSender();

        if (sender != null)
        {
            // The relationship form is used only for WPR senders with a non-empty relationship,
            // and getContext is checked first because getString needs it.
            if (getContext() != null && sender.isWPR() && !StringUtilsKt.isEmptyString(sender.getRelationshipToPatient()))
            {
                nameView.setText(getContext().getString(SecureChatStrings.senderNameWithRelationship, sender.getName(), sender.getRelationshipToPatient()));
            }
            else
            {
                nameView.setText(sender.getName());
            }
        }
        else
        {
            // Clears the name left from a previously bound message, since view holders are reused.
            nameView.setText("");
        }

        if (shouldShowSenderName(message))
            nameView.setVisibility(View.VISIBLE);
        else
            nameView.setVisibility(View.GONE);

        String senderKey = message.getSenderKey();
        nameView.setTextColor(getKeyColor(senderKey));
        
        //Clicking is disabled for WPR initials views
        initialsView.setEnabled(!SecureChatKeys.isWprKey(senderKey));
        
        initialsView.setUserKey(senderKey);

        // Details appear only when there is a sender and shouldShowSenderDetails agrees. Otherwise
        // the else branch hides presence and auto-forward and clears the badge, so a reused cell
        // keeps none of the previous sender's state.
        if (sender != null && shouldShowSenderDetails(message))
        {
            AvailabilityInfo availInfo = AvailabilityUtils.getAvailabilityInfo(SecureChatKeys.getIdPart(sender.getKey()), conversationHost.getEpicSettings());

            // The photo manager receives the key's prefix and id part separately. When it returns
            // no bitmap, the sender's initials are drawn instead.
            Bitmap photo = photoHost.loadThumbnail(SecureChatKeys.getPrefixIfValid(message.getSenderKey()), SecureChatKeys.getIdPart(message.getSenderKey()), message.getSender().getProviderPhotoInfo());
            if (photo != null)
            {
                initialsView.setImage(photo);
            }
            else
            {
                initialsView.setInitials(sender.getInitials(), message.getSenderKey());
            }
            presenceView.setVisibility(View.VISIBLE);

            if (AutoForwardingHelper.hasAutoForwardDelegates(sender.getAutoForwardInfo()))
                autoForwardIcon.setVisibility(View.VISIBLE);
            else
                autoForwardIcon.setVisibility(View.GONE);

            // Screen readers get the combined availability and auto-forward text from statusText
            // as the avatar's description.
            AccessibilityUtils.setDescription(initialsView, statusText(message, availInfo));

            initialsView.setLowerLeftBadge(AvailabilityUtils.getAvailabilityBadge(availInfo, new Date(), getContext()));
        }
        else
        {
            presenceView.setVisibility(View.GONE);
            autoForwardIcon.setVisibility(View.GONE);
            initialsView.setLowerLeftBadge(null);
        }

    }
    
    @Override
    protected int getPriorityColor()
    {
        // A missing message or priority counts as Normal, which keeps black. Only Urgent changes
        // the colour, to white, and any other priority also stays black.
        MessagePriority priority = MessagePriority.Normal; 
        int priorityColor = Color.BLACK;
        
        //set up priority color
        if (getBoundMessage() != null && getBoundMessage().getMessagePriority() != null)
        {
            priority = getBoundMessage().getMessagePriority();
        }

        switch (priority)
        {
        case Normal:
            break;
        case Urgent:
            priorityColor = Color.WHITE;
            break;
        default:
            break;
        }
        
        return priorityColor;
    }

    @Override
    protected int getBubbleColor()
    {
        return getContext().getResources().getColor(ColorRes.messageBubble);
    }

    @Override
    protected int getFooterColor()
    {
        return getContext().getResources().getColor(ColorRes.messageFooter);
    }

    @Override
    protected boolean isHeaderEnabled()
    {
        return true;
    }
}
