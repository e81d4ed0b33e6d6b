package com.brivitra.debugutility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Utility Adapter that is responsible for providing the infrastructure for the list to function.
 */
public class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.UtilityViewHolder> {

    private Context context; // Current context from the displaying activity.
    private List<UtilitySection> sections; // The section list provided to the fragment.
    private FragmentHost listener; // Listener to listen when to display section related fragment.

    // The view holder that encapsulates the view elements.
    static class UtilityViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final ImageView iconView;

        UtilityViewHolder(View itemView) {
            super(itemView);
            // The click listener is set on itemRoot, so that view is the tappable area.
            rootView = itemView.findViewById(DebugUtilityIds.itemRoot);
            titleView = itemView.findViewById(DebugUtilityIds.itemTitle);
            subtitleView = itemView.findViewById(DebugUtilityIds.itemSubtitle);
            iconView = itemView.findViewById(DebugUtilityIds.itemIcon);
        }
    }

    UtilityAdapter(Context context, List<UtilitySection> sections, FragmentHost listener) {
        this.context = context;
        this.sections = sections;
        this.listener = listener;
    }

    // When the section is clicked on, tell the listener with the desired fragment class and adapter position so we don't create a brand new
    // fragment each time.
    private void onSectionClicked(UtilitySection section, UtilityViewHolder holder, View view){
        // Sections without a fragment class ignore clicks.
        if(section.getFragmentClass() != null){
            // The position is read at click time and becomes the fragment tag suffix in the host.
            // It can be RecyclerView.NO_POSITION (-1) while the adapter is updating.
            listener.showFragment(section.getFragmentClass(), holder.getAdapterPosition());
        }
    }

    /**
     * @return The size of the section list
     */
    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Applies the details to the view holder from the section list.
     *
     * @param holder The view holder that will hold the information.
     * @param position The position of the section in the list.
     */
    @Override
    public void onBindViewHolder(UtilityViewHolder holder, int position) {
        UtilitySection section = sections.get(position);
        // There is no fallback, so the title id must be a real string resource.
        holder.titleView.setText(context.getString(section.getTitleRes()));
        // An id of 0 or less means the section has no subtitle.
        if(section.getSubtitleRes() > 0){
            holder.subtitleView.setText(context.getString(section.getSubtitleRes()));
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else{
            holder.subtitleView.setVisibility(View.GONE);
        }
        // An id of 0 or less means the section has no icon.
        if(section.getIconRes() > 0){
            //noinspection deprecation
            holder.iconView.setImageDrawable(context.getResources().getDrawable(section.getIconRes()));
            holder.iconView.setVisibility(View.VISIBLE);
        } else{
            holder.iconView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, capturing the section bound at this position.
        holder.rootView.setOnClickListener(v->onSectionClicked(section, holder, v));
    }

    /**
     * Creates View Holder from the parent view group and applies the item layout from the XML.
     *
     * @param parent The parent view group containing the views.
     * @param viewType The type of view being created (not used for this implementation)
     * @return The created view holder with the applied layout.
     */
    @Override
    public UtilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(DebugUtilityLayouts.itemLayout, parent, false);
        return new UtilityViewHolder(view);
    }
}
