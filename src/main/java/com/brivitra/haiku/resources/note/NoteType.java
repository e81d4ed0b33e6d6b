package com.brivitra.haiku.resources.note;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

import java.util.Date;

/**
 * A note type together with its actions and sensitivity and sharing defaults.
 */
public final class NoteType extends Entity
{
    // The actual note type
    public GenericCategoryEntity Type;

    // The primary action for the note type - Valid values can be found on the NoteAction class
    public NoteAction PrimaryAction;

    // The timeout action for the note type - Valid values can be found on the NoteAction class
    public NoteAction TimeoutAction;

    // The default autosave action for the note type - Valid values can be found on the NoteAction class
    public NoteAction AutosaveAction;

    // A list of valid actions for the note - Valid values can be found on the NoteAction class
    public NoteAction[] Actions;

    // Is the note sensitive by default or not
    public boolean SensitiveByDefault;

    // Can the note be sensitive or not
    public boolean SensitivityEnabled;
    
    // Can the note sensitivity be changed or not
    public boolean SensitivityLocked;
    
    // The default date of service
    public Date DefaultDateOfService;
    
    // The default sharing settings
    public int DefaultSharingStatus;

    /**
     * Equality uses Type alone. Two note types with different actions or sensitivity flags still
     * compare equal. The exact class check rejects any other class.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        
        if (obj == null || obj.getClass() != NoteType.class)
        {
            return false;
        }
        
        final NoteType rhs = (NoteType)obj;
        
        return Type != null ? Type.equals(rhs.Type) : rhs.Type == null;
    }

    @Override
    public int hashCode()
    {
        // Hashes only Type, with 0 for null, so it stays consistent with equals.
        int result = 0;
        
        result = 31 * result + (Type != null ? Type.hashCode() : 0);
        return result;
    }

}
