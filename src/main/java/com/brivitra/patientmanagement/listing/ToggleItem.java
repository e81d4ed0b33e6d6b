/*
 * A removable list item holding a nullable Boolean flag, which stays null until setFlag changes
 * it.
 */
package com.brivitra.patientmanagement.listing;

public final class ToggleItem extends ListItem {

    private Boolean flag;

    public final Boolean getFlag() {
        return this.flag;
    }

    public final void setFlag(Boolean flag) {
        this.flag = flag;
    }

    @Override
    public boolean isRemovable() {
        return true;
    }

    /**
     * Builds with an empty title.
     */
    protected ToggleItem() {
        super("");
    }
}
