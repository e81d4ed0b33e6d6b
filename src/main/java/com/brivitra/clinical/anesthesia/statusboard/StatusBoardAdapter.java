/*
 * Feeds a list view with one row per status-board report, each row showing the report name and a
 * star icon for its favorite flag. The constructor records which reports start as favorites in two
 * ID lists. In editable mode, tapping a star flips the report's flag and adds or removes its ID in
 * the working list, while the saved list stays as loaded. Callers compare the two lists through
 * hasFavoriteChanges and export the working list with getFavoriteIds. In read-only mode the icon
 * gets a different tint and taps only show a toast.
 */
package com.brivitra.clinical.anesthesia.statusboard;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.resids.Colors;
import app.resids.Drawables;
import app.resids.Layouts;
import app.resids.OrderDetails;
import app.resids.ViewIds;

import java.util.ArrayList;

public class StatusBoardAdapter extends BaseAdapter implements ListAdapter {

    private static class ViewHolder {
        ImageView icon;
        TextView nameView;
    }

    private final Context context;
    /**
     * Working favorite IDs, changed by star taps; savedFavorites keeps the IDs as first loaded so
     * the two can be compared.
     */
    private ArrayList<String> favorites = new ArrayList<>();
    private ArrayList<String> savedFavorites = new ArrayList<>();
    private ArrayList<LoadStatusBoardList.StatusBoardReport> reports;
    private boolean readOnly;

    public StatusBoardAdapter(Context context, ArrayList<LoadStatusBoardList.StatusBoardReport> reports, boolean isReadOnly) {
        this.context = context;
        this.reports = reports;
        this.readOnly = isReadOnly;
        this.loadFavorites();
    }

    /**
     * Rebuilds both lists from the reports' current flags in report order, so the two lists start
     * out equal.
     */
    private void loadFavorites() {
        favorites = new ArrayList<>();
        savedFavorites = new ArrayList<>();
        for(LoadStatusBoardList.StatusBoardReport report : reports) {
            if(report.getFavorite()) {
                favorites.add(report.getReportID());
                savedFavorites.add(report.getReportID());
            }
        }
    }

    /**
     * Appends even when the ID is already present.
     */
    public void addFavorite(String favID) {
        favorites.add(favID);
    }

    /**
     * List.equals checks order as well as content, so with favorites [A, B], unstarring A and
     * starring it again gives [B, A], and this returns true.
     */
    protected boolean hasFavoriteChanges() {
        return !savedFavorites.equals(favorites);
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row only when no recycled view is supplied. It caches the row's child
        // views in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(Layouts.statusBoardListItem, parent, false);
            holder.icon = convertView.findViewById(ViewIds.favoriteIcon);
            holder.nameView = convertView.findViewById(ViewIds.reportName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position is stored on the icon so the click handler reads the row's current position
        // at click time rather than one captured when the row was first bound.
        holder.icon.setTag(position);
        if(readOnly) {
            holder.icon.setColorFilter(ContextCompat.getColor(this.context, Colors.readOnlyTint), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.icon.setColorFilter(ContextCompat.getColor(this.context, Colors.editableTint), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        // A new listener is attached on every bind; it checks readOnly when the click happens.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!readOnly) {
                    int pos = (int) view.getTag();
                    LoadStatusBoardList.StatusBoardReport report = getItem(pos);
                    String reportID = report.getReportID();
                    // Relies on the icon's direct parent being the row view whose tag holds the
                    // ViewHolder set above.
                    ViewParent parent = view.getParent();
                    View row = (View) parent;

                    ViewHolder holder = (ViewHolder) row.getTag();
                    // The flag is flipped on the report object as well as in the ID list, so the
                    // next getView for this position draws the matching icon.
                    if (report.getFavorite()) {
                        removeFavorite(reportID);
                        holder.icon.setImageResource(Drawables.favoriteOff);
                        report.setFavorite(false);
                    } else {
                        addFavorite(reportID);
                        holder.icon.setImageResource(Drawables.favoriteOn);
                        report.setFavorite(true);
                    }
                } else {
                    //Show read-only toast if try star status switch
                    Toast.makeText(context, OrderDetails.readOnlyMessage, Toast.LENGTH_LONG).show();
                }
            }
        } );

        LoadStatusBoardList.StatusBoardReport report = getItem(position);

        holder.nameView.setText(report.getName());
        // The icon is set from the report's flag on every bind, so a recycled row never shows the
        // previous report's star.
        if(report.getFavorite()) {
            holder.icon.setImageResource(Drawables.favoriteOn);
        } else {
            holder.icon.setImageResource(Drawables.favoriteOff);
        }

        return convertView;
    }

    /**
     * ArrayList.remove(Object) drops only the first matching ID; an ID that is absent leaves the
     * list unchanged.
     */
    public void removeFavorite(String favID) {
        favorites.remove(favID);
    }

    @Override
    public LoadStatusBoardList.StatusBoardReport getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so reordering the reports changes them.
        return position;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * Copies the working list into a new array in its current order.
     */
    protected String[] getFavoriteIds() {
        String[] toReturn = new String[favorites.size()];
        favorites.toArray(toReturn);
        return toReturn;
    }
}
