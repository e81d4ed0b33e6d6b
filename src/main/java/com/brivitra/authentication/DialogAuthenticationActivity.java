/*
 * Shows the authentication screen as a dialog that ignores touches outside it. Once the app bar is
 * laid out, the content frame gets a bottom margin equal to the app bar's measured height.
 */
package com.brivitra.authentication;

import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Authentication screen shown as a dialog.
 */
public final class DialogAuthenticationActivity extends AuthenticationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so a touch outside the dialog never dismisses it.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        // Once the app bar has been measured, give the frame a bottom margin equal to the app bar's height
        final AppBarLayout appBar = (AppBarLayout) findViewById(ViewIds.appBar);
        if (appBar != null) {
            // The margin is applied just before the first draw, when the app bar has been
            // measured; read in onCreate, the measured height would still be 0.
            ViewExtensionsKt.runJustBeforeBeingDrawn(appBar, new Runnable() {
                @Override
                public final void run() {
                    final ViewGroup frame = (ViewGroup) findViewById(ViewIds.frame);
                    ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
                    // A frame whose layout params do not support margins is left unchanged.
                    final ViewGroup.MarginLayoutParams marginLayoutParams = !(layoutParams instanceof ViewGroup.MarginLayoutParams) ? null : (ViewGroup.MarginLayoutParams) layoutParams;
                    if (marginLayoutParams != null) {
                        marginLayoutParams.setMargins(
                                marginLayoutParams.leftMargin,
                                marginLayoutParams.topMargin,
                                marginLayoutParams.rightMargin,
                                appBar.getMeasuredHeight());
                        frame.setLayoutParams(marginLayoutParams);
                    }
                }
            });
        }
    }
}
