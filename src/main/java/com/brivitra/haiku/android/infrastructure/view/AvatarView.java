/*
 * Renders a user avatar in one of three states inside an inflated layout: a colored circle with
 * initials, a tinted badge icon, or a circular bitmap. Both constructors inflate the layout, look
 * up the container, initials, image and badge views, call the onViewsReady hook, then run
 * resetViews. setBadge, setInitials and setImage each start from resetViews, which puts a freshly
 * mutated circle drawable behind the initials text so per-user colors are painted onto this view's
 * own copy.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.profile.AvatarColor;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.ViewUtils;

/**
 * Subclasses must supply measureTextSize and may override the layout, the color hooks and the
 * stroke width. The layout needs the avatar_container, avatar_initials and avatar_image ids;
 * avatar_badge is optional.
 */
public abstract class AvatarView extends RelativeLayout {

    protected ImageView badgeView;
    protected TextView initialsText;
    protected ImageView imageView;
    protected RelativeLayout container;


    public AvatarView(Context context) {
        super(context);
        initViews();
        resetViews();
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        resetViews();
    }

    /**
     * Returns the text size to use for the given initials
     */
    public abstract float measureTextSize(String characters);

    private void initViews() {
        // Passing this as the root attaches the inflated children directly under this view, so the
        // later findViewById calls can find them.
        inflate(getContext(), getLayoutResourceId(), this);
        setBackground(null);
        container = (RelativeLayout) findViewById(ViewIds.avatar_container);
        initialsText = (TextView) findViewById(ViewIds.avatar_initials);
        imageView = (ImageView) findViewById(ViewIds.avatar_image);
        badgeView = (ImageView) findViewById(ViewIds.avatar_badge);
        // Runs from the constructor before resetViews, so subclass fields are not yet initialized
        // and the views are not yet reset when the hook fires.
        onViewsReady();
    }

    /**
     * Called when the views are initialized
     */
    protected void onViewsReady() {
    }

    /**
     * An overriding layout must keep the same ids, because initViews casts each lookup to a fixed
     * view type.
     */
    protected int getLayoutResourceId() {
        return ResourceIds2.avatar_view;
    }

    /**
     * Returns the color that should be shown as the background chosen for the user key
     *
     * @param userKey A default color is used if blank
     */
    protected int getUserColor(String userKey) {
        // The defaults differ between the two color methods: this one tests isBlankText, while
        // getInitialsColor falls back only on null or empty.
        if (StringUtilsKt.isBlankText(userKey, true)) return getResources().getColor(ColorResources.avatar_background_color_1);
        AvatarColor avatarColor = AvatarColor.getUserKeyColor(userKey);
        return getResources().getColor(avatarColor.getInitialsBackgroundColor());
    }

    /**
     * Returns the color that should be shown as the stroke of the initials circle chosen for the user key
     * @param userKey A default color is used if null or empty
     */
    protected int getInitialsColor(String userKey) {
        if (userKey == null || userKey.isEmpty()) return getResources().getColor(ColorResources.avatar_stroke_color);
        AvatarColor avatarColor = AvatarColor.getUserKeyColor(userKey);
        // For a non-empty key the stroke takes the same initials background color as the fill, so
        // the border matches the circle; only a null or empty key gets avatar_stroke_color.
        return getResources().getColor(avatarColor.getInitialsBackgroundColor());
    }

    /**
     * userKey is ignored here and is left for subclasses that override this method.
     */
    protected int getTextColor(String userKey) {
        return getResources().getColor(ColorResources.avatar_text_color);
    }

    public Drawable getBadgeDrawable(String type) {
        // A Java switch on a null String throws NullPointerException, so type must be non-null.
        // Each icon has two codes, for example "2" and "102" both give the phone badge, and any
        // other code such as "5" falls through to bg_avatar_badge.
        switch (type) {
            case "1":
            case "100":
                return getResources().getDrawable(DrawableResources.ic_media_badge);
            case "2":
            case "102":
                return getResources().getDrawable(DrawableResources.ic_phone_badge);
            case "3":
            case "103":
                return getResources().getDrawable(DrawableResources.ic_tasks_badge);
            case "4":
            case "101":
                return getResources().getDrawable(DrawableResources.ic_messages_badge);
        }

        return getResources().getDrawable(DrawableResources.bg_avatar_badge);
    }

