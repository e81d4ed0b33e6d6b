/*
 * Drives the media part of a conversation cell, showing one of four states for a MediaSource: a
 * sized thumbnail from the shared thumbnail cache, a loading spinner, a lock icon when media is
 * not allowed, or an error icon when the cache marks the image as failed. The constructor looks up
 * the views once and keeps their starting layout params. loadImage puts those params back before
 * each bind, so a thumbnail size or error margins from an earlier message don't carry over.
 * loadImage returns false only in the spinner state, which tells the owning cell to queue a
 * background load. The corner views are toggled separately through updateCorners.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.imagecache.SecureChatThumbnailCache;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.communication.EpicSettings;

/**
 * Binds the media views of a conversation cell: the thumbnail, the loading spinner, the error and break-the-glass icons, and the corners.
 */
class MediaImageLayout implements ImageAware
{
    enum Corner
    {
        /**
         * Each value is the corner's slot in the corners array, so the numbers must stay distinct
         * and within 0 to 3.
         */
        TopLeft(0),
        TopRight(1),
        BottomLeft(2),
        BottomRight(3);
        
        public int value;
        
        Corner(int initValue)
        {
            this.value = initValue;
        }
    }
    
    interface MediaSource
    {
        boolean isMediaAllowed();
        
        Message getMessage();
    }
    
    private MediaSource source;
    private View container;
    private EpicSettings settings;
    
    private RelativeLayout textLayout;
    private ImageView thumbnailView;
    private ImageView statusIcon;
    private View spinner;
    
    //The original layout params, re-applied to the controls before switching modes.
    private ViewGroup.LayoutParams textParams;
    private ViewGroup.LayoutParams thumbnailParams;
    private ViewGroup.LayoutParams statusParams;
    
    /**
     * Indexed by Corner.value. A slot is null when the layout has no view with that id, and
     * setViewVisibility skips null views.
     */
    private View[] corners = new View[4];
    
    //Tinted lock drawable shared by all cells
    private static Drawable glassDrawable = null;
    
    MediaImageLayout(EpicSettings settings, MediaSource source, View container)
    {
        this.settings = settings;
        this.source = source;
        this.container = container;
        
        textLayout = (RelativeLayout)container.findViewById(ViewIds.mediaImageLayout);
        textParams = textLayout.getLayoutParams();
        
        thumbnailView = (ImageView)container.findViewById(ViewIds.mediaThumbnail);
        thumbnailParams = thumbnailView.getLayoutParams();
        
        statusIcon = (ImageView)container.findViewById(ViewIds.mediaStatusIcon);
        statusParams = statusIcon.getLayoutParams();
        
        spinner = container.findViewById(ViewIds.mediaLoadingSpinner);
        
        //Cache the corner views
        corners[Corner.TopLeft.value] = container.findViewById(ViewIds.mediaCornerTopLeft);
        corners[Corner.TopRight.value] = container.findViewById(ViewIds.mediaCornerTopRight);
        corners[Corner.BottomLeft.value] = container.findViewById(ViewIds.mediaCornerBottomLeft);
        corners[Corner.BottomRight.value] = container.findViewById(ViewIds.mediaCornerBottomRight);
    }
    
    private void setViewVisibility(View view, int visibility)
    {
        if (view == null) return;
        view.setVisibility(visibility);
    }
    
    
    private void setVisibilityFlag(View view, boolean flag)
    {
        setViewVisibility(view,toVisibility(flag));
    }
    
    private enum ImageState
    {
        Image,
        LoadingSpinner,
        BreakTheGlass,
        Error
    }
    
