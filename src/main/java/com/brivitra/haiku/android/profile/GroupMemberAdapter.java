/*
 * Feeds a list of group members to a RecyclerView, creating a GroupMemberViewHolder for each
 * recycled row and binding each position to its member. The activity, photo cache and profile
 * fragment given to the constructor are passed on to every holder it creates. The expanded flag is
 * passed to bind as the holder's hide-action-view argument.
 */
package com.brivitra.haiku.android.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<LoadUserProfile.GroupMemberInformation> members;
    private boolean expanded;
    private HaikuActivity activity;
    private UserProfileFragment listener;
    private ProviderPhotoManager.ManagerHost photoCache;

    GroupMemberAdapter(ArrayList<LoadUserProfile.GroupMemberInformation> members, HaikuActivity activity, ProviderPhotoManager.ManagerHost photoCache, UserProfileFragment listener) {
        this.members = members;
        this.activity = activity;
        this.listener = listener;
        this.photoCache = photoCache;
    }

    @Override
    public int getItemCount() {
        return this.members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GroupMemberViewHolder) holder).bind(this.members.get(position), expanded);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(ResourceIds2.LINEITEM_GROUPMEMBER, parent, false);

        GroupMemberViewHolder holder = new GroupMemberViewHolder(itemView, activity, photoCache, listener);
        return holder;
    }

    /**
     * Only stores the flag; rows already on screen keep their action view state until they are
     * bound again.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
