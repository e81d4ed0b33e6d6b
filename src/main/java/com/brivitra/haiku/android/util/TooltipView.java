/*
 * Draws a tooltip over a target rectangle. Four translucent shade views dim everything around the
 * target, and a text view on a stretched background image is placed next to it. onLayout puts the
 * text above the target when it fits and below otherwise; when neither fits, it shrinks the text
 * to the larger side and ellipsizes it. setTargetRect must be called before layout, because
 * onLayout reads targetRect unconditionally.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.infrastructure.SessionHolder;

public class TooltipView extends FrameLayout {

    /**
     * Screen density from the shared session state, used to turn the 8 dp text padding into
     * pixels.
     */
    private final float density;
    private TextView textView;
    private ImageView imageView;
    private Rect targetRect;

    private View topShade;
    private View bottomShade;
    private View rightShade;
    private View leftShade;

    public TooltipView(Context context) {
        super(context);
        density = SessionHolder.getSharedState().scale;

        leftShade = new View(context);
        // Half-opaque black (alpha 127 of 255); each shade is sized in onLayout to cover one side
        // of the target.
        leftShade.setBackgroundColor(Color.argb(127, 0, 0, 0));
        addView(leftShade);
        topShade = new View(context);
        topShade.setBackgroundColor(Color.argb(127, 0, 0, 0));
        addView(topShade);
        bottomShade = new View(context);
        bottomShade.setBackgroundColor(Color.argb(127, 0, 0, 0));
        addView(bottomShade);
        rightShade = new View(context);
        rightShade.setBackgroundColor(Color.argb(127, 0, 0, 0));
        addView(rightShade);

        // Added after the shades and before the text, so it draws over the shades and under the
        // text. FIT_XY stretches it to the text box.
        imageView = new ImageView(context);
        imageView.setImageResource(DrawableResources.bg_tooltip);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int padding = (int) (8 * density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, layoutParams);

        setBackgroundColor(0x00000000);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int textHeight = textView.getHeight();
        // The first choice is directly above the target; a negative y means the text does not fit
        // there.
        int y = targetRect.top - textHeight;
        int height = getHeight();
        if (y < 0) {
            if ((targetRect.bottom + textView.getHeight()) > height) {
                // The tooltip fits neither above nor below the target, so the text must be shortened.
                int lineHeight = textView.getLineHeight();
                int numLines;
                if (targetRect.top > (height - targetRect.bottom)) {
                    // More space above the target: place the tooltip at the top and truncate it where
                    // it reaches the target.
                    y = 0;
                    textHeight = targetRect.top;
                    // One line is held back from the available height. With 120 pixels above the
                    // target and 20-pixel lines, 5 lines are allowed.
                    numLines = targetRect.top / lineHeight - 1;
                } else {
                    // More space below the target.  We must truncate text that dips below bottom of screen.
                    y = targetRect.bottom;
                    numLines = (height - targetRect.bottom) / lineHeight - 1;
                }
                // Line limiting and ellipsizing apply only above API 15. Older versions are cut
                // only by the Math.min in the final layout calls.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    textView.setMaxLines(numLines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
            } else {
                // tooltip does not go below the screen if placed below target
                y = targetRect.bottom;
            }
        }
        // Centers the text on the target and clamps it to the view. A target from 100 to 200 with
        // text 80 wide gives x = 110, and a negative x becomes 0.
        int x = (targetRect.left + targetRect.right) / 2 - textView.getWidth() / 2;
        if (x < 0) {
            x = 0;
        } else if ((x + textView.getWidth()) > getRight()) {
            x = getRight() - textView.getWidth();
        }

        // The shades leave a one-pixel gap around the target. The left and right shades span only
        // the target's height plus that gap.
        topShade.layout(0, 0, getWidth(), targetRect.top - 1);
        bottomShade.layout(0, targetRect.bottom + 1, getWidth(), height);
        rightShade.layout(targetRect.right + 1, targetRect.top - 1, getWidth(), targetRect.bottom + 1);
        leftShade.layout(0, targetRect.top - 1, targetRect.left - 1, targetRect.bottom + 1);
        // Background and text share one box whose bottom is clamped to the view height.
        imageView.layout(x, y, x + textView.getWidth(), Math.min(y + textHeight, height));
        textView.layout(x, y, x + textView.getWidth(), Math.min(y + textHeight, height));
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setTargetRect(Rect rect) {
        this.targetRect = rect;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

}
