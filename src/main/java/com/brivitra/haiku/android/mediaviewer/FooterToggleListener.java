package com.brivitra.haiku.android.mediaviewer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class FooterToggleListener implements View.OnClickListener {
    final Drawable collapseIcon;
    final Drawable expandIcon;
    final View footerView;
    final ImageView infoIcon;
    @Override public final void onClick(View view) {
        // 0 is View.VISIBLE and 8 is View.GONE. Any state other than visible, INVISIBLE included,
        // counts as hidden, and the footer is then shown with the expand icon.
        if (footerView.getVisibility() != 0) {
            infoIcon.setImageDrawable(expandIcon);
            footerView.setVisibility(0);
        } else {
            infoIcon.setImageDrawable(collapseIcon);
            footerView.setVisibility(8);
        }
    }

    FooterToggleListener(View footerView, ImageView infoIcon, Drawable collapseIcon, Drawable expandIcon) {
        this.footerView = footerView;
        this.infoIcon = infoIcon;
        this.collapseIcon = collapseIcon;
        this.expandIcon = expandIcon;
    }
}
