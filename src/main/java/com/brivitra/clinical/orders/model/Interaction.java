/*
 * Groups three enums that translate numeric or string codes into interaction categories,
 * importance levels and override requirements, and map them to Android drawables and colors
 * resolved from a Context. Each enum finds its constant from a code: Type and Importance build a
 * static map on first lookup, while Requirement scans its constants every time. Unmatched codes
 * fall back differently: Unknown for Type, null for Importance, NotPossible for Requirement.
 */
package com.brivitra.clinical.orders.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.communication.ServerInfo;

import java.util.HashMap;

public class Interaction {
    /**
     * Each constant pairs a string code with drawable IDs; only Dose supplies separate low and
     * high icons.
     */
    public enum Type {
        Allergy("2", DrawableIds.interactionAllergy),
        Dose("6", DrawableIds.interactionDoseLow, DrawableIds.interactionDose, DrawableIds.interactionDoseHigh),
        DrugDrug("1", DrawableIds.interactionDrugDrug),
        DrugDisease("8", DrawableIds.interactionDrugDisease),
        Pregnancy("11",DrawableIds.interactionPregnancy),
        Lactation("12", DrawableIds.interactionPregnancy),
        PregnancyRelated("21", DrawableIds.interactionPregnancy),
        DuplicateTherapy("5", DrawableIds.interactionDuplicate),
        DuplicateMedication("10", DrawableIds.interactionDuplicate),
        DrugFood("3", DrawableIds.interactionDrugFood),
        DrugAlcohol("4", DrawableIds.interactionDrugAlcohol),
        AgeGender("15", DrawableIds.interactionAgeGender),
        Geriatric("17", DrawableIds.interactionGeriatric),
        Pediatric("18", DrawableIds.interactionPediatric),
        BestPracticeAdvisory("24", DrawableIds.interactionBestPracticeAdvisory),
        DrugStudy("25", DrawableIds.interactionDrugStudy),
        Indications("26", DrawableIds.interactionIndications),
        Unknown("-1", DrawableIds.interactionUnknown)
        ;

        private final String _value;
        private final int _iconID;
        private final int _iconLowID;
        private final int _iconHighID;

        /**
         * Single-icon form: the same drawable fills all three slots, so getIconFromContext returns
         * it whatever the level.
         */
        private Type(String value, int icon) {
            _value = value;
            _iconID = _iconLowID = _iconHighID = icon;
        }

        /**
         * Arguments run low, normal, high, which differs from the field order above.
         */
        private Type(String value, int iconLow, int icon, int iconHigh) {
            _value = value;
            _iconID = icon;
            _iconLowID = iconLow;
            _iconHighID = iconHigh;
        }

        /**
         * Built lazily by initMapping on the first getType call and reused afterwards.
         */
        private static HashMap<String, Type> valueToType = null;

        /**
         * Maps a code to its constant and returns Unknown for anything unmatched, including null;
         * e.g. "6" gives Dose, "7" gives Unknown.
         */
        public static Type getType(String value) {
            if (valueToType == null) {
                initMapping();
            }
            Type type = valueToType.get(value);
            if (type == null) {
                type = Unknown;
            }
            return type;
        }

        /**
         * Keys are each constant's code, so codes must stay distinct or a later constant would
         * replace an earlier one in the map.
         */
        private static void initMapping() {
            valueToType = new HashMap<>();
            for (Type type : Type.values()) {
                valueToType.put(type.getValue(), type);
            }
        }

        /**
         * Level -1 picks the low icon and 1 the high one; 0 and every other value reach the
         * default case and get the normal icon, e.g. level 2 returns _iconID.
         */
        public Drawable getIconFromContext(Context context, int level) {
            switch(level) {
                case -1:
                    return ContextCompat.getDrawable(context,_iconLowID);
                default:
                case 0:
                    return ContextCompat.getDrawable(context,_iconID);
                case 1:
                    return ContextCompat.getDrawable(context,_iconHighID);
            }
        }

        public String getValue() {
            return _value;
        }
    }

    /**
     * Constants carry a numeric level, a highlight color, a legacy highlight color and a text
     * color; levels 0 to 2 use the low text color and 3 to 5 the high one.
     */
    public enum Importance {
        NA(0, ColorIds.importanceNa, ColorIds.importanceNaLegacy, ColorIds.importanceTextLow),
        VeryLow(1, ColorIds.importanceVeryLow, ColorIds.importanceVeryLow, ColorIds.importanceTextLow),
        Low(2, ColorIds.importanceLow, ColorIds.importanceLow, ColorIds.importanceTextLow),
        Medium(3, ColorIds.importanceMedium, ColorIds.importanceMedium, ColorIds.importanceTextHigh),
        High(4, ColorIds.importanceHigh, ColorIds.importanceHigh, ColorIds.importanceTextHigh),
        VeryHigh(5, ColorIds.importanceVeryHigh, ColorIds.importanceVeryHigh, ColorIds.importanceTextHigh),
        ;

        /**
         * The fourth argument, named icon, is stored as the text color resource.
         */
        private Importance(int value, int color, int legacyColor, int icon) {
            _value = value;
            _color = color;
            _legacyColor = legacyColor;
            _textColor = icon;
        }

        private final int _value;
        private final int _color;
        private final int _legacyColor;
        private final int _textColor;

        private static SparseArray<Importance> valueToImportance = null;

        /**
         * Looks the level up in a SparseArray filled on first call; 3 gives Medium, while an
         * unmatched level such as 6 returns null, so callers must handle null.
         */
        public static Importance getImportance(int value) {
            if (valueToImportance == null) {
                initMapping();
            }
            return valueToImportance.get(value);
        }

        private static void initMapping() {
            valueToImportance = new SparseArray<>();
            for (Importance importance : Importance.values()) {
                valueToImportance.put(importance.getValue(), importance);
            }
        }

        /**
         * Uses the current highlight color when the server reports at least the version in the
         * check, otherwise the legacy one; only NA has a distinct legacy color, so the branch
         * changes the result for NA alone.
         */
        public int getHighlightColorFromContext(Context context, ServerInfo serverInfo) {
            if (serverInfo.versionIsAtLeast("8.4")) {
                return ContextCompat.getColor(context, _color);
            } else {
                return ContextCompat.getColor(context, _legacyColor);
            }
        }

        public int getTextColorFromContext(Context context) {
            return ContextCompat.getColor(context,_textColor);
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Server values are not in declaration order: 1 is ReasonOrComment, 2 NotRequired.
     */
    public enum Requirement {
        NotRequired(2),
        ReasonOrComment(1),
        ReasonOnly(3),
        ReasonAndComment(4),
        NotPossible(99),
        ;

        Requirement(int requirement) {
            _serverValue = requirement;
        }

        private int _serverValue;

        public int getServerRequirement() {
            return _serverValue;
        }
        /**
         * Linear scan over the constants; an unmatched value such as 5 returns NotPossible, as
         * does 99 itself.
         */
        public static Requirement getRequirementForServerValue(int serverValue) {
            for(Requirement r : values()) {
                if(r.getServerRequirement() == serverValue) {
                    return r;
                }
            }
            return NotPossible;
        }
    }
}
