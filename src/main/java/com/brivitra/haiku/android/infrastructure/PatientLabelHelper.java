/*
 * Builds patient gender labels, patient tooltips and the close-patient request. Gender labels fall
 * back in order: the patient's gender identity text, then the patient's own sex title, then a
 * string resource picked from the raw sex code through PatientFormatter.Sex. createTooltip sets
 * the title first through populateTitle, then adds the body through populateTooltip. closePatient
 * sends a put of an empty ClosePatientEntity, and its delegate detaches from the client once a
 * real result or an error arrives.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.clinicalreview.PatientContext2;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.ClosePatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.ClosePatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.command.ClosePatientCommands;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceErrorResponder;
import com.brivitra.switchboard.resources.ResourceStatus;

/**
 * Helpers for patient gender labels, patient tooltips and closing a patient.
 */
public class PatientLabelHelper
{
    /**
     * A non-empty gender identity abbreviation wins; otherwise the abbreviated sex title is used.
     */
    public static String getGenderAbbreviation(Context context, Patient patient){
        return TextUtils.isEmpty(patient.getGenderIdentityAbbreviation()) ?
            PatientLabelHelper.getSexTitle(context, patient, true) : patient.getGenderIdentityAbbreviation();
    }

    public static String getGenderDisplay(Context context, Patient patient) {
        // A title "X" and an abbreviation "Y" give "X (Y)".
        return String.format("%s (%s)", getGenderTitle(context, patient), getGenderAbbreviation(context, patient));
    }

    public static String getGenderTitle(Context context, Patient patient){
        return TextUtils.isEmpty(patient.getGenderIdentityTitle()) ?
            PatientLabelHelper.getSexTitle(context, patient, false) : patient.getGenderIdentityTitle();
    }

    private static String getSexTitle(Context context,
                                       Patient patient,
                                       boolean abbreviated){
        // The patient's own sex title comes first. When it is empty, the raw sex code is mapped:
        // an empty code gives Unknown and an unmatched code gives Other, so the fallback always
        // finds a resource.
        String sex = patient.getSexTitle(abbreviated);
        if(TextUtils.isEmpty(sex)){
            return context.getString(PatientFormatter.Sex.getSexFromValue(patient.getSex()).getSexTitle(abbreviated));
        }
        return sex;
    }

    /**
     * Populates the tooltip details with Patient Details.
     */
    public static void populateTooltip(
        TooltipStringBuilder tooltip,
        Context context,
        Patient patient,
        LocaleFormatting localeSettings)
    {
        // When this is true, the SSN, home phone, address and primary diagnosis are left out.
        boolean isRover = RoverCheck.isRover();
        // Precomposed tooltip details replace the whole built body.
        if (! TextUtils.isEmpty(patient.getTooltipDetails())) {
            tooltip.appendText(patient.getTooltipDetails());
        } else {
            // Name and legal name are both shown only when a legal name exists and differs from
            // the name.
            if (! TextUtils.isEmpty(patient.getLegalName()) && ! patient.getLegalName().equals(patient.getName())) {
                tooltip.appendResourceLabeled(StringIds.tooltipNameLabel, patient.getName());
                tooltip.appendResourceLabeled(StringIds.tooltipLegalNameLabel, patient.getLegalName());
            }
            tooltip.appendResourceLabeled(StringIds.tooltipMrnLabel, patient.getMrn());
            if (! isRover) {
                tooltip.appendResourceLabeled(StringIds.tooltipSsnLabel, patient.getSSN());
            }
            tooltip.appendResourceLabeled(StringIds.tooltipSexLabel, getGenderDisplay(context, patient));
            tooltip.appendResourceLabeled(StringIds.tooltipDobLabel, patient.getDobString(localeSettings));
            // For deceased patients the body ends after the date of birth, so age and care details
            // are omitted.
            if (! patient.isDeceased()) {
                tooltip.appendResourceLabeled(StringIds.tooltipAgeLabel, patient.getAge());
                if (! isRover) {
                    tooltip.appendResourceLabeled(StringIds.tooltipHomePhoneLabel, patient.getHomePhone());
                    tooltip.appendResourceLabeled(StringIds.tooltipAddressLabel, patient.getAddress());
                }
                tooltip.appendResourceLabeled(StringIds.tooltipCodeStatusLabel, patient.getCodeStatus());
                // HOV patients, and patients with no attending physician, show the PCP instead.
                if (patient.isHOV() || TextUtils.isEmpty(patient.getAttendingPhysician())) {
                    tooltip.appendResourceLabeled(StringIds.tooltipPcpLabel, patient.getPCP());
                } else {
                    tooltip.appendResourceLabeled(StringIds.tooltipAttendingPhysicianLabel, patient.getAttendingPhysician());
                }
                tooltip.appendResourceLabeled(StringIds.tooltipServiceUnitLabel, patient.getServiceUnit());
                // Room/bed and primary diagnosis are added only for non-HOV patients.
                if (! patient.isHOV()) {
                    tooltip.appendResourceLabeled(StringIds.tooltipRoomBedLabel, patient.getRoomBed());
                    if (! isRover) {
                        tooltip.appendResourceLabeled(StringIds.tooltipPrimaryDiagnosisLabel, patient.getPriDx());
                    }
                }
            }
        }
    }

