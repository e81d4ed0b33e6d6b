/*
 * A list row that always reports itself as a header and carries only a display text set at
 * construction.
 */
package com.brivitra.patientmanagement.listing;

public class HeaderItem implements ListRow {
    
    private String text;

    public String getText() {
        return this.text;
    }

    @Override
    public boolean isHeader() {
        return true;
    }

    public HeaderItem(String text) {
        this.text = text;
    }
}
