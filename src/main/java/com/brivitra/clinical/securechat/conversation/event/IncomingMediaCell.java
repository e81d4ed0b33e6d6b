package com.brivitra.clinical.securechat.conversation.event;

import android.view.View;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

/**
 * Message cell that shows a media image.
 */
public class IncomingMediaCell extends OrderDetails implements ImageAware, MediaImageLayout.MediaSource
{
    private MediaImageLayout imageLayout;
    
    IncomingMediaCell(View itemView, SectionViewHolder.Listener host, ProviderPhotoManager.ManagerHost imageHost)
    {
        super(itemView,host,imageHost);
        
        // The cell passes itself as the source, so the layout reads the currently bound message
        // and this cell's access check.
        imageLayout = new MediaImageLayout(host.getEpicSettings(),this,itemView);
    }
    
    /**
     * False when there is no bound message or its text is null or empty.
     */
    private boolean hasText()
    {
        if (getBoundMessage() == null) return false;
        if (getBoundMessage().getText() == null) return false;

        return !getBoundMessage().getText().isEmpty();
    }

    private void setViewVisibility(View view, int visibility)
    {
        if (view == null) return;
        view.setVisibility(visibility);
    }
    
    @Override
    protected void bindMessage(Message message)
    {
        super.bindMessage(message);
        
        // Must follow super.bindMessage so getBoundMessage() is this message. False means no
        // cached thumbnail yet, so a load is queued by message key.
        if (!loadImage())
        {
            //Queue a background job to load the images
            getHost().addPendingImageLoad(getBoundMessage().getKey(), this);
            getHost().onImageUpdated(getBoundMessage().getKey());
        }
        
        //The bottom corners are only shown when there is no text below the image
        boolean hasTextInMessage = hasText();
        
        imageLayout.updateCorners(true,true,!hasTextInMessage,!hasTextInMessage);
        
        //the footer keeps its space but is hidden unless shown below
        int footerVisibility = View.INVISIBLE;
        
        // The footer is visible only with text on the last message of a chain. Otherwise it stays
        // INVISIBLE, so its space is kept either way.
        if (hasTextInMessage)
        {
            //show the text layout
            setViewVisibility(getTextLayout(),View.VISIBLE);
            
            //Only show the footer on the last message of a chain
            footerVisibility = getBoundMessage().isLastMessageInChain()?View.VISIBLE:View.INVISIBLE;
        }
        else
        {
            //hide the text layout
            setViewVisibility(getTextLayout(),View.GONE);
        }
            
        getFooter().setVisibility(footerVisibility);

        // The image description replaces the text-based description for accessibility.
        updateDescription(null,null,getContext().getResources().getString(SecureChatStrings.imageMessageDescription),null);
    }

    @Override
    public Message getMessage() { return getBoundMessage(); }

    @Override
    public boolean loadImage()
    {
        return imageLayout.loadImage();
    }
    
    @Override
    public boolean isMediaAllowed()
    {
        // False makes the layout show the lock icon instead of the image.
        return !getHost().requiresBreakTheGlass(getBoundMessage().getPatientMediaEncounter());
    }
}
