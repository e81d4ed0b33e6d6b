/*
 * Request and response records for the call named by COMMAND_NAME. The request carries an order
 * session and an info node as strings, and the response returns ErrorMessage values together with
 * a nested FileDx.Response.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.orderentry.ErrorMessage;

import java.io.Serializable;

public final class SaveDxFromIndications {
   public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveDxFromIndications";

   private SaveDxFromIndications() {
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveDxFromIndications.Response"
   )
   public static final class Response implements Serializable {
      private ErrorMessage[] _errorMessages;
      /**
       * Holds a FileDx.Response inside this response, so one reply carries both results; it is
       * null until set.
       */
      private FileDx.Response _fileDxResponse;

      public final ErrorMessage[] getErrorMessages() {
         return this._errorMessages;
      }

      public final void setErrorMessages(ErrorMessage[] errorMessages) {
         this._errorMessages = errorMessages;
      }

      public final FileDx.Response getFileDxResponse() {
         return this._fileDxResponse;
      }

      public final void setFileDxResponse(FileDx.Response fileDxResponse) {
         this._fileDxResponse = fileDxResponse;
      }
   }

   @RecordClass(
      name = "Epic.Mobile.OrderEntry.SaveDxFromIndications.Request"
   )
   public static final class Request implements Serializable {
      private String _orderSession;
      /**
       * The only node field in this request is this info node; there is no order node.
       */
      private String _infoNode;

      public final String getOrderSession() {
         return this._orderSession;
      }

      public final void setOrderSession(String orderSession) {
         this._orderSession = orderSession;
      }

      public final String getInfoNode() {
         return this._infoNode;
      }

      public final void setInfoNode(String infoNode) {
         this._infoNode = infoNode;
      }
   }
}
