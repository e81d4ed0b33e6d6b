package com.brivitra.haiku.android.mediacapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.DebouncedAction;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;

import java.util.HashMap;

/**
 * Adapter used to show a preview of captured items and remove them.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
	private final Context context;
	private ItemActionListener listener;
	/**
	 * These are static and set in onCreateViewHolder, because the holder constructor reads them.
	 */
	private static String typeIconDescription;
	private static String descriptionIconDescription;
	/**
	 * Keyed by the item's index field. A true value marks the item as pending a save.
	 */
	public HashMap<Integer, Boolean> checkedMap = new HashMap<>(10);
	public final MediaListViewModel viewModel;
	private final boolean showDescriptionHint;
	private final DocumentType defaultDocumentType;

	/**
	 * Create a new adapter that reads its data from a view model.
	 *
	 * @param context     The context.
	 * @param viewModel   The view model to use for its data.
	 * @param readOnlyBuffer whether the description icon is shown for items without a description
	 * @param defaultDocumentType The document type shown for items that have none
	 */
	public ThumbnailAdapter(Context context, MediaListViewModel viewModel, boolean readOnlyBuffer,
							DocumentType defaultDocumentType) {
		this.context = context;
		this.viewModel = viewModel;
		this.showDescriptionHint = readOnlyBuffer;
		this.defaultDocumentType = defaultDocumentType;
	}

	private void loadDescriptionStrings() {
		typeIconDescription = context.getString(StringIds.document_type_icon_description);
		descriptionIconDescription = context.getString(StringIds.description_icon_description);
	}

	/**
	 * Returns whether the checked status for a CaptureMedia item.
	 * The hash map is to allow the adapter to keep track of pending/checked items.
	 * Returns false if no value is found.
	 * */
	private boolean isChecked(Integer id) {
		Boolean checked = Boolean.FALSE;
		if(checkedMap != null && checkedMap.containsKey(id)) {
			checked = checkedMap.get(id);
		}
		// A null value is treated as false instead of being unboxed.
		return checked == null ? false : checked;
	}

	//changes task or edit icon state to how they look in original clinical image tray design
	
	private void tintIcons(boolean checked, ThumbnailViewHolder holder) {

		int buttonColor = checked ? ContextCompat.getColor(context, ColorResources.active_icon)
				: ContextCompat.getColor(context, ColorResources.inactive_icon);

			holder.editIcon.setColorFilter(buttonColor);
			holder.deleteIcon.setColorFilter(buttonColor);

	}

	/**
	 * Sets whether the item with the given id is checked (pending).
	 */

	public void setChecked(int index, boolean checked) {
		if (checkedMap == null) {
			checkedMap = new HashMap<>(10);
		}
		checkedMap.put(index, checked);
	}

	/**
	 * Set the listener to be notified when the user performs actions.
	 *
	 * @param listener The listener to be notified.
	 */
	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(ResourceIds2.capture_item, parent, false);

		loadDescriptionStrings();

		return new ThumbnailViewHolder(view, listener);
	}

	@Override
	public void onBindViewHolder(ThumbnailViewHolder holder, int position) {

		// Populates item information based on what is stored in the view model

		//Document Type will be set to the default if the property value doesn't exist

		if (viewModel.getItem(position).properties.documentType != null) {
			//If True, the user has indicated a Document Type property

			holder.typeText.setText(viewModel.getItem(position).properties.documentType.toString());
			holder.typeIcon.setVisibility(View.GONE);
		}
		else if (defaultDocumentType != null) {
			//If True, there's a Default Document type specified

			holder.typeText.setText(defaultDocumentType.getTitle());
			holder.typeIcon.setVisibility(View.GONE);
		}
		else {
			//The user has NOT indicated a valid document type, has not indicated a default type

			holder.typeText.setText(StringIds.document_type_missing);
			holder.typeIcon.setVisibility(View.VISIBLE);
		}

		// mediaDescription must not be null here. The placeholder text is always shown, and only
		// the icon depends on showDescriptionHint.
		if (viewModel.getItem(position).properties.mediaDescription.equals("")) {
			if(showDescriptionHint) {
				holder.descriptionText.setText(StringIds.description_placeholder);
				holder.descriptionIcon.setVisibility(View.VISIBLE);
			} else {
				holder.descriptionText.setText(StringIds.description_placeholder);
				holder.descriptionIcon.setVisibility(View.GONE);
			}
		} else {
			holder.descriptionText.setText(viewModel.getItem(position).properties.mediaDescription);
			holder.descriptionIcon.setVisibility(View.GONE);
		}

		//Sets the image preview based on what the image associated with its index is

		byte[] data = viewModel.getItem(position).imageBytes;

		if(holder.thumbnail != null) {
			holder.loadThumbnail(context, data);
		}

		//The following statements set up pending, unchecked items

		final Integer id = getIdAt(position);
		if (checkedMap.get(id) == null) {
			setChecked(id, false);
		}

		// Hidden first so a recycled holder does not keep a previous item's error text. It is
		// shown again only for non-pending items that have a label.
		holder.errorText.setVisibility(View.GONE);

		if (isChecked(id)) {
			//Tints icons indicating pending status
			
			holder.progressBar.setVisibility(View.VISIBLE);
			tintIcons(false, holder);

		} else {
			//Tints icons indicating unchecked status
			
			holder.progressBar.setVisibility(View.GONE);
			tintIcons(true, holder);

			if(viewModel.getItem(position).label != null){
				//Shows the item's label as an error text

				holder.errorText.setVisibility(View.VISIBLE);
				holder.errorText.setText(viewModel.getItem(position).label);
			}
		}
	}

	@Override
	public int getItemCount() {
		// Returns the number of clinical images taken

		return viewModel.getItemCount();
	}

	/**
	 * Passed with the display metrics to PreviewDecodeTask.createForScreenWidth.
	 */
	protected static double getThumbnailScale() {
		return 0.6;
	}

	/**
	 * Gets the unique identifier associated with an item at a given position.
	 *
	 * @param position The position.
	 * @return The unique identifier.
	 */
	public int getIdAt(int position) {
		return viewModel.getItem(position).index;
	}

	public static class ThumbnailViewHolder extends RecyclerView.ViewHolder implements PreviewDecodeTask.PreviewCallback<Object> {
		public final View rootView;
		public final LinearLayout containerLayout;
		public final TextView typeText;
		public final ImageView typeIcon;
		public final TextView descriptionText;
		public final ImageView descriptionIcon;
		public ImageView thumbnail;
		public final ImageView editIcon;
		public final ImageView deleteIcon;
		public final ProgressBar progressBar;
		public final TextView errorText;
		private Object pendingState;

		/**
		 * Each holder captures the listener when it is created, so setListener must run before
		 * holders are made.
		 */
		public ThumbnailViewHolder(View view, ItemActionListener listener) {
			super(view);
			rootView = view;
			containerLayout = view.findViewById(ViewIds.item_container);
			typeText = view.findViewById(ViewIds.document_type_text);
			typeIcon = view.findViewById(ViewIds.document_type_icon);
			typeIcon.setContentDescription(typeIconDescription);
			descriptionText = view.findViewById(ViewIds.description_text);
			descriptionIcon = view.findViewById(ViewIds.description_icon);
			descriptionIcon.setContentDescription(descriptionIconDescription);
			thumbnail = view.findViewById(ViewIds.thumbnail);
			editIcon = view.findViewById(ViewIds.edit_icon);
			editIcon.setContentDescription(rootView.getContext().getString(StringIds.edit_icon_description));
			deleteIcon = view.findViewById(ViewIds.delete_icon);
			deleteIcon.setContentDescription(rootView.getContext().getString(StringIds.delete_icon_description));
			progressBar = view.findViewById(ViewIds.progress_bar);
			progressBar.setVisibility(View.GONE);
			errorText = view.findViewById(ViewIds.error_text);
			errorText.setVisibility(View.GONE);
			containerLayout.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if(listener != null) {
						// NO_POSITION is skipped, which covers clicks on a holder that is being
						// removed or is not yet laid out.
						int position = getAdapterPosition();
						if(position != RecyclerView.NO_POSITION){
							listener.onItemClick(position);
						}
					}
				}
			});
			deleteIcon.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if(listener != null) {
						int position = getAdapterPosition();
						if(position != RecyclerView.NO_POSITION){
							listener.onRemoveClick(position);
						}
					}
				}
			});
			errorText.setOnClickListener(new DebouncedAction.DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if(listener != null) {
						int position = getAdapterPosition();
						if(position != RecyclerView.NO_POSITION){
							listener.onInfoClick(position);
						}
					}
				}
			});
		}

		@Override
		public void onPreviewPrepared(Object state, Bitmap image) {
			if(state != pendingState) {
				return;
			}
			setThumbnail(image);
		}

		@Override
		public void onPreviewDecoded(Object state, Bitmap image, boolean fromCache) {
			if(state != pendingState) {
				return;
			}
			setThumbnail(image);
		}

		/**
		 * A null bitmap shows the error drawable instead.
		 */
		public void setThumbnail(Bitmap image) {
			if(thumbnail != null) {
				if(image != null) {
					thumbnail.setImageBitmap(image);
				} else {
					Drawable errorImageDrawable = ContextCompat.getDrawable(
							thumbnail.getContext(),
							DrawableResources.thumbnail_error);
					thumbnail.setImageDrawable(errorImageDrawable);
				}
			}
		}

		/**
		 * Context.getDisplay throws unless the context is tied to a display, such as an Activity.
		 * The decode reports back to this holder with a state token; results for an older token are ignored.
		 */
		public void loadThumbnail(Context context, byte[] data) {
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = context.getDisplay();

			display.getMetrics(metrics);

			Object token = new Object();
			pendingState = token;
			PreviewDecodeTask.createForScreenWidth(
					data,
					metrics,
					getThumbnailScale(),
					token,
					this).execute();
		}
	}

	// implemented by the host and set with setListener

	public interface ItemActionListener {
		void onItemClick(int index);
		void onInfoClick(int index);
		void onRemoveClick(int index);
	}
}
