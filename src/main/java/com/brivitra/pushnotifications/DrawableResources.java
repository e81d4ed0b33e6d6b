/*
 * Gives readable names to the notification drawable ids from the haiku R class. Each field copies
 * one R.drawable value, and the names largely match the resource names, so renaming a drawable
 * means editing its line here.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (drawable).
 */
public final class DrawableResources
{
    public static final int criticalIcon = R.drawable.critical_icon;
    public static final int importantIcon = R.drawable.important_icon;
    public static final int itsPossibleIcon = R.drawable.its_possible_icon;
    public static final int notificationIcon = R.drawable.notification_icon;
    /**
     * The three priority fields name resources distinct from criticalIcon and importantIcon, so
     * they hold different ids and can change independently.
     */
    public static final int priorityCriticalIcon = R.drawable.priority_critical_icon;
    public static final int priorityImportantIcon = R.drawable.priority_important_icon;
    public static final int priorityVeryImportantIcon = R.drawable.priority_very_important_icon;
    public static final int whatsNewIcon = R.drawable.whats_new_icon;
}
