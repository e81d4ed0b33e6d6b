/*
 * Request and response records for the call named by COMMAND_NAME. The request sends an order
 * session with one AlternativeLoggingInfo, and the response returns a long error code and a
 * message. The outer class only groups them and cannot be instantiated.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.AlternativeLoggingInfo;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public final class SaveAlternativeAction {
   public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveAlternativeAction";

   private SaveAlternativeAction() {
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveAlternativeAction.Response"
   )
   public static final class Response implements Serializable {
      /**
       * A long here, where LogAlternativesUserAction.Response keeps its error code as an int; it
       * is 0 until set.
       */
      private long _errorCode;
      private String _errorMessage;

      public final long getErrorCode() {
         return this._errorCode;
      }

      public final void setErrorCode(long errorCode) {
         this._errorCode = errorCode;
      }

      public final String getErrorMessage() {
         return this._errorMessage;
      }

      public final void setErrorMessage(String errorMessage) {
         this._errorMessage = errorMessage;
      }
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveAlternativeAction.Request"
   )
   public static final class Request implements Serializable {
      private String _orderSession;
      /**
       * Stored by reference as passed to the setter, so changes made to that object after setting
       * would show in this request.
       */
      private AlternativeLoggingInfo _alternativeLoggingInfo;

      public final String getOrderSession() {
         return this._orderSession;
      }

      public final void setOrderSession(String orderSession) {
         this._orderSession = orderSession;
      }

      public final AlternativeLoggingInfo getAlternativeLoggingInfo() {
         return this._alternativeLoggingInfo;
      }

      public final void setAlternativeLoggingInfo(AlternativeLoggingInfo alternativeLoggingInfo) {
         this._alternativeLoggingInfo = alternativeLoggingInfo;
      }
   }
}
