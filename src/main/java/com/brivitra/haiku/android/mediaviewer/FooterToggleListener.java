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
        // Any state other than visible, INVISIBLE included, counts as hidden, and the footer is
        // then shown with the expand icon.
        if (footerView.getVisibility() != View.VISIBLE) {
            infoIcon.setImageDrawable(expandIcon);
            footerView.setVisibility(View.VISIBLE);
        } else {
            infoIcon.setImageDrawable(collapseIcon);
            footerView.setVisibility(View.GONE);
        }
    }

    FooterToggleListener(View footerView, ImageView infoIcon, Drawable collapseIcon, Drawable expandIcon) {
        this.footerView = footerView;
        this.infoIcon = infoIcon;
        this.collapseIcon = collapseIcon;
        this.expandIcon = expandIcon;
    }
}
