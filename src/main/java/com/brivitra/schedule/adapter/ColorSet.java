/*
 * Defines named colour sets for schedule banners. Each set is a singleton holding primary,
 * secondary and tertiary colours plus a Light or Dark theme, and five of the 32 sets use Dark.
 * Colours are kept as functions of a Context that look up a colour resource on each call, so one
 * instance yields whatever that Context's resources give. resolveBlendedColor uses the theme to
 * derive a contrasting shade, which BannerStyle.Gradient uses as its second stripe colour.
 */
package com.brivitra.schedule.adapter;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.brivitra.schedule.ScheduleColors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ColorSet {
    /**
     * Each colour field is a function rather than a resolved int, so nothing is read from
     * resources until a Context is supplied.
     */
    private final Function1<Context, Integer> primaryColor;
    private final Function1<Context, Integer> secondaryColor;
    private final Function1<Context, Integer> tertiaryColor;
    /**
     * Sets the blend direction in resolveBlendedColor. Every subclass below passes a non-null
     * value.
     */
    private final Theme theme;

    /**
     * There are two values, matching the two switch branches in resolveBlendedColor. A third value
     * would reach the default branch and throw.
     */
    public enum Theme {
        Light,
        Dark
    }

    /**
     * Subclasses enter here. The marker is ignored, and only the three resource ids and the theme
     * are forwarded.
     */
    public ColorSet(int primaryColorRes, int secondaryColorRes, int tertiaryColorRes, Theme theme, DefaultConstructorMarker marker) {
        this(primaryColorRes, secondaryColorRes, tertiaryColorRes, theme);
    }

    /**
     * Returns the function itself. Callers invoke it with a Context to get the colour int.
     */
    public final Function1<Context, Integer> getTertiaryColor() {
        return this.tertiaryColor;
    }

    private ColorSet(int primaryColorRes, int secondaryColorRes, int tertiaryColorRes, Theme theme) {
        // Each resource id is captured in a lambda that calls ContextCompat.getColor at invoke
        // time. An id that is not a colour resource therefore fails only when that colour is first
        // requested.
        this(context -> ContextCompat.getColor(context, primaryColorRes),
                context -> ContextCompat.getColor(context, secondaryColorRes),
                context -> ContextCompat.getColor(context, tertiaryColorRes), theme);
    }

    private ColorSet(Function1<? super Context, Integer> primaryColor, Function1<? super Context, Integer> secondaryColor, Function1<? super Context, Integer> tertiaryColor, Theme theme) {
        // These casts only drop the wildcard bound. Each stored function is later invoked with a
        // Context, which every ? super Context function accepts.
        this.primaryColor = (Function1<Context, Integer>) primaryColor;
        this.secondaryColor = (Function1<Context, Integer>) secondaryColor;
        this.tertiaryColor = (Function1<Context, Integer>) tertiaryColor;
        this.theme = theme;
    }

    /**
     * BannerStyle reads this for banner backgrounds, and Gradient also feeds it back into
     * resolveBlendedColor.
     */
    public final Function1<Context, Integer> getPrimaryColor() {
        return this.primaryColor;
    }

    // Darkens the colour for light themes and lightens it for dark themes.
    public final int resolveBlendedColor(Context context, Function1<? super Context, Integer> forColor) {
        // forColor is invoked once, in whichever branch runs. Light blends 30% toward opaque black
        // (-16777216), and Dark blends 70% toward opaque white (-1). For a grey with each channel
        // at 128, Light gives 128*0.7 = 89.6, truncated to 89. Dark gives 128*0.3 + 255*0.7 =
        // 216.9, truncated to 216. Alpha stays at 255 in both cases.
        int blended;
        switch (this.theme) {
            case Light:
                blended = ColorUtils.blendARGB(forColor.invoke(context).intValue(), -16777216, 0.3f);
                break;
            case Dark:
                blended = ColorUtils.blendARGB(forColor.invoke(context).intValue(), -1, 0.7f);
                break;
            // Unreachable with the two Theme values. A null theme fails earlier, at the switch,
            // with a NullPointerException.
            default:
                throw new NoWhenBranchMatchedException();
        }
        return blended;
    }

    /**
     * Every set below follows this pattern: a private constructor and a single INSTANCE, so code
     * outside the class cannot create further instances.
     */
    public static final class Scheme1 extends ColorSet {
        public static final Scheme1 INSTANCE = new Scheme1();

        private Scheme1() {
            // Light theme, so its blended shade is the primary darkened 30% toward black.
            super(ScheduleColors.scheme1_primary, ScheduleColors.scheme1_secondary, ScheduleColors.scheme1_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme2 extends ColorSet {
        public static final Scheme2 INSTANCE = new Scheme2();

        private Scheme2() {
            super(ScheduleColors.scheme2_primary, ScheduleColors.scheme2_secondary, ScheduleColors.scheme2_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme3 extends ColorSet {
        public static final Scheme3 INSTANCE = new Scheme3();

        private Scheme3() {
            // First Dark set, so resolveBlendedColor lightens its colours 70% toward white
            // instead.
            super(ScheduleColors.scheme3_primary, ScheduleColors.scheme3_secondary, ScheduleColors.scheme3_tertiary, Theme.Dark, null);
        }
    }

    public static final class Scheme4 extends ColorSet {
        public static final Scheme4 INSTANCE = new Scheme4();

        private Scheme4() {
            // Dark like Scheme3 and Scheme5, so its Gradient stripes pair the primary with a much
            // lighter shade.
            super(ScheduleColors.scheme4_primary, ScheduleColors.scheme4_secondary, ScheduleColors.scheme4_tertiary, Theme.Dark, null);
        }
    }

    public static final class Scheme5 extends ColorSet {
        public static final Scheme5 INSTANCE = new Scheme5();

        private Scheme5() {
            // Last of the three consecutive Dark sets.
            super(ScheduleColors.scheme5_primary, ScheduleColors.scheme5_secondary, ScheduleColors.scheme5_tertiary, Theme.Dark, null);
        }
    }

    public static final class Scheme6 extends ColorSet {
        public static final Scheme6 INSTANCE = new Scheme6();

        private Scheme6() {
            // Scheme6 through Scheme16 all use Light, so blending darkens them.
            super(ScheduleColors.scheme6_primary, ScheduleColors.scheme6_secondary, ScheduleColors.scheme6_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme7 extends ColorSet {
        public static final Scheme7 INSTANCE = new Scheme7();

        private Scheme7() {
            super(ScheduleColors.scheme7_primary, ScheduleColors.scheme7_secondary, ScheduleColors.scheme7_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme8 extends ColorSet {
        public static final Scheme8 INSTANCE = new Scheme8();

        private Scheme8() {
            super(ScheduleColors.scheme8_primary, ScheduleColors.scheme8_secondary, ScheduleColors.scheme8_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme9 extends ColorSet {
        public static final Scheme9 INSTANCE = new Scheme9();

        private Scheme9() {
            super(ScheduleColors.scheme9_primary, ScheduleColors.scheme9_secondary, ScheduleColors.scheme9_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme10 extends ColorSet {
        public static final Scheme10 INSTANCE = new Scheme10();

        private Scheme10() {
            super(ScheduleColors.scheme10_primary, ScheduleColors.scheme10_secondary, ScheduleColors.scheme10_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme11 extends ColorSet {
        public static final Scheme11 INSTANCE = new Scheme11();

        private Scheme11() {
            super(ScheduleColors.scheme11_primary, ScheduleColors.scheme11_secondary, ScheduleColors.scheme11_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme12 extends ColorSet {
        public static final Scheme12 INSTANCE = new Scheme12();

        private Scheme12() {
            super(ScheduleColors.scheme12_primary, ScheduleColors.scheme12_secondary, ScheduleColors.scheme12_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme13 extends ColorSet {
        public static final Scheme13 INSTANCE = new Scheme13();

        private Scheme13() {
            super(ScheduleColors.scheme13_primary, ScheduleColors.scheme13_secondary, ScheduleColors.scheme13_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme14 extends ColorSet {
        public static final Scheme14 INSTANCE = new Scheme14();

        private Scheme14() {
            super(ScheduleColors.scheme14_primary, ScheduleColors.scheme14_secondary, ScheduleColors.scheme14_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme15 extends ColorSet {
        public static final Scheme15 INSTANCE = new Scheme15();

        private Scheme15() {
            super(ScheduleColors.scheme15_primary, ScheduleColors.scheme15_secondary, ScheduleColors.scheme15_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme16 extends ColorSet {
        public static final Scheme16 INSTANCE = new Scheme16();

        private Scheme16() {
            super(ScheduleColors.scheme16_primary, ScheduleColors.scheme16_secondary, ScheduleColors.scheme16_tertiary, Theme.Light, null);
        }
    }

    public static final class AppointmentColorScheme extends ColorSet {
        public static final AppointmentColorScheme INSTANCE = new AppointmentColorScheme();

        private AppointmentColorScheme() {
            // Uses the appointment colour resources with the Light theme. This nested class is a
            // different type from the package-level AppointmentColorScheme that BannerBorderBinder
            // takes. Code outside ColorSet has to write ColorSet.AppointmentColorScheme to reach
            // this one.
            super(ScheduleColors.appointment_primary, ScheduleColors.appointment_secondary, ScheduleColors.appointment_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme17 extends ColorSet {
        public static final Scheme17 INSTANCE = new Scheme17();

        private Scheme17() {
            super(ScheduleColors.scheme17_primary, ScheduleColors.scheme17_secondary, ScheduleColors.scheme17_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme18 extends ColorSet {
        public static final Scheme18 INSTANCE = new Scheme18();

        private Scheme18() {
            // Dark theme. Together with Scheme19, it is one of the only two Dark sets after
            // Scheme5.
            super(ScheduleColors.scheme18_primary, ScheduleColors.scheme18_secondary, ScheduleColors.scheme18_tertiary, Theme.Dark, null);
        }
    }

    public static final class Scheme19 extends ColorSet {
        public static final Scheme19 INSTANCE = new Scheme19();

        private Scheme19() {
            // Dark theme, while Scheme20 through Scheme31 all use Light.
            super(ScheduleColors.scheme19_primary, ScheduleColors.scheme19_secondary, ScheduleColors.scheme19_tertiary, Theme.Dark, null);
        }
    }

    public static final class Scheme20 extends ColorSet {
        public static final Scheme20 INSTANCE = new Scheme20();

        private Scheme20() {
            super(ScheduleColors.scheme20_primary, ScheduleColors.scheme20_secondary, ScheduleColors.scheme20_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme21 extends ColorSet {
        public static final Scheme21 INSTANCE = new Scheme21();

        private Scheme21() {
            super(ScheduleColors.scheme21_primary, ScheduleColors.scheme21_secondary, ScheduleColors.scheme21_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme22 extends ColorSet {
        public static final Scheme22 INSTANCE = new Scheme22();

        private Scheme22() {
            super(ScheduleColors.scheme22_primary, ScheduleColors.scheme22_secondary, ScheduleColors.scheme22_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme23 extends ColorSet {
        public static final Scheme23 INSTANCE = new Scheme23();

        private Scheme23() {
            super(ScheduleColors.scheme23_primary, ScheduleColors.scheme23_secondary, ScheduleColors.scheme23_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme24 extends ColorSet {
        public static final Scheme24 INSTANCE = new Scheme24();

        private Scheme24() {
            super(ScheduleColors.scheme24_primary, ScheduleColors.scheme24_secondary, ScheduleColors.scheme24_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme25 extends ColorSet {
        public static final Scheme25 INSTANCE = new Scheme25();

        private Scheme25() {
            super(ScheduleColors.scheme25_primary, ScheduleColors.scheme25_secondary, ScheduleColors.scheme25_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme26 extends ColorSet {
        public static final Scheme26 INSTANCE = new Scheme26();

        private Scheme26() {
            super(ScheduleColors.scheme26_primary, ScheduleColors.scheme26_secondary, ScheduleColors.scheme26_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme27 extends ColorSet {
        public static final Scheme27 INSTANCE = new Scheme27();

        private Scheme27() {
            super(ScheduleColors.scheme27_primary, ScheduleColors.scheme27_secondary, ScheduleColors.scheme27_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme28 extends ColorSet {
        public static final Scheme28 INSTANCE = new Scheme28();

        private Scheme28() {
            super(ScheduleColors.scheme28_primary, ScheduleColors.scheme28_secondary, ScheduleColors.scheme28_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme29 extends ColorSet {
        public static final Scheme29 INSTANCE = new Scheme29();

        private Scheme29() {
            super(ScheduleColors.scheme29_primary, ScheduleColors.scheme29_secondary, ScheduleColors.scheme29_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme30 extends ColorSet {
        public static final Scheme30 INSTANCE = new Scheme30();

        private Scheme30() {
            super(ScheduleColors.scheme30_primary, ScheduleColors.scheme30_secondary, ScheduleColors.scheme30_tertiary, Theme.Light, null);
        }
    }

    public static final class Scheme31 extends ColorSet {
        public static final Scheme31 INSTANCE = new Scheme31();

        private Scheme31() {
            // Last set. Like every Light set, its Gradient stripe uses a darker variant of the
            // primary.
            super(ScheduleColors.scheme31_primary, ScheduleColors.scheme31_secondary, ScheduleColors.scheme31_tertiary, Theme.Light, null);
        }
    }
}
