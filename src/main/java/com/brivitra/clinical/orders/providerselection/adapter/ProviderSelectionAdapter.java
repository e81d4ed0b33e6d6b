/*
 * Drives a sectioned RecyclerView that lists the provider fields of an order, with one header per
 * section type and one row per field. create turns the order modes into ProviderRecords, and the
 * constructor calls loadInfo. loadInfo keeps only supported fields, drops sections left empty, and
 * stores the section titles and the verbal comment text. Each row is bound according to its field
 * key's input type: provider picker, category search, verbal-comment free text or order-mode
 * spinner. Taps are reported to the ProviderSelectionListener, which does the actual editing, and
 * setting the disabled flag rebinds every row.
 */
package com.brivitra.clinical.orders.providerselection.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.DrawableIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSectionFieldType;
import com.brivitra.clinical.orders.model.ProviderSelectionInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionSection;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.infrastructure.view.SimpleListAdapter;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.model.ProviderRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ProviderSelectionAdapter extends SectionedAdapter<ProviderSelectionSectionType, ProviderFieldInfo> {
	/**
	 * Empty placeholder handed to the superclass constructor. The real sections come from
	 * loadInfo, which calls setSections with a freshly built map.
	 */
	private static final SortedMap<ProviderSelectionSectionType, List<? extends ProviderFieldInfo>> SECTION_FIELDS = new TreeMap<>();
	/**
	 * Read once in the constructor, so a later loadInfo call does not change whether the
	 * Authorizing header offers prescriber info.
	 */
	private final boolean showPrescriberInfo;

	/**
	 * Choices for the OrderingMode spinner, in the order the selection info listed them. A spinner
	 * position indexes directly into this list.
	 */
	private final List<ProviderRecord> orderModes;

	private HashMap<ProviderSelectionSectionType, String> sectionTitles;
	/**
	 * Raw verbal comment text from the last loadInfo call. It may be null, and the free-text row
	 * then shows it as empty.
	 */
	private String verbalComments;

	private final Context context;
	private ProviderSelectionListener listener;
	private boolean disabled;

	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Rebinding is needed because spinner enablement and value alpha are fixed when a row is
	 * bound, while row clicks check the flag at tap time.
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		notifyDataSetChanged();
	}

	public interface ProviderSelectionListener {
		void onFieldClicked(ProviderSelectionSectionType sectionType, ProviderFieldInfo field, ProviderRecord selectedItem, boolean alwaysShowSearch);

		void onPrescriberInfoClicked();
	}

	private ProviderSelectionAdapter(Context context, ProviderSelectionInfo selectionInfo, List<ProviderRecord> orderModes, ProviderSelectionListener listener) {
		super(SECTION_FIELDS, false);
		this.listener = listener;
		this.orderModes = orderModes;
		this.context = context;
		this.showPrescriberInfo = selectionInfo.getShowPrescriberInfo();
		loadInfo(selectionInfo);
	}

	/**
	 * A section counts as hidden when none of its fields is in a displayed state. A section with
	 * no fields is also hidden.
	 */
	private boolean isSectionHidden(ProviderSelectionSectionType sectionType) {
		for (ProviderFieldInfo field : getSectionItems(sectionType)) {
			if (ProviderFieldInfo.FieldState.isDisplayed(field.getFieldState())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fields whose key is not supported are dropped, and a section left with no fields is omitted
	 * entirely. The TreeMap orders sections by the key's natural order, not by array position, and
	 * when two sections share a key the later one replaces the earlier. For example, Verbal
	 * holding only unsupported fields plus Authorizing holding two supported ones yields a map
	 * with just Authorizing.
	 */
	private static SortedMap<ProviderSelectionSectionType, List<? extends ProviderFieldInfo>> buildSectionMap(ProviderSelectionSection[] sections) {
		SortedMap<ProviderSelectionSectionType, List<? extends ProviderFieldInfo>> sectionMap = new TreeMap<>();

		for (ProviderSelectionSection section : sections) {
			final ProviderSelectionSectionType sectionType = section.getKey();
			final List<ProviderFieldInfo> fields = new ArrayList<>();
			for (ProviderFieldInfo field : section.getFields()) {
				if (ProviderSectionFieldType.isSupported(field.getKey())) {
					fields.add(field);
				}
			}

			if (!fields.isEmpty()) {
				sectionMap.put(sectionType, fields);
			}
		}

		return sectionMap;
	}

	/**
	 * Returns true as soon as any Authorizing field has a provider. The result decides whether the
	 * prescriber info button appears.
	 */
	private boolean hasAuthorizingProvider() {
		for (ProviderFieldInfo field : getSectionItems(ProviderSelectionSectionType.Authorizing)) {
			if (field.hasProvider()) {
				return true;
			}
		}
		return false;
	}

	public static ProviderSelectionAdapter create(Context context, ProviderSelectionInfo selectionInfo, ProviderSelectionListener listener) {
		List<ProviderRecord> orderModes = new ArrayList<>();
		// A null order-mode array leaves the list empty, so the OrderingMode spinner then has no
		// choices.
		if (selectionInfo.getOrderModes() != null) {
			for (Record orderMode : selectionInfo.getOrderModes()) {
				orderModes.add(new ProviderRecord(orderMode.getDisplayName(), orderMode.getRecordID()));
			}
		}
		return new ProviderSelectionAdapter(context, selectionInfo, orderModes, listener);
	}

	private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
		private final TextView titleView;
		private final ImageButton actionButton;

		private SectionHeaderViewHolder(View sectionHeaderView) {
			super(sectionHeaderView);
			this.titleView = (TextView) sectionHeaderView.findViewById(OrderViewIds.sectionTitle);
			this.actionButton = (ImageButton) sectionHeaderView.findViewById(OrderViewIds.sectionActionButton);
		}
	}

	/**
	 * Both branches set every view's visibility explicitly because recycled holders keep the
	 * visibility from their previous binding.
	 */
	private void bindSectionHeader(SectionHeaderViewHolder viewHolder, final ProviderSelectionSectionType sectionType) {
		String title = sectionTitles.get(sectionType);
		if (isSectionHidden(sectionType) || TextUtils.isEmpty(title)) {
			viewHolder.itemView.setVisibility(View.GONE);
			viewHolder.titleView.setVisibility(View.GONE);
			viewHolder.actionButton.setVisibility(View.GONE);
		} else {
			viewHolder.itemView.setVisibility(View.VISIBLE);
			viewHolder.titleView.setVisibility(View.VISIBLE);
			viewHolder.titleView.setText(title);
			// The prescriber info button appears only when the flag is on, this is the Authorizing
			// header, and some Authorizing field already has a provider. Otherwise the button is
			// hidden.
			if (showPrescriberInfo && sectionType == ProviderSelectionSectionType.Authorizing && hasAuthorizingProvider()) {
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onPrescriberInfoClicked();
					}
				});
			} else {
				viewHolder.actionButton.setVisibility(View.GONE);
			}
		}
	}

	private class FieldViewHolder extends RecyclerView.ViewHolder {
		private final TextView titleView;
		private final ImageView requiredIcon;
		private final ImageView editIcon;
		private final TextView valueView;
		private final Spinner spinner;

		/**
		 * An empty value clears the text so the hint shows at full alpha. A non-empty value is
		 * dimmed while disabled.
		 */
		private void setValueText(String value, boolean disabled) {
			if (!TextUtils.isEmpty(value)) {
				valueView.setText(value);
				ViewUtils.setActiveAlpha(valueView, !disabled);
			} else {
				valueView.setText(null);
				ViewUtils.setActiveAlpha(valueView, true);
			}
		}

		private void setProviderValue(ProviderRecord value, boolean disabled) {
			if (value != null) {
				valueView.setText(value.getDisplayName());
				ViewUtils.setActiveAlpha(valueView, !disabled);
			} else {
				valueView.setText(null);
				ViewUtils.setActiveAlpha(valueView, true);
			}
		}

		private void setEditVisible(boolean visible) {
			editIcon.setImageResource(DrawableIds.editIcon);
			editIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		private void setRequiredVisible(boolean visible) {
			requiredIcon.setImageResource(DrawableIds.requiredIcon);
			requiredIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		private void setTitleText(String title) {
			titleView.setText(title);
		}

		private FieldViewHolder(View fieldView) {
			super(fieldView);
			// Shared element name for the record search transition
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				fieldView.setTransitionName("RecordSearchTransitionSharedElement");
			}
			this.titleView = (TextView) fieldView.findViewById(OrderViewIds.fieldTitle);
			this.requiredIcon = (ImageView) fieldView.findViewById(OrderViewIds.fieldRequiredIcon);
			this.editIcon = (ImageView) fieldView.findViewById(OrderViewIds.fieldEditIcon);
			this.valueView = (TextView) fieldView.findViewById(OrderViewIds.fieldValue);
			this.spinner = (Spinner) fieldView.findViewById(OrderViewIds.fieldSpinner);
		}
	}

	/**
	 * An invisible field collapses its row and returns early, leaving the rest of the holder as it
	 * was.
	 */
	private void bindField(FieldViewHolder viewHolder, final ProviderSelectionSectionType sectionType, final ProviderFieldInfo field) {
		final boolean visible = ProviderFieldInfo.FieldState.isDisplayed(field.getFieldState());

		if (!visible) {
			viewHolder.itemView.setVisibility(View.GONE);
			return;
		} else {
			viewHolder.itemView.setVisibility(View.VISIBLE);
		}

		viewHolder.setTitleText(field.getTitle());
		// The required icon marks a required field that still lacks a provider, and the edit icon
		// appears once a provider is set. The two conditions exclude each other, so at most one
		// icon is shown.
		viewHolder.setRequiredVisible(field.isRequired() && !field.hasProvider());
		viewHolder.setEditVisible(field.hasProvider());

		// The input type of the field key picks the binder, and each binder decides whether the
		// value text or the spinner is visible.
		switch (field.getKey().getInputType()) {
			case ProviderSelection:
				bindProviderSelectionField(viewHolder, sectionType, field);
				break;
			case Spinner:
				bindSpinnerField(viewHolder, sectionType, field);
				break;
			case FreeText:
				bindFreeTextField(viewHolder, sectionType, field);
				break;
			case CategorySearch:
				bindCategorySearchField(viewHolder, sectionType, field);
				break;
		}
	}

	/**
	 * A row tap asks the listener to handle the field with alwaysShowSearch false and is ignored
	 * while disabled. The edit icon, wired only once a provider exists, asks again with
	 * alwaysShowSearch true.
	 */
	private void bindCategorySearchField(final FieldViewHolder viewHolder, final ProviderSelectionSectionType sectionType, final ProviderFieldInfo field) {
		viewHolder.spinner.setVisibility(View.GONE);
		viewHolder.valueView.setVisibility(View.VISIBLE);
		viewHolder.valueView.setHint(OrderResourceIds.supervisingTypeHintText);

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (disabled) {
					return;
				}
				listener.onFieldClicked(sectionType, field, null, false);
			}
		});

		viewHolder.setProviderValue(field.getDefaultProvider(), disabled);
		if (field.hasProvider()) {
			viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onFieldClicked(sectionType, field, null, true);
					// The value is redrawn from the field right after the listener returns, which
					// picks up any change the listener made during the call.
					viewHolder.setProviderValue(field.getDefaultProvider(), disabled);
				}
			});
		}
	}

	private void bindFreeTextField(final FieldViewHolder viewHolder, final ProviderSelectionSectionType sectionType, final ProviderFieldInfo field) {
		viewHolder.spinner.setVisibility(View.GONE);
		viewHolder.valueView.setVisibility(View.VISIBLE);
		viewHolder.valueView.setHint(OrderResourceIds.freeTextHint);

		switch (field.getKey()) {
			case VerbalComments:
				// Null or empty comments become "", which setValueText shows as the hint at full
				// alpha.
				final String currentValue = TextUtils.isEmpty(verbalComments) ? "" : verbalComments;
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (disabled) {
							return;
						}
						listener.onFieldClicked(sectionType, field, null, false);
					}
				});

				viewHolder.setValueText(currentValue, disabled);

				// The edit icon listener is attached only when comment text exists. A click
				// reports alwaysShowSearch true and blanks the shown text.
				if (!TextUtils.isEmpty(currentValue)) {
					viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							listener.onFieldClicked(sectionType, field, null, true);
							viewHolder.setValueText("", disabled);
						}
					});
				}
				break;
			default:
				throw new IllegalStateException("The only supported free-text field is for verbal comments.");
		}
	}

	/**
	 * Spinner adapter that labels each order mode by its display name.
	 */
	private class ProviderRecordSpinnerAdapter extends SimpleListAdapter<ProviderRecord> {
		@Override
		protected String itemToString(ProviderRecord item) {
			return item.getDisplayName();
		}

		private ProviderRecordSpinnerAdapter(Context context, List<ProviderRecord> items) {
			super(context, items);
		}
	}

	/**
	 * A row tap reports the field with no selected item and alwaysShowSearch false, and is ignored
	 * while disabled. The edit icon, wired only when a provider is set, reports alwaysShowSearch
	 * true and then redraws the value.
	 */
	private void bindProviderSelectionField(final FieldViewHolder viewHolder, final ProviderSelectionSectionType sectionType, final ProviderFieldInfo field) {
		viewHolder.spinner.setVisibility(View.GONE);
		viewHolder.valueView.setVisibility(View.VISIBLE);
		viewHolder.valueView.setHint(OrderResourceIds.providerSelectionHint);

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (disabled) {
					return;
				}
				listener.onFieldClicked(sectionType, field, null, false);
			}
		});
		viewHolder.setProviderValue(field.getDefaultProvider(), disabled);

		if (field.hasProvider()) {
			viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onFieldClicked(sectionType, field, null, true);
					viewHolder.setProviderValue(field.getDefaultProvider(), disabled);
				}
			});
		}
	}

	private void bindSpinnerField(final FieldViewHolder viewHolder, final ProviderSelectionSectionType sectionType, final ProviderFieldInfo field) {
		viewHolder.valueView.setVisibility(View.GONE);
		viewHolder.spinner.setVisibility(View.VISIBLE);

		switch (field.getKey()) {
			case OrderingMode:
				final List<ProviderRecord> orderModes = this.orderModes;
				ProviderRecordSpinnerAdapter adapter = new ProviderRecordSpinnerAdapter(context, orderModes);
				viewHolder.spinner.setAdapter(adapter);
				ProviderRecord orderMode = field.getDefaultProvider();
				// indexOf relies on ProviderRecord equality. With modes [A, B, C] and default B,
				// the spinner starts at position 1.
				viewHolder.spinner.setSelection(orderModes.indexOf(orderMode));
				viewHolder.spinner.setEnabled(!disabled);
				viewHolder.setEditVisible(false);
				// Consume touches while the adapter is disabled
				viewHolder.spinner.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return disabled;
					}
				});
				viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Spinner also reports its initial selection, so comparing against the
						// current default keeps the binding itself from being reported as a
						// change. Picking C in the example above sends C to the listener.
						if (position >= 0 && !orderModes.get(position).equals(field.getDefaultProvider())) {
							listener.onFieldClicked(sectionType, field, orderModes.get(position), false);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (disabled) {
							return;
						}
						// Forwarding the click to the spinner opens its dropdown, so the whole row
						// acts as the spinner's touch target.
						viewHolder.spinner.performClick();
					}
				});
				break;
			default:
				throw new IllegalStateException("The only supported spinner is OrderingMode.");
		}
	}

	/**
	 * Titles are kept for every section, including sections that buildSectionMap later drops. A
	 * repeated key keeps the last title.
	 */
	private void storeSectionTitles(ProviderSelectionSection[] sections) {
		sectionTitles = new HashMap<>();
		for (ProviderSelectionSection section : sections) {
			sectionTitles.put(section.getKey(), section.getTitle());
		}
	}

	@Override
	protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
		return new SectionHeaderViewHolder(LayoutInflater.from(context).inflate(LayoutIds2.providerSelectionSectionHeader, parent, false));
	}

	@Override
	protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, ProviderSelectionSectionType sectionType, ProviderFieldInfo item) {
		bindField((FieldViewHolder) viewHolder, sectionType, item);
	}

	@Override
	protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, ProviderSelectionSectionType sectionIndex) {
		bindSectionHeader((SectionHeaderViewHolder) viewHolder, sectionIndex);
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, ProviderSelectionSectionType viewType) {
		// Every field row uses the same layout whatever the view type, and bindField decides which
		// parts show.
		return new FieldViewHolder(LayoutInflater.from(context).inflate(LayoutIds2.providerSelectionField, parent, false));
	}

	/**
	 * Can be called again to reload, because verbal comments, titles and sections are all
	 * replaced. The Verbal section's VerbalComments field gets a provider record whose display
	 * name and identifier are both the comment text.
	 */
	public void loadInfo(ProviderSelectionInfo selectionInfo) {
		verbalComments = selectionInfo.getVerbalComments();
		ProviderFieldInfo verbalCommentsField = selectionInfo.getFieldByType(ProviderSelectionSectionType.Verbal, ProviderSectionFieldType.VerbalComments);
		if (verbalCommentsField != null) {
			verbalCommentsField.setDefaultProvider(new ProviderRecord(verbalComments, verbalComments));
		}

		ProviderSelectionSection[] sections = selectionInfo.getSections();

		storeSectionTitles(sections);
		setSections(buildSectionMap(sections));
	}
}
