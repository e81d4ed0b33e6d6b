/*
 * Lets the user pick a supervision type through a category search, then writes the choice into the
 * provider field the dialog was opened for. Callers build the arguments with newInstance, which
 * adds the order session, section type and field info to the standard search arguments. onCreate
 * reads those three values back and throws if any of them is absent or has the wrong type.
 * Searches are sent with the order session and the supervision-type field key. When an item is
 * chosen it becomes the field's default provider, the ProviderFieldUpdateListener found on attach
 * is notified, and the dialog closes.
 */
package com.brivitra.clinical.orders.providerselection;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSectionFieldType;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.SearchableItem;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;
import com.brivitra.haiku.android.infrastructure.search.CategorySearchActivity;
import com.brivitra.haiku.android.infrastructure.search.SearchDialogFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.model.ProviderRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class SupervisionTypeSearchDialogFragment extends CategorySearchActivity {
	public static final Companion COMPANION = new Companion();

	private ProviderSelectionSectionType sectionType;

	private ProviderFieldInfo fieldInfo;

	private String orderSession;

	private HashMap cache;

	/**
	 * Resolved from the fragment hierarchy in onAttach and set to null in onDetach. A selection
	 * made while detached still updates the field but notifies no one.
	 */
	private ProviderFieldUpdateListener listener;

	public static final Bundle newInstance(ArrayList<? extends SearchableItem> initialItems, boolean submitSearchOnCreate, String orderSession, ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo) {
		return SupervisionTypeSearchDialogFragment.COMPANION.createArgs(initialItems, submitSearchOnCreate, orderSession, sectionType, fieldInfo);
	}

	@Override
	protected String getSubtitle() {
		return this.getString(OrderResourceIds.supervisingTypeSelectionTitle);
	}

	@Override
	protected String getSearchHint() {
		return this.getString(OrderResourceIds.supervisingTypeHintText);
	}

	@Override
	protected SearchCategories.Context getSearchContext() {
		return SearchCategories.Context.SupervisingProviderType;
	}

	@Override
	protected HashMap<String, String> getSearchParams() {
		HashMap<String, String> params = new HashMap<>();
		// FieldKey holds the SupervisionType field type's numeric value, written as a decimal
		// string.
		params.put("FieldKey", String.valueOf(ProviderSectionFieldType.SupervisionType.getValue().intValue()));
		String session = this.orderSession;

		params.put("OrderSession", session);
		return params;
	}

	@Override
	public void setSelectedItem(GenericCategory item) {
		super.setSelectedItem(item);
		// The item's title becomes the display name of the new provider record, and its value
		// becomes the record identifier.
		ProviderRecord providerRecord = new ProviderRecord(item.getTitle(), item.getValue());
		ProviderFieldInfo field = this.fieldInfo;

		// fieldInfo is the instance restored from the arguments in onCreate. It is changed here
		// and then passed back to the listener together with the section type.
		field.setDefaultProvider(providerRecord);
		ProviderFieldUpdateListener currentListener = this.listener;
		if (currentListener != null) {
			currentListener.updateProvider(this.sectionType, this.fieldInfo);
		}

		this.dismiss();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.listener = FragmentUtils.findCallbackInHierarchy(this, ProviderFieldUpdateListener.class, true);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling only dismisses the dialog: no field is changed and the listener is not
		// called.
		this.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = this.getArguments();
		String session;
		// All three arguments are required. The nested checks fall through to the same
		// IllegalArgumentException when the session string, the section type or the field info is
		// missing or not of the expected type.
		if (arguments != null && (session = arguments.getString("OrderSession")) != null) {
			this.orderSession = session;
			Bundle sectionArguments = this.getArguments();
			Serializable sectionValue = null;
			if (sectionArguments != null) {
				sectionValue = sectionArguments.getSerializable("SectionType");
			}

			ProviderSelectionSectionType section;
			if (sectionValue instanceof ProviderSelectionSectionType) {
				section = (ProviderSelectionSectionType) sectionValue;
			} else {
				section = null;
			}

			if (section != null) {
				this.sectionType = section;
				Bundle fieldArguments = this.getArguments();
				Serializable fieldValue = null;
				if (fieldArguments != null) {
					fieldValue = fieldArguments.getSerializable("FieldInfo");
				}

				ProviderFieldInfo field;
				if (fieldValue instanceof ProviderFieldInfo) {
					field = (ProviderFieldInfo) fieldValue;
				} else {
					field = null;
				}

				if (field != null) {
					this.fieldInfo = field;
					return;
				}
			}

			throw new IllegalArgumentException("SupervisionTypeSearchDialogFragment must be given an arguments Bundle created using createArgsBundle");
		} else {
			throw new IllegalArgumentException("SupervisionTypeSearchDialogFragment must be given an arguments Bundle created using createArgsBundle");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = (ProviderFieldUpdateListener) null;
	}

	public void clearCache() {
		if (this.cache != null) {
			this.cache.clear();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.clearCache();
	}

	public static final class Companion {

		private Companion() {
		}

		public final Bundle createArgs(ArrayList<? extends SearchableItem> initialItems, boolean submitSearchOnCreate, String orderSession, ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo) {
			// Starts from the shared search arguments, then adds the three keys that onCreate
			// reads back under the same names. Renaming a key here needs the same change there.
			Bundle args = SearchDialogFragment.createArgumentsWithLoadAll(initialItems, submitSearchOnCreate, true, false, null, false, true);
			args.putString("OrderSession", orderSession);
			args.putSerializable("SectionType", sectionType);
			args.putSerializable("FieldInfo", fieldInfo);
			return args;
		}
	}
}
