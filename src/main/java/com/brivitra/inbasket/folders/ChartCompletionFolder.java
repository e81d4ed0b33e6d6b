/*
 * Describes the chart completion folder for both the Haiku and Rover clients. It names its list
 * adapter, list response class and message view fragment, and always loads summaries the E4C way.
 * It always uses the new message list loading and is gated by the IB_CHART_COMPLETION capability.
 */
package com.brivitra.inbasket.folders;

import com.brivitra.communication.ClientType;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketMessageFragment;
import com.brivitra.inbasket.SummaryAdapter;
import com.brivitra.inbasket.chartcompletion.ChartCompMessageListAdapter;
import com.brivitra.inbasket.chartcompletion.ChartCompMessageListResponse;
import com.brivitra.inbasket.chartcompletion.ChartCompletionFragment;
import com.brivitra.inbasket.model.LoadLegacyIBMessageList;
import com.brivitra.inbasket.model.LoadMessageList;
import com.brivitra.util.CapabilityProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Definition for the chart completion folder
 */
public class ChartCompletionFolder extends MessageFolder {
    @Override
    public String getID() {
        // As a MessageFolder, equals and hashCode depend only on this ID, so any
        // MessageTypeDefinition returning "380" compares equal to this folder.
        return "380";
    }

    @Override
    public int getIconResourceID() {
        return DrawableRes.chart_completion_folder_icon;
    }

    @Override
    public Class<? extends SummaryAdapter> getMessageListAdapterClass() {
        return ChartCompMessageListAdapter.class;
    }

    @Override
    public Class<? extends LoadMessageList.Response> getMessageListResponseClass() {
        return ChartCompMessageListResponse.class;
    }

    @Override
    public Class<? extends InBasketMessageFragment> getMessageViewFragmentClass() {
        return ChartCompletionFragment.class;
    }

    @Override
    public MessageSummaryLoadingType getMessageSummaryLoadingType(CapabilityProvider capProvider) {
        // The capability provider is ignored, so the answer is E4C whatever the server supports.
        return MessageSummaryLoadingType.E4C;
    }

    @Override
    public Set<ClientType> getSupportedApps() {
        // A new mutable HashSet is built on every call, so a caller that changes it does not
        // affect later calls.
        Set<ClientType> set = new HashSet<>(Arrays.asList(ClientType.Haiku, ClientType.Rover));
        return set;
    }

    @Override
    public HaikuCapability getCapabilityToEnableFolder() {
        return HaikuCapability.IB_CHART_COMPLETION;
    }

    @Override
    public boolean isUsingNewMessageListLoading(CapabilityProvider capProvider) {
        return true;
    }

    @Override
    public Class<? extends LoadLegacyIBMessageList.Response> getLegacyMessageListResponseClass() {
        // No legacy response class is supplied, which matches isUsingNewMessageListLoading always
        // returning true.
        return null;
    }
}
