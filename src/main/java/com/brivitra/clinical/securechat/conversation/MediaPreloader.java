/*
 * Requests thumbnail loads from a bound MediaLoaderService for image messages and remembers which
 * conversation and message pairs it has already asked for. The constructor starts the bind. Each
 * later call checks the connection's bound state first, so requests made before the service
 * connects are not sent. The host supplies the context, the connection handed to the service, and
 * the message looked up by key. preloadMessages narrows a list to image messages whose encounter
 * is accessible and sends each through preloadIfMissing, which skips pairs already recorded.
 * unbind releases the binding made in the constructor.
 */
package com.brivitra.clinical.securechat.conversation;

import android.content.Context;
import android.content.Intent;

import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderConnection;
import com.brivitra.clinical.securechat.conversation.medialoader.MediaLoaderService;
import com.brivitra.clinical.securechat.core.imagecache.ImageCacheKey;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.clinical.securechat.services.MessageType;
import com.brivitra.communication.Connection;

import java.util.HashSet;
import java.util.List;

/**
 * Queues thumbnail loads for image messages with the MediaLoaderService.
 */
public class MediaPreloader
{
    private Host host;
    private MediaLoaderConnection loader;
    /**
     * Keys passed to preloadImage, which preloadIfMissing checks so the same conversation and
     * message pair is not enqueued twice; nothing in this class removes entries, so it only grows.
     */
    private HashSet<ImageCacheKey> preloaded = new HashSet<>();
    
    public interface Host
    {
        Connection getEpicConnection();
        Message getMessageByKey(String messageKey);
        Context getContext();
    }
    
    public MediaPreloader(Host host)
    {
        this.host = host;
        
        //Create and bind the connection to the MediaLoaderService
        Intent intent = new Intent(host.getContext(),MediaLoaderService.class);
        loader = new MediaLoaderConnection();
        host.getContext().bindService(intent,loader,Context.BIND_AUTO_CREATE);
    }
    
    public void preloadImage(String conversationKey, String messageKey)
    {
        ImageCacheKey imageKey = new ImageCacheKey(conversationKey,messageKey);
        
        // The key is recorded before the bound check. A call made while the service is not yet
        // connected therefore still counts as preloaded, and preloadIfMissing will not enqueue it
        // later.
        preloaded.add(imageKey);
        
        if (loader.isBound())
        {
            MediaLoaderService service = loader.getService();
            
            service.enqueueThumbnail(host.getEpicConnection(),conversationKey,host.getMessageByKey(messageKey));
        }
    }
    
    public void cancelMedia(String conversationKey)
    {
        if (loader.isBound())
        {
            MediaLoaderService service = loader.getService();
            
            service.cancelPendingRequests(conversationKey);
        }
    }
    
    public void preloadIfMissing(String conversationKey, String messageKey)
    {
        ImageCacheKey imageKey = new ImageCacheKey(conversationKey,messageKey);
        
        if (!preloaded.contains(imageKey))
        {
            preloadImage(conversationKey,messageKey);
        }
    }
    
    public void preloadMessages(String conversationKey, List<Message> messages, ConversationMessages conversation)
    {
        if (messages == null)
        {
            return;
        }
        
        for (Message m : messages)
        {
            if (m.getType() == MessageType.ImageMessage)
            {
                // Images from encounters the conversation reports as not accessible are skipped
                // here, so no thumbnail is requested for them.
                if (conversation.isEncounterAccessible(m.getPatientMediaEncounter()))
                {
                    //See if it's preloaded EXACTLY, if not enqueue a preload
                    preloadIfMissing(conversationKey,m.getKey());
                }
            }
        }
    }
    
    public void addLoadListener(MediaLoaderConnection.ConnectionListener listener)
    {
        loader.setListener(listener);
    }
    
    public void unbind()
    {
        if (loader != null)
        {
            host.getContext().unbindService(loader);
        }
    }
}
