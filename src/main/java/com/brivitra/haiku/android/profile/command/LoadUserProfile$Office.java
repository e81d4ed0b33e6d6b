package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.UnifiedDirectory.Office")
public final class LoadUserProfile$Office implements Serializable {

    /**
     * Marks the primary office. Nothing here stops several offices from being marked primary.
     */
    private boolean _isPrimary;
    public boolean getIsPrimary() {return _isPrimary; }
    public void setIsPrimary(boolean isPrimary) {_isPrimary = isPrimary;}

    /**
     * The address is a list of lines, not a single string, and may be null.
     */
    private ArrayList<String> _address;
    public ArrayList<String> getAddress() {return _address; }
    public void setAddress(ArrayList<String> address) {_address = address;}

    private String _practiceName;
    public String getPracticeName() {return _practiceName; }
    public void setPracticeName(String practiceName) {_practiceName = practiceName;}

    private ArrayList<LoadUserProfile$ContactItem> _contactItems;
    public ArrayList<LoadUserProfile$ContactItem> getContactItems() {return _contactItems; }
    public void setContactItems(ArrayList<LoadUserProfile$ContactItem> contactItems) {_contactItems = contactItems;}
}
