/*
 * Converts a GetEncounterDetailsResponse into an EncounterDetailsEntity through apply, which
 * builds the primary encounter, the optional prompt, any additional encounters and the feature
 * settings with static helpers, then stamps ClientFutureChecks from the instance flag. Each
 * encounter's IsFuture comes from the server when sent, otherwise from comparing its DAT with
 * today's calendar day in the default time zone. The mapper holds no state besides that final
 * flag, so the two shared constants can be reused freely.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.resources.infrastructure.FeatureSettingEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.EncounterDetailsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class EncounterDetailsMapper implements Function<GetEncounterDetailsResponse, EncounterDetailsEntity> {

    /**
     * Passes true, so mapped entities get ClientFutureChecks false; WITH_CLIENT_FUTURE_CHECKS
     * yields true.
     */
    public static final EncounterDetailsMapper WITHOUT_CLIENT_FUTURE_CHECKS = new EncounterDetailsMapper(true);
    public static final EncounterDetailsMapper WITH_CLIENT_FUTURE_CHECKS = new EncounterDetailsMapper(false);

    @Deprecated private final boolean skipClientFutureChecks;

    public EncounterDetailsMapper(boolean skipClientFutureChecks) {
        this.skipClientFutureChecks = skipClientFutureChecks;
    }

    /**
     * Transport must be non-null. AdditionalEncounters is left untouched when the response has
     * none rather than set to an empty list, while FeatureSettings is always assigned a list.
     */
    private static EncounterDetailsEntity toEncounterDetails(GetEncounterDetailsResponse transport) {
        EncounterDetailsEntity encounterDetails = new EncounterDetailsEntity();

        encounterDetails.Encounter = toCommonPrimaryEncounter(transport);
        encounterDetails.Prompt = toPromptEntity(transport);

        if (transport.AdditionalEncounters != null) {
            encounterDetails.AdditionalEncounters = new ArrayList<>();
            // A null element in the array still produces a blank common Encounter, since
            // toCommonEncounter returns one for null.
            for (Encounter additionalEncounter : transport.AdditionalEncounters) {
                encounterDetails.AdditionalEncounters.add(toCommonEncounter(additionalEncounter));
            }
        }
        encounterDetails.FeatureSettings = toFeatureSettings(transport);
        return encounterDetails;
    }

    /**
     * Returns a blank entity for null input. Unlike toCommonPrimaryEncounter, ReadOnlyReason is
     * not copied.
     */
    private static com.brivitra.haiku.resources.common.entity.Encounter toCommonEncounter(Encounter transport) {
        com.brivitra.haiku.resources.common.entity.Encounter encounter = new com.brivitra.haiku.resources.common.entity.Encounter();

        if (transport == null) {
            return encounter;
        }

        encounter.DAT = transport.DAT;
        encounter.Type = transport.Type;
        encounter.Description = transport.Description;
        encounter.IsClosed = transport.IsClosed;
        encounter.IsInpatient = transport.IsInpatient;
        encounter.IsFuture = isFutureEncounter(transport);
        // Boxed IsHOV: null counts as false.
        encounter.IsHOV = transport.IsHOV != null && transport.IsHOV;
        encounter.PatientMRN = transport.PatientMRN;
        encounter.Mode = transport.Mode;
        // The int status becomes a boolean, with false passed as the default.
        encounter.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(transport.MTZStatus, false);
        encounter.InpID = transport.InpID;

        return encounter;
    }

    /**
     * A missing primary encounter yields a blank entity rather than null, so
     * EncounterDetailsEntity.Encounter is never null.
     */
    private static com.brivitra.haiku.resources.common.entity.Encounter toCommonPrimaryEncounter(GetEncounterDetailsResponse transport) {
        com.brivitra.haiku.resources.common.entity.Encounter encounter = new com.brivitra.haiku.resources.common.entity.Encounter();
        Encounter primaryEncounter = transport.Encounter;

        if (primaryEncounter == null) {
            return encounter;
        }

        encounter.DAT = primaryEncounter.DAT;
        encounter.Type = primaryEncounter.Type;
        encounter.Description = primaryEncounter.Description;
        encounter.IsClosed = primaryEncounter.IsClosed;
        encounter.IsInpatient = primaryEncounter.IsInpatient;
        encounter.IsFuture = isFutureEncounter(primaryEncounter);
        encounter.IsHOV = primaryEncounter.IsHOV != null && primaryEncounter.IsHOV;
        encounter.PatientMRN = primaryEncounter.PatientMRN;
        encounter.Mode = primaryEncounter.Mode;
        encounter.IsDifferentTimeZone = DateSerialUtil.parseIntBoolean(primaryEncounter.MTZStatus, false);
        encounter.InpID = primaryEncounter.InpID;
        encounter.ReadOnlyReason = primaryEncounter.ReadOnlyReason;
        return encounter;
    }

    /**
     * Returns null when no prompt was sent. Type is kept as the raw int and also resolved to a
     * LegacyPromptType, falling back to Unspecified for unknown values, to pick the Result codes.
     * Actions appear in fixed order accept, cancel, other; a prompt with no button titles gets an
     * empty array, not null.
     */
    private static PromptEntity toPromptEntity(GetEncounterDetailsResponse transport) {
        Prompt transportPrompt = transport.Prompt;

        if (transportPrompt == null) {
            return null;
        }

        PromptEntity encounterPrompt = new PromptEntity();

        encounterPrompt.Message = transportPrompt.Message;
        encounterPrompt.Title = transportPrompt.Title;
        encounterPrompt.Type = transportPrompt.Type;

        PromptEntity.LegacyPromptType promptType = EnumUtil.findByValueOrDefault(
                PromptEntity.LegacyPromptType.class, transportPrompt.Type, PromptEntity.LegacyPromptType.Unspecified);

        List<PromptActionEntity> encounterPromptActions = new ArrayList<>();

        if (transportPrompt.AcceptButtonTitle != null) {
            PromptActionEntity acceptAction = new PromptActionEntity();

            acceptAction.Text = transportPrompt.AcceptButtonTitle;
            acceptAction.Type = PromptActionEntity.PromptActionType.Continue;
            acceptAction.RequiresCallback = true;
            acceptAction.Result = PromptEntity.getResultForAcceptButtonForType(promptType).getValue();

            encounterPromptActions.add(acceptAction);
        }
        // The cancel action gets no Result, unlike the other two.
        if (transportPrompt.CancelButtonTitle != null) {
            PromptActionEntity cancelAction = new PromptActionEntity();

            cancelAction.Text = transportPrompt.CancelButtonTitle;
            cancelAction.Type = PromptActionEntity.PromptActionType.Abort;
            cancelAction.RequiresCallback = true;

            encounterPromptActions.add(cancelAction);
        }
        // Only the first other-button title becomes an action and later titles are dropped:
        // {"A","B"} yields one action labeled A.
        if (transportPrompt.OtherButtonTitles != null && transportPrompt.OtherButtonTitles.length > 0) {
            PromptActionEntity otherAction = new PromptActionEntity();

            otherAction.Text = transportPrompt.OtherButtonTitles[0];
            otherAction.Type = PromptActionEntity.PromptActionType.Continue;
            otherAction.Result = PromptEntity.getResultForOtherButtonForType(promptType).getValue();
            otherAction.RequiresCallback = true;

            encounterPromptActions.add(otherAction);
        }

        encounterPrompt.Actions = encounterPromptActions.toArray(new PromptActionEntity[0]);

        return encounterPrompt;
    }

    /**
     * Enabled is true only for the exact value "1": {"X":"1","Y":"0","Z":null} gives X enabled and
     * Y and Z disabled. A missing map yields an empty list, and order follows the map's iteration
     * order.
     */
    private static List<FeatureSettingEntity> toFeatureSettings(GetEncounterDetailsResponse transport) {
        if (transport == null || transport.Settings == null) {
            return new ArrayList<>();
        }

        List<FeatureSettingEntity> featureSettingEntities = new ArrayList<>();
        for (Map.Entry<String, String> transportSetting : transport.Settings.entrySet()) {
            if (transportSetting != null) {
                FeatureSettingEntity setting = new FeatureSettingEntity();
                setting.Mnemonic = transportSetting.getKey();
                setting.Enabled = "1".equals(transportSetting.getValue());
                featureSettingEntities.add(setting);
            }
        }

        return featureSettingEntities;
    }

    /**
     * A server-sent IsFuture wins, even when false; the DAT date is checked only when it is null.
     */
    private static boolean isFutureEncounter(Encounter transport) {
        if (transport.IsFuture != null) {
            return transport.IsFuture;
        }

        return isFutureDate(transport.DAT);
    }

    /**
     * True only when the date falls on a later calendar day than now: with now at 10:00 on day D,
     * 23:00 on D gives false because same-day times never count, and any time on D+1 gives true.
     * Null or empty input gives false.
     */
    public static boolean isFutureDate(String dateString) {
        boolean isFuture = false;
        if (dateString == null || dateString.isEmpty()) {
            return isFuture;
        }
        Date object = DateSerialUtil.serialStringToDate(dateString);
        Date now = new Date();
        boolean isSameDay = isSameDay(object, now);
        if (!isSameDay && now.compareTo(object) < 0) {
            isFuture = true;
        }
        return isFuture;
    }

    /**
     * Compares day-of-year and year as seen in each calendar's own time zone; both must match.
     */
    public static boolean areSameDay(Calendar first, Calendar second) {
        boolean sameDay = first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = first.get(Calendar.YEAR) == second.get(Calendar.YEAR);
        return sameDay && sameYear;
    }

    /**
     * Both calendars use the default time zone and locale, so the day boundary is local to the
     * running JVM.
     */
    public static boolean isSameDay(Date one, Date two) {

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(one);
        cal2.setTime(two);

        return areSameDay(cal1, cal2);
    }


    /**
     * Transport must be non-null; the flag is set after mapping so every result carries it.
     */
    @Override
    public EncounterDetailsEntity apply(GetEncounterDetailsResponse transport) {
        final EncounterDetailsEntity result = toEncounterDetails(transport);
        result.ClientFutureChecks = !this.skipClientFutureChecks;
        return result;
    }
}
