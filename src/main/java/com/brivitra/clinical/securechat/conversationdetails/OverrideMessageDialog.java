/*
 * Shows a cancelable alert with two choices for an override message tied to one conversation, and
 * reports the choice to an OverrideMessageHost with that conversation's id. showOverrideDialog
 * builds the dialog with its message and id and shows it in the host fragment's child fragment
 * manager. The negative button calls onOverrideCancelled, while the neutral button and cancelling
 * by back or outside touch both call onOverrideDismissed. The message and id are written to saved
 * state and read back in onCreate, so they survive recreation.
 */
package com.brivitra.clinical.securechat.conversationdetails;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.StringUtilsKt;

public class OverrideMessageDialog extends SecureFragment<OverrideMessageDialog.OverrideMessageHost> {
    /**
     * Fixed tag derived from the class name, so each show uses the same tag in the child fragment
     * manager.
     */
    private static final String DIALOG_TAG = "FRAGMENT_TAG:" + OverrideMessageDialog.class.getCanonicalName();
    private String conversationId = null;
    private String overrideMessage = null;

    /**
     * Used on recreation; leaves both fields null until onCreate reads the saved state.
     */
    public OverrideMessageDialog() {
    }

    public OverrideMessageDialog(String overrideMessage, String conversationId) {
        this.overrideMessage = overrideMessage;
        this.conversationId = conversationId;
        this.setArguments(createArguments(overrideMessage, conversationId));
    }

    public static Bundle createArguments(String overrideMessage, String conversationId) {
        Bundle bundle = new Bundle();
        putArguments(bundle, overrideMessage, conversationId);
        return bundle;
    }

    /**
     * The same keys serve the arguments bundle and the saved instance state, so onCreate can read
     * either one with them.
     */
    private static void putArguments(Bundle bundle, String overrideMessage, String conversationId) {
        bundle.putString("conversationid", conversationId);
        bundle.putString("overridemessage", overrideMessage);
    }

    /**
     * Shows nothing, without error, when the host or its child fragment manager is null.
     */
    public static <Host extends HaikuFragment & OverrideMessageHost> void showOverrideDialog(Host host, String overrideMessage, String conversationID) {
        if (host != null) {
            if (host.getChildFragmentManager() != null) {
                OverrideMessageDialog dialog = new OverrideMessageDialog(overrideMessage, conversationID);
                dialog.show(host.getChildFragmentManager(), DIALOG_TAG);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // With no host the cancel is dropped and no callback runs.
        if (getFragmentHost() == null) {
            return;
        }
        getFragmentHost().onOverrideDismissed(conversationId);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            conversationId = savedInstance.getString("conversationid", null);
            overrideMessage = savedInstance.getString("overridemessage", null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falls back to the default override text when isEmptyString reports the stored message
        // empty, for example after a recreation that saved no message.
        String messageText = StringUtilsKt.isEmptyString(overrideMessage) ? getResources().getString(SecureChatStrings.overrideMessageDefault) : this.overrideMessage;
        return (new AlertDialog.Builder(getHostActivity()))
                .setTitle(getResources().getString(SecureChatStrings.overrideDialogTitle))
                .setMessage(messageText)
                .setCancelable(true)
                .setNegativeButton(getResources().getString(SecureChatStrings.overrideNegativeButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (OverrideMessageDialog.this.getFragmentHost() == null) {
                            return;
                        } else {
                            OverrideMessageDialog.this.getFragmentHost().onOverrideCancelled(OverrideMessageDialog.this.conversationId);
                        }
                    }
                }).setNeutralButton(getResources().getString(SecureChatStrings.overrideNeutralButton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (OverrideMessageDialog.this.getFragmentHost() == null) {
                            return;
                        } else {
                            OverrideMessageDialog.this.getFragmentHost().onOverrideDismissed(OverrideMessageDialog.this.conversationId);
                        }
                    }
                }).create();
    }

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
        super.onSaveInstanceState(instanceState);
        putArguments(instanceState, overrideMessage, conversationId);
    }

    /**
     * Picks the manual or the default override text; manuallyOverrideMessage is unboxed, so a null
     * value throws NullPointerException.
     */
    public static String getMessageText(Boolean manuallyOverrideMessage, Context context) {
        return manuallyOverrideMessage ? context.getResources().getString(SecureChatStrings.overrideMessageManual) : context.getResources().getString(SecureChatStrings.overrideMessageDefault);
    }

    public interface OverrideMessageHost {
        void onOverrideCancelled(String conversationId);

        void onOverrideDismissed(String conversationId);
    }
}
