/*
 * Shows a modal message built from the count of sorted items, with a never-show-again check box
 * stored in default shared preferences under a key that ScopedPrefs scopes to the current
 * settings. Callers pass the count through createArguments and can check shouldShowDialog first.
 * The positive button is the only way to close it, because cancel, outside touches and the back
 * key are all blocked.
 */
package com.brivitra.patientmanagement.patientlookup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.android.prefs.ScopedPrefs;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.patientmanagement.ColorIds;
import com.brivitra.patientmanagement.Dimens;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.patientmanagement.StyleIds;

public class NotAllResultsSortedDialog extends SecureFragment {
    private static final String KEY_NUM_SORTED_ITEMS = "NUM_SORTED_ITEMS";
    private static final String NOT_ALL_RESULTS_SORTED_DIALOG_NEVER_SHOW_AGAIN_PREF = "NOT_ALL_RESULTS_SORTED_DIALOG_NEVER_SHOW_AGAIN_PREF";

    public static Bundle createArguments(int numSortedItems) {
        final Bundle arguments = new Bundle();
        arguments.putInt(KEY_NUM_SORTED_ITEMS, numSortedItems);
        return arguments;
    }

    //Checks if the preference to not show the dialog again is unset
    public static boolean shouldShowDialog(Context context, EpicSettings settings) {
        // A missing preference reads as false, so the dialog is offered until the box has been
        // ticked once for these settings.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ScopedPrefs.getScopedKey(settings, NOT_ALL_RESULTS_SORTED_DIALOG_NEVER_SHOW_AGAIN_PREF), false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleIds.dialogTheme);
        builder.setCancelable(false);

        final CheckBox checkBox = new CheckBox(getContext());
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBox.setText(StringIds.neverShowAgainText);

        final int topPadding = ViewUtils.dpToPx(getContext(), 16);
        final int sidePadding = getContext().getResources().getDimensionPixelSize(Dimens.dialogSidePadding);
        builder.setView(checkBox, sidePadding, topPadding, sidePadding, topPadding);

        // A missing argument reads as 0. The count picks the plural form and also fills its
        // placeholder: 1 gives the singular text with 1, 25 the plural text with 25.
        final int numSortedItems = getArguments().getInt(KEY_NUM_SORTED_ITEMS);
        builder.setMessage(getContext().getResources().getQuantityString(ColorIds.notAllResultsSortedMessage, numSortedItems, numSortedItems));
        builder.setPositiveButton(StringIds.positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a ticked box writes the preference; apply saves it asynchronously.
                if (checkBox.isChecked()) {
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(ScopedPrefs.getScopedKey(getEpicSettings(), NOT_ALL_RESULTS_SORTED_DIALOG_NEVER_SHOW_AGAIN_PREF), true).apply();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returns true for every back key event so back cannot close the dialog; other
                // keys fall through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return dialog;
    }
}
