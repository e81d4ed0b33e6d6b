/*
 * Shows encounter diagnoses in a sectioned RecyclerView with one header per section, and lets the
 * user choose which diagnoses are selected and which selected one is primary. Row taps either
 * toggle the row in the shared selectedDiagnoses list or hand the diagnosis to the
 * DiagnosisListener. A tap on the primary icon moves the primary flag to that row and puts it
 * first in the list. The selection list comes from setSelectedDiagnoses and is edited in place, so
 * it must be set before rows are bound or tapped. Item ids are hashed from section and diagnosis
 * strings rather than positions.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.chargecapture.ChargeCaptureIds;
import com.brivitra.chargecapture.ChargeColors;
import com.brivitra.chargecapture.ChargeDrawables;
import com.brivitra.chargecapture.ChargeLayouts;
import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.haiku.android.infrastructure.view.SectionedAdapter;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.model.clinical.diagnosis.Diagnosis;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Encounter diagnosis adapter.
 */
public class EncounterDiagnosisAdapter extends SectionedAdapter<EncounterDiagnosisAdapter.DiagnosisSection, EncounterDiagnosis> {

    /**
     * Holds the caller's own list, not a copy, and the click handlers change it in place, so the
     * caller sees every change. It is null until setSelectedDiagnoses runs, and bind and both
     * click handlers use it without a null check.
     */
    private ArrayList<EncounterDiagnosis> selectedDiagnoses;
    private DiagnosisListener listener;
    /**
     * Turns the id strings built in getItemId into the int values returned as item ids.
     */
    private final UniqueHashes stableIds = new UniqueHashes();

    /**
     * constructor
     *
     * @param listener the listener that is notified when a tapped diagnosis is chosen from the preference list or
     *                 database, or requires the diagnosis calculator.
     */
    public EncounterDiagnosisAdapter(final DiagnosisListener listener) {
        // Starts with an empty TreeMap keyed by an enum, which sorts by declaration order, so
        // sections appear in the order VisitDiagnosis, HospitalProblemList, ProblemList, Other,
        // PreferenceList, Database.
        super(new TreeMap<EncounterDiagnosisAdapter.DiagnosisSection, List<? extends EncounterDiagnosis>>(), true);
        this.listener = listener;
    }

