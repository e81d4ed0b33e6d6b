package com.brivitra.schedule.scheduleselection.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.schedule.scheduleselection.model.ScheduleProvider;

import java.io.Serializable;

/**
 * Transport records of the LoadScheduleProviders command.
 */
public final class LoadScheduleProviders {
    /**
     * Carries only the identifier of the schedule item whose providers are wanted. The fragment fills
     * it from selectedProvider.
     */
    @RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleProviders.Request")
    public static final class Request implements Serializable {

        private String _identifier;

        public Request() {

        }

        /**
         * Returns the contents of identifier.
         */
        public String getIdentifier() {
            return _identifier;
        }

        /**
         * Sets the contents of identifier.
         */
        public void setIdentifier(String identifier) {
            _identifier = identifier;
        }
    }

    /**
     * The fragment checks _errorMessage first and uses _providers only when that message is null or
     * empty. The array is stored and returned without copying.
     */
    @RecordClass(name ="Epic.Mobile.PatientManager.LoadScheduleProviders.Response")
    public static final class Response implements Serializable {

        private String _errorMessage;
        private ScheduleProvider[] _providers;

        public Response() {

        }

        /**
         * Returns the contents of errorMessage.
         */
        public String getErrorMessage() {
            return _errorMessage;
        }

        /**
         * Returns the contents of providers.
         */
        public ScheduleProvider[] getProviders() {
            return _providers;
        }

        /**
         * Sets the contents of errorMessage.
         */
        public void setErrorMessage(String errorMessage) {
            _errorMessage = errorMessage;
        }

        /**
         * Sets the contents of providers.
         */
        public void setProviders(ScheduleProvider[] providers) {
            _providers = providers;
        }
    }
}
