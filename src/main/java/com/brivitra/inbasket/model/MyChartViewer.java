package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.view.chips.AdminInfoBaseFragment;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;

/**
 * A MyChart viewer associated with a message.
 */
@RecordClass(name = "Epic.Mobile.Mychart.Viewer")
public class MyChartViewer implements AdminInfoBaseFragment, Serializable
{
    /** The ID of the MyChart viewer. */
    private String _id;
    /** The name of this MyChart viewer. */
    private String _name;
    /** Whether or not this MyChart viewer ticklers are on. */
    private boolean _smtpTicklerOn;
    /** True if this is the patient, false otherwise. */
    private boolean _isPatient;

	public MyChartViewer()
	{
	}

    /**
     * Equality depends on the ID alone, and hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // The getClass comparison means an instance of a subclass never equals an instance of this
        // class, even with the same ID.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        MyChartViewer that = (MyChartViewer) o;

        // Name, tickler flag and patient flag are ignored here. Two viewers whose IDs are both
        // null count as equal.
        if (_id != null ? !_id.equals(that._id) : that._id != null)
        {
            return false;
        }

        return true;
    }

    @Override
    @RecordProperty(local = true)
    public String getDisplayName()
    {
        // The chip label is the name, so a viewer with a null name shows a null label.
        return getName();
    }

    /**
     * Gets iD
     *
     * @return value of iD
     */
    @RecordProperty(transportName = "ID")
    public String getID()
    {
        return _id;
    }

    /**
     * @return True if this viewer is the patient, false if not.
     */
    @RecordProperty(local = true)
    public boolean getIsPatient()
    {
        // This is marked local, unlike the ID, name and tickler flag, which carry transport names.
        return _isPatient;
    }

    /**
     * Gets name
     *
     * @return value of name
     */
    @RecordProperty(transportName = "Name")
    public String getName()
    {
        return _name;
    }

    @Override
    public int hashCode()
    {
        // This matches equals by hashing only the ID, with a null ID hashing to 0.
        return _id != null ? _id.hashCode() : 0;
    }

    /**
     * Gets smtpTicklerOn
     *
     * @return value of smtpTicklerOn
     */
    @RecordProperty(transportName = "SMTPTicklerOn")
    public boolean isSmtpTicklerOn()
    {
        return _smtpTicklerOn;
    }

    /**
     * Sets iD
     *
     * @param ID value of iD
     */
    @RecordProperty(transportName = "ID")
    public void setID(String ID)
    {
        this._id = ID;
    }

    /**
     * Sets isPatient
     *
     * @param isPatient value of isPatient
     */
    @RecordProperty(local = true)
    public void setIsPatient(boolean isPatient)
    {
        this._isPatient = isPatient;
    }

    /**
     * Sets name
     *
     * @param name value of name
     */
    @RecordProperty(transportName = "Name")
    public void setName(String name)
    {
        this._name = name;
    }

    /**
     * Sets smtpTicklerOn
     *
     * @param smtpTicklerOn value of smtpTicklerOn
     */
    @RecordProperty(transportName = "SMTPTicklerOn")
    public void setSmtpTicklerOn(boolean smtpTicklerOn)
    {
        this._smtpTicklerOn = smtpTicklerOn;
    }

    /**
	 * Creates an instance of a {@link MyChartViewer}.
	 *
	 * @param id             The ID.
	 * @param name           The Name of the viewer.
	 * @param isPatient      True if this viewer is the patient of the message, false otherwise.
	 * @param smtpTicklerOn  True if this viewer has tickler set to on, false otherwise.
	 */
	public MyChartViewer(String id, String name, boolean isPatient, String smtpTicklerOn)
	{
        _id = id;
        _name = name;
        // The incoming string is converted through DateSerialUtil.parseBoolean, with false passed
        // as the second argument.
        _smtpTicklerOn = DateSerialUtil.parseBoolean(smtpTicklerOn, false);
        _isPatient = isPatient;
	}

    /**
     * Creates an instance of a {@link MyChartViewer}.
     *
     * @param other another {@link MyChartViewer}
     */
    public MyChartViewer(MyChartViewer other)
    {
        // All four fields are copied, and a null argument throws NullPointerException.
        _id = other._id;
        _name = other._name;
        _smtpTicklerOn = other._smtpTicklerOn;
        _isPatient = other._isPatient;
    }
}
