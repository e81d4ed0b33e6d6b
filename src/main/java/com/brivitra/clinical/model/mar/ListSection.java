/*
 * Describes one list section: header and detail lines, tooltip text and title, and the ListItem
 * rows it contains, exchanged as MARListSection. Header and detail each have a date form and a
 * text form. The overloads that take LocaleFormatting prefer the date, while the no-argument
 * getters return only the stored text.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@TransportService(transportName = "MARListSection")
public class ListSection implements Serializable {

    private Date _date;
    private Date _detailDate;
    private String _detailText;
    private String _headerText;
    private List<ListItem> _items;
    private String _tooltipText;
    private String _tooltipTitle;

    public Date getDate() {
        return _date;
    }

    public Date getDetailDate() {
        return _detailDate;
    }

    /**
     * When a detail date is set, it is formatted with the pattern dddd M/d/yy and the stored
     * detail text is ignored. Otherwise the stored text, which may be null, is returned.
     */
    public String getDetailText(LocaleFormatting formatting) {
        if (_detailDate != null) {
            return formatting.formatDate(_detailDate, "dddd M/d/yy", null);
        }

        return _detailText;
    }

    /**
     * Same rule for the header: a non-null date overrides the header text.
     */
    public String getHeaderText(LocaleFormatting formatting) {
        if (_date != null) {
            return formatting.formatDate(_date, "dddd M/d/yy", null);
        }

        return _headerText;
    }

    public List<ListItem> getItems() {
        return _items;
    }

    public String getTooltipText() {
        return _tooltipText;
    }

    public String getTooltipTitle() {
        return _tooltipTitle;
    }

    public void setDate(Date value) {
        _date = value;
    }

    public void setDetailDate(Date value) {
        _detailDate = value;
    }

    public void setDetailText(String value) {
        _detailText = value;
    }

    public void setHeaderText(String value) {
        _headerText = value;
    }

    public void setItems(List<ListItem> value) {
        _items = value;
    }

    public void setTooltipText(String value) {
        _tooltipText = value;
    }

    public void setTooltipTitle(String value) {
        _tooltipTitle = value;
    }

    /**
     * Returns the raw text even when a detail date is set, unlike the formatting overload.
     */
    public String getDetailText() {
        return _detailText;
    }

    public String getHeaderText() {
        return _headerText;
    }
}
