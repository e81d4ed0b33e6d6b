/*
 * Describes one note tied to a deficiency as a serializable record named by its RecordClass
 * annotation: note and deficiency IDs, attestation text and flags, a cosign method, a date of
 * service, a settings map, two GenericCategory values and two not-allowed messages. Its equals
 * method compares all fourteen fields and hashCode folds the same fields, so equal notes hash
 * alike. The cosign method is the only field set from a different type, an integer code resolved
 * to NoteCosignMethod; every other setter stores its argument as given.
 */
package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.inbasket.ibcommand.himactions.NoteCosignMethod;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.InBasket.DeficiencyNote")
public final class DeficiencyNote implements Serializable
{
    private String[] _attestationText;
    private boolean _canPendAttestation;
    private NoteCosignMethod _cosignMethod;
    private Date _dateOfServiceUTCInstant;
    private String _deficiencyID;
    private boolean _hasUnsupportedAttestation;
    private boolean _isHidden;
    private String _notAllowedAttestMesssage;
    private String _notAllowedCosignMessage;
    private String _noteDAT;
    private String _noteID;
    private HashMap<String, String> _noteSettings;
    private GenericCategory _noteType;
    private GenericCategory _service;

    /**
     * Checks the deficiency ID first, then the other thirteen fields one by one, returning false
     * at the first mismatch; reference fields use a null-tolerant pattern in which two nulls count
     * as equal.
     */
    @Override
    @RecordProperty(local = true)
    public boolean equals( Object o )
    {
        if( this == o )
        {
            return true;
        }

        if( ( o == null ) || ( getClass() != o.getClass() ) )
        {
            return false;
        }

        DeficiencyNote that = (DeficiencyNote) o;

        // Called on this note's ID without a null check, so the deficiency ID must be set before
        // equals or hashCode runs; a null ID on the other note just fails the comparison.
        if( !_deficiencyID.equals( that._deficiencyID ) )
        {
            return false;
        }

        if( _noteID != null ?
            !_noteID.equals( that._noteID ) :
            ( that._noteID != null ) )
        {
            return false;
        }

        if( _noteDAT != null ?
            !_noteDAT.equals( that._noteDAT ) :
            ( that._noteDAT != null ) )
        {
            return false;
        }

        // Arrays.equals compares element by element, so two separate arrays holding the same
        // strings in the same order match, which an array's own equals would not.
        if( _attestationText != null ?
            !Arrays.equals( _attestationText, that._attestationText ) :
            ( that._attestationText != null ) )
        {
            return false;
        }

        if( _hasUnsupportedAttestation != that._hasUnsupportedAttestation )
        {
            return false;
        }

        // Compared by reference rather than with equals, which also makes two null methods match.
        if( _cosignMethod != that._cosignMethod )
        {
            return false;
        }

        if( _dateOfServiceUTCInstant != null ?
            !_dateOfServiceUTCInstant.equals( that._dateOfServiceUTCInstant ) :
            ( that._dateOfServiceUTCInstant != null ) )
        {
            return false;
        }

        // HashMap equality compares entries regardless of insertion order.
        if( _noteSettings != null ?
            !_noteSettings.equals( that._noteSettings ) :
            ( that._noteSettings != null ) )
        {
            return false;
        }

        if( _noteType != null ?
            !_noteType.equals( that._noteType ) :
            ( that._noteType != null ) )
        {
            return false;
        }

        if( _service != null ?
            !_service.equals( that._service ) :
            ( that._service != null ) )
        {
            return false;
        }

        if( _notAllowedCosignMessage != null ?
            !_notAllowedCosignMessage.equals( that._notAllowedCosignMessage ) :
            ( that._notAllowedCosignMessage != null ) )
        {
            return false;
        }

        if( _notAllowedAttestMesssage != null ?
            !_notAllowedAttestMesssage.equals( that._notAllowedAttestMesssage ) :
            ( that._notAllowedAttestMesssage != null ) )
        {
            return false;
        }

        if( _isHidden != that._isHidden )
        {
            return false;
        }

        if( _canPendAttestation != that._canPendAttestation )
        {
            return false;
        }

        return true;
    }

    /**
     * Returns the stored array itself, so edits made through it change this note's equality and
     * hash code.
     */
    public String[] getAttestationText()
    {
        return _attestationText;
    }

    public boolean getCanPendAttestation()
    {
        return _canPendAttestation;
    }

    public NoteCosignMethod getCosignMethod()
    {
        return _cosignMethod;
    }

    public Date getDateOfServiceUTCInstant()
    {
        return _dateOfServiceUTCInstant;
    }

    public String getDeficiencyID()
    {
        return _deficiencyID;
    }

    public boolean getHasUnsupportedAttestation()
    {
        return _hasUnsupportedAttestation;
    }

