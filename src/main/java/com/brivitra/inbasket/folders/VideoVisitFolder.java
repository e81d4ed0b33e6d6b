/*
 * Defines the video visit in-basket folder as a singleton type definition. It supplies the folder
 * id, the client types that offer it, its icon, the capability that enables it and how its
 * summaries load. It also names the adapter, response and fragment classes that handle its list
 * and message view.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.inbasket.videovisits.VideoVisitFragment;
import com.brivitra.inbasket.videovisits.VideoVisitInbasketList;
import com.brivitra.inbasket.videovisits.VideoVisitMessageListResponse;
import com.brivitra.util.CapabilityProvider;

import kotlin.collections.SetsKt;

import java.io.Serializable;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public final class VideoVisitFolder extends ReportMessageTypeDefinition {
    /**
     * Private constructor so INSTANCE is the only instance.
     */
    private VideoVisitFolder() {}

    public static final VideoVisitFolder INSTANCE = new VideoVisitFolder();

    @Override
    public String getID() {
        return "470";
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        return SetsKt.setOf(ClientType.Haiku, ClientType.Rover);
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.videoVisitIcon;
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        // The capability depends on RoverCheck.isRover(), evaluated on each call, so the answer
        // follows the running client rather than being fixed when the singleton is created.
        return RoverCheck.isRover() ? HaikuCapability.ROVER_IB_VIDEO_VISIT_MESSAGE :
                HaikuCapability.IB_VIDEO_VISIT_MESSAGE;
    }

    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider x) {
        // Always E4C, whatever capability provider is passed in.
        return MessageSummaryLoadingType.E4C;
    }

    @Override
    public Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        return VideoVisitInbasketList.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return VideoVisitMessageListResponse.class;
    }

    @Override
    public Class<? extends InBasketMessageFragment<? extends Serializable>> getMessageViewFragmentClass() {
        return VideoVisitFragment.class;
    }
}
