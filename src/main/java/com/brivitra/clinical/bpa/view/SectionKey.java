/*
 * Keys the sorted map of follow-up sections. compareTo looks only at the type, so order follows
 * the enum declaration: ManualRemove, ManualApply, ReadOnly, Automatic. The interactive flag
 * travels with the key but never affects ordering. Two keys of the same type with different flags
 * compare equal, so a TreeMap keeps one entry. ActionType also supplies each section's localized
 * title.
 */
package com.brivitra.clinical.bpa.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import app.bpa.CheckableOrderMerger;

import kotlin.NoWhenBranchMatchedException;

public final class SectionKey implements Comparable<SectionKey> {
    private final boolean interactive;
    /**
     * Never null in use; compareTo dereferences it and getSectionTitle switches on it.
     */
    private final SectionKey.ActionType type;

    @Override
    public int compareTo(SectionKey other) {
        return this.type.compareTo(other.type);
    }

    public final boolean isInteractive() {
        return this.interactive;
    }

    public final SectionKey.ActionType getType() {
        return this.type;
    }

    public SectionKey(SectionKey.ActionType type, boolean interactive) {
        this.type = type;
        this.interactive = interactive;
    }

    public enum ActionType {
        ManualRemove,
        ManualApply,
        ReadOnly,
        Automatic;

        /**
         * Picks the header string resource for this type and parses it as HTML, so markup in the
         * string becomes styled spans. The default branch cannot be reached with the four declared
         * constants.
         */
        public final Spanned getSectionTitle(Context context) {
            String title;
            switch(this) {
                case ManualRemove:
                    title = context.getString(CheckableOrderMerger.bpa_manual_remove_header);
                    break;
                case ManualApply:
                    title = context.getString(CheckableOrderMerger.bpa_manual_apply_header);
                    break;
                case ReadOnly:
                    title = context.getString(CheckableOrderMerger.bpa_read_only_header);
                    break;
                case Automatic:
                    title = context.getString(CheckableOrderMerger.bpa_automatic_header);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            Spanned spanned = Html.fromHtml(title);
            return spanned;
        }
    }
}
