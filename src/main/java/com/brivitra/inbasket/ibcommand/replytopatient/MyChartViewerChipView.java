/*
 * A chip-style edit text whose only change from its parent is cutting over-long chip text in the
 * middle, so both its start and end stay visible.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivitra.haiku.android.infrastructure.view.chips.ChipEditText;

public class MyChartViewerChipView extends ChipEditText {
    public MyChartViewerChipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected TextUtils.TruncateAt getTruncateStyle() {
        return TextUtils.TruncateAt.MIDDLE;
    }
}
