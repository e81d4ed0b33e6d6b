/*
 * Maps a stored color name to the colors and banner treatment of an appointment row. Each of the
 * 32 constants pairs a light and a dark ColorSet with a BannerStyle. The 16 names ending in
 * Pattern reuse exactly the color pair of their plain counterpart and differ only in using the
 * Gradient style instead of Solid. The view holder in this document looks a scheme up by an
 * appointment's status color mnemonic. applyToViews then paints a banner view through the style
 * and fills a border view with the chosen set's tertiary color.
 */
package com.brivitra.schedule.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.util.ValueHolder;

public enum AppointmentColorScheme implements ValueHolder<String> {
    /**
     * Every constant's stored string equals its Java name, so getValue matches name() here; if the
     * two ever diverge, getValue reports the literal, not the identifier.
     */
    Default("Default", ColorSet.AppointmentColorScheme.INSTANCE, ColorSet.Scheme1.INSTANCE, BannerStyle.Solid.INSTANCE),
    Blue("Blue", ColorSet.Scheme2.INSTANCE, ColorSet.Scheme3.INSTANCE, BannerStyle.Solid.INSTANCE),
    Violet("Violet", ColorSet.Scheme4.INSTANCE, ColorSet.Scheme5.INSTANCE, BannerStyle.Solid.INSTANCE),
    Fuchsia("Fuchsia", ColorSet.Scheme6.INSTANCE, ColorSet.Scheme7.INSTANCE, BannerStyle.Solid.INSTANCE),
    Coral("Coral", ColorSet.Scheme8.INSTANCE, ColorSet.Scheme9.INSTANCE, BannerStyle.Solid.INSTANCE),
    Daffodil("Daffodil", ColorSet.Scheme10.INSTANCE, ColorSet.Scheme11.INSTANCE, BannerStyle.Solid.INSTANCE),
    Lime("Lime", ColorSet.Scheme12.INSTANCE, ColorSet.Scheme13.INSTANCE, BannerStyle.Solid.INSTANCE),
    Green("Green", ColorSet.Scheme14.INSTANCE, ColorSet.Scheme15.INSTANCE, BannerStyle.Solid.INSTANCE),
    Aqua("Aqua", ColorSet.Scheme16.INSTANCE, ColorSet.Scheme17.INSTANCE, BannerStyle.Solid.INSTANCE),
    Gray("Gray", ColorSet.Scheme18.INSTANCE, ColorSet.Scheme19.INSTANCE, BannerStyle.Solid.INSTANCE),
    Red("Red", ColorSet.Scheme20.INSTANCE, ColorSet.Scheme21.INSTANCE, BannerStyle.Solid.INSTANCE),
    Orange("Orange", ColorSet.Scheme22.INSTANCE, ColorSet.Scheme23.INSTANCE, BannerStyle.Solid.INSTANCE),
    Yellow("Yellow", ColorSet.Scheme24.INSTANCE, ColorSet.Scheme25.INSTANCE, BannerStyle.Solid.INSTANCE),
    Sky("Sky", ColorSet.Scheme26.INSTANCE, ColorSet.Scheme27.INSTANCE, BannerStyle.Solid.INSTANCE),
    Mediterranean("Mediterranean", ColorSet.Scheme28.INSTANCE, ColorSet.Scheme29.INSTANCE, BannerStyle.Solid.INSTANCE),
    Rose("Rose", ColorSet.Scheme30.INSTANCE, ColorSet.Scheme31.INSTANCE, BannerStyle.Solid.INSTANCE),
    /**
     * From here on the constants repeat the light and dark pairs above in the same order, paired
     * with the Gradient banner style.
     */
    DefaultPattern("DefaultPattern", ColorSet.AppointmentColorScheme.INSTANCE, ColorSet.Scheme1.INSTANCE, BannerStyle.Gradient.INSTANCE),
    BluePattern("BluePattern", ColorSet.Scheme2.INSTANCE, ColorSet.Scheme3.INSTANCE, BannerStyle.Gradient.INSTANCE),
    VioletPattern("VioletPattern", ColorSet.Scheme4.INSTANCE, ColorSet.Scheme5.INSTANCE, BannerStyle.Gradient.INSTANCE),
    FuchsiaPattern("FuchsiaPattern", ColorSet.Scheme6.INSTANCE, ColorSet.Scheme7.INSTANCE, BannerStyle.Gradient.INSTANCE),
    CoralPattern("CoralPattern", ColorSet.Scheme8.INSTANCE, ColorSet.Scheme9.INSTANCE, BannerStyle.Gradient.INSTANCE),
    DaffodilPattern("DaffodilPattern", ColorSet.Scheme10.INSTANCE, ColorSet.Scheme11.INSTANCE, BannerStyle.Gradient.INSTANCE),
    LimePattern("LimePattern", ColorSet.Scheme12.INSTANCE, ColorSet.Scheme13.INSTANCE, BannerStyle.Gradient.INSTANCE),
    GreenPattern("GreenPattern", ColorSet.Scheme14.INSTANCE, ColorSet.Scheme15.INSTANCE, BannerStyle.Gradient.INSTANCE),
    AquaPattern("AquaPattern", ColorSet.Scheme16.INSTANCE, ColorSet.Scheme17.INSTANCE, BannerStyle.Gradient.INSTANCE),
    GrayPattern("GrayPattern", ColorSet.Scheme18.INSTANCE, ColorSet.Scheme19.INSTANCE, BannerStyle.Gradient.INSTANCE),
    RedPattern("RedPattern", ColorSet.Scheme20.INSTANCE, ColorSet.Scheme21.INSTANCE, BannerStyle.Gradient.INSTANCE),
    OrangePattern("OrangePattern", ColorSet.Scheme22.INSTANCE, ColorSet.Scheme23.INSTANCE, BannerStyle.Gradient.INSTANCE),
    YellowPattern("YellowPattern", ColorSet.Scheme24.INSTANCE, ColorSet.Scheme25.INSTANCE, BannerStyle.Gradient.INSTANCE),
    SkyPattern("SkyPattern", ColorSet.Scheme26.INSTANCE, ColorSet.Scheme27.INSTANCE, BannerStyle.Gradient.INSTANCE),
    MediterraneanPattern("MediterraneanPattern", ColorSet.Scheme28.INSTANCE, ColorSet.Scheme29.INSTANCE, BannerStyle.Gradient.INSTANCE),
    RosePattern("RosePattern", ColorSet.Scheme30.INSTANCE, ColorSet.Scheme31.INSTANCE, BannerStyle.Gradient.INSTANCE);

