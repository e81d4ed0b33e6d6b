/*
 * Shows schedule providers as tappable rows, each with an icon and a title. The constructor wraps
 * each provider in a ProviderItem once. RecyclerView then asks for the count, creates holders from
 * a single item layout and binds each position. Binding picks the icon by comparing the provider's
 * schedule identifier with the identifier in the shared ScheduleProperties, and only then by
 * provider type. Taps go to the listener with the provider's identifier and its current position.
 */
package com.brivitra.schedule.scheduleselection.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.schedule.ColorRes;
import com.brivitra.schedule.DrawableRes;
import com.brivitra.schedule.ScheduleColors;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.scheduleselection.model.ScheduleProvider;
import com.brivitra.schedule.scheduleselection.model.ScheduleProviderType;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.List;

public class ScheduleProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

	/**
	 * Callback for row taps. It receives the tapped provider's schedule identifier and the
	 * holder's adapter position at the time of the tap.
	 */
	public interface OnProviderClickListener
	{
		void onProviderClick(String identifier, int position);
	}

	private ScheduleProperties scheduleProperties;
	private List<ProviderItem> providerItems;
	private OnProviderClickListener listener;
	private Context context;

	public ScheduleProviderAdapter(List<ScheduleProvider> providers, ScheduleProperties properties, OnProviderClickListener onProviderClickListener, Context context)
	{
		this.scheduleProperties = properties;
		// toItems builds a new ArrayList, so adding to or removing from the passed list later does
		// not change this adapter's rows.
		this.providerItems = toItems(providers);
        this.listener = onProviderClickListener;
		this.context = context;
	}


	/**
	 * Wraps providers one to one and in order, so position n here is provider n of the input. An
	 * empty list gives zero rows, and a null list throws NullPointerException in the loop.
	 */
	private static List<ProviderItem> toItems(List<ScheduleProvider> providers)
	{
		final List<ProviderItem> items = new ArrayList<>();

		for (ScheduleProvider provider : providers)
		{
			items.add(new ProviderItem(provider));
		}

		return items;
	}

	@Override
	public int getItemCount()
	{
		return this.providerItems.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		final ProviderItem item = this.providerItems.get(position);
		// onCreateViewHolder only ever creates ProviderViewHolder, so this cast holds for every
		// holder bound here.
		final ProviderViewHolder providerHolder = (ProviderViewHolder) holder;

		// Icons are chosen in priority order. The provider whose identifier equals the properties'
		// ScheduleIdentifier gets the selected icon whatever its type. Otherwise resource
		// providers get their own icon, and all others get the tinted provider icon.
		// ScheduleIdentifier is the receiver of equals, so it must be non-null.
		if (this.scheduleProperties.ScheduleIdentifier.equals(item.provider.getScheduleIdentifier())
				&& this.scheduleProperties.ScheduleIdentifier.equals(item.provider.getScheduleIdentifier()))
		{
			providerHolder.icon.setImageResource(DrawableRes.selectedIcon);
			// mutate() gives this view's drawable its own state, so the color filter does not tint
			// other views that load the same drawable resource.
			providerHolder.icon.getDrawable()
					.mutate()
					.setColorFilter(ContextCompat.getColor(providerHolder.icon.getContext(), ColorRes.selectedColor),
							PorterDuff.Mode.SRC_ATOP);
		}
		else if (item.provider.getType() == ScheduleProviderType.ResourceProvider)
		{
			providerHolder.icon.setImageResource(DrawableRes.resourceIcon);
			AccessibilityUtils.setDescription(providerHolder.icon, this.context.getString(ScheduleResIds.resourceProviderDescription));
		}
		else
		{
			providerHolder.icon.setImageResource(DrawableRes.providerIcon);
			ColorCompat.applyTint(providerHolder.icon.getDrawable(), providerHolder.icon.getContext(), ScheduleColors.iconTint);
			AccessibilityUtils.setDescription(providerHolder.icon, this.context.getString(ScheduleResIds.providerDescription));
		}

		providerHolder.title.setText(item.provider.getTitle());

		// A new listener is set on every bind. It replaces the listener from the holder's previous
		// item when the holder is recycled.
		providerHolder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The position is read when the tap happens, not captured at bind time, so it
				// reflects moves made since binding. It can be RecyclerView.NO_POSITION if the
				// item has been removed.
				listener.onProviderClick(item.provider.getScheduleIdentifier(), providerHolder.getAdapterPosition());
			}
		});
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// With attachToRoot false, the parent still supplies layout params, while RecyclerView
		// attaches the view itself.
		return new ProviderViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.providerItemLayout , parent, false));
	}

	private static class ProviderViewHolder extends RecyclerView.ViewHolder
	{
		private final ImageView icon;
		private final TextView title;

		private ProviderViewHolder(View itemView)
		{
			super(itemView);

			icon = itemView.findViewById(ScheduleViewIds.providerIcon);
			title = itemView.findViewById(ScheduleViewIds.providerTitle);
		}
	}

	private static class ProviderItem
	{
		private final ScheduleProvider provider;

		private ProviderItem(ScheduleProvider provider)
		{
			this.provider = provider;
		}
	}

}
