/*
 * Declares the home care case communication folder as one shared instance, offered to both Haiku
 * and Rover and enabled by IB_HOME_CARE_CASE_COMM.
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
 * Definition for the home care case communication message type.
 */
public final class HomeCareCaseCommFolder extends ReportMessageTypeDefinition {
    private HomeCareCaseCommFolder() {
    }

    public final String getID() {
        return "340";
    }

    public final int getIconResourceID() {
        return DrawableRes.home_care_case_comm_folder_icon;
    }

    public final Class<? extends SummaryAdapter<? extends InBasketMessage>> getMessageListAdapterClass() {
        // Reuses the CC Charts adapter and list response classes, so these messages are listed and
        // parsed with the same types as in CCChartsFolder. Only the ID, icon, supported apps and
        // capability set the two folders apart.
        return CCChartsMessageAdapter.class;
    }

    public final Class<? extends LoadMessageList.Response<? extends InBasketMessage>> getMessageListResponseClass() {
        return CCChartsMessageListResponse.class;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // A read-only set from setOf that holds both clients.
        return SetsKt.setOf(new ClientType[]{ClientType.Haiku, ClientType.Rover});
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_HOME_CARE_CASE_COMM;
    }

    /**
     * Built once at class initialization, and the private constructor prevents any other instance.
     */
    public static final HomeCareCaseCommFolder INSTANCE = new HomeCareCaseCommFolder();
}
