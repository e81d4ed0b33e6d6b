package com.brivitra.patientmanagement.patientlist.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 The TNA information for a patient
 */
@RecordClass(name = "Epic.Mobile.PatientManager.PLPatientLabProperties")
public final class LabProperties implements Serializable
{
    // ///////////////////////////////////////////////////////
    // Constants
    // ///////////////////////////////////////////////////////
    /**
     Tracks the labs the user is responsible for
     */
    public enum Responsibility  implements ValueHolder<Integer>
    {
        /**
         * No responsibility
         */
        NotTaken(0),

        /**
         * Taken by user
         */
        TakenByMe(1),

        /**
         * Taken by someone else
         */
        TakenByOther(2);

        /**
         * getValue returns this fixed integer, 0 to 2, not the ordinal, so reordering the
         * constants does not change the values.
         */
        private final int _value;
        private Responsibility(int value) {
            this._value = value;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    // ///////////////////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////////////////

    /**
     The time of the next draw
     */
    private double _nextDrawTimeAbsolute;

    /**
     The formatted string of the next draw time
     */
    private String _nextDrawTimeFormatted;

    /**
     Indicator of who is responsible for the patient's TNA
     */
    private Responsibility _responsibility;

    // ///////////////////////////////////////////////////////
    // Public Methods
    // ///////////////////////////////////////////////////////

    /**
     Gets the absolute time when the next draw occurs
     @return The time as a `double`
     */
    public double getNextDrawTimeAbsolute() {
        // Stays 0.0 until set. PLPatient.getNextDrawTime also returns 0.0 when there are no lab
        // properties, so callers cannot tell the two cases apart.
        return _nextDrawTimeAbsolute;
    }

    /**
     Gets the formatted string of the next draw time
     @return The time as a formatted `String`
     */
    public String getNextDrawTimeFormatted()
    {
        return _nextDrawTimeFormatted;
    }

    /**
     Gets an indicator of who is responsible for the patient's TNA
     @return The responsibility as a `Responsibility` value
     */
    public Responsibility getResponsibility()
    {
        // Null until set; it is not defaulted to NotTaken.
        return _responsibility;
    }

    /**
     Sets the absolute time for the next lab draw.
     @param nextDrawTimeAbsolute The absolute time.
     */
    public void setNextDrawTimeAbsolute(double nextDrawTimeAbsolute)
    {
        _nextDrawTimeAbsolute = nextDrawTimeAbsolute;
    }

    /**
     Sets the string value for the next lab draw.
     @param nextDrawTimeFormatted The draw time as a string.
     */
    public void setNextDrawTimeFormatted(String nextDrawTimeFormatted){
        _nextDrawTimeFormatted = nextDrawTimeFormatted;
    }

    /**
     Sets the responsibility for the TNA
     @param responsibility The responsibility.
     */
    public void setResponsibility(Responsibility responsibility)
    {
        _responsibility = responsibility;
    }
}