    public void clearBackground() {
        // This undoes setCircleBorder: resource 0 removes the background, and the padding is
        // zeroed.
        container.setBackgroundResource(0);
        container.setPadding(0, 0, 0, 0);
    }

    /**
     * Sets the displayed view to a badge representation where {@code badgeType} corresponds to a badge icon.
     */
    public void setBadge(int color, String badgeType) {
        resetViews();
        Drawable badgeDrawable = getBadgeDrawable(badgeType);
        // The drawable is mutated so that the tint below stays on this instance and does not reach
        // other uses of the same resource.
        badgeDrawable.mutate();
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels, which
        // recolors the icon shape.
        badgeDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        initialsText.setBackground(badgeDrawable);
        // The badge drawable replaces the circle set by resetViews, and the empty text leaves only
        // the icon visible.
        initialsText.setText("");
    }

    /**
     * Sets the displayed view to a circle with the given initials
     */
    public void setInitials(String initials, String keyforColor) {
        // A null value leaves the current display untouched, because the method returns before
        // anything is reset.
        if (initials == null) return;
        resetViews();
        setColorsForUserInitialsCircle(keyforColor);
        initialsText.setTextSize(measureTextSize(initials));
        initialsText.setText(initials);
    }

    /**
     * Reset views to an initial state
     */
    public void resetViews() {
        initialsText.setBackgroundResource(DrawableResources.avatar_circle);
        // Mutating here lets setColor and setStroke in setColorsForUserInitialsCircle and setImage
        // change only this view's copy of avatar_circle.
        initialsText.getBackground().mutate();
        initialsText.setGravity(Gravity.CENTER);
        initialsText.setSingleLine(true);
        initialsText.setText("");
        // This clears any bitmap left by an earlier setImage, so initials or a badge are not drawn
        // under an old picture.
        imageView.setImageBitmap(null);
    }

    /**
     * @param widthDp  The border width in dp
     * @param colorRes The border color
     */
    public void setCircleBorder(int widthDp, int colorRes) {
        GradientDrawable circleBorder = new GradientDrawable();
        circleBorder.setShape(GradientDrawable.OVAL);
        int pxWidth = ViewUtils.dpToPx(getContext(), widthDp);
        // colorRes is handed to setStroke as a color int and is not resolved as a resource. If
        // dpToPx returns 3, the container gets 3px padding on each side and a 4px stroke.
        circleBorder.setStroke(pxWidth + 1, colorRes);
        container.setPadding(pxWidth, pxWidth, pxWidth, pxWidth);
        container.setBackground(circleBorder);
    }

    protected void setColorsForUserInitialsCircle(String userId) {
        // Without a background there is nothing to color, so the text color is also left
        // unchanged.
        if (initialsText.getBackground() == null) return;

        // The cast expects avatar_circle to be a GradientDrawable; setInitials runs resetViews
        // first, so a badge drawable from setBadge is not the one cast there.
        GradientDrawable gradientDrawable = (GradientDrawable) initialsText.getBackground().mutate();
        initialsText.setTextColor(getTextColor(userId));
        gradientDrawable.setColor(getUserColor(userId));
        gradientDrawable.setStroke(getStrokeWidth(), getInitialsColor(userId));
    }

    /**
     * Display a bitmap for avatar
     */
    public void setImage(Bitmap bitmap) {
        resetViews();
        // getStrokeWidth serves both as the image padding and as the ring stroke, so the bitmap
        // sits inside the ring; the default is 1px.
        int width = getStrokeWidth();
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // setCircular clips the bitmap to a circle.
        roundedBitmap.setCircular(true);
        imageView.setImageDrawable(roundedBitmap);
        imageView.setPadding(width, width, width, width);

        if (initialsText.getBackground() == null) return;

        GradientDrawable gradientDrawable = (GradientDrawable) initialsText.getBackground().mutate();
        gradientDrawable.setColor(getImageBorderColor());
        // Fill and stroke both use the border color, so the circle behind the padded image shows
        // as a solid ring.
        gradientDrawable.setStroke(width, getImageBorderColor());
    }

    public void setLowerLeftBadge(Drawable drawable) {
        // badgeView is null when the layout lacks avatar_badge; the other views get no such check.
        if (badgeView != null) {
            badgeView.setImageDrawable(drawable);
        }
    }

    protected int getImageBorderColor() {
        return Color.LTGRAY;
    }

    protected int getStrokeWidth() {
        return 1;
    }
}
