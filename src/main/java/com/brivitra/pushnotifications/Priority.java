package com.brivitra.pushnotifications;

import android.content.Context;

import design.branding.themes.ColorCompat;

/**
 * Represents the various push notification priorities.
 */
public enum Priority {

    /**
     * IDs ascend with urgency (50 to 400), so getID can order priorities. Low and Normal have no
     * icon or colors. Abnormal sets only a tint; the others set only a background.
     */
    Low("50"),
    Normal("100"),
    Abnormal("150", DrawableResources.priorityImportantIcon, 0, NotificationAttrIds.criticalColor),
    Important("200", DrawableResources.priorityImportantIcon, NotificationAttrIds.importantColor, 0),
    VeryImportant("300", DrawableResources.priorityVeryImportantIcon, NotificationAttrIds.veryImportantColor, 0),
    Critical("400", DrawableResources.priorityCriticalIcon, NotificationAttrIds.criticalColor,  0);

    /**
     * Returns the priority for the specified id, defaulting to {@link #Normal}
     * @param id The priority ID
     * @return The corresponding priority, if found, otherwise {@link #Normal}
     */
    public static Priority getPriority(String id) {
        // Exact string match on the ID; a null or unknown ID yields Normal.
        for (Priority priority : Priority.values()) {
            if (priority._ID.equals(id)) {
                return priority;
            }
        }
        return Priority.Normal;
    }

    private int _icon;
    private String _ID;
    private int _background;
    private int _tint;

    /**
     * Convenience to produce a priority from its name.
     *
     * @param name The name.
     * @return The priority
     */
    public static Priority getPriorityFromPriorityName(String name) {

        // Matching is case-sensitive, and only these two names map. Every other name, including
        // "Low" and "VeryImportant", yields Normal.
        if ("Critical".equals(name)) {
            return Critical;
        }

        if ("Important".equals(name)) {
            return Important;
        }

        return Normal;
    }

    /**
     * Priority init with its corresponding ID and icon.
     *
     * @param ID        The priority ID
     * @param icon      The icon to display, if any
     * @param background The background color to use
     * @param tint      The tint color to use
     */
    Priority(String ID, int icon, int background, int tint) {
        _icon = icon;
        _ID = ID;
        _background = background;
        _tint = tint;
    }

    /**
     * Priority init with only its corresponding ID.
     * @param ID The priority ID
     */
    private Priority(String ID) {
        // 0 stands for no icon, no background and no tint.
        this(ID, 0, 0, 0);
    }

    /**
     * Gets the corresponding background color to display in UI.
     * @param context The app context
     * @return The color to use. Defaults to white when none is set.
     */
    public int getBackgroundColor(Context context) {
        // 0 marks an unset background.
        if (_background == 0) {
            // Default value.
            return android.graphics.Color.WHITE;
        }
        return ColorCompat.getColor(context, _background);
    }

    /**
     * Gets the integer ID for comparisons.
     * @return The ID
     */
    public int getID() {
        // Example: "150" gives 150. Every constant's ID is numeric, so parseInt does not throw for
        // them.
        return _ID.isEmpty() ? 0 : Integer.parseInt(_ID);
    }

    /**
     * Gets the corresponding icon resource. If none applies, returns 0.
     * @return The icon.
     */
    public int getIcon() { return _icon; }

    /**
     * Gets the corresponding text or image view tint color. Defaults to white when none is set.
     * @param context The app context
     * @return The color to use
     */
    public int getTintColor(Context context) {
        if (_tint == 0) {
            // Default value.
            return android.graphics.Color.WHITE;
        }
        return ColorCompat.getColor(context, _tint);
    }

    /**
     * Determines whether or not this priority has an icon associated.
     * @return True if the icon exists. False otherwise.
     */
    public boolean hasIcon() {
        return _icon != 0;
    }

}
