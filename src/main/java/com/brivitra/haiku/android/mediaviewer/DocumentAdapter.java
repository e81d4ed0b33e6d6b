/*
 * Shows media documents in a RecyclerView, one row per document inflated from document_list_item.
 * setDocuments diffs the new list against the current one with DocumentDiffCallback and dispatches
 * only the changes. Each bind fills the row's text, picks its text colors, wires the click
 * listener and asks the ThumbnailProvider for an image. The adapter remembers which document id
 * each holder last showed. When a row is recycled, the RecycleListener is told which document's
 * row went away. notifyDocumentChanged redraws a single row found by id.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.mediaviewer.command.GetMediaDocumentList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fallback that never returns a thumbnail, so onBindViewHolder can call thumbnailProvider
     * without a null check; rows then show no image.
     */
    private final static ThumbnailProvider noThumbnailProvider = new ThumbnailProvider() {
        @Override
        public Bitmap getThumbnail(GetMediaDocumentList.Document image) {
            return null;
        }
    };
    /**
     * Fallback that ignores clicks; clickListener holds it whenever no listener is set.
     */
    private final static DocumentSelectionListener noOpClickListener = new DocumentSelectionListener() {
        @Override
        public void onDocumentSelected(GetMediaDocumentList.Document image) {

        }
    };

    /**
     * Owned by the adapter: setDocuments copies items into it rather than keeping the caller's
     * list, so later changes to that list don't reach the rows without a new diff.
     */
    private final ArrayList<GetMediaDocumentList.Document> images =
            new ArrayList<GetMediaDocumentList.Document>();
    private final LocaleFormatting session;

    /**
     * Document id last bound into each holder, overwritten on every bind and read in
     * onViewRecycled to report which document's row was recycled.
     */
    private final Map<DocumentViewHolder, String> idsByHolder =
            new HashMap<DocumentViewHolder, String>();
    private final Set<String> supportedFileTypes;
    private final Patient patient;

    private ThumbnailProvider thumbnailProvider = noThumbnailProvider;
    private DocumentSelectionListener clickListener = noOpClickListener;
    /**
     * May stay null; onViewRecycled checks it before calling.
     */
    private DocumentAdapter.RecycleListener recycleListener;

    DocumentAdapter(LocaleFormatting session, Patient pat, Set<String> fileTypes) {
        this.session = session;
        this.patient = pat;
        this.supportedFileTypes = fileTypes;
    }

    /**
     * Only acts when the layout params support margins; other params are left untouched.
     * requestLayout is needed because editing the params object in place does not trigger a new
     * layout.
     */
    private static void setBottomMargin(View view, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
            view.requestLayout();
        }
    }

    void setRecycleListener(RecycleListener recycleListener) {
        this.recycleListener = recycleListener;
    }

    public final void setClickListener(DocumentSelectionListener listener) {
        // Null restores the no-op listener, so clicks never meet a null clickListener.
        if (listener == null) {
            clickListener = noOpClickListener;
        } else {
            clickListener = listener;
        }
    }

    public final void setThumbnailProvider(ThumbnailProvider thumbnailProvider) {
        // Null restores the provider that returns no thumbnail.
        if (thumbnailProvider != null) {
            this.thumbnailProvider = thumbnailProvider;
        } else {
            this.thumbnailProvider = noThumbnailProvider;
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GetMediaDocumentList.Document document = images.get(position);
        final DocumentViewHolder documentHolder = (DocumentViewHolder) holder;
        // Recorded on each bind because a holder is reused for different positions.
        idsByHolder.put(documentHolder, document.getDocumentID());
        documentHolder.bindDocument(document, session, patient, supportedFileTypes);
        // A new listener is made on each bind to capture this row's document; the clickListener
        // field is read only when the click happens, so a listener set later still gets it.
        documentHolder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDocumentSelected(document);
            }
        });

        // Three outcomes: null clears the image; the shared ThumbnailProvider.placeholderBitmap
        // instance, compared by reference, shows the placeholder drawable instead; any other
        // bitmap is shown as it is.
        Bitmap bitmap = thumbnailProvider.getThumbnail(document);
        if (bitmap == null) {
            documentHolder.thumbnailView.setImageBitmap(null);
        } else if (bitmap == ThumbnailProvider.placeholderBitmap) {
            Drawable d = ContextCompat.getDrawable(documentHolder.thumbnailView.getContext(), DrawableResources.document_placeholder);
            documentHolder.thumbnailView.setImageDrawable(d);
        } else {
            documentHolder.thumbnailView.setImageBitmap(bitmap);
        }

        // extra space after the last item
        if (position + 1 == getItemCount()) {
            // 72 dp turned into pixels with the system display density; for example, density 2.0
            // gives 144 px. Other rows get 0, so a holder that was last before recycling doesn't
            // keep the extra margin.
            setBottomMargin(holder.itemView, (int) (72 * Resources.getSystem().getDisplayMetrics().density));
        } else {
            setBottomMargin(holder.itemView, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.document_list_item, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        final DocumentViewHolder imageHolder = (DocumentViewHolder) holder;
        // Drops the row's image and click listener so a recycled holder keeps no reference to the
        // old bitmap or document.
        if (imageHolder.thumbnailView != null) {
            imageHolder.thumbnailView.setImageDrawable(null);
            imageHolder.thumbnailView.setImageBitmap(null);
        }
        imageHolder.setItemClickListener(null);
        // Null if this holder was never bound; TextUtils.isEmpty then stops the callback.
        final String documentId = idsByHolder.get(holder);
        if (recycleListener != null && !TextUtils.isEmpty(documentId)) {
            recycleListener.onRecycled(documentId);
        }
        super.onViewRecycled(holder);
    }

    /**
     * Notifies the adapter that the document with the passed in id has changed, so that its
     * item is bound again
     *
     * @param documentId The document ID to use to find the Document within the recyclerview's
     *                   adapter
     * @return true if a match with the passed in id is found, else false indicating there
     * was no match
     */
    public boolean notifyDocumentChanged(String documentId) {
        // Linear search from the start; if ids repeat, only the first match is redrawn.
        // TextUtils.equals treats two nulls as equal.
        int foundIndex = -1;
        for (int index = 0; index < images.size(); index++) {
            GetMediaDocumentList.Document document = images.get(index);
            if (TextUtils.equals(documentId, document.getDocumentID())) {
                foundIndex = index;
                break;
            }
        }

        if (foundIndex == -1) {
            return false;
        }

        // re-render the item at foundIndex
        notifyItemChanged(foundIndex);

        return true;
    }

    public void setDocuments(List<GetMediaDocumentList.Document> data) {
        // Null is treated as an empty list, so all current rows are removed.
        if (data == null) { data = new ArrayList<GetMediaDocumentList.Document>(); }

        // The diff must be calculated while images still holds the old items, because the callback
        // reads this same list; clearing first would diff against an empty list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DocumentDiffCallback(images, data));
        images.clear();
        images.addAll(data);

        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Receives the id of the document whose row was recycled.
     */
    interface RecycleListener {
        void onRecycled(String imageId);
    }

    private static class DocumentViewHolder extends RecyclerView.ViewHolder {

        private final View itemContainer;
        private final TextView documentTypeView;
        private final ImageView thumbnailView;
        private final TextView usernameView;
        private final TextView dateView;
        private final TextView encounterView;
        private final TextView descriptionView;

        /**
         * All child views are looked up inside document_item_container, which is also the view
         * that gets the click and long-click listeners.
         */
        DocumentViewHolder(View v) {
            super(v);
            itemContainer = v.findViewById(ViewIds.document_item_container);
            thumbnailView = (ImageView) itemContainer.findViewById(ViewIds.document_thumbnail);
            documentTypeView = (TextView) itemContainer.findViewById(ViewIds.document_type);
            usernameView = (TextView) itemContainer.findViewById(ViewIds.document_username);
            dateView = (TextView) itemContainer.findViewById(ViewIds.document_date);
            encounterView = (TextView) itemContainer.findViewById(ViewIds.document_encounter);
            descriptionView = (TextView) itemContainer.findViewById(ViewIds.document_description);
        }

        private void applyDefaultTextColors() {
            // Muted color on all five text views, used by bindDocument for documents that can't be
            // opened here.
            documentTypeView.setTextColor(ContextCompat.getColor(documentTypeView.getContext(), ColorResources.document_text_unavailable));
            usernameView.setTextColor(ContextCompat.getColor(usernameView.getContext(), ColorResources.document_text_unavailable));
            dateView.setTextColor(ContextCompat.getColor(dateView.getContext(), ColorResources.document_text_unavailable));
            encounterView.setTextColor(ContextCompat.getColor(encounterView.getContext(), ColorResources.document_text_unavailable));
            descriptionView.setTextColor(ContextCompat.getColor(descriptionView.getContext(), ColorResources.document_text_unavailable));
        }

        private void applyHighlightTextColors() {
            // Normal colors: a type color, a shared detail color for user, date and encounter, and
            // a description color.
            documentTypeView.setTextColor(ContextCompat.getColor(documentTypeView.getContext(), ColorResources.document_type_text));
            usernameView.setTextColor(ContextCompat.getColor(usernameView.getContext(), ColorResources.document_detail_text));
            dateView.setTextColor(ContextCompat.getColor(dateView.getContext(), ColorResources.document_detail_text));
            encounterView.setTextColor(ContextCompat.getColor(encounterView.getContext(), ColorResources.document_detail_text));
            descriptionView.setTextColor(ContextCompat.getColor(descriptionView.getContext(), ColorResources.document_description_text));
        }

        public void setItemClickListener(View.OnClickListener listener) {
            itemContainer.setOnClickListener(listener);
        }

        /**
         * Fills the text views and builds a multi-line summary from labeled strings: type, author
         * with date, encounter, and the description only when there is one. The summary is shown
         * in a long toast on long press.
         */
        void bindDocument(GetMediaDocumentList.Document item, LocaleFormatting session, Patient pat, Set<String> supportedFileTypes) {
            StringBuilder sb = new StringBuilder();
            documentTypeView.setText(item.getDocumentType());
            sb.append(itemView.getResources().getString(StringIds.document_type_label, item.getDocumentType()));
            // An empty date is not formatted and stays empty; dateString also feeds the author
            // line of the summary.
            String dateString = TextUtils.isEmpty(item.getDateTime()) ? "" : ViewerRegistry.formatDateString(item.getDateTime(), session);
            dateView.setText(TextUtils.isEmpty(item.getDateTime()) ? "" : dateString);
            usernameView.setText(TextUtils.isEmpty(item.getUsername()) ? "" : item.getUsername());
            sb.append('\n');
            sb.append(itemView.getResources().getString(StringIds.document_author_label, item.getUsername(), dateString));
            String encounterString = ViewerRegistry.getDocumentTitle(item, itemView.getContext(), pat, session);
            encounterView.setText(encounterString);
            sb.append('\n');
            sb.append(itemView.getResources().getString(StringIds.document_encounter_label, encounterString));
            descriptionView.setText(TextUtils.isEmpty(item.getDocumentDescription()) ? "" : item.getDocumentDescription());
            if (!TextUtils.isEmpty(item.getDocumentDescription())) {
                sb.append('\n');
                sb.append(itemView.getResources().getString(StringIds.document_description_label, item.getDocumentDescription()));
            }
            // The builder is captured as the toast text and not changed after this point, so the
            // toast shows the summary as it was at bind time.
            final CharSequence infoText = sb;
            itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(itemView.getContext(), infoText, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
            // Compared in lower case; a null file type becomes an empty string.
            String fileType = item.getFileType() == null ? "" : item.getFileType().toLowerCase();
            // Muted colors when getBTGRequired() is true, when the document can't be retrieved,
            // when its file type isn't in supportedFileTypes, or when its extension is viewable
            // but its page count is 0; otherwise normal colors.
            if (item.getBTGRequired()
                    || !item.getRetrievable()
                    || !supportedFileTypes.contains(fileType)
                    || (ViewerRegistry.isViewableExtension(fileType) && item.getPages() == 0)) {
                applyDefaultTextColors();
            } else {
                applyHighlightTextColors();
            }
        }
    }

}