    /**
     * getter for selected diagnoses.
     *
     * @return selected diagnoses.
     */
    public ArrayList<EncounterDiagnosis> getSelectedDiagnoses() {
        // Returns the same list object held in the field, including every edit made by taps.
        return selectedDiagnoses;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup parent) {
        return new SectionHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(ChargeLayouts.diagnosisSectionHeader, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup parent, final DiagnosisSection key) {
        return new DiagnosisViewHolder(LayoutInflater.from(parent.getContext()).inflate(ChargeLayouts.diagnosisListItem, parent, false));
    }

    @Override
    protected void bindHeaderViewHolder(final RecyclerView.ViewHolder viewHolder, final DiagnosisSection key) {
        ((SectionHeaderViewHolder) viewHolder).bind(key);
    }

    @Override
    protected void bindItemViewHolder(final RecyclerView.ViewHolder viewHolder, final DiagnosisSection key, final EncounterDiagnosis item) {
        ((DiagnosisViewHolder) viewHolder).bind(key, item);
    }

    @Override
    public long getItemId(final int position) {
        // The id depends on the section and the row's content, not its position. The same
        // diagnosis in two sections, or with two qualifiers, gets different strings: a ProblemList
        // row with diagnosis ID 12 and no qualifier hashes "ProblemList|12", and with qualifier
        // value 3 it hashes "ProblemList|12|3". A header hashes, for example, "OtherHeader".
        int itemHash = 0;
        final DiagnosisSection key = getSection(position);
        if (isHeaderPosition(position)) {
            itemHash = stableIds.getUniqueHash(key + "Header");
        } else {
            // Maps the flat adapter position to the item's index inside its own section through
            // the base class helpers.
            final EncounterDiagnosis item = getSectionItems(key).get(getIndexInSection(position));

            if (item.getQualifier() == null) {
                itemHash = stableIds.getUniqueHash(key + "|" + item.getDiagnosisID());
            } else {
                itemHash = stableIds.getUniqueHash(key + "|" + item.getDiagnosisID() + "|" + item.getQualifier().getValue());
            }
        }
        return itemHash;
    }

    /**
     * Diagnosis adapter holder
     */
    private class DiagnosisViewHolder extends RecyclerView.ViewHolder {
        /**
         * diagnosis and section are set by bind and read by the click listeners, so a tap always
         * acts on whatever row this holder last displayed.
         */
        EncounterDiagnosis diagnosis;
        DiagnosisSection section;
        TextView nameView;
        ImageView primaryIcon;

        /**
         * constructor
         *
         * @param itemView Item view
         */
        public DiagnosisViewHolder(final View itemView) {
            super(itemView);
            primaryIcon = ((ImageView) itemView.findViewById(ChargeCaptureIds.primaryDiagnosisIcon));
            nameView = (TextView) itemView.findViewById(ChargeCaptureIds.diagnosisName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping a selected row deselects it. If it was primary, the first remaining
                    // selected diagnosis becomes primary, so a non-empty selection keeps one
                    // primary. For example, with [A primary, B], tapping A leaves [B] with B
                    // primary.
                    if (selectedDiagnoses.contains(diagnosis)) {
                        selectedDiagnoses.remove(diagnosis);
                        if (diagnosis.isPrimary()) {
                            diagnosis.setPrimary(false);
                            if (selectedDiagnoses.size() > 0) {
                                selectedDiagnoses.get(0).setPrimary(true);
                            }
                        }
                    } else {
                        // For an unselected row, a diagnosis that needs the calculator goes only
                        // to onCalculatorRequired. Preference list and database rows go only to
                        // onDiagnosisChosen. In both cases the row is not added here. Rows from
                        // the other sections are added directly, and the first one added to an
                        // empty selection becomes primary.
                        if (diagnosis.getDxCalculatorRequirement() != Diagnosis.DxCalculatorRequirement.NotRequired) {
                            listener.onCalculatorRequired(diagnosis);
                        } else if (section == DiagnosisSection.PreferenceList || section == DiagnosisSection.Database) {
                            getAdapter().listener.onDiagnosisChosen(diagnosis);
                        } else {
                            if (getAdapter().selectedDiagnoses.size() == 0) {
                                diagnosis.setPrimary(true);
                            }
                            selectedDiagnoses.add(diagnosis);
                        }
                    }
                    // Refreshes every row, because the primary flag of rows other than the tapped
                    // one may have changed.
                    notifyDataSetChanged();
                }
            });

            primaryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (diagnosis.isPrimary()) {
                        // already the primary diagnosis, nothing to change
                    } else {
                        // need to remove primary from current primary diagnosis, set it as not primary
                        for (final EncounterDiagnosis currentlySelectedDiagnosis : selectedDiagnoses) {
                            // Clears only the first primary found. The break relies on at most one
                            // selected diagnosis being primary.
                            if (currentlySelectedDiagnosis.isPrimary()) {
                                currentlySelectedDiagnosis.setPrimary(false);
                                break;
                            }
                        }

                        // now can make the selected non-primary diagnosis as primary.
                        diagnosis.setPrimary(true);
                        // Moves the new primary to index 0, keeping the primary at the front of
                        // the list. The icon is visible only on selected rows, so the diagnosis is
                        // normally already in the list, and remove plus add just reorders it.
                        selectedDiagnoses.remove(diagnosis);
                        selectedDiagnoses.add(0, diagnosis);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Returns the enclosing adapter.
         *
         * @return adapter
         */
        final EncounterDiagnosisAdapter getAdapter() {
            return EncounterDiagnosisAdapter.this;
        }

        /**
         * Bind view to encounter diagnosis.
         *
         * @param diagnosisSection    Diagnosis section
         * @param encounterDiagnosis  Encounter diagnosis
         */
        void bind(final DiagnosisSection diagnosisSection, final EncounterDiagnosis encounterDiagnosis) {
            this.section = diagnosisSection;
            diagnosis = encounterDiagnosis;

            // The label is set first because the content descriptions below embed nameView's
            // current text.
            nameView.setText(buildLabel(diagnosis));

            // Selected rows get the highlight color and a visible icon. The icon shows either the
            // primary image or the make-primary image, with a matching spoken description.
            // Unselected rows are white and their icon is INVISIBLE, which keeps its layout space
            // so names stay aligned and stops it from taking clicks.
            if (selectedDiagnoses.contains(encounterDiagnosis)) {
                itemView.setBackgroundColor(itemView.getResources().getColor(ChargeColors.selectedDiagnosisBackground));
                primaryIcon.setVisibility(View.VISIBLE);
                if (encounterDiagnosis.isPrimary()) {
                    primaryIcon.setImageResource(ChargeDrawables.primaryDiagnosisIcon);
                    primaryIcon.setContentDescription(itemView.getResources().getString(ChargeStrings.primaryDiagnosisDescription));
                } else {
                    primaryIcon.setImageResource(ChargeDrawables.nonPrimaryDiagnosisIcon);
                    primaryIcon.setContentDescription(itemView.getResources().getString(ChargeStrings.makePrimaryDiagnosisDescription, nameView.getText()));
                }
                nameView.setContentDescription(itemView.getResources().getString(ChargeStrings.selectedDiagnosisDescription, nameView.getText()));
            } else {
                itemView.setBackgroundColor(Color.WHITE);
                primaryIcon.setVisibility(View.INVISIBLE);
                nameView.setContentDescription(itemView.getResources().getString(ChargeStrings.unselectedDiagnosisDescription, nameView.getText()));
            }
        }

        /**
         * Builds diagnosis label
         *
         * @param diagnosis Encounter diagnosis
         * @return Diagnosis label
         */
        String buildLabel(final EncounterDiagnosis diagnosis) {
            // Appends the qualifier title in parentheses, then prefixes the code when it is
            // neither null nor empty. For example, name "Asthma", qualifier title "Acute" and code
            // "X1" give "X1 - Asthma (Acute)". The same diagnosis with an empty code gives "Asthma
            // (Acute)".
            String label;
            if (diagnosis.getQualifier() != null) {
                label = String.format("%s (%s)", diagnosis.getName(), diagnosis.getQualifier().getTitle());
            } else {
                label = diagnosis.getName();
            }

            if (!TextUtils.isEmpty(diagnosis.getCode())) {
                label = String.format("%s - %s", diagnosis.getCode(), label);
            }
            return label;
        }
    }

    /**
     * Section header view holder
     */
    private class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerLabel;

        /**
         * constructor
         *
         * @param itemView Item view
         */
        SectionHeaderViewHolder(final View itemView) {
            super(itemView);
            headerLabel = (TextView) itemView.findViewById(ChargeCaptureIds.sectionHeaderLabel);
        }

        /**
         * Bind view to section label
         *
         * @param section Diagnosis section
         */
        void bind(final DiagnosisSection section) {
            // Each of the six enum constants has its own header string. The default branch leaves
            // the previous text in place for any constant added later without a case.
            switch (section) {
                case VisitDiagnosis:
                    headerLabel.setText(itemView.getResources().getString(ChargeStrings.visitDiagnosisHeader));
                    break;
                case HospitalProblemList:
                    headerLabel.setText(itemView.getResources().getString(ChargeStrings.hospitalProblemListHeader));
                    break;
                case ProblemList:
                    headerLabel.setText(itemView.getResources().getString(ChargeStrings.problemListHeader));
                    break;
                case Other:
                    headerLabel.setText(itemView.getResources().getString(ChargeStrings.otherDiagnosesHeader));
                    break;
                case PreferenceList:
                    headerLabel.setText(itemView.getResources().getString(ChargeStrings.preferenceListHeader));
                    break;
                case Database:
                    headerLabel.setText(itemView.getResources().getString(ChargeStrings.databaseHeader));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Diagnosis section
     */
    public enum DiagnosisSection {
        /**
         * Declaration order here sets the order of the sections in the adapter's TreeMap, so
         * reordering these constants reorders the list.
         */
        VisitDiagnosis,
        HospitalProblemList,
        ProblemList,
        Other,
        PreferenceList,
        Database
    }

    /**
     * Diagnosis listener interface.
     */
    public interface DiagnosisListener {
        /**
         * invoked when a diagnosis was selected from the preference list or database
         *
         * @param encounterDiagnosis the diagnosis
         */
        void onDiagnosisChosen(EncounterDiagnosis encounterDiagnosis);

        /**
         * invoked when a tapped diagnosis requires the diagnosis calculator.
         *
         * @param encounterDiagnosis The diagnosis that was tapped.
         */
        void onCalculatorRequired(EncounterDiagnosis encounterDiagnosis);
    }

    /**
     * Set the selected diagnoses.
     *
     * @param selectedDiagnoses Selected diagnoses
     */
    public void setSelectedDiagnoses(final ArrayList<EncounterDiagnosis> selectedDiagnoses) {
        // Stores the caller's list itself, without copying. Later taps edit it directly, and this
        // method does not refresh the displayed rows.
        this.selectedDiagnoses = selectedDiagnoses;
    }
}
