/*
 * Exposes a boolean selected flag that SelectableUtilsKt reads and clears.
 */
package com.brivitra.clinical.bpa.services;

public interface Selectable
{
    public boolean getSelected();
    public void setSelected(boolean selected);
}
