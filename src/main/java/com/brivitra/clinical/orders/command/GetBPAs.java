/*
 * Defines the request and response records for a command that fetches advisory alerts for an order
 * session. The request is immutable and holds the session, the workflow activity reduced to its
 * integer value, and an optional set of order triggers. The response holds the alert array and
 * builds a model from it the first time the model is asked for, unless one was set directly.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisoryModel;
import com.brivitra.clinical.bpa.services.WorkflowActivity;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class GetBPAs
{
    /**
     * Command name paired with the request and response record names below; the strings must stay
     * in step with each other.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.GetBPAs";
    
    @RecordClass(name="Epic.Mobile.OrderEntry.GetBPAs.Request")        
    public static final class Request implements Serializable
    {
        public Request(String orderSession, WorkflowActivity action, String... orderTriggers)
        {
            _orderSession = orderSession;
            // Only the integer value of the activity is stored; a null action throws
            // NullPointerException here.
            _action = action.getValue();
            
            // An explicit null or an empty varargs call is stored as null, so getTriggers returns
            // either null or a non-empty array, never a zero-length one; the passed array is kept
            // without copying.
            if(orderTriggers != null && orderTriggers.length > 0)
                _triggers = orderTriggers;
            else
                _triggers = null;
        }
        
        public int getAction()
        {
            return _action;
        }
        
        public String getOrderSession()
        {
            return _orderSession;
        }
        
        public String[] getTriggers()
        {
            return _triggers;
        }
        
        private final String _orderSession;
        private final int _action;
        private final String[] _triggers;
    }
    
    @RecordClass(name="Epic.Mobile.OrderEntry.GetBPAs.Response")
    public static final class Response implements Serializable
    {
        public BestPracticeAdvisory[] getAlerts()
        {            
            return _alerts;
        }
        
        public BestPracticeAdvisoryModel getBPAModel()
        {
            // The model is built once from whatever _alerts holds at the first call, so a later
            // setAlerts does not rebuild it; set the alerts before the first read, or call
            // setBPAModel.
            if(_BPAModel == null)
                _BPAModel = new BestPracticeAdvisoryModel(_alerts);
            
            return _BPAModel;
        }
        
        public void setAlerts(BestPracticeAdvisory[] advisorys)
        {
            _alerts = advisorys;
        }
        
        /**
         * Replaces the lazily built model; passing null makes the next getBPAModel rebuild it from
         * the current alerts.
         */
        public void setBPAModel(BestPracticeAdvisoryModel model)
        {
            _BPAModel = model;
        }
        
        private BestPracticeAdvisory[] _alerts;
        private BestPracticeAdvisoryModel _BPAModel;
    }
}
