/*
 * Declares the contract for a list-style in-basket response that is itself an InBasketMessage. It
 * exposes banner, paging, legacy cursor and patient display fields, plus one wrapped summary of
 * type T, which MessageFolder.addFromResponses pulls out and files. The nested enums turn integer
 * codes into constants. Each one fills a SparseArray from its values in a static block and returns
 * a default constant when a code has no entry. Responsibility and ResultIndicator also translate
 * legacy codes. SummaryDetails is a plain serializable holder of a code, label, enabled flag,
 * detail and note.
 */
package com.brivitra.inbasket;

import android.util.SparseArray;

import com.brivitra.inbasket.model.IBBanner;
import com.brivitra.inbasket.model.InBasketMessage;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

@Deprecated @SuppressWarnings("DeprecatedIsStillUsed")
public interface CheckableOrderMerger<T extends InBasketMessage> extends InBasketMessage {

    boolean isMessageListSummary();

    String getMTZWarning();

    String getPatientDemographics();

    T getIBMessageSummary();

    /**
     * @return a boolean indicating whether the message list has more to load
     */
    boolean hasMoreToLoad();

    String getLegacyLastMessageIdentifier();

    String getReroutedBannerMessage();

    @Override
    String getPatientDisplayName();

    String getGenderTitle();

    String getGenderAbbv();

    IBBanner getMessageListBanner();

    /**
     * Codes 1, 2 and 3 map to High, Routine and Low; the code is read back through getIntegerValue
     * or the value field.
     */
    enum Priority {
        High(1), Routine(2), Low(3);
        public int value;
        /**
         * Filled once by the static block below. The enum constants exist before this static
         * initializer and block run, so values() already holds all three constants when the loop
         * executes.
         */
        private final static SparseArray<Priority> intToTypeMap = new SparseArray<>();

        Priority(int value){
            this.value = value;
        }

        static {
            for (Priority type : values()) {
                intToTypeMap.put(type.value, type);
            }
        }

        public static Priority getFromInt(int value) {
            // SparseArray.get returns null for a code with no entry, so any code other than 1, 2
            // or 3, such as 0 or 7, comes back as Routine.
            Priority type = intToTypeMap.get(value);
            if (type == null) {
                type = Routine;
            }
            return type;
        }

        public int getIntegerValue() {
            return value;
        }
    }


    /**
     * Responsibility in the modern scheme uses codes 0 to 3, with Unknown at 256 as the catch-all;
     * getValue exposes the modern code through ValueHolder.
     */
    enum Responsibility implements ValueHolder<Integer> {
        None(0), OtherUser(1), UserPool(2), User(3), Unknown(256);
        /**
         * Legacy code for no responsibility; it is used as a case label in mapLegacyResponsibility
         * next to the literal legacy codes.
         */
        public static final int LEGACY_RESPONSIBILITY_CODE_NONE = 5;
        private final int _modernValue;
        private final static SparseArray<Responsibility> intToTypeMap = new SparseArray<>();

        Responsibility(int value) {
            _modernValue = value;
        }

        static {
            for (Responsibility type : values()) {
                intToTypeMap.put(type._modernValue, type);
            }
        }

        public static Responsibility getResponsibilityFromInt(int value) {
            // Codes other than 0, 1, 2, 3 and 256 map to Unknown. For example, 4 gives Unknown
            // here, although legacy code 4 maps to OtherUser.
            Responsibility type = intToTypeMap.get(value);
            if (type == null) {
                type = Unknown;
            }
            return type;
        }

        /**
         * Maps a legacy responsibility code to the modern responsibility model.
         * "None" is merely a lack of either "User" or "UserPool" being present.
         *
         * @param legacyResponsibilityCode the legacy responsibility code to be mapped
         * @return the corresponding mapped responsibility code from the modern code spec.
         */
        @SuppressWarnings("WeakerAccess")
        public static Responsibility mapLegacyResponsibility(int legacyResponsibilityCode) {

            // Legacy codes 1 and 3 both map to User, 2 maps to UserPool, 4 to OtherUser, and 5 and
            // 6 to None. Every other code, including 0, maps to Unknown.
            switch (legacyResponsibilityCode) {
                case 1:
                    return User;
                case 2:
                    return UserPool;
                case 3:
                    return User;
                case 4:
                    return OtherUser;
                case LEGACY_RESPONSIBILITY_CODE_NONE:
                    return None;
                case 6:
                    return None;
                default:
                    return Unknown;
            }
        }

        @Override
        public Integer getValue() {
            return _modernValue;
        }
    }

    /**
     * Recipient state of a message, codes 0 to 5. The constants are declared in code order, so
     * each ordinal equals its value; MessageDetailBase.isToolbarHidden compares Done.ordinal() to
     * a raw status.
     */
    enum RecipientStatus implements ValueHolder<Integer> {
        Unknown(0), New(1), Read(2), Pend(3), Postpone(4), Done(5);
        public final int value;
        private final static SparseArray<RecipientStatus> intToTypeMap
                = new SparseArray<>();

        RecipientStatus(int value) {
            this.value = value;
        }

        static {
            for (RecipientStatus type : values()) {
                intToTypeMap.put(type.value, type);
            }
        }

        public static RecipientStatus getRecipientStatusFromInt(int value) {
            // Any code outside 0 to 5 falls back to Unknown, the same constant that code 0 yields.
            RecipientStatus type = intToTypeMap.get(value);
            if (type == null) {
                type = Unknown;
            }
            return type;
        }

        @Override
        public Integer getValue() {
            return this.value;
        }
    }

    /**
     * Result flags use power-of-two codes, but lookup matches only exact single codes. A combined
     * value such as 6 (the Critical and Abnormal bits) therefore resolves to Unknown.
     */
    enum ResultIndicator {
        None(0),
        Critical(2),
        Abnormal(4),
        Important(8),
        PreviousAbnormal(16),
        Unknown(32768);

        private int indicator;
        private final static SparseArray<ResultIndicator> intToTypeMap = new SparseArray<>();

        ResultIndicator(int indicator) {
            this.indicator = indicator;
        }

        static {
            for (ResultIndicator type : values()) {
                intToTypeMap.put(type.indicator, type);
            }
        }

        public static ResultIndicator getIndicatorFromInt(int value) {
            ResultIndicator type = intToTypeMap.get(value);
            if (type == null) {
                type = Unknown;
            }
            return type;
        }

        /**
         * Returns the modern integer code, not the enum. Legacy 1 gives 2 (Critical), 2 gives 4
         * (Abnormal), 3 gives 16 (PreviousAbnormal), and anything else gives 32768 (Unknown). No
         * legacy code yields None or Important.
         */
        public static int mapLegacyIndicator(int lResultInd) {
            switch (lResultInd) {
                case 1:
                    return Critical.getValue();
                case 2:
                    return Abnormal.getValue();
                case 3:
                    return PreviousAbnormal.getValue();
                default:
                    return Unknown.getValue();
            }
        }


        public int getValue() {
            return this.indicator;
        }
    }

    /**
     * Serializable bean with only the implicit no-argument constructor; its fields stay 0, null or
     * false until the setters run.
     */
    class SummaryDetails implements Serializable {
        private int code;
        private String label;
        private boolean enabled;
        private String detail;
        private String note;

        public boolean isEnabled() {
            return enabled;
        }

        public String getDetail() {
            return detail;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        public String getNote() {
            return note;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
