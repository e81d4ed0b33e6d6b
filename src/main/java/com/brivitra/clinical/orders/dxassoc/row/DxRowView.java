/*
 * Builds one horizontal row for a diagnosis, holding its name, a selection checkbox, and a primary
 * indicator with a label, with the theme's list divider drawn between child views. Selection goes
 * through setDxActivated, which keeps the frame's activated state and the checkbox in step. The
 * row's own setActivated always throws, so callers must use setDxActivated instead. Click handling
 * is split between the diagnosis frame and the primary indicator.
 */
package com.brivitra.clinical.orders.dxassoc.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.orders.DimenResources;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderViewIds;

public class DxRowView extends LinearLayout {

    private static final int[] dividerAttrs = new int[] {android.R.attr.listDivider};

    private final View primaryView;
    private final View dxFrameView;
    private final TextView nameView;
    private final TextView primaryLabel;
    private final CheckBox selectCheckBox;

    public DxRowView(Context context) {
        super(context);

        // Reads the theme's list divider drawable and recycles the typed array right after the one
        // lookup.
        final TypedArray a = context.obtainStyledAttributes(dividerAttrs);
        final Drawable divider = a.getDrawable(0);
        a.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(divider);

        inflate(context, LayoutIds2.dxRow, this);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Start and end margins come from dimension resources, and the top and bottom margins stay
        // zero.
        layoutParams.setMargins(getResources().getDimensionPixelSize(DimenResources.dxRowMarginStart), 0, getResources().getDimensionPixelSize(DimenResources.dxRowMarginEnd), 0);
        setLayoutParams(layoutParams);

        primaryView = findViewById(OrderViewIds.primaryIndicator);
        dxFrameView = findViewById(OrderViewIds.dxFrame);
        nameView = (TextView) findViewById(OrderViewIds.dxName);
        primaryLabel = (TextView) findViewById(OrderViewIds.primaryLabel);
        selectCheckBox = (CheckBox) findViewById(OrderViewIds.dxCheckBox);
    }

    public void hideIndicators() {
        // GONE removes the indicator and label from layout entirely, unlike setIsPrimary, which
        // keeps the label's space.
        primaryView.setVisibility(GONE);
        primaryLabel.setVisibility(GONE);
    }

    public View getDxFrameView() {
        return dxFrameView;
    }

    @Override
    public void setActivated(boolean activated) {
        // Any call throws; the activated state belongs to the diagnosis frame through
        // setDxActivated.
        throw new IllegalStateException();
    }

    public void setDxActivated(boolean activated) {
        dxFrameView.setActivated(activated);
        selectCheckBox.setChecked(activated);
    }

    public void setDxName(CharSequence name) {
        nameView.setText(name);
    }

    public void setIsPrimary(boolean isPrimary) {
        primaryView.setActivated(isPrimary);
        // INVISIBLE keeps the label's space, so the row does not shift when the primary diagnosis
        // changes.
        primaryLabel.setVisibility(isPrimary ? VISIBLE : INVISIBLE);
    }

    public void setOnDxSelectedListener(OnClickListener listener) {
        dxFrameView.setOnClickListener(listener);
    }

    public void setOnPrimarySelectedListener(OnClickListener listener) {
        primaryView.setOnClickListener(listener);
    }
}
