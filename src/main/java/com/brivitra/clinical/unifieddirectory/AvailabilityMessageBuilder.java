/*
 * Builds the tooltip text describing a user's detailed availability from values set through
 * chained setters. build writes the detail header first, then the availability status with its end
 * time and message. Next comes an auto-forwarding line when the server version and delegates allow
 * it. Then it writes either the chat message or the location, phone and contact lines, depending
 * on a capability, and finally the primary, office and footer lines. Every text line defaults to
 * the empty string, and blank lines are left out.
 */
package com.brivitra.clinical.unifieddirectory;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.Date;

/**
 * Builder utility for showing the detailed availability of a user
 */
public class AvailabilityMessageBuilder {

    /**
     * build requires a non-null host; only the capability check tolerates a missing host or
     * missing settings.
     */
    private HaikuActivity host;

    private AvailabilityInfo availabilityInfo;

    private String footerMessage = "";

    private String primaryMessage = "";

    private String chatMessage = "";

    private String officeLine = "";

    private String locationLine = "";
    private String phoneLine = "";
    private String contactLine = "";
    private String detailMessage = "";

    private LoadUserProfile.AutoForwardInfo autoForwardInfo;


    public AvailabilityMessageBuilder(HaikuActivity host) {
        this.host = host;
    }

    private void appendMessage(TooltipStringBuilder builder, int resource, String text) {
        // Blank text is checked first, so an unset line adds nothing, not even its label.
        if (StringUtilsKt.isBlankText(text, true)) {
            return;
        }

        if (builder == null) {
            return;
        }

        // Resource 0 means no label: the text is appended with an empty label instead of a
        // resource lookup.
        builder.appendLabeled(0 != resource ? this.host.getResources().getString(resource) : "", text);
    }

    private boolean isChatDifferentiatorsEnabled() {
        // A missing host or missing settings reports the capability as off, which selects the
        // location, phone and contact lines in build.
        if (null != this.host && null != this.host.getEpicSettings()) {
            return this.host.getEpicSettings().hasCapability(HaikuCapability.UC_CHAT_DIFFERENTIATORS);
        }

        return false;
    }


    public TooltipStringBuilder build() {
        TooltipStringBuilder builder = new TooltipStringBuilder(this.host);
        // The detail message becomes the header before any body line is appended.
        builder.prependHeader(this.detailMessage);
        String status;
        // The status is computed against the current time, so calling build again later can
        // produce different text.
        status = AvailabilityUtils.getAvailabilityText(AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage,
                this.availabilityInfo,
                this.host,
                ((HaikuApplication) this.host.getApplication()).getLocaleSettings(),
                new Date(),
                false);

        if (!StringUtilsKt.isEmptyString(status)) {
            builder.appendText(status);
        }

        // The auto-forwarding line needs a server version of at least 8.4 and
        // hasAutoForwardDelegates reporting true for the stored info. It reuses the status
        // variable and is appended with an empty label.
        if (this.host.getEpicConnection().getServerInfo().versionIsAtLeast("8.4") && AutoForwardingHelper.hasAutoForwardDelegates(this.autoForwardInfo)) {
            status = AutoForwardingHelper.buildAutoForwardingMessage(((HaikuApplication) this.host.getApplication()).getLocaleSettings(), this.autoForwardInfo, this.host.getApplicationContext(), this.host.getEpicSettings().getUserID(), false);
            builder.appendLabeled("", status);
        }

        // With chat differentiators, the single chat message replaces the location, phone and
        // contact lines. Otherwise those three lines appear in that order and chatMessage is
        // ignored.
        if (this.isChatDifferentiatorsEnabled()) {
            this.appendMessage(builder, 0, this.chatMessage);
        } else {
            this.appendMessage(builder, CheckableOrderMerger.locationLabel, this.locationLine);
            this.appendMessage(builder, CheckableOrderMerger.phoneLabel, this.phoneLine);
            this.appendMessage(builder, CheckableOrderMerger.contactLabel, this.contactLine);

        }
        // The primary, office and footer lines appear in every case, after the
        // capability-dependent lines; the footer carries no label.
        this.appendMessage(builder, CheckableOrderMerger.primaryLabel, this.primaryMessage);
        this.appendMessage(builder, CheckableOrderMerger.officeLabel, this.officeLine);
        this.appendMessage(builder, 0, this.footerMessage);

        return builder;
    }

    /**
     * Each setter stores the value as given and returns this for chaining; no setter validates its
     * input.
     */
    public AvailabilityMessageBuilder setAutoForwardInfo(LoadUserProfile.AutoForwardInfo info) {
        this.autoForwardInfo = info;
        return this;
    }

    public AvailabilityMessageBuilder setAvailabilityInfo(AvailabilityInfo info) {
        this.availabilityInfo = info;

        return this;
    }

    public AvailabilityMessageBuilder setFooterMessage(String footer) {
        this.footerMessage = footer;
        return this;
    }

    public AvailabilityMessageBuilder setPrimaryMessage(String text) {
        this.primaryMessage = text;
        return this;
    }

    public AvailabilityMessageBuilder setChatMessage(String text) {
        this.chatMessage = text;
        return this;
    }

    public AvailabilityMessageBuilder setOfficeLine(String office) {
        this.officeLine = office;
        return this;
    }

    public AvailabilityMessageBuilder setContactLine(String contact) {
        this.contactLine = contact;
        return this;
    }

    public AvailabilityMessageBuilder setLocationLine(String location) {
        this.locationLine = location;
        return this;
    }

    public AvailabilityMessageBuilder setPhoneLine(String phone) {
        this.phoneLine = phone;
        return this;
    }

    public AvailabilityMessageBuilder setDetailMessage(String message) {
        this.detailMessage = message;
        return this;
    }
}
