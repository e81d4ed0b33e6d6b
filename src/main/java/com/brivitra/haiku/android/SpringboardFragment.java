package com.brivitra.haiku.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.clinicalreview.model.EncounterInfoFragment;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;

/**
 * Displays a tile for each menu entry. When a patient is open, a patient header
 * and, if the server supports it, encounter information are shown above the tiles.
 */
public class SpringboardFragment extends AbstractMenuFragment {

    /**
     * Determines the icon to be displayed for each item.
     *
     * @param item the menu item for which the icon resource ID is to be obtained
     * @return the icon resource ID for the specified item, or 0 if the item does not have a specified icon ID
     */
    @Override
    protected int getIconResId(NavigationMenuItem item) {
        // Returns 0 for a null item or one with no menu entry.
        if (item == null || item.getMenuEntry() == null) return 0;
        return item.getMenuEntry().getLargeIconResID();
    }

    /**
     * The layout resource ID.
     *
     * @return The layout resource ID.
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.springboardLayout;
    }

    /**
     * Creates the view for the springboard when a new instance of the fragment is created.
     *
     * @param inflater           - The layout inflater.
     * @param container          - The view group.
     * @param savedInstanceState - A bundle with the previous state of the fragment.
     * @return the View hierarchy that was created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(LayoutIds.springboardContent, container, false);

        FrameLayout patientHeaderHolder = (FrameLayout) fragmentView.findViewById(ViewIds.patientHeaderHolder);

        // The patient header is shown only when a patient is open and the layout has a holder.
        if ((patientHeaderHolder != null) && hasPatient) {
            // Finds the activityClass for the patient header
            Class<?> activityClass = new NavigationMenuItem(MenuEntry.NavigationTrigger.PatientHeader).getActivityClass();

            if (activityClass != null) {
                String patientHeaderTag = "springboardPatientHeader";
                // Checks for a pre-existing instance of 'patientHeaderFragment' with the specified tag
                Fragment patientHeaderFrag = this.getChildFragmentManager().findFragmentByTag(patientHeaderTag);

                if (patientHeaderFrag == null) {
                    Bundle fragArgs = new Bundle();

                    //tell the header fragment that it's not being shown in a drawer
                    fragArgs.putBoolean("FromDrawer", false);

                    // Instantiates the header fragment from the class name with the arguments
                    patientHeaderFrag = FragmentUtils.instantiateFragment(this.requireActivity(), activityClass.getName(), fragArgs);
                }

                FragmentTransaction patientHeaderFrgT = this.getChildFragmentManager().beginTransaction();
                patientHeaderFrgT.replace(ViewIds.patientHeaderHolder, patientHeaderFrag, patientHeaderTag);
                patientHeaderFrgT.commit();
            }

            // The holder is made visible even when no header activity class is found.
            patientHeaderHolder.setVisibility(View.VISIBLE);

        }

        FrameLayout encounterInfoHolder = (FrameLayout) fragmentView.findViewById(ViewIds.encounterInfoHolder);

        // The settings must be non-null here. The server capability gates the encounter labels.
        Boolean serverHasCapability = getEpicSettings().getServerInfo().hasCapability(HaikuCapability.ENCOUNTER_AWARENESS_LABELS);

        // Encounter info also requires an open patient and not running under Rover.
        if ((encounterInfoHolder != null) && hasPatient && !RoverCheck.isRover() && (serverHasCapability)) {

            // The class name serves both as the fragment tag and as the name to instantiate.
            String encounterInfoFragTag = EncounterInfoFragment.class.getName();

            Fragment encounterInfoFrag = this.getChildFragmentManager().findFragmentByTag(encounterInfoFragTag);

            if (encounterInfoFrag == null) {
                Bundle fragArgs = new Bundle();

                encounterInfoFrag = FragmentUtils.instantiateFragment(this.requireActivity(), encounterInfoFragTag, fragArgs);
            }
            FragmentTransaction encounterLabelFrgT = this.getChildFragmentManager().beginTransaction();
            encounterLabelFrgT.replace(ViewIds.encounterInfoHolder, encounterInfoFrag, encounterInfoFragTag);
            encounterLabelFrgT.commit();
        }

        LinearLayout fullListView = (LinearLayout) fragmentView.findViewById(ViewIds.menuEntryList);

        // One tile per menu entry, in array order. Each tile is given its index as its position.
        // The layout must contain the menu entry list.
        for (int i = 0; i < this.menuEntries.length; ++i) {
            fullListView.addView(this.createItemView(inflater, fullListView, this.menuEntries[i], i));
        }

        return fragmentView;
    }

    @Override
    protected boolean isCompactMode() {
        return false;
    }

    @Override
    public void onResult(NavigationMenuItem item) {

    }
}
