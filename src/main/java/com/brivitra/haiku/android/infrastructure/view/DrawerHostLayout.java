package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer layout that DrawerContentFactory builds around a screen's content.
 */
public class DrawerHostLayout extends DrawerLayout {

    public DrawerHostLayout(Context context) {
        super(context);
    }
}
