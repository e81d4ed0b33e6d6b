/*
 * Models a prompt shown while opening a patient, with its type code, text, fatal flag and actions.
 * Static helpers map a type code to a hard-stop decision and map prompt types to the result that
 * the accept or other button reports.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.switchboard.Entity;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

public final class PromptEntity extends Entity {
    /**
     * An integer code matched against LegacyPromptType values, not the enum itself.
     */
    public int Type;
    public String Title;
    public String Message;
    public boolean Fatal;
    public PromptActionEntity Actions[];
    
    /**
     * Looks up the LegacyPromptType whose value equals Type; a null prompt or a null lookup gives
     * false. For example, Type 2 maps to FutureHOV and gives true, while Type 1 maps to
     * FutureEncounter and gives false.
     */
    public static boolean isHardStopPrompt(final PromptEntity promptEntity) {
        if (promptEntity == null) {
            return false;
        }
        
        LegacyPromptType promptType = EnumUtil.findByValue(LegacyPromptType.class, promptEntity.Type);
        
        return promptType != null && promptType.isHardStop();
    }
    
    /**
     * Only FutureHOV and FutureEncounter, which give NeverAgain, and Appointment, which gives
     * Review, are accepted. Null and every other type throw IllegalArgumentException, so callers
     * should offer an other button only for those three.
     */
    public static LegacyPromptResult getResultForOtherButtonForType(LegacyPromptType promptType) {
        if (promptType == null) {
            throw new IllegalArgumentException("Invalid Type.");
        }

        switch (promptType) {
            case FutureHOV:
            case FutureEncounter:
                return LegacyPromptResult.NeverAgain;

            case Appointment:
                return LegacyPromptResult.Review;
        }

        throw new IllegalArgumentException("Invalid Type.");
    }

    /**
     * Never throws: null and every type except NoShow and ClosedEncounter give Yes, and those two
     * give Review.
     */
    public static LegacyPromptResult getResultForAcceptButtonForType(LegacyPromptType promptType) {
        if (promptType == null) {
            return LegacyPromptResult.Yes;
        }

        switch (promptType) {
            case NoShow:
            case ClosedEncounter:
                return LegacyPromptResult.Review;
        }

        return LegacyPromptResult.Yes;
    }
    
    /**
     * Codes are 0, 1, 2 and 4, with nothing at 3.
     */
    public enum LegacyPromptResult implements ValueHolder<Integer> {
        No          (0),
        Yes         (1),
        NeverAgain  (2),
        Review      (4);

        private final int _value;

        LegacyPromptResult(final int value) {
            _value = value;
        }

        @Override public Integer getValue() {
            return _value;
        }
    }
    
    /**
     * Unspecified, FutureHOV, Appointment, NoShow and SensitiveEncounter are hard stops; the rest
     * use the one-argument constructor and are not.
     */
    public enum LegacyPromptType implements ValueHolder<Integer> {
        Unspecified         (0, true),
        FutureEncounter     (1),
        FutureHOV           (2, true),
        Appointment         (3, true),
        NoShow              (4, true),
        SensitiveEncounter  (5, true),
        NoLinkedCertPeriod  (6),
        NoLinkedVisitSet    (7),
        ClosedEncounter     (8);

        private final int _value;

        private final boolean _isHardStop;

        LegacyPromptType(final int value) {
            this(value, false);
        }

        LegacyPromptType(final int value, final boolean isHardStop) {
            _value = value;
            _isHardStop = isHardStop;
        }

        public boolean isHardStop() {
            return _isHardStop;
        }

        @Override public Integer getValue() {
            return _value;
        }
    }
}
