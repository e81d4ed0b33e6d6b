package com.brivitra.haiku.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.activities.NavigatingActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.menu.ActionMenuItem;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationHost;
import com.brivitra.haiku.android.infrastructure.navigation.StateRestorer;
import com.brivitra.util.Accessibility;

/**
 * A helper fragment base class for building menu fragments which contain {@link NavigationMenuItem}
 * objects.
 * <p>
 * Each item's layout may contain a header view ({@link ViewIds#headerView}) which receives the
 * click listener, an icon view ({@link ViewIds#iconView}), a title view ({@link ViewIds#titleView})
 * and a divider view ({@link ViewIds#dividerView}).
 */
public abstract class AbstractMenuFragment extends HaikuFragment
        implements NavigationHost.ResultCallback {

    /**
     * The argument name for whether or not we have a patient.
     * @deprecated  Instead, call createArgumentsWithPatient().
     */
    @Deprecated
    private static final String ARG_HAS_PATIENT = "HasPatient";

    /**
     * Creates a bundle for use with this fragment.
     * @param hasPatient   Whether or not we have a patient.
     * @return          A bundle.
     * @deprecated      Instead, call createArgumentsWithPatient().
     */
    @Deprecated
    public static Bundle createArguments(boolean hasPatient) {

        // Only the patient flag is stored. onCreate reads it with a default of false.
        Bundle result = new Bundle();
        result.putBoolean(ARG_HAS_PATIENT, hasPatient);
        return result;
    }
    
    /**
     * Creates a bundle for use with this fragment that contains a patient.
     * 
     * @return 
     *     A bundle.
     */
    public static Bundle createArgumentsWithPatient() {
        // Gives the same bundle as createArguments(true), so onCreate loads the patient menu
        // items.
        return createArguments(true);
    }

    /**
     * The menu entries available to this menu fragment.
     */
    protected NavigationMenuItem[] menuEntries = null;

    /**
     * The activity we're a child of cast into a navigation listener.  Null if the fragment has no parent.
     */
    protected StateRestorer navigationListener = null;

    /**
     * The activity we're a child of cast into an activity listener.  Null if the fragment has no parent.
     */
    protected NavigationHost activityListener = null;

    protected boolean hasPatient;
    protected boolean isJ2hEnabled;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Each listener is assigned only if the activity implements that interface. Otherwise it
        // stays null.
        if (activity instanceof StateRestorer) {
            navigationListener = (StateRestorer) activity;
        }
        if (activity instanceof NavigationHost) {
            activityListener = (NavigationHost) activity;
        }
        if (activity instanceof NavigatingActivity) {
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(@Nullable Bundle savedState) {

        super.onCreate(savedState);

        // Missing arguments or a missing key both mean no patient.
        hasPatient = getArguments() != null && getArguments().getBoolean(ARG_HAS_PATIENT, false);

        EpicSettings settings = getEpicSettings();
        // An empty array instead of null lets callers iterate menuEntries without a null check.
        if (settings == null) {
            // Can't show menu if we can't read settings.
            menuEntries = new NavigationMenuItem[0];

        } else {
            menuEntries = NavigationMenuItem.getMenuItems(settings, hasPatient);
        }


        // don't show any title
        setTitle(TitleValue.EMPTY);
        setSubtitle(TitleValue.EMPTY);

        // J2H is on only when the setting is exactly "1". Null, any other value, or missing
        // settings leave it false.
        if (getEpicSettings() != null) {
            String j2hEnabledValue = getEpicSettings().getSetting("j2hEnabled");
            isJ2hEnabled = j2hEnabledValue != null && j2hEnabledValue.equals("1");
        }
}
 
    /**
     * Builds and inflates the view representation of the given NavigationMenuItem.  This method
     * will automatically check for sub-views with keys within ViewIds and populate/configure them 
     * as necessary.  If further configuration is needed, this method can be overridden to do so.  
     * If further configuration is needed but the default behavior is still desired, the overriding
     * method may always call super first and complete whatever configuration afterward.
     * @param inflater      Used to load the view from its layout resource.
     * @param parent        The container for the view to be placed into, if applicable.
     * @param item          The NavigationMenuItem object to represent.
     * @param position      The position of the item in the menu.
     * @return              A ViewGroup representing the item to the user.
     */
    protected View createItemView(LayoutInflater inflater, ViewGroup parent, NavigationMenuItem item, int position) {

        // Action items get their own layout unless compact mode is on. All other items, and every
        // item in compact mode, use the subclass layout.
        int layoutResId = (item instanceof ActionMenuItem && !isCompactMode() ? Layouts.actionMenuItem : getLayoutResId());

        // The parent only supplies layout params here. The caller adds the view to a container.
        ViewGroup itemView = (ViewGroup) inflater.inflate(layoutResId, parent, false);

        // Binding runs before the click listener and title are applied, so an override's returned
        // view is the one they configure.
        itemView = bindItemView(inflater, parent, itemView, item);

        // Attach the click listener to the view which triggers navigation.
        View clickableArea = findHeaderView(itemView, item);
        bindClickListener(clickableArea, item);

        TextView titleView = (TextView) itemView.findViewById(ViewIds.titleView);
        if (titleView != null) {

            String itemTitle = NavigationMenuItem.getDisplayTitle(getContext(), item);

            // An empty title hides both the title and its divider, so no stray separator is drawn.
            if (!TextUtils.isEmpty(itemTitle)) {
                titleView.setText(itemTitle);
            } else {
                titleView.setVisibility(View.GONE);

                View divider = itemView.findViewById(ViewIds.dividerView);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        return itemView;
    }

    /**
     * Simply find the view which should trigger navigation for the given item.  The default 
     * implementation here will just look for the view with id ViewIds.headerView.  Subclasses
     * should override this if more customized behavior is necessary.
     * @param itemView            The outer view already inflated for and associated with the item.
     * @param item                  The item to be found the view of.
     * @return                      The view that should respond to trigger navigation.
     */
    protected View findHeaderView(ViewGroup itemView, NavigationMenuItem item) {
        return itemView.findViewById(ViewIds.headerView);
    }

    /**
     * Binds the icon of a view to a particular NavigationMenuItem.
     * @param inflater      Used to load the view from its layout resource.
     * @param parent        The container for the view to be placed into, if applicable.
     * @param itemView      The inflated layout that should be configured to match.
     * @param item          The item the view is associated with.
     * @return              The itemView with any necessary configuration done, i.e. for chaining.
     */
    protected ViewGroup bindItemView(LayoutInflater inflater, ViewGroup parent, ViewGroup itemView, NavigationMenuItem item) {

        // configure the icon
        ImageView iconView = (ImageView) itemView.findViewById(ViewIds.iconView);
        int iconId = getIconResId(item);
        // An iconId of 0 means no icon, so the layout's own image is left in place.
        if (iconView != null && iconId != 0) {
            iconView.setImageResource(iconId);
        }

        // Hide the icon for the patient header.
        if (item.getType() == MenuEntry.NavigationTrigger.PatientHeader) {
            // There is no null check here. Layouts used for PatientHeader items must contain
            // ViewIds.iconView.
            iconView.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * Called whenever an item is selected via a direct interaction with the view.  This passes
     * the item on to the navigation listener if the host activity is still running.
     * @param item  The item that was selected.
     */
    protected void onItemSelected(NavigationMenuItem item) {

        // Selections are ignored once the activity is gone or finishing, and for a null item.
        if (getHostActivity() != null && !getHostActivity().isFinishing() && item != null) {

            Bundle data = null;
            // navigationListener is set only when the activity implements StateRestorer, so a host
            // must implement it for selection to navigate. No extra data is sent.
            navigationListener.restoreState(item, data);
        }
    }

    /**
     * Lists the patient's pages, or the user's, from now on: a patient was opened or closed.
     */
    public void setPatientAvailable(boolean available) {
        hasPatient = available;
        menuEntries = getEpicSettings() == null ? new NavigationMenuItem[0] : NavigationMenuItem.getMenuItems(getEpicSettings(), hasPatient);
    }

    protected abstract int getLayoutResId();
    protected abstract boolean isCompactMode();

    protected abstract int getIconResId(NavigationMenuItem item);

    protected void bindClickListener(View clickableArea, NavigationMenuItem item) {

        View.OnClickListener clickedItemHandler = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The item is read from the view's tag.
                NavigationMenuItem item = (NavigationMenuItem) view.getTag();
                if (item != null) {
                    onItemSelected(item);
                }
            }
        };
        applyItemState(clickableArea, item, clickedItemHandler);
    }

    /**
     * A generic method to apply the enabled state of an menu item.
     * @param clickableArea
     *      The view to receive the display state changes.
     * @param item
     *      The data to determine the display state.
     * @param clickedItemHandler
     *      The click listener to use.
     */
    protected void applyItemState(View clickableArea,
                                  NavigationMenuItem item,
                                  View.OnClickListener clickedItemHandler
    ) {

        // Without a clickable area, the item gets no tag and no listener, so it cannot be tapped.
        if (clickableArea == null) {
            return;
        }

        // Store the item on this view so that we can retrieve it later if
        // the view is rebound (e.g. list version).
        clickableArea.setTag(item);

        // Computed before the branch; only the disabled path uses it, as the format argument.
        String title = NavigationMenuItem.getDisplayTitle(getContext(), item);

        Accessibility accessibility = item.getAccessibility();

        // Only Enabled items navigate. Any other accessibility state dims the view to 38% opacity.
        if (accessibility == Accessibility.Enabled) {
            clickableArea.setOnClickListener(clickedItemHandler);
        } else {
            final float kAccessibility = 0.38f;
            clickableArea.setAlpha(kAccessibility);

            // Tapping should give feedback about why it can't be done.
            final String toastMessage = NavigationMenuItem.getDisabledMessage(
                    getContext(), item, getHaikuApplication().isUsingOfflineResources()
            );
            // With no error message, a disabled item stays dimmed and has no click listener at
            // all.
            if (toastMessage != null) {

                // The title fills the message's format slot. For example, "%s is unavailable" with
                // title "Notes" gives "Notes is unavailable".
                final String message = String.format(toastMessage, title);

                clickableArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(getHaikuActivity(),
                                message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
