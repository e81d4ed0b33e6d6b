package com.brivitra.patientmanagement.patientlookup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientPhotoProvider;
import com.brivitra.haiku.android.infrastructure.view.PlainViewHolder;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.patientmanagement.LayoutIds;
import com.brivitra.patientmanagement.MenuIds;
import com.brivitra.patientmanagement.PatientInfo;
import com.brivitra.patientmanagement.PatientMatchListener;
import com.brivitra.patientmanagement.ScanResourceIds;
import com.brivitra.patientmanagement.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An <code>Adapter</code> that holds the list of patients to deliver to a <code>RecyclerView</code>.
 */
public class PatientListAdapter extends RecyclerView.Adapter {

    // A warning provider that provides no warnings.
    private static final WarningProvider EMPTY_WARNING_PROVIDER = new WarningProvider() {
        @Override
        public CharSequence getWarningMessage() {
            // A null message hides the header subtitle.
            return null;
        }
    };

    /**
     * The EMPTY_ constants are null objects: setters swap them in for null so callbacks can be
     * invoked without null checks.
     */
    private static final PatientMatchListener EMPTY_MATCH_LISTENER = new PatientMatchListener() {
        @Override
        public void onPatientMatched(PatientInfo patient) {
        }
    };

    private static final PatientPhotoProvider EMPTY_PHOTO_PROVIDER = new PatientPhotoProvider() {
        @Override
        public Bitmap getPatientPhoto(String patientID) {
            // A null photo makes the patient row show the placeholder image.
            return null;
        }
    };

    private static final View.OnClickListener EMPTY_ACTION_LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    // Controllers
    private final Context context;
    private final LayoutInflater inflater;
    private final LocaleFormatting session;
    private WarningProvider warningProvider = EMPTY_WARNING_PROVIDER;
    private PatientMatchListener patientListener = EMPTY_MATCH_LISTENER;
    private View.OnClickListener actionListener = EMPTY_ACTION_LISTENER;
    private PatientPhotoProvider photoProvider = EMPTY_PHOTO_PROVIDER;

    // Data
    private final ArrayList<Patient2> patients;
    /**
     * Maps patient ID to index in patients, not adapter position; getPosition adds 1 for the
     * header.
     */
    private final HashMap<String, Integer> indexById;
    /**
     * Holds every ID currently in the list; addPatients uses its keys to drop duplicates and
     * getItemId uses its hashes.
     */
    private final UniqueHashes stableIds;
    private CharSequence headerText;
    private boolean showFooter;
    private boolean sortable;
    /**
     * Reset to null whenever patients are added or cleared, since appended rows are not in sorted
     * order.
     */
    private SortMode sortMode;
    private boolean toggleEnabled;
    private final PopupMenu.OnMenuItemClickListener menuListener;
    /**
     * Set when the footer holder is created; null until then.
     */
    private ProgressBar progressBar;
    private boolean selectable;
    private String myChartLabel;
    private final boolean allowsAction;

    /**
     * Initializes the <code>PatientListAdapter</code> with no patients and an empty warning provider.
     * The parameter <code>context</code> controls the <code>Context</code> for the adapter.
     * The parameter <code>session</code> controls the localization for the adapter.
     * The parameter <code>menuListener</code> contains the sort menu listener for the adapter.
     */
    public PatientListAdapter(Context context, LocaleFormatting session, boolean allowsAction, PopupMenu.OnMenuItemClickListener menuListener,
                              boolean selectable, String label) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.session = session;

        this.allowsAction = allowsAction;

        this.patients = new ArrayList<>();
        this.indexById = new HashMap<>();
        this.stableIds = new UniqueHashes();

        this.menuListener = menuListener;

        this.selectable = selectable;
        this.myChartLabel = label;

