/*
 * Holds a note row's root view and its incomplete and signed buttons, switching between three
 * display states.
 */
package com.brivitra.clinical.notes.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.notes.NoteEntryIds;

public class NoteViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private View incompleteButton;
    private View signedButton;

    public NoteViewHolder(View itemView) {
        super(itemView);
        // The root view is kept so each state can attach or clear the row's click handler.
        this.rootView = itemView;
        this.incompleteButton = itemView.findViewById(NoteEntryIds.incompleteButton);
        this.signedButton = itemView.findViewById(NoteEntryIds.signedButton);
    }

    /**
     * Hides both buttons and removes the click handler, leaving a neutral row.
     */
    public void reset() {
        this.incompleteButton.setVisibility(View.INVISIBLE);
        this.signedButton.setVisibility(View.INVISIBLE);
        this.rootView.setOnClickListener(null);
    }

    /**
     * Only the incomplete state makes the whole row clickable.
     */
    public void showIncomplete(View.OnClickListener listener) {
        this.incompleteButton.setVisibility(View.VISIBLE);
        this.signedButton.setVisibility(View.INVISIBLE);
        this.rootView.setOnClickListener(listener);
    }

    /**
     * The signed state clears the click handler, so a row that was tappable stops responding.
     */
    public void showSigned() {
        this.incompleteButton.setVisibility(View.INVISIBLE);
        this.signedButton.setVisibility(View.VISIBLE);
        this.rootView.setOnClickListener(null);
    }

}
