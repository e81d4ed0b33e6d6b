/*
 * Events from a grouper row: expansion toggled by index, and selection or preselection mode
 * changed by grouper id.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

public interface GrouperEvents {
    void toggleGrouperExpanded(int index);

    void onGrouperSelectionChanged(String grouperId, boolean selectAllMode);

    void onGrouperPreselectChanged(String grouperId, boolean preSelectMode);
}