        // Tell RecyclerView that our items can take advantage of GetItemId.
        setHasStableIds(true);
    }

    // Rebuild the index by ID based on the positions of the patients.
    // This allows us to do constant-time lookup of the patient that a scroll should go to.
    private void rebuildIndex() {
        // Called after sorting, when every patient's index may have changed, so the map is rebuilt
        // in full rather than patched.
        indexById.clear();

        for (int i = 0; i < patients.size(); i++) {
            indexById.put(patients.get(i).getID(), i);
        }
    }

    /**
     * Returns the position of the specific patient.
     * This will return -1 if the patient is not found.
     * The parameter <code>id</code> contains the ID of the patient to find.
     */
    public int getPosition(String id) {
        // Example: the first patient has index 0 and adapter position 1.
        Integer patientIndex = indexById.get(id);

        // +1 because of 0th position reserved for header.
        return patientIndex == null ? -1 : (patientIndex + 1);
    }

    /**
     * Returns the internal header text.
     */
    public CharSequence getHeaderText() {
        return headerText;
    }

    /**
     * Returns an unmodifiable view of the patients contained in the data.
     */
    public List<Patient2> getPatients() {
        // The view reflects later additions, sorts and clears; it cannot be used to modify the
        // list.
        return Collections.unmodifiableList(patients);
    }

    /**
     * Returns the sort mode.
     */
    public SortMode getSortMode() {
        return sortMode;
    }

    /**
     * Returns <code>true</code> if the patients are available.
     */
    public boolean hasPatients() {
        return !patients.isEmpty();
    }

    /**
     * Returns <code>true</code> if the patient list has a footer.
     */
    public boolean hasFooter() {
        return this.showFooter;
    }

    /**
     * Returns <code>true</code> if the last item in the patient list is visible.
     * The parameter <code>layoutManager</code> is the layout manager of the <code>RecyclerView</code>.
     * Checks if the end of the <code>RecyclerView</code> has been scrolled.
     */
    public boolean isLastItemVisible(LinearLayoutManager layoutManager) {
        // Adapter positions run header 0, patients 1 to size, then the footer, so this is true
        // once the last patient row or the footer is completely visible. With nothing completely
        // visible the call returns -1, giving false.
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        return lastPosition >= patients.size();
    }

    /**
     * Returns <code>true</code> if the patient list is toggle enabled.
     */
    public boolean isToggleEnabled() {
        return toggleEnabled;
    }

    /**
     * Returns <code>true</code> if the patient list is sortable.
     */
    public boolean isSortable() {
        return sortable;
    }

    /**
     * Configures the internal list to use the given header text.
     */
    public void setHeaderText(CharSequence headerText) {
        this.headerText = headerText;
    }

    /**
     * Configures the listener for the header's action button.
     * The parameter <code>listener</code> is the new action listener. If null, an empty listener will be used.
     */
    public void setActionListener(View.OnClickListener listener) {
        if (listener != null) {
            this.actionListener = listener;
        } else {
            this.actionListener = EMPTY_ACTION_LISTENER;
        }
    }

    /**
     * Configures the internal list to use the specified patient listener.
     * The parameter <code>listener</code> is the listener to configure for the list.
     * If null is specified for the listener parameter, it will be configured with an empty listener.
     */
    public final void setPatientListener(PatientMatchListener listener) {
        if (listener == null) {
            patientListener = EMPTY_MATCH_LISTENER;
        } else {
            patientListener = listener;
        }
    }

    /**
     * Configures the internal list to use the specified photo provider.
     * The parameter <code>provider</code> is the provider to configure for the list.
     * If null is specified for the provider parameter, it will be configured with an empty provider.
     */
    public final void setPhotoProvider(PatientPhotoProvider provider) {
        if (provider != null) {
            photoProvider = provider;
        } else {
            photoProvider = EMPTY_PHOTO_PROVIDER;
        }
    }

    /**
     * Configures the internal list to use the given sort mode.
     * The parameter <code>sortMode</code> is the new sort mode in use. If null, the list will not be sorted.
     * Returns true if the new sort mode is different from the existing sort mode.
     */
    public boolean setSortMode(SortMode sortMode) {
        // SortMode is an enum, so identity comparison is exact. This only records the mode;
        // sortPatients must be called to reorder.
        if (sortMode == this.sortMode) {
            return false;
        }

        this.sortMode = sortMode;
        return true;
    }

    /**
     * Configures the internal list to use the given warning provider.
     * The parameter <code>provider</code> is the new warning provider in use. If null, the default warning provider will be used.
     */
    public void setWarningProvider(WarningProvider provider) {
        if (provider != null) {
            warningProvider = provider;
        } else {
            warningProvider = EMPTY_WARNING_PROVIDER;
        }
    }

    /**
     * Sets the visibility of the progress bar to a given state.
     * The parameter <code>visible</code> contains the state to set the progress bar to.
     * Hides the progress bar with <code>View.INVISIBLE</code> instead of <code>View.GONE</code>.
     */
    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            // INVISIBLE keeps the footer's space in the layout. Before the footer is first created
            // this does nothing.
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sorts the contents of the patient list based on the current sort mode.
     * Throws an <code>IllegalStateException</code> if the patient list has no sort.
     */
    public void sortPatients() {
        if (sortMode == null) {
            throw new IllegalStateException("Cannot sort patients without a sort mode");
        }

        // Collections.sort is stable, so patients that compare equal keep their current relative
        // order.
        Collections.sort(patients, sortMode.createComparator(session));
        rebuildIndex();
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the header or footer. Otherwise the count is
        // header, patients and an optional footer; 5 patients with a footer gives 7.
        if (patients.size() == 0) {
            return 0;
        } else {
            return patients.size() + (showFooter ? 1 : 0) + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Header and footer get fixed IDs at the bottom of the long range so they keep their
        // identity across data changes.
        if (position == 0) {
            // Header's item ID.
            return Long.MIN_VALUE;
        } else if (position == patients.size() + 1) {
            // Footer's item ID.
            return Long.MIN_VALUE + 1;
        } else {
            // Patient's item IDs.
            // We ask for position - 1 because of 0-indexing and the header.
            return stableIds.getUniqueHash(patients.get(position - 1).getID());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // These view type numbers must match the branches in onCreateViewHolder and
        // onBindViewHolder.
        if (position == 0) {
           // Defines view type 2 for the header.
            return 2;
        } else if (position == patients.size() + 1) {
            // Defines view type 1 for the footer.
            return 1;
        }

        // Defines view type 0 for the patients.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Checks each view in the holder and binds necessary data.
        if (holder.getItemViewType() == 0) {
            // Holder is a patients view - binds the data and applies listeners.
            final Patient2 patient = patients.get(position - 1);
            ( (PatientViewHolder) holder).bind(patient, photoProvider.getPatientPhoto(patient.getID()), context, session, selectable, this.myChartLabel);

            // Enabled state and background are set only when selectable; rows with MyChart active
            // get the theme's selectable background, others a flat colour and no clicks.
            if(selectable){
                // Changes selectable status of patient row based on MyChart active status of patient
                holder.itemView.setEnabled(patient.isMyChartActive());

                // Presentation logic
                if (patient.isMyChartActive()){
                    TypedValue outValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                    holder.itemView.setBackgroundResource(outValue.resourceId);
                } else holder.itemView.setBackgroundColor(context.getResources().getColor(ScanResourceIds.titleResId));
            }

            // A new listener is attached on every bind and captures this patient, so a recycled
            // holder never reports the patient it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignore clicks while the holder has no valid position.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && holder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                        patientListener.onPatientMatched(patient);
                    }
                }
            });
        } else if (holder.getItemViewType() == 2) {
            // Holder is a header view - binds the data and applies listeners.

            final HeaderViewHolder h = (HeaderViewHolder)holder;
            // The warning message becomes the header subtitle; an empty one hides it.
            h.bindText(headerText, warningProvider.getWarningMessage());

            // Applies the sort menu.
            h.setMenu(sortable ? MenuIds.sortMenu : 0, sortMode, menuListener);

            // Enables the action button.
            h.setActionVisible(allowsAction && toggleEnabled);
            // The wrapper reads actionListener at click time, so setActionListener takes effect
            // without rebinding the header.
            h.setActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onClick(view);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // Holder is a header type - inflates the header layout and applies a new HeaderViewHolder.
            View p = inflater.inflate(LayoutIds.headerLayout, parent, false);

            HeaderViewHolder holder = new HeaderViewHolder(p);
            return holder;
        } else if (viewType == 0) {
            // Holder is a patients type - inflates the patients layout and applies a new PatientViewHolder.
            View p = inflater.inflate(LayoutIds.patientLayout, parent, false);

            PatientViewHolder holder = new PatientViewHolder(p);
            return holder;
        } else {
            // Holder is a progress bar type - inflates the progress bar layout and applies a new PlainViewHolder.
            View p = inflater.inflate(LayoutIds.progressLayout, parent, false);

            // Keeps the most recently created footer's progress bar for setProgressVisible.
            this.progressBar = (ProgressBar)p.findViewById(ViewIds.footerProgressBar);

            PlainViewHolder holder = new PlainViewHolder(p);
            return holder;
        }
    }

    /**
     * Add more patients to the internal list of patients.
     * The parameter <code>newPatients</code> is the list of patients to add to the internal list.
     * The parameter <code>heading</code> is the new text to use for the header.
     * The parameter <code>showFooter</code> specifies whether or not to display the footer.
     */
    public int addPatients(List<? extends Patient2> newPatients, String heading, boolean showFooter, boolean sortable, boolean toggleEnabled) {
        // Appended patients are unsorted, so the sort mode is dropped; sortPatients throws until a
        // new mode is set.
        sortMode = null;

        // Remove duplicates of items already in the data based on their PatientIds.
        final Iterator<? extends Patient2> it = newPatients.iterator();

        // This removes entries from newPatients itself, so the caller's list must support
        // Iterator.remove. Repeats within the batch are also dropped, because the first occurrence
        // registers its ID.
        while (it.hasNext()) {
            final PatientInfo p = it.next();

            if (stableIds.getKeys().contains(p.getID())) {
                it.remove();
            } else {
                stableIds.getUniqueHash(p.getID());
            }
        }

        // Update the underlying data.
        patients.addAll(newPatients);

        // Update the index.
        final int addedStart = indexById.size();
        // Starting at the old index size relies on one map entry per existing patient, which holds
        // because IDs are unique after the filter above.
        for (int i = addedStart; i < patients.size(); i++) {
            indexById.put(patients.get(i).getID(), i);
        }

        // Update the footer and header indicators.
        this.showFooter = showFooter;
        setHeaderText(heading);

        // A one-item list is not considered sortable.
        this.sortable = sortable && patients.size() > 1;

        this.toggleEnabled = toggleEnabled;

        // Returns how many patients were actually added after duplicates were removed. No
        // observers are notified here; the caller must notify the RecyclerView.
        return newPatients.size();
    }

    /**
     * Clears the entire internal list of patients.
     */
    public void clear() {
        // Header text, footer, sortable and toggle flags are kept; only data, index, IDs and sort
        // mode are reset.
        sortMode = null;
        patients.clear();
        indexById.clear();
        stableIds.clear();
    }

    /**
     * An interface for a warning provider containing a message to display in the header of the patient list.
     */
    public interface WarningProvider {

        /**
         * Returns the literal warning message to be displayed above the list.
         */
        CharSequence getWarningMessage();
    }
}