    /**
     * Returned by getValue; set once per constant and never changed.
     */
    private final String _name;
    private final ColorSet _lightColor;
    private final ColorSet _darkColor;
    private final BannerStyle _texture;

    AppointmentColorScheme(@NonNull final String name, @NonNull final ColorSet lightColor,
                           @NonNull final ColorSet darkColor, @NonNull final BannerStyle texture) {
        this._name = name;
        this._lightColor = lightColor;
        this._darkColor = darkColor;
        this._texture = texture;
    }

    /**
     * True selects the dark set, false the light one.
     */
    private ColorSet getColorSet(final boolean dark) {
        return dark ? this._darkColor : this._lightColor;
    }

    /**
     * Chooses the dark color set when dataDisplayMode is true and lets the scheme's banner style
     * paint the banner with that set. It then sets the border's background to the set's tertiary
     * color. Both views must be non-null; the parameter checks stop a null before any view is
     * touched.
     */
    public final void applyToViews(final View banner, final View border, final boolean dataDisplayMode) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(banner, "banner");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(border, "border");
        final ColorSet colorSet = this.getColorSet(dataDisplayMode);
        this._texture.applyStyle(banner, colorSet);
        // The tertiary color is a function of a Context rather than a fixed int, so it is resolved
        // at call time against the border's own context.
        final kotlin.jvm.functions.Function1<Context, Integer> colorResolver = colorSet.getTertiaryColor();
        Context context = border.getContext();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "border.context");
        border.setBackgroundColor(colorResolver.invoke(context).intValue());
    }

    @Override
    public String getValue() {
        return this._name;
    }
}
