/*
 * An older result cell style: default flag colors, the plain flag icon, its own legacy layout, and
 * the normal background whatever the flag. ResultCellView calls these hooks while it inflates its
 * layout and binds a value.
 */
package com.brivitra.clinical.clinicalreview.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import app.clinical.reviewlist.IconIds;
import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.ResultFormatter;
import com.brivitra.clinical.clinicalreview.command.ResultValueCell;

public class LegacyResultCellDataView extends ResultCellView {

    public LegacyResultCellDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @ColorRes
    protected int getFlagColor(ResultValueCell.ResultFlag flag) {
        return ResultFormatter.getDefaultFlagColor(flag);
    }

    @Override
    @DrawableRes
    protected int getFlagIcon(ResultValueCell.ResultFlag flag) {
        return ResultFormatter.getFlagRes(flag);
    }

    @Override
    @LayoutRes
    protected int getLayoutID() {
        // Called from the base constructor, before any field of this subclass is set.
        return LayoutIds.LEGACY_RESULT_CELL;
    }

    @Override
    @DrawableRes
    protected int getFlagBackground(ResultValueCell.ResultFlag flag) {
        // The background does not change with the flag, so panic and abnormal values look the same
        // here as normal ones.
        return IconIds.BACKGROUND_NORMAL;
    }
}
