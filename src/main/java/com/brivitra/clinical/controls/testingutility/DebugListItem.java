/*
 * Rows for the diagnostics checklist in three kinds, all built through one shared Factory: a check
 * row (PlainInfo, Positive or Negative status, hint kept only on failure), an info row (PlainInfo,
 * Neutral, no hint) and a section header (label only, status left NA). The static create methods
 * are shortcuts to FACTORY, whose private constructor keeps that the only instance.
 */
package com.brivitra.clinical.controls.testingutility;

public final class DebugListItem {
    public static final Factory FACTORY = new Factory();
    private final String hint;
    private final String label;
    /**
     * Not final because the factory sets it after construction; an item made with the public
     * constructor alone keeps it null.
     */
    private DebugListItem.ItemType itemType;
    private DebugListItem.ResultStatus status;
    private final String value;

    public final String getHint() {
        return this.hint;
    }

    public final String getLabel() {
        return this.label;
    }

    public final DebugListItem.ItemType getItemType() {
        return this.itemType;
    }

    public final String getValue() {
        return this.value;
    }

    public final DebugListItem.ResultStatus getStatus() {
        return this.status;
    }

    public DebugListItem(String label, String value, String hint) {
        this.label = label;
        this.value = value;
        this.hint = hint;
        // NA is the starting status; only check and info rows replace it, so section headers keep
        // it.
        this.status = DebugListItem.ResultStatus.NA;
    }

    public static final DebugListItem createCheckItem(String label, String value, boolean positive, String hint) {
        return FACTORY.createCheck(label, value, positive, hint);
    }

    public static final DebugListItem createInfoItem(String label, String value) {
        return FACTORY.createInfo(label, value);
    }

    public static final DebugListItem createSectionItem(String sectionLabel) {
        return FACTORY.createSection(sectionLabel);
    }

    public static enum ItemType {
        PlainInfo,
        SectionHeader
    }

    public static enum ResultStatus {
        NA,
        Neutral,
        Positive,
        Negative
    }

    public static final class Factory {
        private Factory() {
        }

        public final DebugListItem createCheck(String label, String value, boolean positive, String hint) {
            String resolvedHint = hint;
            // A passing check never carries a hint, whatever the caller supplied.
            if(positive){
                resolvedHint = null;
            }

            DebugListItem util = new DebugListItem(label, value, resolvedHint);
            util.itemType = DebugListItem.ItemType.PlainInfo;
            util.status = positive ? DebugListItem.ResultStatus.Positive : DebugListItem.ResultStatus.Negative;
            return util;
        }

        public final DebugListItem createInfo(String label, String value) {
            DebugListItem util = new DebugListItem(label, value, null);
            util.itemType = DebugListItem.ItemType.PlainInfo;
            util.status = DebugListItem.ResultStatus.Neutral;
            return util;
        }

        public final DebugListItem createSection(String sectionLabel) {
            // A section header has no value or hint, and the header label is stored as the item's
            // label.
            DebugListItem util = new DebugListItem(sectionLabel, null, null);
            util.itemType = DebugListItem.ItemType.SectionHeader;
            return util;
        }
    }
}
