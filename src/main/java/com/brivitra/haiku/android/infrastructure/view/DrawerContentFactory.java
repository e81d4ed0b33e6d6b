/*
 * Wraps a screen's content view in a DrawerHostLayout beside a white, elevated, full-size drawer
 * panel anchored to the start edge. The host comes back with the content as its first child and
 * the drawer as its second, and both the host and the drawer get fixed ids from ViewIds.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.RoverCheck;

import androidx.core.view.ViewCompat;

public class DrawerContentFactory {

    private final Context context;

    public DrawerContentFactory(Context context) {
        this.context = context;
    }

    public DrawerHostLayout wrapWithDrawer(View mainContent) {
        DrawerHostLayout drawerHost = new DrawerHostLayout(context);
        drawerHost.setId(ViewIds.drawer_layout);

        FrameLayout drawer = new FrameLayout(context);
        drawer.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        // ViewCompat.setElevation takes pixels, so 32 is not scaled by density.
        ViewCompat.setElevation(drawer, 32);

        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        drawer.setLayoutParams(drawerParams);

        drawer.setId(ViewIds.drawer_content);
        // The tag is set, with an empty string value, only when RoverCheck.isRover() is true.
        if (RoverCheck.isRover()) drawer.setTag(StringIds.drawer_tag_key, "");

        // The content gets DrawerLayout params with no gravity, which DrawerLayout treats as main
        // content; the drawer's START gravity is what marks it as the sliding panel.
        mainContent.setLayoutParams(new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerHost.addView(mainContent);
        drawerHost.addView(drawer);

        return drawerHost;
    }
}
