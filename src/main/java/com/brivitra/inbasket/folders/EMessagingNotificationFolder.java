/*
 * Declares the e-messaging notification folder as one shared instance, reachable through INSTANCE
 * because the constructor is private. It supplies its type ID, icon, EMessagingAdapter and list
 * response class, and is enabled by the ROVER_IB_EMESSAGING_NOTIFICATION capability. It is the
 * only report-type folder here offered to the Rover client alone.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.emessaging.EMessagingAdapter;
import com.brivitra.inbasket.emessaging.EMessagingNotificationMessageListResponse;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadMessageList;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Definition for the IB EMessaging Notification type.
 */
public final class EMessagingNotificationFolder extends ReportMessageTypeDefinition {

    private EMessagingNotificationFolder() {
    }

    public final String getID() {
        return "760";
    }

    public final int getIconResourceID() {
        return DrawableRes.emessaging_notification_folder_icon;
    }

    public final Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        return EMessagingAdapter.class;
    }

    public final Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return EMessagingNotificationMessageListResponse.class;
    }

    @Override
    public final Set<ClientType> getSupportedApps() {
        // Kotlin's setOf returns a read-only set, so callers cannot add clients; it contains only
        // Rover.
        return SetsKt.setOf(new ClientType[]{ClientType.Rover});
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.ROVER_IB_EMESSAGING_NOTIFICATION;
    }

    /**
     * Created once during class initialization, so every caller shares this object instead of
     * constructing its own.
     */
    public static final EMessagingNotificationFolder INSTANCE = new EMessagingNotificationFolder();
}
