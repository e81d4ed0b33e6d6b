package com.brivitra.clinical.ipsigninorout.reassign;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brivitra.clinical.ipsigninorout.SignInOutStrings;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.haiku.android.infrastructure.search.SearchFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provider search dialog for use in the reassign view.
 *
 */
public final class ProviderSearchDialog extends SearchFragment<Record> {


	/**
	 * Receives the result of the provider search.
	 *
	 */
	public interface ProviderSelectionCallback {
		/**
		 * A provider record has been selected from the current search.
		 */
		void onProviderSelected(Record _record);

		/**
		 * The search have been cancelled.
		 */
		void onCancelled();
	}

	/**
	 * Companion for {@link ProviderSearchDialog}'s creation
	 */
	public static final class Companion {
		/**
		 * The private constructor leaves the static companion field as the only instance.
		 */
		private Companion() {
		}

		/**
		 * Create arguments for the provider search dialog.
		 *
		 * @param initialResults Collection of results that should be displayed to start the dialog's search.
		 * @return Arguments for a {@link ProviderSearchDialog}.
		 */
		@NonNull
		public final Bundle createArgs(@NonNull ArrayList<Record> initialResults) {
			// The command type matches getCommandType, so the initial results and later searches
			// use the same search.
			Bundle bundle = SearchFragment.createContextBundle(SearchCommandType.IPSignInProvider, true, initialResults, false);
			return bundle;
		}
	}

	public static final Companion companion = new Companion();

	/**
	 * Use this callback to notify the model across view hierarchy changes.
	 */
	private ProviderSelectionCallback callback;
	private HashMap _$_findViewCache;

	/**
	 * Explains the purpose of the search to the user by traversing the localized string table.
	 */
	@NonNull
	@Override
	protected String getSubtitle() {
		return getString(SignInOutStrings.newProviderTitle);
	}

	/**
	 * Describes the type of search by traversing the localized string table.
	 */
	@NonNull
	@Override
	protected String getSearchHint() {
		return getString(SignInOutStrings.newProviderHelpText);
	}

	@NonNull
	@Override
	protected SearchCommandType getCommandType() {
		return SearchCommandType.IPSignInProvider;
	}

	@NonNull
	@Override
	protected SearchRecords.Request createRequest(String _searchTextEntered, long _limit) {
		// Each request carries the entered text, the provider command type and the caller's result
		// limit.
		return new SearchRecords.Request(_searchTextEntered, getCommandType(), _limit);
	}

	/**
	 * A record has been selected or tapped enter. Notify the callback and close the dialog.
	 */
	@Override
	protected void setSelectedItem(@NonNull Record item) {
		// The callback is notified before dismiss, while the dialog is still attached.
		super.setSelectedItem(item);
		if (callback != null) {
			callback.onProviderSelected(item);
		}
		dismiss();
	}

	/**
	 * When the dialog is cancelled, notify the callback that no record was selected.
	 */
	@Override
	public void onCancel(@NonNull DialogInterface dialog) {
		// With no callback found in the hierarchy, cancelling is silent.
		if (callback != null) {
			callback.onCancelled();
		}
	}

	/**
	 * Cache the callback to notify, and forward arguments to super.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback is looked up on each creation rather than stored in arguments, so a
		// recreated dialog rebinds to the current hierarchy.
		callback = FragmentUtils.findCallbackInHierarchy(
				this, ProviderSearchDialog.ProviderSelectionCallback.class, true
		);
	}

	public void clearViewCache() {
		HashMap hashMap = _$_findViewCache;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cached views are cleared once the view is destroyed.
		clearViewCache();
	}
}
