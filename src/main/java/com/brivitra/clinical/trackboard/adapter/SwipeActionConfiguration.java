/*
 * Holds the settings for a swipe label: background colour, text, font size and the density that
 * converts that size to pixels. All four are set only in the constructor, and equals, hashCode and
 * toString cover all four.
 */
package com.brivitra.clinical.trackboard.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeActionConfiguration
{
    private int backgroundColor;
    private String text;
    private float fontSize;
    private float scaledDensity;

    public SwipeActionConfiguration(int backgroundColor, String text, float fontSize, float scaledDensity)
    {
        // Rejects a null text up front, because SwipeActionCallback splits the text when it
        // applies this configuration.
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.backgroundColor = backgroundColor;
        this.text = text;
        this.fontSize = fontSize;
        this.scaledDensity = scaledDensity;
    }

    public final int getBackgroundColor()
    {
        return backgroundColor;
    }

    public final float getFontSize()
    {
        return fontSize;
    }

    public final float getScaledDensity()
    {
        return scaledDensity;
    }

    public final String getText()
    {
        return text;
    }

    @Override
    public boolean equals(Object other)
    {
        // Floats are compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
        // which matches the floatToIntBits values used in hashCode.
        return this == other || ((other instanceof SwipeActionConfiguration)) &&
                (this.backgroundColor == ((SwipeActionConfiguration)other).backgroundColor) &&
                Intrinsics.areEqual(this.text, ((SwipeActionConfiguration)other).text) &&
                Float.compare(this.fontSize, ((SwipeActionConfiguration)other).fontSize) == 0 &&
                Float.compare(this.scaledDensity, ((SwipeActionConfiguration)other).scaledDensity) == 0;
    }

    @Override
    public int hashCode()
    {
        int result = this.backgroundColor;
        String text = this.text;
        // Combines the fields in the order colour, text, font size, density, multiplying by 31 at
        // each step, so two equal configurations always get the same hash.
        result = 31*result + (text != null?text.hashCode():0);
        result = 31 * result + Float.floatToIntBits(this.fontSize);
        result = 31 * result + Float.floatToIntBits(this.scaledDensity);
        return result;
    }

    @Override
    public String toString()
    {
        return "EDTBSwipeActionConfiguration(backgroundColor=" + this.backgroundColor + ", text=" + this.text + ", fontSize=" + this.fontSize + ", scaledDensity=" + this.scaledDensity + ")";
    }
}
