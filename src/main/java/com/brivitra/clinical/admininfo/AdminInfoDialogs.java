/*
 * Decides, from an AdminInfoTimesState, what happens when the user opens an entry's admin times.
 * It either clears the times and navigates at once, or shows a two-button or single-confirm dialog
 * through MessageDialogHelper. Each button is wired to one of two listener factories that call
 * back into the caller's AdminInfoDialogCallbacks, so the caller owns both clearing the times and
 * navigating to the entry named by uuid. Nothing is kept between calls.
 */
package com.brivitra.clinical.admininfo;

import android.content.Context;
import android.content.DialogInterface;

import com.brivitra.haiku.android.infrastructure.activities.MessageDialogHelper;

/**
 * Helper class to allow for instantiating the various admin info dialogs.
 */
public class AdminInfoDialogs {
    /**
     * tappedOnAdminTimes is a boxed Boolean that is unboxed in the NoTimesPopulated case, so null
     * there throws NullPointerException, as does a null state at the switch. toEntryName is read
     * only for TrackingAnotherEntry.
     */
    public static void showAdminInfoDialog(AdminInfoTimesState state,
                                           String uuid,
                                           Context context,
                                           AdminInfoDialogCallbacks callbacks,
                                           String toEntryName,
                                           Boolean tappedOnAdminTimes) {
        MessageDialogHelper dialogHelper = new MessageDialogHelper();
        String okText = context.getString(StringRes.okButton);
        String cancelText = context.getString(StringRes.cancelButton);

        switch (state) {
            case NoTimesPopulated:
                // Tapping the admin times with nothing populated skips the prompt and clears, then
                // navigates, in the same order as the clear listener.
                if (tappedOnAdminTimes) {
                    callbacks.clearTimes();
                    callbacks.navigateToEntry(uuid);
                    break;
                }

                String clearAllTimes = context.getString(StringRes.clearAllTimesTitle);
                String msg = context.getString(StringRes.clearAllTimesMessage);
                // One button clears all times and then navigates, and the other navigates without
                // clearing, so either choice opens the entry.
                dialogHelper.showDialogWithButtons(context, createClearAndNavigateListener(callbacks, uuid), createNavigateListener(callbacks, uuid), clearAllTimes, msg, okText, cancelText);
                break;
            case TrackingAnotherEntry:      // An entry's admin times are populated (or tracking is enabled) + admin info times are being tracked for another entry
                String trackingExists = context.getString(StringRes.trackingExistsTitle);
                // The other entry's name is substituted with String.format, so the message
                // resource needs a matching format specifier.
                String trackingExistsMsg = String.format(context.getString(StringRes.trackingExistsMessage), toEntryName);
                dialogHelper.showConfirmDialog(context, createNavigateListener(callbacks, uuid), trackingExists, trackingExistsMsg);
                break;
            case OnlyTransitStartPopulated:         // only a transit entry's admin start is populated - need to clear all times to be able to stop transit
                String clearTransitTitle = context.getString(StringRes.adminTimesTitle);
                String clearTransitMsg = context.getString(StringRes.clearTransitTimesMessage);
                // Offers the same clear-or-just-open choice as the empty case, with a
                // transit-specific message.
                dialogHelper.showDialogWithButtons(context, createClearAndNavigateListener(callbacks, uuid), createNavigateListener(callbacks, uuid), clearTransitTitle, clearTransitMsg, okText, cancelText);
                break;
            case TransitTimesPopulated:
                String transitsPopulated = context.getString(StringRes.adminTimesTitle);
                String transitsPopulatedMsg = context.getString(StringRes.transitTimesPopulatedMessage);
                dialogHelper.showConfirmDialog(context, createNavigateListener(callbacks, uuid), transitsPopulated, transitsPopulatedMsg);
                break;
            case AnyVisitTimesNoTransitTimesPopulated:
                String someTimesPopulated = context.getString(StringRes.adminTimesTitle);
                String someTimesPopulatedMsg = context.getString(StringRes.someTimesPopulatedMessage);
                dialogHelper.showConfirmDialog(context, createNavigateListener(callbacks, uuid), someTimesPopulated, someTimesPopulatedMsg);
                break;
            case ReadOnly:
                String readonlyTitle = context.getString(StringRes.adminTimesTitle);
                String readonlyMsg = context.getString(StringRes.readOnlyMessage);
                dialogHelper.showConfirmDialog(context, createNavigateListener(callbacks, uuid), readonlyTitle, readonlyMsg);
                break;
            // Any state not matched above gets the all-times-populated confirm dialog, which only
            // navigates.
            default:
                String allTimesPopulated = context.getString(StringRes.adminTimesTitle);
                String allTimesPopulatedMsg = context.getString(StringRes.allTimesPopulatedMessage);
                dialogHelper.showConfirmDialog(context, createNavigateListener(callbacks, uuid), allTimesPopulated, allTimesPopulatedMsg);
                break;
        }
    }

    /**
     * Ignores which dialog and button fired it: it only opens the entry and leaves the times
     * untouched.
     */
    private static DialogInterface.OnClickListener createNavigateListener(final AdminInfoDialogCallbacks callbacks, final String uuid) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbacks.navigateToEntry(uuid);
            }
        };
    }

    /**
     * Requests the clear before navigating, so the entry opens after the times are cleared.
     */
    private static DialogInterface.OnClickListener createClearAndNavigateListener(final AdminInfoDialogCallbacks callbacks, final String uuid) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbacks.clearTimes();
                callbacks.navigateToEntry(uuid);
            }
        };
    }

    /**
     * clearTimes is called from this class only when it is immediately followed by
     * navigateToEntry.
     */
    public interface AdminInfoDialogCallbacks {
        void clearTimes();

        void navigateToEntry(String uuid);
    }
}
