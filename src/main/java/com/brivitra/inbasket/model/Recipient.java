package com.brivitra.inbasket.model;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.view.chips.AdminInfoBaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A single recipient of a message.
 */
@RecordClass(name = "Epic.Mobile.InBasket.Recipient")
public final class Recipient implements Serializable, AdminInfoBaseFragment
{
    /** This code indicates that the recipient is an ad hoc recipient. */
    public static final String ADHOC_MODIFIER = "A";
    /** This code indicates that the recipient is a class. */
    public static final String CLASS_MODIFIER = "C";
    /** This code indicates that the recipient is excluded. */
    public static final String EXCLUDED_MODIFIER = "X";
    /** This code indicates that the recipient is a pool. */
    public static final String POOL_MODIFER = "P";
    /** This code indicates that the recipient is a specific user. */
    public static final String USER_MODIFIER = "1";

    /** The carbon copy field of this recipient (To or CC). */
    private int _recipientField;
    /** The recipient ID of this message. */
    private String _recipientID;
    /** The recipient name. */
    private String _recipientName;
    /** The one-character abbreviation that indicates the type of recipient. */
    private String _recipientModifier;
    /** Whether the recipient has assigned responsibility. */
    private boolean _assignedResponsibility;
    /** The displayable recipient name, including the recipient modifier where appropriate. */
    private String _recipientDisplayName;
    /** Whether this is an ad hoc recipient. */
    private boolean _recipientAdHocFlag;
    /**
     * A recipient can either be a CC or a TO
     */
    public enum RecipientCarbonCopy {
        To(0),
        CC(1);

        public int value;

        RecipientCarbonCopy(int value)
        {
            this.value = value;
        }

        public int getIntegerValue()
        {
            return value;
        }

        public static RecipientCarbonCopy getRecipientCarbonCopyFromInt(int value) {
            RecipientCarbonCopy carbonCopy = intToTypeMap.get(value);
            // An int with no matching constant reads as CC, not To. For example, 0 gives To, 1
            // gives CC, and 7 also gives CC.
            return carbonCopy == null ? RecipientCarbonCopy.CC : carbonCopy;
        }

        /**
         * The map is filled in a static block rather than in the constructor because enum
         * constants are built before other static fields are initialized. Every constant is in
         * place by the time the loop runs.
         */
        private static final Map<Integer, RecipientCarbonCopy> intToTypeMap = new HashMap<Integer, RecipientCarbonCopy>();
        static {
            for (RecipientCarbonCopy type : RecipientCarbonCopy.values()) {
                intToTypeMap.put(type.value, type);
            }
        }
    }

    /**
     * @param modifier The one-character abbreviation that indicates the type of recipient.
     * @param name     The name of the recipient.
     * @return The displayable recipient name, including the recipient modifier where appropriate.
     */
    @RecordProperty(local = true)
    public static String buildDisplayName(String modifier, String name)
    {
        // A null modifier throws NullPointerException. Only USER_MODIFIER drops the prefix, so
        // ("P", "Triage") gives "P Triage" and ("1", "Triage") gives "Triage".
        if (modifier.equals(USER_MODIFIER))
        {
            return name;
        }
        else
        {
            return modifier + " " + name;
        }
    }

    /**
     * @param modifier The one-character abbreviation that indicates the type of recipient.
     * @return True if someone has responsibility for a message with this recipient, false if not.
     */
    @RecordProperty(local = true)
    public static boolean canTakeResponsibility(String modifier)
    {
        // Only class, ad hoc and excluded recipients are refused, so pool, user and any other code
        // return true. A null modifier throws NullPointerException.
        return !(modifier.equals(CLASS_MODIFIER) || modifier.equals(ADHOC_MODIFIER) || modifier.equals(EXCLUDED_MODIFIER));
    }

