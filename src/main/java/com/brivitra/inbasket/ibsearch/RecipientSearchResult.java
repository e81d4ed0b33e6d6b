package com.brivitra.inbasket.ibsearch;

import android.text.TextUtils;

import com.brivitra.inbasket.model.Recipient;

import java.io.Serializable;

public class RecipientSearchResult implements Serializable {

    private Recipient recipient;
    private String displayName;

    public RecipientSearchResult(Recipient recipient, String displayName) {
        this.recipient = recipient;
        this.displayName = displayName;
    }

    public Recipient getRecipient(){
        return recipient;
    }

    /**
     * Returns a string to display for this recipient. The display name is trimmed and each '^' in it
     * is replaced with a newline character. If no display name is set, the recipient's name followed
     * by its ID in square brackets is returned instead.
     * @return Display name of this recipient
     */
    public String getDisplayName(){
        if (displayName != null){
            // The trimmed value is written back, so the stored field changes on the first call.
            displayName = displayName.trim();
        }

        if (!TextUtils.isEmpty(displayName)){
            // replaceAll takes a regex, so '^' must be escaped; unescaped, it would match the
            // start of the input.
            return displayName.replaceAll("\\^", "\n");
        }

        // If there was no name passed into RecipientSearchResult,
        // Return the recipient's name and ID instead.
        return recipient.getRecipientDisplayName() + "[" + recipient.getRecipientID() + "]";
    }
}
