/*
 * Shows a SecureFragment as a Material bottom sheet dialog that uses the fragment's own theme, and
 * offers a static helper that opens the bottom sheet of a given dialog to its fully expanded
 * state.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationObserver;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * This class represents a {@link SecureFragment} that is shown as a bottom sheet dialog.
 */
public abstract class BottomSheetFragment<Host> extends SecureFragment<Host> implements NavigationObserver {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    /**
     * Finds the view registered under ViewIds.bottomSheet and asks for its BottomSheetBehavior. If
     * from() throws for any reason, the exception is swallowed, behavior stays null, and the
     * dialog is left as it was.
     */
    public static void expandBottomSheet(Dialog dialog) {
        BottomSheetBehavior behavior = null;

        View bottomSheet = dialog.findViewById(ViewIds.bottomSheet);
        try {
            behavior = BottomSheetBehavior.from(bottomSheet);
        } catch (Exception ignored) {
            // ignored
        }

        if (behavior == null) {
            return;
        }
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
