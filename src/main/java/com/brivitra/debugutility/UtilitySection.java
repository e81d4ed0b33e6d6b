package com.brivitra.debugutility;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.ClientType;

/**
 * The skeleton that can be used to construct a utility section that will be displayed in the {@link DebugUtilityFragment}
 */
public abstract class UtilitySection {

    /**
     * Tells the adapter what subtitle to apply to the list item.
     * <p>
     * Overridden by subclass
     * @return A string id.
     */
    public int getSubtitleRes() {
        // 0 tells the adapter to hide the subtitle view.
        return 0;
    }

    /**
     * Tells the adapter what icon to apply to the list item.
     * <p>
     * Overridden by subclass
     * @return A drawable id.
     */
    public int getIconRes() {
        // 0 tells the adapter to hide the icon view.
        return 0;
    }

    /**
     * Tells the adapter what title to apply to the list item.
     * <p>
     * Overridden by subclass
     * @return A string id. (non-zero)
     */
    public abstract int getTitleRes();

    /**
     * Specifies if the utility is available for use with the given {@link ClientType}
     * <p>
     * For example, client types you might want to check include {@link ClientType#Rover}
     * </p>
     *
     * @param clientType The client type that is running.
     * @return Determines if this utility is available given client type.
     */
    public boolean isAvailableFor(ClientType clientType){
        // By default the section is shown for every client type. Override to restrict it.
        return true;
    }

    /**
     * Specifies which fragment needs to be shown when the section is clicked.
     * <p>
     * Overridden by subclass
     * @return The class of the fragment that needs to be shown. Null will not show a fragment.
     */
    public abstract Class<? extends Fragment> getFragmentClass();
}
