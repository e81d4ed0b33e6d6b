/*
 * Holds the two records of a request for PIN validation settings: an empty request and a response
 * carrying four integer limits. Both implement Serializable and hold no logic. The setters store
 * values as given, with no check that the minimum is below the maximum or that any limit is
 * positive.
 */
package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the PinValidationSettings command.
 */
public final class PinValidationSettings
{
    /**
     * The private constructor makes the outer class a namespace only: it is never instantiated,
     * and its nested records are used on their own.
     */
    private PinValidationSettings() {}

    /**
     * Parameters for obtaining PIN validation settings (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.GetPINValidationSettings.Request")
    public static final class Request implements Serializable {
    }

    /**
     * Response returned when obtaining pin validation settings (ECF).
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.GetPINValidationSettings.Response")
    public static final class Response implements Serializable {

        /**
         * Each limit stays 0 until its setter runs, so a response whose fields were never filled
         * reports 0 for all four.
         */
        private int _minimumLength;
        private int _maximumLength;
        private int _maximumRepeatingDigits;
        private int _maximumSequentialDigits;


        public int getMinimumLength() {
            return _minimumLength;
        }

        public int getMaximumLength() {
            return _maximumLength;
        }

        public int getMaximumRepeatingDigits() {
            return _maximumRepeatingDigits;
        }

        public int getMaximumSequentialDigits() {
            return _maximumSequentialDigits;
        }

        public void setMinimumLength(int minimumLength) {
            this._minimumLength = minimumLength;
        }

        public void setMaximumLength(int maximumLength) {
            this._maximumLength = maximumLength;
        }

        public void setMaximumRepeatingDigits(int maximumRepeatingDigits) {
            this._maximumRepeatingDigits = maximumRepeatingDigits;
        }

        public void setMaximumSequentialDigits(int maximumSequentialDigits) {
            this._maximumSequentialDigits = maximumSequentialDigits;
        }
    }
}
