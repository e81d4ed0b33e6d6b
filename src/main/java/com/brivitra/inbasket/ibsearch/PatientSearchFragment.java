/*
 * Holds at most one selected patient, shown as a chip in a chip text field, and lets the user pick
 * one through a separate patient selection activity. Typed text is submitted from the field, the
 * search icon or focus loss, and that launches the activity with request code 1. onActivityResult
 * turns the returned ID and name into a SelectedPatient and refreshes the chip. The selection
 * drives the field's key listener and padding, and it is saved to and restored from the instance
 * state. Every change is reported to a PatientSelectionListener found in the fragment hierarchy
 * when the fragment attaches.
 */
package com.brivitra.inbasket.ibsearch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.chips.AdminInfoBaseFragment;
import com.brivitra.haiku.android.infrastructure.view.chips.ChipEditText;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.haiku.android.AttrIds;
import com.brivitra.inbasket.ViewIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatientSearchFragment extends HaikuFragment implements ChipEditText.StatusSection {

    private ChipEditText chipView;
    private View chipContainer;
    private ImageView searchIcon;

    /**
     * The single selected patient, or null when there is none; it is saved under "CurrentPatient"
     * and decides both input mode and padding.
     */
    private SelectedPatient selectedPatient;
    /**
     * Non-null only while a patient is selected; it holds the chip field's own key listener so
     * that typing can be turned back on later.
     */
    private KeyListener savedKeyListener;
    private PatientSelectionListener listener;

    /**
     * With a patient selected, the key listener is stashed and replaced by null, so the field
     * ignores typed text; when the selection clears, it is restored. The null check on the stash
     * makes repeated calls harmless, since a second call never overwrites the stash with the null
     * listener now on the field.
     */
    private void syncChipKeyListener() {
        if (selectedPatient == null && savedKeyListener != null) {
            chipView.setKeyListener(savedKeyListener);
            savedKeyListener = null;
        } else if (selectedPatient != null) {
            if (savedKeyListener == null) {
                savedKeyListener = chipView.getKeyListener();
                chipView.setKeyListener(null);
            }
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.0, 16dp gives (int)32.5 = 32 px and
     * 24dp gives 48 px. A selected patient gets 24dp above and below instead of 16dp.
     */
    private void updateChipPadding() {
        float densityMultiplier = this.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * densityMultiplier + 0.5f);

        if (selectedPatient != null) {
            int verticalPadding = (int) (24 * densityMultiplier + 0.5f);
            chipContainer.setPadding(padding, verticalPadding, padding, verticalPadding);
            searchIcon.setPadding(padding, verticalPadding, padding, verticalPadding);
        } else {
            chipContainer.setPadding(padding, padding, padding, padding);
            searchIcon.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * setChips runs on a later pass of the message loop, so selectedPatient is checked again
     * inside the Runnable in case it was cleared meanwhile. The key listener and padding update at
     * once. With no patient, the chips are not touched here.
     */
    private void refreshChips() {
        if (selectedPatient != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ArrayList<AdminInfoBaseFragment> data = new ArrayList<>();
                    if (selectedPatient != null) {
                        data.add(selectedPatient);
                    }
                    chipView.setChips(data);
                }
            });
        }

        syncChipKeyListener();
        updateChipPadding();
    }

    public String getPatientId() {
        return selectedPatient != null ? selectedPatient.getPatientId() : "";
    }

    /**
     * Returns 0 until the container has been laid out.
     */
    public int getChipWidth() {
        return chipContainer.getWidth();
    }

    /**
     * Blank or whitespace-only pending text gives ""; otherwise the trimmed token is put into the
     * prompt format string.
     */
    public String getSearchPrompt() {
        String pendingSearchToken = chipView.getPendingSearchToken().trim();
        return TextUtils.isEmpty(pendingSearchToken) ? "" : String.format(getString(StringIds.patientSearchPrompt), pendingSearchToken);
    }

    public void setChipMinWidth(int minWidth) {
        chipContainer.setMinimumWidth(minWidth);
    }

    /**
     * The chip field calls this back after setSearchCallBack in onViewCreated. The first chip
     * becomes the selection and any others are ignored; the cast assumes every chip is a
     * SelectedPatient.
     */
    @Override
    public void onChipsChanged() {
        List<? extends AdminInfoBaseFragment> chipsData = chipView.getChipsData();
        Integer chipCount = chipsData.size();
        if (chipCount == 0) {
            selectedPatient = null;
        } else {
            selectedPatient = (SelectedPatient) chipsData.get(0);
        }

        syncChipKeyListener();
        updateChipPadding();

        if (listener != null) {
            listener.onPatientChanged();
        }
    }

    /**
     * The activity class is resolved by name at runtime. Request code 1 must match the check in
     * onActivityResult. If the class is absent, a short toast is shown and nothing launches.
     */
    @Override
    public void onSearchSubmitted(String text) {
        try {
            Intent intent = new Intent(getContext().getApplicationContext(),
                    Class.forName("com.brivitra.patientmanagement.patientlookup.PatientSelectionActivity"));
            intent.putExtra("PatientSearchWorkflow", MessageType2.StaffMessage.getValue());
            intent.putExtra("initialSearchText", text);
            startActivityForResult(intent, 1);
        } catch (ClassNotFoundException e) {
            Toast toast = Toast.makeText(getContext(), "Patient selection activity not found", Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Only request 1 with RESULT_OK is handled here: the "PatientID" and "PatientName" extras
     * become the new selection, the chips refresh and the listener is told. Every other result
     * goes to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                this.selectedPatient = new SelectedPatient(extras.getString("PatientID"), extras.getString("PatientName"));
                refreshChips();

                if (listener != null) {
                    listener.onPatientChanged();
                }

                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This may be null when no ancestor implements the interface, so each use checks for null
        // first.
        listener = FragmentUtils.findCallbackInHierarchy(this, PatientSelectionListener.class, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the data is restored here; the views do not exist yet, so onViewCreated applies it
        // through refreshChips.
        if (savedInstanceState != null) {
            selectedPatient = (SelectedPatient) savedInstanceState.getSerializable("CurrentPatient");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.patientSearchLayout, container, false);
        chipView = (ChipEditText) view.findViewById(ViewIds.patientChipView);
        chipContainer = view.findViewById(ViewIds.patientChipContainer);
        searchIcon = (ImageView) view.findViewById(ViewIds.patientSearchIcon);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getHostActivity().getTheme();
        // Resolves the theme's accent colour and uses it to tint the search icon.
        theme.resolveAttribute(AttrIds.accentColor, typedValue, true);
        int colorAccent = typedValue.data;
        searchIcon.setColorFilter(colorAccent);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending text with no patient is submitted through the chip field. In every other
                // case, including when a patient is already chosen, the selection activity opens
                // with empty search text.
                if (selectedPatient == null && chipView.hasPendingSearch()) {
                    chipView.submitPendingSearch();
                } else {
                    onSearchSubmitted("");
                }
            }
        });

        chipView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the field submits any text still pending.
                if (!hasFocus && chipView.hasPendingSearch()) {
                    chipView.submitPendingSearch();
                }
            }
        });

        setContentView(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the stash and the listener; onAttach looks the listener up again.
        savedKeyListener = null;
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // SelectedPatient is Serializable, so it can go straight into the bundle.
        outState.putSerializable("CurrentPatient", selectedPatient);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chipView.setSearchCallBack(this);

        // Notify the listener when the container is laid out for the first time
        chipContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Old bounds with left = right = 0 mean the view had never been laid out, so the
                // listener hears only about the first layout.
                if (oldLeft == oldRight && oldLeft == 0 && listener != null) {
                    listener.onChipLayoutChanged();
                }
            }
        });

        // Puts the restored or current selection into the newly created views.
        refreshChips();
    }

    /**
     * Chip data for one patient: the ID returned by getPatientId and the name shown as the chip's
     * display name; it is Serializable so it survives in instance state.
     */
    protected static final class SelectedPatient implements AdminInfoBaseFragment, Serializable {

        private String patientId;
        private String patientName;

        SelectedPatient(String patientId, String patientName) {
            this.patientId = patientId;
            this.patientName = patientName;
        }

        public String getPatientId() {
            return patientId;
        }

        @Override
        public String getDisplayName() {
            return patientName;
        }
    }

    /**
     * Implemented by an ancestor found in onAttach. onPatientChanged fires on chip edits and on
     * returned selections; onChipLayoutChanged fires on the container's first layout.
     */
    public interface PatientSelectionListener {
        void onPatientChanged();
        void onChipLayoutChanged();
    }
}
