/*
 * Builds a three-layer badge (gloss at index 0, tinted bubble at 1, tinted icon at 2) and can loop
 * a pulse animation on the icon. create loads and tints the layers and hands them to the
 * constructor, which keeps the bubble and icon, insets them by dp-based offsets and leaves them
 * hidden and still. setAnimating(true) shows both and starts a chain of six animators that resize
 * the icon's bounds around its resting bounds, restarting the chain at each end while the flag
 * stays set. setAnimating(false) cancels the chain and puts the icon back at its resting bounds.
 */
package com.brivitra.haiku.android.infrastructure.activities.notificationworker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.animation.LinearInterpolator;

import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.ViewUtils;

import androidx.core.content.ContextCompat;

public class NotificationBadgeDrawable extends LayerDrawable {

    /**
     * The static badgeSize is shared by every instance and create overwrites it. Each instance
     * keeps its own resting bounds, which its startAnimation replaces.
     */
    private static int badgeSize;
    /**
     * Resting bounds of the icon, taken in startAnimation; each frame grows or shrinks a copy of
     * it and stopAnimation restores it. Null until the first animation starts.
     */
    private RectF bounds;
    private Drawable iconDrawable;
    private Drawable bubbleDrawable;
    /**
     * True while the pulse should keep looping; the set's end listener and the shineIn listener
     * check it.
     */
    private boolean animating;
    private AnimatorSet animatorSet;
    /**
     * Keyframe values 0 to 300 shared by all six animators; applyAnimationFrame divides by 300 to
     * turn a value into a fraction.
     */
    private int[] alphaSteps;

    private NotificationBadgeDrawable(Drawable[] layers) {
        super(layers);
        setIcon(layers[2]);
        setBubble(layers[1]);

        // Runs before initAlphaSteps, which works because updateLayout only stops animation and
        // never reads alphaSteps.
        updateLayout();
        initAlphaSteps();
    }

