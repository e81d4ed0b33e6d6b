/*
 * Restyles the telemedicine screen built by TelemedicineFragment2. Each state hook runs the
 * parent's version first, then sets a status icon beside the status text and recolors or fades the
 * refresh, call and notify buttons. Button styling always goes through resetButtonBackgrounds,
 * which gives every button an outlined rounded background; applyCallButtonColor then fills only
 * the call button. The three status icons are lazy tinted copies of the video icon, so each is
 * built once on first use and needs the fragment attached at that moment. onCreateView applies the
 * base styling and tints the logo after the parent inflates the views.
 */
package com.brivitra.clinical.Telemedicine;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class TelemedicineFragment extends TelemedicineFragment2 {
    /**
     * Backgrounds reused by createButtonBackgrounds when set; while null, each call builds three
     * new drawables.
     */
    private Map<GradientDrawable, ? extends Button> buttonBackgrounds;
    /**
     * Emptied by clearCache when the view is destroyed.
     */
    private HashMap cache;
    /**
     * Video icon tinted with the icon color; the active and inactive variants below are further
     * copies of it, retinted with the call button colors.
     */
    private final Lazy<Drawable> iconDrawable;
    private final Lazy<Drawable> activeButtonDrawable;
    private final Lazy<Drawable> inactiveButtonDrawable;

    /**
     * Static accessor the lazy initializers use to reach the private icon, which forces the base
     * icon to be built first.
     */
    public static final Drawable getSharedIconDrawable(TelemedicineFragment fragment) {
        return fragment.getIconDrawable();
    }

    // Pairs a rounded, outlined background with each of the refresh, call and notify buttons
    private final Map<GradientDrawable, Button> createButtonBackgrounds() {
        // Returns null when there is no context, so callers skip styling rather than fail.
        Map<GradientDrawable, ? extends Button> buttonBackgrounds = this.buttonBackgrounds;
        Iterable<GradientDrawable> iterable;
        // Reuses the existing keys when a map is present; otherwise starts from three blank
        // drawables, one per button.
        if (buttonBackgrounds == null || (iterable = buttonBackgrounds.keySet()) == null) {
            ArrayList<GradientDrawable> list = new ArrayList<>(3);
            iterable = list;
            for (int i = 0; i < 3; i++) {
                list.add(new GradientDrawable());
            }
        }

        Context context = this.getContext();
        if (context != null) {
            // collectionSizeOrDefault gives the iterable's size when it is a collection, else 10;
            // it only sets the initial capacity.
            Collection<GradientDrawable> styledBackgrounds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (GradientDrawable it : iterable) {
                // Each background gets a 20px corner radius, a fill in the screen background color
                // and a 2px stroke in the themed stroke color.
                it.setCornerRadius(20.0F);
                it.setColor(ContextCompat.getColor(context, ColorRes.background));
                it.setStroke(2, ColorCompat.resolveColor(context, TelemedicineColorIds.strokeColor));
                styledBackgrounds.add(it);
            }

            // zip pairs by position and stops at the shorter list, so the first background goes to
            // refresh, the second to call and the third to notify; the resulting map is keyed by
            // drawable.
            List<Pair<GradientDrawable, Button>> pairs = CollectionsKt.zip(styledBackgrounds,
                    CollectionsKt.listOf(this.checkButton, joinButton, this.notifyButton));
            if (pairs != null) {
                return MapsKt.toMap(pairs);
            }
        }
        return null;
    }

    /**
     * Highlights the call button in the given themed color. Everything is reset first so the other
     * two buttons keep the plain outlined look; then the call button's background is filled and
     * stroked in that color, and its text switches to the background color for contrast.
     */
    private final void applyCallButtonColor(int colorId) {
        this.resetButtonBackgrounds();
        Context context = this.getContext();
        if (context != null) {
            int color = ColorCompat.resolveColor(context, colorId);
            Button _callButton = joinButton;
            Drawable drawable = _callButton.getBackground();
            // The background was just assigned by the reset above; the type check leaves the
            // button unchanged if it holds some other kind of drawable.
            GradientDrawable gradientDrawable = drawable instanceof GradientDrawable ? (GradientDrawable) drawable : null;
            if (gradientDrawable != null) {
                gradientDrawable.setColor(color);
                gradientDrawable.setStroke(2, color);
            }

            joinButton.setTextColor(ContextCompat.getColor(context, ColorRes.background));
        }
    }

    /**
     * Assigns each paired background to its button and sets the themed button text color; with no
     * context, nothing changes.
     */
    private final void resetButtonBackgrounds() {
        Map<GradientDrawable, Button> backgrounds = this.createButtonBackgrounds();
        if (backgrounds != null) {
            for (Map.Entry<GradientDrawable, Button> entry : backgrounds.entrySet()) {
                GradientDrawable background = entry.getKey();
                Button button = entry.getValue();
                button.setBackground(background);
                Context context = this.getContext();
                if (context != null) {
                    button.setTextColor(ColorCompat.resolveColor(context, TelemedicineColorIds.buttonTextColor));
                }
            }
        }
    }

    @Override
    protected void showLaunchError() {
        // Acts only for unsupported device types: it hides the buttons and shows the no-update and
        // unknown-status texts.
        if (this.isUnsupportedType()) {
            this.hideButtons();
            TextView lastUpdatedTime = this.subStatusText;
            lastUpdatedTime.setText(this.getResources().getText(StringRes.noUpdate));
            this.statusText.setText(StringRes.unknownStatus);
        }
    }

    /**
     * Disables refresh and dims all three buttons to half opacity over freshly reset backgrounds,
     * with the base video icon beside the status.
     */
    @Override
    protected void setJoinDisabled() {
        super.setJoinDisabled();
        this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getIconDrawable(), null, null, null);
        Button refreshButton = this.checkButton;
        refreshButton.setEnabled(false);
        this.resetButtonBackgrounds();

        for (Button it : SetsKt.setOf(this.checkButton, joinButton, this.notifyButton)) {
            it.setAlpha(0.5F);
        }
    }

    /**
     * In the ready state, the status shows the icon tinted with the inactive color, and the call
     * button is filled with that same color.
     */
    @Override
    protected void setJoinReady() {
        super.setJoinReady();
        this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getInactiveButtonDrawable(), null, null, null);
        this.applyCallButtonColor(TelemedicineColorIds.inactiveButtonColor);
    }

    /**
     * While waiting, the status shows the base tinted video icon; button styling is left as the
     * parent set it.
     */
    @Override
    protected void showWaiting() {
        super.showWaiting();
        this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getIconDrawable(), null, null, null);
    }

    /**
     * The unavailable state pairs the active-color icon with a call button filled in the active
     * color.
     */
    @Override
    protected void setJoinUnavailable() {
        super.setJoinUnavailable();
        this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getActiveButtonDrawable(), null, null, null);
        this.applyCallButtonColor(TelemedicineColorIds.activeButtonColor);
    }

    /**
     * The license block re-enables the refresh button at full opacity, undoing the dimming from
     * setJoinDisabled.
     */
    @Override
    protected void showLicenseBlock() {
        super.showLicenseBlock();
        this.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(this.getIconDrawable(), null, null, null);
        Button button = this.checkButton;
        button.setEnabled(true);
        button.setAlpha(1.0F);
    }

    /**
     * Restores the outlined backgrounds and full opacity on all three buttons after the parent
     * enables them.
     */
    @Override
    protected void enableButtons() {
        super.enableButtons();
        this.resetButtonBackgrounds();

        for (Button it : SetsKt.setOf(this.checkButton, joinButton, this.notifyButton)) {
            it.setAlpha(1.0F);
        }
    }

    /**
     * True for every special type except ContextLinking (4), so only context-linking devices count
     * as supported.
     */
    @Override
    protected boolean isUnsupportedType() {
        return this.specialType != DeviceType.ContextLinking.val();
    }

    @Override
    protected void bindFdiLink() {
        super.bindFdiLink();
        ECFGetFDIInfo.Response fdiInfo = this.fdiInfo;
        // For a null or empty link, TextUtils.isEmpty is true and the screen falls back to hidden
        // buttons with the no-update and unknown-status texts.
        if (TextUtils.isEmpty(fdiInfo.getFDILink())) {
            this.hideButtons();
            TextView lastUpdatedTime = this.subStatusText;
            lastUpdatedTime.setText(this.getResources().getText(StringRes.noUpdate));
            TextView userStatus = this.statusText;
            userStatus.setText(this.getResources().getText(StringRes.unknownStatus));
        }
    }

    /**
     * Styling runs after the parent inflates and binds the views, because it touches the buttons,
     * logo and scroll view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.resetButtonBackgrounds();
        ImageView logoImage = this.logoImage;
        int logoColor = ColorCompat.resolveColor(logoImage.getContext(), TelemedicineColorIds.logoTint);
        // SRC_ATOP recolors the logo's opaque pixels with the themed tint and keeps its
        // transparent areas.
        logoImage.setColorFilter(new PorterDuffColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP));
        ScrollView scrollView = this.scrollView;
        scrollView.setBackgroundColor(ContextCompat.getColor(scrollView.getContext(), ColorRes.background));
        return view;
    }

    /**
     * Each getter forces its Lazy, which computes once and then returns the same instance.
     */
    private final Drawable getIconDrawable() {
        return this.iconDrawable.getValue();
    }

    private final Drawable getActiveButtonDrawable() {
        return this.activeButtonDrawable.getValue();
    }

    private final Drawable getInactiveButtonDrawable() {
        return this.inactiveButtonDrawable.getValue();
    }

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Sets up the three icons as lazy values, so no context is needed while the fragment is being
     * constructed.
     */
    public TelemedicineFragment() {
        super();
        this.iconDrawable = LazyKt.lazy(new Function0<Drawable>() {
            @Override
            public final Drawable invoke() {
                Context context = TelemedicineFragment.this.getContext();
                Drawable icon = null;
                if (context != null) {
                    // Creating a new drawable from the constant state and calling mutate() gives a
                    // private copy, so tinting does not alter other users of the same resource.
                    Drawable source = ContextCompat.getDrawable(context, TelemedicineDrawableIds.videoIcon);
                    if (source != null) {
                        Drawable.ConstantState constantState = source.getConstantState();
                        if (constantState != null) {
                            Drawable copy = constantState.newDrawable();
                            if (copy != null) {
                                Drawable tMutatedIcon = copy.mutate();
                                if (tMutatedIcon != null) {
                                    ColorCompat.tintDrawable(tMutatedIcon, context, TelemedicineColorIds.iconTint);
                                    icon = tMutatedIcon;
                                }
                            }
                        }
                    }
                }
                // Null when there was no context or any step returned null; Lazy caches that null
                // as well, so later calls also get null.
                return icon;
            }
        });
        this.activeButtonDrawable = LazyKt.lazy(new Function0<Drawable>() {
            @Override
            public final Drawable invoke() {
                // Starts from the already tinted video icon and retints its own mutated copy with
                // the active color, which leaves the shared icon untouched.
                Drawable source = TelemedicineFragment.getSharedIconDrawable(TelemedicineFragment.this);
                if (source != null) {
                    Drawable.ConstantState constantState = source.getConstantState();
                    if (constantState != null) {
                        Drawable copy = constantState.newDrawable();
                        if (copy != null) {
                            Drawable tMutatedIcon = copy.mutate();
                            if (tMutatedIcon != null) {
                                // Without a context, the copy is still returned, keeping the base
                                // icon tint.
                                Context context = TelemedicineFragment.this.getContext();
                                if (context != null) {
                                    ColorCompat.tintDrawable(tMutatedIcon, context, TelemedicineColorIds.activeButtonColor);
                                }
                                return tMutatedIcon;
                            }
                        }
                    }
                }
                return null;
            }
        });
        this.inactiveButtonDrawable = LazyKt.lazy(new Function0<Drawable>() {
            @Override
            public final Drawable invoke() {
                // Uses the same copying as the active variant, tinted with the inactive color
                // instead.
                Drawable source = TelemedicineFragment.getSharedIconDrawable(TelemedicineFragment.this);
                if (source != null) {
                    Drawable.ConstantState constantState = source.getConstantState();
                    if (constantState != null) {
                        Drawable copy = constantState.newDrawable();
                        if (copy != null) {
                            Drawable tMutatedIcon = copy.mutate();
                            if (tMutatedIcon != null) {
                                Context context = TelemedicineFragment.this.getContext();
                                if (context != null) {
                                    ColorCompat.tintDrawable(tMutatedIcon, context, TelemedicineColorIds.inactiveButtonColor);
                                }
                                return tMutatedIcon;
                            }
                        }
                    }
                }
                return null;
            }
        });
    }
}
