/*
 * Turns a message into a conversation row in three steps. First, getViewType picks one of seven
 * kinds from the message type and whether the current user sent it. Next, getLayoutResId picks one
 * of two layouts from that kind. Then the package-private createHolder builds the holder class for
 * the kind. The public createHolder runs all three for the message details screen, adding the
 * inflated row to the container before the holder is built on it.
 */
package com.brivitra.clinical.securechat.conversation.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivitra.clinical.securechat.R;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.Message;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

/**
 * The row for each message: the current user's own text or image, another participant's text or
 * image (with the sender), a participant joining or leaving, or a system message.
 */
public final class EventViewFactory {
    /**
     * Kinds 0 to 3 are message rows and 4 to 6 are event rows, and getLayoutResId relies on this
     * split. A new kind must therefore be numbered on the correct side of JOINED.
     */
    private static final int OWN_MESSAGE = 0;
    private static final int MESSAGE = 1;
    private static final int OWN_IMAGE = 2;
    private static final int IMAGE = 3;
    private static final int JOINED = 4;
    private static final int REMOVED = 5;
    private static final int SYSTEM = 6;

    /**
     * Only static methods are used, so this class is never instantiated.
     */
    private EventViewFactory() {
    }

    static int getViewType(Message message, String currentUserId) {
        // This is worked out for every message but used only for NormalMessage and ImageMessage. A
        // message is the user's own when its sender key equals the current user's ID turned into
        // an employee key.
        boolean own = SecureChatKeys.toEmployeeKey(currentUserId).equals(message.getSenderKey());
        switch (message.getType()) {
            case NormalMessage:
                return own ? OWN_MESSAGE : MESSAGE;
            case ImageMessage:
                return own ? OWN_IMAGE : IMAGE;
            case ParticipantJoined:
            case ParticipantAutoAdded:
            case ParticipantAddedFromGroup:
            case ParticipantAddedToTreatmentTeam:
                return JOINED;
            case SystemMessage:
                return SYSTEM;
            // Every type not named above becomes a REMOVED row.
            default:
                return REMOVED;
        }
    }

    static int getLayoutResId(int viewType) {
        // For example, SYSTEM (6) is at least JOINED (4) and gets the event row, while OWN_IMAGE
        // (2) is below it and gets the message row.
        return viewType >= JOINED ? R.layout.conversation_event_row : R.layout.conversation_message_row;
    }

    static EventItemHolder createHolder(View view, int viewType, SectionViewHolder.Listener host, ProviderPhotoManager.ManagerHost photoHost) {
        switch (viewType) {
            case MESSAGE:
                return new MessageCell(view, host, photoHost);
            case OWN_IMAGE:
                return new IncomingMediaCell(view, host, photoHost);
            case IMAGE:
                return new OutgoingMediaCell(view, host, photoHost);
            case JOINED:
                return new JoinedEventHolder(view, host, photoHost);
            case REMOVED:
                return new RemovedEventHolder(view, host, photoHost);
            case SYSTEM:
                return new CollapsedEventHolder(view, host, photoHost);
            // OWN_MESSAGE has no case of its own and reaches this default, as does any unknown
            // kind.
            default:
                return new OrderDetails(view, host, photoHost);
        }
    }

    /** The row for one message, shown in the container (the message details screen's). */
    public static EventItemHolder createHolder(LayoutInflater inflater, ViewGroup container, Message message,
            SectionViewHolder.Host host, ProviderPhotoManager.ManagerHost photoHost) {
        int viewType = getViewType(message, host.getCurrentUserId());
        // Passing the container with attachToRoot false gives the row the container's layout
        // params without attaching it, so the next line adds it itself.
        View view = inflater.inflate(getLayoutResId(viewType), container, false);
        container.addView(view);
        // The host goes in as the Listener that Host extends, so the holder reaches the details
        // screen through Host's forwarding defaults.
        return createHolder(view, viewType, host, photoHost);
    }
}
