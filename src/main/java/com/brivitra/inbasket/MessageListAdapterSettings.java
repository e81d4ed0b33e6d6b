/*
 * Immutable settings for a message list adapter: three display flags from the caller, a capability
 * provider queried on demand, and five string resource IDs fixed by the constructor. equals,
 * hashCode and toString use only the provider and the three flags. The resource IDs take the same
 * constant values in every instance.
 */
package com.brivitra.inbasket;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.CapabilityProvider;
import kotlin.jvm.internal.Intrinsics;

public final class MessageListAdapterSettings {
    private final CapabilityProvider capabilities;
    private final boolean responsibilityEnabled;
    private final boolean displayOverdue;
    private final boolean batonPassingEnabled;
    private final int itemLayoutId;
    private final int headerLayoutId;
    private final int emptyViewId;
    private final int bannerViewId;
    private final int progressViewId;

    public MessageListAdapterSettings(CapabilityProvider capabilityProvider, boolean responsibilityEnabled, boolean displayOverdue, boolean batonPassingEnabled) {
        // Fails before any field is set when the provider is null, through Kotlin's parameter null
        // check.
        Intrinsics.checkNotNullParameter(capabilityProvider, "capabilityProvider");

        this.capabilities = capabilityProvider;
        this.responsibilityEnabled = responsibilityEnabled;
        this.displayOverdue = displayOverdue;

        this.batonPassingEnabled = batonPassingEnabled;
        // These IDs come from R.string constants rather than arguments, so every instance carries
        // the same five values.
        itemLayoutId = R.string.message_list_item;
        headerLayoutId = R.string.message_list_header;
        emptyViewId = R.string.message_list_empty;
        bannerViewId = R.string.message_list_banner;
        progressViewId = R.string.message_list_progress;
    }

    public final boolean isResponsibilityEnabled() {
        return responsibilityEnabled;
    }

    public final boolean isDisplayOverdue() {
        return displayOverdue;
    }

    public final boolean isBatonPassingEnabled() {
        return batonPassingEnabled;
    }

    public final int getItemLayoutId() {
        return itemLayoutId;
    }

    public final int getHeaderLayoutId() {
        return headerLayoutId;
    }

    public final int getEmptyViewId() {
        return emptyViewId;
    }

    public final int getBannerViewId() {
        return bannerViewId;
    }

    public final int getProgressViewId() {
        return progressViewId;
    }

    public final boolean hasMedUpdatedReport() {
        // Asks the provider on every call instead of storing the answer, so the result follows
        // whatever the provider currently reports.
        return capabilities.hasCapability(HaikuCapability.IB_PT_MED_UPDATED_REPORT);
    }

    public final boolean hasUpdatedResultsIcons() {
        return capabilities.hasCapability(HaikuCapability.UPDATED_RESULTS_ICONS);
    }

    @Override
    public String toString() {
        return "IBMessageListAdapterSettings(capabilityProvider=" + capabilities + ", responsibilityEnabled=" + responsibilityEnabled
                + ", displayOverdue=" + displayOverdue + ", batonPassingEnabled=" + batonPassingEnabled + ")";
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination, with each flag counted as 1 or 0. For
        // provider hash h and all flags true, the result is ((h*31+1)*31+1)*31+1 = 29791h + 993,
        // with int overflow wrapping.
        CapabilityProvider provider = this.capabilities;
        int result = (provider != null ? provider.hashCode() : 0) * 31;
        boolean flag = this.responsibilityEnabled;
        int responsibilityHash = 0;
        if (flag) {
            responsibilityHash = 1;
        }

        result = (result + responsibilityHash) * 31;
        flag = this.displayOverdue;
        int overdueHash = 0;
        if (flag) {
            overdueHash = 1;
        }

        result = (result + overdueHash) * 31;
        flag = this.batonPassingEnabled;
        int batonPassingHash = 0;
        if (flag) {
            batonPassingHash = 1;
        }

        return result + batonPassingHash;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal. Otherwise the instance is equal only to another one whose
        // provider is equal (null-safe through Intrinsics.areEqual) and whose three flags match.
        if (this != other) {
            if (other instanceof MessageListAdapterSettings) {
                MessageListAdapterSettings settings = (MessageListAdapterSettings) other;
                if (Intrinsics.areEqual(this.capabilities, settings.capabilities) && this.responsibilityEnabled == settings.responsibilityEnabled && this.displayOverdue == settings.displayOverdue && this.batonPassingEnabled == settings.batonPassingEnabled) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

}
