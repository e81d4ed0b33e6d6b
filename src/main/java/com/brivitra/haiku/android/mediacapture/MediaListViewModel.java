package com.brivitra.haiku.android.mediacapture;

import java.util.ArrayList;
import java.util.List;

public class MediaListViewModel extends androidx.lifecycle.ViewModel {

    /**
     * List of captured media items.
     */
    public List<CaptureItem> items = new ArrayList<>();

    public MediaListViewModel() {
    }

    public void addItem ( final CaptureItem item ) {
        items.add( item );
    }

    /**
     * @return the current number of media items.
     */
    public int getItemCount () {
        return items.size();
    }

    /**
     * Get the current list of media items. Be aware that this can throw exceptions if indexes
     * are invalid when indexing into the returned list.
     *
     * @return Current list of media items.
     */
    public List< CaptureItem > getItems () {
        // Returns the live list, not a copy, so changes made through it change this model.
        return items;
    }

    public CaptureItem getItem ( int index ) {
        return items.get( index );
    }

    /**
     * Returns true at the first item whose isValid fails for the given mode; an empty list returns
     * false.
     */
    public boolean hasUnmetItem ( final boolean isClinical ) {
        for ( final CaptureItem item : items ) {
            if ( !item.isValid( isClinical ) ) {
                return true;
            }
        }
        return false;
    }
}
