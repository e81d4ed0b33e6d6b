/*
 * Declares the e-visit folder as one shared instance, reachable only through INSTANCE because the
 * constructor is private. It supplies its type ID, icon, EVisitAdapter and
 * EVisitMessageListResponse, is limited to the Haiku client and is enabled by IB_EVISIT_MESSAGE.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.evisit.EVisitAdapter;
import com.brivitra.inbasket.evisit.EVisitMessageListResponse;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadMessageList;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Definition for the IB EVisit type.
 */
public final class EVisitFolder extends ReportMessageTypeDefinition {

    private EVisitFolder() {
    }

    public final String getID() {
        return "314";
    }

    public final int getIconResourceID() {
        return DrawableRes.evisit_folder_icon;
    }

    public final Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        return EVisitAdapter.class;
    }

    public final Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return EVisitMessageListResponse.class;
    }

    @Override
    public final Set<ClientType> getSupportedApps() {
        // Returns a read-only set from Kotlin's setOf containing only Haiku, so callers cannot add
        // clients to it.
        return SetsKt.setOf(new ClientType[]{ClientType.Haiku});
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_EVISIT_MESSAGE;
    }

    /**
     * Built once when the class initializes; since the constructor is private, this is the only
     * instance.
     */
    public static final EVisitFolder INSTANCE = new EVisitFolder();
}
