/*
 * Collects the warnings shown before a patient is opened as an array of prompts, each with a
 * continue and a cancel action. The checks run in a fixed order, and the array keeps that order:
 * deceased, encounter closed, remote MTZ open, LOA, then either admitted remotely or not up to
 * date.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;

import java.util.ArrayList;

/**
 * PromptBuilder converts the patient checks (deceased, encounter closed, GetPatientChecks query response)
 * into {@code PromptEntity} objects for display in a dialog.
 */
public class PromptBuilder {
    /**
     * Requires non-null pt and checksEntity; enc is read only when the encounter is closed.
     * Example: a deceased patient who is not up to date, with a closed encounter and empty MTZ and
     * LOA messages, yields three prompts: deceased, encounter closed, not up to date.
     */
    public static PromptEntity[] buildPrompts(final Context context, final Patient pt, final Encounter enc, final GetPatientChecksEntity checksEntity) {
        ArrayList<PromptEntity> prompts = new ArrayList<>();

        boolean admittedRemotely = checksEntity.AdmittedRemotely;
        boolean encounterClosed = checksEntity.EncounterClosed;
        boolean isUpToDate = pt.isUpToDate();
        String remoteOpenMTZTitle = checksEntity.MTZTitle;
        String remoteOpenMTZMessage = checksEntity.MTZMessage;
        String loaTitle = checksEntity.LOATitle;
        String loaMessage = checksEntity.LOAMessage;

        if (pt.isDeceased()) {
            String checksTitle = "";
            String checksMessage = context.getString(R.string.patient_deceased_message);
            prompts.add(buildPrompt(context, checksTitle, checksMessage));
        }

        if (encounterClosed) {
            // The encounter description fills one placeholder in the title and two in the message.
            String encounterClosedTitle = context.getString(R.string.encounter_closed_title, enc.getDescription());
            String encounterClosedMessage = context.getString(R.string.encounter_closed_message, enc.getDescription(), enc.getDescription());
            prompts.add(buildPrompt(context, encounterClosedTitle, encounterClosedMessage));
        }

        // Only the message decides whether this prompt appears, and only when RoverCheck.isRover()
        // is true; the title is passed on as given.
        if (!TextUtils.isEmpty(remoteOpenMTZMessage) && RoverCheck.isRover()) {
            prompts.add(buildPrompt(context, remoteOpenMTZTitle, remoteOpenMTZMessage));
        }

        if (!TextUtils.isEmpty(loaMessage)) {
            prompts.add(buildPrompt(context, loaTitle, loaMessage));
        }

        // The two cases exclude each other: admitted remotely is reported only for an up-to-date
        // patient, and any patient not up to date gets the not-up-to-date prompt whatever the
        // remote flag says.
        if (isUpToDate && admittedRemotely) {
            String title = context.getString(R.string.admitted_remotely_title);
            String message = context.getString(R.string.admitted_remotely_message);
            prompts.add(buildPrompt(context, title, message));
        } else if (!isUpToDate) {
            String title = context.getString(R.string.patient_not_up_to_date_title);
            String message = context.getString(R.string.patient_not_up_to_date_message);
            prompts.add(buildPrompt(context, title, message));
        }

        return prompts.toArray(new PromptEntity[prompts.size()]);
    }

    @Deprecated
    private static PromptEntity buildPrompt(final Context context, final String title, final String message) {
        PromptEntity promptEntity = new PromptEntity();
        promptEntity.Title = title;
        promptEntity.Message = message;
        promptEntity.Type = 0;

        // Continue comes before abort in the actions array, and both button texts come from string
        // resources.
        final PromptActionEntity continueAction = new PromptActionEntity();
        continueAction.Text = context.getString(R.string.prompt_continue);
        continueAction.Type = PromptActionEntity.PromptActionType.Continue;
        final PromptActionEntity abortAction = new PromptActionEntity();
        abortAction.Text = context.getString(R.string.prompt_cancel);
        abortAction.Type = PromptActionEntity.PromptActionType.Abort;
        final PromptActionEntity[] promptActions = { continueAction, abortAction };
        promptEntity.Actions = promptActions;

        return promptEntity;
    }
}