    public static NotificationBadgeDrawable create(Context context) {
        //Get the size of the unit to use for layer positioning, specified in DP.
        badgeSize = ViewUtils.dpToPx(context, 1);

        //Create the icon
        Drawable iconDrawable = context.getResources().getDrawable(DrawableResources.badge_icon);
        Drawable bubbleDrawable = context.getResources().getDrawable(DrawableResources.badge_bubble);

        //Set the color on the bubble
        bubbleDrawable.setColorFilter(ContextCompat.getColor(context, ColorRes.badge_bubble_color),
                PorterDuff.Mode.SRC_IN);

        //Set the color on the highlight of the icon
        iconDrawable.setColorFilter(ContextCompat.getColor(context, ColorRes.badge_icon_color),
                PorterDuff.Mode.SRC_IN);

        //Tint both layers of the gloss drawable
        LayerDrawable badgeGlossDrawable = (LayerDrawable) context.getResources().getDrawable(DrawableResources.badge_gloss);
        badgeGlossDrawable.findDrawableByLayerId(ViewIds.badge_gloss_highlight).setColorFilter(
                ContextCompat.getColor(context, ColorRes.badge_highlight_color),
                PorterDuff.Mode.SRC_IN);
        // Also tints with SRC_IN, so the base keeps its shape and alpha but takes the gloss base
        // color.
        badgeGlossDrawable.findDrawableByLayerId(ViewIds.badge_gloss_base).setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(ColorResources.badge_gloss_base_color), PorterDuff.Mode.SRC_IN));

        //Construct a layerdrawable to layer the icon and the bubble
        Drawable[] layers = new Drawable[3];
        // Array order is drawing order, gloss at the bottom and icon on top; the constructor and
        // updateLayout rely on indexes 1 and 2.
        layers[0] = badgeGlossDrawable;
        layers[1] = bubbleDrawable;
        layers[2] = iconDrawable;

        NotificationBadgeDrawable badgeIconDrawable = new NotificationBadgeDrawable(layers);

        return badgeIconDrawable;
    }

    private void startAnimation() {
        //Don't start the animation if the drawable hasn't been initialized
        if(iconDrawable == null)
            return;

        // Cancels any earlier chain and restores the old resting bounds first, so the bounds read
        // next are the resting ones and not a mid-animation frame.
        stopAnimation();
        bounds = new RectF(iconDrawable.copyBounds());
        // Offsets are fractions of the icon width; for a 40 px icon shine is -10, blur 2.4 and
        // shrink -2.6, so shine and shrink pull each edge in and blur pushes it out.
        final float shine = bounds.width() * -0.25f;
        final float blur = bounds.width() * 0.06f;
        final float shrink = bounds.width() * -0.065f;

        LinearInterpolator ease = new LinearInterpolator();

        final ValueAnimator shineIn = ValueAnimator.ofInt(alphaSteps);
        // Restarting the set replays this delay, so each loop waits 4435 ms and then plays 564 ms
        // of motion (250+90+45+45+67+67).
        shineIn.setStartDelay(4435);
        shineIn.setDuration(250);
        shineIn.setInterpolator(ease);

        final ValueAnimator noShineOut = ValueAnimator.ofInt(alphaSteps);
        noShineOut.setDuration(90);
        noShineOut.setInterpolator(ease);

        final ValueAnimator blurIn = ValueAnimator.ofInt(alphaSteps);
        blurIn.setDuration(45);
        blurIn.setInterpolator(ease);

        final ValueAnimator blurOut = ValueAnimator.ofInt(alphaSteps);
        blurOut.setDuration(45);
        blurOut.setInterpolator(ease);

        final ValueAnimator shrinkIn = ValueAnimator.ofInt(alphaSteps);
        shrinkIn.setDuration(67);
        shrinkIn.setInterpolator(ease);

        final ValueAnimator shrinkOut = ValueAnimator.ofInt(alphaSteps);
        shrinkOut.setDuration(67);
        shrinkOut.setInterpolator(ease);

        ValueAnimator.AnimatorUpdateListener shineInListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only this stage checks the flag; the later stages apply every frame they
                // receive.
                if(animating) {
                    applyAnimationFrame(animation, shine, false);
                }
            }
        };

        ValueAnimator.AnimatorUpdateListener noShineOutListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimationFrame(animation, shine, true);
            }
        };

        ValueAnimator.AnimatorUpdateListener blurInListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimationFrame(animation, blur, false);
            }
        };

        ValueAnimator.AnimatorUpdateListener blurOutListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimationFrame(animation, blur, true);
            }
        };

        ValueAnimator.AnimatorUpdateListener shrinkInListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimationFrame(animation, shrink, false);
            }
        };

        ValueAnimator.AnimatorUpdateListener shrinkOutListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyAnimationFrame(animation, shrink, true);
            }
        };

        shineIn.addUpdateListener(shineInListener);
        noShineOut.addUpdateListener(noShineOutListener);
        blurIn.addUpdateListener(blurInListener);
        blurOut.addUpdateListener(blurOutListener);
        shrinkIn.addUpdateListener(shrinkInListener);
        shrinkOut.addUpdateListener(shrinkOutListener);

        animatorSet = new AnimatorSet();
        // Each stage moves an edge offset from 0 to its maximum and the next stage, with reverse
        // set, moves it back to 0, so the icon is at rest between effects.
        animatorSet.playSequentially(
                shineIn,
                noShineOut,
                blurIn,
                blurOut,
                shrinkIn,
                shrinkOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Restarting the finished set loops the pulse until the
                                        // flag is cleared or stopAnimation removes this listener.
                                        if(animating)
                                            animation.start();
                                    }
                                });

        animatorSet.start();
    }

    private void layoutLayer(Drawable layer, int id) {
        // Puts the layer's center 10 units left of the right edge and 2.5 units below the top; for
        // intrinsic width 48, layer width 20 and badgeSize 2, left = round(48 - (10 + 20)) = 18
        // and right = 48 - 18 - 20 = 10. A negative top lets the layer stick out above the top.
        int left = Math.round(getIntrinsicWidth() - (0.5f * layer.getIntrinsicWidth() + badgeSize * 10));
        int right = getIntrinsicWidth() - left - layer.getIntrinsicWidth();
        int top = Math.round(-0.5f * layer.getIntrinsicHeight() + badgeSize * 2.5f);
        int bottom = getIntrinsicHeight() - top - layer.getIntrinsicHeight();

        // setLayerInset takes a layer index, so id is the index 1 or 2 passed by updateLayout.
        setLayerInset(
                id, left, top, right, bottom);
    }

    private void resetVisuals() {
        //Reset visual attributes here
        setIconShown(false);
        setAnimating(false);
    }

    private void initAlphaSteps() {
        alphaSteps = new int[301]; //zero-based indexing, so need an extra step
        for(int i = 0; i < 301; i++) {
            alphaSteps[i] = i;
        }
    }

    private void setIcon(Drawable icon) {
        //If there are multiple layers, we assume the icon is the top layer.
        //Need this reference to position / animate the icon.
        iconDrawable = icon;
    }

    private void setBubble(Drawable bubble) {
        //If there are multiple layers, we assume the bubble is the middle layer.
        //Need this reference to position / animate the bubble.
        bubbleDrawable = bubble;
    }

    private void applyAnimationFrame(ValueAnimator animation, float maxValue, boolean reverse) {

        // bounds is empty when the icon had no size at start; read it again, and skip the frame if
        // it still has none.
        if(bounds.isEmpty()) {
            bounds = new RectF(iconDrawable.copyBounds());
        }

        if(bounds.isEmpty())
            return;


        //Grab the current frame value
        RectF newBounds = new RectF();
        newBounds.set(bounds);


        // With maxValue -10, value 150 gives distance -5, pulling each side in by 5 px; with
        // reverse set the same value gives -10 - (-5) = -5, and value 300 gives 0, back to rest.
        float distance = ((Integer)animation.getAnimatedValue() * maxValue) / 300f;
        if(reverse) {
            distance = maxValue - distance;
        }
        newBounds.set(bounds.left - distance, bounds.top - distance, bounds.right  + distance, bounds.bottom + distance);

        Rect roundBounds = new Rect();
        // roundOut rounds left and top down and right and bottom up, so the integer rect is never
        // smaller than the float one.
        newBounds.roundOut(roundBounds);

        iconDrawable.setBounds(roundBounds);
    }

    private void stopAnimation() {
        //End any running animations
        if(animatorSet != null) {
            // Listeners go before cancel because cancel reports the end, and the end listener
            // would otherwise restart the set.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }

        Rect originalBounds = new Rect();
        // bounds is null until the first startAnimation, so stopping earlier leaves the icon where
        // it is.
        if ((bounds != null) && (!bounds.isEmpty())) {
            bounds.roundOut(originalBounds);
            iconDrawable.setBounds(originalBounds);
        }
    }

    /**
     * Re-places the bubble and icon from the current badgeSize and intrinsic sizes, then hides the
     * badge and stops any animation.
     */
    public void updateLayout() {
        //Layout iconDrawable
        layoutLayer(iconDrawable, 2);

        //Layout bubbleDrawable
        layoutLayer(bubbleDrawable, 1);

        //Hide badge, stop animating
        resetVisuals();
    }

    public void setAnimating(boolean animating) {
        // Turning on shows the icon every time but starts the chain only when it was off, so
        // repeated calls do not restart the pulse; turning off always stops and restores.
        if(animating) {
            //animating, always begin with icon shown
            setIconShown(true);

            if(!this.animating) {
                this.animating = true;
                startAnimation();
            }
        } else {
            this.animating = false;
            stopAnimation();
        }
    }

    public void setIconShown(boolean shown) {

        //Don't do anything if the icon doesn't exist
        if(iconDrawable == null){
            return;
        }

        //Set the visibility of the icon and the bubble
        if (shown) {
            // Only the icon and bubble change alpha; the gloss layer stays as it is.
            iconDrawable.setAlpha(255);
            bubbleDrawable.setAlpha(255);
        } else {
            iconDrawable.setAlpha(0);
            bubbleDrawable.setAlpha(0);
        }
    }
}
