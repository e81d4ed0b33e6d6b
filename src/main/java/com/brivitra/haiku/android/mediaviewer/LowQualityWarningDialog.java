/*
 * Shows a message dialog warning that media quality was reduced, with a button that dismisses it
 * and, when asked for, a second button that turns the warning off for good. Callers build it
 * through Companion.showDialog or Companion.show, which put the title, the description and a
 * ShowNeverAgain flag into the arguments bundle. configureBuilder reads that flag back later to
 * decide whether to add the second button. The never-show-again choice is stored through
 * LowQualityWarningHelper, and its shouldShowWarning reads the same preference.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;

import java.util.HashMap;

public final class LowQualityWarningDialog extends MessageDialogFragment<Object> {
    public static final Companion companion = new Companion();
    private HashMap viewCache;

    public static final void onNeverShowAgainClick(LowQualityWarningDialog dialog) {
        dialog.setNeverShowAgain();
    }

    private final void setNeverShowAgain() {
        // getContext() is null once the dialog is detached, and the helper then writes nothing.
        LowQualityWarningHelper.INSTANCE.setNeverShowAgain(getContext(), getEpicSettings());
    }

    @Override
    protected void configureBuilder(AlertDialog.Builder builder) {
        if (builder != null) {
            builder.setPositiveButton(StringIds.dialog_positive_button, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    LowQualityWarningDialog.this.dismiss();
                }
            });
        }
        Bundle args = getArguments();
        // The never-show-again button appears only when arguments exist and ShowNeverAgain is
        // true. show() passes false, so only showDialog(fragment, true) adds the button.
        if (args != null && args.getBoolean("ShowNeverAgain") && builder != null) {
            builder.setNegativeButton(StringIds.dialog_never_show_again, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    LowQualityWarningDialog.onNeverShowAgainClick(LowQualityWarningDialog.this);
                }
            });
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class Companion {
        private Companion() {
        }

        private final Bundle createArguments(CharSequence title, CharSequence description, boolean showNeverAgain) {
            Bundle args = MessageDialogFragment.createArgs(title, description);
            args.putBoolean("ShowNeverAgain", showNeverAgain);
            return args;
        }

        public final void showDialog(Fragment fragment, boolean showNeverAgain) {
            LowQualityWarningDialog myDialog = new LowQualityWarningDialog();
            String title = fragment.getString(StringIds.quality_reduced_simple);
            String description = fragment.getString(StringIds.quality_reduced_explanation);
            myDialog.setArguments(createArguments(title, description, showNeverAgain));
            // Shown in the host fragment's child fragment manager, tagged with this class's name.
            myDialog.show(fragment.getChildFragmentManager(), LowQualityWarningDialog.class.getName());
        }

        public final void show(Fragment fragment) {
            showDialog(fragment, false);
        }
    }
}
