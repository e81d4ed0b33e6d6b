package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer layout that DrawerContentFactory builds around a screen's content.
 */
public class DrawerHostLayout extends DrawerLayout {

    public DrawerHostLayout(Context context) {
        super(context);
        // It fills the screen, as the content it wraps does; a drawer layout is measured exactly.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
