package com.brivitra.clinical.unifieddirectory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

/**
 * A RecyclerView adapter to provide a set of Unified Directory Results for the Scroll view
 */
class UnifiedDirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The data source for this adapter
     */
    private DirectoryPresenter dataSource;

    /**
     * The activity that owns this adapter
     */
    private HaikuActivity host;

    /**
     * Row layout mode; 0 selects the plain search result rows
     */
    private int layoutMode;

    /**
     * A ref to a photo loader
     */
    private ProviderPhotoManager.ManagerHost photoLoader;

    private UnifiedDirectoryFragment actionHandler;
    private UnifiedDirectoryFragment2 listener;

    /**
     * Constructor
     */
    UnifiedDirectoryAdapter(DirectoryPresenter dataSource, HaikuActivity host, int layoutMode, UnifiedDirectoryFragment actionHandler, ProviderPhotoManager.ManagerHost photoLoader, UnifiedDirectoryFragment2 listener) {
        this.dataSource = dataSource;
        this.host = host;
        this.layoutMode = layoutMode;
        this.photoLoader = photoLoader;
        this.actionHandler = actionHandler;
        this.listener = listener;
    }

    /**
     * Get the number of rows to display
     */
    @Override
    public int getItemCount() {
        // The default directory view adds a profile header row at position 0; e.g. 5 results give
        // 6 rows.
        if (this.dataSource.isDefaultDirectoryView()) {
            return this.dataSource.getResultCount() + 1;
        }
        return this.dataSource.getResultCount();
    }

    /**
     * This method return the viewType integer of each row. There are currently two types of rows.
     * the header row cell and the generic search result rows.
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 is the profile header; type 0 is a search result row.
        if (position == 0 && this.dataSource.isDefaultDirectoryView()) {
            return 1;
        }

        return 0;
    }

    /**
     * Update the content view of a recycled row entry.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.getItemViewType(position)) {
            // The last bind argument is true for compact data or for layout mode 0.
            case 0:
                // The header takes position 0, so adapter position 3 binds result 2.
                if (this.dataSource.isDefaultDirectoryView()) {
                    position--;
                }

                ((SearchResultViewHolder) holder).bind(this.dataSource.getResultAt(position), this.dataSource.getGroupNameAt(position), this.dataSource.getGroupAt(position), this.dataSource.getLoading(), this.dataSource.getCompact() || this.layoutMode == 0);
                break;

            // The header binds the patient photo, and the photo view is shown only when
            // auto-forwarding is enabled.
            case 1:
                ((UnifiedDirectoryProfileViewHolder) holder).bindPhoto(this.dataSource.getPatientPhoto());
                ((UnifiedDirectoryProfileViewHolder) holder).setPhotoVisible(this.dataSource.isAutoForwardEnabled());
                break;
        }

    }

    /**
     * Create a custom view holder for creating rows
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                // Type 0 and any unknown type land here; layoutMode 0 inflates plain search result
                // rows, and any other mode uses rows that can open a chat.
                if (this.layoutMode == 0) {
                    View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
                    return new SearchResultViewHolder(listView, this.host, this.photoLoader, this.dataSource.getCompact(), this, this.actionHandler);
                } else {
                    View moduleView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.unified_directory_available_row, parent, false);
                    return new UnifiedDirectoryAvailableViewHolder(moduleView2, this.host, this.actionHandler, this.photoLoader);
                }

            case 1:
                View moduleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.unified_directory_profile_row, parent, false);
                return new UnifiedDirectoryProfileViewHolder(moduleView, this.host);
        }
    }

    public UnifiedDirectoryFragment2 getListener() {
        return this.listener;
    }

    /**
     * Only queues the change in the presenter; this method does not notify the adapter.
     */
    public void updateResult(SearchResult result) {
        this.dataSource.addPendingChange(result);
    }
}