    public boolean getIsHidden()
    {
        return _isHidden;
    }

    public String getNotAllowedAttestMesssage()
    {
        return _notAllowedAttestMesssage;
    }

    public String getNotAllowedCosignMessage()
    {
        return _notAllowedCosignMessage;
    }

    public String getNoteDAT()
    {
        return _noteDAT;
    }

    public String getNoteID()
    {
        return _noteID;
    }

    /**
     * Returns the stored map itself; changes to it alter this note's equality and hash code.
     */
    public HashMap<String, String> getNoteSettings()
    {
        return _noteSettings;
    }

    public GenericCategory getNoteType()
    {
        return _noteType;
    }

    public GenericCategory getService()
    {
        return _service;
    }

    /**
     * Folds the same fourteen fields that equals compares, each step multiplying by 31 and adding
     * the field's hash, or 0 for null or false, so equal notes get equal hashes; if the ID hashes
     * to 1 and every other field is null or false, the result is 31 to the thirteenth power,
     * wrapped to int.
     */
    @Override
    @RecordProperty(local = true)
    public int hashCode()
    {
        int result = _deficiencyID.hashCode();
        result = 31 * result + ( _noteID != null ? _noteID.hashCode() : 0 );
        result = 31 * result + ( _noteDAT != null ? _noteDAT.hashCode() : 0 );
        // Arrays.hashCode hashes by content, matching the Arrays.equals check in equals.
        result = 31 * result + ( _attestationText != null ? Arrays.hashCode( _attestationText ) : 0 );
        result = 31 * result + ( _dateOfServiceUTCInstant != null ? _dateOfServiceUTCInstant.hashCode() : 0 );
        result = 31 * result + ( _noteSettings != null ? _noteSettings.hashCode() : 0 );
        result = 31 * result + ( _noteType != null ? _noteType.hashCode() : 0 );
        result = 31 * result + ( _service != null ? _service.hashCode() : 0 );
        result = 31 * result + ( _cosignMethod != null ? _cosignMethod.hashCode() : 0 );
        result = 31 * result + ( _hasUnsupportedAttestation ? 1 : 0 );
        result = 31 * result + ( _notAllowedCosignMessage != null ? _notAllowedCosignMessage.hashCode() : 0 );
        result = 31 * result + ( _notAllowedAttestMesssage != null ? _notAllowedAttestMesssage.hashCode() : 0 );
        result = 31 * result + ( _isHidden ? 1 : 0 );
        result = 31 * result + ( _canPendAttestation ? 1 : 0 );
        return result;
    }

    /**
     * Stores the caller's array without copying, so later changes to that array affect this note.
     */
    public void setAttestationText( String[] attestationText )
    {
        _attestationText = attestationText;
    }

    public void setCanPendAttestation( boolean canPendAttestation )
    {
        _canPendAttestation = canPendAttestation;
    }

    /**
     * Takes an integer code rather than the enum and resolves it through EnumUtil, passing
     * HIMNoteCosignMethodNone as the default for the lookup.
     */
    public void setCosignMethod( int cosignMethod )
    {
        _cosignMethod = EnumUtil.findByValueOrDefault( NoteCosignMethod.class,
                                                       cosignMethod,
                                                       NoteCosignMethod.HIMNoteCosignMethodNone );
    }

    /**
     * Stores the caller's Date reference; Date is mutable, so changing it later changes this
     * note's equality and hash.
     */
    public void setDateOfServiceUTCInstant( Date dateOfServiceUTCInstant )
    {
        _dateOfServiceUTCInstant = dateOfServiceUTCInstant;
    }

    public void setDeficiencyID( String deficiencyID )
    {
        _deficiencyID = deficiencyID;
    }

    public void setHasUnsupportedAttestation( boolean hasUnsupportedAttestation )
    {
        _hasUnsupportedAttestation = hasUnsupportedAttestation;
    }

    public void setIsHidden( boolean isHidden )
    {
        _isHidden = isHidden;
    }

    public void setNotAllowedAttestMesssage( String notAllowedAttestMesssage )
    {
        _notAllowedAttestMesssage = notAllowedAttestMesssage;
    }

    public void setNotAllowedCosignMessage( String notAllowedCosignMessage )
    {
        _notAllowedCosignMessage = notAllowedCosignMessage;
    }

    public void setNoteDAT( String noteDat )
    {
        _noteDAT = noteDat;
    }

    public void setNoteID( String noteID )
    {
        _noteID = noteID;
    }

    /**
     * Stored without copying, like the array and date setters.
     */
    public void setNoteSettings( HashMap<String, String> noteSettings )
    {
        _noteSettings = noteSettings;
    }

    public void setNoteType( GenericCategory noteType )
    {
        _noteType = noteType;
    }

    public void setService( GenericCategory service )
    {
        _service = service;
    }
}
