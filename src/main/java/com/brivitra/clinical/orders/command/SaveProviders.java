/*
 * Request and response records for the call named by COMMAND_NAME. The request carries an order
 * session, an array of ProviderFieldInfo, verbal comments and a sign-workflow flag, and the
 * response returns an array of ErrorMessage. The outer class only groups them, and its private
 * constructor blocks instances.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;

public final class SaveProviders {
   public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveProviders";

   private SaveProviders() {
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveProviders.Response"
   )
   public static final class Response implements Serializable {
      /**
       * Null until set; SaveDxActivity and SaveDxFromIndications return the same ErrorMessage
       * array shape.
       */
      private ErrorMessage[] _errorMessages;

      public final ErrorMessage[] getErrorMessages() {
         return this._errorMessages;
      }

      public final void setErrorMessages(ErrorMessage[] errorMessages) {
         this._errorMessages = errorMessages;
      }
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveProviders.Request"
   )
   public static final class Request implements Serializable {
      private String _orderSession;
      /**
       * Stored as given by setFields without a copy, so the array passed in is the one the request
       * holds.
       */
      private ProviderFieldInfo[] _fields;
      private String _verbalComments;
      /**
       * False until set via setSignWorkflow.
       */
      private boolean _signWorkflow;

      public final String getOrderSession() {
         return this._orderSession;
      }

      public final void setOrderSession(String orderSession) {
         this._orderSession = orderSession;
      }

      public final ProviderFieldInfo[] getFields() {
         return this._fields;
      }

      public final void setFields(ProviderFieldInfo[] fields) {
         this._fields = fields;
      }

      public final String getVerbalComments() {
         return this._verbalComments;
      }

      public final void setVerbalComments(String verbalComments) {
         this._verbalComments = verbalComments;
      }

      public final boolean getSignWorkflow() {
         return this._signWorkflow;
      }

      public final void setSignWorkflow(boolean signWorkflow) {
         this._signWorkflow = signWorkflow;
      }
   }
}
