/*
 * Six dot colours, each pairing a text value with a colour resource id. getValue returns the text
 * through ValueHolder, and ColorDotBinder resolves the id against a Context.
 */
package com.brivitra.schedule.adapter;

import com.brivitra.schedule.ScheduleColors;
import com.brivitra.util.ValueHolder;

public enum DotColor implements ValueHolder<String> {
    Black("Black", ScheduleColors.dot_black),
    Blue("Blue", ScheduleColors.dot_blue),
    Green("Green", ScheduleColors.dot_green),
    Red("Red", ScheduleColors.dot_red),
    White("White", ScheduleColors.dot_white),
    Yellow("Yellow", ScheduleColors.dot_yellow);

    private final String _name;
    private final int color;

    private DotColor(String name, int color) {
        this._name = name;
        this.color = color;
    }

    public final int getColor() {
        return this.color;
    }

    @Override // com.brivitra.util.ValueHolder
    public String getValue() {
        // Returns the stored label, which for each constant is spelled the same as the constant's
        // name.
        return this._name;
    }
}
