/*
 * Request and response records for checking interactions on an order session before signing. The
 * request names the session, the diagnosis IDs and a display flag for associated orders. The
 * response carries the interaction alerts, a warning message with its title, the override reasons
 * and override flags, and derives several answers from them: the override requirement is mapped
 * from a stored integer on each call, and whether signing is blocked is computed from the alerts.
 * The message check uses the Android TextUtils helper, tying this class to that platform.
 */
package com.brivitra.clinical.orders.command;

import android.text.TextUtils;

import com.brivitra.clinical.orders.model.Interaction;
import com.brivitra.clinical.orders.model.InteractionAlert;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

public class GetInteractions
{
    /**
     * Command name matching the request and response record names below.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetSignInteractions";

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetSignInteractions.Request")
    public static final class Request implements Serializable
    {
        public String[] getDiagnosisIDs()
        {
            return _diagnosisIDs;
        }

        public boolean getDisplayAssociatedOrdersOnBottom()
        {
            return _displayAssociatedOrdersOnBottom;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public void setDiagnosisIDs(String[] diagnosisIDs)
        {
            _diagnosisIDs = diagnosisIDs;
        }

        public void setDisplayAssociatedOrdersOnBottom(boolean displayAssociatedOrdersOnBottom)
        {
            _displayAssociatedOrdersOnBottom = displayAssociatedOrdersOnBottom;
        }

        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }

        private boolean _displayAssociatedOrdersOnBottom;
        private String[] _diagnosisIDs;
        private String _orderSession;
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.GetSignInteractions.Response")
    public static final class Response implements Serializable
    {
        public String getAPIWarningMessage()
        {
            return _apiWarningMessage;
        }

        public String getAPIWarningMessageTitle()
        {
            return _apiWarningMessageTitle;
        }

        public InteractionAlert[] getAlerts()
        {
            return _alerts;
        }

        public boolean getCannotOverallOverride()
        {
            return _cannotOverallOverride;
        }

        public boolean getNoScrollToBottom()
        {
            return _noScrollToBottom;
        }

        public int getOverAllOverrideRequired()
        {
            return _overAllOverrideRequired;
        }

        /**
         * Derived on every call from the raw integer held in _overAllOverrideRequired instead of
         * being stored; the integer getter above exposes the same value unmapped.
         */
        @RecordProperty(local = true)
        public Interaction.Requirement getOverrideRequired()
        {
            return Interaction.Requirement.getRequirementForServerValue(_overAllOverrideRequired);
        }

        public GenericCategory[] getOverrideReasons()
        {
            return _overrideReasons;
        }

        public boolean getPreventsSign()
        {
            // Returns true at the first alert whose getPreventsSign is true, and false for an
            // empty array. _alerts must be set first: a null array throws NullPointerException
            // here, whereas hasAlerts accepts null.
            for(InteractionAlert alert : _alerts)
            {
                if(alert.getPreventsSign())
                    return true;
            }

            return false;
        }

        public boolean hasAlerts()
        {
            // Accepts a null array, so it is the check to make before getPreventsSign.
            return _alerts != null && _alerts.length > 0;
        }

        public boolean hasErrorMessage()
        {
            // TextUtils.isEmpty treats both null and "" as empty; only the message counts, so a
            // title without a message still gives false.
            return !TextUtils.isEmpty(_apiWarningMessage);
        }

        public void setAPIWarningMessage(String apiWarningMessage)
        {
            _apiWarningMessage = apiWarningMessage;
        }

        public void setAPIWarningMessageTitle(String apiWarningMessageTitle)
        {
            _apiWarningMessageTitle = apiWarningMessageTitle;
        }

        public void setAlerts(InteractionAlert[] alerts)
        {
            _alerts = alerts;
        }

        public void setCannotOverallOverride(boolean cannotOverallOverride)
        {
            _cannotOverallOverride = cannotOverallOverride;
        }

        public void setNoScrollToBottom(boolean noScrollToBottom)
        {
            _noScrollToBottom = noScrollToBottom;
        }

        public void setOverAllOverrideRequired(int overAllOverrideRequired)
        {    
            _overAllOverrideRequired = overAllOverrideRequired;
        }

        public void setOverrideReasons(GenericCategory[] overrideReasons)
        {
            _overrideReasons = overrideReasons;
        }

        private String _apiWarningMessage;
        private String _apiWarningMessageTitle;
        private InteractionAlert[] _alerts;
        private boolean _cannotOverallOverride;
        private boolean _noScrollToBottom;
        /**
         * Raw server code, 0 until set; getOverrideRequired converts it into an
         * Interaction.Requirement.
         */
        private int _overAllOverrideRequired;
        private GenericCategory[] _overrideReasons;
    }
}
