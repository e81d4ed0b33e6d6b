/*
 * Extends the note row holder with an offline indicator, which is shown only in the offline state.
 */
package com.brivitra.clinical.notes.list;

import android.view.View;

import com.brivitra.clinical.notes.NoteEntryIds;

public class OfflineNoteViewHolder extends NoteViewHolder {

    protected View offlineIndicator;

    public OfflineNoteViewHolder(View itemView) {
        super(itemView);
        this.offlineIndicator = itemView.findViewById(NoteEntryIds.offlineIndicator);
    }

    @Override
    public void showIncomplete(View.OnClickListener listener) {
        super.showIncomplete(listener);
        // The incomplete and signed states both hide the indicator after the base state is
        // applied, so a recycled offline footer does not keep showing it.
        this.offlineIndicator.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSigned() {
        super.showSigned();
        this.offlineIndicator.setVisibility(View.INVISIBLE);
    }

    public void showOffline(){
        // Reset hides both buttons and clears the click handler before the indicator appears.
        super.reset();
        this.offlineIndicator.setVisibility(View.VISIBLE);
    }
}
