/*
 * Turns both kinds of service reply into the same GetPatientChecksEntity. LegacyResponseMapper
 * parses the flat facade reply, which holds caret-separated results, newline-separated messages
 * and pipe-separated reasons joined by value to their requirement codes.
 * CachedLegacyResponseMapper differs only in the NeedsCachedBTGSettings flag it reports.
 * PromptResponseMapper reads the structured record and adds prompts with their button actions.
 * Both paths use combineCheckResults and mergeMessages to fold a record result and a contact
 * result into one.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGDataEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGReasonEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGRequirement;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGSettingsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptActionEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.DateSerialUtil;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BTGResponseMapper {

    /**
     * Has no fields, so one INSTANCE serves every reply.
     */
    public static class LegacyResponseMapper implements Function<FacadeGetPatientChecksResponse, GetPatientChecksEntity> {

        public static final LegacyResponseMapper INSTANCE = new LegacyResponseMapper();

        @Override
        public GetPatientChecksEntity apply(FacadeGetPatientChecksResponse input) {
            GetPatientChecksEntity output = new GetPatientChecksEntity();
            output.BTGData = buildData(input);
            output.Prompts = new PromptEntity[0];
            output.IsLegacyWorkflow = true;
            output.AdmittedRemotely = DateSerialUtil.parseBoolean(input.IsAdmittedRemotely, false);
            output.EncounterClosed = input.IsEncounterClosed;
            output.MTZTitle = input.MTZTitle;
            output.MTZMessage = input.MTZMessage;
            output.LOATitle = input.LOATitle;
            output.LOAMessage = input.LOAMessage;
            output.NeedsCachedBTGSettings = needsCachedBTGSettings();

            return output;
        }

        /**
         * The hook that CachedLegacyResponseMapper overrides to return true.
         */
        protected boolean needsCachedBTGSettings() {
            return false;
        }

        private BTGDataEntity buildData(FacadeGetPatientChecksResponse input) {
            BTGDataEntity output = new BTGDataEntity();

            // Only the text before the first caret is the result code, so "A^B" is read as "A".
            BTGCheckResult recordResult = BTGCheckResult.fromStringValue(input.RecordBTG.split("\\^")[0]);
            BTGCheckResult contactResult = BTGCheckResult.fromStringValue(input.ContactBTG.split("\\^")[0]);
            output.CheckResult = combineCheckResults(recordResult, contactResult);
            // Record messages come before contact messages in the merged array.
            output.Messages = mergeMessages(splitLines(input.RecordMessages), splitLines(input.ContactMessages));
            output.BTGSettings = buildSettings(input);
            return output;
        }

        private BTGSettingsEntity buildSettings(FacadeGetPatientChecksResponse input) {
            BTGSettingsEntity output = new BTGSettingsEntity();

            output.LegalWarningMessage = input.LegalWarningMessage;
            output.InappropriateWarningMessage = input.InappropriateWarningMessage;
            output.DefaultReasonRequirement =  BTGRequirement.getRequirement(input.DefaultReasonRequirement);
            output.DefaultExplanationRequirement = BTGRequirement.getRequirement(input.DefaultExplanationRequirement);
            output.BTGReasons = buildReasons(input);
            // The facade reply has no view type, so ViewType is set to the empty string.
            output.ViewType = "";

            return output;
        }

        /**
         * Builds the reasons keyed by value, then applies each requirement entry to the reason
         * with that value. A requirement is applied only while the reason is still Unknown, so
         * when two entries name one value the first wins, and entries for unknown values are
         * ignored. The output order follows the HashMap, not the input order.
         */
        private BTGReasonEntity[] buildReasons(FacadeGetPatientChecksResponse input) {

            Map<String, BTGReasonEntity> reasons = buildReasonMap(input.BTGReasons);

            if (input.BTGReasonRequirements != null) {
                for (String t : input.BTGReasonRequirements) {
                    if (t == null || t.isEmpty()) {
                        continue;
                    }
                    // Each entry holds the reason value and its requirement code on separate
                    // lines, so "V\nR" applies R to the reason whose Value is V.
                    String[] lines = t.split("\n");
                    String reasonValue = lines[0];
                    BTGRequirement requirements = BTGRequirement.getRequirement(lines[1]);

                    BTGReasonEntity reason = reasons.get(reasonValue);
                    if (reason != null && reason.ExplanationRequirement == BTGRequirement.Unknown) {
                        reason.ExplanationRequirement = requirements;
                    }
                }
            }

            List<BTGReasonEntity> reasonsList = new ArrayList<BTGReasonEntity>(reasons.values());

            return reasonsList.toArray(new BTGReasonEntity[reasonsList.size()]);
        }

        /**
         * Keyed by Value, so a later string with the same value replaces an earlier one. Every
         * reason starts as Unknown so that buildReasons can tell which ones are still unset.
         */
        private Map<String, BTGReasonEntity> buildReasonMap(String[] BTGReasons) {
            Map<String, BTGReasonEntity> reasons = new HashMap<String, BTGReasonEntity>();

            if (BTGReasons != null) {
                for (String t : BTGReasons) {

                    // Reason is in format <name>|<description>|<value>
                    String[] tokens = t.split("\\|");
                    BTGReasonEntity reason = new BTGReasonEntity();
                    reason.Value = tokens[2];
                    reason.Name = tokens[0];
                    reason.Description = tokens[1];
                    reason.ExplanationRequirement = BTGRequirement.Unknown;

                    reasons.put(reason.Value, reason);
                }
            }

            return reasons;
        }

        /**
         * Splits on newlines and drops empty pieces, so "a\n\nb" gives ["a", "b"]; null or empty
         * input gives an empty array.
         */
        private String[] splitLines(String input) {
            List<String> resultList = new ArrayList<String>();
            if (input != null && !input.isEmpty()) {
                for (String token : input.split("\n")) {
                    if (token == null || token.isEmpty()) {
                        continue;
                    }
                    resultList.add(token);
                }
            }
            return resultList.toArray(new String[resultList.size()]);
        }
    }

    /**
     * Maps exactly like LegacyResponseMapper and reports NeedsCachedBTGSettings as true.
     */
    public static class CachedLegacyResponseMapper extends LegacyResponseMapper {
        public static CachedLegacyResponseMapper INSTANCE = new CachedLegacyResponseMapper();

        @Override
        protected boolean needsCachedBTGSettings() {
            return true;
        }
    }

    /**
     * Maps the structured reply with IsLegacyWorkflow false. The admit, encounter-closed, MTZ and
     * LOA fields are not set here.
     */
    public static class PromptResponseMapper implements Function<GetPatientChecksResponse, GetPatientChecksEntity> {

        public static final PromptResponseMapper INSTANCE = new PromptResponseMapper();

        @Override
        public final GetPatientChecksEntity apply(GetPatientChecksResponse input) {
            GetPatientChecksEntity result = new GetPatientChecksEntity();
            result.IsLegacyWorkflow = false;
            result.BTGData = buildData(input.BTGData);
            result.Prompts = buildPrompts(input.Prompts);
            return result;
        }

        private BTGDataEntity buildData(BTGData input) {
            BTGDataEntity output = new BTGDataEntity();
            output.CheckResult = resolveCheckResult(input);
            output.Messages = resolveMessages(input);
            output.BTGSettings = buildSettings(input);
            return output;
        }

        private BTGSettingsEntity buildSettings(BTGData input) {
            BTGSettingsEntity output = new BTGSettingsEntity();
            output.LegalWarningMessage = input.LegalWarningMessage;
            output.InappropriateWarningMessage = input.InappropriateWarningMessage;
            output.DefaultReasonRequirement = BTGRequirement.getRequirement(input.DefaultReasonRequirement);
            output.DefaultExplanationRequirement = BTGRequirement.getRequirement(input.DefaultExplanationRequirement);
            output.BTGReasons = buildReasons(input.BTGReasons);
            // Unlike the legacy path, ViewType is taken from the reply.
            output.ViewType = input.ViewType;
            return output;
        }

        /**
         * Null or empty input gives an empty array, and null entries are dropped, so the result
         * can be shorter than the input.
         */
        private BTGReasonEntity[] buildReasons(BTGReason[] input) {
            if (input == null || input.length == 0) {
                return new BTGReasonEntity[0];
            }
            List<BTGReasonEntity> btgReasonEntities = new ArrayList<BTGReasonEntity>();
            for (BTGReason btgReason : input) {
                BTGReasonEntity btgReasonEntity = buildReason(btgReason);
                if (btgReasonEntity != null) {
                    btgReasonEntities.add(btgReasonEntity);
                }
            }
            return btgReasonEntities.toArray(new BTGReasonEntity[btgReasonEntities.size()]);
        }

        /**
         * Uses CheckResult when present. Otherwise it looks up the deprecated RecordBTG and
         * ContactBTG ints and folds them with combineCheckResults, as the legacy path does.
         */
        private BTGCheckResult resolveCheckResult(BTGData input) {
            return  input.CheckResult != null
                    ? EnumUtil.findByValue(BTGCheckResult.class, input.CheckResult)
                    : combineCheckResults(EnumUtil.findByValue(BTGCheckResult.class, input.RecordBTG), EnumUtil.findByValue(BTGCheckResult.class, input.ContactBTG));
        }

        /**
         * A non-null Messages array is returned unchanged even when it is empty; only null falls
         * back to record messages followed by contact messages.
         */
        private String[] resolveMessages(BTGData input) {
            return input.Messages != null
                    ? input.Messages
                    : mergeMessages(input.RecordMessages, input.ContactMessages);
        }

        /**
         * Null or empty input gives an empty array, and null prompts are skipped.
         */
        private static PromptEntity[] buildPrompts(Prompt[] prompts) {
            if (prompts == null || prompts.length == 0) {
                return new PromptEntity[0];
            }
            List<PromptEntity> promptEntities = new ArrayList<PromptEntity>();
            for (Prompt prompt : prompts) {
                PromptEntity promptEntity = buildPrompt(prompt);
                if (promptEntity != null) {
                    promptEntities.add(promptEntity);
                }
            }
            return promptEntities.toArray(new PromptEntity[promptEntities.size()]);
        }

        /**
         * Title maps to Name, Abbreviation to Description, and Value is kept, mirroring the name,
         * description and value order of the legacy pipe format.
         */
        private BTGReasonEntity buildReason(BTGReason reason) {
            if (reason == null) {
                return null;
            }
            BTGReasonEntity reasonEntity = new BTGReasonEntity();
            reasonEntity.Name = reason.ReasonCategory.Title;
            reasonEntity.Description = reason.ReasonCategory.Abbreviation;
            reasonEntity.Value = reason.ReasonCategory.Value;
            reasonEntity.ExplanationRequirement = BTGRequirement.getRequirement(reason.ExplanationRequirement);
            return reasonEntity;
        }

        /**
         * Accept maps to Continue and Cancel to Abort, added in that order, then the first other
         * title as Continue. A null title adds no action.
         */
        private static PromptEntity buildPrompt(Prompt prompt) {
            if (prompt == null) {
                return null;
            }
            PromptEntity promptEntity = new PromptEntity();
            promptEntity.Title = prompt.Title;
            promptEntity.Message = prompt.Message;
            promptEntity.Type = prompt.Type;
            List<PromptActionEntity> promptActionEntities = new ArrayList<PromptActionEntity>();
            if (prompt.AcceptButtonTitle != null) {
                PromptActionEntity acceptAction = new PromptActionEntity();
                acceptAction.Text = prompt.AcceptButtonTitle;
                acceptAction.Type = PromptActionEntity.PromptActionType.Continue;
                promptActionEntities.add(acceptAction);
            }
            if (prompt.CancelButtonTitle != null) {
                PromptActionEntity cancelAction = new PromptActionEntity();
                cancelAction.Text = prompt.CancelButtonTitle;
                cancelAction.Type = PromptActionEntity.PromptActionType.Abort;
                promptActionEntities.add(cancelAction);
            }
            // Only the first other title becomes an action. For example, accept "OK" with other
            // titles ["X", "Y"] gives the actions OK and X, both Continue.
            if (prompt.OtherButtonTitles != null && prompt.OtherButtonTitles.length > 0) {
                PromptActionEntity otherAction = new PromptActionEntity();
                otherAction.Text = prompt.OtherButtonTitles[0];
                otherAction.Type = PromptActionEntity.PromptActionType.Continue;
                promptActionEntities.add(otherAction);
            }
            promptEntity.Actions = promptActionEntities.toArray(new PromptActionEntity[0]);
            return promptEntity;
        }
    }

    /**
     * Inappropriate outranks BreakTheGlass, and Appropriate results only when both inputs are
     * Appropriate. Any other pair, including a null from a lookup, gives Unsupported. For example,
     * Appropriate with BreakTheGlass gives BreakTheGlass, and Appropriate with Unsupported gives
     * Unsupported.
     */
    private static BTGCheckResult combineCheckResults(BTGCheckResult checkResultOne, BTGCheckResult checkResultTwo) {
        if (checkResultOne == BTGCheckResult.Inappropriate || checkResultTwo == BTGCheckResult.Inappropriate) {
            return BTGCheckResult.Inappropriate;
        } else if (checkResultOne == BTGCheckResult.BreakTheGlass || checkResultTwo == BTGCheckResult.BreakTheGlass) {
            return BTGCheckResult.BreakTheGlass;
        } else if (checkResultOne == BTGCheckResult.Appropriate && checkResultTwo == BTGCheckResult.Appropriate) {
            return BTGCheckResult.Appropriate;
        } else {
            return BTGCheckResult.Unsupported;
        }
    }

    /**
     * Concatenates the two arrays in order and treats null as empty, so two nulls give an empty
     * array.
     */
    private static String[] mergeMessages(String[] messageArrayOne, String[] messageArrayTwo) {
        List<String> messages = new ArrayList<String>();
        if (messageArrayOne != null) {
            messages.addAll(Arrays.asList(messageArrayOne));
        }
        if (messageArrayTwo != null) {
            messages.addAll(Arrays.asList(messageArrayTwo));
        }
        return messages.toArray(new String[messages.size()]);
    }
}
