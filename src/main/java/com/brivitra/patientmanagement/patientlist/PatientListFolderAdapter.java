/*
 * Shows the lists of a patient-list model as RecyclerView rows. Each row gets an icon chosen from
 * the list's node type and uses the list name as both its text and its content description. The
 * adapter does not copy the lists: item count, binding, ids and click lookup all read
 * listModel.getLists() directly, so they stay consistent only while the model does not change
 * behind the adapter's back. Stable ids come from passing each list ID through a UniqueHashes
 * instance. A click reports the PLList at the holder's current position to the OnListClickListener
 * given at construction.
 */
package com.brivitra.patientmanagement.patientlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.patientmanagement.DrawableIds;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.patientmanagement.patientlist.model.PLList;
import com.brivitra.patientmanagement.patientlist.model.PLPatientListModel;

public class PatientListFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the tapped list. PatientListFolderFragment implements it and forwards the list to
     * its own selection listener.
     */
    public interface OnListClickListener {
        void onListClicked(PLList plList);
    }

    /**
     * Finds the icon and name views once, when the row is inflated, so binding never searches the
     * row again.
     */
    private static class ListViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;

        public ListViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ViewIds.listIcon);
            label = (TextView) itemView.findViewById(ViewIds.listName);
        }
    }

    /**
     * User lists and shared lists share one icon. Brain lists, shared list folders and system
     * lists each get their own icon. Any other node type, such as a root folder, keeps the default
     * icon.
     */
    private static int iconFor(PLList list) {
        int iconId = DrawableIds.listIconDefault;
        switch (list.getNodeType()) {
            case PLNodeUserList:
            case PLNodeSharedList:
                iconId = DrawableIds.listIconList;
                break;
            case PLNodeBrainList:
                iconId = DrawableIds.listIconBrain;
                break;
            case PLNodeSharedListFolder:
                iconId = DrawableIds.listIconSharedFolder;
                break;
            case PLNodeSystemList:
                iconId = DrawableIds.listIconSystem;
                break;
        }
        return iconId;
    }

    /**
     * Turns string list IDs into the long ids RecyclerView needs. One instance is kept for the
     * adapter's whole life, so every id is asked of the same mapper.
     */
    private final UniqueHashes idMapper;

    private final OnListClickListener listener;

    private PLPatientListModel listModel;

    public PatientListFolderAdapter(PLPatientListModel model, OnListClickListener listener) {
        this.listModel = model;
        this.idMapper = new UniqueHashes();
        this.listener = listener;
        // Stable ids let RecyclerView keep rows matched to lists. getItemId must therefore give
        // the same id for the same list on every call.
        setHasStableIds(true);
    }

    private void bindViewHolder(final ListViewHolder holder, int position) {
        PLList plList = listModel.getLists().get(position);
        holder.icon.setImageResource(iconFor(plList));
        holder.label.setText(plList.getListName());
        holder.itemView.setContentDescription(plList.getListName());
        RoverToolTipViewGroup.applyContentDescription(holder.itemView);
        // The position is read when the click happens, not captured at bind time, because the
        // holder can be rebound or moved after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedPosition = holder.getAdapterPosition();
                // NO_POSITION means the item was removed or a layout is still pending, so there is
                // no list to report.
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                PLList list = listModel.getLists().get(clickedPosition);
                listener.onListClicked(list);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listModel.getLists().size();
    }

    @Override
    public long getItemId(int position) {
        PLList plList = listModel.getLists().get(position);
        return idMapper.getUniqueHash(plList.getListID());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // always type cast properly for this class
        bindViewHolder((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent resolves the row's layout params. attachToRoot stays false because
        // RecyclerView adds the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.patientListFolderItem, parent, false);
        return new ListViewHolder(row);
    }
}
