/*
 * Turns each message of the host's conversation list into a row. The view type comes from the
 * message and the current user id, and that same type picks the layout and the holder, all through
 * EventViewFactory.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.view.View;

import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.core.j.ViewFactory;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

/**
 * Makes the rows of a conversation's message list, one kind for each message (see
 * EventViewFactory).
 */
public class EventItemFactory extends ViewFactory<Message> {

    /** The conversation screen. */
    public interface Host extends SectionViewHolder.Listener {
    }

    private final Host host;
    private final ProviderPhotoManager.ManagerHost photoHost;

    public EventItemFactory(Host host, ProviderPhotoManager.ManagerHost photoHost) {
        this.host = host;
        this.photoHost = photoHost;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the current user id as well as the message, read from the host each
        // time a type is asked for.
        return EventViewFactory.getViewType(host.getConversationMessages().getElement(position), host.getCurrentUserId());
    }

    @Override
    public int getLayoutResId(int viewType) {
        return EventViewFactory.getLayoutResId(viewType);
    }

    @Override
    public ElementViewHolder<Message> createViewHolder(View hookView, int viewType) {
        return EventViewFactory.createHolder(hookView, viewType, host, photoHost);
    }
}
