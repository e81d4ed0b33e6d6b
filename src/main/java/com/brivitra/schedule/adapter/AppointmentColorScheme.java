package com.brivitra.schedule.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivitra.util.ValueHolder;

/**
 * Banner and border coloring chosen by an appointment status color mnemonic. Each color has a
 * solid entry and a "Pattern" entry. The two share the same light and dark ColorSets and differ
 * only in BannerStyle.
 */
public enum AppointmentColorScheme implements ValueHolder<String> {
    Default("Default", ColorSet.DefaultLight.INSTANCE, ColorSet.DefaultDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Blue("Blue", ColorSet.BlueLight.INSTANCE, ColorSet.BlueDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Violet("Violet", ColorSet.VioletLight.INSTANCE, ColorSet.VioletDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Fuchsia("Fuchsia", ColorSet.FuchsiaLight.INSTANCE, ColorSet.FuchsiaDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Coral("Coral", ColorSet.CoralLight.INSTANCE, ColorSet.CoralDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Daffodil("Daffodil", ColorSet.DaffodilLight.INSTANCE, ColorSet.DaffodilDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Lime("Lime", ColorSet.LimeLight.INSTANCE, ColorSet.LimeDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Green("Green", ColorSet.GreenLight.INSTANCE, ColorSet.GreenDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Aqua("Aqua", ColorSet.AquaLight.INSTANCE, ColorSet.AquaDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Gray("Gray", ColorSet.GrayLight.INSTANCE, ColorSet.GrayDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Red("Red", ColorSet.RedLight.INSTANCE, ColorSet.RedDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Orange("Orange", ColorSet.OrangeLight.INSTANCE, ColorSet.OrangeDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Yellow("Yellow", ColorSet.YellowLight.INSTANCE, ColorSet.YellowDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Sky("Sky", ColorSet.SkyLight.INSTANCE, ColorSet.SkyDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Mediterranean("Mediterranean", ColorSet.MediterraneanLight.INSTANCE, ColorSet.MediterraneanDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    Rose("Rose", ColorSet.RoseLight.INSTANCE, ColorSet.RoseDark.INSTANCE, BannerStyle.Solid.INSTANCE),
    DefaultPattern("DefaultPattern", ColorSet.DefaultLight.INSTANCE, ColorSet.DefaultDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    BluePattern("BluePattern", ColorSet.BlueLight.INSTANCE, ColorSet.BlueDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    VioletPattern("VioletPattern", ColorSet.VioletLight.INSTANCE, ColorSet.VioletDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    FuchsiaPattern("FuchsiaPattern", ColorSet.FuchsiaLight.INSTANCE, ColorSet.FuchsiaDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    CoralPattern("CoralPattern", ColorSet.CoralLight.INSTANCE, ColorSet.CoralDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    DaffodilPattern("DaffodilPattern", ColorSet.DaffodilLight.INSTANCE, ColorSet.DaffodilDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    LimePattern("LimePattern", ColorSet.LimeLight.INSTANCE, ColorSet.LimeDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    GreenPattern("GreenPattern", ColorSet.GreenLight.INSTANCE, ColorSet.GreenDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    AquaPattern("AquaPattern", ColorSet.AquaLight.INSTANCE, ColorSet.AquaDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    GrayPattern("GrayPattern", ColorSet.GrayLight.INSTANCE, ColorSet.GrayDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    RedPattern("RedPattern", ColorSet.RedLight.INSTANCE, ColorSet.RedDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    OrangePattern("OrangePattern", ColorSet.OrangeLight.INSTANCE, ColorSet.OrangeDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    YellowPattern("YellowPattern", ColorSet.YellowLight.INSTANCE, ColorSet.YellowDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    SkyPattern("SkyPattern", ColorSet.SkyLight.INSTANCE, ColorSet.SkyDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    MediterraneanPattern("MediterraneanPattern", ColorSet.MediterraneanLight.INSTANCE, ColorSet.MediterraneanDark.INSTANCE, BannerStyle.Gradient.INSTANCE),
    RosePattern("RosePattern", ColorSet.RoseLight.INSTANCE, ColorSet.RoseDark.INSTANCE, BannerStyle.Gradient.INSTANCE);

    /**
     * Returned by getValue as the lookup string. It must match the mnemonic text exactly,
     * including case.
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
     * true selects the dark set and false the light set.
     */
    private ColorSet getColorSet(final boolean dark) {
        return dark ? this._darkColor : this._lightColor;
    }

    /**
     * dataDisplayMode selects the dark color set when true. The banner receives the texture style
     * for that set. The border gets a flat tertiary color resolved against the border's own
     * context.
     */
    public final void applyToViews(final View banner, final View border, final boolean dataDisplayMode) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(banner, "banner");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(border, "border");
        final ColorSet colorSet = this.getColorSet(dataDisplayMode);
        this._texture.applyStyle(banner, colorSet);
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
