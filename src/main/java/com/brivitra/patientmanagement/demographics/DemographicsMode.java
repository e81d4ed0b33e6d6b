/*
 * Lists the ways a patient's demographics can be entered. Each mode carries its icon, tint, title
 * and description resources and the fragment class that handles it. A mode may also carry code to
 * run against the mode selection fragment before launch: face-sheet capture uses it to attach
 * camera permission handling, and manual entry has none. Text resources are resolved only when a
 * Context is passed in.
 */
package com.brivitra.patientmanagement.demographics;

import android.content.Context;

import com.brivitra.haiku.android.infrastructure.media.CameraPermissionFragment;
import com.brivitra.patientmanagement.ColorIds;
import com.brivitra.patientmanagement.ScanResourceIds;
import com.brivitra.patientmanagement.StringIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum DemographicsMode {
    /**
     * Tint 0 is passed for this mode; the pre-launch function attaches CameraPermissionFragment to
     * the selection fragment and returns Unit.
     */
    CaptureFaceSheet(ScanResourceIds.billScanResId, 0, StringIds.captureFaceSheetTitle, StringIds.captureFaceSheetDescription, PatientDemographicsFragment.class, fragment -> {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        CameraPermissionFragment.companion.attachTo(fragment);
        return Unit.INSTANCE;
    }),
    /**
     * Mask 32 with a null marker goes through the defaults constructor below, which turns the
     * pre-launch code into null.
     */
    EnterDemographics(ScanResourceIds.messageResId, ColorIds.scanRunTintResId, StringIds.enterDemographicsTitle, StringIds.enterDemographicsDescription, EnterDemographicsFragment.class, null, 32, null);
    
    /**
     * Null for modes that need no setup, so callers must check it before invoking.
     */
    private final Function1<PatientModeSelectionFragment, Unit> preLaunchCode;
    private final Class<? extends PatientDemographicsFragment2> fragmentClass;
    private final int icon;
    private final int contentDescription;
    private final int colorTint;
    private final int titleRes;

    private DemographicsMode(int icon, int colorTint, int titleRes, int contentDescription, Class<? extends PatientDemographicsFragment2> fragmentClass, Function1<? super PatientModeSelectionFragment, Unit> preLaunchCode) {
        this.icon = icon;
        this.colorTint = colorTint;
        this.titleRes = titleRes;
        this.contentDescription = contentDescription;
        this.fragmentClass = fragmentClass;
        // Unchecked cast from the contravariant parameter type; it holds because a function that
        // accepts a supertype of the selection fragment also accepts the selection fragment.
        this.preLaunchCode = (Function1<PatientModeSelectionFragment, Unit>) preLaunchCode;
    }

    public int getColorTint() {
        return this.colorTint;
    }

    /**
     * Returns the localized description and throws if the lookup yields null.
     */
    public String getContentDescription(Context context) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(this.contentDescription);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(contentDescription)");
        return string;
    }

    public Class<? extends PatientDemographicsFragment2> getFragmentClass() {
        return this.fragmentClass;
    }

    public int getIcon() {
        return this.icon;
    }

    public Function1<PatientModeSelectionFragment, Unit> getPreLaunchCode() {
        return this.preLaunchCode;
    }

    public String getTitle(Context context) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        String string = context.getString(this.titleRes);
        Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(titleRes)");
        return string;
    }

    // Bit 0x20 of the mask selects the default (no pre-launch code).
    private DemographicsMode(int icon, int colorTint, int titleRes, int contentDescription, Class fragmentClass, Function1 preLaunchCode, int mask, DefaultConstructorMarker marker) {
        this(icon, colorTint, titleRes, contentDescription, fragmentClass, (mask & 32) != 0 ? null : preLaunchCode);
    }
}
