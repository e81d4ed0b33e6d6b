/*
 * Two singleton banner painters fill a banner's background from a ColorSet's primary colour. Solid
 * paints that colour flat. Gradient builds diagonal stripes that alternate the primary colour with
 * its theme-blended variant from resolveBlendedColor.
 */
package com.brivitra.schedule.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BannerStyle {
    private BannerStyle() {
    }

    public BannerStyle(DefaultConstructorMarker marker) {
        this();
    }

    public abstract void applyStyle(View banner, ColorSet colorSet);

    public static final class Solid extends BannerStyle {
        public static final Solid INSTANCE = new Solid();

        private Solid() {
            super(null);
        }

        @Override
        public void applyStyle(View banner, ColorSet colorSet) {
            // The colour is resolved from the banner's own Context on each call.
            Function1<Context, Integer> primaryColor = colorSet.getPrimaryColor();
            Context context = banner.getContext();
            banner.setBackgroundColor(primaryColor.invoke(context).intValue());
        }
    }

    public static final class Gradient extends BannerStyle {
        public static final Gradient INSTANCE = new Gradient();

        private Gradient() {
            super(null);
        }

        // First half of the stops uses the first colour, the rest the second, giving hard stripes.
        private final Pair<int[], float[]> buildGradientStops(int firstColor, int secondColor, int count) {
            int[] colors = new int[count];
            float[] positions = new float[count];
            for (int index = 0; index < count; index++) {
                // With count 50, indices 0 to 24 take the first colour and 25 to 49 the second.
                // Their positions run 0, 0.02 up to 0.98, so the colour switches between 0.48 and
                // 0.50.
                colors[index] = ((float) index) < ((float) count) / 2.0f ? firstColor : secondColor;
                positions[index] = ((float) index) / ((float) count);
            }
            return new Pair<>(colors, positions);
        }

        @Override
        public void applyStyle(View banner, ColorSet colorSet) {
            Function1<Context, Integer> primaryColor = colorSet.getPrimaryColor();
            Context context = banner.getContext();
            int baseColor = primaryColor.invoke(context).intValue();
            Context bannerContext = banner.getContext();
            // The second colour is the primary again, passed through resolveBlendedColor. It is
            // therefore darker on Light themes and lighter on Dark ones.
            Pair<int[], float[]> stops = buildGradientStops(baseColor, colorSet.resolveBlendedColor(bannerContext, ctx -> colorSet.getPrimaryColor().invoke(ctx).intValue()), 50);
            // The gradient runs from (0,0) to (20,20), and REPEAT tiles it beyond that, so the
            // two-colour stripe recurs along the diagonal every 20 units on each axis.
            LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, 20.0f, 20.0f, stops.getFirst(), stops.getSecond(), Shader.TileMode.REPEAT);
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            Paint paint = shapeDrawable.getPaint();
            paint.setShader(linearGradient);
            banner.setBackground(shapeDrawable);
        }
    }
}
