/*
 * The current result cell style: flag label icons, flag-specific colors, its own layout, and a
 * background chosen by the flag's severity. ResultCellView calls these hooks while it inflates its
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

public class ResultCellDataView extends ResultCellView {
    public ResultCellDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @DrawableRes
    protected int getFlagIcon(ResultValueCell.ResultFlag flag) {
        return ResultFormatter.getFlagLabelRes(flag);
    }

    @Override
    @ColorRes
    protected int getFlagColor(ResultValueCell.ResultFlag flag) {
        return ResultFormatter.getFlagBackgroundColor(flag);
    }

    @Override
    @LayoutRes
    protected int getLayoutID() {
        return LayoutIds.RESULT_CELL;
    }

    @Override
    @DrawableRes
    protected int getFlagBackground(ResultValueCell.ResultFlag flag) {
        // Panic is checked before abnormal, so a flag that counts as both gets the panic
        // background. Any other flag falls back to the normal background.
        if (ResultValueCell.ResultFlag.isPanic(flag)) {
            return IconIds.BACKGROUND_PANIC;
        } else if (ResultValueCell.ResultFlag.isAbnormal(flag)) {
            return IconIds.BACKGROUND_ABNORMAL;
        }

        return IconIds.BACKGROUND_NORMAL;
    }
}
