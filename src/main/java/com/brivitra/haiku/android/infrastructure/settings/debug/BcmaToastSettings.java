/*
 * Holds the process-wide toast level, reached through companion.getInstance(), which returns the
 * one instance created when the class loads. The level starts at None and is written by
 * ToastLevelKt and ToastLevelListener when the settings screen loads or the preference changes.
 */
package com.brivitra.haiku.android.infrastructure.settings.debug;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BcmaToastSettings
{
    private ToastLevel toastLevel;
    public static final BcmaToastSettings.Companion companion = new BcmaToastSettings.Companion((DefaultConstructorMarker)null);
    private static final BcmaToastSettings instance = new BcmaToastSettings();

    public final ToastLevel getToastLevel()
    {
        return this.toastLevel;
    }

    public final void setToastLevel(ToastLevel toastLevel)
    {
        this.toastLevel = toastLevel;
    }

    /**
     * The constructor is public, so other instances can be made, but only the one returned by
     * getInstance is shared.
     */
    public BcmaToastSettings()
    {
        this.toastLevel = ToastLevel.None;
    }

    public static final class Companion
    {
        public final BcmaToastSettings getInstance()
        {
            return BcmaToastSettings.instance;
        }

        private Companion()
        {
        }

        public Companion(DefaultConstructorMarker marker)
        {
            this();
        }
    }
}