    /**
     * Each state shows exactly one of the thumbnail with its layout, the spinner, or the status
     * icon, and hides the rest. BreakTheGlass and Error share a branch because loadImage sets the
     * icon drawable before calling this.
     */
    private void showState(ImageState state)
    {
        switch (state)
        {
        case Image:
            setViewVisibility(textLayout,View.VISIBLE);
            setViewVisibility(thumbnailView,View.VISIBLE);
            setViewVisibility(spinner,View.GONE);
            setViewVisibility(statusIcon,View.GONE);
            break;
        case BreakTheGlass:
        case Error:
            setViewVisibility(textLayout,View.GONE);
            setViewVisibility(thumbnailView,View.GONE);
            setViewVisibility(spinner,View.GONE);
            setViewVisibility(statusIcon,View.VISIBLE);
            break;
        case LoadingSpinner:
        default:
            setViewVisibility(textLayout,View.GONE);
            setViewVisibility(thumbnailView,View.GONE);
            setViewVisibility(spinner,View.VISIBLE);
            setViewVisibility(statusIcon,View.GONE);
            break;
        }
    }
    
    void updateCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight)
    {
        setVisibilityFlag(corners[Corner.TopLeft.value],topLeft);
        setVisibilityFlag(corners[Corner.TopRight.value],topRight);
        setVisibilityFlag(corners[Corner.BottomLeft.value],bottomLeft);
        setVisibilityFlag(corners[Corner.BottomRight.value],bottomRight);
    }
    
    @Override
    public boolean loadImage()
    {
        //Always clear out the image that is there
        thumbnailView.setImageDrawable(null);
        
        // The cache lookup by the message's media id runs before the permission check, but the
        // bitmap is only used when media is allowed.
        SecureChatThumbnailCache cache = settings.sharedObject(SecureChatThumbnailCache.class);
        
        //see if we have a bitmap already cached for this
        Bitmap thumb = cache.get(source.getMessage().getMediaDcsID());
        
        if (!source.isMediaAllowed())
        {
            if (glassDrawable == null)
            {
                //load and tint the lock drawable once
                glassDrawable = container.getResources().getDrawable(DrawableRes.breakTheGlassLock);
                // mutate gives this drawable its own state, so the colour filter does not tint
                // other drawables loaded from the same resource. The static field then keeps the
                // tinted copy for every later cell.
                glassDrawable.mutate().setColorFilter(container.getContext().getResources().getColor(ColorRes.breakTheGlassTint), PorterDuff.Mode.SRC_ATOP);
            }
            
            // Restores the original icon params, since the error state may have replaced them with
            // wrapped, margined ones on a reused view.
            statusIcon.setLayoutParams(statusParams);
            statusIcon.setImageDrawable(glassDrawable);

            showState(ImageState.BreakTheGlass);
            
            // Returning true means nothing more needs loading, so the cell queues no background
            // load for a blocked image.
            return true;
        }
        
        //re-apply the original layouts before switching modes
        thumbnailView.setLayoutParams(thumbnailParams);
        textLayout.setLayoutParams(textParams);
        
        if (thumb != null)
        {
            //modify a copy of the original layout params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textParams);
            
            //size the layout to the bitmap
            params.width = thumb.getWidth();
            params.height = thumb.getHeight();
            
            // The layout gets a copy, so textParams stays untouched for the next re-apply. For
            // example, a 320 by 240 bitmap makes the layout 320 by 240 pixels.
            textLayout.setLayoutParams(params);
            
            thumbnailView.setImageBitmap(thumb);
            
            showState(ImageState.Image);
        }
        else if (cache.isImageAFailure(source.getMessage().getMediaDcsID()))
        {
            //make the image SMALL for a failure
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(statusParams);

            //wrap the error icon
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // setMargins takes pixels, so the error icon gets 75 px of space on every side
            // regardless of screen density.
            params.setMargins(75,75,75,75);

            statusIcon.setLayoutParams(params);
            statusIcon.setImageResource(DrawableRes.mediaLoadError);
            
            showState(ImageState.Error);
        }
        else
        {
            //clear out any bitmap while the image loads
            thumbnailView.setImageBitmap(null);
            
            showState(ImageState.LoadingSpinner);
            
            // False tells the caller that the thumbnail is not cached yet, so it should queue a
            // load.
            return false;
        }
        
        return true;
    }
    
    //util
    private int toVisibility(boolean flag)
    {
        return flag?View.VISIBLE:View.GONE;
    }
}