    public static void populateTitle(TooltipStringBuilder tooltip,
                                      Patient patient,
                                      boolean hideRestricted,
                                      PatientFormatter formatter,
                                      LocaleFormatting localeSettings){
        CharSequence titleText;
        // The title is chosen in this order: the restricted placeholder, then the patient's
        // tooltip title, then the formatted patient with the date of birth appended after " - "
        // when present.
        if (hideRestricted && patient.isRestricted()) {
            titleText = formatter.restrictedPlaceholder();
        } else if (! TextUtils.isEmpty(patient.getTooltipTitle())) {
            titleText = patient.getTooltipTitle();
        } else {
            CharSequence patientDemographics = formatter.formatPatient(patient, true, hideRestricted);
            String dobText = patient.getDobString(localeSettings);
            if (! TextUtils.isEmpty(dobText)) {
                titleText = String.format("%s - %s", patientDemographics, dobText);
            } else {
                titleText = patientDemographics;
            }
        }
        tooltip.prependHeader(titleText);
    }

    public static TooltipStringBuilder createTooltip(
        Context context,
        Patient patient,
        boolean hideRestricted,
        LocaleFormatting localeSettings,
        String overrideTitle)
    {
        TooltipStringBuilder tooltip = new TooltipStringBuilder(context);

        // An override title skips building a PatientFormatter. The title is set before the body is
        // added.
        if (TextUtils.isEmpty(overrideTitle)) {
            PatientFormatter formatter = new PatientFormatter(context);
            populateTitle(tooltip,patient,hideRestricted, formatter, localeSettings);
        } else {
            tooltip.prependHeader(overrideTitle);
        }
        populateTooltip(tooltip, context, patient, localeSettings);
        return tooltip;
    }

    /**
     * Closes the patient.
     */
    public static void closePatient(PatientContext2 context, HaikuApplication app)
    {
        // A missing context, a missing patient or an encounter that does not exist ends the call
        // quietly with no request sent.
        if (context == null)
            return;

        Patient patient = context.getPatient();
        Encounter encounter = context.getEncounter();
        if (patient == null || !Encounter.exists(encounter))
            return;

        // The request targets the patient's ID combined with the encounter's getDAT value.
        EncounterIdentifier encounterIdentifier = new EncounterIdentifier(
            patient.getID(),
            Encounter.getDAT(encounter));
        ClosePatientIdentifier closePatientIdentifier = new ClosePatientIdentifier(encounterIdentifier);
        ResourceClient<ClosePatientEntity> client = app.getResourceClient(closePatientIdentifier);
        // The delegate is attached before put, so the response reaches it. It keeps the client so
        // that it can detach itself.
        client.setDelegate(new ClosePatientDelegate(client));
        ClosePatientEntity entity = new ClosePatientEntity();
        client.put(entity);
    }

    /**
     * Because it also implements ResourceErrorResponder, a strategy such as
     * DelegateResponderStrategy can route errors to it.
     */
    private static class ClosePatientDelegate implements ResourceClientDelegate<ClosePatientEntity>, ResourceErrorResponder
    {
        public ClosePatientDelegate(ResourceClient<ClosePatientEntity> client)
        {
            this.client = client;
        }

        @Override
        public void updated(ClosePatientEntity closePatientEntity, ResourceStatus resourceStatus)
        {
            // A null entity or the emptyEntity placeholder is ignored, and the delegate stays
            // attached until a real result arrives.
            if (closePatientEntity == null || closePatientEntity == ClosePatientCommands.emptyEntity)
                return;

            client.setDelegate(null);
        }

        @Override
        public void resourceErrorUpdate(Identifier identifier, ResourceError resourceError)
        {
            // A null error is not a failure; any actual error detaches the delegate.
            if (resourceError != null)
            {
                client.setDelegate(null);
            }
        }

        private final ResourceClient<ClosePatientEntity> client;
    }

}
