package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

/** A single display item of a medication with its label and value. */
@TransportService(transportName="MARDisplayItemData")
public class DisplayItemData implements Serializable
{
    /**
     * Booleans default to false. An item that never had setAddDivider or setEncoded called has no
     * divider and is treated as not encoded.
     */
    private boolean _addDivider;
    /**
     * Null until set, so any switch on the display item must allow for null.
     */
    private DisplayItemEnum _displayItem;
    private boolean _encoded;
    /**
     * Per getHref's contract, a blank value means an alert is shown instead of opening a light
     * box.
     */
    private String _href;
    private String _html;
    private String _label;
    private String _sectionModifier;
    private String _toolTip;
    /**
     * When the encoded flag is true this text is still in coded form. Only the flag tells the
     * client whether to decode it.
     */
    private String _value;


    /** Used to optionally indicate that a divider should be placed right above the item. */
    public boolean getAddDivider()
    {
        return _addDivider;
    }

    /** The name of the Display item, e.g., Brand Name, Frequency, etc. */
    public DisplayItemEnum getDisplayItem()
    {
        return _displayItem;
    }

    /** If true, the value is coded and must be decoded upon presentation on the client. */
    public boolean getEncoded()
    {
        return _encoded;
    }

    /**
     * Name of the menu item that will open on Light Box touch.
     * If this field exists, a Light Box should open on the menu item when the user taps on the display item.
     * If it's blank, an alert should be shown instead.
    */
    public String getHref()
    {
        return _href;
    }

    /** HTML-formatted information. */
    public String getHtml()
    {
        return _html;
    }

    /** The label to display for the data in the list. */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Used to cluster related data items inside a section, e.g., order name, order free text, etc.
     * all fall under the Name modified section.
    */
    public String getSectionModifier()
    {
        return _sectionModifier;
    }

    /** The popup comment to describe the label. */
    public String getToolTip()
    {
        return _toolTip;
    }

    /** The actual data to display for the item. */
    public String getValue()
    {
        return _value;
    }

    public void setAddDivider(boolean addDivider)
    {
        _addDivider = addDivider;
    }

    public void setDisplayItem(DisplayItemEnum displayItem)
    {
        _displayItem = displayItem;
    }

    public void setEncoded(boolean encoded)
    {
        _encoded = encoded;
    }

    public void setHref(String href)
    {
        _href = href;
    }

    public void setHtml(String html)
    {
        _html = html;
    }

    public void setLabel(String label)
    {
        _label = label;
    }

    public void setSectionModifier(String sectionModifier)
    {
        _sectionModifier = sectionModifier;
    }

    public void setToolTip(String toolTip)
    {
        _toolTip = toolTip;
    }

    public void setValue(String value)
    {
        _value = value;
    }

}
