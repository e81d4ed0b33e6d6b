/*
 * Flattens a configuration's children into one list, placing each Group immediately before its
 * environments, and uses each node's NodeKind ordinal as the RecyclerView view type. Group rows
 * become titled header views, and environment rows reuse ConfigurationViewHolder. Tapping an
 * environment passes it, together with the owning configuration, to listener.applyEnvironment.
 */
package com.brivitra.haiku.android.configuration.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigNode;
import app.config.Configuration2;
import app.config.Environment2;
import app.config.Group;

import com.brivitra.haiku.android.LayoutResources;
import com.brivitra.haiku.android.configuration.ConfigurationListener;
import com.brivitra.haiku.android.infrastructure.view.TitledCountView;
import com.brivitra.haiku.android.infrastructure.view.TitledViewHolder;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Configuration2 configuration;
    private final List<ConfigNode> items;
    private final ConfigurationListener listener;

    public EnvironmentListAdapter(Configuration2 configuration, ConfigurationListener listener) {
        this.configuration = configuration;
        // The list is flattened once, here, and does not change afterwards.
        this.items = flattenItems(configuration);
        this.listener = listener;
    }

    /**
     * For example, children [G1 containing e1 and e2, then e3] become [G1, e1, e2, e3]. A group's
     * environments are added as returned, without being checked. Any node kind other than Group or
     * Environment makes the constructor throw IllegalArgumentException.
     */
    private static List<ConfigNode> flattenItems(Configuration2 configuration) {
        List<ConfigNode> targetList = new ArrayList<>();
        for (ConfigNode node : configuration.getChildren()) {
            switch (node.getKind()) {
                case Group:
                    targetList.add(node);
                    targetList.addAll(((Group) node).getEnvironments());
                    break;
                case Environment:
                    targetList.add(node);
                    break;
                default:
                    throw new IllegalArgumentException("A configuration cannot have " +
                            "another configuration in it");
            }
        }
        return targetList;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder turn this ordinal back into a kind through
        // NodeKind.values().
        return items.get(position).getKind().ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Group rows are built in code, while environment rows are inflated from the shared
        // configuration list layout.
        switch (ConfigNode.NodeKind.values()[viewType]) {
            case Group:
                return new TitledViewHolder(new TitledCountView(parent.getContext()));
            case Environment:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new ConfigurationViewHolder(inflater.inflate(LayoutResources.configurationListItem, parent, false));
            default:
                throw new IllegalStateException("Only groups and environments can be displayed in the Environment2 List Adapter");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The kind is worked out again from the position, so the holder cast below matches the
        // holder onCreateViewHolder built for that view type.
        switch (ConfigNode.NodeKind.values()[getItemViewType(position)]) {
            case Group:
                ((TitledViewHolder) holder).bindTitle(items.get(position).getName());
                break;
            case Environment:
                ConfigurationViewHolder configurationViewHolder = (ConfigurationViewHolder) holder;

                // The position passed is the index in the flattened list, so the divider is hidden
                // only when the configuration's first child is an environment and not a group.
                configurationViewHolder.bind(items.get(position), position);
                configurationViewHolder.bindClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The node at the tapped position is cast to Environment2 because its kind
                        // is Environment.
                        listener.applyEnvironment((Environment2) items.get(holder.getAdapterPosition()), configuration);
                    }
                });

                break;
            default:
                throw new IllegalStateException("Only groups and environments can be displayed in the Environment2 List Adapter");
        }
    }
}
