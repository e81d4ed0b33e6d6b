package com.brivitra.clinical.securechat.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SecureChatDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    // number of pixels to offset line from the edges
    private int leftInset = 0;
    private int rightInset = 0;

    public SecureChatDividerDecoration(Context context, int resId, int leftInset, int rightInset) {
        divider = ContextCompat.getDrawable(context, resId);
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The right edge honours the parent's padding, while the left edge is taken from the first
        // child instead.
        int right = parent.getWidth() - parent.getPaddingRight();

        // Ensures that any dividers after the last item will not be drawn.
        int childCount = parent.getChildCount();

        // bail if we don't have any children
        if (childCount == 0) {
            return;
        }

        // all children start at the same offset
        int left = parent.getChildAt(0).getLeft();
        // Only children attached to the view are visited, so "last" means last on screen, not last
        // in the adapter.
        for (int i = 0; i < childCount - 1; i ++) {

            View child = parent.getChildAt(i);

            int position = parent.getChildAdapterPosition(child);
            int type = parent.getAdapter().getItemViewType(position);

            // no divider for items of view type Integer.MIN_VALUE
            if (type == Integer.MIN_VALUE) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin. For example, a bottom of
            // 200, a margin of 8 and an intrinsic height of 2 give a top of 208 and a bottom of
            // 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left + leftInset, top, right - rightInset, bottom);
            divider.draw(c);
        }
    }
}
