package com.brivitra.haiku.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;

public class ClipboardUtils {

    /**
     * Copies message from chat to system clipboard and displays a toast
     *
     * @param message the message to be copied to the clipboard
     * @param parentFragment the fragment in which the message is being copied
     * @param hashedPctMRN identifies the patient the message belongs to
     *
     * @return true if successful
     */
    public static boolean copyChatMessage(String message, HaikuFragment parentFragment, String hashedPctMRN) {
        if (parentFragment == null             // Don't go further without this
                || parentFragment.getContext() == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) parentFragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null        // Clipboard might be disabled.
                || message == null      // Nothing  to copy
                || StringUtilsKt.isBlankText(message, false)
        ) {
            return false;
        }
        // Checked before copying, so nothing lands on the clipboard unless there are settings to
        // record it.
        if (parentFragment.getEpicSettings() == null) {
            return false;
        }

        clipboard.setPrimaryClip(ClipData.newPlainText(null, message));
        Toast.makeText(parentFragment.getContext(),
                parentFragment.getResources().getString(StringIds.chat_message_copied), Toast.LENGTH_SHORT).show();

        // Records message and patient so clearCopiedMessage can remove the message later. A blank
        // patient records empty strings, which leaves the message in place.
        if (!StringUtilsKt.isBlankText(hashedPctMRN, false)) {
            parentFragment.getEpicSettings().putSetting("CopiedChatMessage", message);
            parentFragment.getEpicSettings().putSetting("CopiedChatMessagePatient", hashedPctMRN);
        } else {
            parentFragment.getEpicSettings().putSetting("CopiedChatMessage", "");
            parentFragment.getEpicSettings().putSetting("CopiedChatMessagePatient", "");
        }

        return true;
    }

    /**
     * Clears the copied chat message from the clipboard if it belongs to a different patient
     *
     * @param activity the haiku activity associated with this request
     * @param hashedPctMRN identifies the current patient
     */
    public static void clearCopiedMessage(HaikuActivity activity, String hashedPctMRN){
        // Returns when no message is recorded, the record is blank, or it belongs to the current
        // patient.
        if(!activity.getEpicSettings().hasSetting("CopiedChatMessage") ||
                StringUtilsKt.isBlankText(activity.getEpicSettings().getSetting("CopiedChatMessage"), true) ||
                activity.getEpicSettings().getSetting("CopiedChatMessagePatient").equals(hashedPctMRN))
            return;

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard == null)
            return;

        ClipData clipData = clipboard.getPrimaryClip();
        if(clipData != null && clipData.getItemCount() > 0 ) {
            // Clears only if the clipboard still holds exactly the recorded message; anything
            // copied since is left alone.
            if(clipData.getItemAt(0).coerceToText(activity).toString()
                    .equals(activity.getEpicSettings().getSetting("CopiedChatMessage"))) {
                // The clip is replaced with a single space.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, " "));
                Toast.makeText(activity,
                        activity.getResources().getText(StringIds.copied_message_cleared),
                        Toast.LENGTH_SHORT).show();
                // Reset so the same message isn't cleared again.
                activity.getEpicSettings().putSetting("CopiedChatMessage","");
                activity.getEpicSettings().putSetting("CopiedChatMessagePatient","");
            }
        }
    }
}
