/*
 * Builds a vertical header, with an image pinned to the top and a coloured spacer taking the
 * remaining weight, and positions itself inside a RelativeLayout parent according to a
 * ForegroundMode. The constructor order matters because setupForegroundLayout resizes the spacer
 * that setupBottomSpacer creates.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.haiku.android.ColorResources;

/**
 * Only a programmatic constructor exists, so the lint check for XML-inflatable constructors is
 * suppressed.
 */
@SuppressLint("ViewConstructor")
public class ImageHeaderLayout extends LinearLayout {

    private FrameLayout spacer;

    public enum ForegroundMode {
        Default,
        OAuth2,
        BarcodePin,
        BarcodePassword
    }

    public ImageHeaderLayout(Context context, int imageId, ForegroundMode mode) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setWeightSum(1.0f);
        addTopImage(context, imageId);
        setupBottomSpacer(context);
        setupForegroundLayout(mode);
    }

    private void addTopImage(Context context, int resourceId) {
        LeftCropImageView imageView = new LeftCropImageView(context);
        imageView.setImageResource(resourceId);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        // Negative side margins push the image one pixel past each edge.
        layoutParams.setMargins(-1, 0, -1, 0);
        addView(imageView, layoutParams);
    }

    private void setupBottomSpacer(Context context) {
        spacer = new FrameLayout(context);
        spacer.setBackgroundColor(getResources().getColor(ColorResources.header_spacer_background));
        // A zero base height with weight 1 lets the spacer take whatever height the image leaves,
        // out of the weight sum of 1.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        addView(spacer, layoutParams);
    }

    private void setupForegroundLayout(ForegroundMode mode) {
        // These are RelativeLayout params set on this view itself, so they suit a RelativeLayout
        // parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        switch(mode) {
            case Default:
            case OAuth2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Default and OAuth2 stretch from 100 dp below the parent top down to its bottom;
                // at density 2.0 that margin is 200 px, truncated by the int cast.
                layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                break;
            case BarcodePin:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Barcode modes align only to the bottom and give the spacer a fixed base height,
                // 50 dp here and 250 dp for BarcodePassword.
                spacer.getLayoutParams().height =
                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                break;
            case BarcodePassword:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                spacer.getLayoutParams().height =
                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                break;

        }

        setLayoutParams(layoutParams);
    }
}