	public Recipient()
	{
	}

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof Recipient))
        {
            return false;
        }

        Recipient recipient = (Recipient)o;

        // Ad hoc and non-ad hoc recipients are never equal, whatever their names or IDs.
        if (_recipientAdHocFlag != recipient._recipientAdHocFlag)
        {
            return false;
        }

        // Handles null values nicely for us
        if (_recipientAdHocFlag)
        {
            // If both are empty, consider it equal
            if (TextUtils.isEmpty(_recipientDisplayName) &&
                TextUtils.isEmpty(recipient._recipientDisplayName))
            {
                return true;
            }

            // Because TextUtils.isEmpty treats null as empty, a null name and "" already matched
            // above. This check only catches null against a non-empty name.
            if (_recipientDisplayName == null || recipient._recipientDisplayName == null)
            {
                return false;
            }

            // Ad hoc recipients match by display name after trimming, ignoring case, so "Lab "
            // equals "lab". The ID and modifier are not compared.
            return _recipientDisplayName.trim().equalsIgnoreCase(recipient._recipientDisplayName.trim());
        }
        else
        {
            // Non-ad hoc recipients match on ID and modifier together. Name, display name, field
            // and responsibility are ignored, and null equals null for each.
            if (_recipientID != null ? !_recipientID.equals(recipient._recipientID) : recipient._recipientID != null)
            {
                return false;
            }
            if (_recipientModifier != null ?
                !_recipientModifier.equals(recipient._recipientModifier) :
                recipient._recipientModifier != null)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    @Override
    public int hashCode()
    {
        if (_recipientAdHocFlag)
        {
            int result = 1;
            if (!TextUtils.isEmpty(_recipientDisplayName))
            {
                String name = _recipientDisplayName.trim();
                for (int i = 0; i < name.length(); i++)
                {
                    result = 31 * result + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
                }
            }
            return result;
        }
        int result = _recipientID != null ? _recipientID.hashCode() : 0;
        result = 31 * result + (_recipientModifier != null ? _recipientModifier.hashCode() : 0);
        return result;
    }

    public boolean getAssignedResponsibility()
    {
        return _assignedResponsibility;
    }

    @Override
    public String getDisplayName()
    {
        return getRecipientDisplayName();
    }

    /**
     * Gets iD
     *
     * @return value of iD
     */
    public String getID()
    {
        return getRecipientID();
    }

    /**
     * Gets recipientAdHocFlag
     *
     * @return value of recipientAdHocFlag
     */
    public boolean getRecipientAdHocFlag()
    {
        return _recipientAdHocFlag;
    }

    @RecordProperty(local = true)
    public RecipientCarbonCopy getRecipientCarbonCopyStatus()
    {
        // Any stored field value other than 0 or 1 reads back as CC.
        return RecipientCarbonCopy.getRecipientCarbonCopyFromInt(_recipientField);
    }

    /**
     * Gets recipientDisplayName
     *
     * @return value of recipientDisplayName
     */
    public String getRecipientDisplayName()
    {
        return _recipientDisplayName;
    }

    /**
     * Gets recipientField
     *
     * @return value of recipientField
     */
    public int getRecipientField()
    {
        return _recipientField;
    }

    /**
     * Gets recipientID
     *
     * @return value of recipientID
     */
    public String getRecipientID()
    {
        return _recipientID;
    }

    /**
     * Gets recipientModifier
     *
     * @return value of recipientModifier
     */
    public String getRecipientModifier()
    {
        return _recipientModifier;
    }

    /**
     * Gets recipientName
     *
     * @return value of recipientName
     */
    public String getRecipientName()
    {
        return _recipientName;
    }

    /**
     * Sets assignedResponsibility
     *
     * @param assignedResponsibility value of assignedResponsibility
     */
    public void setAssignedResponsibility(boolean assignedResponsibility)
    {
        this._assignedResponsibility = assignedResponsibility;
    }

    /**
     * Sets recipientAdHocFlag
     *
     * @param recipientAdHocFlag value of recipientAdHocFlag
     */
    public void setRecipientAdHocFlag(boolean recipientAdHocFlag)
    {
        this._recipientAdHocFlag = recipientAdHocFlag;
    }

    @RecordProperty(local = true)
    public void setRecipientCarbonCopyStatus(RecipientCarbonCopy carbonCopyStatus) {
        // A null status throws NullPointerException.
        this._recipientField = carbonCopyStatus.getIntegerValue();
    }

    /**
     * Sets recipientDisplayName
     *
     * @param recipientDisplayName value of recipientDisplayName
     */
    public void setRecipientDisplayName(String recipientDisplayName)
    {
        this._recipientDisplayName = recipientDisplayName;
    }

    /**
     * Sets recipientField
     *
     * @param recipientField value of recipientField
     */
    public void setRecipientField(int recipientField)
    {
        // The raw int is stored without a check, and unknown values later read as CC.
        this._recipientField = recipientField;
    }

    /**
     * Sets recipientID
     *
     * @param recipientID value of recipientID
     */
    public void setRecipientID(String recipientID)
    {
        this._recipientID = recipientID;
    }

    /**
     * Sets recipientModifier
     *
     * @param recipientModifier value of recipientModifier
     */
    public void setRecipientModifier(String recipientModifier)
    {
        this._recipientModifier = recipientModifier;
    }

    /**
     * Sets recipientName
     *
     * @param recipientName value of recipientName
     */
    public void setRecipientName(String recipientName)
    {
        this._recipientName = recipientName;
    }

    @RecordProperty(local = true)
    public void toggleResponsibility()
    {
        // The flag flips whatever the modifier is; canTakeResponsibility is not consulted.
        _assignedResponsibility = !_assignedResponsibility;
    }

	/**
	 * Creates a new ad hoc instance of a {@link Recipient}.
     *
     * @param recipientName        The name of the recipient.
     * @param recipientAdHocFlag   Whether this recipient is an ad hoc recipient.
     * @param recipientDisplayName The name to display.
     */
    public Recipient(String recipientName, boolean recipientAdHocFlag, String recipientDisplayName)
    {
        // 'Normal' ad hoc recipient
        _recipientName = recipientName;
        _recipientAdHocFlag = recipientAdHocFlag;
        // The modifier is always ADHOC_MODIFIER here, whatever recipientAdHocFlag says, and the
        // recipient ID stays null.
        _recipientModifier = ADHOC_MODIFIER;
        _recipientDisplayName = recipientDisplayName;
    }

	/**
	 * Creates a new non-ad hoc instance of a {@link Recipient}.
     *
     * @param recipientID                Recipient's ID.
     * @param recipientName              The name of the recipient.
     * @param recipientModifier          The one-character abbreviation that indicates the type of recipient.
     * @param hasAssignedResponsibility  True if the recipient has responsibility for this message, false otherwise.
     * @param recipientDisplayName       The name to display.
     */
    public Recipient(String recipientID,
					 String recipientName,
					 String recipientModifier,
					 boolean hasAssignedResponsibility,
					 String recipientDisplayName)
    {
        // The ad hoc flag keeps its default of false, so equals compares these recipients by ID
        // and modifier.
        _recipientID = recipientID;
        _recipientName = recipientName;
        _recipientModifier = recipientModifier;
        _assignedResponsibility = hasAssignedResponsibility;
        _recipientDisplayName = recipientDisplayName;
    }
}
