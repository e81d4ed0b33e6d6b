package com.brivitra.debugutility;

import androidx.fragment.app.Fragment;

import com.brivitra.communication.ClientType;

/**
 * This is what you will need to include within your app to show up on the list.
 */
class ExampleSection extends UtilitySection {

    /**
     * These ids are returned unchanged by the getters. The adapter hides the subtitle or icon for
     * an id of 0 or less.
     */
    private int titleRes = DebugUtilityStrings.exampleTitleRes;
    private int subtitleRes = DebugUtilityStrings.exampleSubtitleRes;
    private int iconRes = DebugUtilityIcons.iconRes;

    /**
     * Tells the adapter what subtitle to apply to the list item.
     *
     * @return A string id.
     */
    @Override
    public int getSubtitleRes() {
        return subtitleRes;
    }

    /**
     * Tells the adapter what icon to apply to the list item.
     *
     * @return A drawable id.
     */
    @Override
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Tells the adapter what title to apply to the list item.
     *
     * @return A string id.
     */
    @Override
    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Specifies if the utility is available for use with the given {@link ClientType}
     * <p>
     * For example, client types you might want to check include {@link ClientType#Rover}
     * </p>
     *
     * @param clientType The client type that is running.
     * @return Determines if this utility is available given client type.
     */
    @Override
    public boolean isAvailableFor(ClientType clientType) {
        // Only Rover and Haiku show this section. Every other client type gets false.
        switch(clientType){
            case Rover:
            case Haiku:
                return true;
            default:
                return false;
        }
    }

    /**
     * Specifies which fragment needs to be shown when the section is clicked.
     *
     * @return The class of the fragment that needs to be shown. Null will not show a fragment.
     */
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        // Null keeps the row in the list, but clicking it does nothing.
        return null;
    }
}
