package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * One contact entry. It is used for the main, third-party and per-office contact lists.
 */
@RecordClass(name = "Epic.Mobile.UnifiedDirectory.ContactItem")
public final class LoadUserProfile$ContactItem implements Serializable {

    /**
     * Kept as a plain int code, not an enum.
     */
    private int _contactType;
    public int getContactType() {return _contactType; }
    public void setContactType(int contactType) {_contactType = contactType;}

    private boolean _isValid;
    public boolean getIsValid() {return _isValid; }
    public void setIsValid(boolean b) {_isValid = b;}

    private String _label;
    public String getLabel() {return _label; }
    public void setLabel(String label) {_label = label;}

    private String _link;
    public String getLink() {return _link; }
    public void setLink(String link) {_link = link;}

    private String _value;
    public String getValue() {return _value; }
    public void setValue(String value) {_value = value;}

}
