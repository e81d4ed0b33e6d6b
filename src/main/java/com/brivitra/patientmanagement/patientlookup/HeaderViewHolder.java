package com.brivitra.patientmanagement.patientlookup;

import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientmanagement.ViewIds;

/**
 * A <code>ViewHolder</code> for a header in a <code>RecyclerView</code>.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    // TextViews
    private final TextView titleText;
    private final TextView subtitleText;

    // Other Components
    private final ImageButton menuButton;
    private final ImageButton actionButton;

    /**
     * Initializes a <code>ViewHolder</code> for a header in a <code>RecyclerView</code>.
     * The parameter <code>itemView</code> contains all the views within the header.
     */
    public HeaderViewHolder(View itemView) {
        // The layout must contain all four view IDs; every bind and setter uses them without null
        // checks.
        super(itemView);

        // Hook up the TextViews.
        this.titleText = (TextView)itemView.findViewById(ViewIds.headerTitle);
        this.subtitleText = (TextView)itemView.findViewById(ViewIds.headerSubtitle);

        // Hook up the sort menu.
        this.menuButton = (ImageButton)itemView.findViewById(ViewIds.headerSortButton);

        // Hook up the action button.
        this.actionButton = (ImageButton)itemView.findViewById(ViewIds.headerActionButton);
    }

    /**
     * Sets the text of the header's TextViews.
     * The parameter <code>title</code> is the literal string for the title.
     * The parameter <code>subtitle</code> is the literal string for the subtitle.
     */
    public void bindText(CharSequence title, CharSequence subtitle) {
        this.titleText.setText(title);

        // Visibility is set on both branches because recycled headers may carry the previous
        // subtitle state; a null or empty subtitle hides it.
        if (TextUtils.isEmpty(subtitle)) {
            this.subtitleText.setVisibility(View.GONE);
        } else {
            this.subtitleText.setText(subtitle);
            this.subtitleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a method to trigger when the header's action button is clicked.
     * The parameter <code>listener</code> is the method to respond to the action button click.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        this.actionButton.setOnClickListener(listener);
    }

    /**
     * Sets the menu for the sort button and applies the click listeners.
     * The parameter <code>menuRes</code> is the resource ID for the menu.
     * The parameter <code>sortMode</code> is the sort mode to check in the menu.
     * The parameter <code>listener</code> contains the listener for the menu to respond to.
     */
    public void setMenu(final int menuRes, final SortMode sortMode, final PopupMenu.OnMenuItemClickListener listener) {
        // A menuRes of 0 means no sort menu and hides the button; any earlier click listener stays
        // attached but cannot be reached.
        if (menuRes == 0) {
            this.menuButton.setVisibility(View.GONE);
        } else {
            this.menuButton.setVisibility(View.VISIBLE);

            this.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is built on each click, so the checked item reflects the sortMode
                    // captured when setMenu was last called, not a later change.
                    final PopupMenu menu = new PopupMenu(menuButton.getContext(), menuButton);
                    final MenuInflater inflater = menu.getMenuInflater();

                    // Show the menu for the sort button and check the sort mode.
                    inflater.inflate(menuRes, menu.getMenu());

                    if (sortMode != null) {
                        // The inflated menu must contain an item with sortMode.menuID; otherwise
                        // findItem returns null.
                        menu.getMenu().findItem(sortMode.menuID).setChecked(true);
                    }

                    // Set the menu item listener and show the menu.
                    menu.setOnMenuItemClickListener(listener);
                    menu.show();
                }
            });
        }
    }

    /**
     * Hiding uses GONE, so the button takes no space.
     */
    public void setActionVisible(boolean visible) {
        this.actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
