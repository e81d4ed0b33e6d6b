/*
 * One line of displayed content, a text string and the RowStyle it is shown with, used in the
 * name, summary, extra, label and value lists of the other records.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.clinicalreview.model.RowStyle;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.ContentItem")
public final class LoadOrdersToAcknowledge$ContentItem implements Serializable {
    /**
     * Starts as RowStyle.Standard, and the text starts as an empty string, so a new item has no
     * null fields.
     */
    private RowStyle hilite = RowStyle.Standard;
    private String text = "";

    public final RowStyle getHilite() {
        return this.hilite;
    }

    public final String getText() {
        return this.text;
    }

    public final void setHilite(RowStyle rowStyle) {
        Intrinsics.d(rowStyle, "<set-?>");
        this.hilite = rowStyle;
    }

    public final void setText(String text) {
        Intrinsics.d(text, "<set-?>");
        this.text = text;
    }
}
