/*
 * Declares the CC Charts folder as one shared instance, reachable through INSTANCE because the
 * constructor is private. It supplies its type ID, icon, list adapter and list response classes,
 * is limited to the Haiku client and is enabled by the IB_CC_CHARTS_FOLDER capability.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.cccharts.CCChartsMessageAdapter;
import com.brivitra.inbasket.cccharts.CCChartsMessageListResponse;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.inbasket.model.LoadMessageList;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Definition for the IB CC Charts type.
 */
public final class CCChartsFolder extends ReportMessageTypeDefinition {

    private CCChartsFolder() {
    }

    /**
     * HomeCareCaseCommFolder returns the same adapter and response classes, so the two folders
     * differ only by this ID, the icon, the supported apps and the capability.
     */
    public final String getID() {
        return "90";
    }

    public final int getIconResourceID() {
        return DrawableRes.cc_charts_folder_icon;
    }

    public final Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        return CCChartsMessageAdapter.class;
    }

    public final Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return CCChartsMessageListResponse.class;
    }

    @Override
    public final Set<ClientType> getSupportedApps() {
        return SetsKt.setOf(new ClientType[]{ClientType.Haiku});
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_CC_CHARTS_FOLDER;
    }

    public static final CCChartsFolder INSTANCE = new CCChartsFolder();
}
