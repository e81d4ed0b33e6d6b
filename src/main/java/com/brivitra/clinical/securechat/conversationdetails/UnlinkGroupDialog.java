/*
 * Confirmation alert for unlinking a named group, which reports the user's choice through an
 * UnlinkGroupListener set by the caller.
 */
package com.brivitra.clinical.securechat.conversationdetails;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;

public class UnlinkGroupDialog extends DialogFragment {
    /**
     * Held only in memory, so it is null after the dialog is recreated; with no listener the
     * buttons simply close the dialog.
     */
    private UnlinkGroupListener listener;

    public UnlinkGroupDialog() {
    }

    public void setListener(UnlinkGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the title is formatted with an empty group name.
        String groupName = "";
        if (this.getArguments() != null) {
            groupName = this.getArguments().getString("GroupName");
        }

        // The negative button carries the confirm label and calls onUnlinkConfirmed, and the
        // neutral button calls onUnlinkCancelled; cancelling by back or outside touch calls
        // neither.
        return (new AlertDialog.Builder(this.getActivity()))
                .setTitle(this.getResources().getString(SecureChatStrings.unlinkGroupTitle, groupName))
                .setMessage(this.getResources().getString(SecureChatStrings.unlinkGroupMessage))
                .setCancelable(true)
                .setNegativeButton(this.getResources().getString(SecureChatStrings.unlinkGroupConfirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onUnlinkConfirmed();
                        }

                    }
                }).setNeutralButton(this.getResources().getString(SecureChatStrings.unlinkGroupCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onUnlinkCancelled();
                        }

                    }
                }).create();
    }

    public interface UnlinkGroupListener {
        void onUnlinkConfirmed();
        void onUnlinkCancelled();
    }
}
