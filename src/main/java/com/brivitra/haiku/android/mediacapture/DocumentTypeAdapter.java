/*
 * Lists document types as checkable radio-button rows and supplies first-letter sections for fast
 * scrolling. For each row, getView asks DocumentAvailability for a reason against the adapter's
 * encounter. A null or empty reason enables the row and hides the description. Any other reason
 * disables the radio button, fades the title and shows the reason. The constructor walks the list
 * once to build the sorted section letters and two maps between positions and section indexes.
 * Those maps agree with getSections only when the titles arrive ordered by first letter.
 */
package com.brivitra.haiku.android.mediacapture;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

class DocumentTypeAdapter
extends BaseAdapter
implements SectionIndexer {

    // Static --------------------------------------------------------------------------------------------

    public static class DocumentTypeRow
    extends LinearLayout
    implements Checkable {

        // Views -----------------------------------------------------------------------------------------
        private final TextView titleView;

        private final TextView descriptionView;

        private final RadioButton radioButton;

        // Other -----------------------------------------------------------------------------------------

        private boolean available;

        // Creation --------------------------------------------------------------------------------------

        public DocumentTypeRow(Context context, boolean availableParam) {
            super(context);

            this.setOrientation(HORIZONTAL);
            this.setGravity(Gravity.CENTER_VERTICAL);

            // Converts 16dp and 8dp to pixels. For example, a density of 2.0 gives 32px of
            // horizontal padding and 16px of vertical padding.
            final int horizontalPadding = Math.round(16.0f * getResources().getDisplayMetrics().density);
            final int verticalPadding = Math.round(8.0f * getResources().getDisplayMetrics().density);
            this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            // The row takes focus, not its individual views
            this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

            // The layout is inflated into this row itself, so the findViewById lookups below
            // search its children.
            inflate(context, LayoutIds.documentTypeRow, this);

            this.radioButton = (RadioButton) this.findViewById(ViewIds.documentTypeRadioButton);

            this.titleView = (TextView) this.findViewById(ViewIds.documentTypeTitle);

            this.descriptionView = (TextView) this.findViewById(ViewIds.documentTypeDescription);

            applyAvailability(availableParam);
        }

        /**
         * Rows are reused, so getView calls this on every bind to reset the enabled state, the
         * description visibility and the title alpha (1 when available, 0.3 when not).
         */
        protected void applyAvailability(boolean availableParam) {
            available = availableParam;

            // UI representation
            if (available) {
                descriptionView.setVisibility(View.GONE);
                radioButton.setEnabled(true);
                titleView.setAlpha(1f);

            } else {
                descriptionView.setVisibility(View.VISIBLE);
                radioButton.setEnabled(false);
                titleView.setAlpha(0.3f);
            }
        }

        protected boolean isAvailable() {
            return available;
        }

        /**
         * Retrieves the text of the description view, which explains why the document is not available
         */
        public String getNotEnabledDescriptionText()
        {
            return this.descriptionView.getText().toString();
        }

        @Override
        public boolean isChecked() {
            // An unavailable row always reports unchecked, even if its radio button was checked
            // before the row was rebound.
            return available && radioButton.isChecked();
        }

        @Override
        public void setChecked(boolean checked) {
            // Requests to check an unavailable row are ignored, and its radio button keeps its
            // earlier state.
            if (available) {
                radioButton.setChecked(checked);
            }
        }

        protected void setDescription(String description) {
            // A null description leaves the old text in place. On a reused available row, that
            // text is the previous reason, hidden because the view is GONE.
            if (description != null) {
                descriptionView.setText(description);
            }
        }

        protected void setTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void toggle() {
            if (available) {
                radioButton.setChecked(!radioButton.isChecked());
            }
        }
    }

    // Private -------------------------------------------------------------------------------------------

    // Creation --------------------------------------------------------------------------------------

    private final Context context;

    private final List<DocumentType> documentTypes;

    private final SparseIntArray positionBySection;

    private final SparseIntArray sectionByPosition;

    /**
     * The TreeSet keeps the letters unique and ascending. It is upper-cased, so "consent" and
     * "Chart" share the section C.
     */
    private final SortedSet<Character> sectionLetters;

    private final Encounter encounter;

    DocumentTypeAdapter(Context context, List<DocumentType> documentTypes, Encounter encounter) {
        this.context = context;
        this.documentTypes = documentTypes;

        this.sectionLetters = new TreeSet<Character>();
        this.sectionByPosition = new SparseIntArray();
        this.positionBySection = new SparseIntArray();

        this.encounter = encounter;

        int position = 0;
        for (DocumentType documentType : documentTypes) {
            // An empty title makes charAt(0) throw StringIndexOutOfBoundsException.
            sectionLetters.add(Character.toUpperCase(documentType.getTitle().charAt(0)));

            // The section is the count of distinct letters seen so far, minus one. For "Chart",
            // "Consent", "Xray": C gives section 0 at positions 0 and 1, and X gives section 1 at
            // position 2.
            final int section = sectionLetters.size() - 1;

            sectionByPosition.put(position, section);
            // A section starts at its first position
            if (positionBySection.indexOfKey(section) < 0) {
                positionBySection.put(section, position);
            }

            position++;
        }
    }

    /**
     * @return reason why the document cannot be used, or null if it can.
     */
    private String describeType(DocumentType type)
    {
        return DocumentAvailability.getUnavailableReason(type, this.encounter, context);
    }

    // Overrides/Implements ----------------------------------------------------------------------------

    @Override
    public DocumentType getItem(int position) {
        return documentTypes.get(position);
    }

    @Override
    public int getCount() {
        return documentTypes.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID is the item's hashCode, so two equal document types share an ID.
        return getItem(position).hashCode();
    }

    @Override
    public int getPositionForSection(int sectionPosition) {
        // Section indexes at or below zero map to position 0. An unknown section also yields 0,
        // the SparseIntArray default.
        if (sectionPosition <= 0) {
            return 0;
        }

        return positionBySection.get(sectionPosition);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The same defaults apply here: position 0, negative positions and unmapped positions all
        // report section 0.
        if (position <= 0) {
            return 0;
        }

        return sectionByPosition.get(position);
    }

    @Override
    public Object[] getSections() {
        return sectionLetters.toArray();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocumentType documentType = getItem(position);

        // Use reusable views
        DocumentTypeRow row = null;
        // Recycled views of any other type are discarded and a new row is built.
        if (convertView != null && convertView instanceof DocumentTypeRow) {
            row = (DocumentTypeRow) convertView;
        }

        // Help text by type
        String helpText = describeType(documentType);

        // Layout
        if (row == null) {
            // TextUtils.isEmpty treats both a null and an empty reason as available.
            row = new DocumentTypeRow(context, TextUtils.isEmpty(helpText));

        } else {
            row.applyAvailability(TextUtils.isEmpty(helpText));
        }

        // Content
        row.setTitle(documentType.getTitle());
        row.setDescription(helpText);

        return row;
    }

}
